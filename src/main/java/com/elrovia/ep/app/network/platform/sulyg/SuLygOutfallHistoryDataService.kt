/*
 * Fetches outfall monitoring data from the lyg platform over HTTP, using a stored token cookie and
 * platform IP looked up for that platform. The three convenience methods build an
 * OutfallHistoryParamBO with a time window and a data type ("0" minute, "1" hour) and hand it to
 * getHistoryData. getHistoryData sends the query and forwards the raw JSON body to
 * OutfallDataHandleService through Retrofit, which returns the parsed page of rows. When the
 * platform or the handler reports an expired login, the cookie is saved as expired and code 403 is
 * returned. Other failures come back as a result with code 0 and a message.
 */
package com.elrovia.ep.app.network.platform.sulyg

import com.elrovia.ep.app.constant.GlobalConsts
import cn.hutool.core.date.DateUtil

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
import com.elrovia.ep.app.pojo.sulyg.LygOutfallHistoryData
import com.elrovia.ep.app.util.HistoryDataHandleUtils
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils

import java.util.ArrayList
import java.util.Date

/**
 * Holds no state of its own; every method uses PlatformTypeEnum.lyg.value as the key for platform,
 * cookie and IP lookups.
 */
object SuLygOutfallHistoryDataService {

    /**
     * 获取实时数据
     *
     * @param outfall 排口配置
     */
    fun getRealTimeData(outfall: Outfall): HttpResult<OutfallLiveData> {
        // Returned unchanged when the platform mapping is missing or an exception is thrown;
        // otherwise the code and message are taken from getHistoryData.
        val result = HttpResult<OutfallLiveData>(0, "获取实时数据失败！", null)
        try {
            // A null mapping means the outfall has no id on this platform, so the method returns
            // before any request is made.
            val platform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.lyg.value, outfall) ?: return result
            // The window ends one minute in the future and spans 60 minutes, so at 10:00 the
            // window is 09:01 to 10:01; with minute type "0" and page size 60 one page can hold
            // the whole hour.
            val endTime = DateUtil.offsetMinute(Date(), 1)
            val beginTime = DateUtil.offsetMinute(endTime, -60)
            val historyParam = OutfallHistoryParamBO(
                platform.platformOutfallId,
                "0",
                MyDateUtils.formatTime(beginTime),
                MyDateUtils.formatTime(endTime),
                1,
                60
            )
            // isFormat is false, so calcHourValue receives unformatted values and reduces the rows
            // to the single OutfallLiveData returned.
            val realTimeResult = getHistoryData(outfall, historyParam, false)
            // data is never null here because getHistoryData always starts from an empty
            // PageResult; both a positive total and non-empty rows are required.
            if (realTimeResult.data!!.total > 0 && !realTimeResult.data!!.rows.isNullOrEmpty()) {
                val realTimeData = HistoryDataHandleUtils.calcHourValue(realTimeResult.data!!.rows)
                return HttpResult(200, null, realTimeData)
            }
            // Passes through 403 so callers can tell an expired login from other failures.
            result.code = realTimeResult.code
            result.message = realTimeResult.message
        } catch (e: Exception) {
            // The exception is only printed and the default failure result is returned.
            println("获取实时数据失败")
        }
        return result
    }

    /**
     * 获取最近24小时的数据
     */
    fun getLast24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！", null)
        try {
            val platform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.lyg.value, outfall) ?: return result
            // Both ends are offset from their own Date() call; at 10:30 the window runs from 09:30
            // the previous day to 09:30 today, about 24 hourly rows, well inside page size 60.
            val endTime = DateUtil.offsetHour(Date(), -1)
            val beginTime = DateUtil.offsetHour(Date(), -25)

            val historyParam = OutfallHistoryParamBO(
                platform.platformOutfallId,
                "1",
                MyDateUtils.formatTime(beginTime),
                MyDateUtils.formatTime(endTime),
                1,
                60
            )
            // Uses the default isFormat = true, so rows come back with values formatted by the
            // handler.
            val last24hDataResult = getHistoryData(outfall, historyParam)
            if (last24hDataResult.data!!.total > 0 && !last24hDataResult.data!!.rows.isNullOrEmpty()) {
                return HttpResult(200, null, last24hDataResult.data!!.rows)
            }
            result.code = last24hDataResult.code
            result.message = last24hDataResult.message
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 获取昨日24小时的数据
     */
    fun getYesterday24HoursData(outfall: Outfall): HttpResult<ArrayList<OutfallLiveData>> {
        // Shares the failure message of getLast24HoursData.
        val result = HttpResult<ArrayList<OutfallLiveData>>(0, "获取最近24小时的数据失败！", null)
        try {
            val platform = OutfallPlatformUtils.getOutfallById(PlatformTypeEnum.lyg.value, outfall) ?: return result
            // The window starts at midnight yesterday and ends one hour ago, so its length varies
            // with the time of day: at 10:30 it covers yesterday 00:00 to today 09:30, about 34
            // hourly rows. Even near midnight it stays under 48 rows, within page size 60.
            val endTime = DateUtil.offsetHour(Date(), -1)
            val beginTime = DateUtil.beginOfDay(DateUtil.yesterday())
            val historyParam = OutfallHistoryParamBO(
                platform.platformOutfallId,
                "1",
                MyDateUtils.formatTime(beginTime),
                MyDateUtils.formatTime(endTime),
                1,
                60
            )
            val last24hDataResult = getHistoryData(outfall, historyParam)
            if (last24hDataResult.data!!.total > 0 && !last24hDataResult.data!!.rows.isNullOrEmpty()) {
                return HttpResult(200, null, last24hDataResult.data!!.rows)
            }
            result.code = last24hDataResult.code
            result.message = last24hDataResult.message
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * 获取历史数据
     *
     * @param outfall               排口信息
     * @param outfallHistoryParam   查询参数（排口编号、数据类型 分钟：0 小时：1 天：2、时间范围、分页）
     * @param isFormat              是否格式化数值
     */
    fun getHistoryData(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO,
        isFormat: Boolean = true
    ): HttpResult<PageResult<OutfallLiveData>> {
        // data starts as an empty page and is never replaced, only its total and rows are
        // overwritten, so callers may dereference data on every path.
        val result = HttpResult<PageResult<OutfallLiveData>>(0, "获取数据失败！", PageResult(0, arrayListOf()))
        // Missing cookie or platform IP ends the call before the request with code 0.
        val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.lyg.value) ?: return result
        val platformIp = PlatformIpUtils.getPlatformIp(PlatformTypeEnum.lyg.value) ?: return result

        try {
            /// 组装请求数据
            val headerParams = hashMapOf<String, Any>(
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                "X-Access-Token" to cookie,
                "Referer" to GlobalConsts.lygUrl
            )

            // Keys are sent as the platform's query parameter names, so their spelling must stay
            // as written.
            val queryParams = hashMapOf<String, Any>()
            // 类型为 "51" 的排口多了图表字段参数
            if (outfall.type.equals("51")) {
                queryParams["chartFactorld"] = "w21017"
                queryParams["chartAssistld"] = "w00000"
            }
            queryParams["sjlx"] = outfallHistoryParam.dataType
            // A fresh millisecond timestamp on each call, so no two queries share the same query
            // string.
            queryParams["_t"] = Date().time
            queryParams["dateFromString"] = outfallHistoryParam.beginTime
            queryParams["dateToString"] = outfallHistoryParam.endTime
            queryParams["jcdbh"] = outfallHistoryParam.outfallId
            // 设置默认排序
            queryParams["column"] = "createTime"
            queryParams["order"] = "desc"
            // 设置指定字段
            queryParams["field"] = buildFactorCode(outfall.type)
            queryParams["pageNo"] = outfallHistoryParam.pageNumber
            queryParams["pageSize"] = outfallHistoryParam.pageSize
            // 请求数据
            val response = OKHttpUtils.buildGetRequest(
                "${GlobalConsts.lygUrl}data/detectData/list", headerParams, queryParams
            ).execute()
            // OkHttp lets a body be read only once, so it is read into a string here, before the
            // status check, so that error bodies can also be searched for the token message; a
            // null body becomes "".
            val response1Body = response.body()?.string() ?: ""
            // 请求状态
            if (response.isSuccessful) {
                if (response1Body.isNullOrEmpty()) {
                    result.message = "请求数据为空！"
                } else {
                    // 数据解析
                    // 请求分钟、小时或天数据
                    val dateType = if (outfallHistoryParam.dataType == "0")  // 分钟
                        DateTypeEnum.Minute.value
                    else if (outfallHistoryParam.dataType == "1")
                        DateTypeEnum.Hour.value
                    else
                        DateTypeEnum.Day.value

                    // dataType "0" maps to Minute, "1" to Hour and any other value to Day. The
                    // JSON is forwarded unparsed together with the outfall, the platform IP and
                    // isFormat, and the handler does the parsing.
                    val dto = OutfallDataHandleDTO(
                        outfall = outfall,
                        dataType = dateType,
                        platformIp = platformIp,
                        dataJsonStr = response1Body,
                        isFormat = isFormat
                    )
                    // Synchronous call that blocks the current thread; network errors land in the
                    // catch below.
                    val response1 = RetrofitUtils.create(OutfallDataHandleService::class.java).handle(dto).execute()
                    // Transport success alone is not enough: the handler's own result must also
                    // have code 200, no message and non-null data.
                    if (response1.isSuccessful && response1.code() == 200 && response1.body() != null) {
                        val result1 = response1.body()!!
                        if (result1.message == null && result1.code == 200 && result1.data != null) {
                            result.code = 200
                            result.message = null
                            val pageResultData = result1.data
                            if (pageResultData != null) {
                                // Copies into the pre-built page instead of replacing data,
                                // keeping the non-null guarantee.
                                result.data!!.total = pageResultData.total
                                result.data!!.rows = pageResultData.rows
                            }
                        } else {
                            // The handler reports a rejected cookie through its message text; the
                            // cookie is stored as expired for this district so the next lookup can
                            // act on it.
                            if (result1.message?.contains("Cookie失效") == true) {
                                PlatformCookieUtils.save(
                                    platform = PlatformTypeEnum.lyg.value,
                                    districtId = platformIp.districtId,
                                    cookie = cookie,
                                    expire = true,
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
                // Token失效，更新Cookie状态
                if (response.code() == 500 && response1Body.contains("Token失效，请重新登录")) {
                    // Only an HTTP 500 whose body contains the token-expired text marks the cookie
                    // expired; other errors keep code 0 with a generic message.
                    PlatformCookieUtils.save(
                        platform = PlatformTypeEnum.lyg.value,
                        districtId = platformIp.districtId,
                        cookie = cookie,
                        expire = true,
                    )
                    result.code = 403
                    result.message = "登录失效"
                } else {
                    result.message = "请求数据失败！"
                }
            }
        } catch (e: Exception) {
            // Any exception, including one from the handler call, leaves code 0 with this message.
            result.message = "请求发生错误！"
        }
        return result
    }

    /**
     * 解析历史数据
     */
    private fun parseData(outfall: Outfall, data: LygOutfallHistoryData?, isFormat: Boolean = true): OutfallLiveData? {
        // Identity fields are copied from outfall first; the method returns null on null data or
        // on any exception. Gas outfalls (FQ or a VOC type) read a-prefixed fields, FS and WS
        // outfalls read w-prefixed fields, and any other type keeps only identity and jcsj.
        val outfallData = OutfallLiveData()
        try {
            outfallData.id = outfall.id
            outfallData.name = outfall.name
            outfallData.type = outfall.type
            outfallData.dataSource = PlatformTypeEnum.lyg.value
            // Checked only after the identity fields are set, but the partly filled object is
            // discarded.
            if (data == null) {
                return null
            }
            // 监测时间
            outfallData.jcsj = data.jcsj
            // 废气排口 | VOC废气排口
            if (outfall.type == OutfallTypeEnum.FQ.value || OutfallTypeEnum.isVocType(outfall.type)) {
                // 废气
                outfallData.pfl = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a00000_zsz ?: data.a00000) else data.a00000_zsz ?: data.a00000
                // Each value prefers the _zsz field and falls back to the plain code when it is
                // null; valueFormat is applied only when isFormat is true.
                outfallData.yc = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a34013_zsz ?: data.a34013) else data.a34013_zsz ?: data.a34013
                // _wrwpfl fields are passed through valueFormat whatever isFormat says.
                outfallData.ycPfl = HistoryDataHandleUtils.valueFormat(data.a34013_wrwpfl)
                outfallData.eyhl = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a21026_zsz ?: data.a21026) else data.a21026_zsz ?: data.a21026
                outfallData.eyhlPfl = HistoryDataHandleUtils.valueFormat(data.a21026_wrwpfl)
                outfallData.dyhw = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a21002_zsz ?: data.a21002) else data.a21002_zsz ?: data.a21002
                outfallData.dyhwPfl = HistoryDataHandleUtils.valueFormat(data.a21002_wrwpfl)
                outfallData.fjwzt = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a24088_zsz ?: data.a24088) else data.a24088_zsz ?: data.a24088
                outfallData.fjwztPfl = HistoryDataHandleUtils.valueFormat(data.a24088_wrwpfl)
                outfallData.yqhl = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a19001_zsz ?: data.a19001) else data.a19001_zsz ?: data.a19001
                outfallData.wd = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a01012_zsz ?: data.a01012) else data.a01012_zsz ?: data.a01012
                outfallData.ls = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a01011_zsz ?: data.a01011) else data.a01011_zsz ?: data.a01011
                outfallData.sd = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a01014_zsz ?: data.a01014) else data.a01014_zsz ?: data.a01014
                outfallData.yl = if (isFormat) HistoryDataHandleUtils.valueFormat(data.a01013_zsz ?: data.a01013) else data.a01013_zsz ?: data.a01013
            } else if (outfall.type == OutfallTypeEnum.FS.value || outfall.type == OutfallTypeEnum.WS.value) {
                // 污水
                outfallData.pfl = if (isFormat) HistoryDataHandleUtils.valueFormat(data.w00000_zsz ?: data.w00000) else data.w00000_zsz ?: data.w00000
                // Same _zsz-then-plain fallback as in the gas branch, using the w-prefixed codes.
                outfallData.hxxyl = if (isFormat) HistoryDataHandleUtils.valueFormat(data.w01018_zsz ?: data.w01018) else data.w01018_zsz ?: data.w01018
                outfallData.hxxylPfl = HistoryDataHandleUtils.valueFormat(data.w01018_wrwpfl)
                outfallData.ad = if (isFormat) HistoryDataHandleUtils.valueFormat(data.w21003_zsz ?: data.w21003) else data.w21003_zsz ?: data.w21003
                outfallData.adPfl = HistoryDataHandleUtils.valueFormat(data.w21003_wrwpfl)
                outfallData.zl = if (isFormat) HistoryDataHandleUtils.valueFormat(data.w21011_zsz ?: data.w21011) else data.w21011_zsz ?: data.w21011
                outfallData.zlPfl = HistoryDataHandleUtils.valueFormat(data.w21011_wrwpfl)
                outfallData.zd = if (isFormat) HistoryDataHandleUtils.valueFormat(data.w21001_zsz ?: data.w21001) else data.w21001_zsz ?: data.w21001
                outfallData.zdPfl = HistoryDataHandleUtils.valueFormat(data.w21001_wrwpfl)
                outfallData.ph = if (isFormat) HistoryDataHandleUtils.valueFormat(data.w01001_zsz ?: data.w01001) else data.w01001_zsz ?: data.w01001
            }
        } catch (e: Exception) {
            return null
        }
        return outfallData
    }

    /**
     * 组装返回字段参数，排口区分废气还是污水
     *
     * @param outfallType 排口类型
     * @return 返回的字段参数
     */
    private fun buildFactorCode(
        outfallType: String?
    ): String {
        // Branches are tried in order; FQ and VOC types get the same gas column list. WS and every
        // unmatched type fall to the else branch, which asks for both gas and water columns.
        return when {
            OutfallTypeEnum.FQ.value == outfallType -> { // 废气排口
                "id,,,qx,wrymc,jcdmc,jcsj,runningFlag,a00000,a34013,a21026,a21002,a21005,a21024,a24088,a99054,a19001,a01012,a01011,a01014,a01013,a01901,"
            }

            OutfallTypeEnum.isVocType(outfallType) -> { // VOC 废气排口
                "id,,,qx,wrymc,jcdmc,jcsj,runningFlag,a00000,a34013,a21026,a21002,a21005,a21024,a24088,a99054,a19001,a01012,a01011,a01014,a01013,a01901,"
            }

            // FS outfalls request only the w-prefixed water columns.
            OutfallTypeEnum.FS.value == outfallType -> {
                "id,,,qx,wrymc,jcdmc,jcsj,runningFlag,w00000,w01018,w21003,w21011,w21001,w01001,w21017"
            }

            else -> {
                "id,,,qx,wrymc,jcdmc,jcsj,runningFlag,a00000,a34013,a21026,a21002,a21005,a21024,a24088,a99054,a19001,a01012,a01011,a01014,a01013,a01901,w00000,w01018,w21003,w21011,w21001,w01001,w21017"
            }
        }
    }
}
