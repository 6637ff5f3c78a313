/*
 * Retrofit endpoints for an outfall's newest data, with the same shape as the hourly service: a
 * raw-String GET by outfall ID and a POST of a prebuilt string body.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface OutfallNewestDataService {
    
    @GET("outfall/newest/data/v0/get/{outfallId}")
    fun getByOutfallId(@Path("outfallId") outfallId: String): Call<String>
    
    @POST("outfall/newest/data/v0/update")
    fun update(@Body param: String): Call<HttpResult<String>>
    
}
