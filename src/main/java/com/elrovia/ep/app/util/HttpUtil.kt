/*
 * Builds and sends HTTP calls to remote platforms described by PlatformAddress. Query parameters
 * start from the address's param JSON template, get fixed values and outfall details layered on,
 * and buildUrl turns them into a plain http URL; buildRequest chains these steps into a GET
 * request. get sends such requests with LoadCookiesInterceptor attached so a cookie stored for the
 * host is added, while post sends a JSON body without it; both create a fresh OkHttpClient per
 * call and report results asynchronously to the caller's Callback.
 */
package com.elrovia.ep.app.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.PlatformAddress
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.apache.commons.lang3.time.DateUtils

object HttpUtil {
    /**
     * Sends param as the raw JSON body; enqueue returns at once, and the response or failure
     * reaches callback on OkHttp's worker thread.
     */
    fun post(url: String, param: String, callback: Callback) {
        val client = OkHttpClient()
        val mediaType: MediaType? = MediaType.parse("application/json")
        val requestBody: RequestBody = RequestBody.create(mediaType!!, param)
        val request: Request = Request.Builder().url(url).post(requestBody).build()
        client.newCall(request).enqueue(callback)
    }

    fun get(request: Request, callback: Callback) {
        OkHttpClient().newBuilder()
            .addInterceptor(LoadCookiesInterceptor())
            .build()
            .newCall(request)
            .enqueue(callback)
    }

    fun buildRequest(address: PlatformAddress, outfall: Outfall): Request {
        val param = buildParam(address, outfall)
        val url = buildUrl(address, param)
        return Request.Builder().url(url).get().build()
    }

    private fun buildParam(
        platformAddress: PlatformAddress,
        outfall: Outfall
    ): Map<String, Any?> {
        // With no template the map stays empty, so buildUrl returns the bare address with no query
        // string.
        var result = HashMap<String, Any?>()
        if (platformAddress.param != null) {
            val type = object : TypeToken<HashMap<String, Any?>>() {}.type
            result = Gson().fromJson(platformAddress.param, type)
            //todo 特殊参数处理逻辑：根据不同的平台地址，设置不同的参数
            if (result.containsKey("selectcity")) {
                // Template keys are reset only when already present; Gson reads JSON numbers in an
                // untyped map as Double, so an untouched 10 would print as 10.0, while these Int
                // overrides print as written.
                result["selectcity"] = 0
            }
            if (result.containsKey("index")) {
                result["index"] = 0
            }
            if (result.containsKey("showValidate")) {
                result["showValidate"] = 1
            }
            if (result.containsKey("showUpload")) {
                result["showUpload"] = 0
            }
            if (result.containsKey("subtype")) {
                result["subtype"] = 0
            }
            if (result.containsKey("page")) {
                result["page"] = 1
            }
            if (result.containsKey("rows")) {
                result["rows"] = 100
            }
            if (result.containsKey("sort")) {
                result["sort"] = 1
            }
            if (result.containsKey("sortAscCheck")) {
                result["sortAscCheck"] = 1
            }
            // subtype and subid are set unconditionally, so the earlier subtype reset to 0 is
            // always replaced by outfall.type.
            result["subtype"] = outfall.type
            result["subid"] = outfall.subid
            val pollutantCodes: String? = PollutantUtils.getPollutantCodes(outfall)
            if(pollutantCodes!=null){
                result["codes"] = pollutantCodes
            }

            // 利用 apache 的工具将时间往后多加一分钟，查询最近半小时的数据
            val addMinutes = DateUtils.addMinutes(Date(), 1)
            // With the clock at 10:00:00 the window is 09:31:00 to 10:01:00, thirty minutes ending
            // one minute ahead.
            val subMinutes = DateUtils.addMinutes(addMinutes, -30)
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            result["start"] = formatter.format(subMinutes)
            result["end"] = formatter.format(addMinutes)
        }
        return result
    }

    fun buildParamLogin(
        platformAddress: PlatformAddress,
        username: String,
        password: String
    ): Map<String, Any?> {
        // Copies the template and adds loginname and password; an absent template gives an empty
        // map with no credentials.
        var result: HashMap<String, Any?> = HashMap<String, Any?>()
        if (platformAddress.param != null) {
            val type = object : TypeToken<HashMap<String?, Any?>>() {}.type
            result = Gson().fromJson(platformAddress.param, type)
            result["loginname"] = username
            result["password"] = password
        }
        return result
    }

    fun buildParam(platformAddress: PlatformAddress): Map<String, Any?> {
        var result = HashMap<String, Any?>()
        if (platformAddress.param != null) {
            val type = object : TypeToken<HashMap<String?, Any?>>() {}.type
            result = Gson().fromJson(platformAddress.param, type)
        }
        return result
    }

    /**
     * Same template copy with subid added, but without the time window or pollutant codes.
     */
    fun buildParam(platformAddress: PlatformAddress, subid: String): Map<String, Any?> {
        var result = HashMap<String, Any?>()
        if (platformAddress.param != null) {
            val type = object : TypeToken<HashMap<String?, Any?>>() {}.type
            result = Gson().fromJson(platformAddress.param, type)
            result["subid"] = subid
        }
        return result
    }

    fun buildUrl(address: PlatformAddress, param: Map<String, Any?>): String {
        val url = StringBuilder()
        url.append("http://")
        url.append(address.ip)
        url.append(":")
        url.append(address.port)
        url.append(address.url)
        if (param.isEmpty()) {
            return url.toString()
        }
        url.append("?")
        // Each pair is written as key=value& using the value's string form with no
        // percent-encoding, and a null value becomes the text null; the final substring drops the
        // trailing &, so {page=1, rows=100} gives ?page=1&rows=100 in HashMap order.
        for (key in param.keys) {
            url.append(key).append("=").append(param[key]).append("&")
        }
        return url.substring(0, url.length - 1)
    }

    fun getCookieString(cookieSet: List<String>): String {
        if (cookieSet.isEmpty()) {
            return ""
        }
        // Every header is split on ';' and its pieces are deduplicated in a HashSet, so order is
        // lost and items that differ only by a leading space stay separate.
        val set: MutableSet<String> = HashSet()
        for (s in cookieSet) {
            for (item in s.split(";".toRegex()).toTypedArray()) {
                set.add(item)
            }
        }
        return set.joinToString(";")
    }

    // 对密码中的 URL 特殊字符进行转义
    private fun handlePassword(password: String?): String {
        return if (password != null) {
            password.trim()
                .replace("%", "%25")
                .replace("+", "%2B")
                .replace("/", "%2F")
                .replace("?", "%3F")
                .replace("#", "%23")
                .replace("&", "%26")
                .replace("=", "%3D")
        } else ""
    }

}
