/*
 * Logs a company user into one of several environmental platforms and drives the dialogs that come
 * out of that login. platformLogin looks up the platform's configured address and current user and
 * short-circuits when the stored password is marked invalid. Otherwise it hands off to the
 * matching platform-specific login service and reacts to its result code by opening either the
 * password dialog or the platform-failure dialog. The password dialog saves a newly typed password
 * and calls platformLogin again on a background thread, restoring the old password if that fails.
 * Both dialogs live in shared fields that are cleared on dismiss, so at most one of each is open
 * at a time.
 */
package com.elrovia.ep.app.network.platform

import android.widget.EditText
import android.widget.TextView
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.gf.GfLoginService
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42LoginService
import com.elrovia.ep.app.network.platform.gf.gf42v1.Gf42V1LoginService
import com.elrovia.ep.app.network.platform.gf.gf50.Gf50LoginService
import com.elrovia.ep.app.network.platform.sjz.SJZLoginService
import com.elrovia.ep.app.network.platform.sulyg.SuLygLoginService
import com.elrovia.ep.app.network.platform.sx.sx60.Sx60LoginService
import com.elrovia.ep.app.network.platform.sx.sx60_v1.Sx60V1LoginService
import com.elrovia.ep.app.network.platform.sx.sx60_v2.Sx60V2LoginService
import com.elrovia.ep.app.network.platform.sx.sx60_v3.Sx60V3LoginService
import com.elrovia.ep.app.pojo.platform.LoginResult
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.app.util.HintPassExpireUtils
import com.elrovia.ep.app.util.LoadingUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.showToast
import java.util.Date
import kotlin.concurrent.thread

object PlatformLoginService {
    /**
     * Holds the password input dialog while it exists; its dismiss listener resets it to null, and
     * updatePlatformPasswordDialog only builds a new one when this is null.
     */
    private var inputDialog: AlertDialog? = null// 输入框弹窗
    val showPwsDialog: Boolean
        get() {
            // True only when the input dialog exists and is currently showing; a null or hidden
            // dialog both give false.
            return !(inputDialog == null || inputDialog != null && !inputDialog!!.isShowing)
        }

    /**
     * Shared by both dialogs: while this failure dialog is showing, the password dialog is not
     * opened, and it is reset to null on dismiss so the next failure rebuilds it with that call's
     * platform text.
     */
    var platformFailureDialog: AlertDialog? = null // 平台故障弹窗
    /**
     * Set by the failure dialog's neutral button and cleared only by resetPlatformFailureRemind;
     * while true, showPlatformFailureDialog returns without showing anything.
     */
    var isPlatformFailureRemindDisabled = false // 用户是否选择本次登录不再提醒的状态

