/*
 * Lets a company user view, create or change a sub-account login and share the credentials. On
 * creation the activity loads the company's current sub-account through CompanyUserService, keeps
 * it in subAccount and isHttpOk, and fills the username and both password fields from it.
 * Focus-loss listeners check each field, and the username listener also starts an asynchronous
 * duplicate check that holds isChecking until it returns. submit runs all checks against that
 * shared state, then picks insert or update by whether subAccount is null. Both end by calling
 * refresh, which clears the state and fetches again.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.CompanyUserService
import com.elrovia.ep.app.pojo.dto.SubAccountDTO
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast

import java.util.regex.Pattern

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginInfoConfigActivity : BaseActivity() {

    /**
     * Sub-account loaded from the server; null both before the fetch returns and when the company
     * has none, and submit uses this to choose insert versus update.
     */
    var subAccount: CompanyUser? = null
    /**
     * Created once per activity instance and shared by the fetch, insert, update and
     * duplicate-check calls.
     */
    val companyUserService: CompanyUserService = RetrofitUtils.create(CompanyUserService::class.java)
    /**
     * Last username sent to checkAccount, so leaving the field again with the same text does not
     * repeat the request; refresh resets it to empty.
     */
    var lastPass: String = ""  // 上一次校验过的子帐号名称
    /**
     * Set true by the username focus listener just before checkAccount and back to false in both
     * of its callbacks; while true, submit refuses to go on.
     */
    var isChecking: Boolean = false // 子帐号名称是否有重复校验
    /**
     * True only after a fetch whose HTTP status is successful and whose body has code 200 and a
     * null message; submit is blocked while it is false, so a failed or pending load prevents any
     * insert or update.
     */
    var isHttpOk: Boolean = false // 关键请求是否成功


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_info_config);

        // The spinner is hidden at once rather than when the request finishes, because refresh
        // only enqueues the call.
        findViewById<SwipeRefreshLayout>(R.id.alic_srl).setOnRefreshListener {
            refresh()
            findViewById<SwipeRefreshLayout>(R.id.alic_srl).isRefreshing = false
        }

        initView()
        init()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        findViewById<TextView>(R.id.tv_a_l_i_c_hint_one).text = "环保监测预警APP首次登录时，需要输入环保平台帐号密码，为确保帐号安全，建议设置子帐号和子帐号密码用来登录本APP，然后将子帐号和子帐号密码分享给其他需要登录的同事。"
        findViewById<TextView>(R.id.tv_a_l_i_c_hint_two).text = "本APP同时支持两套帐号和密码登录，如果修改了环保平台密码，请使用新的环保平台密码登录，子帐号和子帐号密码不受影响。"
        findViewById<TextView>(R.id.tv_a_l_i_c_hint_three).text = "子帐号默认与环保平台帐号一致"
    }

    /**
     * 初始化整个Activity
     */
    private fun init() {
        // Eye toggles and input rules are attached before the fetch starts, so they are in place
        // when setSubAccountUsername writes the loaded values into the fields.
        showHiddenPassword()
        initEditText()

        findViewById<MaterialCardView>(R.id.mcv_a_l_i_c_submit).setOnClickListener {
            submit()
        }

        findViewById<ImageView>(R.id.iv_a_l_i_c_share).setOnClickListener {
            shareHandle()
        }

        findViewById<TextView>(R.id.tv_a_l_i_c_share).setOnClickListener {
            shareHandle()
        }

        fetchSubAccount()
    }

    /**
     * 获取子账号数据
     */
    private fun fetchSubAccount() {
        // Company id comes from the locally stored logged-in company user; without it no request
        // can be built.
        val companyId: String? = CompanyUserUtils.get()?.companyId

        // With no company id the fields are cleared and the method returns without touching
        // isHttpOk, which stays false and so keeps submit blocked.
        if (null == companyId) {
            findViewById<EditText>(R.id.et_a_l_i_c_username).setText("")
            findViewById<EditText>(R.id.et_a_l_i_c_password).setText("")
            findViewById<EditText>(R.id.et_a_l_i_c_password_2).setText("")

            "获取企业信息失败！".showToast(MyApplication.context)
            return
        }

        // Retrofit runs the request in the background and on Android delivers onResponse and
        // onFailure on the main thread, which is why the callbacks update views directly.
        companyUserService.getSubAccountByCompanyId(companyId).enqueue(object :
            Callback<HttpResult<CompanyUser>> {
            override fun onResponse(
                call: Call<HttpResult<CompanyUser>>,
                response: Response<HttpResult<CompanyUser>>
            ) {
                // A successful HTTP status alone is not enough: the body must be non-null with
                // code 200 and no message; otherwise subAccount and isHttpOk keep their earlier
                // values, which after refresh are null and false.
                if (response.isSuccessful) {
                    val result: HttpResult<CompanyUser>? = response.body()
                    if (null != result) {
                        if (result.code == 200 && result.message == null) {
                            // data may itself be null when the company has no sub-account, the
                            // case that later makes submit call insert.
                            subAccount = result.data
                            isHttpOk = true
                        }
                    }
                } else {
                    isHttpOk = false
                    "获取企业子账号失败，请稍后再试！".showToast(MyApplication.context)
                }

                // Called on every response path, so the label and fields always match the current
                // subAccount and isHttpOk; e.g. null with isHttpOk true shows the not-added label
                // and empty fields.
                setSubAccountUsername()
            }

            override fun onFailure(call: Call<HttpResult<CompanyUser>>, t: Throwable) {
                // A network or conversion failure marks the load as failed and still updates the
                // fields so the label reports the failure.
                isHttpOk = false
                setSubAccountUsername()
                "获取企业子账号失败，请稍后再试！".showToast(MyApplication.context)
            }

        })
    }

    /**
     * 提交信息函数
     */
    private fun submit() {
        // Checks run in this order: load state, pending duplicate check, username rules, the error
        // label left by the focus checks, then password rules; the first failure shows a toast and
        // stops.
        if (!isHttpOk) {
            "获取子帐号信息失败，无法设置子帐号！".showToast(MyApplication.context)
            return;
        }

        // Falls back to an empty string if the stored user has no company id; the DTO is still
        // built with it.
        val companyId: String = CompanyUserUtils.get()?.companyId ?: ""

        if (isChecking) {
            "正在检测子帐号名称是否被使用！".showToast(this)
            return
        }

        val username = findViewById<EditText>(R.id.et_a_l_i_c_username).text.toString()
        if (username.isBlank()) {
            "子帐号名称不能为空！".showToast(this)
            return
        }

        // checkPW requires 8 to 16 characters from letters, digits, '-' and '_'; e.g. abc12345
        // passes, abc123 with 6 characters fails.
        if (!checkPW(username)) {
            "子帐号名称请输入8到16位字母、数字！".showToast(this)
            return
        }

        // The error label is the only place a duplicate result from checkAccount is kept, so a
        // visible label blocks submission; its format message is swapped for the username wording,
        // and any other text, such as the duplicate message, is shown as it is.
        if (findViewById<TextView>(R.id.tv_a_l_i_c_username_error).visibility == View.VISIBLE) {
            val str = findViewById<TextView>(R.id.tv_a_l_i_c_username_error).text.toString()

            if (str == "请输入8到16位字母、数字！") {
                "子帐号名称请输入8到16位字母、数字！".showToast(this)
            } else {
                str.showToast(this)
            }

            return
        }

        val password = findViewById<EditText>(R.id.et_a_l_i_c_password).text.toString()
        if (password.isBlank()) {
            "子帐号密码不能为空！".showToast(this)
            return
        }

        if (!checkPW(password)) {
            "子帐号密码请输入8到16位字母、数字！".showToast(this)
            return
        }

        val password2 = findViewById<EditText>(R.id.et_a_l_i_c_password_2).text.toString()
        if (password2.isBlank()) {
            "请再次输入子帐号密码！".showToast(this)
            return
        }

        // The two passwords are compared here and in the repeat field's focus listener; the first
        // password field's own listener does not look at the repeat field.
        if (password != password2) {
            "两次输入的子帐号密码不一致！".showToast(this)
            return
        }

        // id is empty only when no sub-account is loaded, and in that case insert is called, so
        // the empty id goes only to insertSubAccount.
        val param = SubAccountDTO(subAccount?.id ?: "", companyId, username, password)
        if (null == subAccount) {
            insert(param)
        } else {
            update(param)
        }
    }

    /**
     * 插入子账号
     */
    private fun insert(param: SubAccountDTO) {
        // refresh runs first on every outcome, so after any attempt the form is reloaded from the
        // server and local edits are replaced by what the server now holds.
        companyUserService.insertSubAccount(param).enqueue(object : Callback<HttpResult<String>> {
            override fun onResponse(
                call: Call<HttpResult<String>>,
                response: Response<HttpResult<String>>
            ) {
                refresh()
                if (response.isSuccessful) {
                    val result: HttpResult<String>? = response.body()
                    if (null != result) {
                        // Success needs code 200 and a null message; otherwise the server's
                        // message is shown if present, else a generic failure text. A null body
                        // shows no toast.
                        if (result.message == null && result.code == 200) {
                            "子帐号修改成功！".showToast(MyApplication.context)
                        } else {
                            (result.message ?: "子帐号修改失败，请稍后再试！").showToast(MyApplication.context)
                        }
                    }

                } else {
                    "子帐号修改失败，请稍后再试！".showToast(MyApplication.context)
                }
            }

            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                refresh()
                "子帐号修改失败，请稍后再试！".showToast(MyApplication.context)
            }
        })
    }

    /**
     * 更新子账号
     */
    private fun update(param: SubAccountDTO) {
        // Same result handling as insert, including the refresh before any toast; only the service
        // method differs.
        companyUserService.updateSubAccount(param).enqueue(object : Callback<HttpResult<String>> {
            override fun onResponse(
                call: Call<HttpResult<String>>,
                response: Response<HttpResult<String>>
            ) {
                refresh()
                if (response.isSuccessful) {
                    val result: HttpResult<String>? = response.body()
                    if (null != result) {
                        if (result.message == null && result.code == 200) {
                            "子帐号修改成功！".showToast(MyApplication.context)
                        } else {
                            (result.message ?: "子帐号修改失败，请稍后再试！").showToast(MyApplication.context)
                        }
                    }
                } else {
                    "子帐号修改失败，请稍后再试！".showToast(MyApplication.context)
                }
            }

            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                refresh()
                "子帐号修改失败，请稍后再试！".showToast(MyApplication.context)
            }
        })
    }

    /**
     * 设置子帐号名称
     */
    private fun setSubAccountUsername() {
        // With no sub-account, isHttpOk tells apart a load that found none from a load that failed
        // in the old-username label.
        if (null == subAccount) {
            if (isHttpOk) {
                findViewById<TextView>(R.id.tv_a_l_i_c_old_username).setText("未添加子帐号")
            } else {
                findViewById<TextView>(R.id.tv_a_l_i_c_old_username).setText("获取子帐号信息失败")
            }

            findViewById<EditText>(R.id.et_a_l_i_c_username).setText("")
            findViewById<EditText>(R.id.et_a_l_i_c_password).setText("")
            findViewById<EditText>(R.id.et_a_l_i_c_password_2).setText("")
        } else {
            findViewById<TextView>(R.id.tv_a_l_i_c_old_username).text = subAccount?.username ?: ""
            findViewById<EditText>(R.id.et_a_l_i_c_username).setText(subAccount?.username)
            // Both password fields get the stored password, so an untouched form passes the match
            // check in submit.
            findViewById<EditText>(R.id.et_a_l_i_c_password).setText(subAccount?.password)
            findViewById<EditText>(R.id.et_a_l_i_c_password_2).setText(subAccount?.password)
        }
    }

    /**
     * 分享功能实现
     */
    private fun shareHandle() {
        // Shares the sub-account credentials when one is loaded, otherwise the logged-in company
        // user's own username and password; missing values become empty strings.
        val companyName = CompanyUtils.get()?.name ?: ""
        if (null == subAccount) {
            val user = CompanyUserUtils.get()
            val username: String = user?.username ?: ""
            val password: String = user?.password ?: ""
            CompanyUserUtils.share(this, companyName, username, password)
            return
        }

        val username: String = subAccount?.username ?: ""
        val password: String = subAccount?.password ?: ""
        CompanyUserUtils.share(this, companyName, username, password)
    }

    /**
     * 显示隐藏密码功能实现
     */
    private fun showHiddenPassword() {
        findViewById<ImageView>(R.id.iv_a_l_i_c_eye_password).setOnClickListener {
            val t: TransformationMethod =
                findViewById<EditText>(R.id.et_a_l_i_c_password).transformationMethod
            // Only the HideReturns singleton counts as shown; any other method, such as the one
            // the layout starts with, is treated as hidden, so a tap then reveals the text.
            if (t == HideReturnsTransformationMethod.getInstance()) {
                findViewById<ImageView>(R.id.iv_a_l_i_c_eye_password).setImageResource(R.drawable.eye_off_line)
                findViewById<EditText>(R.id.et_a_l_i_c_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_a_l_i_c_eye_password).setImageResource(R.drawable.eye_line)
                findViewById<EditText>(R.id.et_a_l_i_c_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            }
            // Puts the cursor after the last character once the display mode has switched; skipped
            // when the text is blank.
            val input: CharSequence? = findViewById<EditText>(R.id.et_a_l_i_c_password).text
            if (input != null && !input.isBlank()) {
                findViewById<EditText>(R.id.et_a_l_i_c_password).setSelection(
                    findViewById<EditText>(
                        R.id.et_a_l_i_c_password
                    ).text.length
                )
            }
        }

        // Same toggle for the repeat field, with its own icon.
        findViewById<ImageView>(R.id.iv_a_l_i_c_eye_password_2).setOnClickListener {
            val t: TransformationMethod =
                findViewById<EditText>(R.id.et_a_l_i_c_password_2).transformationMethod
            if (t == HideReturnsTransformationMethod.getInstance()) {
                findViewById<ImageView>(R.id.iv_a_l_i_c_eye_password_2).setImageResource(R.drawable.eye_off_line)
                findViewById<EditText>(R.id.et_a_l_i_c_password_2).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_a_l_i_c_eye_password_2).setImageResource(R.drawable.eye_line)
                findViewById<EditText>(R.id.et_a_l_i_c_password_2).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            }
            val input: CharSequence? = findViewById<EditText>(R.id.et_a_l_i_c_password_2).text
            if (input != null && !input.isBlank()) {
                findViewById<EditText>(R.id.et_a_l_i_c_password_2).setSelection(
                    findViewById<EditText>(
                        R.id.et_a_l_i_c_password_2
                    ).text.length
                )
            }
        }
    }

    /**
     * 初始化输入框
     */
    private fun initEditText() {
        // Characters the username field accepts from keys; checkPW later also requires 8 to 16 of
        // them.
        val reg = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890_"
        // 用来设置输入框只能输入特定字符
        findViewById<EditText>(R.id.et_a_l_i_c_username).keyListener =
            object : DigitsKeyListener() {
                override fun getAcceptedChars(): CharArray {
                    return reg.toCharArray()
                }

                override fun getInputType(): Int {
                    return EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
                }
            }
        // 用来设置输入框实时过滤字符
        findViewById<EditText>(R.id.et_a_l_i_c_password).filters =
            arrayOf<InputFilter>(InputFilter { source, start, end, dest, dstart, dend ->
                for (i in start until end) {
                    // If any character in the inserted range is not a letter, digit, '_' or '-',
                    // the whole insertion is rejected by returning an empty string, while null
                    // keeps the input as typed; e.g. pasting ab#c inserts nothing, ab-c is kept.
                    // Character.isLetterOrDigit also accepts non-ASCII letters, which checkPW then
                    // rejects.
                    if (!Character.isLetterOrDigit(source[i]) && (source[i].toString() != "_") && (source[i].toString() != "-")) {
                        return@InputFilter ""
                    }
                }
                return@InputFilter null
            })

        // 用来设置输入框实时过滤字符
        findViewById<EditText>(R.id.et_a_l_i_c_password_2).filters =
            arrayOf<InputFilter>(InputFilter { source, start, end, dest, dstart, dend ->
                for (i in start until end) {
                    // Same filter as the first password field.
                    if (!Character.isLetterOrDigit(source[i]) && (source[i].toString() != "_") && (source[i].toString() != "-")) {
                        return@InputFilter ""
                    }
                }
                return@InputFilter null
            })

        // 失去焦点校验输入框
        findViewById<EditText>(R.id.et_a_l_i_c_username).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // 失去焦点，进行数据校验
                val input: String =
                    findViewById<EditText>(R.id.et_a_l_i_c_username).text.toString()
                // The loaded username counts as already checked, so keeping it skips the duplicate
                // request.
                val old: String = subAccount?.username ?: ""
                // Empty input leaves the error label as it was; submit catches a blank name
                // itself.
                if (input != "") {
                    if (!checkPW(input)) {
                        findViewById<TextView>(R.id.tv_a_l_i_c_username_error).setText("请输入8到16位字母、数字！")
                        findViewById<TextView>(R.id.tv_a_l_i_c_username_error).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_a_l_i_c_username_error).visibility =
                            View.GONE
                        // Skips the request when the name equals the loaded one or the last one
                        // sent; e.g. typing newname01 and leaving the field twice sends one
                        // request.
                        if (input != old && input != lastPass) {
                            isChecking = true
                            lastPass = input
                            checkAccount(input)
                        }
                    }
                }
            }
        }

        // 失去焦点校验输入框
        findViewById<EditText>(R.id.et_a_l_i_c_password).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // 失去焦点，进行数据校验
                val input: String =
                    findViewById<EditText>(R.id.et_a_l_i_c_password).text.toString()
                if (input != "") {
                    if (!checkPW(input)) {
                        findViewById<TextView>(R.id.tv_a_l_i_c_password_error).setText("请输入8到16位字母、数字！")
                        findViewById<TextView>(R.id.tv_a_l_i_c_password_error).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_a_l_i_c_password_error).visibility =
                            View.GONE
                    }
                }
            }
        }

        // 失去焦点校验输入框
        findViewById<EditText>(R.id.et_a_l_i_c_password_2).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // 失去焦点，进行数据校验
                val password: String =
                    findViewById<EditText>(R.id.et_a_l_i_c_password).text.toString()
                // Reads the first password field too, but this check runs only when the repeat
                // field loses focus.
                val repeat: String =
                    findViewById<EditText>(R.id.et_a_l_i_c_password_2).text.toString()
                if (repeat != "") {
                    if (password == repeat) {
                        findViewById<TextView>(R.id.tv_a_l_i_c_password_2_error).visibility =
                            View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_a_l_i_c_password_2_error).setText("两次输入的子帐号密码不一致")
                        findViewById<TextView>(R.id.tv_a_l_i_c_password_2_error).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * 校验用户名是否重复
     */
    private fun checkAccount(account: String) {
        // Only data equal to 1 in a 200 response with a null message marks the name as taken; any
        // other data, an error or a failure leaves the label hidden as the focus listener set it.
        companyUserService.checkAccount(account).enqueue(object : Callback<HttpResult<Int>> {

            override fun onResponse(
                call: Call<HttpResult<Int>>,
                response: Response<HttpResult<Int>>
            ) {
                if (response.isSuccessful) {
                    val result: HttpResult<Int>? = response.body()
                    if (null != result) {
                        if (result.message == null && result.code == 200) {
                            if (result.data == 1) {
                                findViewById<TextView>(R.id.tv_a_l_i_c_username_error).setText("当前子帐号名称已被使用！")
                                findViewById<TextView>(R.id.tv_a_l_i_c_username_error).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }
                // Cleared on every response so submit can go on even when the check result was
                // unusable.
                isChecking = false
            }

            override fun onFailure(call: Call<HttpResult<Int>>, t: Throwable) {
                isChecking = false
            }
        })
    }

    /**
     * 校验输入是否为8-16位字母、数字
     */
    private fun checkPW(pw: String): Boolean {
        // matches() needs the whole string to fit, so abcd_1234 with 9 characters passes and abcd
        // 1234 fails on the space; a new Pattern is compiled on each call.
        return Pattern.compile("[-_a-zA-Z0-9]{8,16}$").matcher(pw).matches()
    }

    /**
     * 刷新页面
     */
    private fun refresh() {
        // All shared state is reset before the fetch, so until its callback runs submit stays
        // blocked by isHttpOk being false, and a name checked earlier will be checked again.
        lastPass = ""
        subAccount = null
        isChecking = false
        isHttpOk = false
        fetchSubAccount()
    }
}
