/*
 * Fetches minute, hour and day monitoring data for one outfall from a Shanxi 6.0 style platform,
 * with one shared class serving each platform flavour through its platformType. Three convenience
 * methods compute a time window and build an OutfallHistoryParamBO, then call getHistoryData. YS
 * outfalls go to a different endpoint in getYsHistoryData; every other type posts to the history
 * report handler. In both paths the raw response text goes to OutfallDataHandleService, which
 * parses it into a PageResult. If that service reports an expired cookie, the cookie is saved back
 * through PlatformCookieUtils with a true flag, and the caller gets code 403.
 */
package com.elrovia.ep.app.network.platform.sx.sx60_v1

import cn.hutool.core.date.DateUtil

import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.OutfallDataHandleService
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

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * 山西6.0(V1/V2)平台的历史数据服务：两个版本接口相同，只是平台标识不同。
 */
open class Sx60HistoryDataService(private val platformType: PlatformTypeEnum) {

    /**
     * 获取实时数据
     * 查询最近一小时内的分钟数据，并计算小时值。
     *
     * @param outfall
     */
    fun getRealTimeData(outfall: Outfall): HttpResult<OutfallLiveData> {
        // The default is returned unchanged if the outfall has no platform mapping or if an
        // exception is caught.
        val result: HttpResult<OutfallLiveData> = HttpResult(0, "获取实时数据失败！", null)

        try {
            // 平台监测站点ID
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(
                platformType.value,
                outfall
            )
                ?: return result

            // 查询实时数据参数
            val endTime = DateUtil.offsetMinute(Date(), 1)
            // The window is one hour long and ends one minute past now. For example, a call at
            // 10:00 queries 09:01 to 10:01; page size 200 is well above the 60 or so minute rows
            // expected.
            val beginTime =
                DateUtil.offsetMinute(endTime, -60)

            // "-1" is the data type that getHistoryData maps to minute data.
            val historyParam = OutfallHistoryParamBO(
                outfallPlatform.platformOutfallId,
                "-1",
                MyDateUtils.formatTime(beginTime),
                MyDateUtils.formatTime(endTime),
                1,
                200
            )

            // 查询分钟数据
            val minuteDataResult =
                getHistoryData(outfall, historyParam, false)
            // getHistoryData always returns a non-null PageResult, so data!! does not throw here.
            if (minuteDataResult.data!!.total > 0) {
                // 非空数据计算小时值
                if (!minuteDataResult.data!!.rows.isNullOrEmpty()) {
                    // The minute rows are reduced to a single OutfallLiveData hourly value, which
                    // becomes the live reading.
                    val liveData = HistoryDataHandleUtils.calcHourValue(minuteDataResult.data!!.rows)
                    return HttpResult(200, null, liveData)
                }
            }

            // If no rows came back, the code and message from the history query are passed on, so
            // callers can still see 403 "登录失效" or the request error text.
            result.code = minuteDataResult.code
            result.message = minuteDataResult.message
        } catch (e: Exception) {
            println("获取实时数据失败")
        }

        return result
    }

    /**
     * 获取最近24小时小时数据
     *
     * @param outfall
     */
    fun getLast24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        // All three failure paths share this default: no platform mapping, no rows, and the
        // exception that the empty catch below swallows.
        val result: HttpResult<ArrayList<OutfallLiveData>> = HttpResult(
            0,
            "获取最近24小时的数据失败！",
            null
        )

