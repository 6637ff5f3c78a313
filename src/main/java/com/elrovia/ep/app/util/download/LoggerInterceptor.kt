/*
 * Logs OkHttp traffic to Android logcat through an interceptor that, when showResponse is true,
 * writes one block describing each outgoing request before passing it down the chain and a second
 * block describing the response along with the elapsed time. Each block is built in a
 * StringBuilder from the URL, method, headers and device details, plus either the POST body (form
 * fields, multipart parts or raw text) or the decoded URL query. Every block goes out through log,
 * which splits long text into chunks at error level under tag. A response body with a textual
 * media type is read into a string and replaced with an identical new body, so code after the
 * interceptor can still read it. With showResponse false, requests and responses pass through
 * unchanged.
 */
package com.elrovia.ep.app.util.download

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import android.util.Log
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import java.io.IOException
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * http request interceptor which can log the url , method , request params.
 */
class LoggerInterceptor constructor(
    val showResponse:Boolean = false
    ,val tag:String = "OkHttp3"
) : Interceptor {
    /**
     * Does not catch failures from proceed, so network IOExceptions reach the caller and no
     * response block is logged for that call.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Holds milliseconds, not nanoseconds, and is taken before logRequest runs, so the time
        // shown also includes building the request log.
        val startNs = System.currentTimeMillis()
        logRequest(request)
        val originalResponse = chain.proceed(request)
        return logResponse(originalResponse, System.currentTimeMillis() - startNs)
    }

    /**
     * Only reads the request. Body writes go into throwaway okio Buffers, and the request sent
     * onward is the one from chain.request().
     */
    private fun logRequest(request: Request) {
        if (showResponse) {

            val sb = StringBuilder(" \n------------------------------------------request.log start----------------------------------------\n")
            val url = request.url()
            val method = request.method()
            sb.append("url：${URLDecoder.decode(url.toString(), "UTF-8")}\n")
            sb.append("method：$method\n")
            sb.append("scheme：${url.scheme()}\n")
            sb.append("host：${url.host()}\n")
            sb.append("date：${getDate()}\n")
            sb.append("product：${getProduct()}\n")

            sb.append("")
            val headers = request.headers()
            val headerCount = headers.size()
            if (headerCount > 0) {
                for (name in headers.names()) {
                    // The match is case-sensitive and checks for a substring, so both "Cookie" and
                    // "Set-Cookie" get the cookie:[...] form. headers.get returns a single value
                    // for each name.
                    if (name.contains("Cookie")) {
                        sb.append("cookie:[${headers.get(name)}]\n")
                    } else {
                        sb.append("header：$name=${headers.get(name)}\n")
                    }
                }
            }
            // Only POST bodies are inspected. Every other method logs just the URL query, even if
            // it carries a body.
            if (method == "POST") {
                val requestBody = request.body()
                requestBody?.let { rbody ->
                    if (rbody is FormBody) {
                        val map = LinkedHashMap<String, String>()
                        for (i in 0 until rbody.size()) {
                            val key = rbody.name(i)
                            val value = rbody.value(i)
                            map[key] = value
                        }
                        sb.append("params：$map\n")
                    } else if (rbody is MultipartBody) {
                        // Serialises the whole multipart body and keeps each Content-Disposition
                        // line without its prefix or quotes. For example, name="avatar";
                        // filename="a.png" becomes avatar; filename=a.png. The resulting ss list
                        // is matched to parts by position.
                        val buffer = Buffer()
                        rbody.writeTo(buffer)
                        val postParams = buffer.readUtf8()
                        val ss = arrayListOf<String>()
                        val arr = postParams.split("\n".toRegex()).toTypedArray()
                        for (ar in arr) {
                            if (ar.contains("Content-Disposition")) {
                                ss.add(ar.replace("Content-Disposition: form-data; name=", "").replace("\"", ""))
                            }
                        }

                        val contents = rbody.parts()
                        val content = LinkedHashMap<String, String>()
                        val fileName = arrayListOf<String>()
                        // small parts are logged as values, larger ones as file names
                        for ((position, body) in contents.withIndex()) {
                            val contentValue = body.body()
                            // A contentLength of -1 (unknown length) is also below 100, so such
                            // parts are read as values. For parts at 100 bytes or more, only the
                            // name is kept, so "avatar; filename=a.png" is listed as "avatar =
                            // a.png".
                            if (contentValue.contentLength() < 100) {
                                val buffer1 = Buffer()
                                contentValue.writeTo(buffer1)
                                val object1 = buffer1.readUtf8()
                                // Skips any part that has no matching disposition line, so ss
                                // being shorter than parts never throws an index error.
                                if (ss.size > position) {
                                    content[ss[position]] = object1
                                }
                            } else {
                                if (ss.size > position) {
                                    fileName.add(ss[position].replace("; filename=", " = "))
                                }
                            }
                        }
                        sb.append("params：$content \n")
                        sb.append("files：$fileName \n")
                    } else {
                        val buffer = Buffer()
                        rbody.writeTo(buffer)

                        val params = buffer.readUtf8()
                        if (!TextUtils.isEmpty(params)) {
                            if (!params.contains("filename")) {
                                // Replaces each & with a comma before URL-decoding, so
                                // name=Li&age=3 is logged as {name=Li,age=3}. If decoding throws
                                // IllegalArgumentException, for example on a bad % escape, the
                                // undecoded text is used. Bodies containing "filename" are skipped
                                // entirely.
                                sb.append("params：{${try { URLDecoder.decode(params.replace("&", ","), "UTF-8") } catch (e: IllegalArgumentException) { params.replace("&", ",") }}}\n")
                            }
                        }
                    }

                    val contentType = rbody.contentType()
                    sb.append("requestBody's contentType : $contentType \n")
                    // Form and multipart bodies carry non-text media types, such as
                    // x-www-form-urlencoded, so they reach the else branch. A JSON body is written
                    // out a second time through bodyToString.
                    if (contentType != null && isText(contentType)) {
                        sb.append("requestBody's content : ${bodyToString(request)}\n")
                    } else {
                        sb.append("requestBody's content :  maybe [file part] , too large too print , ignored!\n")
                    }
                }
            } else { // non-POST: log the query
                val query = url.encodedQuery()

                if (!query.isNullOrBlank()) {
                    val decode = URLDecoder.decode(query, "UTF-8")
                    // The query is decoded first, then each = is padded and pairs are joined with
                    // commas. For example, a=1&b=2 becomes [a = 1,b = 2].
                    val paramReal = decode.replace("=", " = ").split("&").joinToString(",", prefix = "[", postfix = "]")
                    sb.append("params：$paramReal \n")
                }
            }
            sb.append("------------------------------------------request.log end----------------------------------------")
            log(sb.toString())
        }
    }

    /**
     * This is the only place the response can be swapped. The caller gets either the original
     * response, when logging is off, or a rebuilt one whose body still holds the same content.
     */
    private fun logResponse(response: Response, tookMs: Long): Response {
        if(!showResponse){
            return response
        }
        val builder = StringBuilder(" \n")
        // formatTime turns the elapsed milliseconds into the duration label in the header line.
        builder.append("-------------------------------------Response.log start  耗时：${formatTime(tookMs)}-----------------------------------\n")
        var response = response.newBuilder().build()
        val body = response.body()
        val request = response.request()
        val method = request.method()
        val url = request.url()
        var rbody: ResponseBody? = body
        var contentType: MediaType? = null
        if (body != null) {
            contentType = body.contentType()
        }
        builder.append("url：${URLDecoder.decode(url.toString(), "UTF-8")}\n")
        builder.append("method：$method \n")
        builder.append("product：${getProduct()} \n")
        // Passing an empty default makes a missing Date header print as blank instead of null.
        builder.append("date:${response.header("Date","")}\n")

        builder.append("protocol：${response.protocol()}\n")
        builder.append("code：${response.code()} \n")
        builder.append("message：${response.message()}\n")
        // Prints null when the response has no body and -1 when its length is unknown.
        builder.append("contentLength : ${body?.contentLength()} \n")
        builder.append("contentType : $contentType \n")

        // These are the request's headers, not the response's, and they are filtered by the same
        // Cookie rule used in logRequest.
        val headers = request.headers()
        val headerCount = headers.size()
        if (headerCount > 0) {
            val temp = arrayListOf<String>()
            for (name in headers.names()) {
                if (name.contains("Cookie")) {
                    builder.append("cookie:[${headers.get(name)}]\n")
                } else {
                    temp.add("$name = ${headers.get(name)}")
                }
            }
            builder.append("headers：${
                temp.joinToString(" , ", prefix = "[", postfix = "]")
            }\n")
        }

        if (method == "POST") {
            val requestBody = request.body()
            if (requestBody is FormBody) {
                val map = LinkedHashMap<String, String>()
                for (i in 0 until requestBody.size()) {
                    val key = requestBody.name(i)
                    val value = requestBody.value(i)
                    map[key] = value
                }
                builder.append("params：$map\n")
            } else if (requestBody is MultipartBody) {
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                val postParams = buffer.readUtf8()
                val ss = arrayListOf<String>()
                val arr = postParams.split("\n".toRegex()).toTypedArray()
                for (ar in arr) {
                    if (ar.contains("Content-Disposition")) {
                        ss.add(ar.replace("Content-Disposition: form-data; name=", "").replace("\"", ""))
                    }
                }

                val contents = requestBody.parts()
                val content = LinkedHashMap<String, String>()
                val fileName = arrayListOf<String>()
                // small parts are logged as values, larger ones as file names
                for ((position, body) in contents.withIndex()) {
                    val contentValue = body.body()
                    if (contentValue.contentLength() < 100) {
                        val buffer1 = Buffer()
                        contentValue.writeTo(buffer1)
                        val object1 = buffer1.readUtf8()
                        if (ss.size > position) {
                            content[ss[position]] = object1
                        }
                    } else {
                        if (ss.size > position) {
                            fileName.add(ss[position].replace("; filename=", " = "))
                        }
                    }
                }
                builder.append("params：$content \n")
                builder.append("files：$fileName\n")
            } else {
                val buffer = Buffer()
                requestBody?.writeTo(buffer)

                val params = buffer.readUtf8()
                if (!TextUtils.isEmpty(params)) {
                    if (!params.contains("filename")) {
                        builder.append("params：{${try { URLDecoder.decode(params.replace("&", ","), "UTF-8") } catch (e: IllegalArgumentException) { params.replace("&", ",") }}}\n")
                    }
                }
            }
        } else { // non-POST: log the query
            val query = url.encodedQuery()

            if (!query.isNullOrBlank()) {
                val decode = URLDecoder.decode(query, "UTF-8")
                val paramReal = decode.replace("=", " = ").split("&").joinToString(",", prefix = "[", postfix = "]")
                builder.append("params：$paramReal \n")
            }
        }

        // Bodies that are not text are never read, so large downloads stream through untouched and
        // rbody stays the original body.
        if (body != null) {
            if (contentType != null && isText(contentType)) {
                // the body can be read only once, so it is rebuilt after logging
                val string = body.string()
                builder.append("responseBody's content：$string")
                // string() has consumed the original body, so a new body built from the same text
                // and content type replaces it. Otherwise, reading the returned response would
                // fail.
                rbody = ResponseBody.create(contentType, string)
            }
        }

        builder.append("\n-----------------------------------------Response.log end-----------------------------------------")
        log(builder.toString())

        response = response.newBuilder()
            .body(rbody)
            .build()
        return response
    }


    /**
     * Chooses a layout based on how large the value is. For example, 450 gives "450" plus a
     * milliseconds label, 1500 gives "01.500" plus a seconds label, and 61234 gives "01:01.234".
     * Hours wrap every 24.
     */
    fun formatTime(time: Long): String {
        val ms = time % 1000 /* 毫秒 */
        val sec = time / 1000 % 60 /* 秒 */
        val min = time / 1000 / 60 % 60 /* 分 */
        val hour = time / 1000 / 60 / 60 % 24 /* 时 */

        val timeString = if (time < 1000)
            String.format(Locale.getDefault(), "%d毫秒", ms)
        else if (time < 60 * 1000)
            String.format(Locale.getDefault(), "%02d.%d秒", sec, ms)
        else if (time < 60 * 60 * 1000)
            String.format(Locale.getDefault(), "%02d:%02d.%d", min, sec, ms)
        else
            String.format(Locale.getDefault(), "%02d:%02d:%02d.%d", hour, min, sec, ms)

        return timeString
    }

    /**
     * Decides whether a body is shown in full. It is shown if the main type is text, or the
     * subtype is json, xml, html or webviewhtml. Anything else, such as images or octet-stream, is
     * left unread.
     */
    private fun isText(mediaType: MediaType): Boolean {
        return mediaType.type() == "text" || mediaType.subtype() == "json" || mediaType.subtype() == "xml" || mediaType.subtype() == "html" || mediaType.subtype() == "webviewhtml"
    }


    /**
     * Checks showResponse itself, so calling log directly does nothing when logging is off.
     * Everything is written with Log.e.
     */
    fun log(msg: String) {
        if(!showResponse) return

        if (msg.isEmpty()) return

        val maxLength = 3072
        // long messages are logged in chunks
        if (msg.length > maxLength) {
            var msg1 = msg
            // Each pass logs the first 3072 characters, removes that text through replace, and
            // writes a separator line, until 3072 or fewer remain for the final call. For example,
            // 7000 distinct characters come out as 3072, 3072 and 856.
            while (msg1.length > maxLength) {
                val oldMsg = msg1.substring(0, maxLength)
                msg1 = msg1.replace(oldMsg, "")
                Log.e(tag, oldMsg)
                Log.e(tag, "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++")
            }
            Log.e(tag, msg1)
        } else {
            Log.e(tag, msg)
        }

    }

    /**
     * Serialises the request's own body into a buffer. An IOException during writing becomes a
     * placeholder message instead of ending the call.
     */
    private fun bodyToString(request: Request): String {
        try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body()?.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "something error when show requestBody."
        }

    }

    /**
     * Combines the OS release, manufacturer and model into the device line shown in both blocks.
     */
    private fun getProduct(): String {
        return "系统=${getSdkVersionName()} ,厂商=${getFacturer()} ,手机型号=${getModel()}"
    }

    private fun getSdkVersionName(): String {
        return "android${Build.VERSION.RELEASE}"
    }

    private fun getFacturer(): String {
        return Build.MANUFACTURER
    }

    private fun getModel(): String {
        return Build.MODEL?.trim()?.replace("\\s*", "") ?: ""
    }

    @SuppressLint("SimpleDateFormat")
    private fun getDate(): String {
        // Uses the device clock and default locale. Creating a new formatter on each call means no
        // SimpleDateFormat instance is shared between threads.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
    }
}
