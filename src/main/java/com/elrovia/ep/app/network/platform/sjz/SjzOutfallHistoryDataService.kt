/*
 * Queries the platform's history endpoint with the stored token and hands the raw reply to the
 * backend's OutfallDataHandleService, which returns the parsed rows. getRealTimeData and
 * getLast24HoursData are fixed-window wrappers over getHistoryData. Failures come back as
 * HttpResult codes and messages: each result starts as a failure and is overwritten only on
 * success.
 */
package com.elrovia.ep.app.network.platform.sjz

import cn.hutool.core.date.DateUtil
import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.OutfallDataHandleService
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
import java.util.Date

/**
 * 石家庄污染源平台的历史数据。数据类型用 HJ212 命令编码：2051 分钟、2061 小时、2031 日；
 * 平台原始应答交给后台的数据处理服务解析为 OutfallLiveData。
 */
object SjzOutfallHistoryDataService {

    /** 最近 60 分钟的分钟数据计算出的实时数据 */
    fun getRealTimeData(outfall: Outfall): HttpResult<OutfallLiveData> {
        // This failure result is returned when the outfall has no sjzwry platform mapping.
        val result = HttpResult<OutfallLiveData>(0, "获取实时数据失败！")
        val platform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.sjzwry.value, outfall) ?: return result
        // The window ends one minute ahead so the current minute is included. A call at 10:30:15
        // asks for 09:31:15 to 10:31:15.
        val endTime = DateUtil.offsetMinute(Date(), 1)
        val param = OutfallHistoryParamBO(
            platform.platformOutfallId, "2051", MyDateUtils.formatTime(DateUtil.offsetMinute(endTime, -60)),
            MyDateUtils.formatTime(endTime), 1, 60
        )
        // Minute values are requested with isFormat false before calcHourValue combines them into
        // one record.
        val minutes = getHistoryData(outfall, param, false)
        // getHistoryData always returns a PageResult, so data is non-null here. Rows are used only
        // when both the total and the list are non-empty.
        if (minutes.data!!.total > 0 && minutes.data!!.rows.isNotEmpty()) {
            return HttpResult(200, null, HistoryDataHandleUtils.calcHourValue(minutes.data!!.rows))
        }
        // On failure the history query's code and message replace the default, so a 403 for an
        // expired login reaches the caller.
        result.code = minutes.code
        result.message = minutes.message
        return result
    }

    /** 最近 24 小时的小时数据 */
    fun getLast24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！")
        val platform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.sjzwry.value, outfall) ?: return result
        val param = OutfallHistoryParamBO(
            platform.platformOutfallId, "2061", MyDateUtils.formatTime(DateUtil.offsetHour(Date(), -25)),
            MyDateUtils.formatTime(DateUtil.offsetHour(Date(), -1)), 1, 60
        )
        val hours = getHistoryData(outfall, param)
        if (hours.data!!.total > 0 && hours.data!!.rows.isNotEmpty()) {
            return HttpResult(200, null, hours.data!!.rows)
        }
        result.code = hours.code
        result.message = hours.message
        return result
    }

    /**
     * 查询历史数据（outfallHistoryParam.dataType 为 HJ212 命令编码），Token 失效时标记 Cookie 失效并返回 403。
     */
    fun getHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true
    ): HttpResult<PageResult<OutfallLiveData>> {
        val result = HttpResult(0, "获取数据失败！", PageResult<OutfallLiveData>(0, arrayListOf()))
        // Without a stored token or a platform entry, the default failure with code 0 is returned
        // and no request is made.
        val token = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.sjzwry.value) ?: return result
        val platformIp = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.sjzwry.value) ?: return result
        try {
            // Query keys use HJ212 field names: mn carries the outfall's platform id and cn the
            // command code.
            val query = mapOf(
                "mn" to outfallHistoryParam.outfallId,
                "cn" to outfallHistoryParam.dataType,
                "beginTime" to outfallHistoryParam.beginTime,
                "endTime" to outfallHistoryParam.endTime,
                "pageNo" to outfallHistoryParam.pageNumber,
                "pageSize" to outfallHistoryParam.pageSize
            )
            val response = OKHttpUtils.buildGetRequest(
                platformIp.url + "/api/data/history", mapOf("Authorization" to token), query
            ).execute()
            val body = response.body()?.string().orEmpty()
            // 401 is checked before general success, so an expired token is saved back with the
            // invalid flag and reported as 403 with 登录失效.
            if (response.code() == 401) {
                PlatformCookieUtils.save(PlatformTypeEnum.sjzwry.value, platformIp.districtId, token, true)
                result.code = 403
                result.message = "登录失效"
                return result
            }
            // Other error statuses and empty bodies end here with the code still 0.
            if (!response.isSuccessful || body.isEmpty()) {
                result.message = "请求数据为空！"
                return result
            }
            // Any code other than 2051 or 2061, such as 2031, is treated as daily data.
            val dateType = when (outfallHistoryParam.dataType) {
                "2051" -> DateTypeEnum.Minute.value
                "2061" -> DateTypeEnum.Hour.value
                else -> DateTypeEnum.Day.value
            }
            val dto = OutfallDataHandleDTO(outfall, dateType, platformIp, body, isFormat)
            // This backend call is synchronous like the request above, so the function blocks and
            // must run off the main thread.
            val handled = RetrofitUtils.create(OutfallDataHandleService::class.java).handle(dto).execute().body()
            // Handler success means code 200, no message and non-null data; the rows are then
            // copied into the prepared PageResult.
            if (handled != null && handled.code == 200 && handled.message == null && handled.data != null) {
                result.code = 200
                result.message = null
                result.data!!.total = handled.data!!.total
                result.data!!.rows = handled.data!!.rows
            } else {
                result.message = handled?.message ?: "处理数据失败"
            }
        } catch (_: Exception) {
            result.message = "请求发生错误！"
        }
        return result
    }
}
