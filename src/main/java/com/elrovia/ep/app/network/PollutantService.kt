/*
 * Retrofit endpoint with no parameters that lists pollutants for the app, wrapped in HttpResult.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Pollutant
import retrofit2.Call
import retrofit2.http.GET

interface PollutantService {
    
    @GET("v1/pollutants/app/list")
    fun list(): Call<HttpResult<List<Pollutant>>>
    
}
