/*
 * Login reuses SuLygLoginService.tokenLogin with this platform's api/login URL. The token reader
 * accepts a reply only when code is 200 and takes data.token, so any other code or a missing token
 * counts as a wrong account or password.
 */
package com.elrovia.ep.app.network.platform.sjz

import com.elrovia.ep.app.network.platform.sulyg.SuLygLoginService
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.platform.LoginResult

/**
 * 石家庄污染源平台登录服务：POST api/login 取得 token（应答 data.token），token 作为该平台的 Cookie 保存，
 * 查询时放在 Authorization 头中。
 */
object SJZLoginService {
    fun login(loginUser: CompanyUser, platformIp: PlatformIp, newPass: Boolean = false, isSaveLoginUser: Boolean = true): LoginResult =
        SuLygLoginService.tokenLogin(loginUser, platformIp, "${platformIp.url}/api/login", isSaveLoginUser) { json ->
            if (json.optInt("code") == 200) json.optJSONObject("data")?.optString("token") else null
        }
}
