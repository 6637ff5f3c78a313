/*
 * Runs the login screen. On start it either sends a holder of a stored token straight to
 * MainActivity, or builds the form, prefilled from SharedPreferences, and loads the privacy URL,
 * no-account hint and contact details, cache first and then from the network. A first run shows a
 * consent dialog; accepting it starts the version check and the phone-number permission step.
 * Account login goes through the permission check, an MD5 of the password and AuthService, trying
 * up to two fallback addresses on network errors; guest login uses a cached or fresh guest result.
 * loginHandle turns any result into navigation, a renewal popup or stored session data.
 */
package com.elrovia.ep.app

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.elrovia.ep.app.activity.BaseActivity
import com.elrovia.ep.app.activity.LoginInitActivity
import com.elrovia.ep.app.activity.ServiceRenewalActivity
import com.elrovia.ep.app.activity.WebViewActivity
import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.AppUrlCategoryEnum
import com.elrovia.ep.app.constant.ContactConfigCategoryEnum
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.HintConfigCategoryEnum
import com.elrovia.ep.app.constant.SysConfigCategoryEnum
import com.elrovia.ep.app.network.AppUrlService
import com.elrovia.ep.app.network.AuthService
import com.elrovia.ep.app.network.ContactConfigService
import com.elrovia.ep.app.network.HintConfigService
import com.elrovia.ep.app.network.SysConfigService
import com.elrovia.ep.app.network.platform.OutfallHourFromServer
import com.elrovia.ep.app.network.platform.OutfallNewestFromServer
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.dto.CompanyUserLoginDTO
import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.pojo.entity.AppUrl
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.ContactConfig
import com.elrovia.ep.app.pojo.entity.HintConfig
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.SysConfigData
import com.elrovia.ep.app.pojo.platform.VerifyPassword
import com.elrovia.ep.app.service.MyService
import com.elrovia.ep.app.util.AnonymousLoginCacheUtils
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.AppVesionCheckTimeUtils
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.OutfallPollutantLocalUtils
import com.elrovia.ep.app.util.OutfallPollutantUtils
import com.elrovia.ep.app.util.OutfallRealTimeDataCacheUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.PasswordVaultUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.SystemUtil
import com.elrovia.ep.app.util.VersionUtils
import com.elrovia.ep.app.util.showToast
import com.elrovia.ep.app.widget.AppUpdateServer
import com.elrovia.ep.app.widget.PrivacyPolicyDialog
import com.elrovia.ep.app.widget.ServiceRenewalAlertPopWin

import java.io.IOException
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * All flags and retryState below are instance fields, so a recreated activity starts with every
 * loading flag false, isLogin false and retryState NONE, whatever an earlier instance was doing.
 */
class LoginActivity : BaseActivity() {
    /**
     * Assigned in init only after the token check, so on the path where a token already exists it
     * is never set; the version label's click handler and the file's other uses only run on the
     * path that assigns it.
     */
    private lateinit var appUpdateServer: AppUpdateServer
    /**
     * 标记登录是否正在进行中，防止重复请求
     */
    private var isLoggingIn: Boolean = false

    /**
     * True while initContactData has a request in flight and cleared in both of its callbacks, so
     * a second call during that window returns without reading the cache or sending anything.
     */
    private var isContactDataLoading: Boolean = false

    /** 记录登录状态，用于权限回调后触发登录 */
    private var isLogin: Boolean = false

    /** 标记无用户提示信息是否正在加载，避免重复请求 */
    private var isNoUserHintLoading: Boolean = false

    /** 标记隐私政策 URL 是否正在加载，避免重复请求 */
    private var isPrivacyUrlLoading: Boolean = false

    /**
     * 手机信息管理器，用于获取设备信息（如手机号）
     */
    private var tm: TelephonyManager? = null

    /**
     * 日志标签
     */
    private val tag = "LoginActivity"

    /**
     * 手机号码
     */
    private var mobile: String = ""

    /**
     * 隐私政策网址
     */
    private var privacyUrl: String = ""

    /**
     * 无用户提示信息
     */
    private var noUserHint: String = "请使用您的当地环保局监管帐号登录，或者联系示例公司咨询，电话13800000000。"


    /**
     * 联系人配置信息
     */
    private var contactConfig: ContactConfig = ContactConfig("1", "张经理", "13800000000", "sales_manager")

    /**
     * 记录重试状态
     */
    private var retryState = RetryState.NONE

    /**
     * 重试状态枚举
     */
    private enum class RetryState {
        NONE, // 初始状态
        ATTEMPTING_VALUE, // 正在尝试使用配置的 value 作为地址
        ATTEMPTING_LABEL  // 正在尝试使用配置的 label 作为地址
    }

    /**
     * 活动创建时调用，初始化登录界面
     *
     * @param savedInstanceState 上一次活动保存的状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // setContentView must come before init, because every step of init and initView looks up
        // its controls with findViewById on this layout.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        init()
    }

    /**
     * 初始化，获取token,获取当前版本，检测是否是首次登陆
     */
    private fun init() {
        // A failure to stop MyService is swallowed, so a missing or already stopped service never
        // blocks the login screen from appearing.
        try {
            // 停止后台服务
            stopService(Intent(this, MyService::class.java))
        } catch (e: Exception) {
        }
        // 游客账号（remark=='游客账号'）清理 token
        try {
            // Reads the stored CompanyUser JSON. When its remark marks a guest account the token
            // is dropped first, so the token check below cannot skip the login screen for a guest
            // session; parse errors are ignored and leave the token as it is.
            val userJson = this.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
                .getString(GlobalConsts.companyUser, null)
            if (!userJson.isNullOrBlank()) {
                val cu = Gson().fromJson(userJson, CompanyUser::class.java)
                if (cu?.remark == "游客账号") {
                    TokenCache.clearTokenCache()
                }
            }
        } catch (e: Exception) { /* ignore */ }
        // 检查是否已登录，如果已登录则直接跳转到主页
        try {
            // A non-blank token counts as an active session: the activity opens MainActivity,
            // finishes and returns, skipping the update service, the form setup and every network
            // request below.
            val token: String? = TokenCache.getToken()
            if (!token.isNullOrBlank()) {
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
                return
            }
        } catch (e: Exception) {
        }
        // 未登录，清理 token
        TokenCache.clearTokenCache()
        // 初始化应用更新服务
        appUpdateServer = AppUpdateServer(this, this)

        // 初始化版本号
        try {
            // If VersionUtils throws, the catch hides the label, so the download shortcut below is
            // not offered without a version string.
            findViewById<TextView>(R.id.tv_app_version).text = "V" + VersionUtils.getVersionName()
            // 添加下载功能
            findViewById<TextView>(R.id.tv_app_version).isClickable = true
            // Tapping the version label starts a download through appUpdateServer, which is why
            // this handler is set only after appUpdateServer has been assigned above.
            findViewById<TextView>(R.id.tv_app_version).setOnClickListener {
                appUpdateServer.triggerDownload()
            }
        } catch (e: Exception) {
            // 如果获取失败，隐藏版本号显示
            findViewById<TextView>(R.id.tv_app_version).visibility = View.GONE
        }
        // 显示/隐藏密码
        showHiddenPassword()
        // initView runs last because it reads and fills the same fields whose eye toggle was just
        // wired, and may start an automatic login.
        initView()
    }

