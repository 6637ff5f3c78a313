/*
 * Retrofit declaration that fetches one ContactConfig for a category, passing the category as a
 * URL-encoded path segment.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.ContactConfig
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * contact config service
 */
interface ContactConfigService {
    @GET("con/contacts/app/getByCategory/{category}")
    fun getByCategory(@Path("category") category: String): Call<HttpResult<ContactConfig>>
}
