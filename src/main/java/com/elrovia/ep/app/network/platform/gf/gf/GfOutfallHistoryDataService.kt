/*
 * Fetches monitoring data for a gf-platform outfall and reports success or failure through
 * HttpResult codes and messages instead of exceptions. The three public entry points each look up
 * the platform outfall, build an OutfallHistoryParamBO with a time window and data type ("4" or
 * "1"), and delegate to getHistoryData. getHistoryData posts two form requests to the platform,
 * first for furnace temperature rows and then for pollutant rows. It copies the temperature fields
 * into pollutant rows with the same dataTime. It then either serves hourly rows from
 * OutfallDataCache or sends the merged JSON to a local handling service through Retrofit.
 */
package com.elrovia.ep.app.network.platform.gf.gf

import com.elrovia.ep.app.constant.GlobalConsts
import android.util.Log

import cn.hutool.core.date.DateUtil

import com.elrovia.ep.app.cache.OutfallDataCache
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

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import org.json.JSONObject

/**
 * gf平台-获取排口历史数据
 */
object GfOutfallHistoryDataService {
    /**
     * 获取实时数据
     * @param outfall 排口实体
     */
    fun getRealTimeData(outfall: Outfall): HttpResult<OutfallLiveData> {
        // Starts as a failure with code 0. It is returned unchanged when the outfall lookup fails
        // or an exception is caught.
        val result = HttpResult<OutfallLiveData>(0, "获取实时数据失败！", null)
        try {
            val gfOutfall =
                OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.gf.value, outfall)
                    ?: return result

            // The window ends one minute ahead of now and starts 60 minutes before that. At 10:30
            // it covers 09:31 to 10:31, so a row stamped at the current minute falls inside it.
            val endTime = DateUtil.offsetMinute(Date(), 1)
            val beginTime = DateUtil.offsetMinute(endTime, -1 * 60)
            // In getHistoryData, dataType "4" is mapped to DateTypeEnum.Minute for the handling
            // service.
            val historyParam = OutfallHistoryParamBO(
                gfOutfall.platformOutfallId,
                "4",
                MyDateUtils.formatTime(beginTime),
                MyDateUtils.formatTime(endTime),
                1,
                60,
                gfOutfall.platformComId
            )
            // Passes isFormat=false through to the handler. The cache is not involved because
            // caching only applies to dataType "1".
            val response =
                getHistoryData(outfall, historyParam, isFormat = false)
            // If data is null, the !! throws and the catch returns the default failure. Otherwise
            // an empty reply copies the inner code and message onto this method's result.
            if (response.data?.total!! <= 0 || response.data?.rows.isNullOrEmpty()) {
                result.code = response.code
                result.message = response.message
                return result
            }

            // HistoryDataHandleUtils.calcHourValue turns the minute rows into the single
            // OutfallLiveData returned here.
            val data = HistoryDataHandleUtils.calcHourValue(response.data?.rows ?: ArrayList())

            return HttpResult(200, null, data)
        }catch (ex: Exception){
            // Only prints to the console. The default failure result is returned below.
            println("获取实时数据失败")
        }
        return result
    }

    /**
     * 获取最近24小时数据
     * @param outfall 排口实体
     */
    fun getLast24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！", null)
        try {
            val gfOutfall =
                OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.gf.value, outfall)
                    ?: return result

            // Both ends are cut to the hour by the format pattern. At 14:20 the window runs from
            // 13:00 yesterday to 13:00 today.
            val endTime = DateUtil.offsetHour(Date(), -1)
            val beginTime = DateUtil.offsetHour(Date(), -25)

            val historyParam = OutfallHistoryParamBO(
                gfOutfall.platformOutfallId,
                "1",
                MyDateUtils.formatTime(beginTime, "yyyy-MM-dd HH:00:00"),
                MyDateUtils.formatTime(endTime, "yyyy-MM-dd HH:00:00"),
                1,
                60,
                gfOutfall.platformComId
            )
            // Uses the defaults isFormat=true and useLocalCache=true, so these hourly rows may
            // come from OutfallDataCache or be written to it.
            val response =
                getHistoryData(outfall, historyParam)
            if (response.data?.total!! <= 0 || response.data?.rows.isNullOrEmpty()) {
                result.code = response.code
                result.message = response.message
                return result
            }

            // The handled rows are passed through as they are.
            return HttpResult(200, null, response.data?.rows)
        }catch (ex: Exception){
        }
        // Exceptions are swallowed, so any failure yields code 0 with the default message.
        return result
    }

    /**
     * 获取从昨日零点至今的小时数据
     * @param outfall 排口实体
     */
    fun getYesterday24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！", null)
        try {
            val gfOutfall =
                OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.gf.value, outfall)
                    ?: return result
            // 当前时间-1小时
            val endTime = DateUtil.offsetHour(Date(), -1)
            // The start is fixed at yesterday's midnight, so the window grows during the day. At
            // 09:40 it spans yesterday 00:00 to today 08:00, which is 32 hours.
            val beginTime = DateUtil.beginOfDay(DateUtil.yesterday())
            val historyParam = OutfallHistoryParamBO(
                gfOutfall.platformOutfallId,
                "1",
                MyDateUtils.formatTime(beginTime, "yyyy-MM-dd HH:00:00"),
                MyDateUtils.formatTime(endTime, "yyyy-MM-dd HH:00:00"),
                1,
                60,
                gfOutfall.platformComId
            )
            // With useLocalCache=false, the data always goes through the platform and the handler.
            // It is also never written to the cache, because saving is gated by the same flag.
            val response =
                getHistoryData(outfall, historyParam, useLocalCache = false)
            if (response.data?.total!! <= 0 || response.data?.rows.isNullOrEmpty()) {
                result.code = response.code
                result.message = response.message
                return result
            }

            return HttpResult(200, null, response.data?.rows)
        }catch (ex: Exception){
        }
        return result
    }

    /**
     * 获取历史数据
     *
     * @param outfallHistoryParam 历史数据查询参数
     */
    fun getHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true,
        useLocalCache: Boolean = true
    ): HttpResult<PageResult<OutfallLiveData>> {
        // The default result holds an empty PageResult, so the later result.data!! accesses never
        // see null. It is returned as is when no cookie or platform IP is stored.
        val result = HttpResult<PageResult<OutfallLiveData>>(0, "获取数据失败！", PageResult(0, ArrayList()))
        // 获取平台Cookie
        val authCookie =
            PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf.value)
                ?: return result

        // platformIp is sent to the handler. Its districtId is used if the cookie has to be saved
        // back.
        val platformIp =
            PlatformIpUtils.getPlatformIp(PlatformTypeEnum.gf.value) ?: return result

        // Any exception in this block, including network errors, JSON parse errors and missing
        // "rows" or "dataTime" keys, ends in the catch below as code 403, "登录失效".
        try {
            // === 第1步：请求 getInfurnaceHistoryDatas 接口，获取炉内数据 ===
            val furnaceHistoryUrl = "${GlobalConsts.gfUrl}amOnline/app/wastein/WasteincinerationAction!getInfurnaceHistoryDatas.page"

            // These headers imitate a browser AJAX call, and the stored cookie is sent with
            // "hasshown=1" appended. The Referer is a fixed token string plus a 64-character
            // suffix from GfRegisterService.generateRandomString, which is regenerated on every
            // call.
            val furnaceHistoryHeaders = HashMap<String, String>()
            furnaceHistoryHeaders["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/123.0.0.0 Safari/537.36 Edg/123.0.0.0"
            furnaceHistoryHeaders["Cookie"] = "${authCookie}; hasshown=1"
            furnaceHistoryHeaders["X-Requested-With"] = "XMLHttpRequest"
            furnaceHistoryHeaders["Referer"] = "${GlobalConsts.gfUrl}amOnline/app/wastein/WasteincinerationAction!history.page?t__=eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9.eyJpc3MiOiJqb2ludHNreSIsImlhdCI6MTcxMjAxNjcwNTE1MSwiZXhwIjoxNzEyMDIwMzA1MTUxLCJ1c2VySWQiOiIxOEY3MEMwNi1DMTY2LTQ2QjktODVCRi0xMUZFQzYzMTY2RTEiLCJ1c2VyTmFtZSI6IjE1MjQ0MzE5MjI1In0=." + GfRegisterService.generateRandomString(64)

            val furnaceHistoryParams = HashMap<String, Any?>()
            furnaceHistoryParams["search_mpId"] = outfallHistoryParam.outfallId
            furnaceHistoryParams["search_startTime"] = outfallHistoryParam.beginTime
            furnaceHistoryParams["search_endTime"] = outfallHistoryParam.endTime

            val furnaceHistoryRequest = OKHttpUtils.buildPostFormRequest(furnaceHistoryUrl, furnaceHistoryHeaders, furnaceHistoryParams)
            // execute() blocks the calling thread, so on Android these calls must not run on the
            // main thread.
            val furnaceHistoryResponse = furnaceHistoryRequest.execute()

            // This response's HTTP status is not checked. A missing body becomes "", and
            // JSONObject("") throws, which lands in the catch.
            val furnaceHistoryText = furnaceHistoryResponse.body()?.string() ?: ""
            val furnaceHistoryJson = JSONObject(furnaceHistoryText)

            // 解析T10、T11、T12、T20、T21、T22炉内数据
            val lwtList = ArrayList<Map<String, String>>()
            // A missing "rows" array leaves lwtList empty, so no temperatures are merged later.
            // Each row keeps its six T fields and dataTime as strings, using "" when a field is
            // absent.
            val furnaceRows = furnaceHistoryJson.optJSONArray("rows")
            if (furnaceRows != null && furnaceRows.length() > 0) {
                for (i in 0 until furnaceRows.length()) {
                    val row = furnaceRows.getJSONObject(i)
                    val temperatureData = HashMap<String, String>()
                    temperatureData["T10"] = row.optString("T10", "")
                    temperatureData["T11"] = row.optString("T11", "")
                    temperatureData["T12"] = row.optString("T12", "")
                    temperatureData["T20"] = row.optString("T20", "")
                    temperatureData["T21"] = row.optString("T21", "")
                    temperatureData["T22"] = row.optString("T22", "")
                    temperatureData["dataTime"] = row.optString("dataTime", "")
                    lwtList.add(temperatureData)
                }
            }

            // === 第2步：请求 getPollutantHistoryDatas 接口，获取污染物数据 ===
            val pollutantUrl = "${GlobalConsts.gfUrl}amOnline/app/wastein/WasteincinerationAction!getPollutantHistoryDatas.page"

            val pollutantHeaders = HashMap<String, String>()
            pollutantHeaders["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/123.0.0.0 Safari/537.36 Edg/123.0.0.0"
            pollutantHeaders["Cookie"] = "${authCookie}; hasshown=1"
            pollutantHeaders["X-Requested-With"] = "XMLHttpRequest"
            pollutantHeaders["Referer"] = "${GlobalConsts.gfUrl}amOnline/app/wastein/WasteincinerationAction!history.page?t__=eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9.eyJpc3MiOiJqb2ludHNreSIsImlhdCI6MTcxMjAxNjcwNTE1MSwiZXhwIjoxNzEyMDIwMzA1MTUxLCJ1c2VySWQiOiIxOEY3MEMwNi1DMTY2LTQ2QjktODVCRi0xMUZFQzYzMTY2RTEiLCJ1c2VyTmFtZSI6IjE1MjQ0MzE5MjI1In0=." + GfRegisterService.generateRandomString(64)

            val pollutantParams = HashMap<String, Any?>()
            // companyId goes out as psId and outfallId as mpId, and the clotting flag is always
            // "0". The time window is reused unchanged from the furnace request.
            pollutantParams["search_psId"] = outfallHistoryParam.companyId
            pollutantParams["search_mpId"] = outfallHistoryParam.outfallId
            pollutantParams["search_dataType"] = outfallHistoryParam.dataType
            pollutantParams["search_clotting_flag"] = "0"
            pollutantParams["search_startTime"] = outfallHistoryParam.beginTime
            pollutantParams["search_endTime"] = outfallHistoryParam.endTime

            // 添加lwt参数 - 使用从第一个接口获取的炉内数据
            pollutantParams["lwt"] = lwtList

            // The furnace rows collected in step 1 travel in this form under the "lwt" key.
            val pollutantRequest = OKHttpUtils.buildPostFormRequest(pollutantUrl, pollutantHeaders, pollutantParams)

            val pollutantResponse = pollutantRequest.execute()

            //解析response为json对象
            if(pollutantResponse.isSuccessful){
                // Reached only for an HTTP 2xx reply. A null body again becomes "" and throws on
                // parsing.
                val pollutantText = pollutantResponse.body()?.string() ?: ""
                val pollutantJson = JSONObject(pollutantText)

                // === 第3步：将第一个接口的炉内数据合并到第二个接口的数据中 ===
                // 创建lwtMap用于按时间快速查找第一个接口的数据
                val lwtMap = HashMap<String, Map<String, String>>()
                // Keyed by dataTime, so when two furnace rows share a time the later one wins.
                // Rows that had no dataTime share the key "".
                lwtList.forEach { lwtItem ->
                    lwtMap[lwtItem["dataTime"]!!] = lwtItem
                }

                // 遍历第二个接口的rows数据，合并T字段
                val pollutantRows = pollutantJson.getJSONArray("rows")
                // getJSONArray and getString throw when "rows" or a row's dataTime is missing, and
                // that ends as code 403.
                for (i in 0 until pollutantRows.length()) {
                    val row = pollutantRows.getJSONObject(i)
                    val dataTime = row.getString("dataTime")

                    // 查找对应时间的炉内数据
                    val temperatureData = lwtMap[dataTime]
                    // A pollutant row with no furnace row at the same time keeps its own T fields.
                    // A 10:00 pollutant row next to a 10:00 furnace row has T10 through T22
                    // overwritten with the furnace values.
                    if (temperatureData != null) {
                        // 将第一个接口的值合并到第二个接口的对应位置
                        row.put("T10", temperatureData["T10"])
                        row.put("T11", temperatureData["T11"])
                        row.put("T12", temperatureData["T12"])
                        row.put("T20", temperatureData["T20"])
                        row.put("T21", temperatureData["T21"])
                        row.put("T22", temperatureData["T22"])
                    }
                }

                // 修改后的json字符串
                val pollutantJsonStr = pollutantJson.toString()

                if (pollutantJsonStr.isBlank()) {
                    result.message = "请求数据为空！"
                    return result
                }

                // 检查是否应该使用本地缓存（仅小时数据进行缓存检查）
                if (useLocalCache && outfallHistoryParam.dataType == "1") {
                    // The cache check runs only after both platform requests have been made, so
                    // the cache saves only the handler call. A null target time means the cache is
                    // skipped.
                    val targetTime = OutfallDataCache.calculateTargetHourTime(outfallHistoryParam.dataType)
                    if (targetTime != null && !OutfallDataCache.shouldRequestServerForHourData(outfallHistoryParam.outfallId, targetTime)) {
                        // 使用本地缓存数据
                        val cachedData = OutfallDataCache.getOutfallHourData(outfallHistoryParam.outfallId)
                        // A missing or empty cache entry falls through to the handler request.
                        if (cachedData != null && cachedData.isNotEmpty()) {
                            result.code = 200
                            result.message = null
                            // Replaces the empty default page with the cached rows, and the total
                            // becomes the row count.
                            result.data!!.total = cachedData.size
                            result.data!!.rows = cachedData
                            Log.d("GfOutfallHistoryDataService", "使用本地缓存的小时数据，排口ID: ${outfallHistoryParam.outfallId}, 目标时间: $targetTime")
                            return result
                        }
                    }
                }

                // 请求本地服务器处理历史数据
                val handleType = if (outfallHistoryParam.dataType == "4") {
                    DateTypeEnum.Minute.value
                } else if (outfallHistoryParam.dataType == "1") {
                   DateTypeEnum.Hour.value
                } else {
                   DateTypeEnum.Day.value
                }
                // The handler receives the merged JSON string along with the outfall, type,
                // platform IP and isFormat flag.
                val handleParam = OutfallDataHandleDTO(outfall, handleType, platformIp, pollutantJsonStr, isFormat)
                val response =
                    RetrofitUtils.create(OutfallDataHandleService::class.java).handle(handleParam)
                        .execute()
                // Requires an HTTP 2xx reply, status 200 and a non-null body. The body itself must
                // then carry code 200, a null message and non-null data.
                if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                    val responseData = response.body()!!
                    if (responseData.message == null && responseData.code == 200 && responseData.data != null) {
                        result.code = 200
                        result.message = null
                        // A null total from the handler throws here and ends as code 403.
                        result.data!!.total = responseData.data?.total!!
                        result.data!!.rows = responseData.data?.rows ?: ArrayList()

                        // 如果是小时数据，保存到本地缓存
                        if (useLocalCache && outfallHistoryParam.dataType == "1" && responseData.data?.rows?.isNotEmpty() == true) {
                            // Only non-empty hourly rows are stored, keyed by the platform outfall
                            // id.
                            OutfallDataCache.saveOutfallHourData(outfallHistoryParam.outfallId, responseData.data?.rows!!)
                            Log.d("GfOutfallHistoryDataService", "已保存小时数据到本地缓存，排口ID: ${outfallHistoryParam.outfallId}, 数据条数: ${responseData.data?.rows?.size}")
                        }
                    } else if (responseData.message != null && responseData.message!!.contains("Cookie失效")) {
                        // Cookie失效 注销cookie
                        PlatformCookieUtils.save(
                            PlatformTypeEnum.gf.value,
                            platformIp.districtId,
                            authCookie,
                            true
                        )
                        // This is reached when the handler's message contains "Cookie失效". The
                        // cookie is first saved back through PlatformCookieUtils with the true
                        // flag for this district, and callers then see code 403.
                        result.code = 403
                        result.message = "登录失效"
                    } else {
                        // Any other handler failure, whether it carries a message or no data, is
                        // reported as code 0.
                        result.code = 0
                        result.message = "处理数据失败"
                    }
                } else {
                    // A non-2xx status, a non-200 code or an empty body from the handler ends up
                    // here.
                    result.code = 0
                    result.message = "处理数据失败"
                }
            }else{
                // A non-2xx pollutant reply leaves the code at 0 and the empty default page in
                // place.
                result.message = "请求数据失败！"
            }
        }catch (ex:Exception){
            // Every exception is reported as code 403 with the login-expired message, whatever its
            // actual cause.
            result.code = 403
            result.message = "登录失效"
        }
        // The same result object is returned in every path that reaches this line. Its data is
        // never null.
        return result
    }
}
