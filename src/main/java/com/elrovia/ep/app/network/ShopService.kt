/*
 * Retrofit endpoints for shop data. The two product calls pass a token header, and the raw-data
 * call also sends shopId as a form field. The package lookup goes through an anonymous path with
 * no token and returns ShopPackageResponse directly, without the HttpResult wrapper.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.shop.Product
import com.elrovia.ep.app.pojo.shop.ShopPackageResponse
import com.elrovia.ep.app.pojo.shop.ShopRaw
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ShopService {

    /**
     * Despite its name, handle posts with no body and lists all products.
     */
    @POST("shop-product/all")
    fun handle(@Header("token") token: String): Call<HttpResult<List<Product>>>

    /** 某店铺 Raw 数据，路由 POST shop-product/rawbyshopid */
    @FormUrlEncoded
    @POST("shop-product/rawbyshopid")
    fun handleimg(
        @Header("token") token: String,
        @Field("shopId") shopId: String
    ): Call<HttpResult<List<ShopRaw>>>

    // ========== 店铺套餐相关接口（匿名接口） ==========
    
    /**
     * 根据店铺ID获取套餐（匿名接口，无需登录）
     */
    @GET("anon/api/shop-packages/shop/{shopId}")
    fun getShopPackagesByShopId(@Path("shopId") shopId: String): Call<ShopPackageResponse>
}