    /**
     * Wires the eye icon to switch the password field between plain and masked text. The current
     * state is read from the field by comparing with the HideReturnsTransformationMethod
     * singleton, so any other transformation, including the one the layout starts with, counts as
     * masked and the first tap reveals the text.
     */
    private fun showHiddenPassword() {
        // 显示/隐藏密码
        findViewById<ImageView>(R.id.iv_eye_password).setOnClickListener {
            if (findViewById<EditText>(R.id.et_password).transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                // 密码是可见的，所以点击后隐藏密码
                findViewById<ImageView>(R.id.iv_eye_password).setImageResource(R.drawable.eye_off_line)
                findViewById<EditText>(R.id.et_password).transformationMethod = PasswordTransformationMethod.getInstance()
            } else {
                // 密码是隐藏的，所以点击后显示密码
                findViewById<ImageView>(R.id.iv_eye_password).setImageResource(R.drawable.eye_line)
                findViewById<EditText>(R.id.et_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            }

            // 切换密码可见性后，将光标移到文本的最后
            if (!findViewById<EditText>(R.id.et_password).text.isNullOrBlank()) {
                // Changing the transformation can move the cursor, so it is put back after the
                // last character; this is skipped for blank text, where there is nothing to move
                // past.
                findViewById<EditText>(R.id.et_password).setSelection(findViewById<EditText>(R.id.et_password).text.length)
            }
        }
    }

    /**
     * Fills the three paragraphs of the consent dialog and wires its buttons. Both accept paths do
     * the same work: store firstLogin false, run the version check and then the phone-permission
     * step. Rejecting asks once more and finishes the activity only on an explicit exit.
     */
    private fun initDialogView(dialog: Dialog) {
        // 初始化控件
        val privacyPolicyDialogOne = dialog.findViewById<TextView>(R.id.tv_p_p_d_one)
        val privacyPolicyDialogTwo = dialog.findViewById<TextView>(R.id.tv_p_p_d_two)
        val privacyPolicyDialogThree = dialog.findViewById<TextView>(R.id.tv_p_p_d_three)
        val dialogYes = dialog.findViewById<MaterialCardView>(R.id.mcv_dialog_agree)
        val dialogNo = dialog.findViewById<TextView>(R.id.tv_cancel)

        // 设置不同颜色字体
        val clickableSpan3: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(MyApplication.context, WebViewActivity::class.java)
                intent.putExtra("url", privacyUrl)
                widget.context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                //将隐私政策里"《隐私政策》"设置颜色
                ds.color = ContextCompat.getColor(MyApplication.context, R.color.colorPrimary)
                //去除下划线
                ds.isUnderlineText = false
            }
        }

        privacyPolicyDialogOne.setMovementMethod(LinkMovementMethod.getInstance())
        val spanableInfoOne = SpannableString("1、您可以查看完整版《隐私政策》以便了解我们收集、使用、共享、存储信息的情况，以及对信息的保护措施。")
        // Offsets are UTF-16 indexes into the sentence above: 0 to 10 is the lead-in, 10 to 16
        // covers the six characters of the bracketed policy title that become the link, and 16 to
        // the end is the rest. Any change to the wording means recomputing all three ranges.
        spanableInfoOne.setSpan(ForegroundColorSpan(Color.BLACK), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanableInfoOne.setSpan(clickableSpan3, 10, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spanableInfoOne.setSpan(ForegroundColorSpan(Color.BLACK), 16, spanableInfoOne.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyPolicyDialogOne.text = spanableInfoOne

        privacyPolicyDialogTwo.text = "2、在浏览使用时，我们会收集、使用手机号等设备标识信息用于客户服务，更好的解决环保问题。"
        privacyPolicyDialogTwo.setTextColor(Color.BLACK)
        privacyPolicyDialogThree.text = "3、为了更好的方便您对环保数据进行监测查看，我们会向您申请开机自启动权限，以便您在第一时间收到预警、报警信息。"
        privacyPolicyDialogThree.setTextColor(Color.BLACK)
        // 对话框事件
        val editor = getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).edit()
        dialogYes.setOnClickListener {
            dialog.dismiss()
            editor.putBoolean(GlobalConsts.firstLogin, false)
            editor.apply()
            getLatestAppVersion()
            // Called without the login flag. privacyPolicy has just recorded firstRunAppTime, so
            // mobilePermission is still inside its three-day window, returns true and requests
            // nothing on a first run.
            mobilePermission()
        }
        dialogNo.setOnClickListener {
            // 拒绝时弹出确认提示
            val messageView = LayoutInflater.from(this).inflate(R.layout.privacy_policy, null)
            val tvPrivacyPolicyText = messageView.findViewById<TextView>(R.id.message)
            tvPrivacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance())   //响应点击事件要添加这句代码
            val spanableInfo = SpannableString("　　进入应用前，您需先同意《隐私政策》，否则将退出应用。")
            // 13 to 19 is the bracketed policy title in this sentence, which starts with two
            // full-width spaces that count toward the offsets; the same clickable span is reused.
            spanableInfo.setSpan(clickableSpan3, 13, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            tvPrivacyPolicyText.setText(spanableInfo)

            // Not cancelable, so the user has to choose: continue repeats the main accept steps on
            // the first dialog, and exit finishes this activity without saving anything.
            AlertDialog.Builder(this).setTitle("确认提示")
                .setView(messageView) //对应协议
                .setCancelable(false).setPositiveButton("同意并继续") { dialogInterface, _ ->
                    dialog.dismiss()
                    editor.putBoolean(GlobalConsts.firstLogin, false)
                    editor.apply()
                    getLatestAppVersion()
                    mobilePermission()
                }.setNegativeButton("退出应用") { dialogInterface, _ ->
                    finish()
                }.show()
        }
    }

    /**
     * 隐私政策
     */
    private fun privacyPolicy() {
        // Records the current time as firstRunAppTime before showing the dialog. mobilePermission
        // treats this time as the start of a three-day window without a permission prompt. Because
        // this runs each time firstLogin is still true, quitting without accepting moves the
        // window forward on the next start.
        val editor = this.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).edit()
        editor.putString(GlobalConsts.firstRunAppTime, MyDateUtils.formatTime(Date()))
        editor.apply()
        val privacyPolicyDialog = PrivacyPolicyDialog(this)
        privacyPolicyDialog.setCancelable(false)
        //设置点击屏幕Dialog不消失
        privacyPolicyDialog.setCanceledOnTouchOutside(false)
        privacyPolicyDialog.show()
        // 隐私弹窗事件处理
        this.initDialogView(privacyPolicyDialog)
    }

    /**
     * 显示没有用户提示信息框
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initNoUserView() {
        // The link covers the last four characters of this label, from noUserLength - 4 to
        // noUserLength. Changing the wording must keep the link text at the end or change that
        // offset.
        val noUser = "没有帐号？了解详情"
        val ssNoUser = SpannableString(noUser)
        val noUserLength = ssNoUser.length
        ssNoUser.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                val dialog = AlertDialog.Builder(p0.context)
                dialog.setTitle("关于帐号")
                // noUserHint is read when the link is tapped, so a value loaded later by
                // initNoUserHintData appears without rebuilding the span; before that, the field's
                // initial text is shown.
                dialog.setMessage(noUserHint)
                dialog.setCancelable(false)
                // Both buttons only close the dialog; neither one changes any state.
                dialog.setPositiveButton("确定") { _, _ ->
                }
                dialog.setNegativeButton("取消") { dialog, which ->

                }
                dialog.show()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.BLUE
                ds.isUnderlineText = false
                ds.bgColor = ContextCompat.getColor(MyApplication.context, R.color.TRANSPARENT)
            }
        }, noUserLength - 4, noUserLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.al_tv_no_user).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.al_tv_no_user).text = ssNoUser
    }

    /**
     * 显示联系人信息
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initContactView() {
        // The link covers the trailing phone number: the text ends with contactConfig.phone, so
        // the span starts phone.length characters before the end. For example, a 20-character text
        // with an 11-character phone links characters 9 to 20.
        val salesManagerContactString = "联系方式：${contactConfig.name} ${contactConfig.phone}"
        val ssSalesManager = SpannableString(salesManagerContactString)
        val salesManagerLength = ssSalesManager.length
        ssSalesManager.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                val intent = Intent()
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call, so no call permission is needed. The number is read from contactConfig at
                // tap time.
                intent.action = Intent.ACTION_DIAL
                intent.data = Uri.parse("tel:" + contactConfig.phone)
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.BLUE
                ds.isUnderlineText = false
                ds.bgColor = ContextCompat.getColor(MyApplication.context, R.color.loginBackground)
            }
        }, salesManagerLength - contactConfig.phone.length, salesManagerLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // Called again each time contactConfig may have changed; every call replaces the text and
        // the span, so the latest contact is the one shown and dialled.
        findViewById<TextView>(R.id.al_tv_SalesManager).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.al_tv_SalesManager).text = ssSalesManager
    }

    /**
     * 初始化登录界面控件
     */
    private fun initView() {
        // 使用原生 SharedPreferences 获取首次登录标记
        val sp = this.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)