    /**
     * 登录
     */
    fun platformLogin(platform: String, activity: MainActivity? = null,newPass:Boolean = false): LoginResult {
        // Returned unchanged when the platform has no configured address or no current user, or
        // when the platform value matches none of the dispatch branches below.
        var loginResult = LoginResult()

        // 获取该平台配置的链接和IP
        val platformIpEntity = PlatformIpUtils.getPlatformIp(platform)
        if (platformIpEntity == null) {
            return loginResult
        }

        // 查询账号平台下的当前用户
        val companyUserEntity = LoginUserUtils.getUserByPlatform(platform)
        if (companyUserEntity == null) {
            return loginResult
        }

        // 国发平台异常提示
        if (activity != null && !loginResult.success && loginResult.code == LoginCodeEnum.PlatformFailure.value &&
            !isPlatformFailureRemindDisabled) {
            showPlatformFailureDialog(
                activity,
                "国发42"
            ) // 本地弹窗，非轮询
        }

        // 本地弹窗，非轮询-61
        if (activity != null && !loginResult.success && loginResult.code == LoginCodeEnum.PlatformFailurf.value &&
            !isPlatformFailureRemindDisabled) {
            showPlatformFailureDialog(
                activity,
                "61"
            )
        }

        // 平台密码已失效
        if (companyUserEntity.rightPass == 0) {
            loginResult.success = false
            loginResult.code = LoginCodeEnum.PassExpire.value
            val message: String
            // Picks a platform-specific expired-password message, e.g. GF50 gives the 5.0 text,
            // while sx60, sx60_v1 and sx60_v2 share one text; any other platform falls back to a
            // failure text that embeds the raw platform value.
            if (platformIpEntity.platform == PlatformTypeEnum.gf42_v0.value) {
                message = "您提供的国发4.2环保平台密码已失效！"
            } else if (platformIpEntity.platform == PlatformTypeEnum.gf42.value) {
                message = "您提供的国发4.2环保平台密码已失效！"
            } else if (platformIpEntity.platform == PlatformTypeEnum.GF42_V1.value) {
                message = "您提供的国发4.2环保平台密码已失效！"
            } else if (platformIpEntity.platform == PlatformTypeEnum.GF50.value) {
                message = "您提供的国发5.0环保平台密码已失效！"
            } else if (platformIpEntity.platform == PlatformTypeEnum.GF.value) {
                message = "您提供的国发(垃圾焚烧厂)环保平台密码已失效！"
            } else if (platformIpEntity.platform == PlatformTypeEnum.sx60.value || platformIpEntity.platform == PlatformTypeEnum.sx60_v1.value
                || platformIpEntity.platform == PlatformTypeEnum.sx60_v2.value
            ) {
                message = "您提供的6.0环保平台密码已失效！"
            } else if (platformIpEntity.platform == PlatformTypeEnum.sx60_v3.value) {
                message = "您提供的三.0环保平台密码已失效！"
            } else if (platformIpEntity.platform == PlatformTypeEnum.sjzwry.value) {
                message = "您提供的石家庄环保平台密码已失效！"
            } else {
                message = "${platformIpEntity.platform}+平台故障！"
            }

            loginResult.message = message

            // Comparing against the fallback text tells whether the platform matched none of the
            // known branches above; only known platforms reach the password dialog.
            if (loginResult.message.equals("${platformIpEntity.platform}+平台故障！")) {
                if (platformIpEntity.platform == "sx60v3") {
                    // 平台故障，不弹窗
                }

            } else {
                if (activity != null) {
                    // The password prompt is skipped while a platform-failure dialog is on screen,
                    // so the two dialogs never stack.
                    if (platformFailureDialog == null || platformFailureDialog != null && !platformFailureDialog!!.isShowing) {
                        updatePlatformPasswordDialog(activity, platform)
                    }
                }
            }

            return loginResult
        }

        // 国发
        if (platformIpEntity.platform == PlatformTypeEnum.gf42_v0.value) { // 版本1
            // gf42_v0 and gf42 both use Gf42LoginService; newPass is passed through to every
            // platform service unchanged.
            loginResult = Gf42LoginService.login(companyUserEntity, platformIpEntity,newPass)
        }
        if (platformIpEntity.platform == PlatformTypeEnum.gf42.value) { // 版本1
            loginResult = Gf42LoginService.login(companyUserEntity, platformIpEntity,newPass)
        }
        if (platformIpEntity.platform == PlatformTypeEnum.GF42_V1.value) { // 版本2
            loginResult = Gf42V1LoginService.login(companyUserEntity, platformIpEntity,newPass)
        }
        if (platformIpEntity.platform ==PlatformTypeEnum.GF50.value) {
            loginResult = Gf50LoginService.login(companyUserEntity, platformIpEntity,newPass)
        }
        if (platformIpEntity.platform == PlatformTypeEnum.GF.value) {
            loginResult = GfLoginService.login(companyUserEntity, platformIpEntity,newPass)
        }

        // 山西60
        if (platformIpEntity.platform == PlatformTypeEnum.sx60.value) {
            loginResult = Sx60LoginService.login(companyUserEntity, platformIpEntity,newPass)
        }
        if (platformIpEntity.platform == PlatformTypeEnum.sx60_v1.value) {
            loginResult = Sx60V1LoginService.login(companyUserEntity, platformIpEntity,newPass)
        }
        if (platformIpEntity.platform == PlatformTypeEnum.sx60_v2.value) {
            loginResult = Sx60V2LoginService.login(companyUserEntity, platformIpEntity,newPass)
        }
        if (platformIpEntity.platform == PlatformTypeEnum.sx60_v3.value) {
            loginResult = Sx60V3LoginService.login(companyUserEntity, platformIpEntity,newPass)
        }

        // lyg平台
        if (platformIpEntity.platform == PlatformTypeEnum.lyg.value) {
            loginResult = SuLygLoginService.login(companyUserEntity, platformIpEntity,newPass)
        }

        // 石家庄环保平台
        if (platformIpEntity.platform == PlatformTypeEnum.sjzwry.value) {
            loginResult = SJZLoginService.login(companyUserEntity, platformIpEntity,newPass)
        }

        // A platform service can itself report PassExpire, e.g. when the server rejects the saved
        // password, and that also opens the password prompt when an activity is given.
        if (activity != null && !loginResult.success && loginResult.code == LoginCodeEnum.PassExpire.value) {
            updatePlatformPasswordDialog(activity, platform)
        }

        // 国发平台异常提示
        if (activity != null && !loginResult.success && loginResult.code == LoginCodeEnum.PlatformFailure.value
        ) {
            // Failure codes from the platform call open the failure dialog labelled with a fixed
            // platform name; showPlatformFailureDialog checks the "do not remind" flag itself.
            showPlatformFailureDialog(
                activity,
                "国发42"
            )
        }

        // 61
        if (activity != null && !loginResult.success && loginResult.code == LoginCodeEnum.PlatformFailurf.value
        ) {
            showPlatformFailureDialog(
                activity,
                "61"
            )
        }


        return loginResult
    }


