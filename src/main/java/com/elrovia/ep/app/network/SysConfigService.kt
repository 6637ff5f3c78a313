/*
 * Retrofit endpoints for system configuration, both on anonymous paths. One loads a single entry
 * by key as a query parameter; the other loads a whole category named in the path, each wrapped in
 * HttpResult.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.AppConfigCategory
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.SysConfigData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SysConfigService {
    //获取系统配置
    @GET("anon/com/sys_config/get_by_key")
    fun getConfigByKey(
        @Query("key") key: String
    ): Call<HttpResult<SysConfigData>>

    //获取系统配置
    @GET("sys/config/v0/anon/get/category/{category}")
    fun getSysConfig(
        @Path("category") category: String,
    ): Call<HttpResult<AppConfigCategory>>

}
