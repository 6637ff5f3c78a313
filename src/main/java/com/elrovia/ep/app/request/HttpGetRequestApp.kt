/*
 * Pairs a two-way result callback with a blocking GET helper that sends a fixed desktop-browser
 * header set plus the caller's cookie and referer.
 */
package com.elrovia.ep.app.request

import com.elrovia.ep.app.util.OKHttpUtils

/**
 * 同步 GET 请求的结果回调：2xx 响应交给 onSuccess，其余响应（含空体）或网络异常交给 onError。
 */
interface HttpGetRequestApp {
    fun onSuccess(bodyStr: String)
    fun onError(bodyStr: String)
}

/**
 * 携带平台 Cookie 与 Referer 同步 GET url，返回前已调用 callback。
 */
fun getWithCookie(url: String, cookie: String, referer: String, callback: HttpGetRequestApp) {
    val headers = mapOf(
        "Cookie" to cookie,
        "Referer" to referer,
        "X-Requested-With" to "XMLHttpRequest",
        "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.81 Safari/537.36"
    )
    try {
        // The call blocks until the body is read, and use closes the response afterwards.
        OKHttpUtils.buildGetRequest(url, headers).execute().use { response ->
            val body = response.body()?.string() ?: ""
            // The body is read before the status check, so a non-2xx reply still reaches onError
            // with its text.
            if (response.isSuccessful) callback.onSuccess(body) else callback.onError(body)
        }
    } catch (e: Exception) {
        // A thrown exception reaches onError as its message, or as an empty string, so onError
        // cannot tell a failed request from an error body.
        callback.onError(e.message ?: "")
    }
}