    /**
     * 平台故障提示框
     */
    fun showPlatformFailureDialog(
        activity: MainActivity,
        platform: String // 平台类型
    ) {
        // Checked on the calling thread before posting to the UI thread, so repeated failures
        // while the dialog is up, or after the user opted out, post nothing.
        if (platformFailureDialog != null && platformFailureDialog!!.isShowing
            || isPlatformFailureRemindDisabled
        ) return

        activity.runOnUiThread {
            // A dialog created earlier and not yet dismissed is reused instead of being rebuilt.
            if (platformFailureDialog == null) {
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setTitle("平台故障")
                builder.setMessage("检测到当前${platform}平台故障,请耐心等待${platform}官方人员进行恢复！")
                builder.setPositiveButton("确定") { dialog, which ->
                    // 确定按钮
                    dialog.dismiss()
                }
                // Turns off further failure dialogs until resetPlatformFailureRemind is called.
                builder.setNeutralButton("此次登录不再提醒") { dialog, which ->
                    isPlatformFailureRemindDisabled = true
                    dialog.dismiss()
                }
                // Not cancelable, so the dialog can only be closed through one of its two buttons.
                builder.setCancelable(false)
                platformFailureDialog = builder.create()
            }

            if (platformFailureDialog != null) {
                platformFailureDialog!!.show()
            }

            if (platformFailureDialog != null) {
                // Clearing the field on dismiss lets the early-return check above and the password
                // dialog see that no failure dialog is open.
                platformFailureDialog!!.setOnDismissListener { platformFailureDialog = null }
            }

        }

    }

