/*
 * Fetches an outfall's monitoring history from the sx60_v3 web platform and returns it as pages of
 * OutfallLiveData. getHistoryData is the central step. It picks the platform endpoint by outfall
 * type, with YS types going to getYsHistoryData, and posts a form request using the platform's
 * stored cookie and base URL. It then sends the raw JSON to OutfallDataHandleService, which parses
 * it. getRealTimeData, getLast24HoursData and getYesterday24HoursData only build time windows and
 * page sizes, call getHistoryData, and reshape its result; hour and day rows are written to
 * OutfallDataCache, and a cookie-expiry reply marks the cookie and yields 403.
 */
package com.elrovia.ep.app.network.platform.sx.sx60_v3

import cn.hutool.core.date.DateUtil
import android.util.Log

import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.cache.OutfallMinuteCache
import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.OutfallDataHandleService
import com.elrovia.ep.app.network.platform.OutfallDayFromServer
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.network.platform.sx.Sx60Common
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.dto.OutfallDataHandleDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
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

import org.json.JSONArray
import org.json.JSONObject

object Sx60V3OutfallHistoryDataService {
    /**
     * Exception counter shared by every getHistoryData call on this singleton. It resets to 0 when
     * a response parses with a non-zero total, and again after the fifth exception.
     */
    private var catchCount = 0