        try {
            // 平台监测站点ID
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(
                platformType.value,
                outfall
            )
                ?: return result

            // 查询小时数据参数
            val beginTime =
                DateUtil.offsetHour(Date(), -25)
            // The window runs from 25 hours ago to 1 hour ago. For example, a call at 10:30 covers
            // 09:30 yesterday to 09:30 today, which is about 24 hourly rows.
            val endTime = DateUtil.offsetHour(Date(), -1)

            // "1" requests hourly data, which getHistoryData maps to DateTypeEnum.Hour.
            val historyParam = OutfallHistoryParamBO(
                outfallPlatform.platformOutfallId,
                "1",
                MyDateUtils.formatTime(beginTime),
                MyDateUtils.formatTime(endTime),
                1,
                200
            )

            // 查询历史数据
            val dataResult = getHistoryData(outfall, historyParam)
            if (dataResult.data!!.total > 0) {
                if (!dataResult.data!!.rows.isNullOrEmpty()) {
                    // The rows go back as the ArrayList that the data handling service produced,
                    // with no copy made.
                    return HttpResult(
                        200,
                        null,
                        dataResult.data!!.rows as ArrayList<OutfallLiveData>?
                    )
                }
            }

            result.code = dataResult.code
            result.message = dataResult.message
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * 获取昨天零点至一小时前的小时数据
     *
     * @param outfall
     */
    fun getYesterday24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        // The message text is the same as in getLast24HoursData, even though this window is
        // longer.
        val result: HttpResult<ArrayList<OutfallLiveData>> = HttpResult(
            0,
            "获取最近24小时的数据失败！",
            null
        )

        try {
            // 平台监测站点ID
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(
                platformType.value,
                outfall
            )
                ?: return result

            // 查询小时数据参数
            val endTime = DateUtil.offsetHour(Date(), -1)
            // The window starts at midnight yesterday and ends one hour before now, so its length
            // changes with the time of day. For example, at 10:30 it runs from 00:00 yesterday to
            // 09:30 today, which is about 34 hourly rows and stays under page size 200.
            val beginTime =
                DateUtil.beginOfDay(DateUtil.yesterday())

            val historyParam = OutfallHistoryParamBO(
                outfallPlatform.platformOutfallId,
                "1",
                MyDateUtils.formatTime(beginTime),
                MyDateUtils.formatTime(endTime),
                1,
                200
            )

            // 查询历史数据
            val dataResult = getHistoryData(outfall, historyParam)
            if (dataResult.data!!.total > 0) {
                if (!dataResult.data!!.rows.isNullOrEmpty()) {
                    return HttpResult(
                        200,
                        null,
                        dataResult.data!!.rows as ArrayList<OutfallLiveData>?
                    )
                }
            }

            result.code = dataResult.code
            result.message = dataResult.message
        } catch (e: Exception) {
        }

        return result
    }


