/*
 * Builds a request that asks the platform's history report handler to export an outfall's data as
 * a spreadsheet, for the caller to download. downloadExcel looks up the platform address and
 * cookie, then fills browser-style headers and a form from the outfall and the query parameters.
 * The factor list in the form comes from buildFactorCode. The returned Retrofit Call has not been
 * executed yet.
 */
package com.elrovia.ep.app.network.platform.sx.sx60_v1

import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.network.DownloadService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils

import java.util.HashMap

import okhttp3.ResponseBody

import retrofit2.Call

object Sx60V1DownloadExcelService {

    fun downloadExcel(
        platform: String,
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO
    ): Call<ResponseBody>? {
        // A null address or cookie ends the call with null, which is also what any exception below
        // produces, so null can mean either a missing lookup or a failed build.
        val platformIp = PlatformIpUtils.getPlatformIp(platform) ?: return null
        val cookie = PlatformCookieUtils.getCookieByPlatform(platform) ?: return null

        try {
            val url = platformIp.url + "/ajax/WasteGas/QueryAnalysis/HistoryReportQUIDYN/HistoryReport.ashx"

            val headers: MutableMap<String, Any> = HashMap()
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Cookie"] = cookie
            headers["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
            headers["X-Requested-With"] = "XMLHttpRequest"
            headers["Referer"] = platformIp.url + "/Web6/MonitorControl/Enterprise/HistoryData.aspx"

            val formData: MutableMap<String, Any?> = HashMap()
            formData["Method"] = "ExportExcel"
            formData["subid"] = outfallHistoryParam.outfallId
            formData["subname"] = ""
            formData["index"] = outfallHistoryParam.dataType
            formData["start"] = outfallHistoryParam.beginTime
            formData["end"] = outfallHistoryParam.endTime
            // The factor list depends on the outfall type, and the company override in
            // buildFactorCode can replace it completely.
            formData["chkcodes"] = buildFactorCode(outfall.type)
            formData["YWGS"] = ""
            formData["childCol"] = "1,0,1,0,1,1,0"
            formData["isShowDiv"] = "1"
            formData["showValidate"] = "1"
            formData["showUpload"] = "0"
            formData["sort"] = "0"
            formData["ShowHourCount"] = "0"
            formData["subtype"] = outfall.type

            // 特定企业额外指定多参数编码
            val company = CompanyUtils.get()
            // multiCode is sent only when the current company's name contains this substring; for
            // every other company the key is left out of the form, not sent blank.
            if (company?.name?.contains("示例企业") == true) {
                formData["multiCode"] = "383"
            }

            val httpService = RetrofitUtils.downloadCreate(DownloadService::class.java)
            // The Call comes back unexecuted, so nothing goes over the network until the caller
            // executes or enqueues it.
            return httpService.getDownloadFile(url, headers, formData)
        } catch (e: Throwable) {
            return null
        }
    }


    /**
     * 构建导出指标参数
     *
     * @param type
     */
    private fun buildFactorCode(type: String?): String {
        // This default list is used for FQ and for any type that matches neither branch below. FQ
        // is tested first, so it keeps this default even if isVocType would also accept it.
        var chkcodes = "201,203,205,207,209,210,211,221,525,526,527"

        if (OutfallTypeEnum.FQ.value != type) {
            if (OutfallTypeEnum.isVocType(type)) {
                chkcodes = "209,210,211,214,216,220,299,376,383,525,526,527"
            } else if (OutfallTypeEnum.FS.value == type || OutfallTypeEnum.WS.value == type) {
                chkcodes = "301,302,311,313,316,466,494"
            }
        }

        // 特定企业使用固定的导出指标
        val company = CompanyUtils.get()
        // This runs after the type selection, so a matching company always gets this fixed list,
        // whatever the outfall type.
        if (company?.name?.contains("示例企业") == true) {
            chkcodes = "220,299,383"
        }

        return chkcodes
    }
}