    /**
     * 获取某排口6.x平台，最新的实时数据
     */
    fun getRealTimeData(outfall: Outfall, mainActivity: MainActivity? = null, latestKnownTime: Date? = null): HttpResult<OutfallLiveData> {
        // Starts as a code 0 failure with null data; the early return below hands it back
        // unchanged when the outfall has no sx60_v3 mapping.
        var result = HttpResult<OutfallLiveData>(0, "获取实时数据失败！", null)
        try {
            // (1)查询排口所属的6.x平台信息
            val outfallGlobalBO = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.sx60_v3.value, outfall)
            if (outfallGlobalBO == null) {
                return result
            }
            // 结束时间
            val startHour = DateUtil.date()
            // 开始时间
            val latestHour = DateUtil.offsetHour(startHour, -1)
            // 当前小时的开始时间
            val latestStart = DateUtil.beginOfHour(startHour)
            // c1 only serves to read the minute of the current time, which sets the page size
            // below.
            val c1 = Calendar.getInstance().apply {
                timeInMillis = startHour.time
            }
            val minute = c1.get(Calendar.MINUTE)
            // 已知时间不早于当前小时开始时，从已知时间开始查询；否则从1小时前开始查询
            var startMinute = latestHour
            // Worked example at 10:05: a latestKnownTime of 10:02 gives a 10:02–10:05 window,
            // while 09:50 or null falls back to 09:05–10:05.
            if (latestKnownTime != null) {
                if (!latestKnownTime.before(latestStart)) {
                    startMinute = DateUtil.date(latestKnownTime)
                }
            }
            // 整点后7分钟内只取10条数据
            val second = if (minute < 7) 10 else 60
            // dataType "-1" requests minute rows, with a page size of 10 before minute 7 past the
            // hour and 60 otherwise, so at 10:05 only 10 rows are asked for. useLocalCache has no
            // effect here because the hour cache only applies to dataType "1".
            val liveDataRsp = getHistoryData(outfall, OutfallHistoryParamBO(
                outfallGlobalBO.platformOutfallId,
                "-1",
                MyDateUtils.formatTime(startMinute),
                MyDateUtils.formatTime(startHour),
                1,
                second
            ), isFormat = false, mainActivity = mainActivity, useLocalCache = true)
            // Both fetch methods always return a non-null PageResult, so data!! holds. Code 500
            // with total 0 is what getHistoryData returns when the platform reports no rows; that
            // case and an empty 200 page both become code 200 with null data, unlike the code 0
            // failure.
            if (liveDataRsp.data!!.total == 0 && (liveDataRsp.code == 500 || liveDataRsp.code == 200)) {
                result.code = 200
                result.message = "数据获取数量为空"
                return result
            }
            val hourData = liveDataRsp.data!!.rows
            // If mergeCurrentHourMinuteData returns null, only the freshly fetched rows go into
            // calcHourValue.
            if (hourData != null && hourData.isNotEmpty()) {
                // 从本地分钟缓存中筛选出当前小时内的分钟级数据，与新获取的分钟数据合并后计算小时值
                var liveHourValues = HistoryDataHandleUtils
                    .calcHourValue(
                        OutfallMinuteCache.mergeCurrentHourMinuteData(outfall.id, startHour, liveDataRsp.data!!.rows)
                            ?: liveDataRsp.data!!.rows
                    )
                if (liveHourValues != null) {
                    result = HttpResult(200, null, liveHourValues)
                } else {
                    result.code = 0
                    result.message = "小时数据计算失败"
                }
            } else {
                // A non-zero total with empty rows passes getHistoryData's code and message
                // through unchanged.
                result.code = liveDataRsp.code
                result.message = liveDataRsp.message
            }
        } catch (e: Exception) {
            // Any exception keeps code 0 and appends the exception text to the message.
            Log.e("GetRealTimeDataError", "获取实时数据失败", e)
            result.message = "获取实时数据异常: ${e.message}"
        }
        return result
    }

    /**
     * 获取最近24小时的数据
     */
    fun getLast24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        // The window runs from 25 hours ago to 1 hour ago (at 14:30, from 13:30 yesterday to 13:30
        // today) as dataType "1" hour rows with page size 24. useLocalCache stays at its default
        // of true, so getHistoryData may answer from the hour cache.
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！", null)
        try {
            // (1)查询排口所属的6.x平台信息
            val outfallGlobalBO = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.sx60_v3.value, outfall)
            if (outfallGlobalBO == null) {
                return result
            }
            // 结束时间
            val startHour = DateUtil.offsetHour(Date(), -1)
            // 开始时间
            val startDate = DateUtil.offsetHour(Date(), -25)
            // (2)获取排口的24小时数据
            val res = getHistoryData(outfall, OutfallHistoryParamBO(
                outfallGlobalBO.platformOutfallId,
                "1",
                MyDateUtils.formatTime(startDate),
                MyDateUtils.formatTime(startHour),
                1,
                24
            ))
            // On success the rows are returned in the order getHistoryData left them. An empty
            // result copies its code and message, and exceptions are swallowed, leaving the code 0
            // failure.
            if (res.data!!.total > 0 && res.data!!.rows.isNotEmpty()) {
                return HttpResult(200, null, res.data!!.rows)
            } else {
                result.code = res.code
                result.message = res.message
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 获取YS类型排口的历史数据
     */
    fun getYsHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true
    ): HttpResult<PageResult<OutfallLiveData>> {
        // Follows the same request/handle-service flow as getHistoryData but uses a different
        // endpoint. It skips the total check, row reordering, the caches and catchCount.
        val outfallLiveDataList = ArrayList<OutfallLiveData>()
        // A missing cookie or platform address returns this failure, with an empty page, before
        // any network call.
        val result = HttpResult(0, "获取数据失败！", PageResult(0, outfallLiveDataList))
        // (1)获取platform中的cookie
        val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.sx60_v3.value) ?: return result
        // (2)获取platform中的ip
        val platformIp = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.sx60_v3.value) ?: return result
        // (3)请求平台接口，获取数据
        try {
            val url = platformIp.url + "/ajax/CommonPage/HistoryData/HistoryData.ashx"
            val headers = mapOf(
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                "Cookie" to cookie,
                "Content-Type" to "application/x-www-form-urlencoded; charset=UTF-8",
                "X-Requested-With" to "XMLHttpRequest",
                "Referer" to platformIp.url + "/CommonPage/HistoryData/HistoryDataCommon.aspx?subtype=512"
            )
            val params = HashMap<String, Any?>()
            params.apply {
                put("Method", "QueryHistoryData")
                put("selectcity", "")
                put("subid", outfallHistoryParam.outfallId)
                put("subname", "")
                put("start", outfallHistoryParam.beginTime)
                put("end", outfallHistoryParam.endTime)
                // This endpoint takes "0" where callers pass "-1" for minute data; other dataType
                // values are sent as they are.
                put("index", if (outfallHistoryParam.dataType == "-1") "0" else outfallHistoryParam.dataType)
                put("sort", "0")
                put("sortAscCheck", "1")
                put("showValidate", "1")
                // Factor codes and multi-codes come from Sx60Common for the outfall type, and
                // subtype sends the type value itself.
                put("codes", Sx60Common.buildFactorCode(outfall.type))
                put("multiCode", Sx60Common.buildFactorMultiCode(outfall.type))
                put("subtype", outfall.type)
                put("showUpload", "0")
                put("page", outfallHistoryParam.pageNumber)
                put("rows", outfallHistoryParam.pageSize)
            }
            val historyDataCall = OKHttpUtils.buildPostFormRequest(url, headers, params)
            // execute() is a synchronous OkHttp call, so this method blocks its thread and must
            // not run on Android's main thread.
            val historyDataResp = historyDataCall.execute()   // 执行请求
            if (historyDataResp.isSuccessful) {
                val resultStr = historyDataResp.body()?.string() ?: ""
                if (resultStr.isEmpty()) {
                    result.message = "请求数据为空！"
                } else {
                    // Maps the platform index to the date type the handle service expects: "-1"
                    // gives Minute, "1" gives Hour, and anything else gives Day.
                    val dateType = if (outfallHistoryParam.dataType == "-1") DateTypeEnum.Minute.value
                    else if (outfallHistoryParam.dataType == "1") DateTypeEnum.Hour.value
                    else DateTypeEnum.Day.value
                    val dataHandleDTO = OutfallDataHandleDTO(outfall, dateType, platformIp, resultStr, isFormat)
                    // The raw response text goes through Retrofit to OutfallDataHandleService,
                    // which turns it into OutfallLiveData rows; this is a second synchronous
                    // request.
                    val dataHandleCall = RetrofitUtils.create(OutfallDataHandleService::class.java).handle(dataHandleDTO)
                    val dataHandleResp = dataHandleCall.execute()
                    if (dataHandleResp.isSuccessful && dataHandleResp.code() == 200 && dataHandleResp.body() != null) {
                        val dataHandleResult = dataHandleResp.body()!!
                        val data = dataHandleResult.data
                        // Success needs a null message, code 200 and non-null data. Unlike
                        // getHistoryData, an empty row list still counts as success here.
                        if (dataHandleResult.message == null && dataHandleResult.code == 200 && data != null) {
                            result.code = 200
                            result.message = null
                            result.data!!.total = data.total
                            result.data!!.rows = data.rows
                        } else {
                            // 检查是否是Cookie失效的情况
                            if (dataHandleResult.message?.contains("Cookie失效") == true) {
                                // Cookie失效，更新缓存并返回403错误码
                                PlatformCookieUtils.save(PlatformTypeEnum.sx60_v3.value, platformIp.districtId, cookie, true)
                                // The current cookie has just been saved back with its flag set to
                                // true, and 403 is returned at once.
                                result.code = 403
                                result.message = "登录失效"
                                return result
                            }
                            result.code = 0
                            result.message = "处理数据失败"
                        }
                    } else {
                        result.code = 0
                        result.message = "处理数据失败"
                    }
                }
            } else {
                // A failed HTTP status here only sets the message; unlike getHistoryData, it does
                // not mark the cookie.
                result.message = "请求数据失败！"
            }
        } catch (e: Exception) {
            // Exceptions leave code 0 with a generic message and are not counted in catchCount.
            result.message = "请求发生错误！"
        }
        return result
    }

    /**
     * 获取今日已完整的小时数据
     */
    fun getYesterday24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        // Despite the name, the window covers today, from midnight to one hour before now, with a
        // page size equal to the current hour; at 14:30 it asks for 00:00–13:30 with 14 rows.
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取今日小时数据失败！", null)
        try {
            // 如果当前没有1个已完整的history_hour可获取，则返回空数组
            val currentHour = DateUtil.hour(Date(), true)
            // During hour 0 no whole hour has passed, so an empty list with code 200 is returned
            // before any platform lookup.
            if (currentHour <= 0) {
                return HttpResult(200, "今日暂无完整小时数据", ArrayList<OutfallLiveData>())
            }
            // 查询排口所属的6.x平台信息
            val outfallGlobalBO = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.sx60_v3.value, outfall)
            if (outfallGlobalBO == null) {
                return result
            }
            // 结束时间
            val startHour = DateUtil.offsetHour(Date(), -1)
            // 开始时间
            val startDate = DateUtil.beginOfDay(Date())
            // The seventh argument passes platformComId. useLocalCache false forces the server
            // reply to be processed and keeps these rows out of the hour cache.
            val res = getHistoryData(outfall, OutfallHistoryParamBO(
                outfallGlobalBO.platformOutfallId,
                "1",
                MyDateUtils.formatTime(startDate),
                MyDateUtils.formatTime(startHour),
                1,
                currentHour,
                outfallGlobalBO.platformComId
            ), useLocalCache = false)
            // On failure the method copies getHistoryData's code and message; exceptions are
            // swallowed and the code 0 failure remains.
            if (res.data!!.total > 0 && res.data!!.rows.isNotEmpty()) {
                return HttpResult(200, null, res.data!!.rows)
            } else {
                result.code = res.code
                result.message = res.message
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 获取某排口6.x平台的历史数据，该方法获取完历史数据，会进行类型转换
     *
     * @param outfall 排口
     * @param outfallHistoryParam 排口历史数据参数
     * @param isFormat 是否对数据进行格式化处理
     * @param mainActivity MainActivity实例，用于请求连续失败时显示弹窗
     */
    fun getHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true,
        mainActivity: MainActivity? = null,
        useLocalCache: Boolean = true // 是否使用小时数据本地缓存
    ): HttpResult<PageResult<OutfallLiveData>> {
        // YS outfalls go to the separate endpoint, and mainActivity and useLocalCache are dropped
        // on that path.
        if (OutfallTypeEnum.YS.value == outfall.type) {
            return getYsHistoryData(outfall, outfallHistoryParam, isFormat)
        }
        val historyDataList = ArrayList<OutfallLiveData>()
        // Default code 0 failure with an empty page; the cookie and address lookups below return
        // it unchanged when nothing is stored.
        val result = HttpResult(0, "获取数据失败！", PageResult(0, historyDataList))
        // (1)获取platform中的cookie
        val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.sx60_v3.value) ?: return result
        // (2)获取platform中的ip
        val platformIp = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.sx60_v3.value) ?: return result
        // (3)请求平台接口，获取数据
        try {
            val url = platformIp.url + "/ajax/WasteGas/QueryAnalysis/HistoryReportQUIDYN/HistoryReport.ashx"
            val headers = mapOf(
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                "Cookie" to cookie,
                "Content-Type" to "application/x-www-form-urlencoded; charset=UTF-8",
                "X-Requested-With" to "XMLHttpRequest",
                "Referer" to platformIp.url + "/Web6/MonitorControl/Enterprise/HistoryData.aspx"
            )
            val params = HashMap<String, Any?>()
            params.apply {
                put("Method", "QueryHistoryReport")
                put("selectcity", "0")
                put("subname", "")
                put("subtype", outfall.type)
                put("subid", outfallHistoryParam.outfallId)
                put("codes", Sx60Common.buildFactorCode(outfall.type))
                put("multiCode", Sx60Common.buildFactorMultiCode(outfall.type))
                // Unlike the YS endpoint, dataType is sent unchanged, including "-1" for minute
                // rows.
                put("index", outfallHistoryParam.dataType)  // 数据类型
                put("start", outfallHistoryParam.beginTime)
                put("end", outfallHistoryParam.endTime)
                put("sort", "0")
                put("sortAscCheck", "1")
                put("showValidate", "1")
                put("showUpload", "0")
                put("page", outfallHistoryParam.pageNumber)
                put("rows", outfallHistoryParam.pageSize)
            }
            val historyDataCall = OKHttpUtils.buildPostFormRequest(url, headers, params)
            val historyDataResp = historyDataCall.execute()   // 执行请求
            // A failed platform HTTP status skips parsing and only saves the cookie with its flag
            // set to true; the result stays the code 0 failure.
            if (historyDataResp.isSuccessful) {
                var resultStr = historyDataResp.body()?.string() ?: ""
                // 检查返回结果的数据总数
                val jsonObject = JSONObject(resultStr)
                val total = jsonObject.optInt("total", 0)
                // A zero or missing total returns code 500 with an empty page, which
                // getRealTimeData reads as having no new data.
                if (total == 0) {
                    result.code = 500
                    result.message = "数据获取数量为空"
                    return result
                }

                // 防止时间顺序错乱
                val rowsArray = jsonObject.getJSONArray("rows")
                if (rowsArray.length() > 0) {
                    val firstItem = rowsArray.getJSONObject(0)
                    // getString throws if the first or last row lacks DateTime, which also ends in
                    // the catch block.
                    val firstTime = firstItem.getString("DateTime")

                    val lastItem = rowsArray.getJSONObject(rowsArray.length() - 1)
                    val lastTime = lastItem.getString("DateTime")

                    // 通过字符串比较判断时间顺序
                    if (lastTime.compareTo(firstTime) > 0) {
                        // 反转为时间倒序
                        val reversedArray = JSONArray()
                        // Rows are reversed when the last DateTime sorts after the first as a
                        // string; for timestamps of the same zero-padded format this matches time
                        // order. For example, first 09:00 and last 10:00 makes 10:00 the first
                        // row. Only those two rows are compared.
                        for (i in rowsArray.length() - 1 downTo 0) {
                            reversedArray.put(rowsArray.getJSONObject(i))
                        }
                        jsonObject.put("rows", reversedArray)
                        // The handle service receives this rebuilt JSON, not the original body.
                        resultStr = jsonObject.toString()
                    }
                }
                if (resultStr.isEmpty()) {
                    result.message = "请求数据为空！"
                } else {
                    // A parsed response with a non-zero total clears the exception counter.
                    catchCount = 0
                    // 若是从小时缓存中，那么就不再获取了。
                    if (useLocalCache && outfallHistoryParam.dataType == "1") {
                        // 获取目标时间
                        val targetTime = OutfallDataCache.calculateTargetHourTime(outfallHistoryParam.dataType)

                        // 小时数据判断是否使用缓存：检查目标时间的数据是否已经存在（不再重复请求）
                        if (targetTime != null) {
                            // The platform request has already run at this point, so a cache hit
                            // only skips the handle-service call and returns the cached hour rows,
                            // with total set to their count. A null targetTime, a true
                            // shouldRequestServer or an empty cache continues normally.
                            val shouldRequestServer = OutfallDataCache.shouldRequestServerForHourData(outfallHistoryParam.outfallId, targetTime)
                            if (!shouldRequestServer) {
                                // 已经获取过该时间段的数据，直接使用缓存，不再请求服务器
                                val cachedData = OutfallDataCache.getOutfallHourData(outfallHistoryParam.outfallId)
                                if (cachedData != null && cachedData.isNotEmpty()) {
                                    result.code = 200
                                    result.message = null
                                    result.data!!.total = cachedData.size
                                    result.data!!.rows = cachedData
                                    Log.d("Sx60V3OutfallHistoryDataService", "使用本地缓存的小时数据，排口ID: ${outfallHistoryParam.outfallId}, 目标时间: $targetTime")
                                    return result
                                }
                            }
                        }
                    }

                    // Uses the same index-to-date-type mapping as getYsHistoryData.
                    val dateType = if (outfallHistoryParam.dataType == "-1") DateTypeEnum.Minute.value
                    else if (outfallHistoryParam.dataType == "1") DateTypeEnum.Hour.value
                    else DateTypeEnum.Day.value
                    val dataHandleDTO = OutfallDataHandleDTO(outfall, dateType, platformIp, resultStr, isFormat)
                    val dataHandleCall = RetrofitUtils.create(OutfallDataHandleService::class.java).handle(dataHandleDTO)
                    val dataHandleResp = dataHandleCall.execute()
                    if (dataHandleResp.isSuccessful && dataHandleResp.code() == 200 && dataHandleResp.body() != null) {
                        val dataHandleResult = dataHandleResp.body()!!
                        val data = dataHandleResult.data
                        // Success here also needs a non-empty row list; an empty one falls into
                        // the failure branch below.
                        if (dataHandleResult.message == null && dataHandleResult.code == 200 && data != null && !data.rows.isNullOrEmpty()) {
                            result.code = 200
                            result.message = null
                            result.data!!.total = data.total
                            result.data!!.rows = data.rows
                            
                            // 如果是小时数据，保存到本地缓存
                            if (useLocalCache && outfallHistoryParam.dataType == "1") {
                                if (!data.rows.isNullOrEmpty()) {
                                    // Hour rows are keyed by the platform outfall id from the
                                    // request, whereas day rows below are keyed by the local
                                    // outfall.id.
                                    OutfallDataCache.saveOutfallHourData(outfallHistoryParam.outfallId, data.rows)
                                    Log.d("Sx60V3OutfallHistoryDataService", "已保存小时数据到本地缓存，排口ID: ${outfallHistoryParam.outfallId}, 数据条数: ${data.rows.size}")
                                }
                            }
                            
                            // 如果是天数据，进行数据预处理（保持重要字段值）
                            if (dateType == DateTypeEnum.Day.value) {
                                val outfallDayCache = OutfallDataCache.outfallDayDataCache
                                val existingData = outfallDayCache[outfall.id]
                                
                                // Each new day row whose jcsj matches a cached row is passed with
                                // that row to preserveImportantFields. The same newData object
                                // goes into the list, so whatever that call sets on it is what
                                // gets cached and sent on.
                                val processedRows = ArrayList(data.rows.map { newData ->
                                    // 在缓存中查找对应时间的数据
                                    val existingItem = existingData?.find { it.jcsj == newData.jcsj }
                                    if (existingItem != null) {
                                        // 保持重要字段不变
                                        OutfallDataCache.preserveImportantFields(newData, existingItem)
                                    }
                                    newData
                                })
                                
                                // 保存处理后的天数据到缓存
                                OutfallDataCache.saveOutfallDayData(outfall.id, processedRows)
                                
                                // The same processed list goes to the day cache and then to both
                                // OutfallDayFromServer calls, in this order.
                                OutfallDayFromServer.saveData(outfall.id, processedRows)
                                OutfallDayFromServer.update(outfall, processedRows)
                            }
                        } else {
                            // 检查是否是Cookie失效的情况
                            if (dataHandleResult.message?.contains("Cookie失效") == true) {
                                // Cookie失效，更新缓存并返回403错误码
                                PlatformCookieUtils.save(PlatformTypeEnum.sx60_v3.value, platformIp.districtId, cookie, true)
                                result.code = 403
                                result.message = "登录失效"
                                return result
                            }
                            // Any other processing failure, including an empty row list, gives
                            // code 0.
                            result.code = 0
                            result.message = "处理数据失败"
                        }
                    } else {
                        // An HTTP failure or empty body from the handle service also gives code 0,
                        // and the platform cookie is left as is.
                        result.code = 0
                        result.message = "处理数据失败"
                    }
                }
            } else {
                // 标记Cookie失效
                PlatformCookieUtils.save(PlatformTypeEnum.sx60_v3.value, platformIp.districtId, cookie, true)
            }
        } catch (e: Exception) {
            // Every exception in the request or parsing path lands here. It only bumps the
            // counter; the result keeps whatever code and message it already had.
            catchCount++
            if (catchCount >= 5) {
                // 检查 Activity 是否还活着
                if (mainActivity != null && !mainActivity.isFinishing && !mainActivity.isDestroyed) {
                    // The dialog is posted to the UI thread and shown only when reminders are not
                    // disabled and no platform failure dialog is already showing. With a null,
                    // finishing or destroyed activity, nothing is shown.
                    mainActivity.runOnUiThread {
                        if (!PlatformLoginService.isPlatformFailureRemindDisabled &&
                            (PlatformLoginService.platformFailureDialog == null || PlatformLoginService.platformFailureDialog?.isShowing == false)) {
                            PlatformLoginService.showPlatformFailureDialog(mainActivity, "61数据")
                        }
                    }
                }
                // The counter resets after the fifth exception whether or not a dialog appeared,
                // so exceptions 5 and 10 in an unbroken run each get a chance to show it.
                catchCount = 0
            }
        }

        // Paths that fall through to here keep code 0 or whatever code was set above.
        return result
    }

}
