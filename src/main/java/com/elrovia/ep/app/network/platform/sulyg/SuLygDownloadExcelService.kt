/*
 * Builds the Excel export request for an outfall's history data on the lyg platform and returns it
 * as a Retrofit Call that has not been sent yet. The platform cookie and IP are looked up first,
 * then headers and query parameters are filled from the outfall and the history parameters. The
 * outfall type picks the factor columns. Callers get null instead of an exception, so they must
 * check for null and then execute or enqueue the call themselves.
 */
package com.elrovia.ep.app.network.platform.sulyg

import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.DownloadService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.util.RetrofitUtils
import okhttp3.ResponseBody
import retrofit2.Call
import java.util.Date
import java.util.HashMap

/**
 * Stateless singleton; every call reads the platform cookie and IP afresh and creates a new
 * download service.
 */
object SuLygDownloadExcelService {

    /**
     * @Description: 下载excel
     */
    fun downloadExcel(
        outfall: Outfall,
        outfallHistoryParam: OutfallHistoryParamBO
    ): Call<ResponseBody>? {
        // 1.获取cookie
        val cookie = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.lyg.value)
            ?: return null
        // 2.获取ip
        PlatformIpUtils.getPlatformIp(PlatformTypeEnum.lyg.value) ?: return null
        // Any Throwable while building headers, parameters or the service becomes null, the same
        // result as a missing cookie or IP. Network errors are not caught here because the call is
        // only built, not executed.
        return try {
            // 创建请求头
            val requestHeader = HashMap<String, Any>()
            // Fixed desktop browser user agent string sent with every export request.
            requestHeader["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            // The platform cookie is sent as a token header, not in a Cookie header.
            requestHeader["X-Access-Token"] = cookie
            // The base lyg URL is also the prefix of the export URL built below.
            requestHeader["Referer"] = GlobalConsts.lygUrl
            // 创建请求参数
            val requestParam = HashMap<String, Any>()
            // Epoch milliseconds, so each request differs from the previous one; for example, two
            // exports a second apart differ by about 1000.
            requestParam["_t"] = Date().time
            requestParam["sjlx"] = outfallHistoryParam.dataType
            requestParam["dateFromString"] = outfallHistoryParam.beginTime
            requestParam["dateToString"] = outfallHistoryParam.endTime
            // The outfall identifier comes from the history parameters, not from the outfall
            // object.
            requestParam["jcdbh"] = outfallHistoryParam.outfallId
            // Sorts the exported rows by creation time, newest first.
            requestParam["column"] = "createTime"
            requestParam["order"] = "desc"
            // For FQ or VOC types the field list has only the a-prefixed codes, and for FS it has
            // only the w-prefixed codes. Any other type, including null, gets both sets in one
            // list.
            requestParam["field"] = buildFactorCode(outfall.type)
            requestParam["pageNo"] = outfallHistoryParam.pageNumber
            requestParam["pageSize"] = outfallHistoryParam.pageSize
            // 创建service
            val downloadService = RetrofitUtils.downloadCreate(DownloadService::class.java)
            // 开始下载
            val url = "${GlobalConsts.lygUrl}data/detectData/exportXls"
            // Only creates the Call. The dynamic URL, headers and parameter map go to
            // DownloadService, and nothing is downloaded until the caller executes the call.
            downloadService.getDownloadFile(url, requestHeader, requestParam)
        } catch (ex: Throwable) {
            // Returning null keeps failures out of callers' exception paths.
            null
        }
    }

    /**
     * @Description 构建字段参数
     */
    private fun buildFactorCode(type: String?): String {
        // 构建因子code
        return if (OutfallTypeEnum.FQ.value == type || OutfallTypeEnum.isVocType(type)) {
            // 废气 VOCs
            "id," +
                    ",," +
                    "qx," +
                    "wrymc," +
                    "jcdmc," +
                    "jcsj," +
                    "runningFlag," +
                    "a00000," +
                    "a34013," +
                    "a21026," +
                    "a21002," +
                    "a21005," +
                    "a21024," +
                    "a24088," +
                    "a99054," +
                    "a19001," +
                    "a01012," +
                    "a01011," +
                    "a01014," +
                    "a01013," +
                    "a01901,"
        } else if (OutfallTypeEnum.FS.value == type) {
            // 废水
            "id," +
                    ",," +
                    "qx," +
                    "wrymc," +
                    "jcdmc," +
                    "jcsj," +
                    "runningFlag," +
                    "w00000," +
                    "w01018," +
                    "w21003," +
                    "w21011," +
                    "w21001," +
                    "w01001," +
                    "w21017,"
        } else {
            // 废气 废水
            "id," +
                    ",," +
                    "qx," +
                    "wrymc," +
                    "jcdmc," +
                    "jcsj," +
                    "runningFlag," +
                    "a00000," +
                    "a34013," +
                    "a21026," +
                    "a21002," +
                    "a21005," +
                    "a21024," +
                    "a24088," +
                    "a99054," +
                    "a19001," +
                    "a01012," +
                    "a01011," +
                    "a01014," +
                    "a01013," +
                    "a01901," +
                    "w00000," +
                    "w01018," +
                    "w21003," +
                    "w21011," +
                    "w21001," +
                    "w01001," +
                    "w21017"
        }
    }
}
