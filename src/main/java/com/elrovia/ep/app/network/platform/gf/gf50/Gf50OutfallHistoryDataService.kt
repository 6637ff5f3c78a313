/*
 * Fetches monitoring data for one outfall from a remote platform, after mapping it through
 * OutfallPlatformUtils under PlatformTypeEnum.GF50. getHistoryData does the core work: it sends a
 * GET request with the stored platform cookie and IP, checks the raw body for an unauthorized
 * marker and a zero total, and may swap in cached hour rows from OutfallDataCache. Otherwise it
 * passes the raw body to OutfallDataHandleService for parsing and writes hour and day results back
 * into the caches. getRealTimeData, getLast24HoursData and getYesterday24HoursData each build an
 * OutfallHistoryParamBO for a time window and delegate to getHistoryData; the real-time path
 * merges minute rows with OutfallMinuteCache and reduces them through
 * HistoryDataHandleUtils.calcHourValue. The object-wide catchCount is shared by every call, so
 * exceptions from different callers add up toward the failure dialog.
 */
package com.elrovia.ep.app.network.platform.gf.gf50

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

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONObject

/**
 * 国发平台排口历史数据服务
 */
object Gf50OutfallHistoryDataService {
    private const val TAG = "GF50-History"
    /**
     * Counts exceptions thrown inside getHistoryData across all callers. It is set back to 0 when
     * a response body passes the total check, and also right after reaching 3.
     */
    private var catchCount = 0

