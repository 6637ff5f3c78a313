/*
 * Retrofit declaration that fetches a single AppUrl record for a category. The category is placed
 * in the request path and URL-encoded by Retrofit.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.AppUrl
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * APP服务接口
 */
interface AppUrlService {

    @GET("app-urls/app/getByCategory/{category}")
    fun getByCategory(@Path("category") category: String): Call<HttpResult<AppUrl>>
}
