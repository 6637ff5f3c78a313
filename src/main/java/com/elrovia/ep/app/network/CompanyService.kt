package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.dto.AppUserRegisterDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.request.register
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CompanyService {

    @POST("com/register/v672")
    fun register(@Body param: AppUserRegisterDTO): Call<HttpResult<String>>

    /**
     * The leading slash resolves from the host root, dropping any path prefix of the base URL.
     */
    @POST("/anon/app_ep/update/register")
    fun errorregister(@Body param: register.UserRegistration): Call<HttpResult<String>>
}
