/*
 * Retrofit declarations for authentication. Credential login and guest login both post a
 * CompanyUserLoginDTO and return an AppUserBO, and two logout overloads call the same endpoint.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.dto.CompanyUserLoginDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/*
* 认证服务接口
* */
interface AuthService {

    /*
    * 登录
    * */
    @POST("auth/v2/anonymous/login")
    fun login(@Body param: CompanyUserLoginDTO): Call<HttpResult<AppUserBO>>

    /**
     * 游客登录
     */
    @POST("auth/v2/youke/login")
    fun youkelogin(@Body param: CompanyUserLoginDTO): Call<HttpResult<AppUserBO>>

    /**
     * Declares no token header of its own.
     */
    @POST("auth/logout")
    fun logout(): Call<HttpResult<String>>
    /**
     * Same endpoint, with the token passed explicitly as a request header.
     */
    @POST("auth/logout")
    fun logout(@Header("token") token: String): Call<HttpResult<String>>

}