    /**
     * isFormat goes unchanged into OutfallDataHandleDTO. getRealTimeData passes false, and the
     * other callers use the default, true.
     */
    fun getHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true
    ): HttpResult<PageResult<OutfallLiveData>> {
        // YS类型排口调用历史数据接口
        if (OutfallTypeEnum.YS.value == outfall.type) {
            // YS outfalls skip everything below, including the default result and the lookups,
            // because getYsHistoryData builds its own.
            return getYsHistoryData(outfall, outfallHistoryParam, isFormat)
        }

        // 默认值
        val result: HttpResult<PageResult<OutfallLiveData>> =
            HttpResult(0, "获取数据失败！", PageResult(0, ArrayList()))

        // The cookie and address lookups sit outside the try, and a null from either returns the
        // default "获取数据失败！" with an empty page.
        val cookie = PlatformCookieUtils.getCookieByPlatform(
            platformType.value
        ) ?: return result

        val platformIp = PlatformIpUtils.getPlatformIp(
            platformType.value
        ) ?: return result

        try {
            // This is the same endpoint and Referer that the spreadsheet export uses; Method
            // selects a query instead of an export.
            val url = platformIp.url + "/ajax/WasteGas/QueryAnalysis/HistoryReportQUIDYN/HistoryReport.ashx"

            val headers: MutableMap<String, String?> = HashMap()
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Cookie"] = cookie
            headers["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
            headers["X-Requested-With"] = "XMLHttpRequest"
            headers["Referer"] = platformIp.url + "/Web6/MonitorControl/Enterprise/HistoryData.aspx"

            val formData: MutableMap<String, Any?> = HashMap()
            formData["Method"] = "QueryHistoryReport"
            formData["selectcity"] = "0"
            formData["subname"] = ""
            formData["subtype"] = outfall.type
            formData["subid"] = outfallHistoryParam.outfallId
            // 使用公共方法构建因子参数
            formData["codes"] = Sx60Common.buildFactorCode(outfall.type)
            formData["multiCode"] = Sx60Common.buildFactorMultiCode(outfall.type)
            formData["index"] = outfallHistoryParam.dataType
            formData["start"] = outfallHistoryParam.beginTime
            formData["end"] = outfallHistoryParam.endTime
            formData["sort"] = "0"
            formData["sortAscCheck"] = "1"
            formData["showValidate"] = "1"
            formData["showUpload"] = "0"
            // page and rows are passed straight through from the caller; the convenience methods
            // always request page 1 with 200 rows.
            formData["page"] = outfallHistoryParam.pageNumber
            formData["rows"] = outfallHistoryParam.pageSize

            // The request runs synchronously on the calling thread, and so does the later call to
            // the data handling service.
            val response = OKHttpUtils.buildPostFormRequest(url, headers, formData).execute()
            if (response.isSuccessful) {
                // 响应结果
                val respText = response.body()?.string() ?: ""
                // A successful HTTP status with an empty or missing body is reported as empty
                // data, and the data handling service is never called.
                if (respText.isEmpty()) {
                    result.message = "请求数据为空！"
                } else {
                    // 解析数据类型
                    val dateType = when (outfallHistoryParam.dataType) {
                        "-1" -> {
                            // Only "-1" and "1" are recognised here; any other data type,
                            // including an unexpected one, is treated as daily data.
                            DateTypeEnum.Minute.value
                        }
                        "1" -> {
                            DateTypeEnum.Hour.value
                        }
                        else -> {
                            DateTypeEnum.Day.value
                        }
                    }

                    // 处理数据，返回分页数据
                    val dataHandleDTO = OutfallDataHandleDTO(
                        outfall,
                        dateType,
                        platformIp,
                        respText,
                        isFormat
                    )

                    // The platform response is not parsed here. Instead, the raw text, the
                    // outfall, the platform address and the date type are sent to a second service
                    // that returns the parsed page.
                    val retrofit = RetrofitUtils.create(OutfallDataHandleService::class.java)
                    val serviceResult = retrofit.handle(dataHandleDTO).execute()
                    // The service call must pass both at the HTTP level (a successful status of
                    // 200 with a body) and at the application level (code 200, null message,
                    // non-null data) before it counts as success.
                    if (serviceResult.isSuccessful && serviceResult.code() == 200 && serviceResult.body() != null) {
                        val serviceResultData = serviceResult.body()!!
                        if (serviceResultData.message == null && serviceResultData.code == 200 && serviceResultData.data != null) {
                            result.code = 200
                            result.message = null

                            serviceResultData.data?.let {
                                // Only total and rows are copied into the default PageResult, so
                                // the result object always keeps its non-null data.
                                result.data!!.total = it.total
                                result.data!!.rows = it.rows
                            }
                        } else {
                            // A failure counts as an expired session only if the service's message
                            // contains "Cookie失效"; every other service failure falls through to
                            // the generic "处理数据失败".
                            if (serviceResultData.message?.contains("Cookie失效") == true) {
                                // The cookie is written back for this platform and district with
                                // the flag set to true, and the caller receives 403 so it can tell
                                // an expired login apart from other failures.
                                PlatformCookieUtils.save(
                                    platformType.value,
                                    platformIp.districtId,
                                    cookie,
                                    true
                                )

                                result.code = 403
                                result.message = "登录失效"
                            } else {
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
                // A non-success HTTP status keeps code 0 and changes only the message.
                result.message = "请求数据失败！"
            }
        } catch (e: Exception) {
            // A network or parsing exception in either request is turned into this message, and
            // code 0 is kept.
            result.message = "请求发生错误！"
        }

        return result
    }

    /**
     * YS类型排口调用历史数据接口
     *
     * @param outfall
     * @param outfallHistoryParam
     * @param isFormat
     */
    fun getYsHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true
    ): HttpResult<PageResult<OutfallLiveData>> {
        // 默认值
        val result: HttpResult<PageResult<OutfallLiveData>> =
            HttpResult(0, "获取数据失败！", PageResult(0, ArrayList()))
        val cookie = PlatformCookieUtils.getCookieByPlatform(
            platformType.value
        ) ?: return result

        val platformIp = PlatformIpUtils.getPlatformIp(
            platformType.value
        ) ?: return result

        try {
            // YS outfalls use a separate history data handler, and the Referer is a common history
            // page with its own subtype query value.
            val url = platformIp.url + "/ajax/CommonPage/HistoryData/HistoryData.ashx"
            val headers: MutableMap<String, String?> = HashMap()
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Cookie"] = cookie
            headers["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
            headers["X-Requested-With"] = "XMLHttpRequest"
            headers["Referer"] = platformIp.url + "/CommonPage/HistoryData/HistoryDataCommon.aspx?subtype=512"

            val formData: MutableMap<String, Any?> = HashMap()
            formData["Method"] = "QueryHistoryData"
            formData["selectcity"] = ""
            formData["subid"] = outfallHistoryParam.outfallId
            formData["subname"] = ""
            formData["start"] = outfallHistoryParam.beginTime
            formData["end"] = outfallHistoryParam.endTime
            // This endpoint expects "0" for minute data, so "-1" is rewritten here. The date type
            // switch below still reads the original "-1", so the result is still labelled as
            // Minute.
            formData["index"] =
                if (outfallHistoryParam.dataType == "-1") "0" else outfallHistoryParam.dataType
            formData["sort"] = "0"
            formData["sortAscCheck"] = "1"
            formData["showValidate"] = "1"
            // 使用公共方法构建因子参数
            formData["codes"] = Sx60Common.buildFactorCode(outfall.type)
            formData["multiCode"] = Sx60Common.buildFactorMultiCode(outfall.type)
            formData["subtype"] = outfall.type
            formData["showUpload"] = "0"
            formData["page"] = outfallHistoryParam.pageNumber
            formData["rows"] = outfallHistoryParam.pageSize

            val response = OKHttpUtils.buildPostFormRequest(url, headers, formData).execute()
            // From here down, response handling matches getHistoryData step for step, including
            // the cookie write-back and the 403 result.
            if (response.isSuccessful) {
                // 响应结果
                val respText = response.body()?.string() ?: ""
                if (respText.isEmpty()) {
                    result.message = "请求数据为空！"
                } else {
                    // 解析数据类型
                    val dateType = when (outfallHistoryParam.dataType) {
                        "-1" -> {
                            DateTypeEnum.Minute.value
                        }
                        "1" -> {
                            DateTypeEnum.Hour.value
                        }
                        else -> {
                            DateTypeEnum.Day.value
                        }
                    }
                    // 处理数据，返回分页数据
                    val dataHandleDTO = OutfallDataHandleDTO(
                        outfall,
                        dateType,
                        platformIp,
                        respText,
                        isFormat
                    )
                    val retrofit = RetrofitUtils.create(OutfallDataHandleService::class.java)
                    val serviceResult = retrofit.handle(dataHandleDTO).execute()
                    if (serviceResult.isSuccessful && serviceResult.code() == 200 && serviceResult.body() != null) {
                        val serviceResultData = serviceResult.body()!!
                        if (serviceResultData.message == null && serviceResultData.code == 200 && serviceResultData.data != null) {
                            result.code = 200
                            result.message = null

                            serviceResultData.data?.let {
                                result.data!!.total = it.total
                                result.data!!.rows = it.rows
                            }
                        } else {
                            // An expired cookie is detected by the same substring check as in
                            // getHistoryData, so both endpoints report it as 403 "登录失效".
                            if (serviceResultData.message?.contains("Cookie失效") == true) {
                                PlatformCookieUtils.save(
                                    platformType.value,
                                    platformIp.districtId,
                                    cookie,
                                    true
                                )

                                result.code = 403
                                result.message = "登录失效"
                            } else {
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
                result.message = "请求数据失败！"
            }
        } catch (e: Exception) {
            result.message = "请求发生错误！"
        }

        return result
    }

}

/**
 * The singleton binds the shared logic to the sx60_v1 platform type, and that value drives every
 * platform mapping, cookie lookup and address lookup in the methods above.
 */
object Sx60V1OutfallHistoryDataService : Sx60HistoryDataService(PlatformTypeEnum.sx60_v1)
