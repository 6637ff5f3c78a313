/*
 * Sends form-encoded POST requests through HttpURLConnection and reads back either a location pair
 * or a response cookie. sendPostRequest writes the caller's body and, on a 200 reply, joins the
 * body lines and reads province and city from its nested "text" object. postCookie writes its body
 * the same way but returns only the Set-Cookie header, without checking the status. The functions
 * share no state: each opens and configures its own connection, and getCurrentTimeStamp supplies
 * the seconds value placed in the first request's Referer.
 */
package com.elrovia.ep.app.Login

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Runs the blocking connection work on the IO dispatcher, so callers can suspend from the main
 * thread. Returns the province and city, or null for a status other than 200. Network and JSON
 * errors are thrown to the caller.
 */
suspend fun sendPostRequest(url: String, postData: String) = withContext(Dispatchers.IO) {
    val connection = URL(url).openConnection() as HttpURLConnection
    // Whole seconds since the epoch, used only in the Referer header below.
    val t = getCurrentTimeStamp()
    connection.requestMethod = "POST"
    connection.setRequestProperty("Accept", "application/json, text/javascript, */*; q=0.01")
    connection.setRequestProperty(
        "Accept-Language",
        "zh-CN,zh;q=0.9,en;q=0.8,en-GB;q=0.7,en-US;q=0.6"
    )
    connection.setRequestProperty(
        "Content-Type",
        "application/x-www-form-urlencoded; charset=UTF-8"
    )
    connection.setRequestProperty(
        "Cookie",
        "uuid=YOUR_UUID; Hm_lvt_YOUR_SITE_ID=1707912615,1707997895,1709271924,1709277625; _session=%7B%22slim.flash%22%3A%5B%5D%7D; Hm_lpvt_YOUR_SITE_ID=1709282770; _access=YOUR_ACCESS_TOKEN"
    )
    // setRequestProperty replaces the value set just above for the same key, so one Cookie header
    // is sent.
    connection.setRequestProperty(
        "Cookie",
        "uuid=YOUR_UUID; Hm_lvt_YOUR_SITE_ID=1707912615,1707997895,1709271924,1709277625; _session=%7B%22slim.flash%22%3A%5B%5D%7D; Hm_lpvt_YOUR_SITE_ID=1709282770; _access=YOUR_ACCESS_TOKEN"
    )
    connection.setRequestProperty("Origin", "https://tool.lu")
    connection.setRequestProperty("Referer", "https://tool.lu/mobile/?t=$t")
    connection.setRequestProperty(
        "User-Agent",
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.0.0 Safari/537.36 Edg/122.0.0.0"
    )
    // doOutput must be true before outputStream is requested, or the connection refuses to give
    // one.
    connection.doOutput = true

    // 写入POST数据
    val outputStream = DataOutputStream(connection.outputStream)
    // writeBytes keeps only the low byte of each char, so postData must already be percent-encoded
    // ASCII for the sent bytes to match the text.
    outputStream.writeBytes(postData)
    outputStream.flush()
    outputStream.close()
    // Reading responseCode waits for the server's reply to the request written above.
    val responseCode = connection.responseCode
    if (responseCode == HttpURLConnection.HTTP_OK) {
        // 读取响应内容
        val inputStream = connection.inputStream
        val reader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        val response = StringBuffer()

        // Lines are joined without their line breaks, which JSON parsing tolerates.
        while (reader.readLine().also { line = it } != null) {
            response.append(line)
        }
        // Throws JSONException if the body is not an object, or if "text", "province" or "city" is
        // missing; e.g. {"text":{"province":"A","city":"B"}} yields Pair("A", "B").
        val json = JSONObject(response.toString()).getJSONObject("text")
        val location = json.getString("province") to json.getString("city")
        reader.close()
        // As the last expression of the if branch, this pair becomes the withContext result, so
        // the function returns Pair<String, String>?.
        location
    } else null
}

/**
 * Integer division drops the milliseconds, e.g. 12345 ms becomes 12.
 */
fun getCurrentTimeStamp(): Long {
    return System.currentTimeMillis() / 1000
}

/**
 * Blocks the calling thread and lets IOException propagate, so on Android it must run off the main
 * thread; unlike sendPostRequest it reads no body and accepts any status.
 */
fun postCookie(url: String, postData: String): String? {
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.setRequestProperty(
        "Accept",
        "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.7"
    )
    connection.setRequestProperty(
        "Accept-Language",
        "zh-CN,zh;q=0.9,en;q=0.8,en-GB;q=0.7,en-US;q=0.6"
    )
    connection.setRequestProperty("Cache-Control", "max-age=0")
    connection.setRequestProperty("Origin", "https://id.tool.lu")
    connection.setRequestProperty("Referer", "https://id.tool.lu/login")
    connection.setRequestProperty("Upgrade-Insecure-Requests", "1")
    connection.setRequestProperty("User-Agent", "Apifox/1.0.0 (https://apifox.com)")
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.setRequestProperty("Host", "id.tool.lu")
    connection.setRequestProperty("Connection", "keep-alive")

    connection.doOutput = true

    // 写入POST数据
    val outputStream = DataOutputStream(connection.outputStream)
    outputStream.writeBytes(postData)
    outputStream.flush()
    outputStream.close()

    // 获取Cookie
    return connection.getHeaderField("Set-Cookie")
}

/**
 * UUID.randomUUID gives a random version-4 UUID, returned in its 36-character hyphenated form.
 */
fun generateRandomUUID(): String {
    val uuid = UUID.randomUUID().toString()

    return uuid
}
