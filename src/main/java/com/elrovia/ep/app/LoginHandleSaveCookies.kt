/*
 * Callback that saves the user's cookie list, using an empty list when it is null, and then calls
 * Sx60Common.isTimeout().
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.network.platform.sx.Sx60Common
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.util.PlatformCookieUtils

class LoginHandleSaveCookies(private val appUserBO: AppUserBO) : () -> Unit {
    override fun invoke() {
        PlatformCookieUtils.save(appUserBO.cookieList ?: ArrayList())
        Sx60Common.isTimeout()
    }
}
