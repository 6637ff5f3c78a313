/*
 * Fetches records from the lyg platform over HTTP with a stored access token and turns them into
 * app objects: the monitor list becomes outfall registration DTOs, and the first base record
 * becomes a Company. Both methods send the same headers and a first-page GET request of up to 100
 * rows, sorted by createTime descending. Each request runs synchronously, rejects an empty or HTML
 * body, and parses the JSON with Gson. A failure gives a preset result with code 0 and a message,
 * and a success gives code 200 with a null message. Apart from the token lookup on each call, the
 * two methods share no state.
 */
package com.elrovia.ep.app.network.platform.sulyg

import com.elrovia.ep.app.constant.GlobalConsts
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.pojo.dto.OutfallPlatformRegisterParamDTO
import com.elrovia.ep.app.pojo.dto.OutfallRegisterParamDTO
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.sulyg.LygHttpResult
import com.elrovia.ep.app.pojo.sulyg.SuLygCompany
import com.elrovia.ep.app.pojo.sulyg.SuLygOutfallData
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import java.util.Date

/**
 * Keeps no fields, and each call blocks the calling thread until its response has been read.
 */
object SuLygRegisterService {

    // 获取排放口信息
    fun getOutfallList(platformIp: PlatformIp): HttpResult<ArrayList<OutfallRegisterParamDTO>> {
        // Declared var so the success branch can replace it. Every early exit, non-2xx response
        // and thrown exception returns this preset failure.
        var result = HttpResult<ArrayList<OutfallRegisterParamDTO>>(
            0,
            "获取排放口信息失败，请稍后再试，或者联系技术支持方进行配置！",
            null
        )

        try {
            val header = HashMap<String, Any>()
            // When no cookie is stored for the platform, an empty token is sent.
            header["X-Access-Token"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.lyg.value) ?: ""
            header["Referer"] = GlobalConsts.lygUrl
            header["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"

            val params = HashMap<String, Any>()
            params["column"] = "createTime"
            params["order"] = "desc"
            params["field"] = "id,,,qx,wrymc,wrylx,pwxkzglzddw,pwkzl,sflw,runningFlag,jcdmc,factorNames,action"
            params["pageNo"] = "1"
            // Only the first page is read, so records after the first 100 are never fetched.
            params["pageSize"] = "100"
            // The current epoch milliseconds make each request URL different from the last.
            params["_t"] = Date().time

            val call = OKHttpUtils.buildGetRequest("${GlobalConsts.lygUrl}biz/monitor/list", header, params)
            val response = call.execute()

            // A non-2xx status skips the parsing and falls through to the failure result.
            if (response.isSuccessful) {
                val responseBody = response.body()?.string() ?: ""

                // 返回结果为空
                if (responseBody.isEmpty()) {
                    println("返回结果为空")
                    return result
                }

                // cookie失效
                if (responseBody.contains("<html")) {
                    println("cookie失效")
                    return result
                }

                val gt = object : TypeToken<LygHttpResult<SuLygOutfallData>>() {}.type
                val json: LygHttpResult<SuLygOutfallData> = Gson().fromJson(responseBody, gt)
                // A null result, null records or an empty list all return the failure result.
                if (json.result?.records.isNullOrEmpty()) {
                    println("获取排放口信息失败")
                    return result
                }

                val list = ArrayList<OutfallRegisterParamDTO>()
                json.result?.records?.forEach { item ->
                    var typeValue = OutfallTypeEnum.FQ.value
                    if (item.zdlx == "FQ") {
                        // The first matching branch wins. For example, "烟尘,苯" gives FQ because 烟尘
                        // is checked first, "甲苯,总烃" gives VOC, and "二氧化硫" gives FQ.
                        typeValue = when {
                            item.factorNames.contains("烟尘") -> {
                                OutfallTypeEnum.FQ.value
                            }

                            item.factorNames.contains("二氧化硫") || item.factorNames.contains("氮氧化物") -> {
                                OutfallTypeEnum.FQ.value
                            }

                            item.factorNames.contains("苯") || item.factorNames.contains("甲苯") || item.factorNames.contains("二甲苯") || item.factorNames.contains("甲烷") || item.factorNames.contains(
                                "总烃"
                            ) -> {
                                // 挥发性有机物：苯、甲苯、二甲苯、甲烷、总烃
                                OutfallTypeEnum.VOC.value
                            }

                            else -> {
                                OutfallTypeEnum.FQ.value
                            }
                        }
                    } else if (item.zdlx == "FS") {
                        typeValue = OutfallTypeEnum.FS.value
                    }

                    // Only the name, the type and the platform outfall id come from the record.
                    // The company id and factor list are left empty for later filling.
                    val param = OutfallRegisterParamDTO(
                        name = item.jcdmc,
                        type = typeValue,
                        outfallPlatform = OutfallPlatformRegisterParamDTO(
                            platformComId = "",
                            platformOutfallId = item.xh
                        ),
                        outfallFactorList = ArrayList()
                    )
                    list.add(element = param)
                }

                // The list has one entry per record, because the check above ensures at least one
                // record.
                result = HttpResult(200, null, list)
            }
        } catch (e: Exception) {

        }

        // This is reached after a non-2xx response or a caught exception.
        return result
    }

    // 获取企业信息
    fun getCompany(platformIp: PlatformIp): HttpResult<Company> {
        // This can stay val, because success returns a new HttpResult directly.
        val result = HttpResult<Company>(
            0,
            "获取企业信息失败，请稍后再试，或者联系技术支持方进行配置！",
            null
        )

        try {
            val header = HashMap<String, Any>()
            header["X-Access-Token"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.lyg.value) ?: ""
            header["Referer"] = GlobalConsts.lygUrl
            header["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"

            val params = HashMap<String, Any>()
            params["srhVocs"] = "false"
            params["column"] = "createTime"
            params["order"] = "desc"
            params["field"] = "id,,xh,qx,wrymc,qyzt,zzjgdm,dwdz,wrylx,pwxkzglzddw,pwkzl,sflw,hblxr,hbrlxdh,action"
            params["pageNo"] = "1"
            // As with the outfall list, only the first 100 rows are requested.
            params["pageSize"] = "100"
            params["_t"] = Date().time

            val call = OKHttpUtils.buildGetRequest("${GlobalConsts.lygUrl}biz/base/list", header, params)
            val response = call.execute()

            if (response.isSuccessful) {
                val responseBody = response.body()?.string() ?: ""

                // 返回结果为空
                if (responseBody.isEmpty()) {
                    println("返回结果为空")
                    return result
                }

                // cookie失效
                if (responseBody.contains("<html")) {
                    println("cookie失效")
                    // An HTML body means the token has expired, so the default failure result is
                    // returned.
                    return result
                }

                val gt = object : TypeToken<LygHttpResult<SuLygCompany>>() {}.type
                val json: LygHttpResult<SuLygCompany> = Gson().fromJson(responseBody, gt)
                if (json.result?.records.isNullOrEmpty()) {
                    println("获取企业信息失败")
                    return result
                }

                // The emptiness check above makes the !! safe here. Only the first record is used,
                // which under the createTime descending order is the newest.
                val sourceData = json.result?.records!![0]
                // districtId comes from the caller's platformIp, not from the response. Each
                // missing response field becomes an empty string, and id is left blank.
                val data = Company(
                    id = "",
                    queryComId = sourceData.xh ?: "",
                    name = sourceData.wrymc ?: "",
                    districtId = platformIp.districtId ?: "",
                    address = sourceData.dwdz ?: "",
                    legalPerson = sourceData.frdb ?: "",
                    epPerson = sourceData.hblxr ?: "",
                    epPersonMobile = sourceData.hbrlxdh ?: "",
                    legalPersonMobile = sourceData.lxdh ?: "",
                    platform = PlatformTypeEnum.lyg.value
                )
                println(data.toString())

                // The Company is returned directly here, so the final return is reached only on
                // failure.
                return HttpResult(200, null, data)
            }
        } catch (e: Exception) {

        }

        // This is reached after a non-2xx response or a caught exception.
        return result
    }
}
