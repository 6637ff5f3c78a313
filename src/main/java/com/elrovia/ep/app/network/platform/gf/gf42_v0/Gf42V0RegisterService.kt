/*
 * Reads a remote monitoring platform's web pages as a logged-in browser would and turns the JSON
 * replies into outlet registration DTOs and a Company. Every request replays the stored cookie for
 * PlatformTypeEnum.gf42_v0, with a fixed User-Agent and a Referer. getOutfallList is the entry
 * point for outlets: it first calls getComId, then lists the outlets, and for each outlet with a
 * monitoring point calls getOutfallFactorList, which calls getOutfallFactorItem once per
 * pollutant. getCompany is called separately with an outlet built by getOutfallList. No method
 * throws; every failure ends in a default result.
 */
package com.elrovia.ep.app.network.platform.gf.gf42_v0

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.gf.gf42.Gf42RegisterService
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
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Holds no state of its own, and each method fetches the cookie again, so a refreshed cookie takes
 * effect on the next request.
 */
object Gf42V0RegisterService {

    /**
     * 获取排放口信息
     */
    fun getOutfallList(platformIp:PlatformIp): HttpResult<ArrayList<OutfallRegisterParamDTO>> {
        // Starts as the failure result with code 0. It is replaced only when the listing holds at
        // least one outlet, so an empty or unparseable listing, a non-2xx reply or an exception
        // returns it unchanged.
        var result = HttpResult<ArrayList<OutfallRegisterParamDTO>>(0,"获取排放口信息失败，请稍后再试，或者联系示例信息技术公司进行配置！")
        try{
            // The returned id is only tested for null. If the company search yields nothing, the
            // listing request is never sent.
            val comId = getComId(platformIp)
            if (comId == null){
                result.message = "获取企业id失败！"
                return result
            }

            val url = "${platformIp.url}/amOnline/app/psinfo/psInfo!listPsInfo.page"

            val headersMap = HashMap<String,String>()

            // A missing cookie becomes an empty header value; the header is still sent.
            headersMap["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42_v0.value)?:""
            headersMap["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headersMap["Referer"] = "${platformIp.url}/amOnline/app/psinfo/psInfo!view.page?version=${Date().time}/"

            val paramsMap = HashMap<String, Any>()
            paramsMap["psid"] =""
            // The current time in milliseconds gives each request a different query string.
            paramsMap["_"] = Date().time

            val response = OKHttpUtils.buildGetRequest(url,headersMap,paramsMap).execute()

            if (response.isSuccessful){
                val resStr = response.body()?.string()?:""
                if (resStr.isEmpty()){
                    println("返回结果为空")
                    return result
                }else{
                    // A body containing "<html" is treated as the login page instead of JSON,
                    // which means the cookie has expired. Nothing is parsed and the failure result
                    // is returned.
                    if (resStr.contains("<html")){
                        println("cookie失效")
                        return result
                    }
                    val type = object :TypeToken<Gf42OutfallListInfo>(){}.type
                    val outfallListInfo = Gson().fromJson<Gf42OutfallListInfo>(resStr,type)
                    if (outfallListInfo != null){
                        if (!outfallListInfo.outList.isNullOrEmpty()){
                            val outfallList = ArrayList<OutfallRegisterParamDTO>()
                            for(item in outfallListInfo.outList){

                                // Outlets default to FQ. Type 1 means FS and skips the factor scan
                                // below.
                                var type = OutfallTypeEnum.FQ.value

                                if (item.type == 1){
                                    type = OutfallTypeEnum.FS.value
                                }else{

                                    if (!item.mpList.isNullOrEmpty()){
                                        // Only the first monitoring point's items are scanned, in
                                        // order, and every match overwrites type, so the last
                                        // matching title wins. For example, a benzene title
                                        // followed by a sulfur dioxide title gives VOC, then FQ,
                                        // and ends as FQ. Titles matching neither group leave the
                                        // previous value in place.
                                        for(factor in item.mpList[0].itemList){
                                            //VOC
                                            if (factor.title.contains("甲烷") || factor.title.contains("苯")
                                                    || factor.title.contains("甲苯") || factor.title.contains("二甲苯")
                                                    || factor.title.contains("总烃")){
                                                type = OutfallTypeEnum.VOC.value
                                            }
                                            //废气
                                            if (factor.title.contains("二氧化硫") || factor.title.contains("氮氧化物")
                                                    || factor.title.contains("一氧化碳") || factor.title.contains("氯化氢")){
                                                type = OutfallTypeEnum.FQ.value
                                            }
                                        }
                                    }

                                }

                                val mp = item.mpList
                                // An outlet without monitoring points is still registered, with an
                                // empty point id and no factors. Otherwise only the first point
                                // supplies the id and the factor list.
                                if (mp.isNullOrEmpty()){
                                   outfallList.add(OutfallRegisterParamDTO(item.title,type,
                                           OutfallPlatformRegisterParamDTO(outfallListInfo.id,""), ArrayList()))
                                }else{
                                   // The listing's id is passed as psId to the detail lookups.
                                   // This call makes one request plus one per pollutant, so an
                                   // outlet with five pollutants costs six requests, made one
                                   // after another.
                                   val factorList =  getOutfallFactorList(platformIp,item.mpList[0],outfallListInfo.id)

                                   outfallList.add(OutfallRegisterParamDTO(item.title,type,  OutfallPlatformRegisterParamDTO(outfallListInfo.id,item.mpList[0].id),factorList))
                                }

                            }
                         // Code 200 is set only here, after every outlet has been built. An
                         // exception in a later outlet discards the outlets already collected and
                         // returns the failure result.
                         result = HttpResult<ArrayList<OutfallRegisterParamDTO>>(200,data = outfallList)
                            println(result.toString())
                        }
                    }
                }
            }
        }catch (error:Exception){

        }
        return result
    }

    /**
     * 获取排放口因子信息
     */
    fun getOutfallFactorList(platformIp:PlatformIp,mp:Gf42OutfallMp,psId:String): ArrayList<OutfallFactorRegisterParamDTO>{
        // Collects only the factors whose detail lookup succeeds. An exception partway through the
        // loop returns the factors gathered up to that point.
        val outfallFactorList = ArrayList<OutfallFactorRegisterParamDTO>()
        try{
            val url = "${platformIp.url}/amOnline/app/baseroute/requestRoute!list.page"

            val headersMap = HashMap<String,String>()

            headersMap["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42_v0.value)?:""
            headersMap["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headersMap["Referer"] = "${platformIp.url}/amOnline/zdjk-company/?version=${Date().time}/"

            val paramsMap = HashMap<String, Any>()
            // The same route URL serves several queries, chosen by the method parameter. This one
            // lists the pollutants measured at this monitoring point.
            paramsMap["method"] = "monitoritem/pollutant/list"
            paramsMap["mpId"] = mp.id
            paramsMap["mpType"] = mp.type
            paramsMap["_t"] = Date().time

            val response = OKHttpUtils.buildGetRequest(url, headersMap, paramsMap).execute()

            if (response.isSuccessful){
                val resStr = response.body()?.string()?:""

                if (resStr.isEmpty()){
                    println("返回结果为空")
                    return outfallFactorList
                }else{
                    if (resStr.contains("<html")){
                        println("cookie失效")
                        return outfallFactorList
                    }else{
                      val  type = object : TypeToken<HttpResult<ArrayList<Gf42RegisterService.OutfallFactorLabelItem>>>(){}.type
                      val  result = Gson().fromJson<HttpResult<ArrayList<Gf42RegisterService.OutfallFactorLabelItem>>>(resStr,type)
                        if (result != null) {

                            // Any code other than 200 in the JSON body is treated like an empty
                            // list, even when the HTTP status was successful.
                            if (result.code == 200) {
                                if (!result.data.isNullOrEmpty()) {

                                    for (factorItem in result.data!!) {

                                        val item = getOutfallFactorItem(platformIp,mp,factorItem,psId)
                                        if (item != null) {
                                            // A factor is kept only when the detail echoes the
                                            // same pollutant code and carries a standard. The name
                                            // comes from the list entry and the standard from the
                                            // detail.
                                            if(item.pollutantCode == factorItem.code && item.outlutStandard != null){
                                                outfallFactorList.add(OutfallFactorRegisterParamDTO(factorItem.name,item.outlutStandard))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (error:Exception){

        }
      return outfallFactorList
    }

    /**
     * 返回排放口因子详细参数
     */
    fun getOutfallFactorItem(platformIp:PlatformIp,mp:Gf42OutfallMp,factorItem:Gf42RegisterService.OutfallFactorLabelItem,psId:String):Gf42RegisterService.OutfallFactorItem?{
        // Returns the current record for one pollutant at one point and company. It returns null
        // on an empty body, a login page, a non-200 code, missing data or an exception.
        try{

            val url = "${platformIp.url}/amOnline/app/baseroute/requestRoute!list.page"

            val headersMap = HashMap<String,String>()

            headersMap["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42_v0.value)?:""
            headersMap["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headersMap["Referer"] = "${platformIp.url}/amOnline/zdjk-company/?version=${Date().time}/"

            val paramsMap = HashMap<String, Any>()
            paramsMap["method"] = "monitoritem/list"
            paramsMap["mpId"] = mp.id
            paramsMap["psId"] = psId
            // The pollutant code narrows the monitoritem/list query to the factor that
            // getOutfallFactorList is checking.
            paramsMap["pollutantCode"] = factorItem.code
            paramsMap["_t"] = Date().time

            val response = OKHttpUtils.buildGetRequest(url, headersMap, paramsMap).execute()

            if (response.isSuccessful){
                val resStr = response.body()?.string()?:""
                if (resStr.isEmpty()){
                    println("返回结果为空")
                }else{
                    if (resStr.contains("<html")){
                        println("cookie失效")
                    }else{
                        // The reply wraps the wanted record one level deep, as data.current, which
                        // is why Current is parsed here and not OutfallFactorItem directly.
                        val  type = object : TypeToken<HttpResult<Gf42RegisterService.Current>>(){}.type
                        val  result = Gson().fromJson<HttpResult<Gf42RegisterService.Current>>(resStr,type)
                        if (result != null) {
                            if (result.code == 200) {
                                val item = result.data?.current
                                if (item != null) {
                                    return item
                                }
                            }
                        }
                    }
                }
            }
        }catch (error:Exception){

        }
        return null
    }

    /**
     * 获取企业信息
     */
    fun getCompany(platformIp:PlatformIp,outfall: OutfallRegisterParamDTO): HttpResult<Company> {
        // The failure result returned when anything below fails, including a non-2xx reply.
        val result = HttpResult<Company>(0,"获取企业信息失败，请稍后再试，或者联系示例信息技术公司进行配置！")
        try{

            val url = "${platformIp.url}/amOnline/app/psbaseinfo/psBaseAction!getPsBaseInfoWithID.page"

            val headersMap = HashMap<String,String>()

            headersMap["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42_v0.value)?:""
            headersMap["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headersMap["Referer"] = "${platformIp.url}/amOnline/app/psinfo/psInfo!view.page?version=${Date().time}/"

            val paramsMap = HashMap<String, Any>()
            // The company is looked up with its platform id, which getOutfallList fills from the
            // listing's id.
            paramsMap["id"] = outfall.outfallPlatform.platformComId

            // This is the only request sent as a form POST; every other lookup here is a GET with
            // query parameters.
            val response = OKHttpUtils.buildPostFormRequest(url, headersMap, paramsMap).execute()

            if (response.isSuccessful){
                val resStr = response.body()?.string()?:""
                if (resStr.isEmpty()){
                    println("返回结果为空")
                }else{
                    if (resStr.contains("<html")){
                        println("cookie失效")
                    }else{
                        // Every dot in the body, inside values as well as keys, becomes an
                        // underscore before parsing, so dotted keys line up with the
                        // underscore-named fields of Gf42Company.
                        val  company = Gson().fromJson<Gf42Company>(resStr.replace(".","_"),Gf42Company::class.java)
                        if(company == null){
                            println("获取企业信息失败！")
                            return result
                        }else{
                            // Missing fields become empty strings, so a partly filled reply still
                            // produces a Company with code 200.
                            val regionName = (company.psBaseInfoEntity_baseEntity_ps_name ?:"")
                            val region = (platformIp.districtId ?:"")
                            val companyAddress = (company.psBaseInfoEntity_baseEntity_address ?: "")
                            val legalPersonnelPhone = (company.psBaseInfoEntity_baseEntity_corporation_name ?: "")
                            val projectManagePerson = (company.psBaseInfoEntity_contactEntity_environment_principal ?: "")
                            val projectManagePhone = (company.psBaseInfoEntity_contactEntity_mobile_phone ?:"")
                            val category = (PlatformTypeEnum.gf42_v0.value ?: "")
                            val companyId = (company.id ?: "")

                            // Arguments are positional: the first and eighth are left empty,
                            // category is the platform type value, and the last is the company id
                            // from the reply.
                            val comPany = Company("",regionName,region,companyAddress,legalPersonnelPhone,projectManagePerson,projectManagePhone,"",category,companyId)
                            return HttpResult<Company>(200, data = comPany)

                        }
                    }
                }
            }
        }catch (error:Exception){

        }
        return result
    }

    /**
     * 获取comId
     */
    fun getComId(platformIp:PlatformIp):String?{
        // Searches the platform's company list with fixed filter values and returns the id of the
        // first row. Any further rows are ignored.
        try{
            val url = "${platformIp.url}/amOnline/app/baseroute/requestRoute!list.page"

            val headersMap = HashMap<String,String>()

            headersMap["Cookie"] = PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.gf42_v0.value)?:""
            headersMap["User-Agent"] = "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
            headersMap["Referer"] = "${platformIp.url}/amOnline/zdjk-company/?version=${Date().time}/"

            val paramsMap = HashMap<String, Any>()
            // Selects the company list query on the shared route URL; the other parameters are
            // passed through as fixed filters.
            paramsMap["method"] = "common/psinfo/list"
            paramsMap["searchType"] = "all"
            paramsMap["areaCode"] = ""
            paramsMap["psType"] = "0"
            paramsMap["industryType"] = "02,04,05,00,19,4"
            paramsMap["monitorType"] = "0,1,2,3,4,5,6,7,8,9,10"

            val response = OKHttpUtils.buildGetRequest(url,headersMap,paramsMap).execute()

            if (response.isSuccessful){
                val resStr = response.body()?.string()?:""
                if (resStr.isEmpty()){
                    println("返回结果为空")
                    return null
                }else{
                    if (resStr.contains("<html")){
                        println("cookie失效")
                        return null
                    }else{
                        val  type = object : TypeToken<HttpResult<PageResult<Company>>>(){}.type

                        val  result = Gson().fromJson<HttpResult<PageResult<Company>>>(resStr,type)

                        if(result != null){
                            if (result.code == 200) {
                                // When the reply has no data, data!! throws. The exception is
                                // caught below and null is returned.
                                if(!result.data!!.rows.isNullOrEmpty()){
                                    // The id comes from the first row only; a null first row also
                                    // yields null.
                                    return result.data!!.rows!![0]?.id
                                }
                            }
                        }
                    }
                }
            }
        }catch (error:Exception){

        }
        return null
    }
}
