/*
 * Retrofit declaration that uploads an ExceptLog record, where both the result wrapper and its
 * string payload are nullable.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.ExceptLog
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ExceptLogService {

    @POST("except/log/v0/anon/insert")
    fun uploadExceptLog(@Body param: ExceptLog): Call<HttpResult<String?>?>
}
