/*
 * Retrofit declarations for company payments. They page through payment records using a query
 * body, build an Alipay order-info string from a BuildPayInfoParam, and read an Alipay trade's
 * state by its out_trade_no.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.pojo.entity.CompanyPay
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.pojo.param.BuildPayInfoParam
import com.elrovia.ep.app.pojo.query.ComPayQuery
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ComPayService {
    @POST("com-pay/page")
    fun page(@Body query: ComPayQuery): Call<HttpResult<PageResult<CompanyPay>>>

    /**
     * The trade number fills the path, and the state comes back as a plain string inside
     * HttpResult.
     */
    @GET("com-pay/alipay/trade/state/{out_trade_no}")
    fun getAlipayTradeState(@Path("out_trade_no") outTradeNo: String): Call<HttpResult<String>>

    @POST("com-pay/alipay/orderInfo")
    fun getAliPayOrderInfo(@Body param: BuildPayInfoParam): Call<HttpResult<String>>
}
