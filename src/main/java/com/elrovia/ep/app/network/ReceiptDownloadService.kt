/*
 * Builds, but does not run, a Retrofit call that downloads the receipt file for one merchant order
 * number. The caller executes it and reads the body, and gets null when TokenCache holds no token.
 */
package com.elrovia.ep.app.network

import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.util.RetrofitUtils
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * 支付回单（PDF）下载
 */
object ReceiptDownloadService {

    /**
     * 按商户订单号取回单文件的下载请求；未登录（无 token）时返回 null。
     */
    fun downloadPDF(outTradeNo: String): Call<ResponseBody>? {
        val token = TokenCache.getToken() ?: return null
        return RetrofitUtils.downloadCreate(DownloadService::class.java)
            .getDownloadFile("com-pay/receipt/$outTradeNo", mapOf<String, Any>("token" to token))
    }
}
