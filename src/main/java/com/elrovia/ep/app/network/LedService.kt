/*
 * Retrofit declaration that loads the LED SDK dictionary as one SdkDictionaryBo and takes no
 * parameters.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.bo.SdkDictionaryBo
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.http.GET

/**
 * led service
 */
interface LedService {

    @GET("v1/leds/app/list/sdk-dictionary")
    fun listSdkDictionary(): Call<HttpResult<SdkDictionaryBo>>
}
