/*
 * Builds one lazily created Retrofit instance with Gson conversion and creates service interfaces
 * from it.
 */
package com.elrovia.ep.app.util

import com.google.gson.GsonBuilder
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.ShopService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 单例模式构建 Retrofit（避免重复创建）
 */
object RetrofitClient {

    /**
     * Read only when retrofit is first used; assigning it later does not change the already built
     * instance.
     */
    internal var BASE_URL = GlobalConsts.serverIp

    // Gson 配置（增强解析容错性）
    private val gson by lazy {
        GsonBuilder()
            .setLenient() // 允许宽松的JSON解析
            .create()
    }

    // Retrofit 实例
    private val retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    // 创建 API 接口的实例
    fun <T> create(service: Class<T>): T {
        // Every service created here shares the same base URL and converter.
        return retrofit.create(service)
    }

    fun create(): ShopService {
        return retrofit.create(ShopService::class.java)
    }
}
