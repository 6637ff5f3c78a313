/*
 * Fetches monitoring history for an outfall from the sx60 platform and turns it into the app's
 * OutfallLiveData records. getHistoryData is the one network path: it posts a QueryHistoryReport
 * form with the stored cookie, detects an expired session, parses the JSON page and converts each
 * row through Sx60Common.parseData. The three convenience methods first map the outfall to its
 * platform id with OutfallPlatformUtils, build a time window and data type, call getHistoryData,
 * and either return its rows or copy its code and message into their own failure result. Failures
 * come back as an HttpResult whose code starts at 0 rather than as exceptions from these methods.
 */
package com.elrovia.ep.app.network.platform.sx.sx60

import cn.hutool.core.date.DateUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.sx.Sx60Common
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.pojo.sx60.Sx60OutfallHistoryData
import com.elrovia.ep.app.util.HistoryDataHandleUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import java.util.Date

object Sx60OutfallHistoryDataService {
    /**
     * 获取实时数据，根据最近60分钟的数据计算出来的数据
     */
    fun getRealTimeData(outfall: Outfall): HttpResult<OutfallLiveData> {
        val result = HttpResult<OutfallLiveData>(
            code = 0,
            message = "获取实时数据失败！",
            data = null
        )
        try {
            val outfallById = OutfallPlatformUtils.getOutfallById(
                platform = PlatformTypeEnum.sx60.value,
                outfall = outfall,
            )
            if (outfallById == null) {
                return result
            }
            // The window ends one minute after now and starts 60 minutes before that end, e.g. at
            // 10:30 it runs from 09:31 to 10:31.
            val currDate = DateUtil.offsetMinute(Date(), 1)
            val onHourAgoDate = DateUtil.offsetMinute(currDate, -60)
            val historyParam = OutfallHistoryParamBO(
                outfallId = outfallById.platformOutfallId,
                dataType = "0",
                beginTime = MyDateUtils.formatTime(onHourAgoDate),
                endTime = MyDateUtils.formatTime(currDate),
                pageNumber = 1,
                pageSize = 200
            )
            // isFormat is passed as false here, while the other two callers keep the default true,
            // and the rows then go to calcHourValue.
            val outfallLiveDataList = getHistoryData(
                outfall = outfall,
                outfallHistoryParam = historyParam,
                isFormat = false,
            )

            // data is never null here because getHistoryData starts from an empty page and never
            // clears it; only a non-empty page is reduced to a single record.
            if (outfallLiveDataList.data!!.total > 0 && !outfallLiveDataList.data!!.rows.isNullOrEmpty()) {
                //计算小时
                val outfallLiveData = HistoryDataHandleUtils.calcHourValue(outfallLiveDataList.data!!.rows)
                return HttpResult(code = 200, message = null, data = outfallLiveData)
            }
            // An empty or failed query passes the inner code and message out, e.g. 403 with the
            // login message for an expired cookie, or 200 with a null message and null data when
            // the hour simply had no rows.
            result.code = outfallLiveDataList.code
            result.message = outfallLiveDataList.message
        } catch (e: Exception) {
            println("获取实时数据失败")
        }
        return result
    }

