/*
 * Retrofit declaration that fetches a single HintConfig for a category, with the category carried
 * as a URL-encoded path segment.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HintConfig
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * hint config service
 */
interface HintConfigService {

    @GET("con/hints/app/getByCategory/{category}")
    fun getByCategory(@Path("category") category: String): Call<HttpResult<HintConfig>>
}
