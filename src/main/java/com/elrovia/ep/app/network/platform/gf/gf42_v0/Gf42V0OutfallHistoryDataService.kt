/*
 * Fetches monitoring readings for one outfall from the gf42_v0 platform's history endpoint and
 * maps them into OutfallLiveData. The three public entry points each look up the outfall's
 * platform IDs, build an OutfallHistoryParamBO for a time window, and call getHistoryData.
 * getHistoryData posts a browser-like form request with the stored platform cookie. It treats an
 * HTML reply as an expired login, parses a JSON reply twice (once with JSONObject for the status,
 * once with Gson for the rows) and converts each row through parseData. parseData, and
 * buildFactorCode for the request's pollutant list, both choose their fields by the outfall's
 * type, so the two must be kept in step.
 */
package com.elrovia.ep.app.network.platform.gf.gf42_v0

import cn.hutool.core.date.DateUtil

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.Gf42Common
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.pojo.gf42.Gf42V0OutfallHistoryData
import com.elrovia.ep.app.util.HistoryDataHandleUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils

import java.util.Date
import java.util.HashMap

import org.json.JSONObject

/**
 * Stateless singleton: every call builds its own request and result, and the only shared state is
 * the cookie and address store reached through PlatformCookieUtils and PlatformIpUtils.
 */
object Gf42V0OutfallHistoryDataService {

