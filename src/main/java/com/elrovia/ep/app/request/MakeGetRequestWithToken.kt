/*
 * Sends the GET through the shared anonOkHttpClient without blocking the caller; the token travels
 * only in the token header.
 */
package com.elrovia.ep.app.request

import com.elrovia.ep.app.util.RetrofitUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * 携带 token 请求头异步 GET url；callback 在网络线程上收到响应体，请求失败或非 2xx 时收到 null。
 */
fun makeGetRequestWithToken(token: String, url: String, callback: (String?) -> Unit) {
    val request = Request.Builder().url(url).header("token", token).build()
    RetrofitUtils.anonOkHttpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) = callback(null)

        override fun onResponse(call: Call, response: Response) {
            // use closes the response even if callback throws; error bodies are dropped because
            // the body is only read for 2xx replies.
            response.use { callback(if (it.isSuccessful) it.body()?.string() else null) }
        }
    })
}
