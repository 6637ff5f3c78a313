/*
 * Login forwards every argument unchanged to Gf42V1LoginService, so the 5.0 platform gets the 4.2
 * login request with V1 password encryption.
 */
package com.elrovia.ep.app.network.platform.gf.gf50

import com.elrovia.ep.app.network.platform.gf.gf42v1.Gf42V1LoginService
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.platform.LoginResult

/**
 * 国发5.0系统登录服务：5.0 平台沿用 4.2(V1) 的登录方式（Cookie 查不到时也回退到 V1 的 Cookie）。
 */
object Gf50LoginService {
    fun login(loginUser: CompanyUser, platformIp: PlatformIp, newPass: Boolean = false, isSaveLoginUser: Boolean = true): LoginResult =
        Gf42V1LoginService.login(loginUser, platformIp, newPass, isSaveLoginUser)
}
