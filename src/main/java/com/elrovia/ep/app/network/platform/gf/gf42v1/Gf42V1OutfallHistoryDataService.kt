/*
 * Fetches an outfall's monitoring records from a remote platform list endpoint and turns them into
 * OutfallLiveData pages. It uses a stored platform cookie and route, and hands the raw response to
 * a separate Retrofit processing service. getRealTimeData, getLast24HoursData and
 * getYesterday24HoursData each work out a time window and a page size, then call getHistoryData.
 * getHistoryData builds the form query and sends the request; for hour data it may read or refresh
 * OutfallDataCache, and for day data it merges with cached day rows and pushes the result to
 * OutfallDayFromServer. A counter shared by every call tracks exceptions and raises a
 * platform-failure dialog once it reaches three.
 */
package com.elrovia.ep.app.network.platform.gf.gf42v1

import cn.hutool.core.date.DateUtil
import android.util.Log
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.cache.OutfallMinuteCache
import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.OutfallDataHandleService
import com.elrovia.ep.app.network.platform.OutfallDayFromServer
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.dto.OutfallDataHandleDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.OutfallPlatform
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.util.HistoryDataHandleUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils
import java.util.Calendar
import java.util.Date
import okhttp3.Response
import org.json.JSONObject

/**
 * 排口历史数据服务，提供排口数据相关的HTTP请求方法
 */
object Gf42V1OutfallHistoryDataService {
    /**
     * Shared by every getHistoryData call. It goes up by one per caught exception, resets to 0
     * once a response passes the empty-total check, and resets again as soon as it reaches 3.
     */
    private var catchCount = 0
    /**
     * 获取实时数据
     */
    fun getRealTimeData(outfall: Outfall, mainActivity: MainActivity? = null, latestKnownTime: Date? = null): HttpResult<OutfallLiveData> {
        // Default failure result with code 0. It is returned when the outfall has no platform
        // mapping, when an exception is thrown, or after its code and message are overwritten from
        // the query result.
        val result = HttpResult<OutfallLiveData>(0, "获取实时数据失败！", null)
        try {
            // The outfall must have a mapping on this platform, otherwise the default failure
            // result is returned without making any request.
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.GF42_V1.value, outfall) ?: return result

            // 获取当前时间信息
            val now = DateUtil.date()
            val nowDate = now
            // Fallback start of the query window: one hour before now.
            val lastHour = DateUtil.offsetHour(nowDate, -1)
            val currentHourStart = DateUtil.beginOfHour(nowDate)

            // 当前分钟数，用于决定查询条数
            val calendar = Calendar.getInstance()
            calendar.time = nowDate
            // The minute of the current hour, used only to pick the page size below.
            val currentMinute = calendar.get(Calendar.MINUTE)

            // 已知时间在本小时内则从该时间起查询，否则从一小时前起查询
            val queryDate: Date =
                if (latestKnownTime != null && !latestKnownTime.before(currentHourStart)) {
                    latestKnownTime
                } else {
                    lastHour
                }

            // Minutes 0 to 6 of an hour request 10 rows; any later minute requests 60. For
            // example, 10:05 gives 10 and 10:30 gives 60.
            val pageSize = if (currentMinute < 7) 10 else 60

            // 未初始化时设置dataSourceType
            if (!GlobalConsts.isDataSourceInitialized) {
                // Runs only while the global flag is false, so the data-source type is set once
                // per process by the first real-time request.
                initDataSourceType(outfallPlatform, outfall, mainActivity)
            }

            // 查询数据
            val httpResult = getHistoryData(
                outfall, OutfallHistoryParamBO(
                    outfallPlatform.platformOutfallId,
                    "3",
                    MyDateUtils.formatTime(queryDate),
                    MyDateUtils.formatTime(nowDate),
                    1,
                    pageSize,
                    outfallPlatform.platformComId
                ), false, mainActivity
            )

            // The query uses dataType "3" (minute in getHistoryData's mapping) with isFormat
            // false. getHistoryData always returns a PageResult in data, which the !! calls depend
            // on. A response counts as usable only with code 200, a positive total and non-empty
            // rows.
            if (httpResult.code == 200 && httpResult.data!!.total > 0 && !httpResult.data!!.rows.isNullOrEmpty()) {

                // 处理分钟数据并生成小时数据
                var hourData =
                    OutfallMinuteCache.mergeCurrentHourMinuteData(outfall.id, nowDate, httpResult.data!!.rows)


                // If merging with the cached minute data for the current hour returns null, the
                // rows just fetched are used on their own.
                hourData = hourData ?: httpResult.data!!.rows
                // calcHourValue reduces the minute rows to a single OutfallLiveData. A null result
                // is reported as a processing failure with code 0.
                val liveData = HistoryDataHandleUtils.calcHourValue(hourData)
                if (liveData != null) {
                    return HttpResult(200, null, liveData)
                } else {
                    result.code = 0
                    result.message = "实时数据处理失败"
                    return result
                }
            }

            // Failed or empty queries pass their code and message through. For example, an
            // explicit total of 0 gives 500, and an unauthorized-company reply gives 404.
            result.code = httpResult.code
            result.message = httpResult.message
        } catch (e: Exception) {
            // Unlike getHistoryData, which waits for three exceptions, an exception here shows the
            // failure dialog at once whenever an activity is supplied.
            Log.e("Gf42V1OutfallHistoryDataService", "获取实时数据异常", e)
            if (mainActivity != null) {
                PlatformLoginService.showPlatformFailureDialog(mainActivity, "国发4.2平台11")
            }
        }