    /**
     * alertdialog 输入框弹窗
     * 公司用户名
     * 密码
     */
    fun updatePlatformPasswordDialog(
        activity: MainActivity,
        platform: String,
        isShowNeutralButton: Boolean = true
    ) {
        // Does nothing while the failure dialog is showing, matching the check in platformLogin.
        if (platformFailureDialog != null && platformFailureDialog!!.isShowing) return

        val platformIpEntity = PlatformIpUtils.getPlatformIp(platform) // 获取该平台配置的链接和IP
        val companyUserEntity = LoginUserUtils.getUserByPlatform(platform) // 查询账号平台下的当前用户

        activity.runOnUiThread {

            // Requires no existing input dialog and both a platform config and a user; otherwise
            // the call has no visible effect.
            if (inputDialog == null && platformIpEntity != null && companyUserEntity != null) {

                // 今日已选择不再提示
                if (isShowNeutralButton && HintPassExpireUtils.check()) {
                    return@runOnUiThread
                }

                // Captured by the click listener and the worker thread; it is true only while
                // platformLogin runs, and taps during that time return early.
                var isRequest = false

                val layoutInflater = LayoutInflater.from(MyApplication.context)
                val view = layoutInflater.inflate(
                    R.layout.alertdialog_edittext,
                    null
                )
                val tvUsername = view.findViewById<TextView>(R.id.tv_a_e_username)//用户名
                tvUsername.text = "用户名：${companyUserEntity.username}"

                val etValue = view.findViewById<EditText>(R.id.et_a_e_editText)//密码
                //提示文字
                val tvHint = view.findViewById<TextView>(R.id.tv_a_e_hint)

                // Uses contains, so any platform value that includes the gf42 value gets the
                // recovery hint; every other platform hides the hint view.
                if (platformIpEntity.platform.contains(PlatformTypeEnum.gf42.value)) {
                    tvHint.text = "如果忘记密码，请前往国发4.2平台，使用手机验证码登录，然后修改密码，再回到APP进行验证！"
                } else {
                    tvHint.visibility = View.GONE
                }

                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setTitle("系统验证")

                builder.setMessage(
                    "系统检测到您的环保${
                        CompanyUserUtils.updateHint(platform)
                    }平台密码已修改，请输入新的环保${
                        CompanyUserUtils.updateHint(
                            platform
                        )
                    }平台密码进行身份验证："
                )

                builder.setView(view)
                if (isShowNeutralButton) {
                    // Buttons are created with null listeners and then given listeners directly on
                    // the Button after show(), so clicking OK runs validation without dismissing
                    // the dialog automatically.
                    builder.setNeutralButton("今日不再提示", null)
                }
                builder.setNegativeButton("关闭", null)
                builder.setPositiveButton("确定", null)
                inputDialog = builder.create()
                // getButton only returns the buttons once the dialog has been shown, so show()
                // must come before the listener setup below.
                if (inputDialog != null) inputDialog!!.show()
                if (inputDialog != null) inputDialog!!.setCanceledOnTouchOutside(false)

                if (isShowNeutralButton) {
                    val npbButton = inputDialog?.getButton(AlertDialog.BUTTON_NEUTRAL)
                    if (npbButton != null) {
                        npbButton.setOnClickListener { // 可手动关闭当前dialog
                            // 保存密码修改当前时间以屏蔽弹窗
                            HintPassExpireUtils.save(Date())

                            if (inputDialog != null) inputDialog!!.dismiss()
                        }
                    }
                }

                val npButton = inputDialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                if (npButton != null) {
                    npButton.setOnClickListener { // 可手动关闭当前dialog
                        val value: String = etValue?.text.toString()
                        // An empty field only shows a toast; the dialog stays open and nothing is
                        // saved.
                        if (value.isEmpty()) {
                            showToast(
                                "环保${
                                    CompanyUserUtils.updateHint(platform)
                                }平台密码不能为空！", MyApplication.context
                            )
                        } else {
                            if (isRequest) {
                                return@setOnClickListener
                            }

                            // Kept so the previous password can be put back if verification fails.
                            val oldPass = companyUserEntity.password
                            companyUserEntity.password = etValue?.text.toString()
                            // Setting rightPass to 1 before the retry keeps platformLogin out of
                            // its early expired-password branch, so the new password actually
                            // reaches the platform service.
                            companyUserEntity.rightPass = 1
                            LoginUserUtils.save(companyUserEntity)

                            // 对该账号平台下的当前用户进行登录
                            thread {

                                activity.runOnUiThread {
                                    // The loading dialog must be shown on the UI thread because
                                    // this code runs on the worker thread.
                                    LoadingUtils.showMyDialog(activity)
                                }
                                isRequest = true
                                // This call can report PassExpire again and call
                                // updatePlatformPasswordDialog, but that call builds nothing
                                // because inputDialog is still set.
                                val loginResult = platformLogin(platform, activity,true)
                                isRequest = false

                                activity.runOnUiThread {
                                    LoadingUtils.closeMyDialog()

                                }
                                // Success needs both the success flag and the Success code;
                                // anything else counts as a failed verification.
                                if (loginResult.success && loginResult.code == LoginCodeEnum.Success.value) {
                                    // 登录成功
                                    activity.updatePlatformPass(companyUserEntity)
                                    // Dismissing fires the dismiss listener, which clears
                                    // inputDialog so a later expiry can open a fresh prompt.
                                    if (inputDialog != null) inputDialog!!.dismiss()

                                    showToast(
                                        "密码验证成功！",
                                        MyApplication.context
                                    )
                                } else {
                                    // 验证失败，恢复原密码
                                    companyUserEntity.rightPass = 0
                                    companyUserEntity.password = oldPass
                                    LoginUserUtils.save(companyUserEntity)

                                    // Shows the platform's own message when present, otherwise a
                                    // generic wrong-password text; the dialog stays open for
                                    // another try.
                                    showToast(
                                        loginResult.message ?: "密码错误！",
                                        MyApplication.context
                                    )

                                }
                            }

                        }
                    }
                }


                if (inputDialog != null) {
                    // Resetting the field on any dismissal (OK, Close or the daily opt-out) allows
                    // the next call to create a new dialog.
                    inputDialog!!.setOnDismissListener { inputDialog = null }
                }
            }
        }




    }


    /**
     * 重置平台故障不再提醒的状态
     */
    fun resetPlatformFailureRemind() {
        // Re-enables failure dialogs that were turned off by the "do not remind this login"
        // button.
        isPlatformFailureRemindDisabled = false
    }


}
