/*
 * Retrofit declaration that posts a ComHeartDTO to the heart insert endpoint, with the reply body
 * typed as an AppUserBO.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.bo.AppUserBO
import com.elrovia.ep.app.pojo.dto.ComHeartDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ComHeartService {
    @POST("com/heart/v0/insert")
    fun comHeart(@Body param: ComHeartDTO): Call<HttpResult<AppUserBO>>
}
