/*
 * Retrofit declarations for streamed downloads from a URL given per call. A request can be a GET
 * with optional headers and a query map, or a POST with a request body. @Streaming leaves the
 * response body unbuffered, so the caller reads it from the network and must close it.
 */
package com.elrovia.ep.app.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Default arguments on these overloads take effect only at Kotlin call sites, and Retrofit still
 * receives every parameter.
 */
interface DownloadService {


    /**
     * 下载
     */
    @GET
    @Streaming
    fun getDownloadFile(@Url url: String): Call<ResponseBody>

    /**
     * 下载
     */
    @GET
    @Streaming
    fun getDownloadFile(@Url url: String, @HeaderMap headers: @JvmSuppressWildcards Map<String, Any>): Call<ResponseBody>

    /**
     * 下载
     */
    @GET
    @Streaming
    fun getDownloadFile(@Url url: String, @HeaderMap headers: @JvmSuppressWildcards Map<String, Any> = emptyMap(), @QueryMap param: @JvmSuppressWildcards Map<String, Any?>): Call<ResponseBody>


    /**
     * 下载
     */
    @POST
    @Streaming
    fun postDownloadFile(@Url url: String, @Body param: RequestBody): Call<ResponseBody>
    /**
     * 下载
     */
    @POST
    @Streaming
    fun postDownloadFile(@Url url: String, @HeaderMap headers: @JvmSuppressWildcards Map<String, Any> = emptyMap(), @Body param: RequestBody = RequestBody.create(null, ByteArray(0))): Call<ResponseBody>

}
