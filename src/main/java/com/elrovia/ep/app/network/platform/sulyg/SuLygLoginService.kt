/*
 * Token login shared by this platform and SJZLoginService. tokenLogin posts the account as JSON
 * and lets a caller-supplied reader pick the token out of the reply. It saves the token through
 * PlatformCookieUtils under the platform type and district, and records on the stored login user
 * whether the password was right. login supplies the reader for this platform's reply shape.
 */
package com.elrovia.ep.app.network.platform.sulyg

import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.platform.LoginResult
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import org.json.JSONObject

/**
 * 连云港平台登录服务：POST sys/login 取得 token，token 作为该平台的 Cookie 保存（请求时放在 X-Access-Token 头中）。
 */
object SuLygLoginService {
    fun login(loginUser: CompanyUser, platformIp: PlatformIp, newPass: Boolean = false, isSaveLoginUser: Boolean = true): LoginResult {
        return tokenLogin(loginUser, platformIp, "${platformIp.url}/sys/login", isSaveLoginUser) { json ->
            if (json.optBoolean("success")) json.optJSONObject("result")?.optString("token") else null
        }
    }

    /**
     * 以 JSON 账号密码登录，token 由 readToken 从应答中取出；取不到 token 时按账号或密码错误处理。
     */
    internal fun tokenLogin(
        loginUser: CompanyUser, platformIp: PlatformIp, url: String, isSaveLoginUser: Boolean,
        readToken: (JSONObject) -> String?
    ): LoginResult {
        val loginResult = LoginResult()
        try {
            val body = OKHttpUtils.buildPostJsonRequest(
                url, mapOf("Content-Type" to "application/json;charset=UTF-8"),
                mapOf("username" to loginUser.username, "password" to loginUser.password)
            ).execute().use { it.body()?.string().orEmpty() }
            // A reply that is not JSON throws here and is reported as a general login error, not
            // as a wrong password.
            val token = readToken(JSONObject(body))
            // A blank token counts as missing, so optString's empty-string default for an absent
            // key also ends up as a wrong account or password.
            if (!token.isNullOrBlank()) {
                PlatformCookieUtils.save(platformIp.platform, loginUser.districtId, token)
                if (isSaveLoginUser) {
                    // rightPass is 1 after a good login and 0 after a rejected one; an exception
                    // leaves the stored user unchanged.
                    loginUser.rightPass = 1
                    LoginUserUtils.save(loginUser)
                }
                loginResult.success = true
                loginResult.code = LoginCodeEnum.Success.value
                loginResult.message = null
            } else {
                if (isSaveLoginUser) {
                    loginUser.rightPass = 0
                    LoginUserUtils.save(loginUser)
                }
                loginResult.code = LoginCodeEnum.LygUserOrPassError.value
                loginResult.message = LoginCodeEnum.LygUserOrPassError.label
            }
        } catch (e: Exception) {
            loginResult.code = LoginCodeEnum.Error.value
            loginResult.message = "登录错误！"
        }
        return loginResult
    }
}
