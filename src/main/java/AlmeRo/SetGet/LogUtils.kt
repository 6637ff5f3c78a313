/*
 * Groups unrelated helpers that share no state: two blocking HTTP GET readers built on
 * HttpURLConnection, a suspending OkHttp fetch run on the IO dispatcher, a lookup of a signal
 * value in a JSON array, and a TextView coloring by AQI band. The first reader turns every failure
 * into a message string, while the second lets exceptions reach the caller.
 */
package AlmeRo.SetGet

import android.graphics.Color
import android.widget.TextView
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import kotlin.text.Charsets

object LogUtils {
    /**
     * 尝试访问WEB
     * @param url String
     * @param timeout Int 单位：秒
     * @param tf Int
     * @return String
     */
    fun GetWebcontent(url: String, timeout: Int, tf: Int): String {
        try {
            val obj = URL(url)
            val conn = (obj.openConnection()) as HttpURLConnection

            conn.requestMethod = "GET"
            conn.setRequestProperty("Content-Type", "application/json")
            // Seconds are converted to milliseconds, so a timeout of 5 gives 5000; only the
            // connect phase is bounded here.
            conn.connectTimeout = timeout * 1000

            conn.doOutput = false
            conn.connect()

            // Any status other than 200 returns a message string instead of the body, so callers
            // get a String either way.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val res = StringBuffer()
                val reader = BufferedReader(InputStreamReader(conn.inputStream))
                while (true) {
                    // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
                    var line = reader.readLine() ?: break
                    res.append(line)
                }
                reader.close()
                return res.toString()
            } else {
                return "Failed to fetch URL: $url"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return "Error fetching URL: $url"
        }
    }

    /**
     * 通过OkHttp访问一个URL
     * @param url String
     * @return String
     */
    suspend fun getWebPage(url: String): String {
        // The blocking execute call runs on Dispatchers.IO, so a coroutine on the main thread can
        // await it; a missing body yields an empty string.
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            val response = client.newCall(request).execute()
            val responseBody = response.body()?.string()
            responseBody ?: ""
        }
    }

    fun getWebContent(urlString: String): String? {
        val url = URL(urlString)
        val connection = url.openConnection() as? HttpURLConnection
        // The block returns only after a successful read. Null is returned only when the
        // connection is not an HttpURLConnection, and read errors propagate after the finally
        // block disconnects.
        connection?.run {
            requestMethod = "GET"
            connectTimeout = 5000 // 5秒连接超时
            readTimeout = 5000 // 5秒读取超时

            try {
                val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
                return reader.use { it.readText() }
            } finally {
                disconnect()
            }
        }
        return null
    }

    /**
     * 从获取新数据中获取信号值
     * @param jsonString String
     * @param paramCode String
     * @return String?
     */
    fun getValueByParamCode(jsonString: String, paramCode: String): String? {
        // Expects an array of objects that each hold a signalList array; a missing key throws
        // JSONException. Objects are scanned in order, the first signal whose paramCode matches
        // supplies the value, and no match gives null.
        val jsonArray = JSONArray(jsonString)
        for (i in 0 until jsonArray.length()) {
            val dataObject = jsonArray.getJSONObject(i)
            val signalListArray = dataObject.getJSONArray("signalList")
            for (j in 0 until signalListArray.length()) {
                val signalObject = signalListArray.getJSONObject(j)
                if (signalObject.getString("paramCode") == paramCode) {
                    return signalObject.getString("value")
                }
            }
        }
        return null
    }


    fun setTextColorByAqi(textView: TextView, aqi: Int) {
        // 根据AQI值设置字体颜色
        when {
            aqi > 300 -> { // 严重污染
                textView.setTextColor(Color.parseColor("#7E0023")) // 深紫红色字体
            }
            aqi >= 201 && aqi <= 300 -> { // 重污染
                textView.setTextColor(Color.parseColor("#99004C")) // 紫红色字体
            }
            aqi >= 151 && aqi <= 200 -> { // 中污染
                textView.setTextColor(Color.parseColor("#FF0000")) // 红色字体
            }
            aqi >= 101 && aqi <= 150 -> { // 轻污染
                textView.setTextColor(Color.parseColor("#FF7E00")) // 橙色字体
            }
            aqi >= 51 && aqi <= 100 -> { // 良
                textView.setTextColor(Color.parseColor("#FFD700")) // 金黄色字体
            }
            aqi > 0 && aqi <= 50 -> { // 优
                textView.setTextColor(Color.parseColor("#00E400")) // 绿色字体
            }
            else -> {
                textView.setTextColor(Color.BLACK) // 其他情况字体颜色默认为黑色
            }
        }
        // Zero also replaces the text with "null" once the color is set.
        if (aqi == 0){
            textView.text = "null"
        }

    }


}