    /**
     * 获取排口实时数据
     * @param outfall 排口
     */
    fun getRealTimeData(outfall: Outfall): HttpResult<OutfallLiveData> {
        // This default failure (code 0, null data) is what comes back when the outfall has no
        // gf42_v0 mapping or anything in the try block throws.
        val result = HttpResult<OutfallLiveData>(0, "获取实时数据失败！", null)
        try {
            // Outfalls that are not registered on this platform return the default failure without
            // any request.
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.gf42_v0.value, outfall)
                ?: return result
            //结束时间
            val currentTime = DateUtil.offsetMinute(Date(), 1)
            // The window ends one minute after now and starts 60 minutes before that, formatted to
            // the minute; for example, now 10:15 gives 09:16 to 10:16.
            val endTime = currentTime
            //开始时间
            val beginTime = DateUtil.offsetMinute(endTime, -60)

            // Data type "4" with page 1 and size 60 asks for only the first page of at most 60
            // rows; any further rows in the window are not fetched.
            val outfallHistoryParamBO = OutfallHistoryParamBO(
                outfallPlatform.platformOutfallId,
                "4",
                MyDateUtils.formatTime(beginTime, "yyyy-MM-dd HH:mm"),
                MyDateUtils.formatTime(endTime, "yyyy-MM-dd HH:mm"),
                1,
                60,
                outfallPlatform.platformComId
            )
            //查询数据
            val data = getHistoryData(outfall, outfallHistoryParamBO, false)
            // data.data is never null here, because every return path of getHistoryData keeps the
            // PageResult created at its start; isFormat is false, so calcHourValue receives
            // unformatted values.
            if (data.data!!.total > 0 && !data.data!!.rows.isNullOrEmpty()) {
                // All rows of the window are reduced by calcHourValue into one OutfallLiveData,
                // which becomes the single real-time record.
                data.data!!.rows?.let { rows ->
                    val realTimeData = HistoryDataHandleUtils.calcHourValue(rows)
                    return HttpResult<OutfallLiveData>(200, null, realTimeData)
                }
            }
            // The history call's code and message are passed on, so a stale cookie surfaces as 403
            // "登录失效". If the query succeeded with no rows, code 200 and a null message are copied
            // while data stays null.
            result.code = data.code
            result.message = data.message
        } catch (e: Exception) {
            // Errors are only printed; the caller gets the default failure result.
            println("获取实时数据失败")
        }
        return result
    }

    /**
     * 获取从昨天0点到当前小时的整时数据
     * @param outfall 排口
     */
    fun getYesterday24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        // Same default failure as the other entry points, returned on a missing mapping or an
        // exception.
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！", null)
        try {
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.gf42_v0.value, outfall)
                ?: return result
            //结束时间
            val endTime = DateUtil.offsetHour(Date(), -1)
            // Runs from midnight yesterday to one hour before now, and the HH:00:00 pattern drops
            // minutes. For example, now 14:30 gives yesterday 00:00:00 to today 13:00:00, which is
            // at most 47 hourly points and fits the page size of 60.
            val beginTime = DateUtil.beginOfDay(DateUtil.yesterday())
            // Data type "1" is requested with whole-hour timestamps, and only the first page of 60
            // rows.
            val outfallHistoryParamBO = OutfallHistoryParamBO(
                outfallPlatform.platformOutfallId, "1",
                MyDateUtils.formatTime(beginTime, "yyyy-MM-dd HH:00:00"),
                MyDateUtils.formatTime(endTime, "yyyy-MM-dd HH:00:00"),
                1, 60, outfallPlatform.platformComId
            )
            //查询数据
            val data = getHistoryData(outfall, outfallHistoryParamBO)
            // Success requires both a positive total and at least one converted row; the converted
            // rows are returned as they are, with no further aggregation.
            if (data.data!!.total > 0 && !data.data!!.rows.isNullOrEmpty()) {
                return HttpResult<ArrayList<OutfallLiveData>>(200, null, data.data!!.rows)
            } else {
                // Otherwise the history call's code and message are forwarded, with data left
                // null.
                result.code = data.code
                result.message = data.message
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 获取最近24小时的整时数据
     * @param outfall 排口
     */
    fun getLast24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        // Default failure result for a missing mapping or an exception.
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！", null)
        try {
            val outfallPlatform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.gf42_v0.value, outfall)
                ?: return result
            //结束时间
            val endTime = DateUtil.offsetHour(Date(), -1)
            //开始时间
            val beginTime = DateUtil.offsetHour(Date(), -25)
            // Both ends are hour-truncated offsets from now. For example, now 14:30 gives 13:00:00
            // yesterday to 13:00:00 today, so the current, unfinished hour is excluded.
            val outfallHistoryParamBO = OutfallHistoryParamBO(
                outfallPlatform.platformOutfallId, "1",
                MyDateUtils.formatTime(beginTime, "yyyy-MM-dd HH:00:00"),
                MyDateUtils.formatTime(endTime, "yyyy-MM-dd HH:00:00"),
                1, 60, outfallPlatform.platformComId
            )
            //查询数据
            val data = getHistoryData(outfall, outfallHistoryParamBO)
            // Same success rule as getYesterday24HoursData: a positive total plus non-empty rows,
            // returned unchanged.
            if (data.data!!.total > 0 && !data.data!!.rows.isNullOrEmpty()) {
                return HttpResult<ArrayList<OutfallLiveData>>(200, null, data.data!!.rows)
            } else {
                result.code = data.code
                result.message = data.message
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 获取历史数据
     * @param outfallHistoryParam 查询历史数据参数
     * @param isFormat            是否格式化数值
     * @return 历史数据列表
     */
    fun getHistoryData(outfall: Outfall, outfallHistoryParam: OutfallHistoryParamBO, isFormat: Boolean = true): HttpResult<PageResult<OutfallLiveData>> {
        // The PageResult starts as total 0 with an empty list. It stays attached to the result on
        // every return path, which the public methods rely on when they use !!.
        val pageResult = PageResult<OutfallLiveData>(0, ArrayList())
        val result = HttpResult(0, "获取数据失败！", pageResult)
        // The cookie and platform address lookups sit outside the try block, so an exception from
        // them reaches the caller; a null from either returns code 0 with no request.
        val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42_v0.value)
            ?: return result
        val outfallPlatformIp = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.gf42_v0.value)
            ?: return result
        try {
            // The endpoint path is appended to the platform base URL held in PlatformIpUtils.
            val url = outfallPlatformIp.url + "/amOnline/app/onlinemon/onlineAction!getHistData.page"
            val heads = HashMap<String, String>()
            // The headers imitate a desktop browser: the stored cookie carries the session, and
            // the Referer points at the history page with the current epoch milliseconds as its
            // version parameter.
            heads["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            heads["Cookie"] = cookie
            heads["Referer"] =
                "${outfallPlatformIp.url}/amOnline/app/onlinemon/onlineAction!history.page?version=${Date().time}"
            // Both search_psID and search_psId receive the company ID. If the outfall type matches
            // none of the branches below, search_mpType is left out of the form entirely.
            val params = HashMap<String, Any?>()
            // PageNo
            params["PageNo"] = outfallHistoryParam.pageNumber
            // PageSize
            params["PageSize"] = outfallHistoryParam.pageSize
            // search_clotting_flag
            params["search_clotting_flag"] = 0
            // search_psID
            params["search_psID"] = outfallHistoryParam.companyId
            // search_psId
            params["search_psId"] = outfallHistoryParam.companyId
            // search_mpId
            params["search_mpId"] = outfallHistoryParam.outfallId
            // search_mpType
            if (OutfallTypeEnum.FQ.value == outfall.type || OutfallTypeEnum.isVocType(outfall.type)) {
                //废气或VOCs
                params["search_mpType"] = "5"
            } else if (OutfallTypeEnum.FS.value == outfall.type || OutfallTypeEnum.WS.value == outfall.type) {
                //废水或污水
                params["search_mpType"] = "4"
            }
            // search_startTime
            params["search_startTime"] = outfallHistoryParam.beginTime
            // search_endTime
            params["search_endTime"] = outfallHistoryParam.endTime
            // search_dataType
            params["search_dataType"] = outfallHistoryParam.dataType
            // industryType
            params["industryType"] = "00"

            // Fixed flag sent with every query, alongside search_clotting_flag and industryType.
            params["search_incineratorFlag"] = 0

            // The pollutant list depends on the outfall type and must match the row fields that
            // parseData reads for that type.
            params["search_pollutants"] = buildFactorCode(outfall.type)

            // The call is synchronous through OkHttp, so it blocks the calling thread until the
            // platform answers or fails.
            val response = OKHttpUtils.buildPostFormRequest(url, heads, params).execute()
            if (response.isSuccessful) {
                // A missing body is treated as an empty string and falls into the blank-body
                // branch, which keeps code 0.
                val responseBody = response.body()?.string() ?: ""
                if (responseBody.isNullOrBlank()) {
                    result.message = "请求数据为空！"
                } else if (responseBody.contains("<html")) {
                    //登录失效
                    PlatformCookieUtils.save(
                        PlatformTypeEnum.gf42_v0.value, outfallPlatformIp.districtId, cookie, true
                    )
                    // Any reply containing "<html" is taken as an expired session: the cookie is
                    // saved back for this district with the true flag, and the caller gets 403.
                    result.code = 403
                    result.message = "登录失效"
                } else {
                    // A non-JSON body makes JSONObject throw, and the catch turns that into
                    // "请求发生错误！".
                    val jsonObject = JSONObject(responseBody)
                    // Code 200 is set only when a "result" key exists and equals "success"; any
                    // other value yields code 0.
                    result.code = if (jsonObject.has("result") && jsonObject.getString("result") == "success") 200 else 0
                    if (result.code == 200) {
                        result.message = null
                        // The same body is then read a second time by Gson into platform-specific
                        // rows.
                        val type = object : TypeToken<PageResult<Gf42V0OutfallHistoryData>>() {}.type
                        val data = Gson().fromJson<PageResult<Gf42V0OutfallHistoryData>>(responseBody, type)
                        // A non-positive or absent total is stored as 0.
                        result.data!!.total = if (data != null && data.total > 0) data.total else 0
                        // A null rows list becomes an empty list, so no rows are converted.
                        val rows: ArrayList<Gf42V0OutfallHistoryData> = data.rows ?: ArrayList()
                        // When nothing is converted, rows keeps the empty list from the start,
                        // never null.
                        if (result.data!!.total > 0 && rows.isNotEmpty()) {
                            val outfallLiveDataList = ArrayList<OutfallLiveData>()
                            for (i in 0 until rows.size) {
                                // Rows that parseData rejects by returning null are skipped, so
                                // the list can be shorter than total, which keeps the platform's
                                // count.
                                val outfallLiveData = parseData(outfall, rows[i], outfallHistoryParam.dataType, isFormat)
                                outfallLiveData?.let {
                                    outfallLiveDataList.add(it)
                                }
                            }
                            result.data!!.rows = outfallLiveDataList
                        }
                        // Success returns here with code 200, a null message and the converted
                        // page.
                        return result
                    } else {
                        // The JSON said something other than success, so code stays 0.
                        result.message = "请求数据失败！"
                        return result
                    }
                }
            } else {
                // Non-2xx HTTP status; code stays 0.
                result.message = "请求数据失败！"
            }
        } catch (e: Exception) {
            // Covers request failures as well as JSON or Gson parsing errors; code stays 0.
            result.message = "请求发生错误！"
        }
        return result
    }

    /**
     * 解析数据
     */
    private fun parseData(
        outfall: Outfall,
        data: Gf42V0OutfallHistoryData?,
        dataType: String,
        isFormat: Boolean = true
    ): OutfallLiveData? {
        // Identity fields are filled before the null check, but a null row still yields null, and
        // any exception during mapping also yields null.
        val outfallLiveData = OutfallLiveData()
        try {
            outfallLiveData.id = outfall.id
            outfallLiveData.name = outfall.name
            outfallLiveData.type = outfall.type
            outfallLiveData.dataSource = PlatformTypeEnum.gf42_v0.value

            data ?: return null
            // A missing timestamp becomes an empty string rather than null.
            outfallLiveData.jcsj = data.dataTime   ?: ""
            // The outfall type picks which row fields are read: gas (FQ), VOC, or wastewater and
            // sewage (FS/WS). Any other type gets only identity fields, with pfl and ll left
            // unset.
            val isFQ = outfall.type == OutfallTypeEnum.FQ.value
            if (isFQ) {
                // Each factor is filled only when its avg value is non-blank. validValue receives
                // the zs value, the avg value and isFormat for that factor code, and the status
                // comes from the matching aStatus field.
                if (!data.avgValue001.isNullOrBlank()) {
                    //烟尘
                    outfallLiveData.yc = Gf42Common.validValue(data.zsValue001, data.avgValue001, isFormat)
                    outfallLiveData.ycState = setState(data.aStatus001)
                }
                if (!data.avgValue002.isNullOrBlank()) {
                    //二氧化硫
                    outfallLiveData.eyhl = Gf42Common.validValue(data.zsValue002, data.avgValue002, isFormat)
                    outfallLiveData.eyhlState = setState(data.aStatus002)
                }
                if (!data.avgValue003.isNullOrBlank()) {
                    //氮氧化物
                    outfallLiveData.dyhw = Gf42Common.validValue(data.zsValue003, data.avgValue003, isFormat)
                    outfallLiveData.dyhwState = setState(data.aStatus003)
                }
                if (!data.avgValue004.isNullOrBlank()) {
                    //一氧化碳
                    outfallLiveData.yyht = Gf42Common.validValue(data.zsValue004, data.avgValue004, isFormat)
                    outfallLiveData.yyhtState = setState(data.aStatus004)
                }
                if (!data.avgValue008.isNullOrBlank()) {
                    //氯化氢
                    outfallLiveData.lhq = Gf42Common.validValue(data.zsValue008, data.avgValue008, isFormat)
                    outfallLiveData.lhqState = setState(data.aStatus008)
                }
                if (!data.flowValueB02.isNullOrBlank()) {
                    //流量
                    outfallLiveData.ll = Gf42Common.validValue(data.flowValueB02, data.flowValueB02, isFormat)
                    outfallLiveData.llState = setState(data.aStatusB02)
                }
                if (!data.avgValueS01.isNullOrBlank()) {
                    //氧气含量
                    outfallLiveData.yqhl = Gf42Common.validValue(data.zsValueS01, data.avgValueS01, isFormat)
                    outfallLiveData.yqhlState = setState(data.aStatusS01)
                }
                if (!data.avgValueS02.isNullOrBlank()) {
                    //流速
                    outfallLiveData.ls = Gf42Common.validValue(data.zsValueS02, data.avgValueS02, isFormat)
                    outfallLiveData.lsState = setState(data.aStatusS02)
                }
                if (!data.avgValueS03.isNullOrBlank()) {
                    //温度
                    outfallLiveData.wd = Gf42Common.validValue(data.zsValueS03, data.avgValueS03, isFormat)
                    outfallLiveData.wdState = setState(data.aStatusS03)
                }
                if (!data.avgValueS05.isNullOrBlank()) {
                    //湿度
                    outfallLiveData.sd = Gf42Common.validValue(data.zsValueS05, data.avgValueS05, isFormat)
                    outfallLiveData.sdState = setState(data.aStatusS05)
                }
                // Pressure is tested with isNullOrEmpty, so a whitespace-only avgValueS08 still
                // goes through, unlike the other factors.
                if (!data.avgValueS08.isNullOrEmpty()) {
                    //压力
                    outfallLiveData.yl = Gf42Common.validValue(data.zsValueS08, data.avgValueS08, isFormat)
                    outfallLiveData.ylState = setState(data.aStatusS08)
                }
            } else if (OutfallTypeEnum.isVocType(outfall.type)) {
                //VOCs
                if (!data.avgValue016.isNullOrBlank()) {
                    //苯
                    outfallLiveData.ben = Gf42Common.validValue(data.zsValue016, data.avgValue016, isFormat)
                    outfallLiveData.benState = setState(data.aStatus016)
                }
                if (!data.avgValue017.isNullOrBlank()) {
                    //甲苯
                    outfallLiveData.jb = Gf42Common.validValue(data.zsValue017, data.avgValue017, isFormat)
                    outfallLiveData.jbState = setState(data.aStatus017)
                }
                if (!data.avgValue018.isNullOrBlank()) {
                    //二甲苯
                    outfallLiveData.ejb = Gf42Common.validValue(data.zsValue018, data.avgValue018, isFormat)
                    outfallLiveData.ejbState = setState(data.aStatus018)
                }
                if (!data.avgValue507.isNullOrBlank()) {
                    //甲烷
                    outfallLiveData.jw = Gf42Common.validValue(data.zsValue507, data.avgValue507, isFormat)
                    outfallLiveData.jwState = setState(data.aStatus507)
                }
                if (!data.avgValue508.isNullOrBlank()) {
                    //非甲烷总烃
                    outfallLiveData.fjwzt = Gf42Common.validValue(data.zsValue508, data.avgValue508, isFormat)
                    outfallLiveData.fjwztState = setState(data.aStatus508)
                }
                if (!data.flowValueB02.isNullOrBlank()) {
                    //流量
                    outfallLiveData.ll = Gf42Common.validValue(data.flowValueB02, data.flowValueB02, isFormat)
                    outfallLiveData.llState = setState(data.aStatusB02)
                }
                if (!data.avgValueS01.isNullOrBlank()) {
                    //氧气含量
                    outfallLiveData.yqhl = Gf42Common.validValue(data.zsValueS01, data.avgValueS01, isFormat)
                    outfallLiveData.yqhlState = setState(data.aStatusS01)
                }
                if (!data.avgValueS02.isNullOrBlank()) {
                    //流速
                    outfallLiveData.ls = Gf42Common.validValue(data.zsValueS02, data.avgValueS02, isFormat)
                    outfallLiveData.lsState = setState(data.aStatusS02)
                }
                if (!data.avgValueS03.isNullOrBlank()) {
                    //温度
                    outfallLiveData.wd = Gf42Common.validValue(data.zsValueS03, data.avgValueS03, isFormat)
                    outfallLiveData.wdState = setState(data.aStatusS03)
                }
                if (!data.avgValueS05.isNullOrBlank()) {
                    //湿度
                    outfallLiveData.sd = Gf42Common.validValue(data.zsValueS05, data.avgValueS05, isFormat)
                    outfallLiveData.sdState = setState(data.aStatusS05)
                }
                if (!data.avgValueS08.isNullOrEmpty()) {
                    //压力
                    outfallLiveData.yl = Gf42Common.validValue(data.zsValueS08, data.avgValueS08, isFormat)
                    outfallLiveData.ylState = setState(data.aStatusS08)
                }
            } else if (outfall.type == OutfallTypeEnum.FS.value || outfall.type == OutfallTypeEnum.WS.value) {
                // Code 001 fills ph here but yc in the gas branch: the same row field means
                // different things depending on the outfall type.
                if (!data.avgValue001.isNullOrBlank()) {
                    //PH值
                    outfallLiveData.ph = Gf42Common.validValue(data.zsValue001, data.avgValue001, isFormat)
                    outfallLiveData.phState = setState(data.aStatus001)
                }
                if (!data.avgValue011.isNullOrBlank()) {
                    //化学需氧量
                    outfallLiveData.hxxyl = Gf42Common.validValue(data.zsValue011, data.avgValue011, isFormat)
                    outfallLiveData.hxxylState = setState(data.aStatus011)
                }
                if (!data.avgValue060.isNullOrBlank()) {
                    //氨氮
                    outfallLiveData.ad = Gf42Common.validValue(data.zsValue060, data.avgValue060, isFormat)
                    outfallLiveData.adState = setState(data.aStatus060)
                }
                if (!data.avgValue065.isNullOrBlank()) {
                    //总氮
                    outfallLiveData.zd = Gf42Common.validValue(data.zsValue065, data.avgValue065, isFormat)
                    outfallLiveData.zdState = setState(data.aStatus065)
                }
                if (!data.avgValue101.isNullOrBlank()) {
                    //总磷
                    outfallLiveData.zl = Gf42Common.validValue(data.zsValue101, data.avgValue101, isFormat)
                    outfallLiveData.zlState = setState(data.aStatus101)
                }
                // Water temperature is written to both sw and wd, and to both state fields, so
                // callers reading wd also see it for water outfalls.
                if (!data.avgValue301.isNullOrBlank()) {
                    //水温
                    val sw = Gf42Common.validValue(data.zsValue301, data.avgValue301, isFormat)
                    outfallLiveData.sw = sw
                    outfallLiveData.swState = setState(data.aStatus301)
                    //水温->温度
                    outfallLiveData.wd = sw
                    outfallLiveData.wdState = outfallLiveData.swState
                }
                // Water outfalls take flow from B01, while gas and VOC outfalls use B02.
                if (!data.flowValueB01.isNullOrBlank()) {
                    //流量
                    outfallLiveData.ll = Gf42Common.validValue(data.flowValueB01, data.flowValueB01, isFormat)
                    outfallLiveData.llState = setState(data.aStatusB01)
                }
            }
            //排放量
            outfallLiveData.pfl =
                if (dataType == "4") HistoryDataHandleUtils.pflValueFormat(outfallLiveData.ll) else outfallLiveData.ll
            // pfl, assigned just above, copies ll, and is passed through pflValueFormat only when
            // dataType is "4". Its state always mirrors llState.
            outfallLiveData.pflState = outfallLiveData.llState
        } catch (e: Exception) {
            // Any exception discards the whole row rather than returning a partly filled one.
            return null
        }
        return outfallLiveData
    }

    /**
     * 设置状态
     */
    private fun setState(value: Int?): String {
        // Maps only 2 to "0"; every other value, null included, gives "1". For example, 2 gives
        // "0", and 0 or null gives "1".
        return if (value == 2) "0" else "1"
    }

    /**
     * 构建监测因子编码 search_pollutants
     * @param type 排口类型
     */
    private fun buildFactorCode(type: String): String {
        // The gas list has eleven codes, the VOC list eleven and the water list seven, each
        // matching the fields parseData reads for that type.
        val factorCode: StringBuilder
        if (OutfallTypeEnum.FQ.value == type) {//废气
            factorCode = StringBuilder("001,002,003,004,008,S01,S02,S03,S05,S08,B02")
        } else if (OutfallTypeEnum.isVocType(type)) {//VOCs
            factorCode = StringBuilder("016,017,018,507,508,S01,S02,S03,S05,S08,B02")
        } else if (type == OutfallTypeEnum.FS.value || type == OutfallTypeEnum.WS.value) {//废水或污水
            factorCode = StringBuilder("001,011,060,065,101,301,B01")
        } else {
            // For any other type the three lists are joined as they stand, so codes such as S01,
            // B02 and 001 appear twice in the request.
            factorCode =
                StringBuilder("001,002,003,004,008,S01,S02,S03,S05,S08,B02,016,017,018,507,508,S01,S02,S03,S05,S08,B02,001,011,060,065,101,301,B01")
        }
        // The StringBuilder is only converted back to a plain comma-separated string; nothing is
        // appended after the branch.
        return factorCode.toString()
    }
}
