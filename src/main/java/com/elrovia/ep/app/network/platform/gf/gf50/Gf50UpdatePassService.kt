/*
 * Changes the GF50 platform password for the locally stored user and updates the stored copy only
 * after the server confirms the change. updatePass first logs in with the old password through
 * Gf50LoginService. It then looks up the platform user ID with getUserId and posts encrypted old
 * and new passwords to the edit endpoint. Both HTTP calls send the platform cookie that is read
 * from PlatformCookieUtils after the login call has run. Every outcome is reported through the
 * returned UpdatePassResult, and failures return early with whatever fields have been set so far.
 */
package com.elrovia.ep.app.network.platform.gf.gf50

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.constant.UpdatePassCodeEnum
import com.elrovia.ep.app.pojo.entity.CompanyUser
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.gf42.Gf42UserInfo
import com.elrovia.ep.app.pojo.platform.UpdatePass
import com.elrovia.ep.app.pojo.platform.UpdatePassResult
import com.elrovia.ep.app.util.JsUtilsGf42V1
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import org.json.JSONObject
import java.util.Date
import java.util.UUID

/**
 * GF50修改密码服务
 *
 * 流程：
 * 1. 先用旧密码登录验证
 * 2. 查询用户ID
 * 3. 提交修改密码请求
 */
object Gf50UpdatePassService {

    /**
     * Shared by debug and error, so Logcat entries and stdout lines carry the same prefix.
     */
    private const val TAG = "GF50-UpdatePass"

