/*
 * Login for this platform delegates to Gf42LoginService with the same arguments and its default
 * password handling, so any change to the 4.2 login changes this one too.
 */
package com.elrovia.ep.app.network.platform.gf.gf

import com.elrovia.ep.app.network.platform.gf.gf42.Gf42LoginService
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.platform.LoginResult

/**
 * 国发(垃圾焚烧厂)系统登录服务：同为国发 amOnline 平台，登录方式与国发4.2相同。
 */
object GfLoginService {
    fun login(loginUser: CompanyUser, platformIp: PlatformIp, newPass: Boolean = false, isSaveLoginUser: Boolean = true): LoginResult =
        Gf42LoginService.login(loginUser, platformIp, newPass, isSaveLoginUser)
}
