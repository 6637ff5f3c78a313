/*
 * Saves the user's cookie list, or an empty list when it is null, then runs one timeout check; any
 * exception from either step is swallowed.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.network.platform.sx.Sx60Common
import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.util.PlatformCookieUtils

private class CookieSaveTask(val appUserBO: AppUserBO) : () -> Unit {

    override fun invoke() {
        try {
            PlatformCookieUtils.save(appUserBO.cookieList ?: ArrayList())
            //保存cookie后立刻检测一次是否超时
            Sx60Common.isTimeout()
        } catch (_: Exception) {
        }
    }

}
