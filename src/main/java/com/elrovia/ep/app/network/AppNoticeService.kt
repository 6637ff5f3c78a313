package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HttpResult

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * app客户端-通知接口服务层
 *
 */
interface AppNoticeService {

    /**
     * 列出所有app通知
     * @return
     */
    @GET("v1/app-notices/app/list")
    fun list(): Call<HttpResult<String>>

    /**
     * 根据地区列出通知
     * @param district 地区
     * @return
     */
    @GET("v1/app-notices/app/list/{district}")
    fun listByDistrict(@Path("district") district: String): Call<HttpResult<String>>
}
