/*
 * Changes the account password on an sx60-family platform by logging in with the old password,
 * posting the old and new passwords as a form to the platform's ChangePwd ajax endpoint, and
 * mapping the short text reply to an UpdatePassResult. On success, the locally stored user is
 * saved with the new password. autoRemainSamePass chains two calls, original to temporary and then
 * temporary back to original, with the second call reusing the cookie from the first. It then
 * reports the password to the company user service.
 */
package com.elrovia.ep.app.network.platform.sx.sx60_v3

import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.constant.UpdatePassCodeEnum
import com.elrovia.ep.app.network.CompanyUserService
import com.elrovia.ep.app.pojo.platform.LoginResult
import com.elrovia.ep.app.pojo.platform.UpdatePass
import com.elrovia.ep.app.pojo.platform.UpdatePassResult
import com.elrovia.ep.app.pojo.platform.VerifyPassword
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils

/**
 * 山西6.0 系列平台修改密码接口（默认 sx60_v3）
 */
object Sx60V3UpdatePassService {
    /**
     * Built once when the object is first used, and used only by autoRemainSamePass.
     */
    private val companyUserService = RetrofitUtils.create(CompanyUserService::class.java)
    //更新账号密码
    /**
     * @param platform 山西6.0 系列平台（sx60、sx60_v1、sx60_v2、sx60_v3），默认 sx60_v3
     */
    fun updatePass(updatePass: UpdatePass,isGetCookie:Boolean=true, platform: String = PlatformTypeEnum.sx60_v3.value): UpdatePassResult {
        val result = UpdatePassResult()
        try {
            val platformIp = PlatformIpUtils.getPlatformIp(platform)?:return result//不能使用 ?: result，否则会出错
            // The stored user is copied with the old password, so a login with it checks whether
            // the old password is correct.
            val user =
                LoginUserUtils.getUserByPlatform(platformIp.platform)?.copy(password = updatePass.oldPass)
            //用户信息获取失败
            if(user==null){
                result.success=false
                result.code=UpdatePassCodeEnum.Error.value
                result.message="获取用户信息失败！"
                return result
            }
            val loginResult = if(isGetCookie){
                Sx60V3LoginService.login(user,platformIp,true,false)
            }else{
                // When isGetCookie is false, a synthetic success skips the login and relies on the
                // cookie already stored for the platform.
                LoginResult(true, LoginCodeEnum.Success.value,null)
            }
            if(loginResult.success){
                val url = "${platformIp.url}/ajax/sys/Organize.ashx?Method=ChangePwd"
                // Headers make the post look like an ajax call from the ChangePwd page; a missing
                // cookie is sent as an empty string.
                val headers =
                    mutableMapOf(
                        "Cookie" to PlatformCookieUtils.getCookieByPlatform(platformIp.platform).orEmpty(),
                        "X-Requested-With" to "XMLHttpRequest",
                        "Referer" to "${platformIp.url}/Sys/Organize/ChangePwd.aspx",
                        "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
                    )
                val formBody = mutableMapOf(
                    "oldpwd" to updatePass.oldPass,
                    "newpwd" to updatePass.newPass
                )
                val response = OKHttpUtils.buildPostFormRequest(url, headers, formBody).execute()
                // A failed HTTP status, like an empty body below, leaves result exactly as it was
                // constructed.
                if (response.isSuccessful) {
                    val responseBody = response.body()?.string().orEmpty()
                    if (responseBody.isEmpty()){
                        return result
                    }
                    // The body must match exactly: "0" means changed, "-1" means wrong old
                    // password, "-2" means the new password is too weak, and anything else is a
                    // generic error.
                    when (responseBody) {
                        "0" -> {//原密码正确
                            user.rightPass=1
                            // Saving the copy keeps the locally stored password equal to the
                            // platform's password after the change.
                            user.password = updatePass.newPass//修改密码成功之后再修改数据库的密码吧。
                            LoginUserUtils.save(user)
                            result.success=true
                            result.code=UpdatePassCodeEnum.Success.value
                            result.message=null
                        }
                        "-1" -> {
                            result.success=false
                            result.code=UpdatePassCodeEnum.OldPassError.value
                            result.message="旧密码错误，请检查后重新填写！"
                        }
                        "-2" -> {
                            result.success=false
                            result.code=UpdatePassCodeEnum.PassSimple.value
                            result.message="密码不符合规范，新设密码必须包括大小写字母(A-Z、a-z)、数字(0-9)和特殊字符(_~!@#\$%^&*.)，每类字符至少包含一个且总长度大于等于8位！"
                        }
                        else -> {
                            result.success=false
                            result.code=UpdatePassCodeEnum.Error.value
                            result.message="修改密码失败！"
                        }
                    }
                }
            }else{
                result.success=false
                //需判断密码是否错误
                if(loginResult.code==LoginCodeEnum.SxPassError.value){
                    result.code=UpdatePassCodeEnum.OldPassError.value
                    result.message="旧密码错误，请检查后重新填写！"
                }else{
                    result.code=UpdatePassCodeEnum.Error.value
                    result.message=loginResult.message
                }
            }
        } catch (e: Exception) {
            // Any exception from the lookups, login, request or save ends up here as a generic
            // error.
            result.success=false
            result.code=UpdatePassCodeEnum.Error.value
            result.message="修改密码错误！"
        }
        return result
    }

    /**
     * 先将密码改为临时密码，再改回原来的密码
     * 更改密码成功之后一定要和服务器密码同步
     */
    fun autoRemainSamePass(platform: String = PlatformTypeEnum.sx60_v3.value){
        // Returns silently when no user is stored for the platform.
        val user =
            LoginUserUtils.getUserByPlatform(platform)?: return
        //用原来的密码修改为临时密码
        val updatePassRet = updatePass(UpdatePass(user.password, "<TEMP_PASSWORD>"),true, platform)
        // The restore only runs when the first change succeeded with code 200 and no message;
        // otherwise the platform keeps its original password.
        if (updatePassRet.success && updatePassRet.code==200 && updatePassRet.message==null) {
            //更改密码成功之后
            //再从临时密码修改为原来的密码
            val oldPassRet = updatePass(UpdatePass("<TEMP_PASSWORD>",user.password),false, platform)
            if (oldPassRet.success && oldPassRet.code==200 && oldPassRet.message==null) {
                //将密码同步到服务器
                companyUserService.updatePlatformPass(VerifyPassword(user.companyId,user.username,user.password,user.category)).execute()
            }
        }
    }

}
