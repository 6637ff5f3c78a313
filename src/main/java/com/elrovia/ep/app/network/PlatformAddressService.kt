package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.PlatformAddress

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * app客户端-平台设备信息接口服务层
 *
 */
interface PlatformAddressService {

    /**
     * 根据地区查询平台地址信息
     * @param district 地区
     * @return
     */
    @GET("v1/platform-addresses/app/list/district/{district}")
    fun listByDistrict(@Path("district") district: String): Call<HttpResult<List<PlatformAddress>>>
}
