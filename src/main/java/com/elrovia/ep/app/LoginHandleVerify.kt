/*
 * Callback that checks a password against the user's platform IP list and then, on the UI thread,
 * either logs in or shows an error toast.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.network.platform.PlatformVerifyPasswordService
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.platform.VerifyPassword
import com.elrovia.ep.app.util.showToast

class LoginHandleVerify(
    private val password: VerifyPassword,
    private val userData: AppUserBO,
    private val activity: LoginActivity
) :
    () -> Unit {
    override fun invoke() {
        val verify = PlatformVerifyPasswordService.verifyPassword(
            password,
            userData.platformIpList!!
        )
        val activity = activity
        // The check runs on whichever thread calls invoke, and only the UI reaction is posted to
        // the main thread.
        activity.runOnUiThread {
            if (verify) {
                activity.login()
            } else {
                "用户名或密码错误，请重新输入！".showToast(activity)
            }
        }
    }
}
