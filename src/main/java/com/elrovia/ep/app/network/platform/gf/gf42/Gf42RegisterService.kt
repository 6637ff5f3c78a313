/*
 * Reads outfall (discharge outlet) registration data and company details from a gf42 platform over
 * HTTP and maps them into the app's register DTOs. getOutfallList first resolves the company id
 * through getComId and then fetches the outfall list. It classifies each outfall by its type flag
 * or by the item titles of its first monitoring point. For outfalls that have monitoring points it
 * calls getOutfallFactorList, which makes one getOutfallFactorItem request per pollutant label.
 * getCompany takes an outfall DTO built this way and looks up the company by its platformComId; an
 * empty or HTML body, an unsuccessful response or a caught exception ends in each method's failure
 * value (code 0 result, empty list or null) rather than a throw.
 */
package com.elrovia.ep.app.network.platform.gf.gf42

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.pojo.dto.OutfallFactorRegisterParamDTO
import com.elrovia.ep.app.pojo.dto.OutfallPlatformRegisterParamDTO
import com.elrovia.ep.app.pojo.dto.OutfallRegisterParamDTO
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.PageResult
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.gf42.Gf42Company
import com.elrovia.ep.app.pojo.gf42.Gf42OutfallListInfo
import com.elrovia.ep.app.pojo.gf42.Gf42OutfallMp
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import java.util.Date

/**
 * Holds no state between calls: every method builds its own headers, reads the gf42 cookie from
 * PlatformCookieUtils at call time and waits for its response before returning, so callers decide
 * which thread the requests run on.
 */
object Gf42RegisterService {

    /**
     * Pollutant label returned by the monitoritem/pollutant/list call; code is matched against
     * OutfallFactorItem.pollutantCode, and name becomes the registered factor's name.
     */
    data class OutfallFactorLabelItem(
        val code: String,
        val name: String,
    )

    /**
     * Per-pollutant detail returned by monitoritem/list; a null outlutStandard makes
     * getOutfallFactorList drop the factor.
     */
    data class OutfallFactorItem(
        val outlutStandard: String?,
        val pollutantCode: String,
    )

