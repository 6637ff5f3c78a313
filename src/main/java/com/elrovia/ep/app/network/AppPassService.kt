/*
 * Retrofit declaration that looks up one AppPass record by category name.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.AppPass
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * APP服务接口
 */
interface AppPassService {

    /**
     * The category string fills the path segment, and Retrofit URL-encodes it by default.
     */
    @GET("app/pass/getByCategory/{category}")
    fun getAppPass(@Path("category") category: String): Call<HttpResult<AppPass>>
}
