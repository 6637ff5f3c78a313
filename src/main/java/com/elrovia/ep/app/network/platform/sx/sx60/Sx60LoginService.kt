/*
 * Logs a user into a 6.0 platform with one form POST and maps the plain-text reply code to a
 * LoginResult. On success the Set-Cookie headers are folded into one cookie string and saved under
 * the platform and the user's district. With isSaveLoginUser, the user's rightPass becomes 1 on
 * success or 0 on a wrong password, and the user is saved. A wrong password leads to at most one
 * retry with a password obtained from PlatformPassUtils.
 */
package com.elrovia.ep.app.network.platform.sx.sx60

import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.pojo.dto.ExpirePassDTO
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.platform.LoginResult
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformPassUtils

/**
 * 山西6.0系列平台登录服务（sx60、sx60_v1、sx60_v2、sx60_v3 共用），Cookie 按登录的平台保存。
 * 平台以纯文本代码应答：0 成功，-1 用户不存在，-2 密码错误，-3 密码过于简单，-4 密码超过30天期限，-5 首次登录。
 */
object Sx60LoginService {

    /**
     * newPass is true when the password has already been renewed once; it blocks a second renewal.
     */
    fun login(loginUser: CompanyUser, platformIp: PlatformIp, newPass: Boolean = false, isSaveLoginUser: Boolean = true): LoginResult {
        val loginResult = LoginResult()
        try {
            val headers = mapOf(
                "Content-Type" to "application/x-www-form-urlencoded; charset=UTF-8",
                "X-Requested-With" to "XMLHttpRequest",
                "Referer" to "${platformIp.url}/Login.aspx",
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            )
            val params = mapOf("username" to loginUser.username, "password" to loginUser.password)
            val response = OKHttpUtils.buildPostFormRequest("${platformIp.url}/ajax/sys/Login.ashx?Method=Login", headers, params).execute()
            // trim lets a reply such as "0" followed by a line break still match; an empty or
            // missing body falls to the else branch.
            val code = response.body()?.string()?.trim().orEmpty()
            when (code) {
                "0" -> {
                    // Same folding as in Sx60Common: only the name=value part of each header is
                    // kept, joined with "; ".
                    val cookie = response.headers("Set-Cookie").joinToString("; ") { it.substringBefore(';') }
                    // The district comes from the user here, not from platformIp.
                    PlatformCookieUtils.save(platformIp.platform, loginUser.districtId, cookie)
                    if (isSaveLoginUser) {
                        loginUser.rightPass = 1
                        LoginUserUtils.save(loginUser)
                    }
                    loginResult.success = true
                    loginResult.code = LoginCodeEnum.Success.value
                    loginResult.message = null
                }
                "-1" -> {
                    loginResult.code = LoginCodeEnum.SxUserNotExist.value
                    loginResult.message = LoginCodeEnum.SxUserNotExist.label
                }
                "-2" -> {
                    if (isSaveLoginUser) {
                        loginUser.rightPass = 0
                        LoginUserUtils.save(loginUser)
                    }
                    // The retry passes newPass as true, so a second wrong-password reply ends in
                    // SxPassError instead of another renewal.
                    if (!newPass) {
                        // 尝试取得平台的新密码后重新登录
                        val renewed = PlatformPassUtils.setExpirePass(ExpirePassDTO(loginUser.id, loginUser.password))
                        if (renewed != null) {
                            // The renewed password is written to the user object even when
                            // isSaveLoginUser is false; only the saving is skipped.
                            loginUser.password = renewed
                            return login(loginUser, platformIp, true, isSaveLoginUser)
                        }
                    }
                    loginResult.code = LoginCodeEnum.SxPassError.value
                    loginResult.message = LoginCodeEnum.SxPassError.label
                }
                "-3" -> {
                    loginResult.code = LoginCodeEnum.SxPassSimple.value
                    loginResult.message = LoginCodeEnum.SxPassSimple.label
                }
                "-4" -> {
                    loginResult.code = LoginCodeEnum.SxPassOutTime.value
                    loginResult.message = LoginCodeEnum.SxPassOutTime.label
                }
                "-5" -> {
                    loginResult.code = LoginCodeEnum.SxFirstLogin.value
                    loginResult.message = LoginCodeEnum.SxFirstLogin.label
                }
                else -> {
                    // Any other reply, such as an HTML error page, ends here with the generic
                    // error.
                    loginResult.code = LoginCodeEnum.Error.value
                    loginResult.message = "登录错误！"
                }
            }
        } catch (e: Exception) {
            // Network errors and exceptions from saving both collapse into the same generic error.
            loginResult.code = LoginCodeEnum.Error.value
            loginResult.message = "登录错误！"
        }
        return loginResult
    }
}
