/*
 * Logs a company user into the 4.2 platform by posting a form to a Spring Security check endpoint,
 * and turns the JSON reply into a LoginResult. On success it collects the session cookies from
 * Set-Cookie and stores them through PlatformCookieUtils, optionally saving the user as having a
 * correct password. On a 403 with the wrong-credential message, it may ask PlatformPassUtils for a
 * replacement password and retry by calling itself. The same encrypt function hashes both the
 * password and the secretKey.
 */
package com.elrovia.ep.app.network.platform.gf.gf42

import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.pojo.dto.ExpirePassDTO
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.platform.LoginResult
import com.elrovia.ep.app.util.JsUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformPassUtils
import java.util.Date
import java.util.HashMap
import org.json.JSONObject

/**
 * 国发4.2系统登录服务
 */
object Gf42LoginService  {

    /**
     * 根据用户输入返回登录信息
     * @param newPass Boolean: 提交的密码是否是新密码（用于检验密码是否正确）
     * @param isSaveLoginUser Boolean: 是否保存用户信息,默认保存
     * @param loginUser CompanyUser: 用户信息
     * @param platformIp PlatformIp: 平台线路
     * @param encrypt 密码加密方式（4.2 V1 与 5.0 平台用 V1 的加密脚本）
     * @return LoginResult: 登录结果
     */
    fun login (loginUser: CompanyUser, platformIp: PlatformIp, newPass: Boolean = false, isSaveLoginUser: Boolean = true,
               encrypt: (String) -> String = JsUtils::encryptPassword): LoginResult {
        // This default result is returned untouched whenever no branch fills it in: an empty body,
        // a success reply without Set-Cookie headers, or a 403 with a blank or missing msg.
        val loginResult = LoginResult()

        // The catch also covers a non-JSON body, since the JSONObject constructor throws on it,
        // and a non-numeric code in getInt.
        try {
            //请求路由
            val path = "${platformIp.url}/amOnline/app/j_spring_security_check"

            //请求头
            val headers = HashMap<String, Any>()
            headers["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
            headers["X-Requested-With"] = "XMLHttpRequest"
            //模仿chrome浏览器User-Agent
            headers["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.81 Safari/537.36"
            headers["Referer"] = "${platformIp.url}/amOnline/zdjk-company-base/login"

            //请求body
            //生成时间戳
            val v = Date().time
            val params = HashMap<String, Any>()
            params["j_username"] = loginUser.username
            params["j_password"] = encrypt(loginUser.password)
            params["j_logintype"] = "front_user"
            params["j_verifycode"] = "undefined"
            params["time"] = v
            // time and secretKey both come from the same v, so the two fields are tied to one
            // reading of the clock.
            params["secretKey"] = encrypt(v.toString() + loginUser.username)

            //发送请求
            val response = OKHttpUtils.buildPostFormRequest(path, headers, params).execute()

            // A null body is treated as empty and returns the default result without parsing.
            val dataStr = response.body()?.string() ?: ""
            if (dataStr.isEmpty()) {
                return loginResult
            }

            val resultJson = JSONObject(dataStr)
            // Success needs both the substring "success" anywhere in the raw text and a numeric
            // code of 200.
            if (dataStr.contains("success") && resultJson.has("code") && resultJson.getInt("code") == 200) {

                val cookies = response.headers("set-cookie")
                if (cookies.isNotEmpty()) {
                    var cookie = ""
                    var jointCookie = ""
                    // If several Set-Cookie values match a name, the last one wins. A cookie that
                    // is absent stays empty in the joined token.
                    for (value in cookies) {
                        if (value.contains("JSESSIONID")) {
                            cookie = value
                        }

                        if (value.contains("jointframe.cluster.sessionid")) {
                            jointCookie = value
                        }
                    }

                    val token = "$cookie; $jointCookie"
                    if (token.isNotBlank()) {
                        //保存登录cookie
                        PlatformCookieUtils.save(platformIp.platform, loginUser.districtId, token)
                        // The password is marked correct (rightPass 1) and persisted only when the
                        // caller asked to save the user.
                        if (isSaveLoginUser) {
                            //保存用户账号密码
                            loginUser.rightPass = 1
                            LoginUserUtils.save(loginUser)
                        }
                        //更新登录cookie
                        PlatformCookieUtils.updateCookie(platformIp.platform, loginUser.districtId, token, "0")

                        //返回成功
                        loginResult.success = true
                        loginResult.code = LoginCodeEnum.Success.value
                        loginResult.message = null
                    }
                }
            } else {
                // getString accepts the code whether the server sent it as a number or a string.
                if (resultJson.has("code") && resultJson.getString("code") == "403") {
                    var msg = ""
                    if (resultJson.has("msg")) {
                        msg = resultJson.getString("msg")
                    }
                    if (msg.isNotBlank()) {
                        // Only an exact match of this message triggers the wrong-password
                        // handling. Other 403 messages are either lock messages or passed through
                        // as generic errors.
                        if (msg == "认证失败，帐号或密码错误。") {
                            if (isSaveLoginUser) {
                                loginUser.rightPass = 0
                                //保存用户账号密码
                                LoginUserUtils.save(loginUser)
                            }
                            // When the caller says this is a freshly entered password, no
                            // replacement is attempted and a lock warning is returned instead.
                            if (newPass) {
                                loginResult.code = LoginCodeEnum.GfPassError.value
                                loginResult.message = "密码错误，连续输入错误，帐号将会被锁定！"
                            } else {
                                //尝试请求更新平台密码
                                val newPass = PlatformPassUtils.setExpirePass(ExpirePassDTO(loginUser.id, loginUser.password))
                                if (newPass != null) {
                                    //重新尝试自主更新本地密码登录
                                    loginUser.password = newPass
                                    // The retry keeps encrypt but uses the default flags (newPass
                                    // false, isSaveLoginUser true), whatever the caller passed.
                                    // Its result is returned directly.
                                    return login(loginUser, platformIp, encrypt = encrypt)
                                }

                                loginResult.code = LoginCodeEnum.PassExpire.value
                                loginResult.message = "您提供的国发4.2环保平台密码已失效！"
                            }

                        } else if (msg.contains("您的帐号已被锁定")) {
                            loginResult.code = LoginCodeEnum.GfPassLock.value
                            loginResult.message = msg
                        } else {
                            loginResult.code = LoginCodeEnum.Error.value
                            loginResult.message = msg
                        }
                    }
                }
            }
        } catch (e: Exception) {
            loginResult.code = LoginCodeEnum.Error.value
            loginResult.message = "登录错误！"
        }

        return loginResult

    }
}
