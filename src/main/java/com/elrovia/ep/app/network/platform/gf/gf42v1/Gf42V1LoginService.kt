/*
 * Login runs through Gf42LoginService with every argument forwarded and
 * JsUtilsGf42V1.encryptPassword supplied as the password encoder, the only difference from the
 * plain 4.2 login. Gf50LoginService calls this in turn.
 */
package com.elrovia.ep.app.network.platform.gf.gf42v1

import com.elrovia.ep.app.network.platform.gf.gf42.Gf42LoginService
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.platform.LoginResult
import com.elrovia.ep.app.util.JsUtilsGf42V1

/**
 * 国发4.2(V1)系统登录服务：与国发4.2相同的登录接口，密码用 V1 平台的加密脚本加密。
 */
object Gf42V1LoginService {
    fun login(loginUser: CompanyUser, platformIp: PlatformIp, newPass: Boolean = false, isSaveLoginUser: Boolean = true): LoginResult =
        Gf42LoginService.login(loginUser, platformIp, newPass, isSaveLoginUser, JsUtilsGf42V1::encryptPassword)
}