    /**
     * 获取最近24小时的小时数据
     */
    fun getLast24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        val result = HttpResult<ArrayList<OutfallLiveData>>(code = 0, message = "获取最近24小时的数据失败！", data = null)
        try {
            val outfallById = OutfallPlatformUtils.getOutfallById(
                platform = PlatformTypeEnum.sx60.value,
                outfall = outfall,
            )
            if (outfallById == null) {
                return result
            }
            // Each end comes from its own Date() call, giving a window from 25 hours ago to 1 hour
            // ago, e.g. at 10:30 from 09:30 yesterday to 09:30 today.
            val currDate = DateUtil.offsetHour(Date(), -1)
            val last24Hour = DateUtil.offsetHour(Date(), -25)
            val historyParam = OutfallHistoryParamBO(
                outfallId = outfallById.platformOutfallId,
                dataType = "1",
                beginTime = MyDateUtils.formatTime(last24Hour),
                endTime = MyDateUtils.formatTime(currDate),
                pageNumber = 1,
                pageSize = 200
            )
            val outfallLiveDataList = getHistoryData(
                outfall = outfall,
                outfallHistoryParam = historyParam
            )

            // Only page 1 of up to 200 rows is requested, so anything beyond the first page is not
            // returned.
            if (outfallLiveDataList.data!!.total > 0 && !outfallLiveDataList.data!!.rows.isNullOrEmpty()) {
                return HttpResult(code = 200, message = null, data = outfallLiveDataList.data!!.rows)
            }
            result.code = outfallLiveDataList.code
            result.message = outfallLiveDataList.message
        } catch (_: Exception) {
        }
        return result
    }

    /**
     * 获取从昨日零点至今的小时数据
     */
    fun getYesterday24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        val result = HttpResult<ArrayList<OutfallLiveData>>(code = 0, message = "获取最近24小时的数据失败！", data = null)
        try {
            val outfallById = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.sx60.value, outfall)
            if (outfallById == null) {
                return result
            }
            val currDate = DateUtil.offsetHour(Date(), -1)
            // The window starts at yesterday's midnight and ends one hour before now, e.g. at
            // 10:30 it covers yesterday 00:00 to today 09:30, about 33.5 hours of rows on a single
            // page of 200.
            val last24Hour = DateUtil.beginOfDay(DateUtil.yesterday())
            val outfallLiveDataList = getHistoryData(
                outfall = outfall,
                outfallHistoryParam = OutfallHistoryParamBO(
                    outfallId = outfallById.platformOutfallId,
                    dataType = "1",
                    beginTime = MyDateUtils.formatTime(last24Hour),
                    endTime = MyDateUtils.formatTime(currDate),
                    pageNumber = 1,
                    pageSize = 200
                )
            )

            if (outfallLiveDataList.data!!.total > 0 && !outfallLiveDataList.data!!.rows.isNullOrEmpty()) {
                return HttpResult(code = 200, message = null, data = outfallLiveDataList.data!!.rows)
            }
            result.code = outfallLiveDataList.code
            result.message = outfallLiveDataList.message
        } catch (_: Exception) {
        }
        return result
    }

    /**
     * 获取历史监测数据
     */
    fun getHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true,
    ): HttpResult<PageResult<OutfallLiveData>> {
        // The default result already holds an empty page so callers can use data!! safely; each
        // early return hands back this object with only code and message adjusted.
        val result = HttpResult<PageResult<OutfallLiveData>>(
            code = 0,
            message = "获取数据失败！",
            data = PageResult(
                total = 0,
                rows = arrayListOf()
            )
        )
        // A missing cookie or platform address returns code 0 with the default message and makes
        // no request.
        val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.sx60.value)
        if (cookie == null) {
            return result
        }
        val platformIp = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.sx60.value)
        if (platformIp == null) {
            return result
        }
        try {
            // The inner catch turns an Exception into an error message; the outer catch swallows
            // any other Throwable and leaves the result as it stood.
            try {
                val url = when (outfall.type) {
                    OutfallTypeEnum.WS.value -> {
                        platformIp.url + "/ajax/SewagePlant/QueryAnalysis/HistoryReportQUIDYN/HistoryReport.ashx"
                    }
                    OutfallTypeEnum.FS.value -> {
                        platformIp.url + "/ajax/WasteWater/QueryAnalysis/HistoryReportQUIDYN/HistoryReport.ashx"
                    }
                    else -> {
                        platformIp.url + "/ajax/WasteGas/QueryAnalysis/HistoryReportQUIDYN/HistoryReport.ashx"
                    }
                }
                val header = HashMap<String, String>()
                header["User-Agent"] =
                    "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
                header["Cookie"] = cookie
                header["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
                header["X-Requested-With"] = "XMLHttpRequest"
                header["Referer"] = platformIp.url + "/Web6/MonitorControl/Enterprise/HistoryData.aspx"

                val params = HashMap<String, Any?>()
                params["Method"] = "QueryHistoryReport"
                params["selectcity"] = "0"
                params["subname"] = ""
                params["subtype"] = outfall.type
                params["subid"] = outfallHistoryParam.outfallId
                // The factor codes and multiCode come from Sx60Common, not from the list the Excel
                // export builds for itself.
                params["codes"] = Sx60Common.buildFactorCode(outfall.type)
                params["multiCode"] = Sx60Common.buildFactorMultiCode(outfall.type)
                params["index"] = outfallHistoryParam.dataType
                params["start"] = outfallHistoryParam.beginTime
                params["end"] = outfallHistoryParam.endTime
                params["sort"] = "0"
                params["sortAscCheck"] = "1"
                params["showValidate"] = "1"
                params["showUpload"] = "0"
                params["page"] = outfallHistoryParam.pageNumber
                params["rows"] = outfallHistoryParam.pageSize
                // execute() is synchronous, so the calling thread blocks until the platform
                // answers.
                val resp = OKHttpUtils.buildPostFormRequest(url, header, params = params).execute()
                // A non-2xx status returns at once with code still 0.
                val text = if (resp.isSuccessful) {
                    val body = resp.body()?.string()
                    body
                } else {
                    result.message = "请求数据失败！"
                    return result
                }

                // A null or empty body also keeps code 0.
                if (text.isNullOrEmpty()) {
                    result.message = "请求数据为空！"
                    return result
                }

                // 返回页面而非数据说明登录已失效
                if (text.contains("<html")) {
                    // An HTML page instead of JSON means the session no longer works: the cookie
                    // is saved back marked expired for its district, and code 403 sets this case
                    // apart from the code-0 failures.
                    PlatformCookieUtils.save(
                        platform = PlatformTypeEnum.sx60.value,
                        districtId = platformIp.districtId,
                        cookie = cookie,
                        expire = true
                    )
                    result.code = 403
                    result.message = "登录失效"
                    return result
                }

                // The rename is plain text, so every occurrence of DateTime changes, including any
                // inside values, before Gson maps keys by name onto Sx60OutfallHistoryData.
                val json = text.replace("DateTime", "dateTime")
                // The anonymous TypeToken keeps the generic argument, so Gson builds typed
                // Sx60OutfallHistoryData rows instead of plain maps.
                val type = object : TypeToken<PageResult<Sx60OutfallHistoryData>>() {}.type
                val listBean = Gson().fromJson<PageResult<Sx60OutfallHistoryData>>(json, type)
                // JSON that parses to null or has no rows array keeps code 0.
                if (listBean == null || listBean.rows == null) {
                    return result
                }

                // From here the call counts as successful even when total is 0, so an empty window
                // returns 200 with an empty page.
                result.code = 200
                result.message = null
                if (listBean.total > 0 && !listBean.rows.isNullOrEmpty()) {
                    result.data!!.total = listBean.total
                    val list = arrayListOf<OutfallLiveData>()
                    // Rows for which parseData returns null are dropped, so rows can be shorter
                    // than total, which keeps the server's own count.
                    listBean.rows.forEach {
                        //处理实时数据（格式化/补充数据）
                        val liveData = Sx60Common.parseData(
                            outfall = outfall,
                            oldData = it,
                            platformId = PlatformTypeEnum.sx60.value,
                            isFormat = isFormat
                        )
                        if (liveData != null) {
                            list.add(liveData)
                        }
                    }
                    result.data!!.rows = list
                }
            } catch (_: Exception) {
                // The Exception's own message is discarded, and the code stays at 0.
                result.message = "请求发生错误！"
            }
        } catch (_: Throwable) {
        }
        return result
    }
}
