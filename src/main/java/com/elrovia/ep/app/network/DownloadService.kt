package com.elrovia.ep.app.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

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
    fun getDownloadFile(@Url url: String, @HeaderMap headers: @JvmSuppressWildcards Map<String, Any>? = null, @QueryMap param: @JvmSuppressWildcards Map<String, Any?>): Call<ResponseBody>


    /**
     * 下载
     */
    @POST
    @Streaming
    fun postDownloadFile(@Url url: String, @Part param: ResponseBody): Call<ResponseBody>
    /**
     * 下载
     */
    @POST
    @Streaming
    fun postDownloadFile(@Url url: String, @HeaderMap headers: @JvmSuppressWildcards Map<String, Any>? = null, @Part param: ResponseBody? = null): Call<ResponseBody>

}