        return result
    }

    /**
     * 初始化数据来源类型
     */
    private fun initDataSourceType(outfallPlatform: OutfallPlatform, outfall: Outfall, mainActivity: MainActivity? = null) {
        // Both paths leave isDataSourceInitialized true and the type "3". Only the normal path
        // also records the initialization time.
        try {
            GlobalConsts.dataSourceType = "3"
            GlobalConsts.isDataSourceInitialized = true
            GlobalConsts.dataSourceInitTime = MyDateUtils.formatTime(Date())
        } catch (e: Exception) {
            Log.e("DataSourceInit", "初始化数据源类型失败", e)
            GlobalConsts.dataSourceType = "3"
            GlobalConsts.isDataSourceInitialized = true
        }
    }

    /**
     * 获取最近24小时数据
     */
    fun getLast24HoursData(outfall: Outfall, mainActivity: MainActivity? = null): HttpResult<ArrayList<OutfallLiveData>> {
        val result =
            HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！", null)
        try {
            val resquestParam = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.GF42_V1.value, outfall)
                ?: return result

            val currentDate = Date()
            // The window runs from 25 hours ago to 1 hour ago, and both ends are cut to whole
            // hours by the format pattern. At 14:37 it runs from 13:00:00 the day before to
            // 13:00:00 today, as hour data ("1") with 24 rows per page.
            val endCalendar1 = DateUtil.offsetHour(currentDate, -1)
            val beginCalendar1 =
                DateUtil.offsetHour(currentDate, -25)

            val historyParam = OutfallHistoryParamBO(
                resquestParam.platformOutfallId,
                "1",
                MyDateUtils.formatTime(beginCalendar1, "yyyy-MM-dd HH:00:00"),
                MyDateUtils.formatTime(endCalendar1, "yyyy-MM-dd HH:00:00"),
                1,
                24,
                resquestParam.platformComId
            )

            val httpResult1 = getHistoryData(outfall, historyParam)
            if (httpResult1.data!!.total == 0) {
                result.code = 200
                result.message = "国发4.2数据获取数量为空"
            }

            // Non-empty rows are returned directly. Because useLocalCache keeps its default of
            // true, these hour rows may come from OutfallDataCache rather than from the processing
            // service.
            if (httpResult1.data!!.total > 0 && !httpResult1.data!!.rows.isNullOrEmpty()) {
                return HttpResult<ArrayList<OutfallLiveData>>(200, null, httpResult1.data!!.rows)
            }

            result.code = httpResult1.code
            result.message = httpResult1.message
        } catch (e: Exception) {
        }

        // Exceptions in this method are swallowed, and the result left in place is returned (the
        // code 0 default unless it was already overwritten).
        return result
    }

    /**
     * 获取当天已过去小时数据（从当日0时到当前时间前一小时）
     *
     * @param outfall 排口对象
     * @return 当天小时数据列表
     */
    fun getYesterday24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        val result = HttpResult<ArrayList<OutfallLiveData>>(
            0,
            "获取今日小时数据失败！",
            null
        )
        try {// 和获取最近24小时数据一样的方式计算时间范围，然后调用获取历史数据的接口来获取数据
            // 获取当前小时数，避免跨日问题
            val hoursCount = DateUtil.hour(Date(), true)
            if (hoursCount <= 0) {
                return HttpResult<ArrayList<OutfallLiveData>>(
                    200,
                    "今日暂无完整小时数据",
                    ArrayList<OutfallLiveData>()
                )
            }

            val resquestParam = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.GF42_V1.value, outfall)
                ?: return result

            val currentDate = Date()
            // The window runs from today's 00:00:00 to one hour before now, cut to the hour. At
            // 09:40, hoursCount is 9 and the query covers 00:00:00 to 08:00:00 with a page size of
            // 9.
            val endCalendar1 = DateUtil.offsetHour(currentDate, -1)
            val beginCalendar1 =
                DateUtil.beginOfDay(currentDate)

            val historyParam = OutfallHistoryParamBO(
                resquestParam.platformOutfallId,
                "1",
                MyDateUtils.formatTime(beginCalendar1, "yyyy-MM-dd HH:00:00"),
                MyDateUtils.formatTime(endCalendar1, "yyyy-MM-dd HH:00:00"),
                1,
                hoursCount,
                resquestParam.platformComId
            )

            // useLocalCache is false, so this query neither reads nor writes the hour cache.
            val httpResult1 = getHistoryData(outfall, historyParam, useLocalCache = false)

            if (httpResult1.data!!.total > 0 && !httpResult1.data!!.rows.isNullOrEmpty()) {
                return HttpResult<ArrayList<OutfallLiveData>>(200, null, httpResult1.data!!.rows)
            }

            result.code = httpResult1.code
            result.message = httpResult1.message
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * 获取历史数据
     */
    fun getHistoryData(
        outfall: Outfall, outfallHistoryParam: OutfallHistoryParamBO, isFormat: Boolean = true,
        mainActivity: MainActivity? = null, // 用于显示平台异常对话框
        useLocalCache: Boolean = true // 是否使用本地缓存的小时数据
    ): HttpResult<PageResult<OutfallLiveData>> {
        val result =
            HttpResult(0, "获取数据失败！", PageResult<OutfallLiveData>(0, ArrayList<OutfallLiveData>()))

        // A missing cookie or route returns the code 0 default before the try block, so catchCount
        // is not touched.
        val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.GF42_V1.value)
        if (cookie == null) {
            return result
        }
        val requestRoute = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.GF42_V1.value) ?: return result

        try {
            val url =
                requestRoute.url + "/amOnline/app/baseroute/requestRoute!list.page"

            val headers: MutableMap<String, String> = HashMap()
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Cookie"] = cookie
            headers["Pragma"] = "no-cache"
            // The Referer carries the current epoch milliseconds.
            headers["Referer"] =
                requestRoute.url + "/amOnline/zdjk-company/?v__=" + Date().time + "/"

            val formData: MutableMap<String, Any?> = HashMap<String, Any?>()
            // A per-request timestamp parameter in epoch milliseconds.
            formData["_t"] = Date().getTime()
            formData["filterItem"] = ""

            formData["filterWork"] = false

            formData["method"] = "online-monitor/data/list"

            formData["pageSize"] = outfallHistoryParam.pageSize
            formData["pageNum"] = outfallHistoryParam.pageNumber
            formData["psId"] = outfallHistoryParam.companyId
            formData["id"] = outfallHistoryParam.outfallId
            // 排口类型 0:雨水 1:废水 2:废气 3:空气质量
            if (OutfallTypeEnum.FQ.value == outfall.type
                || OutfallTypeEnum.isVocType(outfall.type)
            ) {
                // Gas and VOC outfall types send mpType "2", and FS and WS send "1". Any other
                // type, YS included, sends no mpType at all.
                formData["mpType"] = "2"
            } else if (
                OutfallTypeEnum.FS.value == outfall.type
                || OutfallTypeEnum.WS.value == outfall.type
            ) {
                formData["mpType"] = "1"
            }

            formData["normalKey"] = "0"

            // 数据类型，与下方DateTypeEnum映射对应
            formData["dateType"] = outfallHistoryParam.dataType

            // 行业
            formData["industryType"] = "00"

            formData["sort"] = "0"

            // The window is sent as a single "begin,end" value, joined with a comma.
            formData["dateTime"] =
                outfallHistoryParam.beginTime + "," + outfallHistoryParam.endTime

            // Fields that depend on the data type and outfall type are added after the fixed field
            // list in props below.
            val factorCode: String =
                buildFactorCode(outfallHistoryParam.dataType, outfall.type)

            // 实时数据是 rtd_value_001 小时与天均值是 avg_value_001
            // 模式	        0:雨水 1:废水 2:废气 3:空气
            formData["props"] = ("data_time,workcordNh,"
                    + "rg_workcordSc_1,zd_workcordSc_1,"
                    + "rtd_value_B01,zd_flag_B01,rg_flag_B01,"
                    + "rtd_value_001,zd_flag_001,rg_flag_001,"
                    + "rtd_value_011,zd_flag_011,rg_flag_011,"
                    + "rtd_value_060,zd_flag_060,rg_flag_060,"
                    + "rtd_value_065,zd_flag_065,rg_flag_065,"
                    + "rtd_value_101,zd_flag_101,rg_flag_101,"
                    + "rtd_value_010,outlet_standard_010,zd_flag_010,rg_flag_010,"
                    + factorCode)

            // A synchronous OkHttp call, so it blocks the calling thread until the platform
            // answers.
            val response: Response = OKHttpUtils.buildGetRequest(url, headers, formData).execute()

            if (!response.isSuccessful) {
                result.message = "请求数据失败！"
                return result
            }

            // A missing body is read as an empty string.
            val responseContent: String = response.body()?.string() ?: ""
            // This check runs on the raw text before any JSON parsing. A body that is not JSON
            // makes the JSONObject constructor throw into the outer catch, which counts toward
            // catchCount.
            if (responseContent.contains("用户未授权此企业")) {
                result.code = 404
                result.message = "用户未授权此企业"
                return result
            }
            val responseObject = JSONObject(responseContent)
            try {
                // optInt defaults to 1, so a response without "total" goes on; only an explicit 0
                // returns code 500. Errors inside this check are logged and then ignored.
                if (responseObject.optInt("total", 1) == 0) {
                    result.code = 500
                    result.message = "数据获取数量为空"
                    return result
                }
            } catch (e: Exception) {
                Log.e("44555", "e: ", e)
            }


            if (responseContent.isBlank()) {
                result.message = "请求数据为空！"
                return result
            }
            // Reaching this point counts as a good platform response, so the consecutive-exception
            // count starts again from 0.
            catchCount=0


            // 检查是否需要使用本地缓存的小时数据
            if (useLocalCache && outfallHistoryParam.dataType == "1") {
                // Applies only to hour data when useLocalCache is true, and runs after the
                // platform response has arrived. If the cache says no server request is needed and
                // it holds rows, those rows are returned and the response is never sent for
                // processing.
                val targetHourTime =
                    OutfallDataCache.calculateTargetHourTime(outfallHistoryParam.dataType)

                if (targetHourTime != null) {
                    if (!OutfallDataCache.shouldRequestServerForHourData(
                            outfallHistoryParam.outfallId, targetHourTime
                        )
                    ) {
                        // 不应该请求服务器，尝试使用本地缓存的小时数据
                        val cachedData: ArrayList<OutfallLiveData>? =
                            OutfallDataCache.getOutfallHourData(outfallHistoryParam.outfallId)
                        if (cachedData != null && !cachedData.isEmpty()) {
                            // 直接返回本地缓存的小时数据
                            result.code = 200
                            result.message = null
                            result.data!!.total = cachedData.size
                            result.data!!.rows = cachedData

                            Log.d(
                                "Gf42V1OutfallHistoryDataService",
                                "使用本地缓存的小时数据，排口ID: " + outfallHistoryParam.outfallId + ", 目标时间: " + targetHourTime
                            )
                            return result
                        }
                    }
                }
            }

            // Maps the string dataType codes to DateTypeEnum values. Any unknown code falls back
            // to Day, which also sends it through the day-merge branch below.
            val dataTypeEnum =
                when (outfallHistoryParam.dataType) {
                    "0" -> DateTypeEnum.Day.value
                    "1" -> DateTypeEnum.Hour.value
                    "2" -> DateTypeEnum.SS.value
                    "3" -> DateTypeEnum.Minute.value
                    else -> DateTypeEnum.Day.value
                }

            // Parsing happens in the processing service: it receives the raw response text
            // together with the outfall, the route and the isFormat flag.
            val handleDTO = OutfallDataHandleDTO(
                outfall,
                dataTypeEnum,
                requestRoute,
                responseContent,
                isFormat
            )
            val handleService =
                RetrofitUtils.create(OutfallDataHandleService::class.java)
            // Also synchronous; the processing service's reply decides the final rows.
            val call =
                handleService.handle(handleDTO)

            val handleResponse: retrofit2.Response<HttpResult<PageResult<OutfallLiveData>>> =
                call.execute()
            val responseResult = handleResponse.body()
            // An HTTP failure, a non-200 status or an empty body from the processing service all
            // give code 0.
            if (!handleResponse.isSuccessful || handleResponse.code() != 200 || responseResult == null) {
                result.code = 0
                result.message = "处理数据失败"
                return result
            }

            val responseData = responseResult.data
            // Any non-null message counts as a failure even when the code is 200, and so do
            // missing or empty rows.
            if (responseData == null || responseResult.code != 200
                || responseResult.message != null
                || responseData.rows.isNullOrEmpty()
            ) {
                // When the service reports an expired cookie, the cookie is saved again for this
                // platform and district with the flag set to true, and the caller receives 403.
                if (responseResult.message?.contains("Cookie失效") == true) {
                    PlatformCookieUtils.save(
                        PlatformTypeEnum.GF42_V1.value,
                        requestRoute.districtId, cookie, true
                    )
                    result.code = 403
                    result.message = "登录失效"
                } else {
                    result.code = 0
                    result.message = "处理数据失败"
                }
                return result
            }

            // The success fields are filled in before the cache steps below. An exception thrown
            // in those steps therefore returns this result with code 200 already set.
            result.code = 200
            result.message = null
            result.data!!.total = responseData.total
            result.data!!.rows = responseData.rows

            // 小时数据保存到本地缓存
            if (useLocalCache && outfallHistoryParam.dataType == "1") {
                // Hour rows are cached under the platform outfall ID, while the day cache below
                // uses outfall.id.
                val rows = responseData.rows
                if (rows != null && !rows.isEmpty()) {
                    OutfallDataCache.saveOutfallHourData(outfallHistoryParam.outfallId, rows)

                    Log.d(
                        "Gf42V1OutfallHistoryDataService",
                        "已保存小时数据到本地缓存，排口ID: " + outfallHistoryParam.outfallId + ", 数据条数: " + rows.size
                    )
                }
            }

            // 日数据与已缓存数据合并
            if (dataTypeEnum == DateTypeEnum.Day.value) {
                // Each server row looks up the cached day row with the same jcsj. The value
                // returned by preserveImportantFields is not used, so any carried-over fields must
                // come from it changing serverItem in place. Rows with no match pass through
                // unchanged, and server order is kept.
                val serverList: MutableList<OutfallLiveData> = responseData.rows
                val freshestCache =
                    OutfallDataCache.outfallDayDataCache[outfall.id]

                val mergedData = ArrayList(serverList.map { serverItem ->
                    freshestCache?.find { it.jcsj == serverItem.jcsj }?.let { cacheItem ->
                        OutfallDataCache.preserveImportantFields(serverItem, cacheItem)
                    }
                    serverItem
                })
                // 保存数据到缓存
                OutfallDataCache.saveOutfallDayData(outfall.id, mergedData)

                // The same merged list goes to the day cache, to OutfallDayFromServer's full save,
                // and then to its incremental update.
                OutfallDayFromServer.saveData(outfall.id, mergedData)
                // 增量更新单天数据
                OutfallDayFromServer.update(outfall, mergedData)
            }

            return result
        } catch (e: Exception) {
            // Every exception from the request, the parsing or the processing call ends up here.
            Log.e("7777889", "e: ${e}")
            // 增加catch计数
            catchCount++
            if (catchCount >= 3) {
                // On the third exception, the dialog is shown on the UI thread only if the
                // activity is still alive, reminders are not disabled and no failure dialog is
                // already showing.
                if (mainActivity != null && !mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                    mainActivity.runOnUiThread {
                        // 检查是否需要显示平台异常对话框
                        if (!PlatformLoginService.isPlatformFailureRemindDisabled) {
                            val dialog = PlatformLoginService.platformFailureDialog
                            if (dialog == null || !dialog.isShowing()) {
                                PlatformLoginService.showPlatformFailureDialog(
                                    mainActivity,
                                    "排放口国发4.2"
                                )
                            }
                        }
                    }
                }
                // The counter resets to 0 once it reaches 3, whether or not a dialog was shown,
                // even when no activity was passed.
                catchCount = 0
            }

            // Returns the shared result. It is usually the code 0 default, but it carries code 200
            // if the exception came after the success fields were filled in.
            return result
        }
    }

    /**
     * Maps "1" to "0", and every other value, including null, to "1".
     */
    private fun setState(value: String?): String {
        return if (value != null && value == "1") {
            "0"
        } else {
            "1"
        }
    }

    /**
     * Minute data ("3") asks for rtd_ fields, and every other data type asks for avg_ and cou_
     * fields. Within each, the field list is chosen by outfall type: FQ, a VOC type, or the water
     * types FS, WS and YS.
     */
    private fun buildFactorCode(dataType: String, type: String): String {
        val result = StringBuilder()
        // For example, dataType "1" with type FS takes the else branch and the water-type list,
        // from avg_value_060 through avg_value_028.
        if ("3" == dataType) {
            if (OutfallTypeEnum.FQ.value == type) {
                // 废气
                result.append(
                    "rtd_value_001,rtd_zs_001,"
                            + "rtd_value_002,rtd_zs_002,"
                            + "rtd_value_003,rtd_zs_003,"
                            + "rtd_value_004,rtd_zs_004,"
                            + "rtd_value_008,rtd_zs_008,"
                            // 流量	        B02	        liuliang
                            + "rtd_value_B02,rtd_zs_B02,"
                            + "rtd_value_S01,rtd_zs_S01,rtd_value_S02,rtd_zs_S02,"
                            + "rtd_value_S03,rtd_zs_S03,rtd_value_S05,rtd_zs_S05,"
                            + "rtd_value_S08,rtd_zs_S08"
                )
            } else if (OutfallTypeEnum.isVocType(type)) {
                // VOC
                result.append(
                    "rtd_value_016,rtd_zs_016,"
                            + "rtd_value_017,rtd_zs_017,"
                            + "rtd_value_018,rtd_zs_018,"
                            + "rtd_value_507,rtd_zs_507,"
                            + "rtd_value_508,rtd_zs_508,"
                            // 流量	        B02	        liuliang
                            + "rtd_value_B02,rtd_zs_B02,"
                            + "rtd_value_S01,rtd_zs_S01,rtd_value_S02,rtd_zs_S02,"
                            + "rtd_value_S03,rtd_zs_S03,rtd_value_S05,rtd_zs_S05,"
                            + "rtd_value_S08,rtd_zs_S08,"
                            + "rtd_value_S04"
                )
            } else if (OutfallTypeEnum.FS.value == type
                || OutfallTypeEnum.WS.value == type
                || OutfallTypeEnum.YS.value == type
            ) {
                // Unlike the mpType choice in getHistoryData, YS is grouped here with FS and WS.
                result.append(
                    "rtd_value_060,rtd_zs_060,"
                            + "rtd_value_101,rtd_zs_101,"
                            + "rtd_value_011,rtd_zs_011,"
                            + "rtd_value_001,rtd_zs_001,"
                            + "rtd_value_065,rtd_zs_065,"
                            // 流量	        B01	        liuliang
                            + "rtd_value_B01,rtd_zs_B01,"
                            + "rtd_value_028,"
                            + "rtd_value_603"
                )
            }
        } else {
            if (OutfallTypeEnum.FQ.value == type) {
                // 废气
                result.append(
                    "avg_value_001,avg_zs_001,cou_value_001,"
                            + "avg_value_002,avg_zs_002,cou_value_002,"
                            + "avg_value_003,avg_zs_003,cou_value_003,"
                            + "avg_value_004,avg_zs_004,cou_value_004,"
                            + "avg_value_008,avg_zs_008,cou_value_008,"
                            // 流量	        B02	        liuliang
                            + "cou_value_B02,"
                            + "avg_value_S01,avg_zs_S01,avg_value_S02,avg_zs_S02,"
                            + "avg_value_S03,avg_zs_S03,avg_value_S05,avg_zs_S05,"
                            + "avg_value_S08,avg_zs_S08"
                )
            } else if (OutfallTypeEnum.isVocType(type)) {
                // VOC
                result.append(
                    "avg_value_016,avg_zs_016,cou_value_016,"
                            + "avg_value_017,avg_zs_017,cou_value_017,"
                            + "avg_value_018,avg_zs_018,cou_value_018,"
                            + "avg_value_507,avg_zs_507,cou_value_507,"
                            + "avg_value_508,avg_zs_508,cou_value_508,"
                            // 流量	        B02	        liuliang
                            + "cou_value_B02,"
                            + "avg_value_S01,avg_zs_S01,avg_value_S02,avg_zs_S02,"
                            + "avg_value_S03,avg_zs_S03,avg_value_S05,avg_zs_S05,"
                            + "avg_value_S08,avg_zs_S08,"
                            + "avg_value_S04,"
                )
            } else if (OutfallTypeEnum.FS.value == type
                || OutfallTypeEnum.WS.value == type
                || OutfallTypeEnum.YS.value == type
            ) {
                result.append(
                    "avg_value_060,avg_zs_060,cou_value_060,"
                            + "avg_value_101,avg_zs_101,cou_value_101,"
                            + "avg_value_011,avg_zs_011,cou_value_011,"
                            + "avg_value_001,avg_zs_001,cou_value_001,"
                            + "avg_value_065,avg_zs_065,cou_value_065,"
                            // 流量	        B01	        liuliang
                            + "cou_value_B01,"
                            + "avg_value_028"
                )
            }
        }
        // 未匹配到排口类型时使用全部因子
        if (result.isEmpty()) {
            // Any type that matched none of the branches gets this combined rtd_, avg_ and cou_
            // list, whatever the data type.
            return "rtd_value_001,rtd_zs_001,rtd_value_002,rtd_zs_002,rtd_value_003,rtd_zs_003,rtd_value_004,rtd_zs_004,rtd_value_008,rtd_zs_008,rtd_value_011,rtd_zs_011,rtd_value_016,rtd_zs_016,rtd_value_017,rtd_zs_017,rtd_value_018,rtd_zs_018,rtd_value_060,rtd_zs_060,rtd_value_065,rtd_zs_065,rtd_value_101,rtd_zs_101,rtd_value_507,rtd_zs_507,rtd_value_508,rtd_zs_508,rtd_value_B01,rtd_zs_B01,rtd_value_B02,rtd_zs_B02,rtd_value_S01,rtd_zs_S01,rtd_value_S02,rtd_zs_S02,rtd_value_S03,rtd_zs_S03,rtd_value_S05,rtd_zs_S05,rtd_value_S08,rtd_zs_S08,avg_value_001,avg_zs_001,avg_value_002,avg_zs_002,avg_value_003,avg_zs_003,avg_value_004,avg_zs_004,avg_value_008,avg_zs_008,avg_value_011,avg_zs_011,avg_value_016,avg_zs_016,avg_value_017,avg_zs_017,avg_value_018,avg_zs_018,avg_value_060,avg_zs_060,avg_value_065,avg_zs_065,avg_value_101,avg_zs_101,avg_value_507,avg_zs_507,avg_value_508,avg_zs_508,cou_value_B01,cou_value_B02,avg_value_S01,avg_zs_S01,avg_value_S02,avg_zs_S02,avg_value_S03,avg_zs_S03,avg_value_S05,avg_zs_S05,avg_value_S08,avg_zs_S08"
        }
        // Returns the list built for the matched branch, which is appended to props.
        return result.toString()
    }
}