    /**
     * Returns code 200 with one DTO per outfall only when the platform lists at least one outfall;
     * otherwise it returns the code 0 result built below, with its default or company-id message.
     */
    fun getOutfallList(platformIp: PlatformIp): HttpResult<ArrayList<OutfallRegisterParamDTO>> {
        /**
         * Declared var because a successful parse replaces it wholesale at the end of the loop;
         * every early return hands back this failure value unchanged.
         */
        var result = HttpResult<ArrayList<OutfallRegisterParamDTO>>(
                code = 0,
                message = "获取排放口信息失败，请稍后再试，或者联系示例集团进行配置！",
                data = null
        )
        try {
            // Without a company id the outfall list cannot be queried, so only the message changes
            // and the code stays 0.
            val comId = getComId(platformIp) ?: run {
                result.message = "获取企业id失败！"
                return result
            }
            val url = "${platformIp.url}/amOnline/app/psinfo/psInfo!listPsInfo.page"
            val headers = mutableMapOf<String, String>()
            // A missing stored cookie still sends a Cookie header, just an empty one, which the
            // platform then answers with a page the HTML check below catches.
            headers["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42.value) ?: ""
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Referer"] =
                "${platformIp.url}/amOnline/app/psinfo/psInfo!view.page?version=${Date().time}/"

            val params = mutableMapOf<String, Any>()
            params["psid"] = comId
            // The current time in milliseconds makes each request URL distinct; the Referer
            // carries the same kind of value.
            params["_"] = Date().time
            OKHttpUtils.buildGetRequest(url, headers, params).execute().run {
                if (isSuccessful) {
                    val responseText = body()?.string() ?: ""
                    if (responseText.isEmpty()) {
                        println("返回结果为空")
                        return result
                    }
                    // An HTML page in place of JSON is taken as an expired session and ends the
                    // call with the failure result.
                    if (responseText.contains("<html")) {
                        println("cookie失效")
                        return result
                    }
                    val type = object : TypeToken<Gf42OutfallListInfo>() {}.type
                    val gf42OutfallListInfo: Gf42OutfallListInfo? = Gson().fromJson(responseText, type)
                    // A null parse or an empty outList leaves result untouched, so an empty
                    // listing reads as a failure, not as an empty success.
                    gf42OutfallListInfo?.let { gf42OutfallListInfo1 ->
                        if (!gf42OutfallListInfo1.outList.isNullOrEmpty()) {
                            val outfallRegisterParamDTOList = ArrayList<OutfallRegisterParamDTO>()
                            for (gf42OutfallData in gf42OutfallListInfo1.outList) {
                                // FQ is the fallback, so an outfall of another type whose first
                                // monitoring point has no matching item titles, or that has no
                                // monitoring points at all, is registered as FQ.
                                var outfallType = OutfallTypeEnum.FQ.value
                                if (gf42OutfallData.type == 1) {
                                    outfallType = OutfallTypeEnum.FS.value
                                } else {
                                    // Classify by monitored factors; classic flue gas factors take precedence over VOC ones
                                    if (!gf42OutfallData.mpList.isNullOrEmpty()) {
                                        // Only the first monitoring point is inspected; a flue gas
                                        // match ends the scan, otherwise a VOC match sets the type.
                                        for (item in gf42OutfallData.mpList[0].itemList) {
                                            // Worked example: titles in order "甲苯", "二氧化硫", "总烃"
                                            // give VOC at the first, FQ plus break at the second,
                                            // and the third is never checked, so the result is FQ.
                                            // Titles "甲苯" then "颗粒物" end as VOC. Since these are
                                            // substring tests, any title containing "苯" already
                                            // passes this check.
                                            if (item.title.contains("甲烷") || item.title.contains("苯") || item.title.contains(
                                                            "甲苯") || item.title.contains("二甲苯") || item.title.contains(
                                                            "总烃")
                                            ) {
                                                outfallType = OutfallTypeEnum.VOC.value
                                            }
                                            if (item.title.contains("二氧化硫") || item.title.contains("氮氧化物") || item.title.contains(
                                                            "一氧化碳") || item.title.contains("氯化氢")
                                            ) {
                                                outfallType = OutfallTypeEnum.FQ.value
                                                break
                                            }
                                        }
                                    }
                                }
                                // An outfall without monitoring points gets an empty
                                // platformOutfallId and an empty factor list, and triggers no
                                // factor requests.
                                val outfallRegisterParamDTO = if (gf42OutfallData.mpList.isNullOrEmpty()) {
                                    OutfallRegisterParamDTO(
                                            name = gf42OutfallData.title,
                                            type = outfallType,
                                            outfallPlatform = OutfallPlatformRegisterParamDTO(
                                                    platformComId = gf42OutfallListInfo1.id,
                                                    platformOutfallId = ""
                                            ),
                                            outfallFactorList = ArrayList()
                                    )
                                } else {
                                    // Costs one label request plus one request per label, so three
                                    // outfalls with four labels each add 3 + 12 = 15 calls after
                                    // the list call.
                                    val outfallFactorRegisterList = getOutfallFactorList(
                                            platformIp, gf42OutfallData.mpList[0], gf42OutfallListInfo1.id
                                    )
                                    OutfallRegisterParamDTO(
                                            name = gf42OutfallData.title,
                                            type = outfallType,
                                            outfallPlatform = OutfallPlatformRegisterParamDTO(
                                                    platformComId = gf42OutfallListInfo1.id,
                                                    platformOutfallId = gf42OutfallData.mpList[0].id
                                            ),
                                            outfallFactorList = outfallFactorRegisterList
                                    )
                                }
                                outfallRegisterParamDTOList.add(outfallRegisterParamDTO)
                            }
                            // platformComId in each DTO comes from the list response's id, not
                            // from the comId used in the query; getCompany later sends that id.
                            result = HttpResult(200, null, outfallRegisterParamDTOList)

                            println(result.toString())
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Builds the registerable factors of one monitoring point by joining its pollutant labels with
     * each label's detail, keeping only labels whose detail repeats the same code and carries a
     * standard.
     */
    fun getOutfallFactorList(
            platformIp: PlatformIp, mp: Gf42OutfallMp, psId: String
    ): ArrayList<OutfallFactorRegisterParamDTO> {
        // Returned even on early exit or exception, so a failure midway hands back whatever
        // factors were added before it.
        val outfallFactorRegisterParamDTOList = ArrayList<OutfallFactorRegisterParamDTO>()
        try {
            val url = "${platformIp.url}/amOnline/app/baseroute/requestRoute!list.page"
            val headers = mutableMapOf<String, String>()
            headers["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42.value) ?: ""
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Referer"] = "${platformIp.url}/amOnline/zdjk-company/?version=${Date().time}/"

            // Values are nullable here, so mp.type goes into the map as is.
            val params = mutableMapOf<String, Any?>()
            params["method"] = "monitoritem/pollutant/list"
            params["mpId"] = mp.id
            params["mpType"] = mp.type
            params["_t"] = Date().time
            OKHttpUtils.buildGetRequest(url, headers, params).execute().run {
                if (isSuccessful) {
                    val responseText = body()?.string() ?: ""
                    if (responseText.isEmpty()) {
                        println("返回结果为空")
                        return outfallFactorRegisterParamDTOList
                    }
                    if (responseText.contains("<html")) {
                        println("cookie失效")
                        return outfallFactorRegisterParamDTOList
                    }
                    val labelItemListType =
                        object : TypeToken<HttpResult<ArrayList<OutfallFactorLabelItem>>>() {}.type
                    val labelItemList = Gson().fromJson<HttpResult<ArrayList<OutfallFactorLabelItem>>>(
                            responseText, labelItemListType
                    )
                    // A null parse, a non-200 code or an empty data list all give an empty list,
                    // without any logging.
                    labelItemList?.let { labelItemList1 ->
                        if (labelItemList1.code == 200) {
                            if (!labelItemList1.data.isNullOrEmpty()) {
                                for (labelItem in labelItemList1.data) {
                                    val outfallFactorItem = getOutfallFactorItem(
                                            platformIp, mp, labelItem, psId
                                    )
                                    outfallFactorItem?.let { outfallFactorItem1 ->
                                        if (outfallFactorItem1.pollutantCode == labelItem.code && outfallFactorItem1.outlutStandard != null) {
                                            outfallFactorRegisterParamDTOList.add(
                                                    OutfallFactorRegisterParamDTO(
                                                            name = labelItem.name,
                                                            standValue = outfallFactorItem1.outlutStandard,
                                                    )
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        // An empty list is also what callers get when the session has expired, so "no factors" and
        // "request failed" cannot be told apart here.
        return outfallFactorRegisterParamDTOList
    }

    /**
     * Fetches the detail for a single pollutant at one monitoring point, scoped by the psId passed
     * down from getOutfallList; null means no usable detail, for any reason.
     */
    fun getOutfallFactorItem(
            platformIp: PlatformIp, mp: Gf42OutfallMp, factorItem: OutfallFactorLabelItem,
            psId: String
    ): OutfallFactorItem? {
        try {
            val url = "${platformIp.url}/amOnline/app/baseroute/requestRoute!list.page"
            val headers = mutableMapOf<String, String>()
            headers["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42.value) ?: ""
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Referer"] = "${platformIp.url}/amOnline/zdjk-company/?version=${Date().time}/"

            val params = mutableMapOf<String, Any?>()
            params["method"] = "monitoritem/list"
            params["mpId"] = mp.id
            params["psId"] = psId
            params["pollutantCode"] = factorItem.code
            params["_t"] = Date().time
            OKHttpUtils.buildGetRequest(url, headers, params).execute().run {
                if (isSuccessful) {
                    val responseText = body()?.string() ?: ""
                    if (responseText.isEmpty()) {
                        println("返回结果为空")
                        return null
                    }
                    if (responseText.contains("<html")) {
                        println("cookie失效")
                        return null
                    }
                    // The platform wraps the detail in a data object with a current field, which
                    // Current mirrors.
                    val gf42OutfallItemListType = object : TypeToken<HttpResult<Current>>() {}.type
                    val current = Gson().fromJson<HttpResult<Current>>(
                            responseText, gf42OutfallItemListType
                    )
                    current?.let { current ->
                        if (current.code == 200) {
                            // This return leaves getOutfallFactorItem itself, not just the let
                            // block; a null current falls through to the final null.
                            current.data?.current?.let {
                                return it
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Looks up the company behind an outfall DTO from getOutfallList and maps it into a Company;
     * code 0 with the preset message means the lookup failed.
     */
    fun getCompany(platformIp: PlatformIp, outfall: OutfallRegisterParamDTO): HttpResult<Company> {
        val result = HttpResult<Company>(
                code = 0,
                message = "获取企业信息失败，请稍后再试，或者联系示例集团进行配置！",
                data = null
        )
        try {
            val url = "${platformIp.url}/amOnline/app/psbaseinfo/psBaseAction!getPsBaseInfoWithID.page"
            val headers = mutableMapOf<String, String>()
            headers["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42.value) ?: ""
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Referer"] = "${platformIp.url}/amOnline/app/psinfo/psInfo!view.page?version=${Date().time}/"
            val params = mutableMapOf<String, Any?>()
            // This is the list response's id stored in the DTO, so the DTO must come from
            // getOutfallList for this lookup to match.
            params["id"] = outfall.outfallPlatform.platformComId
            // Unlike the other calls, this one is a form POST.
            OKHttpUtils.buildPostFormRequest(url, headers, params).execute().run {
                if (isSuccessful) {
                    val responseText = body()?.string() ?: ""
                    if (responseText.isEmpty()) {
                        println("返回结果为空")
                        return result
                    }
                    if (responseText.contains("<html")) {
                        println("cookie失效")
                        return result
                    }
                    // Dotted JSON keys are mapped onto the underscore-named fields of Gf42Company
                    val gf42Company = Gson().fromJson(responseText.replace(".", "_"), Gf42Company::class.java)
                    // A null parse returns the failure result, which the printed message marks as
                    // a failed company fetch.
                    if (gf42Company == null) {
                        println("获取企业信息失败！")
                        return result
                    }
                    // Null fields from the platform become empty strings; districtId comes from the
                    // platform entry, not the response.
                    val company = Company(
                            "",
                            name = gf42Company.psBaseInfoEntity_baseEntity_ps_name ?: "",
                            districtId = platformIp.districtId ?: "",
                            address = gf42Company.psBaseInfoEntity_baseEntity_address ?: "",
                            legalPerson = gf42Company.psBaseInfoEntity_baseEntity_corporation_name ?: "",
                            epPerson = gf42Company.psBaseInfoEntity_contactEntity_environment_principal ?: "",
                            epPersonMobile = gf42Company.psBaseInfoEntity_contactEntity_mobile_phone ?: "",
                            legalPersonMobile = "",
                            platform = PlatformTypeEnum.gf42.value ?: "",
                            queryComId = gf42Company.id ?: ""
                    )
                    // Returned from inside run, so an unsuccessful response skips this and falls
                    // through to the failure result below.
                    return HttpResult(200, null, company)
                }
            }
        } catch (e: Exception) {
        }
        return result
    }

    /**
     * Asks the platform's company list with fixed filters and returns the id of the first row, or
     * null when there is none or anything fails.
     */
    fun getComId(platformIp: PlatformIp): String? {
        try {
            val url = "${platformIp.url}/amOnline/app/baseroute/requestRoute!list.page"
            val headers = mutableMapOf<String, String>()
            headers["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42.value) ?: ""
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headers["Referer"] = "${platformIp.url}/amOnline/zdjk-company/?version=${Date().time}/"
            val params = mutableMapOf<String, Any?>()
            // The filter values are sent as fixed literals; only the cookie decides which
            // companies the platform returns.
            params["method"] = "common/psinfo/list"
            params["searchType"] = "all"
            params["areaCode"] = ""
            params["psType"] = "0"
            params["industryType"] = "02,04,05,00,19,4"
            params["monitorType"] = "0,1,2,3,4,5,6,7,8,9,10"
            OKHttpUtils.buildGetRequest(url, headers, params).execute().run {
                if (isSuccessful) {
                    val responseText = body()?.string() ?: ""
                    if (responseText.isEmpty()) {
                        println("返回结果为空")
                        return null
                    }
                    if (responseText.contains("<html")) {
                        println("cookie失效")
                        return null
                    }
                    val type = object : TypeToken<HttpResult<PageResult<Company?>>>() {}.type
                    val companyResult: HttpResult<PageResult<Company?>>? = Gson().fromJson(responseText, type)
                    companyResult?.let { companyResult1 ->
                        if (companyResult1.code == 200) {
                            // A 200 response with null data makes !! throw, and the catch below
                            // turns that into a null return.
                            companyResult1.data!!.rows?.let { rows ->
                                if (rows.isNotEmpty()) {
                                    // Only the first row is used; a null first row, or one with a
                                    // null id, gives null even if later rows have ids.
                                    rows[0]?.let {
                                        if (it.id != null) {
                                            return it.id
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Gson target for the monitoritem/list data object; current is nullable so a response without
     * detail parses without error.
     */
    data class Current(
            val current: OutfallFactorItem?,
    )


}
