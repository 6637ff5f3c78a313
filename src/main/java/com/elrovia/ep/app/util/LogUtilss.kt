/*
 * Fetches a URL with a plain HTTP GET and returns the response body as a single string.
 */
package com.elrovia.ep.app.util

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object LogUtilss {

    fun GetWebcontent(url: String, timeout: Int, tf: Int): String {
        var result: String
        try {
            val urlConnection = URL(url).openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.setRequestProperty("Content-Type", "application/json")
            // The timeout is given in seconds, so 5 becomes 5000 ms; it bounds only connecting,
            // not reading.
            urlConnection.connectTimeout = timeout * 1000 // 设置连接超时时间（毫秒）
            urlConnection.doOutput = false
            urlConnection.connect()
            // 检查HTTP响应代码
            if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                // 获取输入流并读取内容
                val inputStream = urlConnection.inputStream
                val inputStreamReader = BufferedReader(InputStreamReader(inputStream))
                val buffer = StringBuffer()
                var line: String?
                while (inputStreamReader.readLine().also { line = it } != null) {
                    buffer.append(line)
                }
                inputStreamReader.close()
                result = buffer.toString()
            } else {
                // Failures come back as ordinary strings, so a caller cannot tell them apart from
                // a body by type alone.
                result = "Failed to fetch URL: $url"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            result = "Error fetching URL: $url"
        }
        return result

    }
}