    /**
     * Runs on the caller's thread through blocking HTTP calls. Early returns for a missing
     * platform IP, missing user, empty body or HTML body leave result at its default values.
     */
    fun updatePass(updatePass: UpdatePass): UpdatePassResult {
        val result = UpdatePassResult()
        debug("开始修改密码")
        try {
            // 1. 获取平台IP
            val platformIp = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.GF50.value)
                ?: return result

            // 2. 获取当前用户
            val currentUser = LoginUserUtils.getUserByPlatform(PlatformTypeEnum.GF50.value)
                ?: return result

            // 3. 先用旧密码验证
            val oldPassUser = currentUser.also { it.password = updatePass.oldPass }
            val loginResult = Gf50LoginService.login(oldPassUser, platformIp, true, false)
            debug("校验旧密码结果: success=${loginResult.success}, code=${loginResult.code}, message=${loginResult.message}")

            if (!loginResult.success) {
                // Only these two codes set a message; any other login failure code returns with
                // the message left at its default.
                when (loginResult.code) {
                    LoginCodeEnum.GfPassError.value -> {
                        result.message = "旧密码错误！"
                    }
                    LoginCodeEnum.GfPassLock.value -> {
                        result.message = loginResult.message
                    }
                }
                return result
            }

            // 4. 查询用户ID
            val userId = getUserId(platformIp, oldPassUser)
            // A blank ID is treated like a missing one, because the edit request needs a real
            // userID.
            if (userId.isNullOrBlank()) {
                result.success = false
                result.code = UpdatePassCodeEnum.Error.value
                result.message = "获取用户信息失败！"
                return result
            }

            // 5. 提交修改密码请求
            val url = "${platformIp.url}/amOnline/app/account/accountAction!editPassword.page"

            val headers = HashMap<String, String>()
            // If no cookie is stored, an empty Cookie header is still sent.
            val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.GF50.value) ?: ""
            headers["Cookie"] = cookie
            headers["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            // A fresh random UUID in the query makes the Referer differ on every request.
            headers["Referer"] = platformIp.url + "/amOnline/app/account/accountAction!editpassword.page?_=${UUID.randomUUID()}"

            val params = HashMap<String, Any?>()
            params["userID"] = userId
            // Both passwords go through the same encryption function, while the plaintext new
            // password is kept for the local save.
            params["oldPwd"] = JsUtilsGf42V1.encryptPassword(updatePass.oldPass)
            params["newPwd"] = JsUtilsGf42V1.encryptPassword(updatePass.newPass)

            debug("提交修改密码请求: url=$url, userId=$userId, cookie=${maskCookie(headers["Cookie"]?.toString())}")

            val response = OKHttpUtils.buildPostFormRequest(url, headers, params).execute()

            // A non-2xx status skips all handling and returns result unchanged.
            if (response.isSuccessful) {
                val body = response.body()?.string() ?: ""
                debug("修改密码响应: code=${response.code()}, body=${preview(body)}")

                if (body.isEmpty()) {
                    println("返回结果为空")
                    return result
                }

                // An HTML page instead of JSON is taken as an expired session.
                if (body.contains("<html")) {
                    println("cookie失效")
                    return result
                }

                val json = JSONObject(body)
                val code = if (json.has("code")) json.getString("code") else ""
                val msg = if (json.has("msg")) json.getString("msg") else ""
                // Both checks must pass: a "200" code with a different message is still reported
                // as a failure, with that message.
                if ("200" == code && msg.contains("修改密码成功")) {
                    // 修改成功后更新本地数据
                    currentUser.rightPass = 1
                    currentUser.password = updatePass.newPass
                    LoginUserUtils.save(currentUser)

                    result.success = true
                    result.code = UpdatePassCodeEnum.Success.value
                    result.message = null
                    debug("修改密码成功")
                } else {
                    result.success = false
                    result.code = UpdatePassCodeEnum.Error.value
                    result.message = msg
                    debug("修改密码失败: msg=$msg")
                }
            }

        } catch (e: Exception) {
            // Also catches JSON parse errors from a non-JSON body, so the caller always receives a
            // result rather than an exception.
            error("修改密码异常", e)
            result.success = false
            result.code = UpdatePassCodeEnum.Error.value
            result.message = "修改密码错误！"
        }
        return result
    }

    /**
     * Returns the ID of the first row whose username exactly equals loginUser.username. It returns
     * null when comId is blank, the status is non-2xx, the body is empty or HTML, nothing matches,
     * or any exception occurs.
     */
    private fun getUserId(platformIp: PlatformIp, loginUser: CompanyUser): String? {
        try {
            val url = "${platformIp.url}/amOnline/app/account/accountAction!jsonList.page"

            val headers = HashMap<String, String>()
            val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.GF50.value) ?: ""
            headers["Cookie"] = cookie
            headers["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Referer"] = "${platformIp.url}/amOnline/app/account/accountAction!list.page?version=${Date().time}"

            // The search is restricted to this company ID, so without one there is nothing to
            // query.
            val comId = OutfallPlatformUtils.getComId(PlatformTypeEnum.GF50.value)
            if (comId.isNullOrBlank()) {
                return null
            }

            val params = HashMap<String, Any?>()
            // Only the first page of up to 100 accounts is requested, so a user who falls after
            // the 100th row is never matched.
            params["search_pageNo"] = 1
            params["search_pageSize"] = 100
            params["pageNo"] = 1
            params["pageSize"] = 100
            params["search_psId"] = comId
            params["search_name"] = ""
            params["search_status"] = 1
            params["showPageInfo"] = true
            params["showPageList"] = false

            debug("查询用户ID: url=$url, comId=$comId, username=${loginUser.username}")

            val response = OKHttpUtils.buildPostFormRequest(url, headers, params).execute()

            if (response.isSuccessful) {
                val body = response.body()?.string() ?: ""
                debug("查询用户ID响应: code=${response.code()}, body=${preview(body)}")

                if (body.isEmpty()) {
                    println("返回结果为空")
                    return null
                }

                if (body.contains("<html")) {
                    println("cookie失效")
                    return null
                }

                // The anonymous TypeToken keeps the generic type, so Gson builds Gf42UserInfo rows
                // instead of untyped maps.
                val result = Gson().fromJson<PageResult<Gf42UserInfo>>(
                    body,
                    object : TypeToken<PageResult<Gf42UserInfo>>() {}.type
                )

                if (result != null && result.total > 0) {
                    val rows = result.rows
                    if (!rows.isNullOrEmpty()) {
                        for (row in rows) {
                            if (loginUser.username == row.username) {
                                debug("匹配到用户ID: ${row.id}")
                                return row.id
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            error("查询用户ID异常", e)
        }
        return null
    }

    /**
     * Writes each message to Logcat and to stdout, so it is visible in either place.
     */
    private fun debug(message: String) {
        Log.d(TAG, message)
        println("$TAG: $message")
    }

    private fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
        // The throwable's message is appended only when one was passed.
        println("$TAG: ERROR: $message${if (throwable == null) "" else " -> ${throwable.message}"}")
    }

    private fun preview(text: String, maxLen: Int = 1000): String {
        // For example, a 1500-character body becomes its first 1000 characters followed by the
        // truncation marker.
        return if (text.length > maxLen) text.substring(0, maxLen) + "...(已截断)" else text
    }

    private fun maskCookie(cookie: String?): String {
        if (cookie.isNullOrBlank()) return "null"
        // For example, a 20-character cookie shows its first 8 and last 8 characters around "***".
        // A cookie of 16 characters or fewer shows only "***", and a null or blank cookie shows
        // "null".
        return if (cookie.length > 16) cookie.take(8) + "***" + cookie.takeLast(8) else "***"
    }
}