        // isFirstLogin is overwritten from preferences below. appInit marks the case with no saved
        // credentials that is not a first run, so the version check starts only after the contact
        // views are set up.
        var isFirstLogin = true
        var appInit = false

        // Checked before retryState is reset, so a tap during a fallback retry cannot restart the
        // retry chain from NONE; login() repeats the same guard for its other callers.
        findViewById<MaterialCardView>(R.id.btn_login).setOnClickListener {
            if (isLoggingIn) {
                Log.d(tag, "登录正在进行中，忽略重复点击")
                return@setOnClickListener
            }
            // 用户直接点击登录，重置重试状态
            retryState = RetryState.NONE
            login()
        }
        findViewById<MaterialCardView>(R.id.btn_youke_login).setOnClickListener {
            youkeLogin()
        }
        // 恢复上次登录账号与密码
        findViewById<MaterialCardView>(R.id.btn_restore_last_login).setOnClickListener {
            // The username comes from preferences. The password prefers PasswordVaultUtils and
            // falls back to the plain copy in preferences; a vault error is treated as no vault
            // entry.
            val lastUser = sp.getString(GlobalConsts.username, null)
            var lastPwdPlain: String? = null
            try {
                lastPwdPlain = PasswordVaultUtils.getLastLoginPassword()
            } catch (e: Exception) {
            }
            // 加密存储中没有时，使用 SharedPreferences 中保存的密码
            val restoredPwd = lastPwdPlain ?: sp.getString(GlobalConsts.password, null)
            var filled = false
            if (!lastUser.isNullOrBlank()) {
                findViewById<EditText>(R.id.et_username).setText(lastUser)
                filled = true
            }
            if (!restoredPwd.isNullOrBlank()) {
                findViewById<EditText>(R.id.et_password).setText(restoredPwd)
                try {
                    findViewById<EditText>(R.id.et_password).setSelection(findViewById<EditText>(R.id.et_password).text.length)
                } catch (e: Exception) {
                }
                filled = true
            }
            // The toast depends on lastPwdPlain, not restoredPwd: a password restored only from
            // preferences still fills the field, but the toast says no password record was found.
            if (filled) {
                if (!lastPwdPlain.isNullOrBlank()) {
                    showToast("已恢复上次登录账号密码", this)
                } else {
                    showToast("已恢复上次登录账号（未找到密码记录）", this)
                }
            } else {
                showToast("未找到上次登录记录", this)
            }
        }

        // 显示上次登录的用户名，如果没有则尝试从公司用户信息中获取用户名
        val username = sp.getString(GlobalConsts.username, null)
        // Prefill order: the saved username first, then the username from CompanyUserUtils, which
        // is also written back so the restore button and the next start find it directly.
        if (!username.isNullOrBlank()) {
            findViewById<EditText>(R.id.et_username).setText(username)
        } else {
            // 如果 username 为空，尝试从 SharedPreferences 获取公司用户信息并填充用户名
            val companyUser = CompanyUserUtils.get()
            if (!companyUser?.username.isNullOrBlank()) {
                findViewById<EditText>(R.id.et_username).setText(companyUser?.username)
                // 也更新到 SharedPreferences 中
                sp.edit().putString(GlobalConsts.username, companyUser?.username).apply()
            }
        }
        // 显示上次登录的密码
        val password = sp.getString(GlobalConsts.password, null)
        if (!password.isNullOrBlank()) {
            findViewById<EditText>(R.id.et_password).setText(password)
        }
        // 查看是否是第一次登录，如果是，显示隐私声明弹窗
        isFirstLogin = sp.getBoolean(GlobalConsts.firstLogin, true)

        // 检查是否已有登录状态（用户名和密码都存在）
        val hasUsername = !username.isNullOrBlank()
        // hasUsername and hasPassword test the saved preference values, not the fields. A username
        // filled only from CompanyUserUtils therefore still counts as missing, and the no-account
        // helpers below are loaded.
        val hasPassword = !password.isNullOrBlank()

        // 如果已有登录状态，不初始化无用户提示等功能
        if (!hasUsername || !hasPassword) {
            // 只有在没有登录状态时才初始化这些功能
            initAppUrl()
            // These three only run without complete saved credentials. With them, the screen goes
            // straight to the version check, which may log in automatically, so the no-account
            // link is never set up.
            initNoUserHintData()
            initNoUserView()

            if (isFirstLogin) {
                privacyPolicy()
            } else {
                appInit = true
            }
        } else {
            // 已有登录状态，检测版本后自动登录
            if (isFirstLogin) {
                // Even with saved credentials a first run shows the consent dialog first; the
                // version check, and with it the automatic login, then starts from the accept
                // button.
                privacyPolicy()
            } else {
                // With saved credentials and consent already given, the version check is what logs
                // in automatically when no update is pending.
                getLatestAppVersion()
            }
        }

