/*
 * Retrofit endpoints for an outfall's hourly data: a GET that returns the raw body as a String by
 * outfall ID, and a POST that takes an already built string body.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface OutfallHourDataService {
    
    @GET("outfall/hour/data/v0/get/{outfallId}")
    fun getByOutfallId(@Path("outfallId") outfallId: String): Call<String>
    
    @POST("outfall/hour/data/v0/update")
    fun update(@Body param: String): Call<HttpResult<String>>
    
}
