/*
 * Lets the user change the password of a saved platform account: accounts come from
 * LoginUserUtils, and any account whose category is "nmw" is left out. The old password is filled
 * in from the chosen account. submit checks the input locally, then calls
 * PlatformUpdatePassService.updatePass on a worker thread. Only on success does updatePlatformPass
 * post the new password to CompanyUserService and copy it into loginUserList, the LoginUserUtils
 * store and, when it matches, the current CompanyUserUtils account. submit opens the loading
 * dialog, and every failure or finishing branch along this chain must close it.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.card.MaterialCardView
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.UpdatePassCodeEnum
import com.elrovia.ep.app.network.CompanyUserService
import com.elrovia.ep.app.network.platform.PlatformUpdatePassService
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.ValueLabel
import com.elrovia.ep.app.pojo.platform.UpdatePass
import com.elrovia.ep.app.pojo.platform.VerifyPassword
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.DropDownPopWin
import kotlin.concurrent.thread
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdatePlatformPassActivity : BaseActivity() {

    /**
     * Filled only by initLoginUserPopWin, in the order LoginUserUtils returns accounts; after a
     * saved change, matching entries get the new password in place.
     */
    private val loginUserList = ArrayList<CompanyUser>() // 已登陆过的平台帐号
    /**
     * Account the form acts on; it stays null until the list yields at least one account, and
     * submit refuses to run while it is null.
     */
    private var currentUser: CompanyUser? = null
    /**
     * Built by initLoginUserPopWin; the account row rebuilds it on click if it is still null.
     */
    private var userPopWin: DropDownPopWin<CompanyUser>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_platform_pass)
        // refresh is synchronous, so the spinner is stopped right after it instead of waiting on
        // any callback.
        findViewById<SwipeRefreshLayout>(R.id.aupp_srl).setOnRefreshListener {
            refresh()
            findViewById<SwipeRefreshLayout>(R.id.aupp_srl).isRefreshing = false
        }
        initView()
        init()
    }

    /**
     * Clears both new-password fields and hides their error labels; the account and old-password
     * fields are left alone, so refresh after a change keeps the saved password shown.
     */
    private fun initView() {
        findViewById<TextView>(R.id.tv_AUPP_hint_one).text = "请谨慎操作，频繁错误操作可能会导致平台帐号被锁定一段时间无法登陆！！！"
        findViewById<EditText>(R.id.et_AUPP_newPass).setText("")
        findViewById<EditText>(R.id.et_AUPP_newPass2).setText("")
        findViewById<TextView>(R.id.tv_AUPP_newPass_error).text = ""
        findViewById<TextView>(R.id.tv_AUPP_newPass2_error).text = ""
        findViewById<TextView>(R.id.tv_AUPP_newPass_error).visibility = View.GONE
        findViewById<TextView>(R.id.tv_AUPP_newPass2_error).visibility = View.GONE
    }

    /**
     * initLoginUserPopWin runs first so currentUser and the old-password field are set before any
     * button can be pressed.
     */
    private fun init() {
        initLoginUserPopWin()
        showHiddenPassword()
        initEditText()
        // The popup is sized to the row's width and the arrow is turned 180 degrees; the dismiss
        // listener turns it back to 0.
        findViewById<LinearLayout>(R.id.ll_AUPP_username).setOnClickListener {
            if (userPopWin == null)
                initLoginUserPopWin()
            userPopWin?.width = it.width
            findViewById<ImageView>(R.id.iv_AUPP_username).rotation = 180f
            userPopWin?.showAsDropDown(it)
        }
        findViewById<MaterialCardView>(R.id.mcv_AUPP_submit).setOnClickListener {
            submit()
        }
        findViewById<MaterialCardView>(R.id.mcv_AUPP_subyanzhneg).setOnClickListener {
            submityan()
        }
    }

    /**
     * Rebuilds the account list from scratch each call, so repeated calls do not duplicate
     * entries.
     */
    private fun initLoginUserPopWin() {
        loginUserList.clear()
        LoginUserUtils.getLoginUserList()?.forEach {
            if (it.category != "nmw") loginUserList.add(it)
        }
        val dataList = ArrayList<ValueLabel<CompanyUser>>()
        loginUserList.forEach { loginUser ->
            dataList.add(ValueLabel(loginUser.username, loginUser))
        }
        // dataList is built one-to-one from loginUserList, so this holds whenever the list is
        // non-empty; the first account is then preselected. With no accounts, currentUser and the
        // labels keep their old values.
        if (dataList.size > 0 && loginUserList.size > 0 && dataList[0].value.id == loginUserList[0].id) {
            currentUser = loginUserList[0]
            findViewById<TextView>(R.id.tv_AUPP_username).text = currentUser?.username ?: ""
            findViewById<EditText>(R.id.et_AUPP_oldPass).setText(currentUser?.password ?: "")
            findViewById<TextView>(R.id.tv_AUPP_current_platform).text = "当前使用的环保平台是：${CompanyUserUtils.updateHint(currentUser?.category ?: "")}"
        }
        userPopWin = DropDownPopWin<CompanyUser>(this, dataList).apply {
            // Picking the account that is already selected changes nothing and does not dismiss
            // the popup here; another account replaces currentUser, the username, the old password
            // and the platform hint.
            setOnItemSelectedListener { _, data ->
                if (data.value.id != currentUser?.id) {
                    currentUser = data.value
                    findViewById<TextView>(R.id.tv_AUPP_username).text = data.value.username ?: ""
                    findViewById<EditText>(R.id.et_AUPP_oldPass).setText(data.value.password ?: "")
                    findViewById<TextView>(R.id.tv_AUPP_current_platform).text = "当前使用的环保平台是：${CompanyUserUtils.updateHint(data.value.category ?: "")}"
                    userPopWin?.dismiss()
                }
            }
        }
        // Resets the arrow whenever the popup closes, including by tapping outside it.
        userPopWin?.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_AUPP_username).rotation = 0f
            userPopWin?.dismiss()
        }
    }

    /**
     * Checks run in a fixed order and the first failure returns: no account, then blank fields
     * (shown as toasts), then same-as-old, mismatch and the password rule (shown in the inline
     * labels). Example: old "Abcd@123" and new "Abcd@123" stop at the same-as-old check before the
     * confirm field is compared.
     */
    private fun submit() {
        val oldPass = findViewById<EditText>(R.id.et_AUPP_oldPass).text.toString()
        val newPass = findViewById<EditText>(R.id.et_AUPP_newPass).text.toString()
        val newPass2 = findViewById<EditText>(R.id.et_AUPP_newPass2).text.toString()
        if (currentUser == null) {
            showToast("获取帐号信息失败！", MyApplication.context)
            return
        }
        if (oldPass.isBlank()) {
            showToast("当前平台密码不能为空！", MyApplication.context)
            return
        }
        if (newPass.isBlank()) {
            showToast("平台新密码不能为空！", MyApplication.context)
            return
        }
        if (newPass2.isBlank()) {
            showToast("再次输入新密码不能为空！", MyApplication.context)
            return
        }
        if (oldPass == newPass) {
            findViewById<TextView>(R.id.tv_AUPP_newPass_error).text = "新密码不能和当前密码相同！"
            findViewById<TextView>(R.id.tv_AUPP_newPass_error).visibility = View.VISIBLE
            return
        }
        if (newPass != newPass2) {
            findViewById<TextView>(R.id.tv_AUPP_newPass2_error).text = "两次输入的新密码不一致！"
            findViewById<TextView>(R.id.tv_AUPP_newPass2_error).visibility = View.VISIBLE
            return
        }
        // The rule check runs last, so a new password that matches its confirmation can still be
        // rejected here.
        if (!PlatformUpdatePassService.checkPW(newPass)) {
            findViewById<TextView>(R.id.tv_AUPP_newPass_error).text = "新设密码必须包括大小写字母(A-Z、a-z)、数字(0-9)和特殊字符(_~!@#\$%^&*.)，每类字符至少包含一个且总长度大于等于8位！"
            findViewById<TextView>(R.id.tv_AUPP_newPass_error).visibility = View.VISIBLE
            return
        }
        val updatePass = UpdatePass(oldPass, newPass)
        // The dialog stays open until updatePlatformPass finishes or the failure branch below
        // closes it.
        LoadingUtils.showMyDialog(this)
        // 在后台线程中向环保平台提交修改密码请求
        thread {
            // updatePass returns its result directly, so it runs off the UI thread; the result is
            // applied back on the UI thread.
            val result = PlatformUpdatePassService.updatePass(currentUser?.category ?: "", updatePass)
            runOnUiThread {
                // All three conditions must hold: a result marked successful but carrying any
                // message is treated as a failure, and that message is shown.
                if (result.success && result.message == null && result.code == UpdatePassCodeEnum.Success.value) {
                    // 保存当前环保平台的密码
                    updatePlatformPass(currentUser?.category ?: "", updatePass.newPass)
                } else {
                    LoadingUtils.closeMyDialog()
                    showToast(result.message ?: "修改密码失败！", MyApplication.context)
                }
            }
        }
    }

    /**
     * Guards only the two new-password fields; the old-password field takes any character.
     */
    private fun initEditText() {
        // If any character in the inserted span is outside the allowed set, the whole insertion is
        // replaced by "" and rejected; returning null keeps the input. Example: pasting "ab#1"
        // adds nothing, because '#' is not in the set.
        val inputFilter = InputFilter { source, start, end, _, _, _ ->
            for (i in start until end) {
                if (!"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890@\$!%*?&".contains(source.get(i))) {
                    return@InputFilter ""
                }
            }
            null
        }
        findViewById<EditText>(R.id.et_AUPP_newPass).filters = arrayOf(inputFilter)
        findViewById<EditText>(R.id.et_AUPP_newPass2).filters = arrayOf(inputFilter)
        // When the old password loses focus it is compared again with the new one; an empty new
        // password skips the check.
        findViewById<EditText>(R.id.et_AUPP_oldPass).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val oldPass = findViewById<EditText>(R.id.et_AUPP_oldPass).text.toString()
                val newPass = findViewById<EditText>(R.id.et_AUPP_newPass).text.toString()
                if (newPass == "") {
                    return@setOnFocusChangeListener
                }
                if (oldPass == newPass) {
                    findViewById<TextView>(R.id.tv_AUPP_newPass_error).text = "新密码不能和当前密码相同！"
                    findViewById<TextView>(R.id.tv_AUPP_newPass_error).visibility = View.VISIBLE
                    return@setOnFocusChangeListener
                } else if (findViewById<TextView>(R.id.tv_AUPP_newPass_error).text == "新密码不能和当前密码相同！") {
                    findViewById<TextView>(R.id.tv_AUPP_newPass_error).visibility = View.GONE
                }
            }
        }
        // On blur the same-as-old check runs first, then the password rule, and only a password
        // that passes both is compared with the confirm field.
        findViewById<EditText>(R.id.et_AUPP_newPass).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val oldPass = findViewById<EditText>(R.id.et_AUPP_oldPass).text.toString()
                val newPass = findViewById<EditText>(R.id.et_AUPP_newPass).text.toString()
                if (newPass == "") {
                    return@setOnFocusChangeListener
                }
                if (oldPass == newPass) {
                    findViewById<TextView>(R.id.tv_AUPP_newPass_error).text = "新密码不能和当前密码相同！"
                    findViewById<TextView>(R.id.tv_AUPP_newPass_error).visibility = View.VISIBLE
                    return@setOnFocusChangeListener
                } else {
                    findViewById<TextView>(R.id.tv_AUPP_newPass_error).visibility = View.GONE
                }
                if (!PlatformUpdatePassService.checkPW(newPass)) {
                    findViewById<TextView>(R.id.tv_AUPP_newPass_error).text = "新设密码必须包括大小写字母(A-Z、a-z)、数字(0-9)和特殊字符(@\$!%*?&)，每类字符至少包含一个且总长度大于等于8位！"
                    findViewById<TextView>(R.id.tv_AUPP_newPass_error).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_AUPP_newPass_error).visibility = View.GONE
                    val newPass2 = findViewById<EditText>(R.id.et_AUPP_newPass2).text.toString()
                    // An empty confirm field counts as no mismatch, so the error stays hidden
                    // until something is typed there.
                    if (newPass2 == "" || newPass2 == newPass) {
                        findViewById<TextView>(R.id.tv_AUPP_newPass2_error).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_AUPP_newPass2_error).text = "两次输入的新密码不一致！"
                        findViewById<TextView>(R.id.tv_AUPP_newPass2_error).visibility = View.VISIBLE
                    }
                }
            }
        }
        // Compares only the two new-password fields; an empty confirm field leaves the label as it
        // is.
        findViewById<EditText>(R.id.et_AUPP_newPass2).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val newPass = findViewById<EditText>(R.id.et_AUPP_newPass).text.toString()
                val newPass2 = findViewById<EditText>(R.id.et_AUPP_newPass2).text.toString()
                if (newPass2 == "") {
                    return@setOnFocusChangeListener
                }
                if (newPass == newPass2) {
                    findViewById<TextView>(R.id.tv_AUPP_newPass2_error).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_AUPP_newPass2_error).text = "两次输入的新密码不一致！"
                    findViewById<TextView>(R.id.tv_AUPP_newPass2_error).visibility = View.VISIBLE
                }
            }
        }
    }
    private fun submityan(){
        findViewById<EditText>(R.id.et_AUPP_oldPass).text.toString()
        val button = findViewById<MaterialCardView>(R.id.mcv_AUPP_subyanzhneg)
    }

    /**
     * Each eye icon switches its field between visible and masked text. Any transformation other
     * than HideReturnsTransformationMethod counts as masked, so a tap on a masked field reveals
     * it.
     */
    private fun showHiddenPassword() {
        findViewById<ImageView>(R.id.iv_AUPP_eye_oldPass).setOnClickListener {
            if (findViewById<EditText>(R.id.et_AUPP_oldPass).transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                findViewById<ImageView>(R.id.iv_AUPP_eye_oldPass).setImageResource(R.drawable.eye_off_line)
                findViewById<EditText>(R.id.et_AUPP_oldPass).transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_AUPP_eye_oldPass).setImageResource(R.drawable.eye_line)
                findViewById<EditText>(R.id.et_AUPP_oldPass).transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            // After switching, the cursor is placed after the last character of non-blank text so
            // typing continues at the end.
            if (findViewById<EditText>(R.id.et_AUPP_oldPass).text != null && !findViewById<EditText>(R.id.et_AUPP_oldPass).text.isBlank())
                findViewById<EditText>(R.id.et_AUPP_oldPass).setSelection(findViewById<EditText>(R.id.et_AUPP_oldPass).text.length)
        }
        findViewById<ImageView>(R.id.iv_AUPP_eye_newPass).setOnClickListener {
            if (findViewById<EditText>(R.id.et_AUPP_newPass).transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                findViewById<ImageView>(R.id.iv_AUPP_eye_newPass).setImageResource(R.drawable.eye_off_line)
                findViewById<EditText>(R.id.et_AUPP_newPass).transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_AUPP_eye_newPass).setImageResource(R.drawable.eye_line)
                findViewById<EditText>(R.id.et_AUPP_newPass).transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            if (findViewById<EditText>(R.id.et_AUPP_newPass).text != null && !findViewById<EditText>(R.id.et_AUPP_newPass).text.isBlank())
                findViewById<EditText>(R.id.et_AUPP_newPass).setSelection(findViewById<EditText>(R.id.et_AUPP_newPass).text.length)
        }
        findViewById<ImageView>(R.id.iv_AUPP_eye_newPass_2).setOnClickListener {
            if (findViewById<EditText>(R.id.et_AUPP_newPass2).transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                findViewById<ImageView>(R.id.iv_AUPP_eye_newPass_2).setImageResource(R.drawable.eye_off_line)
                findViewById<EditText>(R.id.et_AUPP_newPass2).transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                findViewById<ImageView>(R.id.iv_AUPP_eye_newPass_2).setImageResource(R.drawable.eye_line)
                findViewById<EditText>(R.id.et_AUPP_newPass2).transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            if (findViewById<EditText>(R.id.et_AUPP_newPass2).text != null && !findViewById<EditText>(R.id.et_AUPP_newPass2).text.isBlank())
                findViewById<EditText>(R.id.et_AUPP_newPass2).setSelection(findViewById<EditText>(R.id.et_AUPP_newPass2).text.length)
        }
    }

    /**
     * The stored account is looked up by category alone, not taken from currentUser; if none is
     * found, the dialog is closed and a failure toast is shown without any request.
     */
    private fun updatePlatformPass(category: String, password: String) {
        val companyUser = LoginUserUtils.getUserByPlatform(category)
        if (companyUser == null) {
            LoadingUtils.closeMyDialog()
            showToast("保存环保${CompanyUserUtils.updateHint(category)}平台密码失败！", this)
            return
        }
        // Built from the stored account's company id, username and category, with the new
        // password.
        val verifyPassword = VerifyPassword(companyUser.companyId, companyUser.username, password, companyUser.category)
        RetrofitUtils.create(CompanyUserService::class.java).updatePlatformPass(verifyPassword).enqueue(object : Callback<HttpResult<String>> {
            override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                // Closed first so that every response branch ends with the dialog gone.
                LoadingUtils.closeMyDialog()
                val result = response.body()
                // Success needs a body with code 200 and no message; anything else shows the
                // server message or a generic failure toast.
                if (result != null && result.code == 200 && result.message == null) {
                    // The old-password field now holds the new password, so a further change
                    // starts from it.
                    findViewById<EditText>(R.id.et_AUPP_oldPass).setText(password)
                    // Entries are matched on both category and username, so other accounts on the
                    // same platform keep their passwords.
                    loginUserList.forEach {
                        if (category == it.category && verifyPassword.username == it.username)
                            it.password = password
                    }
                    companyUser.password = password
                    // rightPass is set to 1 together with the new password before the stored
                    // account is saved.
                    companyUser.rightPass = 1
                    LoginUserUtils.save(companyUser)
                    // 判断当前使用的环保平台账号是否修改密码的账号，若是，则更新当前平台帐号信息即可
                    val currentCompanyUser = CompanyUserUtils.get()
                    if (currentCompanyUser != null && currentCompanyUser.username == verifyPassword.username && currentCompanyUser.category == category) {
                        currentCompanyUser.rightPass = 1
                        currentCompanyUser.password = password
                        CompanyUserUtils.save(currentCompanyUser)
                    }
                    // Clears the new-password inputs and their error labels after the saved
                    // change.
                    refresh()
                    showToast("修改平台密码成功", MyApplication.context)
                } else
                    showToast(result?.message ?: "保存环保${CompanyUserUtils.updateHint(category)}平台密码失败，请稍后再试！", MyApplication.context)
            }

            // Closes the dialog here as well, so a transport failure never leaves it open.
            override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                LoadingUtils.closeMyDialog()
                showToast("保存环保${CompanyUserUtils.updateHint(category)}平台密码失败，请稍后再试！", MyApplication.context)
            }
        })
    }

    /**
     * Only resets the input fields; the account list and the selected account are not reloaded.
     */
    private fun refresh() {
        initView()
    }

}
