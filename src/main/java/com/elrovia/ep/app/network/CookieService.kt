/*
 * Retrofit declaration that posts an UpdateCookieDTO to the district cookie update endpoint and
 * receives a string result.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.dto.UpdateCookieDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/*
* cookie服务
* */
interface CookieService {

    @POST("cookie/v0/update/district")
    fun updateCookie(@Body param: UpdateCookieDTO): Call<HttpResult<String>>
}
