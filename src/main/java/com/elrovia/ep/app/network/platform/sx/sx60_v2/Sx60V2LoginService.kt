/*
 * Forwards every V2 login unchanged to Sx60LoginService, so cookie saving, the single
 * password-renewal retry and the result codes match the 6.0 login exactly.
 */
package com.elrovia.ep.app.network.platform.sx.sx60_v2

import com.elrovia.ep.app.network.platform.sx.sx60.Sx60LoginService
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.platform.LoginResult

/**
 * 山西6.0(V2)平台登录服务：与 6.0 平台相同的登录方式。
 */
object Sx60V2LoginService {
    fun login(loginUser: CompanyUser, platformIp: PlatformIp, newPass: Boolean = false, isSaveLoginUser: Boolean = true): LoginResult =
        Sx60LoginService.login(loginUser, platformIp, newPass, isSaveLoginUser)
}
