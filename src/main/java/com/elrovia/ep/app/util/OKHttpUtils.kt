/*
 * Builds OkHttp Call objects for GET, form POST and JSON POST requests on the shared
 * RetrofitUtils.anonOkHttpClient, and leaves execution or enqueueing to the caller. Every builder
 * copies map entries into headers, form fields, a JSON object or the query string by calling
 * toString on each value, so a null value is sent as the text null. The overloads differ only in
 * where the parameters go and whether the maps may be null.
 */
package com.elrovia.ep.app.util

import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

object OKHttpUtils {

    fun buildGetRequest(url: String): Call {
        // Plain GET with no extra headers; nothing goes over the network until the returned Call
        // is executed.
        return RetrofitUtils.anonOkHttpClient.newCall(okhttp3.Request.Builder().url(url).build())
    }

    fun buildGetRequest(
        url: String,
        headers: Map<String, *>
    ): Call {
        //OkHttp请求对象
        val builder = okhttp3.Request.Builder()
        //添加header
        val headerBuilder = okhttp3.Headers.Builder()
        if (headers.isNotEmpty()) {
            for (entry in headers.entries) {
                val key = entry.key
                val `val` = entry.value
                // Headers.Builder.add keeps repeated names as separate headers. It throws
                // IllegalArgumentException for names or values containing characters that headers
                // do not allow.
                headerBuilder.add(key, `val`.toString())
            }
        }
        val client: OkHttpClient = RetrofitUtils.anonOkHttpClient
        return client.newCall(
            builder.url(url)
                .headers(headerBuilder.build())
                .build()
        )
    }

    /**
     * Same as buildPostFormRequest except that both maps are required; an empty params map still
     * posts an empty form body.
     */
    fun buildPostRequest(
        url: String,
        headers: Map<String, *>,
        params: Map<String, *>
    ): Call {
        val client: OkHttpClient = RetrofitUtils.anonOkHttpClient
        //添加参数
        val formBody = FormBody.Builder()
        if (params.isNotEmpty()) {
            for (entry in params.entries) {
                val key = entry.key
                val `val` = entry.value
                // FormBody.Builder.add URL-encodes each name and value, and the body is sent as
                // application/x-www-form-urlencoded.
                formBody.add(key, `val`.toString())
            }
        }

        //添加header
        val headerBuilder = Headers.Builder()
        if (headers.isNotEmpty()) {
            for (entry in headers.entries) {
                val key = entry.key
                val `val` = entry.value
                headerBuilder.add(key, `val`.toString())
            }
        }
        return client.newCall(
            okhttp3.Request.Builder()
                .url(url)
                .headers(headerBuilder.build())
                .post(formBody.build())
                .build()
        )
    }

    /**
     * 创建post表单请求
     */
    fun buildPostFormRequest(
        url: String,
        headers: Map<String, *>? = null,
        params: Map<String, *>? = null
    ): Call {
        val client: OkHttpClient = RetrofitUtils.anonOkHttpClient

        //添加header
        val headerBuilder = Headers.Builder()
        if (headers != null && headers.isNotEmpty()) {
            for (entry in headers.entries) {
                val key = entry.key
                val `val` = entry.value
                headerBuilder.add(key, `val`.toString())
            }
        }

        //添加参数
        val formBody = FormBody.Builder()
        if (params != null && params.isNotEmpty()) {
            for (entry in params.entries) {
                val key = entry.key
                val `val` = entry.value
                formBody.add(key, `val`.toString())
            }
        }
        return client.newCall(
            okhttp3.Request.Builder().url(url)
                .headers(headerBuilder.build())
                .post(formBody.build())
                .build()
        )
    }

    /**
     * Every value is stored in the JSON as a string, so a number 5 becomes "5" and a nested map
     * becomes its toString text. The String overload instead sends the caller's JSON text
     * unchanged.
     */
    @Throws(JSONException::class)
    fun buildPostJsonRequest(
        url: String,
        headers: Map<String, *>? = null,
        jsonObject: Map<String, *>? = null
    ): Call {
        val client: OkHttpClient = RetrofitUtils.anonOkHttpClient

        //添加header
        val headerBuilder = Headers.Builder()
        if (headers != null && headers.isNotEmpty()) {
            for (entry in headers.entries) {
                val key = entry.key
                val `val` = entry.value
                headerBuilder.add(key, `val`.toString())
            }
        }

        //添加参数
        val jsonObjectObj = JSONObject()
        if (jsonObject != null && jsonObject.isNotEmpty()) {
            for (entry in jsonObject.entries) {
                val key = entry.key
                val `val` = entry.value
                jsonObjectObj.put(key, `val`.toString())
            }
        }
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObjectObj.toString()
        )

        return client.newCall(
            okhttp3.Request.Builder().url(url)
                .headers(headerBuilder.build())
                .post(body)
                .build()
        )
    }

    /**
     * Sends jsonStr verbatim as the body with a UTF-8 JSON content type; a null jsonStr becomes an
     * empty body.
     */
    fun buildPostJsonRequest(
        url: String,
        headers: Map<String, *>? = null,
        jsonStr: String? = null
    ): Call {
        val client: OkHttpClient = RetrofitUtils.anonOkHttpClient

        //添加header
        val headerBuilder = Headers.Builder()
        if (headers != null && headers.isNotEmpty()) {
            for (entry in headers.entries) {
                val key = entry.key
                val `val` = entry.value
                headerBuilder.add(key, `val`.toString())
            }
        }

        //添加参数
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonStr ?: ""
        )

        return client.newCall(
            okhttp3.Request.Builder().url(url)
                .headers(headerBuilder.build())
                .post(body)
                .build()
        )
    }

    /**
     * GET that encodes the param map into the query string and puts the headers map on the
     * request.
     */
    fun buildGetRequest(
        url: String,
        headers: Map<String, *>,
        param: Map<String, *>
    ): Call {
        val client: OkHttpClient = RetrofitUtils.anonOkHttpClient
        //OkHttp请求对象
        val builder = okhttp3.Request.Builder()
        //添加header
        val headerBuilder = okhttp3.Headers.Builder()
        if (headers.isNotEmpty()) {
            for (entry in headers.entries) {
                val key = entry.key
                val `val` = entry.value
                headerBuilder.add(key, `val`.toString())
            }
        }
        val urlChange = StringBuilder()
        // Appends & when the URL already has a query and ? otherwise, so parameters already in the
        // URL are kept.
        urlChange.append(if (url.contains('?')) "$url&" else "$url?")
        if (param.isNotEmpty()) {
            for (entry in param.entries) {
                val key = entry.key
                val `val` = entry.value
                // Keys and values are URL encoded as UTF-8 before being appended.
                urlChange.append(URLEncoder.encode(key, "UTF-8")).append("=")
                    .append(URLEncoder.encode(`val`.toString(), "UTF-8")).append("&")
            }
        }
        // Each pair ends with &, so dropping the last character trims the final separator.
        // Example: url a?x=1 with k mapped to "v w" builds a?x=1&k=v+w& and is sent as
        // a?x=1&k=v+w. With no params, url a becomes a? and is sent as a.
        return client.newCall(
            builder.url(urlChange.substring(0, urlChange.length - 1))
                .headers(headerBuilder.build())
                .build()
        )
    }
}
