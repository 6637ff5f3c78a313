/*
 * Collects outfall and company registration data from a remote monitoring platform by calling its
 * AJAX handlers with a cookie stored for that platform. getOutfallList drives the flow:
 * getAllOutfallId resolves a company node and lists its outfall ids, then getOutfallInfo loads
 * each outfall and calls getOutfallFactorList for its factors. getCompany is called separately
 * with an outfall built here, because it reads the platform outfall id that getOutfallInfo stored.
 * Every request sends the same Cookie and X-Requested-With headers, and any response containing
 * "<html" is treated as an expired cookie. Failures are swallowed and come back as empty lists,
 * null or a failure HttpResult.
 */
package com.elrovia.ep.app.network.platform.sx.sx60

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.network.platform.gf.gf42v1.Gf42V1RegisterService
import com.elrovia.ep.app.pojo.dto.OutfallFactorRegisterParamDTO
import com.elrovia.ep.app.pojo.dto.OutfallPlatformRegisterParamDTO
import com.elrovia.ep.app.pojo.dto.OutfallRegisterParamDTO
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.sx60.Sx60ComId
import com.elrovia.ep.app.pojo.sx60.Sx60OutfallData
import com.elrovia.ep.app.pojo.sx60.Sx60SubStation
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils

object Sx60RegisterService {

    /**
     * Returns code 200 only when at least one outfall detail loads; outfalls whose detail request
     * fails are silently left out. With three outfall ids this makes eight requests: two tree
     * calls, then one detail call and one factor call per outfall.
     */
    fun getOutfallList(platformIp: PlatformIp): HttpResult<ArrayList<OutfallRegisterParamDTO>> {
        // Code 0 with this message is the result on every path except success, including
        // exceptions.
        val result = HttpResult<ArrayList<OutfallRegisterParamDTO>>(0, "获取排放口信息失败，请稍后再试，或者联系示例软件集团进行配置！", null)
        try {
            // 获取所有排放口id
            val allOutfallId = getAllOutfallId(platformIp, null)
            if (allOutfallId.isEmpty()) {
                return result
            }

            val outfallList = ArrayList<OutfallRegisterParamDTO>()
            // 根据排放口ID获取排放口详情
            for (outfallId in allOutfallId) {
                val outfallInfo = getOutfallInfo(platformIp, outfallId)
                if (outfallInfo != null) {
                    outfallList.add(outfallInfo)
                }
            }

            if (outfallList.size > 0) {
                return HttpResult(200, null, outfallList)
            }

        } catch (e: Exception) {
        }

        return result
    }

    /**
     * With a null comId this makes two tree requests, because it picks a company node and calls
     * itself with that node's id. With a comId it returns the ids of that node's children. Any
     * failure gives an empty list.
     */
    fun getAllOutfallId(platformIp: PlatformIp, comId: String?): ArrayList<String> {
        val allIdList = ArrayList<String>()
        try {
            val url = platformIp.url + "/zdjkbak/BasicInfo/ajax/StandInfo/StandService.ashx"
            val headers: MutableMap<String, Any> = HashMap()
            headers["Cookie"] = PlatformCookieUtils.getCookieByPlatform(platformIp.platform) ?: ""
            headers["X-Requested-With"] = "XMLHttpRequest"

            val params = HashMap<String, Any>()
            params["Method"] = "GetTree"
            // On the first call no id is sent, and the nodes that come back are treated as company
            // candidates.
            if (comId != null) {
                params["id"] = comId
            }

            val response = OKHttpUtils.buildPostFormRequest(url, headers, params).execute()

            if (response.isSuccessful) {
                val responseBody = response.body()?.string() ?: ""
                if (responseBody.isEmpty()) {
                    println("返回结果为空")
                    return allIdList
                }

                // An HTML body is taken to be a login page, so it yields an empty list rather than
                // an exception.
                if (responseBody.contains("<html")) {
                    println("cookie失效")
                    return allIdList
                }

                val typeToken = object : TypeToken<ArrayList<Sx60ComId>>() {}.type
                val idList: ArrayList<Sx60ComId>? = Gson().fromJson(responseBody, typeToken)
                if (idList.isNullOrEmpty()) {
                    return allIdList
                }

                // 未指定企业时先确定企业节点，再查询其下的排放口
                if (comId == null) {
                    var parentComId: String? = null
                    // The first node flagged isParent wins; for nodes [A(false), B(true), C(true)]
                    // B is chosen, and if no node is flagged A is used.
                    for (i in idList.indices) {
                        if (idList[i].isParent == true) {
                            parentComId = idList[i].id
                            break
                        }
                    }

                    if (parentComId == null) {
                        parentComId = idList[0].id
                    }
                    // The recursive call always passes a non-null id, even "" for a node without
                    // one, so the recursion goes only one level deep.
                    return getAllOutfallId(platformIp, parentComId ?: "")
                } else {
                    // A child without an id throws here, and the catch then returns only the ids
                    // added before it.
                    idList.forEach { allIdList.add(it.id!!) }
                }
            }
        } catch (e: Exception) {
            return allIdList
        }

        return allIdList
    }