    /** 
     * 获取实时数据：查询当前时段的分钟数据并汇总
     * @param outfall 排口对象
     * @param mainActivity 主活动界面
     * @param latestKnownTime 已知的最新采集时间，用于增量拉取
     */
    fun getRealTimeData(
        outfall: Outfall,
        mainActivity: MainActivity? = null,
        latestKnownTime: Date? = null,
    ): HttpResult<OutfallLiveData> {
        // Default failure result with code 0, returned unchanged when the outfall has no platform
        // mapping or an exception is caught below.
        var result = HttpResult<OutfallLiveData>(0, "获取实时数据失败！", null)
        try {
            // An outfall without a GF50 platform mapping returns the default failure before any
            // request is made.
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.GF50.value, outfall) ?: return result

            // The minute query window always ends at this moment.
            val now = DateUtil.date()
            
            // 默认从一小时前开始拉取分钟数据
            var beginTime = DateUtil.offsetHour(now, -1)

            // Incremental start only applies inside the current hour. At 10:25 with
            // latestKnownTime 10:12 the begin time becomes 10:12; with 09:58 it stays at the
            // one-hour-back default of 09:25.
            val currentHourBegin = DateUtil.beginOfHour(now)
            val calendar = Calendar.getInstance()
            calendar.time = now
            // The minute of the hour drives page size: at 10:06 the minute is 6, so 10 rows are
            // requested, and from 10:07 the request asks for 60.
            val currentMinute = calendar.get(Calendar.MINUTE)
            if (latestKnownTime != null && !latestKnownTime.before(currentHourBegin)) {
                // 已知时间在当前小时内时，从已知时间开始增量拉取
                beginTime = DateUtil.date(latestKnownTime)
            }

            // 每小时前7分钟取10条，其余时间取60条
            val pageSize = if (currentMinute < 7) 10 else 60
            
            // 首次调用时初始化数据源类型
            if (!GlobalConsts.isDataSourceInitialized) {
                // Runs only while GlobalConsts.isDataSourceInitialized is false; because
                // initDataSourceType sets that flag to true, later calls skip it.
                initDataSourceType(outfallPlatform, outfall, mainActivity)
            }
            
            // 查询分钟数据
            var outfallHistoryParam = OutfallHistoryParamBO(
                outfallPlatform.platformOutfallId, "2", // 2: 分钟
                MyDateUtils.formatTime(beginTime),
                MyDateUtils.formatTime(now),
                1,
                pageSize,
                outfallPlatform.platformComId
            )
            
            debug("实时查询开始: outfallId=${outfall.id}, outfallName=${outfall.name}, platformOutfallId=${outfallPlatform.platformOutfallId}, companyId=${outfallPlatform.platformComId}, begin=${outfallHistoryParam.beginTime}, end=${outfallHistoryParam.endTime}, pageSize=$pageSize, latestKnownTime=$latestKnownTime")

            // isFormat is false here, and dataType "2" keeps getHistoryData out of its hour-cache
            // branch even though useLocalCache defaults to true.
            val response: HttpResult<PageResult<OutfallLiveData>> = getHistoryData(outfall, outfallHistoryParam, false, mainActivity)
            
            // 打印首条分钟数据
            val firstRow = response.data!!.rows.firstOrNull()
            // The first parsed minute row is only logged and does not affect the result.
            if (firstRow != null) {
                debug("分钟数据首条解析结果: outfallId=${outfall.id}, jcsj=${firstRow.jcsj}, eyhl=${firstRow.eyhl}, dyhw=${firstRow.dyhw}, yc=${firstRow.yc}, ben=${firstRow.ben}, ejb=${firstRow.ejb}, fjwzt=${firstRow.fjwzt}, eyhlState=${firstRow.eyhlState}, dyhwState=${firstRow.dyhwState}, ycState=${firstRow.ycState}")
            }

            // getHistoryData reports 200 only after the parsing service returns rows or after it
            // serves cached hour rows.
            if (response.code == 200) {
                // Both a positive total and a non-empty row list are required before aggregation.
                if (response.data!!.total > 0 && response.data!!.rows?.isNotEmpty() == true) {
                    // 与分钟缓存中当前小时的数据合并
                    val mergedRows = OutfallMinuteCache.mergeCurrentHourMinuteData(
                        outfall.id,
                        now,
                        response.data!!.rows
                    ) ?: response.data!!.rows
                    
                    // 由分钟数据计算小时值
                    var finalRealTimeData = HistoryDataHandleUtils.calcHourValue(mergedRows)
                    // A null from calcHourValue turns into code 0 with a processing-failure
                    // message.
                    if (finalRealTimeData != null) {
                        debug("分钟数据汇总结果: outfallId=${outfall.id}, jcsj=${finalRealTimeData.jcsj}, eyhl=${finalRealTimeData.eyhl}, dyhw=${finalRealTimeData.dyhw}, yc=${finalRealTimeData.yc}, eyhlHour=${finalRealTimeData.eyhlHour}, dyhwHour=${finalRealTimeData.dyhwHour}, ycHour=${finalRealTimeData.ycHour}, eyhlState=${finalRealTimeData.eyhlState}, dyhwState=${finalRealTimeData.dyhwState}, ycState=${finalRealTimeData.ycState}")
                        result = HttpResult(200, null, finalRealTimeData)
                    } else {
                        result.code = 0
                        result.message = "实时数据处理失败"
                    }
                } else {
                    // Passes through getHistoryData's code and message, such as 404 for an
                    // unauthorized company, 403 for an expired login or 500 for a zero total.
                    result.code = response.code
                    result.message = response.message
                }
            } else {
                // A non-200 code from getHistoryData is copied as is, with its message.
                result.code = response.code
                result.message = response.message
            }
            debug("实时查询结束: code=${result.code}, message=${result.message}, hasData=${result.data != null}")
        } catch (ex: Exception) {
            // On exception the result keeps whatever code and message it held at that point.
            error("获取实时数据异常", ex)
            // 异常时弹出平台故障提示
            mainActivity?.let {
                // The failure dialog appears on the first exception here, whereas getHistoryData
                // waits for three.
                PlatformLoginService.showPlatformFailureDialog(it, "国发4.2平台11")
            }
        }
        return result
    }

    /**
     * 初始化数据源类型
     * @param outfallPlatform 平台排口对象
     * @param outfall 排口对象
     * @param mainActivity 主活动界面
     */
    private fun initDataSourceType(outfallPlatform: OutfallPlatform, outfall: Outfall, mainActivity: MainActivity? = null) {
        // Both the normal path and the catch path set dataSourceType to "2" and mark the source
        // initialized; only the normal path records dataSourceInitTime.
        try {
            // 统一设置为预览接口数据源

            GlobalConsts.dataSourceType = "2"
            GlobalConsts.isDataSourceInitialized = true
            GlobalConsts.dataSourceInitTime = MyDateUtils.formatTime(Date())
        } catch (ex: Exception) {
            Log.e("DataSourceInit", "初始化数据源类型失败", ex)
            // 失败时默认使用预览接口数据源
            GlobalConsts.dataSourceType = "2"
            GlobalConsts.isDataSourceInitialized = true
        }
    }
    
    /**
     * 获取最近24小时的数据
     */
    fun getLast24HoursData(outfall: Outfall, mainActivity: MainActivity? = null): HttpResult<ArrayList<OutfallLiveData>> {
        // Default failure result, returned when the mapping is missing or an exception occurs.
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！", null)
        return try {
            // Hour query ("1") over 24 whole hours: at 14:37 the window runs from 13:00:00
            // yesterday to 13:00:00 today, with a page size of 24.
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.GF50.value, outfall)
                ?: return result
            // 设置查询参数
            var outfallHistoryParam = OutfallHistoryParamBO(
                outfallPlatform.platformOutfallId, "1",
                MyDateUtils.formatTime(DateUtil.offsetHour(Date(), -25), "yyyy-MM-dd HH:00:00"),
                MyDateUtils.formatTime(DateUtil.offsetHour(Date(), -1), "yyyy-MM-dd HH:00:00"),
                1,
                24,
                outfallPlatform.platformComId
            )
            // 请求历史数据
            val response = getHistoryData(outfall, outfallHistoryParam)
            if (response.data!!.total == 0) {
                result.code = 200
                result.message = "国发4.2数据获取数量为空"
            }
            // Rows are returned only when total is positive and rows exist; otherwise the
            // response's code and message are copied into the default result.
            if (response.data!!.total > 0 && response.data!!.rows?.isNotEmpty() == true) {
                HttpResult(200, null, response.data!!.rows)
            } else {
                result.code = response.code
                result.message = response.message
                result
            }
        } catch (ex: Exception) {
            // Any exception, including a null data dereference, yields the default code-0 result.
            result
        }
    }

    /**
     * 获取今日已完成小时的数据
     */
    fun getYesterday24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        // Default failure result for a missing mapping or an exception.
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取今日小时数据失败！", null)
        return try {
            // 查询今天零点到上一小时的数据，零点时段直接返回
            val hour = DateUtil.hour(Date(), true)
            // The 24-hour clock hour is also the row count. At 09:20 the hour is 9, the window is
            // 00:00 to 08:00, and the page size is 9; at 00:xx an empty success is returned
            // without a request.
            if (hour <= 0) {
                return HttpResult(200, "今日暂无完整小时数据", arrayListOf())
            }
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.GF50.value, outfall)
                ?: return result

            // 设置查询参数
            var outfallHistoryParam = OutfallHistoryParamBO(
                outfallPlatform.platformOutfallId, "1",
                MyDateUtils.formatTime(DateUtil.beginOfDay(Date()), "yyyy-MM-dd HH:00:00"),
                MyDateUtils.formatTime(DateUtil.offsetHour(Date(), -1), "yyyy-MM-dd HH:00:00"),
                1,
                hour,
                outfallPlatform.platformComId
            )
            // 请求历史数据
            val response = getHistoryData(outfall, outfallHistoryParam, useLocalCache = false)
            // Because useLocalCache was passed as false, these rows come from the parsing service
            // and are never read from or written to the hour cache.
            if (response.data!!.total > 0 && response.data!!.rows?.isNotEmpty() == true) {
                HttpResult(200, null, response.data!!.rows)
            } else {
                result.code = response.code
                result.message = response.message
                result
            }
        } catch (ex: Exception) {
            result
        }
    }

    /**
     * 获取小时、分钟、日报历史数据
     * @param outfall: 请求排口
     * @param outfallHistoryParam: 排口请求参数
     * @param isFormat: 是否格式化数据，默认需要格式化，如果知道数据具体格式则可以不需要格式化。
     * @param mainActivity: 主活动界面
     * @param useLocalCache: 是否使用本地缓存（仅对小时数据生效）
     */
    fun getHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true,
        mainActivity: MainActivity? = null,
        useLocalCache: Boolean = true,
    ): HttpResult<PageResult<OutfallLiveData>> {
        // Every return path hands back this object, whose data starts as an empty page and stays
        // non-null.
        val result = HttpResult<PageResult<OutfallLiveData>>(0, "获取数据失败！", PageResult(0, arrayListOf()))
        // A missing cookie or IP returns the default failure before the try, so it does not count
        // toward catchCount.
        val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.GF50.value) ?: return result
        val ip = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.GF50.value) ?: return result
        
        return try {
            val url = "${ip.url}/amOnline/app/baseroute/requestRoute!list.page"
            // The headers carry the stored cookie, a fixed desktop browser User-Agent, no-cache,
            // and a Referer built from the current epoch milliseconds.
            val headers = hashMapOf<String, Any?>(
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                "Cookie" to cookie,
                "Pragma" to "no-cache",
                "Referer" to "${ip.url}/amOnline/zdjk-company/?v__=${Date().time}/"
            )
            // _t is the current epoch milliseconds; the page fields and the ids come straight from
            // outfallHistoryParam.
            val params = hashMapOf<String, Any?>(
                "_t" to Date().time, //当前时间
                "filterItem" to "",
                "filterWork" to false,
                "method" to "online-monitor/data/list",
                "pageSize" to outfallHistoryParam.pageSize, //每页数量
                "pageNum" to outfallHistoryParam.pageNumber, //当前页数
                "psId" to outfallHistoryParam.companyId,
                "id" to outfallHistoryParam.outfallId,
            )
            // mpType depends on outfall type: FQ and VOC types send "3", FS and WS send "1", and
            // any other type sends no mpType at all.
            if (OutfallTypeEnum.FQ.value == outfall.type || OutfallTypeEnum.isVocType(outfall.type)) {
                params["mpType"] = "3"
            } else if (OutfallTypeEnum.FS.value == outfall.type || OutfallTypeEnum.WS.value == outfall.type) {
                params["mpType"] = "1"
            }
            params["normalKey"] = "0"
            // dateType forwards the caller's code unchanged.
            params["dateType"] = outfallHistoryParam.dataType //查询类型 0：日; 1：时; 2：分;
            params["industryType"] = "00"
            params["sort"] = "0" //排序
            params["zs"] = "true"
            params["isCity"] = "1"
            params["netWorkType"] = "1"
            // The platform takes the window as a single "begin,end" string.
            params["dateTime"] = "${outfallHistoryParam.beginTime},${outfallHistoryParam.endTime}"
            // The field list depends on outfall type; see buildProps.
            params["props"] = buildProps(outfallHistoryParam.dataType, outfall.type)
            // Only a masked form of the cookie is logged.
            debug("历史请求: url=$url, outfallId=${outfall.id}, outfallName=${outfall.name}, dataType=${outfallHistoryParam.dataType}, mpType=${params["mpType"]}, pageNum=${outfallHistoryParam.pageNumber}, pageSize=${outfallHistoryParam.pageSize}, dateTime=${params["dateTime"]}, props=${params["props"]}, cookie=${maskCookie(cookie)}")
            
            // A synchronous call that blocks the calling thread until the platform responds.
            val response = OKHttpUtils.buildGetRequest(url, headers, params).execute()
            debug("历史响应状态: success=${response.isSuccessful}, code=${response.code()}, message=${response.message()}")
            // A non-2xx HTTP status returns code 0 without reading the body.
            if (!response.isSuccessful) {
                result.message = "请求数据失败！"
                debug("历史请求失败: httpCode=${response.code()}, httpMessage=${response.message()}")
                return result
            }
            
            // A missing body becomes an empty string, which the JSONObject constructor rejects
            // with an exception handled by the outer catch.
            val resultContent = response.body()?.string() ?: ""
            debug("历史响应体: ${preview(resultContent)}")
            
            // 检查是否包含未授权错误信息
            if (resultContent.contains("用户未授权此企业")) {
                result.code = 404
                result.message = "用户未授权此企业"
                debug("历史响应判定为未授权企业")
                return result
            }
            
            // total defaults to 1, so only an explicit zero stops processing here.
            val resultJson = JSONObject(resultContent)
            var total = 1
            try {
                // Reads data.total when a "data" key exists, otherwise a top-level total. For
                // example, {"data":{"total":0}} returns 500, while {"rows":[]} gives total 1 and
                // continues.
                if (resultJson.has("data")) {
                    total = resultJson.optJSONObject("data")?.optInt("total", 1) ?: 1
                } else {
                    total = resultJson.optInt("total", 1)
                }
                if (total == 0) {
                    result.code = 500
                    result.message = "数据获取数量为空"
                    debug("历史响应 total=0")
                    return result
                }
            } catch (e: Exception) {
                // A failure while reading total is logged, and processing continues with the value
                // total held at that point.
                error("解析 total 失败", e)
            }
            
            // 检查响应内容是否为空
            if (resultContent.isNullOrBlank()) {
                result.message = "请求数据为空！"
                debug("历史响应体为空白")
            } else {
                // 重置异常/失败次数为0
                catchCount = 0
                
                // 对于小时数据，检查是否需要实时请求
                if (useLocalCache && outfallHistoryParam.dataType == "1") {
                    // The hour cache is consulted only for hour data ("1") with useLocalCache,
                    // after the server has already answered; the cache decides whether that body
                    // is parsed or replaced by stored rows.
                    val targetHourTime = OutfallDataCache.calculateTargetHourTime(outfallHistoryParam.dataType)
                    if (targetHourTime != null) {
                        // 检查是否需要实时请求
                        if (!OutfallDataCache.shouldRequestServerForHourData(outfallHistoryParam.outfallId, targetHourTime)) {
                            // 使用本地缓存数据
                            val cachedData = OutfallDataCache.getOutfallHourData(outfallHistoryParam.outfallId)
                            // Stored rows are used only when OutfallDataCache says no server
                            // refresh is needed and the cache holds at least one row.
                            if (cachedData != null && cachedData.isNotEmpty()) {
                                result.code = 200
                                result.message = null
                                // total is set to the cached row count, not to the server's total.
                                result.data!!.total = cachedData.size
                                result.data!!.rows = cachedData
                                debug("使用本地缓存小时数据: outfallPlatformId=${outfallHistoryParam.outfallId}, targetHourTime=$targetHourTime, rows=${cachedData.size}")
                                return result
                            }
                        }
                    }
                }
                
                // 不需要实时请求或缓存为空，去服务器请求
                val dataType = when (outfallHistoryParam.dataType) {
                    "0" -> DateTypeEnum.Day.value
                    "1" -> DateTypeEnum.Hour.value
                    "2" -> DateTypeEnum.Minute.value
                    else -> DateTypeEnum.Day.value
                }
                // The raw body is parsed by OutfallDataHandleService. dataType here is the
                // DateTypeEnum value mapped from "0", "1" or "2", and any other code is treated as
                // day data.
                val serviceParam = OutfallDataHandleDTO(outfall, dataType, ip, resultContent, isFormat)
                debug("开始调用解析服务: dataType=$dataType, isFormat=$isFormat")
                // A synchronous Retrofit call on the calling thread.
                val serviceResp = RetrofitUtils.create(OutfallDataHandleService::class.java).handle(serviceParam).execute()
                debug("解析服务响应: success=${serviceResp.isSuccessful}, code=${serviceResp.code()}")
                // Requires HTTP success, status 200 and a non-null body; any miss returns code 0.
                if (!serviceResp.isSuccessful || serviceResp.code() != 200 || serviceResp.body() == null) {
                    result.code = 0
                    result.message = "处理数据失败"
                    debug("解析服务调用失败")
                    return result
                }
                serviceResp.body()?.let {
                    // Success needs a null message, code 200 and at least one row; the
                    // Cookie-expiry and generic branches below handle everything else.
                    if (it.message == null && it.code == 200 && (it.data?.rows?.size ?: 0) > 0) {

                        result.code = 200
                        result.message = null
                        // total comes from the service's page, which may differ from the number of
                        // rows returned.
                        result.data!!.total = it.data!!.total
                        result.data!!.rows = it.data!!.rows
                        debug("解析成功: total=${it.data!!.total}, rows=${it.data!!.rows.size}")
                        
                        // 保存小时数据到本地缓存
                        if (useLocalCache && outfallHistoryParam.dataType == "1" && !it.data!!.rows.isNullOrEmpty()) {
                            // Hour rows overwrite the cache entry for this platform outfall id
                            // only when useLocalCache is on.
                            OutfallDataCache.saveOutfallHourData(outfallHistoryParam.outfallId, it.data!!.rows)
                            debug("已保存小时数据到本地缓存: outfallPlatformId=${outfallHistoryParam.outfallId}, rows=${it.data!!.rows.size}")
                        }
                        
                            // 日数据保存到缓存
                            if (dataType == DateTypeEnum.Day.value) {
                                // Day rows are cached under outfall.id. Each new row with a cached
                                // row of the same jcsj goes through
                                // preserveImportantFields(currentData, oldData), and the new row
                                // is the one kept.
                                val indexList = OutfallDataCache.outfallDayDataCache[outfall.id] as ArrayList<OutfallLiveData>?
                                // 缓存中已有同一时间的数据时，保留其重要字段
                                val fixedList = it.data!!.rows.map { currentData ->
                                    indexList?.firstOrNull { it.jcsj == currentData.jcsj }?.let { oldData ->
                                        OutfallDataCache.preserveImportantFields(currentData, oldData)
                                    }
                                    currentData
                                } as ArrayList<OutfallLiveData>
                                //保存到缓存
                                OutfallDataCache.saveOutfallDayData(outfall.id, fixedList)
                                // The merged day list is written to both the day cache and
                                // OutfallDayFromServer, which saves it and then updates it against
                                // the outfall.
                                OutfallDayFromServer.saveData(outfall.id, fixedList)
                                OutfallDayFromServer.update(outfall, fixedList)
                            }
                    } else if (it.message?.contains("Cookie失效") == true) {
                        // 登录信息失效，需要处理登录信息失效情况
                        PlatformCookieUtils.save(PlatformTypeEnum.GF50.value, ip.districtId, cookie, true)
                        
                        // The service's "Cookie失效" message marks the cookie for this district via
                        // PlatformCookieUtils.save with true and maps to code 403.
                        result.code = 403
                        result.message = "登录失效"
                        debug("解析服务返回 Cookie 失效")
                    } else {
                        // Any other service answer, such as code 200 with no rows, becomes code 0.
                        result.code = 0
                        result.message = "处理数据失败"
                        debug("解析服务未返回有效数据: bodyCode=${it.code}, bodyMessage=${it.message}")
                    }
                }
            }
            // Here result is either the default failure, a 200 with parsed rows, or a 403.
            result
        } catch (e: Exception) {
            // Every exception inside the try lands here, including JSON parse errors and network
            // failures.
            error("历史请求异常", e)
            // On the third counted exception, the dialog is shown only if the activity is alive,
            // reminders are not disabled and no failure dialog is already showing; the UI work is
            // posted with runOnUiThread.
            if (++catchCount >= 3) {
                mainActivity?.let { activity ->
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.runOnUiThread {
                            // 检查是否不再提醒，如果不再提醒则不弹出对话框
                            if (!PlatformLoginService.isPlatformFailureRemindDisabled) {
                                if (PlatformLoginService.platformFailureDialog?.isShowing != true) {
                                    // 显示弹窗提示
                                    PlatformLoginService.showPlatformFailureDialog(activity, "排放口国发5.0")
                                }
                            }
                        }
                    }
                }
                // The counter restarts even when no dialog was shown, for example when
                // mainActivity is null.
                catchCount = 0
            }
            result
        }
    }

    /**
     * Returns "0" only when ycVal equals "1"; any other value, null included, gives "1".
     */
    private fun setState(ycVal: String?): String = if (ycVal?.equals("1")==true) "0" else "1"

    /**
     * Fixed time and work-condition fields come first. For FQ and VOC types every B01 field is
     * switched to its B02 counterpart, and the type-specific factor list is appended after a
     * comma.
     */
    private fun buildProps(dataType: String?, outfallType: String): String {
        val valueProps = "data_time,data_time_str,workcordNh,zd_workcordSc_1,rg_workcordSc_1,cou_value_B01,wc_avg_B01,zd_flag_B01,rg_flag_B01".let {
            if (OutfallTypeEnum.FQ.value == outfallType || OutfallTypeEnum.isVocType(outfallType)) {
                it.replace("cou_value_B01", "cou_value_B02").replace("wc_avg_B01", "wc_avg_B02").replace("zd_flag_B01", "zd_flag_B02").replace("rg_flag_B01", "rg_flag_B02")
            } else it
        }
        return "$valueProps,${buildFactorProps(dataType, outfallType)}"
    }

    /**
     * Picks one of three factor lists: FQ is checked before VOC, and every other type, such as FS
     * or WS, gets the last list. dataType does not change the output.
     */
    private fun buildFactorProps(dataType: String?, outfallType: String) = if (OutfallTypeEnum.FQ.value == outfallType) {
            "avg_value_001,avg_revised_001,avg_zs_001,raw_avg_001,outlet_standard_001,cou_value_001,zd_flag_001,rg_flag_001,avg_value_002,avg_revised_002,avg_zs_002,outlet_standard_002,cou_value_002,zd_flag_002,rg_flag_002,avg_value_003,avg_revised_003,avg_zs_003,outlet_standard_003,cou_value_003,zd_flag_003,rg_flag_003,avg_value_004,avg_zs_004,outlet_standard_004,cou_value_004,zd_flag_004,rg_flag_004,avg_value_008,avg_zs_008,outlet_standard_008,cou_value_008,zd_flag_008,rg_flag_008,avg_value_S01,zd_flag_S01,rg_flag_S01,avg_value_S02,zd_flag_S02,rg_flag_S02,avg_value_S03,zd_flag_S03,rg_flag_S03,avg_value_S05,zd_flag_S05,rg_flag_S05,avg_value_S08,zd_flag_S08,rg_flag_S08"
        } else if (OutfallTypeEnum.isVocType(outfallType)) {
            "avg_value_016,avg_revised_016,avg_zs_016,outlet_standard_016,cou_value_016,zd_flag_016,rg_flag_016,avg_value_017,avg_revised_017,avg_zs_017,outlet_standard_017,cou_value_017,zd_flag_017,rg_flag_017,avg_value_018,avg_revised_018,avg_zs_018,outlet_standard_018,cou_value_018,zd_flag_018,rg_flag_018,avg_value_507,avg_revised_507,avg_zs_507,outlet_standard_507,cou_value_507,zd_flag_507,rg_flag_507,avg_value_508,avg_revised_508,avg_zs_508,outlet_standard_508,cou_value_508,zd_flag_508,rg_flag_508,avg_value_S01,zd_flag_S01,rg_flag_S01,avg_value_S02,zd_flag_S02,rg_flag_S02,avg_value_S03,zd_flag_S03,rg_flag_S03,avg_value_S04,zd_flag_S04,rg_flag_S04,avg_value_S05,zd_flag_S05,rg_flag_S05,avg_value_S08,zd_flag_S08,rg_flag_S08"
        } else {
            "avg_value_060,avg_revised_060,avg_zs_060,outlet_standard_060,cou_value_060,zd_flag_060,rg_flag_060,avg_value_101,avg_revised_101,avg_zs_101,outlet_standard_101,cou_value_101,zd_flag_101,rg_flag_101,avg_value_011,avg_revised_011,avg_zs_011,outlet_standard_011,cou_value_011,zd_flag_011,rg_flag_011,avg_value_001,avg_revised_001,avg_zs_001,outlet_standard_001,cou_value_001,zd_flag_001,rg_flag_001,avg_value_065,avg_revised_065,avg_zs_065,outlet_standard_065,cou_value_065,zd_flag_065,rg_flag_065,avg_value_028,zd_flag_028,rg_flag_028,avg_value_603,zd_flag_603,rg_flag_603"
        }

    /**
     * 输出调试日志到 Logcat 和标准输出
     */
    private fun debug(message: String) {
        // Writes to both Logcat and standard output, so messages also show up outside Android
        // logging.
        Log.d(TAG, message)
        println("$TAG: $message")
    }

    /**
     * 输出错误日志到 Logcat 和标准输出
     */
    private fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
        // The throwable goes to Logcat in full, while standard output gets only its message
        // appended after an arrow.
        println("$TAG: ERROR: $message" + if (throwable == null) "" else " -> ${throwable.message}")
    }

    private fun preview(text: String, maxLen: Int = 2000): String {
        // For example, a 2500-character body logs its first 2000 characters followed by the
        // truncation marker.
        return if (text.length > maxLen) text.substring(0, maxLen) + "...(已截断)" else text
    }

    private fun maskCookie(cookie: String?): String {
        if (cookie.isNullOrBlank()) return "null"
        // A 20-character cookie logs as its first 8 characters, "***" and its last 8 characters;
        // 16 characters or fewer log as "***", and null or blank logs as "null".
        return if (cookie.length > 16) cookie.take(8) + "***" + cookie.takeLast(8) else "***"
    }
}
