/*
 * Retrofit declaration that fetches the app's advertisement list, wrapped in HttpResult, from a
 * path resolved against the base URL.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.AppAdvert
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.GET

/**
 * APP广告
 */
interface AppAdvertService {

    @GET("v1/app-adverts/app/list")
    fun list(): Call<HttpResult<List<AppAdvert>>>
}