        // initContactData may render from the cache or start a request whose callback renders
        // again. The initContactView call below shows whatever contactConfig holds at this moment,
        // the default or the cached value.
        initContactData()
        // 显示联系人信息和地址
        initContactView()
        // Delayed to the end so the no-account and contact views exist before an update dialog or
        // an automatic login can take over.
        if (appInit) {
            // 检测是否有最新的app版本信息
            getLatestAppVersion()
        }
    }


    /**
     * Fetches the version config on a worker thread and stores its value as the latest version
     * number and its label as the version text in AppConfig. Then, on the UI thread, it asks a
     * fresh AppUpdateServer whether an update is needed. Only when none is reported, both fields
     * are filled and the username is not the guest name does it call login(), which is how saved
     * credentials log in without a tap.
     */
    private fun getLatestAppVersion() {
        thread {
            // 获取最新app版本配置
            val sysConfigData = AppConfigUtils.getSysConfigByCategory(SysConfigCategoryEnum.version)
            // A null result, a non-200 code, a server message or any exception ends the method
            // silently, so in those cases no automatic login happens and the user must tap the
            // button.
            if (sysConfigData != null) {
                try {
                    val sysConfig = sysConfigData.data
                    if (sysConfig != null && sysConfigData.code == 200 && sysConfigData.message == null) {
                        // 更新 AppConfig 的版本信息
                        val lastVersion = try {
                            // A value that is not a whole number, such as "1.2", becomes 0L
                            // instead of aborting the update of AppConfig.
                            sysConfig.value.toLong()
                        } catch (e: Exception) {
                            0L
                        }
                        val lastVersionInfo = sysConfig.label ?: ""
                        val nowAppConfig = AppConfigUtils.get()
                        // Every other field is copied from the current config with null strings
                        // replaced by empty ones, so only the latest-version number and its text
                        // change.
                        val newAppConfig = AppConfig(
                            nowAppConfig.id ?: "",
                            lastVersion,
                            lastVersionInfo,
                            nowAppConfig.loginUrl ?: "",
                            nowAppConfig.downloadUrl ?: "",
                            nowAppConfig.probation,
                            nowAppConfig.produceVideoUrl ?: "",
                            nowAppConfig.publicVideoUrl ?: "",
                            nowAppConfig.officialWebsite ?: "",
                            nowAppConfig.shareUrl ?: ""
                        )
                        AppConfigUtils.save(newAppConfig)
                        // 切换到主线程执行 UI 操作
                        runOnUiThread {
                            // 使用新的更新服务检查更新
                            val updateServer = AppUpdateServer(this, this)
                            // When checkUpdate returns true the user stays on this screen for the
                            // update flow, and no login is attempted.
                            if (!updateServer.checkUpdate()) {
                                // 没有更新
                                val username = findViewById<EditText>(R.id.et_username).text.toString().trim()
                                val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
                                // 检查用户名是否不是 "youke"，并且用户名和密码不为空
                                if (username.isNotBlank() && password.isNotBlank() && username != "youke") {
                                    // Skips the automatic login if a manual one started while the
                                    // version config was loading, so the two cannot send parallel
                                    // requests.
                                    if (isLoggingIn) {
                                        Log.d(tag, "登录正在进行中，忽略自动登录")
                                        return@runOnUiThread
                                    }
                                    // 重置重试状态
                                    retryState = RetryState.NONE
                                    login()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 忽略异常，避免崩溃
                }
            }
        }
    }

    /**
     * 获取app网址
     */
    private fun initAppUrl() {

        // 检查是否正在加载中，避免重复请求
        if (isPrivacyUrlLoading) {
            // Returns at once while an earlier request is still in flight; the flag is cleared
            // only in that request's callbacks.
            Log.d(tag, "隐私政策URL正在加载中，忽略重复请求")
            return
        }

        // 使用新的 ApiDataCache 获取缓存的隐私政策URL
        val apiDataCache = ApiDataCache.getInstance()
        // Cache first: a stored AppUrl under this key is used directly and nothing is sent. A null
        // result and a read error both fall through to the network request.
        val cachedPrivacyUrl = try {
            apiDataCache.getSimple("privacy_policy_url", AppUrl::class.java)
        } catch (e: Exception) {
            Log.w(tag, "获取缓存隐私政策URL失败", e)
            null
        }

        if (cachedPrivacyUrl != null) {
            // 有有效缓存，直接使用
            privacyUrl = cachedPrivacyUrl.url
            return
        }

        // 没有有效缓存，需要发送网络请求
        isPrivacyUrlLoading = true
        Log.d(tag, "开始请求隐私政策URL")
        // Uses the anonymous Retrofit client for the PRIVACY category. isPrivacyUrlLoading stays
        // true until one of the two callbacks clears it, the response path doing so in a finally
        // block.
        val appUrlService = RetrofitUtils.anonCreate(AppUrlService::class.java)
        appUrlService.getByCategory(AppUrlCategoryEnum.PRIVACY.value).enqueue(object : Callback<HttpResult<AppUrl>> {
            override fun onResponse(call: Call<HttpResult<AppUrl>>, response: Response<HttpResult<AppUrl>>) {
                try {
                    val httpResult = response.body()
                    if (httpResult != null) {
                        // A non-null server message means failure: it is shown as a toast and
                        // privacyUrl keeps its current value. Only a null message stores the URL
                        // and caches the whole AppUrl.
                        if (httpResult.message != null) {
                            httpResult.message?.let { showToast(it, MyApplication.context) }
                        } else {
                            // Expects data to be present whenever message is null; the finally
                            // block still clears the loading flag if this line throws.
                            privacyUrl = httpResult.data!!.url

                            // 使用 ApiDataCache 存储隐私政策URL
                            try {
                                apiDataCache.putSimple("privacy_policy_url", httpResult.data!!, 24L) // 24小时后过期
                            } catch (e: Exception) {
                                Log.w(tag, "缓存隐私政策URL失败", e)
                            }
                        }
                    }
                } finally {
                    // 重置标志
                    isPrivacyUrlLoading = false
                    Log.d(tag, "隐私政策URL请求完成")
                }
            }

            override fun onFailure(call: Call<HttpResult<AppUrl>>, t: Throwable) {
                // 处理请求失败的情况
                Log.e(tag, "获取隐私政策URL失败", t)
                // 重置标志
                isPrivacyUrlLoading = false
                Log.d(tag, "隐私政策URL请求失败")
            }
        })
    }

    /**
     * 初始化无使用账号提示信息
     */
    private fun initNoUserHintData() {
        // 检查是否正在加载中，避免重复请求
        if (isNoUserHintLoading) {
            Log.d(tag, "登录提示信息正在加载中，忽略重复请求")
            return
        }
        // 使用 ApiDataCache 统一管理缓存
        val apiDataCache = ApiDataCache.getInstance()
        // 从ApiDataCache获取缓存的登录提示数据
        val cachedHint = try {
            // Same cache-then-network pattern as initAppUrl, keyed separately. A cached HintConfig
            // replaces noUserHint, which the no-account link reads when tapped.
            apiDataCache.getSimple("login_no_user_hint", HintConfig::class.java)
        } catch (e: Exception) {
            Log.w(tag, "获取缓存登录提示信息失败", e)
            null
        }
        if (cachedHint != null) {
            // 有有效缓存，直接使用
            noUserHint = cachedHint.hint
            Log.d(tag, "使用缓存的登录提示信息: ${cachedHint.hint}")
            return
        }
        // 没有有效缓存，发送网络请求
        isNoUserHintLoading = true
        Log.d(tag, "开始请求登录提示信息")
        // The LOGIN_NO_USER category is requested anonymously. A failure leaves noUserHint
        // unchanged and shows nothing to the user, only a log entry.
        val hintConfigService = RetrofitUtils.anonCreate(HintConfigService::class.java)
        hintConfigService.getByCategory(HintConfigCategoryEnum.LOGIN_NO_USER.value).enqueue(object : Callback<HttpResult<HintConfig>> {
            override fun onResponse(call: Call<HttpResult<HintConfig>>, response: Response<HttpResult<HintConfig>>) {
                try {
                    val httpResult = response.body()
                    if (httpResult != null) {
                        if (httpResult.message != null) {
                            httpResult.message?.let { showToast(it, MyApplication.context) }
                        } else {
                            // Only a response with no message updates the hint and the cache; a
                            // server message is shown as a toast instead.
                            noUserHint = httpResult.data!!.hint
                            // 使用 ApiDataCache 缓存登录提示数据
                            try {
                                apiDataCache.putSimple("login_no_user_hint", httpResult.data!!, 24L) // 24小时后过期
                                Log.d(tag, "缓存登录提示信息成功: ${httpResult.data!!.hint}")
                            } catch (e: Exception) {
                                Log.w(tag, "缓存登录提示信息失败", e)
                            }
                        }
                    }
                } finally {
                    // 重置标志
                    isNoUserHintLoading = false
                    Log.d(tag, "登录提示信息请求完成")
                }
            }

            override fun onFailure(call: Call<HttpResult<HintConfig>>, t: Throwable) {
                // 处理请求失败的情况，不显示错误信息
                Log.e(tag, "初始化没有帐号提示信息错误")
                // 重置标志
                isNoUserHintLoading = false
                Log.d(tag, "登录提示信息请求失败")
            }
        })
    }

    /**
     * 初始化销售经理联系信息
     */
    private fun initContactData() {
        // 检查是否正在加载中，避免重复请求
        if (isContactDataLoading) {
            Log.d(tag, "联系方式数据正在加载中，忽略重复请求")
            return
        }
        // 使用 ApiDataCache 统一管理缓存
        val apiDataCache = ApiDataCache.getInstance()
        // 从ApiDataCache获取缓存的联系人数据
        val cachedContactData = try {
            apiDataCache.getSimple("sales_manager_contact", ContactConfig::class.java)
        } catch (e: Exception) {
            Log.w(tag, "获取缓存联系人数据失败", e)
            null
        }
        // The cached contact replaces the current value only when present; otherwise the default
        // stays until a response arrives.
        contactConfig = cachedContactData ?: contactConfig
        if (cachedContactData != null) {
            // 缓存的联系人数据有效，直接显示
            initContactView()
            return
        }
        // 没有有效缓存，发送网络请求
        isContactDataLoading = true
        Log.d(tag, "开始请求联系方式数据")
        // The anonymous client requests the SALES_MANAGER category; the flag set above is cleared
        // in both callbacks.
        val contactConfigService = RetrofitUtils.anonCreate(ContactConfigService::class.java)
        contactConfigService.getByCategory(ContactConfigCategoryEnum.SALES_MANAGER.value).enqueue(object : Callback<HttpResult<ContactConfig>> {
            override fun onResponse(call: Call<HttpResult<ContactConfig>>, response: Response<HttpResult<ContactConfig>>) {
                try {
                    val httpResult = response.body()
                    if (httpResult != null) {
                        if (httpResult.message != null) {
                            httpResult.message?.let { showToast(it, MyApplication.context) }
                        } else {
                            // 获取到最新的联系信息，更新为新的信息
                            contactConfig = httpResult.data!!
                            // 使用 ApiDataCache 缓存联系人数据
                            try {
                                apiDataCache.putSimple("sales_manager_contact", contactConfig, 24L) // 24小时后过期
                            } catch (e: Exception) {
                                Log.w(tag, "缓存联系人数据失败", e)
                            }
                        }
                    }
                    // Renders after every response, even a server message or a null body, using
                    // whatever contactConfig holds then; onFailure below also renders, with the
                    // default or previous value.
                    initContactView()
                } finally {
                    // 重置标志
                    isContactDataLoading = false
                    Log.d(tag, "联系方式数据请求完成")
                }
            }

            override fun onFailure(call: Call<HttpResult<ContactConfig>>, t: Throwable) {
                // 处理请求失败的情况
                Log.e(tag, "获取联系人数据失败", t)
                initContactView()
                // 重置标志
                isContactDataLoading = false
                Log.d(tag, "联系方式数据请求失败")
            }
        })
    }

    /**
     * 进行登录操作
     */
    fun login() {
        // 防止重复请求
        if (isLoggingIn) {
            Log.d(tag, "登录正在进行中，忽略重复请求")
            return
        }
        // When a phone permission has to be requested this returns false and login stops here.
        // mobilePermission(true) has set isLogin, so onRequestPermissionsResult calls login()
        // again once the user answers. isLoggingIn is not yet set at this point, so nothing has to
        // be reset.
        if (!mobilePermission(true)) {
            return
        }
        // 标记登录正在进行中
        isLoggingIn = true
        // From here on every early return clears isLoggingIn itself, because it has just been set
        // and no callback will clear it.
        var username = findViewById<EditText>(R.id.et_username).text.toString().trim()
        // The guest username cannot be used on the account form: the field is cleared and no
        // request is sent.
        if (username == "youke") {
            findViewById<EditText>(R.id.et_username).setText(null)
            isLoggingIn = false
            return
        } else if (username.isBlank()) {
            showToast("请输入帐号！", this)
            isLoggingIn = false
            return
        }
        // MD5 加密密码
        val rawPassword = findViewById<EditText>(R.id.et_password).text.toString().trim()
        // The trimmed input is hashed into a 32-character lowercase hex MD5 by md5Encrypt; only
        // the hash goes into the request.
        val password = md5Encrypt(rawPassword)
        // 空密码的 MD5 也非空，需检查原始输入
        if (rawPassword.isBlank() || password.isBlank()) {
            showToast("请输入密码！", this)
            isLoggingIn = false
            return
        }
        // mobile is whatever mobilePermission just read: the line number, or empty when the grace
        // period, a denial or an error skipped it.
        val loginUserDTO: CompanyUserLoginDTO = CompanyUserLoginDTO(username, password, "app", VersionUtils.getVersionCode(), SystemUtil.getAndroidVersion(), mobile, false)
        // Cancelling this dialog does not cancel the call; isLoggingIn stays true until one of the
        // callbacks clears it.
        LoadingUtils.showMyDialog(this, "正在登录中...", cancelable = true)
        val authService = RetrofitUtils.anonCreate(AuthService::class.java)
        authService.login(loginUserDTO).enqueue(object : Callback<HttpResult<AppUserBO>> {
            override fun onResponse(call: Call<HttpResult<AppUserBO>>, response: Response<HttpResult<AppUserBO>>) {
                val httpResult = response.body()
                // Any response with a body, success or server error, ends the retry chain and goes
                // to loginHandle. A null body, which Retrofit returns for unsuccessful HTTP
                // statuses, only closes the dialog and shows no message.
                if (httpResult != null) {
                    retryState = RetryState.NONE
                    // 登录请求成功，重置登录标志
                    isLoggingIn = false
                    loginHandle(httpResult)
                } else {
                    LoadingUtils.closeMyDialog()
                    // 登录失败，重置登录标志
                    isLoggingIn = false
                }
            }

            override fun onFailure(call: Call<HttpResult<AppUserBO>>, t: Throwable) {
                Log.e(tag, "登录失败", t)

                // 检查是否为网络错误(IOException)
                if (t is IOException) {
                    // Network failures walk the chain: NONE fetches the first fallback (value),
                    // ATTEMPTING_VALUE fetches the second (label), ATTEMPTING_LABEL shows the
                    // error dialog. For example, main server down, value address down, label
                    // address down gives three login calls and then the dialog. isLoggingIn stays
                    // true while a fallback is fetched, so taps are ignored.
                    when (retryState) {
                        RetryState.NONE -> {
                            // 首次失败，尝试用 value 作为地址
                            retryState = RetryState.ATTEMPTING_VALUE
                            fetchFallbackUrlAndRetry()
                        }

                        RetryState.ATTEMPTING_VALUE -> {
                            // 使用 value 地址再次失败，尝试用 label 作为地址
                            retryState = RetryState.ATTEMPTING_LABEL
                            fetchFallbackUrlAndRetry()
                        }

                        RetryState.ATTEMPTING_LABEL -> {
                            // 使用 label 地址也失败，最终提示
                            LoadingUtils.closeMyDialog()
                            isLoggingIn = false
                            showFinalErrorDialog()
                        }
                    }
                } else {
                    // 非网络错误，直接失败
                    LoadingUtils.closeMyDialog()
                    isLoggingIn = false
                    showFinalErrorDialog()
                }
            }
        })
    }

    /**
     * 请求备用URL并重试登录
     */
    @SuppressLint("StringFormatInvalid")
    private fun fetchFallbackUrlAndRetry() {
        // retryState has already been advanced by onFailure, so ATTEMPTING_VALUE and
        // ATTEMPTING_LABEL select the message here and the field used below; NONE only occurs if
        // the method is called on its own.
        val message = when (retryState) {
            RetryState.ATTEMPTING_VALUE -> "主服务器连接失败，正在尝试备用线路1..."
            RetryState.ATTEMPTING_LABEL -> "备用线路1连接失败，正在尝试备用线路2..."
            else -> "正在连接..."
        }
        Log.d(tag, message)
        LoadingUtils.showMyDialog(this, message, cancelable = true)

        // A separate client with a 15-second connect timeout is used, so fetching the fallback
        // config does not depend on the failing server.
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(GlobalConsts.fallbackBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()

        val sysConfigService = retrofit.create(SysConfigService::class.java)
        // The config at this key supplies both fallback addresses, the first in value and the
        // second in label.
        val call = sysConfigService.getConfigByKey("hb_app_data_url")

        call.enqueue(object : Callback<HttpResult<SysConfigData>> {
            override fun onResponse(call: Call<HttpResult<SysConfigData>>, response: Response<HttpResult<SysConfigData>>) {
                val httpResult = response.body()
                val sysConfigData = httpResult?.data
                if (response.isSuccessful && httpResult != null && httpResult.code == 200 && sysConfigData != null) {

                    // 根据重试状态决定使用 value 还是 label 作为新地址
                    val newUrl: String? = if (retryState == RetryState.ATTEMPTING_VALUE) {
                        sysConfigData.value // 第一次重试，用 value
                    } else {
                        sysConfigData.label // 第二次重试，用 label
                    }

                    // A blank address, or one equal to the current serverIp, ends the chain with
                    // the error dialog instead of retrying the same server.
                    if (!newUrl.isNullOrBlank() && newUrl != GlobalConsts.serverIp) {
                        // The address is written to GlobalConsts.serverIp, state shared outside
                        // this activity, and nothing in this file changes it back after the retry.
                        GlobalConsts.serverIp = newUrl
                        // 状态已由onFailure改变，这里直接重试
                        isLoggingIn = false
                        // isLoggingIn was cleared on the line before so that the guard in login()
                        // lets this call through; retryState is left as it is, so a further
                        // network failure moves to the next step.
                        login() // 使用新地址重试
                    } else {
                        // 新地址无效或与当前一样，认为重试失败
                        LoadingUtils.closeMyDialog()
                        isLoggingIn = false
                        showFinalErrorDialog()
                    }
                } else {
                    Log.e(tag, "备用线路请求失败或返回数据无效。")
                    LoadingUtils.closeMyDialog()
                    isLoggingIn = false
                    showFinalErrorDialog()
                }
            }

            override fun onFailure(call: Call<HttpResult<SysConfigData>>, t: Throwable) {
                Log.e(tag, "连接备用线路时发生错误。", t)
                LoadingUtils.closeMyDialog()
                isLoggingIn = false
                showFinalErrorDialog()
            }
        })
    }

    /**
     * 显示最终的错误对话框
     */
    private fun showFinalErrorDialog() {
        // 防止在 Activity 销毁后显示 Dialog
        if (isFinishing || isDestroyed) return
        // runOnUiThread lets any callback thread call this; the finishing and destroyed check
        // above avoids building a dialog for a window that is going away.
        runOnUiThread {
            try {
                AlertDialog.Builder(this)
                    .setMessage("服务器正在更新！请稍等片刻~~~")
                    .setCancelable(false)
                    .setPositiveButton("确定") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            } catch (e: Exception) {
                // 捕获可能的异常
                e.printStackTrace()
            }
        }
    }

    /**
     * 进行无账号登录操作
     */
    fun youkeLogin() {
        // 显示加载对话框
        LoadingUtils.showMyDialog(this, "正在进入游客模式...", cancelable = true)

        // 首先尝试从缓存获取游客登录数据
        val cachedGues = AnonymousLoginCacheUtils.getCache()
        // A cached guest result skips the network entirely; the loading dialog is closed before
        // the result is handled.
        if (cachedGues != null) {
            Log.d(tag, "使用缓存的匿名登录数据")
            // 直接使用缓存数据
            LoadingUtils.closeMyDialog()
            handleGuestResponse(cachedGues)
            return
        }

        // 缓存不存在或过期，发起网络请求
        Log.d(tag, "缓存无效，发起网络请求获取匿名登录数据")

        // The guest request uses the fixed guest username, the hash of an empty password, a fixed
        // phone value and true as the last argument, and goes through youkelogin rather than
        // login.
        val loginUserDTO: CompanyUserLoginDTO = CompanyUserLoginDTO("youke", md5Encrypt(""), "app", VersionUtils.getVersionCode(), SystemUtil.getAndroidVersion(), "13900000000", true)
        val authService: AuthService = RetrofitUtils.anonCreate(AuthService::class.java)
        val call: Call<HttpResult<AppUserBO>> = authService.youkelogin(loginUserDTO)

        call.enqueue(object : Callback<HttpResult<AppUserBO>> {
            override fun onResponse(call: Call<HttpResult<AppUserBO>>, response: Response<HttpResult<AppUserBO>>) {
                LoadingUtils.closeMyDialog()

                val httpResult = response.body()
                // 保存缓存
                if (httpResult?.code == 200) {
                    Log.d(tag, "匿名登录请求成功，保存到缓存")
                    // Only code 200 results are cached, so a failed guest login is tried over the
                    // network again next time.
                    AnonymousLoginCacheUtils.saveCache(httpResult)
                }
                // A null body is passed on as well; handleGuestResponse reports it with a retry
                // toast.
                handleGuestResponse(httpResult)
            }

            override fun onFailure(call: Call<HttpResult<AppUserBO>>, t: Throwable) {
                LoadingUtils.closeMyDialog()
                handleGuestError(t)
            }
        })
    }

    /**
     * 处理游客登录响应
     */
    private fun handleGuestResponse(httpResult: HttpResult<AppUserBO>?) {
        // Success shows a non-cancelable notice first; nothing is stored and no navigation happens
        // until the user confirms it.
        if (httpResult == null) {
            showToast("游客登录失败，请重试", this)
        } else if (httpResult.code == 200) {
            AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("排放口详情(上小时均值 历史记录 个人信息等)需要正式登录才能查看")
                .setPositiveButton("确定") { dialog, _ ->
                    dialog.dismiss()
                    // navigateToLimitedMain opens MainActivity in guest mode and finishes this
                    // activity before loginHandle stores the guest data. The guest flag stops
                    // loginHandle from opening MainActivity a second time.
                    navigateToLimitedMain()
                    loginHandle(httpResult, true)
                }
                .setCancelable(false)
                .show()
        } else {
            // A non-200 result shows the server's message, or a generic text when it has none.
            httpResult.message?.let { showToast(it, this) } ?: showToast("未知错误", this)
        }
    }

    /**
     * 跳转到受限模式主页面
     */
    private fun navigateToLimitedMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("USER_MODE", "youke")
        startActivity(intent)
        finish()
    }

    /**
     * 处理游客登录错误
     */
    private fun handleGuestError(t: Throwable) {
        t.printStackTrace()
        when (t) {
            // SocketTimeoutException 是 IOException 的子类，需先判断
            is SocketTimeoutException -> showToast("请求超时，请重试", this)
            is IOException -> showToast("网络异常，请检查连接", this)
            else -> showToast("游客登录失败（${t.message}）", this)
        }
    }

    /**
     * 处理登录
     *
     * @param httpResult 登录返回的账号数据
     */
    private fun loginHandle(httpResult: HttpResult<AppUserBO>, isGuestLogin: Boolean = false) {
        // Routes a login result. A non-null message is an error handled by exact text match;
        // otherwise non-null data is a successful login that is stored; with neither, a generic
        // error toast is shown. Because the matches use string equality, any change to the
        // server's wording makes that message fall through to a plain toast.
        val data = httpResult.data
        val platformIpList = httpResult.data?.platformIpList
        if (httpResult.message != null) {
            LoadingUtils.closeMyDialog()
            val appUserBO = httpResult.data
            // 帐号不存在且授权平台大于0，跳转到初始化页面
            if (httpResult.message == "帐号不存在！" && appUserBO != null && !appUserBO.platformIpList.isNullOrEmpty() && findViewById<EditText>(R.id.et_password).text.toString().isNotEmpty()) {
                // Unknown account, but with authorised platforms and a typed password:
                // LoginInitActivity receives the typed password, not the hash, plus both lists as
                // JSON, and this activity finishes.
                val it: Intent = Intent(this, LoginInitActivity::class.java)
                it.putExtra("username", findViewById<EditText>(R.id.et_username).text.toString())
                it.putExtra("password", findViewById<EditText>(R.id.et_password).text.toString())
                it.putExtra("platformIpList", Gson().toJson(appUserBO.platformIpList))
                it.putExtra("districtList", Gson().toJson(appUserBO.districtList))
                startActivity(it)
                finish()
            }

            // 账号存在，但密码错误
            else if (httpResult.message == "密码错误，请重新输入！") {
                val username = findViewById<EditText>(R.id.et_username).text.toString()
                val password = md5Encrypt(findViewById<EditText>(R.id.et_password).text.toString())
                if (password == null) {
                    return
                }
                // getPwdOverdueByAccount receives the username and the hashed password; a true
                // result ends with a plain error toast and no redirect.
                if (CompanyUserUtils.getPwdOverdueByAccount(username, password)) {
                    showToast("用户名或密码错误，请重新输入！", this)
                    return
                }
                val appUserBO = httpResult.data
                // A redirect needs both authorised platforms and a company id. VerifyPassword
                // bundles the company id, username and hash, and is passed as JSON beside the
                // typed password.
                if (appUserBO != null && !appUserBO.platformIpList.isNullOrEmpty() && appUserBO.company?.id != null) {
                    val verifyPassword = VerifyPassword(appUserBO.company?.id ?: "", username, password)
                    // The worker thread only posts the redirect back to the UI thread, so it runs
                    // after the current callback returns.
                    thread {
                        // 本地密码校验失败但存在授权平台，转到初始化页面重新校验
                        runOnUiThread {
                            val intent = Intent(this, LoginInitActivity::class.java)
                            intent.putExtra("username", username)
                            intent.putExtra("password", findViewById<EditText>(R.id.et_password).text.toString())
                            intent.putExtra("platformIpList", Gson().toJson(appUserBO.platformIpList))
                            intent.putExtra("districtList", Gson().toJson(appUserBO.districtList))
                            intent.putExtra("verifyPassword", Gson().toJson(verifyPassword))
                            startActivity(intent)
                            finish()
                        }
                    }
                } else {
                    showToast("用户名或密码错误，请重新输入！", this)
                }
            } else if (httpResult.message == "您的会员已到期，请续费使用！") {
                // An expired membership still stores the company, the username and the typed
                // password, so the form is prefilled next time. The popup shows the member end
                // date as year, month and day, and its button opens ServiceRenewalActivity without
                // finishing this screen.
                val editor = getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).edit()
                editor.putString(GlobalConsts.company, Gson().toJson(httpResult.data?.company))
                editor.putString(GlobalConsts.username, findViewById<EditText>(R.id.et_username).text.toString())
                editor.putString(GlobalConsts.password, findViewById<EditText>(R.id.et_password).text.toString())
                editor.apply()
                val serviceRenewalAlertPopWin = ServiceRenewalAlertPopWin(this, "bottom")
                val string = "      您的会员服务于${MyDateUtils.formatTime(httpResult.data?.comMember?.memberEnd, "yyyy年MM月dd日")}已到期，请及时续费！"
                serviceRenewalAlertPopWin.hint.text = string
                serviceRenewalAlertPopWin.button.setOnClickListener {
                    serviceRenewalAlertPopWin.dismiss()
                    startActivity(Intent(this, ServiceRenewalActivity::class.java))
                }
                val parent = findViewById<CoordinatorLayout>(R.id.activity_login)
                // The popup is anchored at the bottom of the root CoordinatorLayout.
                serviceRenewalAlertPopWin.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
            } else if (httpResult.message != null) {
                httpResult.message?.let { showToast(it, this) }
            }
        } else if (data != null) {
            // Success: the loading dialog is closed here, and closed again before navigation
            // below, which has no further effect.
            LoadingUtils.closeMyDialog()

            // 获取 SharedPreferences 编辑器
            val editor = getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).edit()

            // 在登录成功后检查并清理缓存 - 如果是不同企业用户登录
            try {
                // The four outfall caches are cleared only when both the previously stored company
                // id and the new one are known and differ; a first login with no stored company
                // keeps them. Any error here is swallowed and does not stop the login.
                val cachedCompanyJson = getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
                    .getString(GlobalConsts.company, null)

                var cachedCompany: Company? = null
                try {
                    // Gson returns null for a missing entry, and a parse error is caught, so
                    // either case leaves cachedCompany null and skips the clearing.
                    cachedCompany = Gson().fromJson(cachedCompanyJson, Company::class.java)
                } catch (e: Exception) {
                }

                // 如果缓存的企业与当前登录用户企业不同，清理缓存
                val cachedCompanyId = cachedCompany?.id
                val currentCompanyId = data.company?.id
                if (cachedCompanyId != null && currentCompanyId != null && cachedCompanyId != currentCompanyId) {
                    // 清理缓存
                    OutfallDataCache.clearCache()  // 清理本地存储
                    OutfallRealTimeDataCacheUtils.clear()  // 清理内存缓存
                    OutfallNewestFromServer.clearAllRequestCache() // 清理最新数据缓存
                    OutfallHourFromServer.clearAllRequestCache()  // 清理小时数据缓存
                }
            } catch (e: Exception) {
                // 即使出现异常也不影响正常登录流程
            }

            // 登陆成功信息保存   - 保存到SharedPreferences
            editor.putString(GlobalConsts.appConfig, Gson().toJson(data.appConfig))
            // Every part of the login result is stored as JSON in the shared preferences file. The
            // username and the typed, unhashed password are stored as well, and initView prefills
            // these on the next start.
            editor.putString(GlobalConsts.platformIpList, Gson().toJson(data.platformIpList))
            editor.putString(GlobalConsts.company, Gson().toJson(data.company))
            editor.putString(GlobalConsts.companyUser, Gson().toJson(data.comUser))
            editor.putString(GlobalConsts.companyUserList, Gson().toJson(data.comUserList))  // 保存同账号用户列表
            editor.putString(GlobalConsts.companyMember, Gson().toJson(data.comMember))
            editor.putString(GlobalConsts.outfallPlatformArray, Gson().toJson(data.outfallPlatformArray))
            editor.putString(GlobalConsts.pollutantList, Gson().toJson(data.pollutantList))
            // 保存appUrlList到缓存文件中
            editor.putString(GlobalConsts.appUrlList, Gson().toJson(data.appUrlList))
            editor.putString(GlobalConsts.username, findViewById<EditText>(R.id.et_username).text.toString())
            editor.putString(GlobalConsts.password, findViewById<EditText>(R.id.et_password).text.toString())
            // 保存登录成功时的用户名
            val currentUsername = findViewById<EditText>(R.id.et_username).text.toString()
            val platformList = OutfallPlatformUtils.getPlatformList()
            if (currentUsername == "demo" && currentUsername =="youke") {
                editor.putString(GlobalConsts.loginSuccessUsername, null)
            } else {
                editor.putString(GlobalConsts.loginSuccessUsername, currentUsername)
            }
            // apply() writes to disk in the background, but later reads through SharedPreferences
            // in this process already see the new values.
            editor.apply()
            try {
                // The vault copy is what the restore button prefers; a failure here only leaves
                // the plain copy in preferences.
                PasswordVaultUtils.saveLastLoginPassword(findViewById<EditText>(R.id.et_password).text.toString())
            } catch (e: Exception) {
                // 忽略加密偏好异常，不影响正常登录流程
            }
            // 保存token到全局缓存
            TokenCache.setToken(data.comUser?.token)
            // 更新排放口小时数据和污染物数据检测异常时间频次
            data.sysConfig?.let {
                // The global exception-hour setting is replaced only when the server sends a
                // non-blank value; otherwise the earlier value stays.
                if (!it.exception_data_hour.isNullOrBlank()) {
                    GlobalConsts.exceptionDataHour = data.sysConfig!!.exception_data_hour!!
                }
            }

            // 保存排放口和污染物信息
            if (data.outfallList != null && data.outfallList?.isNotEmpty() == true) {
                // Outfalls are turned into local entries and saved. Pollutant settings are only
                // saved when the outfall list is non-empty, even if pollutants were sent.
                val outfallLocalList = OutfallLocalUtils.saveByOutfall(data.outfallList!!)
                OutfallUtils.save(outfallLocalList)
                // 保存污染物配置信息到本地存储
                if (data.outfallPollutantList != null && data.outfallPollutantList?.isNotEmpty() == true) {
                    for (outfall in data.outfallList!!) {
                        // The filtered list only feeds the trace log; both save calls below
                        // receive the outfall together with the full pollutant list.
                        val pollutants = data.outfallPollutantList!!.filter { it.outfallId == outfall.id }
                        // 打印接口下发的污染物到Stand-Trace日志
                        val pollutantsInfo = pollutants.joinToString(" | ") {
                            "pollutantId=${it.pollutantId}, min=${it.lowStandValue}, max=${it.standValue}, alarmMin=${it.lowWarnValue}, alarmMax=${it.warnValue}"
                        }
                        Log.d("Stand-Trace", "LoginActivity下发污染物配置 - outfallId=${outfall.id}, outfallName=${outfall.name}, data=$pollutantsInfo")
                        val msg = "Stand-Trace: LoginActivity下发污染物配置 - outfallId=${outfall.id}, outfallName=${outfall.name}, data=$pollutantsInfo"
                        println(msg)
                        // 保存到本地存储（OutfallPollutantLocalUtils）
                        OutfallPollutantLocalUtils.save(outfall, data.outfallPollutantList!!)
                        // 同时保存到内存缓存（OutfallPollutantUtils）
                        OutfallPollutantUtils.save(outfall, data.outfallPollutantList!!)
                    }
                }
            }
            // 更新app最后一次检测更新时间
            AppVesionCheckTimeUtils.saveTime()

            // 如果不是游客登录，进行跳转到主页面
            if (!isGuestLogin) {
                // Guest logins skip this block because navigateToLimitedMain has already opened
                // MainActivity and finished this activity.
                LoadingUtils.closeMyDialog()
                val it: Intent = Intent(this, MainActivity::class.java)
                startActivity(it)
                finish()
            }

            // 登录成功后在后台线程处理附加数据
            thread {
                // The app config is saved again on a worker thread after navigation has started;
                // it runs even though this activity is finishing.
                data.appConfig?.let { AppConfigUtils.save(it) }
            }
        } else {
            LoadingUtils.closeMyDialog()
            // Reached when the message and the data are both null.
            showToast("登录错误，请稍后再试！", this)
        }
    }

    /**
     * 检查电话状态权限是否被授予，并获取手机信息
     *
     * @param isLogin 是否为登录操作，默认值为 false
     * @return 如果权限已被授予，返回 true；否则返回 false
     */
    private fun mobilePermission(isLogin: Boolean = false): Boolean {
        // 初始化手机号码
        mobile = ""

        // 获取 SharedPreferences 对象
        val sharedPreferences = this.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        // 获取第一次运行应用程序的时间
        val firstRunAppTime = sharedPreferences.getString(GlobalConsts.firstRunAppTime, "")
        // 判断是否尚未记录首次运行时间
        if (firstRunAppTime == "") {
            // 如果尚未记录，将当前时间存储到 SharedPreferences 中
            val editor = this.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).edit()
            // With no first-run time recorded, the current time is stored and the caller may go on
            // without a prompt; mobile stays empty.
            editor.putString(GlobalConsts.firstRunAppTime, MyDateUtils.formatTime(Date()))
            editor.apply()
            return true
        } else {
            // 将保存的时间字符串转换为 Date 对象
            val time = MyDateUtils.parseTime(firstRunAppTime)
            // 检查时间对象是否为null
            if (time == null) {
                // A stored time that cannot be parsed also lets the caller go on without a prompt.
                return true
            }
            // 获取日历实例并设置时间
            val toDay = Calendar.getInstance()
            // Three-day grace: a first run on day D returns true until D+3. For example, recorded
            // at noon and checked two days later at noon, D+3 is still after now, so the result is
            // true; from D+3 on, the permission path below runs.
            toDay.time = time
            // 增加3天的时间
            toDay.add(Calendar.DAY_OF_MONTH, 3)
            // 获取当前时间的日历实例
            if (toDay.after(Calendar.getInstance())) {
                // 如果还未超过3天，直接返回true
                return true
            }
        }

        // 检查用户设置是否允许获取手机号
        if (getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).getBoolean(GlobalConsts.mobilePermission, true)) {
            // 初始化手机号码字符串
            mobile = ""
            // 根据安卓版本判断权限类型
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                // 对于安卓10及以下版本，检查 READ_PHONE_STATE 权限
                if (ContextCompat.checkSelfPermission(MyApplication.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // 如果没有权限，请求权限
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), 1)
                    // 如果是登录操作，记录登录标志
                    if (isLogin) {
                        // Records that login asked, so onRequestPermissionsResult can start login
                        // again once the user answers the prompt.
                        this.isLogin = true
                    }
                    // false tells login() to stop for now; the answer to the permission prompt
                    // continues the flow.
                    return false
                } else {
                    try {
                        // 如果权限已被授予，获取手机信息
                        if (tm == null) {
                            // The TelephonyManager is fetched once and kept in tm; reading
                            // line1Number can throw or give null, and both leave mobile empty.
                            tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                        }
                        // 尝试获取手机号码
                        mobile = tm?.line1Number ?: ""
                    } catch (e: Exception) {
                        // 捕获异常，避免程序崩溃
                        mobile = ""
                    }
                }
            } else {
                // 对于安卓11及以上版本，检查 READ_PHONE_NUMBERS 权限
                if (ContextCompat.checkSelfPermission(MyApplication.context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                    // 如果没有权限，请求权限
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_NUMBERS), 1)
                    // 如果是登录操作，记录登录标志
                    if (isLogin) {
                        // Same as the branch for older versions, but for READ_PHONE_NUMBERS, the
                        // permission checked here from Android 11 on.
                        this.isLogin = true
                    }
                    // Returns false so login() waits for the answer to the prompt, as in the
                    // branch above.
                    return false
                } else {
                    try {
                        // 如果权限已被授予，获取手机信息
                        if (tm == null) {
                            // Lazy TelephonyManager lookup as above; any error leaves mobile empty
                            // instead of stopping the login.
                            tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                        }
                        // 尝试获取手机号码
                        mobile = tm?.line1Number ?: ""
                    } catch (e: Exception) {
                        // 捕获异常，避免程序崩溃
                        mobile = ""
                    }
                }
            }
        }
        // Also reached when the stored mobilePermission setting is false after a refusal, so a
        // user who refused is never asked again and logs in with an empty mobile.
        return true
    }

    /**
     * 处理权限请求结果
     *
     * @param requestCode  请求代码
     * @param permissions  权限数组
     * @param grantResults 授权结果数组
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1 is the only request code this activity uses, for both phone permissions.
        if (requestCode == 1) {
            val editor = getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).edit()
            // grantResults can be empty when the request is interrupted; indexing it then throws,
            // and the catch stores the permission as refused, the same as a denial.
            try {
                // 检查权限是否被授予
                if (grantResults[0] != PackageManager.PERMISSION_DENIED) {
                    // 如果权限已被授予，获取手机信息
                    if (tm == null) {
                        tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                    }
                    // 尝试获取手机号码
                    mobile = tm?.line1Number ?: ""
                    // 存入用户设置
                    editor.putBoolean(GlobalConsts.mobilePermission, true)
                } else {
                    // 如果权限被拒绝，存入用户设置
                    editor.putBoolean(GlobalConsts.mobilePermission, false)
                }
            } catch (e: Exception) {
                // 捕获异常，避免程序崩溃
                mobile = ""
                // 如果获取手机信息失败，存入用户设置
                editor.putBoolean(GlobalConsts.mobilePermission, false)
            }
            // Stores the answer, so a refusal turns off later prompts in mobilePermission. Then,
            // if login() had been waiting on the prompt, it runs again with mobile filled or
            // empty.
            editor.apply()
            // 如果是登录操作，权限授予完成后再登录
            if (isLogin) {
                // 进行登录操作
                login()
            }
        }
    }

    /**
     * MD5 加密
     *
     * @param password 密码
     * @return 加密后的字符串
     */
    fun md5Encrypt(password: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            // toByteArray encodes as UTF-8, and each digest byte is printed as two lowercase hex
            // digits, a negative byte as its unsigned value (-1 gives ff), for 32 characters in
            // all.
            val hash = md.digest(password.toByteArray())
            return hash.joinToString("") { "%02x".format(it) }
        } catch (e: NoSuchAlgorithmException) {
            // Java platforms are required to provide MD5, so this wrapper is not expected to be
            // thrown.
            throw RuntimeException("MD5 algorithm not found", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a loading dialog that no callback has closed yet, for example when the user
        // leaves while a request is still running.
        LoadingUtils.closeMyDialog()
    }
}
