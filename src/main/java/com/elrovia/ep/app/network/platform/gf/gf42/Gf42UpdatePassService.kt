/*
 * Changes a company user's password on a platform in three steps: it logs in with the old
 * password, looks up the user's id on the account list page, then posts the old and new passwords
 * to the edit-password page. The lookup and the edit run after the login and send the cookie
 * stored for the platform at that point. On a confirmed change the stored user is saved with the
 * new password. Every other outcome is reported through UpdatePassResult fields, and exceptions
 * are caught rather than thrown.
 */
package com.elrovia.ep.app.network.platform.gf.gf42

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
import com.elrovia.ep.app.util.JsUtils
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import java.util.Date
import java.util.HashMap
import java.util.UUID
import org.json.JSONObject

object Gf42UpdatePassService {
    /**
     * @param platform 国发4.2 系列平台（gf42、gf42_v0、gf42v1），默认 gf42
     * @param encrypt 密码加密方式（4.2 V1 平台用 V1 的加密脚本）
     */
    fun updatePass(updatePass: UpdatePass, platform: String = PlatformTypeEnum.gf42.value,
                   encrypt: (String) -> String = JsUtils::encryptPassword): UpdatePassResult {
        val updatePassResult = UpdatePassResult()
        try {
            // A missing platform address or stored user returns the result as constructed, without
            // sending any request.
            val updatePath = PlatformIpUtils.getPlatformIp(platform)?: return updatePassResult
            val loginUser = LoginUserUtils.getUserByPlatform(platform)?: return updatePassResult
            // The stored user's password is set in memory to the old password so that the login
            // checks it; this method saves the user only after a confirmed change.
            loginUser.password = updatePass.oldPass
            // The login uses the same encrypt function as the edit request, and its result decides
            // whether the old password is accepted.
            val loginResult = Gf42LoginService.login(loginUser, updatePath, true, false, encrypt)
            if (!loginResult.success) {
                // Only the wrong-password and locked codes set a message; any other login failure
                // returns the result with its initial fields.
                when (loginResult.code) {
                    LoginCodeEnum.GfPassError.value -> {
                        updatePassResult.message = "旧密码错误！"
                    }
                    LoginCodeEnum.GfPassLock.value -> {
                        updatePassResult.message = loginResult.message
                    }
                }
                return updatePassResult
            }
            // getUserId returns null on any failure, so a blank id covers lookup errors, an HTML
            // reply and a username that is not found.
            val userId = getUserId(updatePath, loginUser); if (userId.isNullOrBlank()) {
                updatePassResult.success = false
                updatePassResult.code = UpdatePassCodeEnum.Error.value
                updatePassResult.message = "获取用户信息失败！"
                return updatePassResult
            }
            val updatePassUrl = "${updatePath.url}/amOnline/app/account/accountAction!editPassword.page"
            val formParams = HashMap<String, String>()
            // The map keyed Cookie, User-Agent and Referer is passed as buildPostFormRequest's
            // second argument and params as the third; a missing cookie is sent as an empty
            // string.
            val cookie = PlatformCookieUtils.getCookieByPlatform(updatePath.platform)
            formParams["Cookie"] = cookie ?: ""
            formParams["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            formParams["Referer"] = "${updatePath.url}/amOnline/app/account/accountAction!editpassword.page?_=${UUID.randomUUID()}"
            val params = HashMap<String, Any>()
            params["userID"] = userId
            // Both passwords go through the same encrypt before sending.
            params["oldPwd"] = encrypt(updatePass.oldPass)
            params["newPwd"] = encrypt(updatePass.newPass)
            val updatePassCall = OKHttpUtils.buildPostFormRequest(updatePassUrl, formParams, params)
            val response = updatePassCall.execute()
            if (response.isSuccessful) {
                val resStr = response.body()?.string() ?: ""
                // An empty body, or an HTML page in place of JSON, ends the call with the result
                // unchanged; the HTML case is logged as an expired cookie.
                if (resStr.isEmpty()) {
                    println("返回结果为空")
                    return updatePassResult
                }
                if (resStr.contains("<html")) {
                    println("cookie失效")
                    return updatePassResult
                }
                val resJsonObj = JSONObject(resStr)
                val code = if (resJsonObj.has("code")) resJsonObj.getString("code") else ""
                val msg = if (resJsonObj.has("msg")) resJsonObj.getString("msg") else ""
                // Success needs code "200", compared as a string, and a msg containing the success
                // phrase; absent fields default to empty strings and so fail.
                if ("200" == code && msg.contains("修改密码成功")) {
                    // Only here is the stored user updated: rightPass is set to 1 and the new
                    // password replaces the old one before saving.
                    loginUser.rightPass = 1
                    loginUser.password = updatePass.newPass
                    LoginUserUtils.save(loginUser)
                    updatePassResult.success = true
                    updatePassResult.code = UpdatePassCodeEnum.Success.value
                    updatePassResult.message = null
                    return updatePassResult
                }
                // Any other parsed reply is an error that carries the platform's own msg.
                updatePassResult.success = false
                updatePassResult.code = UpdatePassCodeEnum.Error.value
                updatePassResult.message = msg
            }
        } catch (e: Exception) {
            // Exceptions from the login, the edit request or the parsing all map to the same
            // generic error.
            updatePassResult.success = false
            updatePassResult.code = UpdatePassCodeEnum.Error.value
            updatePassResult.message = "修改密码错误！"
        }
        return updatePassResult
    }

    /**
     * Finds the platform's id for loginUser by listing the company's accounts and matching the
     * username exactly. It returns null on an empty or HTML reply, a failed request, a blank
     * company id, no match, or any exception.
     */
    private fun getUserId(updatePath: PlatformIp, loginUser: CompanyUser): String? {
        var userId: String? = null
        try {
            val path = "${updatePath.url}/amOnline/app/account/accountAction!jsonList.page"
            val formParams = HashMap<String, String>()
            val cookie = PlatformCookieUtils.getCookieByPlatform(updatePath.platform)
            formParams["Cookie"] = cookie ?: ""
            formParams["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            formParams["Referer"] = "${updatePath.url}/amOnline/app/account/accountAction!list.page?version=${Date().time}"
            val comId = OutfallPlatformUtils.getComId(updatePath.platform)
            if (comId.isNullOrBlank()) return userId
            val params = HashMap<String, Any>()
            // Only the first page of up to 100 accounts is requested, filtered by company id and
            // status 1, so a matching user outside that page is not found.
            params["search_pageNo"] = 1
            params["search_pageSize"] = 100
            params["pageNo"] = 1
            params["pageSize"] = 100
            params["search_psId"] = comId
            params["search_name"] = ""
            params["search_status"] = 1
            params["showPageInfo"] = true
            params["showPageList"] = false
            val userCall = OKHttpUtils.buildPostFormRequest(path, formParams, params)
            val response = userCall.execute()
            if (response.isSuccessful) {
                val resStr = response.body()?.string() ?: ""
                if (resStr.isEmpty()) {
                    println("返回结果为空")
                    return null
                }
                if (resStr.contains("<html")) {
                    println("cookie失效")
                    return null
                }
                val pageType = object : TypeToken<PageResult<Gf42UserInfo>?>() {}.type
                // Gson maps the body to a PageResult of Gf42UserInfo; total must be positive and
                // rows non-empty before the scan starts.
                val gf42UserPage = Gson().fromJson<PageResult<Gf42UserInfo>>(resStr, pageType)
                if (gf42UserPage != null) {
                    if (gf42UserPage.total > 0) {
                        val rows = gf42UserPage.rows
                        if (!rows.isNullOrEmpty()) {
                            for (index in 0 until rows.size) {
                                val userInfo = rows[index]
                                // The first row whose username equals the stored user's username
                                // wins.
                                if (loginUser.username == userInfo.username) {
                                    userId = userInfo.id
                                    break
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
        // Exceptions are swallowed above, so callers only ever see null.
        return userId
    }

}
