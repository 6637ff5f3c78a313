/*
 * Fetches transfer-rate data for the company's monitoring point, for one day or one month, from a
 * remote JSON endpoint and returns it wrapped in an HttpResult. getTransRate gets the start and
 * end bounds from getDateTimeStr and posts them with the company id as a JSON body. It reads the
 * reply's status with org.json and the data payload with Gson. The summary, realtime and per-point
 * blocks each get formatData called before they are returned. Failures while building, sending or
 * parsing are caught, and the caller gets null data with a message that shows where the call
 * stopped.
 */
package com.elrovia.ep.app.network.platform.gf.gf42

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.constant.GfTransRateDateType
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.gf42.Gf42TransRateData
import com.elrovia.ep.app.pojo.gf42.Gf42TransRateInfoData
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.MyDateUtils
import java.util.Calendar
import java.util.Date
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 传输率接口
 */
object Gf42TransRateService {
    fun getTransRate(dateType: GfTransRateDateType, date: Date): HttpResult<Gf42TransRateData> {
        // The default message depends on dateType, and it stays on the result for a missing
        // company id, a non-success reply or a failed HTTP status, so callers can tell which range
        // failed.
        val logMsg = when (dateType) {
            GfTransRateDateType.day -> {
                "传输率日数据获取失败，请稍后再试！"
            }
            GfTransRateDateType.month -> {
                "传输率月数据获取失败，请稍后再试！"
            }
            else -> {
                "获取数据失败！"
            }
        }
        // Starts with code 0 and no data; code and message are changed in place as steps go, and
        // the object is replaced only once data has been parsed.
        var httpResult =
            HttpResult<Gf42TransRateData>(0, logMsg, null)

        // Without a company id no request is made, and the caller gets code 0 with the day/month
        // message.
        val additionalMeta = CompanyUtils.getGf42ComId() ?: return httpResult

        try {
            // 开始时间转换
            val calendar = Calendar.getInstance()
            calendar.time = date
            // The year of the requested date, not of today, picks the endpoint version and goes
            // into the Referer path.
            val year = calendar.get(Calendar.YEAR)

            // The transfer-rate site; the setting ep.transrate.url (a system property) points it elsewhere.
            val site = System.getProperty("ep.transrate.url", "https://jkzx.envsc.cn/")
            // 2022年的数据使用旧版接口
            var urlPre =
            if (year != 2022) {
                "${site}transpublic-v2/psinfo/psinfo/detail"
            } else {
                "${site}transpublic/psinfo/psinfo/detail"
            }
            // The _t query parameter carries the current epoch millis, so each request URL
            // differs.
            val path = "$urlPre?_t=${Date().time}"

            // Both bounds come from the same date; for a dateType other than day or month,
            // getDateTimeStr returns empty strings for both.
            val startStr = getDateTimeStr("start", dateType, date)
            val endStr = getDateTimeStr("end", dateType, date)

            val formBody = FormBody.Builder()
                .add("dateType", dateType.name)
                .add("end", endStr)
                .add("psId", additionalMeta)
                .add("start", startStr)
                .build()
            // The JSON body sends dateType upper-cased, so day becomes DAY, and the company id as
            // psId.
            val requestBody =
                """
                {
                  "psId": "${additionalMeta}",
                  "start": "${startStr}",
                  "end": "${endStr}",
                  "dateType": "${dateType.name.uppercase()}"
                }
            """
            val request = Request.Builder()
                .url(path)
                .addHeader("Content-Type", "application/json")
                .addHeader("Host", "jkzx.envsc.cn")
                .addHeader("Origin", "https://jkzx.envsc.cn")
                .addHeader("Referer", "https://jkzx.envsc.cn/transpublic-v2/${year}/?v__${Date().time}")
                .addHeader(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/109.0.5414.121 Safari/537.36"
                )
                .post(
                    RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        requestBody
                    )
                )
                .build()
            // A new OkHttpClient is built for each call, and execute blocks the calling thread
            // until the reply arrives.
            val client = OkHttpClient()
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val responseBodyStr = response.body()?.string() ?: ""
                if (responseBodyStr.isBlank()) {
                    httpResult.message = "请求数据为空！"
                    return httpResult
                }
                // A missing code or msg field falls back to 0 or to an empty string, and either
                // one fails the success check below.
                val gf42HttpRes = JSONObject(responseBodyStr)
                // 200代表成功
                val resCode = if (gf42HttpRes.has("code")) gf42HttpRes.getInt("code") else 0
                // The remote code is stored before the check, so a rejected reply still reports
                // the server's code together with the day/month message.
                httpResult.code = resCode
                val resMsg = if (gf42HttpRes.has("msg")) gf42HttpRes.getString("msg") else ""
                if ("success" != resMsg || 200 != resCode) { return httpResult }
                // A null message marks success for callers.
                httpResult.message = null
                // If the data key is absent, getString throws and the catch sets the error
                // message.
                val resData = gf42HttpRes.getString("data")
                val gf42TransRateDataType = object :
                    TypeToken<Gf42TransRateData>() {}.type
                val gf42TransRateData =
                    Gson().fromJson(resData, gf42TransRateDataType) as Gf42TransRateData?
                if (gf42TransRateData == null) { return httpResult }
                // formatData runs on the top-level summary and realtime blocks, then on each
                // point's pair; null blocks and an empty point list are skipped.
                val comple = gf42TransRateData.comple
                comple?.formatData()
                val realtime = gf42TransRateData.realtime
                realtime?.formatData()
                gf42TransRateData.transMpInfoList?.let {
                    if (it.isEmpty()) {
                        return@let
                    }
                    for (transMpInfoItem in it) {
                        val completeItem: Gf42TransRateInfoData? = transMpInfoItem.comple
                        completeItem?.formatData()
                        val realtimeItem = transMpInfoItem.realtime
                        realtimeItem?.formatData()
                    }
                }
                // A new HttpResult is built to carry the parsed data, keeping code 200 and the
                // null message.
                httpResult = HttpResult(httpResult.code, httpResult.message, gf42TransRateData)
            } else {
                httpResult.message = logMsg
            }
        } catch (e: Exception) {
            // Any exception replaces the message but keeps whatever code was already set, so it
            // can be 0 or the server's code.
            httpResult.message = "获取传输率数据发生错误！"
        }
        return httpResult
    }

    /**
     * 构造请求接口 start和end的时间格式
     * @param type String start或者end
     * @param dateType GfTransRateDateType 日、月
     * @param date 日期：看历史数据时存在非当前日期
     * @return String
     */
    fun getDateTimeStr(type: String, dateType: GfTransRateDateType, date: Date): String {
        var dateTimeStr = ""
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Day bounds cover the whole calendar day: 2023-05-14 gives 2023-05-14 00:00:00 to
        // 2023-05-14 23:59:59. A month start is the 1st at midnight.
        if (type == "start" && dateType == GfTransRateDateType.day) {
            val dateStr = MyDateUtils.formatTime(calendar.time, "yyyy-MM-dd")
            dateTimeStr = "${dateStr} 00:00:00"
        } else if (type == "start" && dateType == GfTransRateDateType.month) {
            val monthStr = MyDateUtils.formatTime(calendar.time, "yyyy-MM")
            dateTimeStr = "${monthStr}-01 00:00:00"
        } else if (type == "end" && dateType == GfTransRateDateType.day) {
            val dateStr = MyDateUtils.formatTime(calendar.time, "yyyy-MM-dd")
            dateTimeStr = "${dateStr} 23:59:59"
        } else if (type == "end" && dateType == GfTransRateDateType.month) {
            // Setting the day to 1 and rolling back one day wraps to the month's last day, because
            // roll leaves month and year alone. For example, 2023-02-15 becomes 2023-02-01 and
            // then 2023-02-28, while February 2024 gives the 29th.
            calendar[Calendar.DAY_OF_MONTH] = 1
            calendar.roll(Calendar.DAY_OF_MONTH, -1)
            val dateStr = MyDateUtils.formatTime(calendar.time, "yyyy-MM-dd")
            dateTimeStr = "${dateStr} 23:59:59"
        }
        // Any other type string or dateType leaves the result empty.
        return dateTimeStr
    }
}
