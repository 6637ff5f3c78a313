/*
 * Fetches monitoring rows for one outfall from the gf42 platform and turns them into HttpResult
 * values the app can use. The three public fetchers each look up the platform-side outfall and
 * company ids through OutfallPlatformUtils, build a time window and a data type, and hand off to
 * getHistoryData. That method sends a GET with the stored platform cookie, forwards the raw JSON
 * to OutfallDataHandleService for parsing, and returns a PageResult. For hourly data it can
 * instead serve rows kept in OutfallDataCache, and it refreshes that cache afterwards. Failures
 * are reported mostly through code and message, with 403 set when the handler reports an invalid
 * cookie.
 */
package com.elrovia.ep.app.network.platform.gf.gf42

import android.util.Log

import cn.hutool.core.date.DateUtil

import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.OutfallDataHandleService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.dto.OutfallDataHandleDTO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.util.HistoryDataHandleUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils

import java.util.Date

/**
 * gf42平台历史数据获取实现
 *
 */
object Gf42OutfallHistoryDataService {

    /**
     * 获取实时数据, 按分钟
     * @param outfall 排口
     */
    fun getRealTimeData(outfall: Outfall): HttpResult<OutfallLiveData> {
        // Default failure result, returned on every early exit and every unsuccessful fetch; code
        // and message are overwritten when the history call supplies its own.
        val result = HttpResult<OutfallLiveData>(code = 0, message = "获取实时数据失败！", data = null)
        try {
            // Without a matching local record for this platform there are no platform ids to
            // query, so the default failure is returned.
            val dbOutfall = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.gf42.value, outfall) ?: return result
            // The window covers 60 minutes and ends one minute ahead of now: at 10:30 the query
            // runs from 09:31 to 10:31, so a row stamped with the current minute still falls
            // inside the range.
            val endTime = DateUtil.offsetMinute(Date(), 1)
            val beginTime = DateUtil.offsetMinute(endTime, -60)
            // Minute data ("3") is requested with pageSize 60 to match the 60-minute window; the
            // cache in getHistoryData applies only to dataType "1", so useLocalCache has no effect
            // here.
            val historyResult = getHistoryData(
                outfall, OutfallHistoryParamBO(
                    outfallId = dbOutfall.platformOutfallId,
                    dataType = "3",
                    beginTime = MyDateUtils.formatTime(beginTime),
                    endTime = MyDateUtils.formatTime(endTime),
                    pageNumber = 1,
                    pageSize = 60,
                    companyId = dbOutfall.platformComId
                ), isFormat = false, useLocalCache = true
            )
            // getHistoryData always returns a non-null PageResult, so the !! holds; success needs
            // both a positive total and a non-empty row list.
            if (historyResult.data!!.total > 0 && !historyResult.data!!.rows.isNullOrEmpty()) {
                // HistoryDataHandleUtils.calcHourValue reduces the minute rows to the single
                // OutfallLiveData returned to the caller.
                val liveData = HistoryDataHandleUtils.calcHourValue(historyResult.data!!.rows)
                return HttpResult(code = 200, message = null, data = liveData)
            } else {
                // Copying the history call's code and message through lets a caller see 403 "登录失效"
                // instead of the generic text.
                result.code = historyResult.code
                result.message = historyResult.message
            }
        } catch (e: Exception) {
            // Any exception, including one from the lookups above, leaves the default failure
            // result in place.
            println("获取实时数据失败")
        }
        return result
    }

    /**
     * 获取最近24小时的数据 (小时数据)
     * @param outfall 排口
     */
    fun getLast24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        val result = HttpResult<ArrayList<OutfallLiveData>>(code = 0, message = "获取最近24小时的数据失败！", data = null)
        try {
            val dbOutfall = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.gf42.value, outfall) ?: return result
            // Both ends are shifted into the past and then truncated to the hour by the format
            // pattern. At 10:30 the range runs from yesterday 09:00:00 to today 09:00:00, a
            // 24-hour span that fits within pageSize 60.
            val endTime = DateUtil.offsetHour(Date(), -1)
            val beginTime = DateUtil.offsetHour(Date(), -25)
            // This call keeps the default useLocalCache = true and uses dataType "1", so it is the
            // path that can be answered from OutfallDataCache and that refreshes it.
            val historyResult = getHistoryData(
                outfall, OutfallHistoryParamBO(
                    outfallId = dbOutfall.platformOutfallId,
                    dataType = "1",
                    beginTime = MyDateUtils.formatTime(beginTime, "yyyy-MM-dd HH:00:00"),
                    endTime = MyDateUtils.formatTime(endTime, "yyyy-MM-dd HH:00:00"),
                    pageNumber = 1,
                    pageSize = 60,
                    companyId = dbOutfall.platformComId
                )
            )
            // Only the first page is read, and its rows come straight from the handle service or
            // the cache without further processing.
            if (historyResult.data!!.total > 0 && !historyResult.data!!.rows.isNullOrEmpty()) {
                return HttpResult(code = 200, message = null, data = historyResult.data!!.rows)
            } else {
                result.code = historyResult.code
                result.message = historyResult.message
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 获取昨日零点至今的数据 (小时数据)
     * @param outfall 排口
     */
    fun getYesterday24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        val result = HttpResult<ArrayList<OutfallLiveData>>(code = 0, message = "获取最近24小时的数据失败！", data = null)
        try {
            val dbOutfall = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.gf42.value, outfall) ?: return result
            // The start is fixed at yesterday 00:00:00 rather than a rolling 24 hours. At 10:30
            // the range runs from yesterday 00:00:00 to today 09:00:00, 33 hours, which still fits
            // in one page of 60.
            val endTime = DateUtil.offsetHour(Date(), -1)
            val beginTime = DateUtil.beginOfDay(DateUtil.yesterday())
            // The cache lookup in getHistoryData uses only the outfall id and not the time range,
            // so with caching on, this wider window could be answered with rows saved by
            // getLast24HoursData.
            val historyResult = getHistoryData(
                outfall, OutfallHistoryParamBO(
                    outfallId = dbOutfall.platformOutfallId,
                    dataType = "1",
                    beginTime = MyDateUtils.formatTime(beginTime, "yyyy-MM-dd HH:00:00"),
                    endTime = MyDateUtils.formatTime(endTime, "yyyy-MM-dd HH:00:00"),
                    pageNumber = 1,
                    pageSize = 60,
                    companyId = dbOutfall.platformComId
                ), useLocalCache = false
            )
            if (historyResult.data!!.total > 0 && !historyResult.data!!.rows.isNullOrEmpty()) {
                return HttpResult(code = 200, message = null, data = historyResult.data!!.rows)
            } else {
                result.code = historyResult.code
                result.message = historyResult.message
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 获取历史数据
     * @param outfall 排口
     */
    fun getHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true,
        useLocalCache: Boolean = true
    ): HttpResult<PageResult<OutfallLiveData>> {
        // 定义返回结果
        val result = HttpResult(code = 0, message = "获取数据失败！", data = PageResult<OutfallLiveData>(0, ArrayList()))
        // 获取当前平台对应的Cookie
        val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42.value) ?: return result
        // 获取当前平台对应的IP对象
        val platformIp: PlatformIp = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.gf42.value) ?: return result
        // 发起网络请求
        try {
            // All queries go to the same list route, and the "method" parameter set below picks
            // the actual query. A missing cookie or platform URL has already returned the
            // "获取数据失败！" default.
            val url = platformIp.url + "/amOnline/app/baseroute/requestRoute!list.page"
            val headers = mutableMapOf<String, String>()
            // Each request carries a desktop-browser User-Agent, the stored session cookie and a
            // Referer under the platform's own web path.
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Cookie"] = cookie
            headers["Referer"] = platformIp.url + "/amOnline/zdjk-company/?v__=" + Date().time + "/"
            val params = mutableMapOf<String, Any>()
            // _t holds the current time in milliseconds, so each request URL differs from the last
            // one.
            params["_t"] = Date().time
            params["filterItem"] = ""
            params["filterWork"] = false
            params["method"] = "online-monitor/data/list"
            // Paging and ids come straight from the parameter object: companyId is sent as psId
            // and outfallId as id.
            params["pageSize"] = outfallHistoryParam.pageSize
            params["pageNum"] = outfallHistoryParam.pageNumber
            params["psId"] = outfallHistoryParam.companyId
            // Next, mpType is set to "2" for FQ or VOC outfalls and to "1" for FS or WS outfalls;
            // any other type sends no mpType at all.
            params["id"] = outfallHistoryParam.outfallId
            // 排口类型
            if (OutfallTypeEnum.FQ.value == outfall.type || OutfallTypeEnum.isVocType(outfall.type)) params["mpType"] = "2"
            else if (OutfallTypeEnum.FS.value == outfall.type || OutfallTypeEnum.WS.value == outfall.type) params["mpType"] = "1"
            params["normalKey"] = "0"
            // 设置数据类型、时间范围及查询字段
            params["dateType"] = outfallHistoryParam.dataType
            params["industryType"] = "00"
            params["zs"] = "true"
            // Both ends of the window go into one dateTime value, joined as begin + "," + end.
            params["dateTime"] = outfallHistoryParam.beginTime + "," + outfallHistoryParam.endTime
            // props names the columns to return: data_time first, then the factor list that
            // buildFactorCode picks for this data type and outfall type.
            val factorCodes = StringBuilder("data_time,")
                .append(buildFactorCode(outfallHistoryParam.dataType, outfall.type))
            params["props"] = factorCodes.toString()
            // 构建请求
            val response = OKHttpUtils.buildGetRequest(url, headers, params).execute()
            // 判断网络请求是否成功
            if (response.isSuccessful) {
                // 解析请求数据
                val jsonData = response.body()?.string() ?: ""
                // 判断数据是否为空
                if (jsonData.isBlank()) {
                    // A successful HTTP status with an empty body still counts as a failure, and
                    // code stays 0.
                    result.message = "请求数据为空！"
                } else {
                    // 检查本地缓存
                    if (useLocalCache && outfallHistoryParam.dataType == "1") {
                        // The hourly cache is checked only after the platform has answered with a
                        // non-blank body, and only for dataType "1" with caching enabled.
                        val targetHourTime = OutfallDataCache.calculateTargetHourTime(outfallHistoryParam.dataType)
                        // When OutfallDataCache reports that the target hour needs no new server
                        // request, cached rows replace this response and the handle service call
                        // is skipped.
                        if (targetHourTime != null &&
                            !OutfallDataCache.shouldRequestServerForHourData(outfallHistoryParam.outfallId, targetHourTime)
                        ) {
                            // 从本地缓存中获取数据
                            val cachedData = OutfallDataCache.getOutfallHourData(outfallHistoryParam.outfallId)
                            // A null or empty cache falls through to normal processing of the
                            // response just fetched.
                            if (!cachedData.isNullOrEmpty()) {
                                result.code = 200
                                result.message = null
                                result.data!!.total = cachedData.size
                                // The cast requires the cache to return an ArrayList; any other
                                // list type throws and ends in the catch below with "请求发生错误！".
                                result.data!!.rows = cachedData as ArrayList<OutfallLiveData>
                                Log.d("Gf42OutfallHistoryDataService", "使用本地缓存的小时数据，排口ID: ${outfallHistoryParam.outfallId}, 目标时间: $targetHourTime")
                                return result
                            }
                        }
                    }
                    // 构建发送数据
                    val dataType: String = when (outfallHistoryParam.dataType) {
                        "3", "2" -> DateTypeEnum.Minute.value
                        "1" -> DateTypeEnum.Hour.value
                        else -> DateTypeEnum.Day.value
                    }
                    // The raw JSON is not parsed here. It goes to OutfallDataHandleService
                    // together with the outfall, the platform, isFormat and a date type mapped
                    // from dataType: "3" or "2" become minute, "1" becomes hour, and anything else
                    // becomes day.
                    val handleDTO = OutfallDataHandleDTO(
                        outfall, dataType, platformIp, jsonData, isFormat
                    )
                    // 发起网络请求, 处理返回的数据
                    val handleResponse =
                        RetrofitUtils.create(OutfallDataHandleService::class.java)
                            .handle(handleDTO)
                            .execute()
                    // 判断网络请求是否成功
                    if (handleResponse.isSuccessful && handleResponse.code() == 200 && handleResponse.body() != null) {
                        // 解析返回的数据
                        val handleResult = handleResponse.body()!!
                        // 判断获取数据是否成功
                        if (handleResult.message == null && handleResult.code == 200 && handleResult.data != null) {
                            // Success needs an HTTP 200 with a body and, inside that body, code
                            // 200, a null message and non-null data; total and rows are copied
                            // over as returned.
                            result.code = 200
                            result.message = null
                            result.data!!.total = handleResult.data!!.total
                            result.data!!.rows = handleResult.data!!.rows
                            // 如果使用本地缓存且为小时数据，则保存到缓存
                            if (useLocalCache && outfallHistoryParam.dataType == "1" && !handleResult.data!!.rows.isNullOrEmpty()) {
                                // Fresh hourly rows overwrite the cache for this outfall, which is
                                // what later lets the cache check above skip the handler.
                                OutfallDataCache.saveOutfallHourData(outfallHistoryParam.outfallId, handleResult.data!!.rows)
                                Log.d("Gf42OutfallHistoryDataService", "已保存小时数据到本地缓存，排口ID: ${outfallHistoryParam.outfallId}, 数据条数: ${handleResult.data!!.rows.size}")
                            }
                        } else {
                            // 判断异常信息
                            if (handleResult.message != null && handleResult.message!!.contains("Cookie失效")) {
                                // 保存Cookie
                                PlatformCookieUtils.save(
                                    PlatformTypeEnum.gf42.value,
                                    platformIp.districtId,
                                    cookie,
                                    true
                                )
                                // A handler message containing "Cookie失效" is treated as an expired
                                // login: the cookie goes back to PlatformCookieUtils.save with a
                                // true flag, and the caller gets 403.
                                result.code = 403
                                result.message = "登录失效"
                            } else {
                                // Any other handler error, like a non-200 or empty handler
                                // response below, yields code 0 with "处理数据失败".
                                result.code = 0
                                result.message = "处理数据失败"
                            }
                        }
                    } else {
                        result.code = 0
                        result.message = "处理数据失败"
                    }
                }
            } else {
                // Only a non-2xx status from the platform request lands here, and code stays 0.
                result.message = "请求数据失败！"
            }
        } catch (e: Exception) {
            // An exception inside the try replaces only the message; code keeps whatever value it
            // held when the exception was thrown.
            result.message = "请求发生错误！"
        }
        return result
    }

    private fun setState(value: String?): String {
        return if (value != null && value == "1") "0" else "1"
    }

    /**
     * 构建因子码
     * @param dataType 数据类型
     * @param type 排口类型
     */
    private fun buildFactorCode(dataType: String, type: String): String {
        // Data types "3" and "2", the ones mapped to minute data, request rtd_value/rtd_zs pairs,
        // while every other type, including hourly "1", requests avg_value, avg_zs and cou_value
        // columns. FQ is tested before the VOC check, so a type that passes both gets the FQ list.
        if (dataType == "3" || dataType == "2") {
            if (OutfallTypeEnum.FQ.value == type) {
                // 返回废气类型的排口因子编码
                return "rtd_value_001,rtd_zs_001,rtd_value_002,rtd_zs_002,rtd_value_003,rtd_zs_003,rtd_value_004,rtd_zs_004,rtd_value_008,rtd_zs_008,rtd_value_B02,rtd_zs_B02,rtd_value_S01,rtd_zs_S01,rtd_value_S02,rtd_zs_S02,rtd_value_S03,rtd_zs_S03,rtd_value_S05,rtd_zs_S05,rtd_value_S08,rtd_zs_S08"
            } else if (OutfallTypeEnum.isVocType(type)) {
                // 返回VOC类型的排口因子编码
                return "rtd_value_016,rtd_zs_016,rtd_value_017,rtd_zs_017,rtd_value_018,rtd_zs_018,rtd_value_507,rtd_zs_507,rtd_value_508,rtd_zs_508,rtd_value_B02,rtd_zs_B02,rtd_value_S01,rtd_zs_S01,rtd_value_S02,rtd_zs_S02,rtd_value_S03,rtd_zs_S03,rtd_value_S05,rtd_zs_S05,rtd_value_S08,rtd_zs_S08"
            } else if (OutfallTypeEnum.FS.value == type || OutfallTypeEnum.WS.value == type) {
                // 返回废水类型的排口因子编码
                return "rtd_value_060,rtd_zs_060,rtd_value_101,rtd_zs_101,rtd_value_011,rtd_zs_011,rtd_value_001,rtd_zs_001,rtd_value_065,rtd_zs_065,rtd_value_B01,rtd_zs_B01,"
            }
        } else {
            if (OutfallTypeEnum.FQ.value == type) {
                return "avg_value_001,avg_zs_001,cou_value_001,avg_value_002,avg_zs_002,cou_value_002,avg_value_003,avg_zs_003,cou_value_003,avg_value_004,avg_zs_004,cou_value_004,avg_value_008,avg_zs_008,cou_value_008,cou_value_B02,avg_value_S01,avg_zs_S01,avg_value_S02,avg_zs_S02,avg_value_S03,avg_zs_S03,avg_value_S05,avg_zs_S05,avg_value_S08,avg_zs_S08"
            } else if (OutfallTypeEnum.isVocType(type)) {
                return "avg_value_016,avg_zs_016,cou_value_016,avg_value_017,avg_zs_017,cou_value_017,avg_value_018,avg_zs_018,cou_value_018,avg_value_507,avg_zs_507,cou_value_507,avg_value_508,avg_zs_508,cou_value_508,cou_value_B02,avg_value_S01,avg_zs_S01,avg_value_S02,avg_zs_S02,avg_value_S03,avg_zs_S03,avg_value_S05,avg_zs_S05,avg_value_S08,avg_zs_S08"
            } else if (OutfallTypeEnum.FS.value == type || OutfallTypeEnum.WS.value == type) {
                return "avg_value_060,avg_zs_060,cou_value_060,avg_value_101,avg_zs_101,cou_value_101,avg_value_011,avg_zs_011,cou_value_011,avg_value_001,avg_zs_001,cou_value_001,avg_value_065,avg_zs_065,cou_value_065,cou_value_B01"
            }
        }
        // An outfall type matched by none of the branches, for any data type, gets this combined
        // list covering the factor codes of every branch above.
        return "rtd_value_001,rtd_zs_001,rtd_value_002,rtd_zs_002,rtd_value_003,rtd_zs_003,rtd_value_004,rtd_zs_004,rtd_value_008,rtd_zs_008,rtd_value_011,rtd_zs_011,rtd_value_016,rtd_zs_016,rtd_value_017,rtd_zs_017,rtd_value_018,rtd_zs_018,rtd_value_060,rtd_zs_060,rtd_value_065,rtd_zs_065,rtd_value_101,rtd_zs_101,rtd_value_507,rtd_zs_507,rtd_value_508,rtd_zs_508,rtd_value_B01,rtd_zs_B01,rtd_value_B02,rtd_zs_B02,rtd_value_S01,rtd_zs_S01,rtd_value_S02,rtd_zs_S02,rtd_value_S03,rtd_zs_S03,rtd_value_S05,rtd_zs_S05,rtd_value_S08,rtd_zs_S08,avg_value_001,avg_zs_001,avg_value_002,avg_zs_002,avg_value_003,avg_zs_003,avg_value_004,avg_zs_004,avg_value_008,avg_zs_008,avg_value_011,avg_zs_011,avg_value_016,avg_zs_016,avg_value_017,avg_zs_017,avg_value_018,avg_zs_018,avg_value_060,avg_zs_060,avg_value_065,avg_zs_065,avg_value_101,avg_zs_101,avg_value_507,avg_zs_507,avg_value_508,avg_zs_508,cou_value_B01,cou_value_B02,avg_value_S01,avg_zs_S01,avg_value_S02,avg_zs_S02,avg_value_S03,avg_zs_S03,avg_value_S05,avg_zs_S05,avg_value_S08,avg_zs_S08"
    }

}
