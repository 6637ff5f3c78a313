/*
 * Builds a Retrofit call that asks the sx60 platform to export an outfall's history report as an
 * Excel file. downloadExcel looks up the platform address and stored cookie, picks the report
 * endpoint by outfall type, fills browser-style headers and the export form fields, and passes
 * both to the download service. buildFactorCode supplies the comma-separated factor list sent as
 * chkcodes.
 */
package com.elrovia.ep.app.network.platform.sx.sx60

import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.network.DownloadService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * 下载excel文件
 */
object Sx60DownloadExcelService {
    fun downloadExcel(
        platform: String,
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO
    ): Call<ResponseBody>? {
        // Without a known address or a stored cookie the request cannot be formed, so null is
        // returned before anything is built.
        val platformIp = PlatformIpUtils.getPlatformIp(platform) ?: return null
        val cookie = PlatformCookieUtils.getCookieByPlatform(platform) ?: return null

        try {
            // Only WS and FS have their own endpoints; every other type, FQ and VOC types
            // included, falls through to the WasteGas endpoint.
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

            // The headers present the request as an AJAX call made from the platform's HistoryData
            // page, and the Cookie header carries the stored session.
            val header = HashMap<String, String>()
            header["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            header["Cookie"] = cookie
            header["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
            header["X-Requested-With"] = "XMLHttpRequest"
            header["Referer"] = platformIp.url + "/Web6/MonitorControl/Enterprise/HistoryData.aspx"

            val params = HashMap<String, Any?>()
            params["Method"] = "ExportExcel"
            params["subid"] = outfallHistoryParam.outfallId
            params["subname"] = ""
            params["index"] = outfallHistoryParam.dataType
            params["start"] = outfallHistoryParam.beginTime
            params["end"] = outfallHistoryParam.endTime
            params["chkcodes"] = buildFactorCode(outfall.type)
            params["YWGS"] = ""
            params["childCol"] = "1,0,1,0,1,1,0"
            params["isShowDiv"] = "1"
            params["showValidate"] = "1"
            params["showUpload"] = "0"
            params["sort"] = "0"
            params["ShowHourCount"] = "0"
            params["subtype"] = outfall.type

            // When the current company's name contains the marker string, multiCode is added here,
            // and buildFactorCode applies the same check, so chkcodes and multiCode change
            // together.
            if (CompanyUtils.get()?.name?.contains("示例企业") == true) {
                params["multiCode"] = "383"
            }
            val downloadService =
                RetrofitUtils.downloadCreate(DownloadService::class.java)
            // Copies of both maps are handed over and the Call is returned without being run, so
            // the caller executes it; any Throwable while building lands in the catch and yields
            // null.
            return downloadService.getDownloadFile(url, HashMap(header), HashMap(params))
        } catch (_: Throwable) {
        }
        return null
    }

    /**
     * Checks FQ first, then VOC types, then FS or WS, with every other type getting the default
     * list; the company-name check runs last and overrides any of them, e.g. type FS gives the
     * list ending in 494 unless the name matches, in which case it gives 220,299,383.
     */
    fun buildFactorCode(type: String): String {
        var s: String
        if (OutfallTypeEnum.FQ.value == type) {
            s = "201,203,205,207,209,210,211,221,525,526,527"
        } else {
            if (OutfallTypeEnum.isVocType(type)) {
                s = "209,210,211,214,216,220,299,376,383,525,526,527"
            } else if (OutfallTypeEnum.FS.value == type || OutfallTypeEnum.WS.value == type) {
                s = "301,302,311,313,316,466,494"
            } else {
                s = "201,203,205,207,209,210,211,221,525,526,527"
            }
        }
        if (CompanyUtils.get()?.name?.contains("示例企业") == true) {
            s = "220,299,383"
        }
        return s
    }
}