    /**
     * Returns null on any failure. The id goes straight into the query string without encoding,
     * and the factor lookup uses the subId from the response, not the argument.
     */
    fun getOutfallInfo(platformIp: PlatformIp, subId: String): OutfallRegisterParamDTO? {
        var outfallInfo: OutfallRegisterParamDTO? = null

        try {
            val url = platformIp.url + "/zdjkbak/BasicInfo/ajax/StandInfo/StandService.ashx?Method=GetSubstationInfo&id=$subId"
            val headers: MutableMap<String, Any> = HashMap()
            headers["Cookie"] = PlatformCookieUtils.getCookieByPlatform(platformIp.platform) ?: ""
            headers["X-Requested-With"] = "XMLHttpRequest"

            val response = OKHttpUtils.buildGetRequest(url, headers).execute()

            if (response.isSuccessful) {
                val responseBody = response.body()?.string() ?: ""
                if (responseBody.isEmpty()) {
                    println("返回结果为空")
                    return null
                }

                if (responseBody.contains("<html")) {
                    println("cookie失效")
                    return null
                }

                val typeToken = object : TypeToken<Sx60OutfallData>() {}.type
                val outfall: Sx60OutfallData? = Gson().fromJson(responseBody, typeToken)
                if (outfall != null) {
                    // A null subId throws and the outfall is dropped. A failed factor lookup only
                    // gives an empty factor list, so the outfall is still returned.
                    val outfallFactorList = getOutfallFactorList(platformIp, outfall.subId!!)
                    // The subId is stored as the platform outfall id, which getCompany later sends
                    // back to the platform.
                    outfallInfo = OutfallRegisterParamDTO(
                        name = outfall.subName,
                        type = outfall.subTypeForStand,
                        outfallPlatform = OutfallPlatformRegisterParamDTO("", outfall.subId),
                        outfallFactorList = outfallFactorList
                    )
                }
            }
        } catch (e: Exception) {
        }

        return outfallInfo
    }

    /**
     * Maps each returned factor item's itemName and stdValue into a registration DTO, and returns
     * an empty list on an empty body, HTML, an empty array or any exception.
     */
    fun getOutfallFactorList(platformIp: PlatformIp, subId: String): ArrayList<OutfallFactorRegisterParamDTO> {
        val allIdList = ArrayList<OutfallFactorRegisterParamDTO>()
        try {
            val url = platformIp.url + "/zdjkbak/BasicInfo/ajax/StandInfo/StandService.ashx"
            val headers: MutableMap<String, Any> = HashMap()
            headers["Cookie"] = PlatformCookieUtils.getCookieByPlatform(platformIp.platform) ?: ""
            headers["X-Requested-With"] = "XMLHttpRequest"

            val params = HashMap<String, Any>()
            params["Method"] = "GetStandList"
            params["subId"] = subId

            val response = OKHttpUtils.buildGetRequest(url, headers, params).execute()

            if (response.isSuccessful) {
                val responseBody = response.body()?.string() ?: ""
                if (responseBody.isEmpty()) {
                    println("返回结果为空")
                    return allIdList
                }

                if (responseBody.contains("<html")) {
                    println("cookie失效")
                    return allIdList
                }

                val typeToken = object : TypeToken<ArrayList<OutfallFactorItem>>() {}.type
                val outfallFactorItem: ArrayList<OutfallFactorItem>? = Gson().fromJson(responseBody, typeToken)
                if (outfallFactorItem.isNullOrEmpty()) {
                    return allIdList
                }

                outfallFactorItem.forEach {
                    allIdList += OutfallFactorRegisterParamDTO(name = it.itemName, standValue = it.stdValue)
                }
            }
        } catch (e: Exception) {
            return allIdList
        }

        return allIdList
    }

