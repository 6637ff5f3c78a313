/*
 * Retrofit declaration that fetches company coordinates. The caller must supply the token, which
 * is sent as the token request header.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.map.CompanyLocation
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

/**
 * map service
 */
interface MapService {

    @GET("ground-oms/official/list/com/coordinate")
    fun getCompanyLocations(@Header("token") token: String): Call<HttpResult<CompanyLocation>>
}