    /**
     * Result codes: 200 for real company data; 401 for an empty body, 402 for HTML and 403 for no
     * substation rows, each with a placeholder company; 0 for a non-success HTTP status or an
     * exception.
     */
    fun getCompany(platformIp: PlatformIp, outfall: OutfallRegisterParamDTO): HttpResult<Company> {
        val result =  HttpResult<Company>(0, "获取企业信息失败，请稍后再试，或者联系示例软件集团进行配置！", null)
        try {
            val urlGf = platformIp.url + "/ajax/WasteGas/Information/InfoView/InfoView.ashx"
            // 废水类型的排放口使用废水接口，其余使用废气接口
            val url = if (outfall.type == "51" || outfall.type == "511" || outfall.type == "512" || outfall.type == "52") {
                platformIp.url + "/ajax/WasteWater/Information/InfoView/InfoView.ashx"
            } else {
                urlGf
            }

            val headers: MutableMap<String, Any> = HashMap()
            headers["Cookie"] = PlatformCookieUtils.getCookieByPlatform(platformIp.platform) ?: ""
            headers["X-Requested-With"] = "XMLHttpRequest"

            val params = HashMap<String, Any>()
            params["Method"] = "LoadDetail"
            // A missing platform outfall id throws here and ends in the code 0 result.
            params["subid"] = outfall.outfallPlatform!!.platformOutfallId!!

            val response = OKHttpUtils.buildPostFormRequest(url, headers, params).execute()

            if (response.isSuccessful) {
                val responseBody = response.body()?.string() ?: ""
                if (responseBody.isEmpty()) {
                    println("返回结果为空")
                    // The placeholder name is "示例" followed by two values read from
                    // Gf42V1RegisterService, so the caller still gets a Company object.
                    val company = Company("", "示例" + Gf42V1RegisterService.randomInRange + Gf42V1RegisterService.randomInRange1, "", "", "", "", "", "")
                    return HttpResult(401, null, company)
                }

                if (responseBody.contains("<html")) {
                    val company = Company("", "示例" + Gf42V1RegisterService.randomInRange + Gf42V1RegisterService.randomInRange1, "", "", "", "", "", "")
                    return HttpResult(402, null, company)
                }

                val sx60SubStation = Gson().fromJson(responseBody, Sx60SubStation::class.java)
                if (sx60SubStation.subStation.isNullOrEmpty()) {
                    val company = Company("", "示例" + Gf42V1RegisterService.randomInRange + Gf42V1RegisterService.randomInRange1, "", "", "", "", "", "", "")
                    return HttpResult(403, null, company)
                }

                // Only the first substation row is used, null fields become empty strings, and the
                // district comes from platformIp, not from the response.
                val company = Company(
                    "",
                    sx60SubStation.subStation!![0].c0070_ENTERPRISE_NAME1 ?: "",
                    platformIp.districtId ?: "",
                    sx60SubStation.subStation!![0].c0070_ADDRESS ?: "",
                    sx60SubStation.subStation!![0].c0070_CORPORATION_DEPUTY ?: "",
                    sx60SubStation.subStation!![0].c0070_LINKMAN ?: "",
                    sx60SubStation.subStation!![0].c0070_MOBILE ?: "",
                    sx60SubStation.subStation!![0].c0070_TELE ?: "",
                    platformIp.platform
                )

                println(company.toString())

                return HttpResult(200, null, company)
            }
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * The property names must match the JSON keys of the GetStandList response for Gson to fill
     * them.
     */
    data class OutfallFactorItem(
        val itemName: String,
        val stdValue: String
    )

}
