/*
 * Collects a pollution source's outfalls and their factor limits from a remote monitoring
 * platform, and builds a Company record for one source, turning the platform's JSON into
 * OutfallRegisterParamDTO and Company objects. getOutfallList lists the sources for the platform's
 * district and fetches each source's outfall page. It classifies every outfall as FS, FQ or VOC
 * from the item titles of its first monitoring point, then calls getOutfallFactorList, which makes
 * one getOutfallFactorItem request per pollutant. getCompany reads a source's base info by id and,
 * when the platform answers with code 503, switches to getCompanyFromList. Each request sends the
 * cookie PlatformCookieUtils holds for platformIp.platform, a body containing "<html" is treated
 * as an expired session rather than parsed, and requests go out through execute(), which waits for
 * the answer on the calling thread.
 */
package com.elrovia.ep.app.network.platform.gf.gf42v1

import android.util.Log
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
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
import com.elrovia.ep.app.pojo.gf42.Gf42Company1
import com.elrovia.ep.app.pojo.gf42.Gf42OutList
import com.elrovia.ep.app.pojo.gf42.Gf42OutfallListInfo
import com.elrovia.ep.app.pojo.gf42.Gf42OutfallMp
import com.elrovia.ep.app.request.HttpGetRequestApp
import com.elrovia.ep.app.request.getWithCookie
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import kotlin.random.Random
import org.json.JSONObject

/**
 * Holds no per-call state; the only fields are the random values below, drawn once when the object
 * is first used.
 */
object Gf42V1RegisterService {
    /**
     * Gson target for the source list response: code 200 marks success, and data.rows holds the
     * sources whose ids are then sent as psid to the outfall page.
     */
    data class ApiResponse(
        val code: Int,
        val msg: String,
        val data: ApiData
    )
    data class ApiData(
        val total: Int,
        val rows: List<ApiRow>
    )
    data class ApiRow(
        val id: String,
        val name: String,
        val zd: Boolean,
        @SerializedName("regionCode") val regionCode: String,
        val transmission: Boolean,
        val flag: Boolean,
        @SerializedName("missFlag") val missFlag: Boolean
    )
    /**
     * One pollutant offered at a monitoring point: code is sent as pollutantCode in the per-factor
     * request, and name becomes the registered factor's name.
     */
    data class OutfallFactorLabelItem(
        val code: String,
        val name: String
    )
    /**
     * Current settings of one pollutant: outlutStandard becomes standValue and a null value drops
     * the factor, while pollutantCode must equal the label code for the item to be kept.
     */
    data class OutfallFactorItem(
        val outlutStandard: String?,
        val pollutantCode: String
    )

    /**
     * Matches the data object of the monitoritem/list response; when current is missing,
     * getOutfallFactorItem returns null.
     */
    data class Current(
        val current: OutfallFactorItem?
    )

    /**
     * Drawn once at initialisation, so every placeholder company name built during one process run
     * carries the same digits.
     */
    val randomNumber = Random.nextInt() // 生成随机整数
    val randomInRange = Random.nextInt(0, 1001) // 生成0到1000之间的随机整数（包含0和1000）
    val randomDouble = Random.nextDouble() // 默认生成0.0到1.0之间的随机浮点数
    /**
     * Concatenated after randomInRange in placeholder names, e.g. 537 and 412.5 give "537412.5"
     * after the fixed prefix.
     */
    val randomInRange1 = Random.nextDouble(0.0, 1000.0) // 生成0.0到1000.0之间的随机浮点数

    /**
     * 获取排放口列表
     * Public 接口
     */
    fun getOutfallList(platformIp: PlatformIp): HttpResult<ArrayList<OutfallRegisterParamDTO>> {
        /**
         * Default failure result, returned unchanged when neither callback replaces it.
         */
        var httpResult : HttpResult<ArrayList<OutfallRegisterParamDTO>> = HttpResult(0, "获取排放口信息失败，请稍后再试，或者联系青禾软件工作室进行配置！", null)
        try {
            var time13 = getCurrentTimestamp13()
            // areaCode is the district id followed by five zeros, e.g. district 4201 gives
            // 420100000; only page 1 with 20 rows is requested, so sources beyond the first 20 are
            // not covered.
            var url = platformIp.url+"/amOnline/app/baseroute/requestRoute!list.page?method=common/psinfo/list&searchType=all&psName=&areaCode="+ platformIp.districtId +"00000&psType=0&industryType=02,04,05,00,19,4&monitorType=0,1,2,6,7&pageSize=20&pageNum=1&_t="+time13
            var cookie = PlatformCookieUtils.getCookieByPlatform(platformIp.platform)
            // The third argument is the Referer; httpResult is read right after this call returns,
            // so only assignments the callbacks make before then reach the caller.
            getWithCookie( url, cookie ?: "",  platformIp.url+"/amOnline/zdjk-company/?v__="+time13.toString() +"/", object : HttpGetRequestApp {
                override fun onSuccess(bodyStr : String) {
                    val apiResponse = Gson().fromJson(bodyStr, ApiResponse::class.java)
                    val results = mutableListOf<Gf42OutList>()
                    if (apiResponse.code == 200) {
                        val rows = apiResponse.data.rows
                        // One request per source, in row order; a source whose request fails is
                        // logged and skipped, so results can hold fewer entries than rows.
                        for (row in rows) {
                            val id = row.id
                            val url = platformIp.url + "/amOnline/app/psinfo/psInfo!listPsInfo.page"
                            val headers = mutableMapOf(
                                "Cookie" to (PlatformCookieUtils.getCookieByPlatform(platformIp.platform)?: ""),
                                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                                "Referer" to platformIp.url + "/amOnline/app/psinfo/psInfo!view.page?version=${System.currentTimeMillis()}/"
                            )
                            // The underscore parameter carries the current time in milliseconds,
                            // so each request URL differs.
                            val queryParams = mapOf(
                                "psid" to id,
                                "_" to System.currentTimeMillis()
                            )
                            val requestOutFall = OKHttpUtils.buildGetRequest(url, headers, queryParams)
                            // Waits for the outfall page before moving to the next source.
                            val response = requestOutFall.execute()
                            if (response.isSuccessful) {
                                val bodyStr = response.body()?.string() ?: ""
                                val type = object : TypeToken<Gf42OutfallListInfo>() {}.type
                                val entity: Gf42OutfallListInfo? = Gson().fromJson(bodyStr, type)
                                results.add(Gf42OutList(id = entity!!.id, outList = entity!!.outList, regionCode = entity!!.regionCode))
                            } else {
                                println("Request failed for gfid: $id")
                            }
                        }
                        // Flattens every outfall of every source into one list, in source order
                        // and then in outfall order.
                        val mutableEntityList = ArrayList<OutfallRegisterParamDTO>()
                        for (result in results) {
                            for (outfall in result.outList) {
                                var outfallTypeEnum: String?
                                if (outfall.type == 1) {
                                    outfallTypeEnum = OutfallTypeEnum.FS.value
                                } else {
                                    outfallTypeEnum = OutfallTypeEnum.FQ.value
                                    if (!outfall.mpList.isNullOrEmpty()) {
                                        // Only mpList[0] is inspected, and items are checked in
                                        // order so the last matching title decides: titles
                                        // ["二氧化硫", "苯"] give FQ then VOC and end as VOC, while
                                        // ["苯", "二氧化硫"] end as FQ.
                                        for (item in outfall.mpList[0].itemList) {
                                            // A title containing any of the hydrocarbon keywords
                                            // (methane, benzene, total hydrocarbons) marks the
                                            // outfall VOC; toluene and xylene titles also contain
                                            // the benzene keyword.
                                            if (item.title.contains("甲烷") || item.title.contains("苯") || item.title.contains("甲苯")||item.title.contains("二甲苯")||item.title.contains("总烃")) {
                                                outfallTypeEnum = OutfallTypeEnum.VOC.value
                                            }
                                            // The combustion gases (sulfur dioxide, nitrogen
                                            // oxides, carbon monoxide, hydrogen chloride) reset it
                                            // to FQ; this test runs second, so it wins when one
                                            // title matches both groups.
                                            if (item.title.contains("二氧化硫") || item.title.contains("氮氧化物") || item.title.contains("一氧化碳") || item.title.contains("氯化氢") ) {
                                                outfallTypeEnum = OutfallTypeEnum.FQ.value
                                            }
                                        }
                                    }
                                }
                                val entity: OutfallRegisterParamDTO
                                // Without monitoring points, the outfall is registered with an
                                // empty platformOutfallId and no factors, and no factor request is
                                // made.
                                if (outfall.mpList.isNullOrEmpty() ) {
                                    //无监测点信息
                                    entity = OutfallRegisterParamDTO(
                                        name = outfall.title,  // 使用实体类属性名 name
                                        type = outfallTypeEnum ?: "",
                                        outfallPlatform = OutfallPlatformRegisterParamDTO(
                                            platformComId = result.id,
                                            platformOutfallId = "",
                                        ),
                                        outfallFactorList= ArrayList<OutfallFactorRegisterParamDTO>()
                                    )
                                } else {
                                    // 获取因子信息
                                    val outfallFactorList: ArrayList<OutfallFactorRegisterParamDTO> = getOutfallFactorList(platformIp, outfall.mpList[0], result.id)
                                    // The first monitoring point's id becomes platformOutfallId,
                                    // and only its factors are collected.
                                    entity = OutfallRegisterParamDTO(
                                        name = outfall.title,  // 使用实体类属性名 name
                                        type = outfallTypeEnum ?: "",
                                        outfallPlatform = OutfallPlatformRegisterParamDTO(
                                            platformComId = result.id,
                                            platformOutfallId = outfall.mpList[0].id,
                                        ),
                                        outfallFactorList= outfallFactorList
                                    )
                                }
                                mutableEntityList.add(entity)
                            }
                        }
                        // Code 200 is returned even when the list is empty, e.g. when every
                        // outfall page request failed.
                        httpResult =  HttpResult(200, null, ArrayList<OutfallRegisterParamDTO>(mutableEntityList))
                    } else {
                        // A non-200 API code leaves data null and carries the platform's code and
                        // message.
                        httpResult =  HttpResult(0, "API 响应错误：${apiResponse.code} - ${apiResponse.msg}", null)
                    }
                }
                // Runs when the list request fails: one source id is looked up through getComId,
                // and that single source's outfall page is loaded.
                override fun onError(bodyStr : String) {
                    //从企业信息返回
                    var comId =getComId(platformIp);
                    if(comId == null){
                        // Only the message changes; the code stays 0 and the request below is
                        // still sent.
                        httpResult.message  = "获取企业id失败！"
                     }
                    var url = platformIp.url + "/amOnline/app/psinfo/psInfo!listPsInfo.page"
                    val headers = mutableMapOf(
                        "Cookie" to (PlatformCookieUtils.getCookieByPlatform(platformIp.platform)?: ""),
                        "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                        "Referer" to platformIp.url + "/amOnline/app/psinfo/psInfo!view.page?version=${System.currentTimeMillis()}/"
                    )
                    // Without a comId, the page is requested with no psid parameter.
                    val queryParams = mutableMapOf<String, Any>()
                    if(comId!= null){
                        queryParams["psid"] = comId;
                        queryParams["_"] = System.currentTimeMillis();
                    }
                    val requestOutFall = OKHttpUtils.buildGetRequest(url, headers, queryParams)
                    val response = requestOutFall.execute()
                    if (response.isSuccessful) {
                        val bodyStr = response.body()?.string() ?: ""
                        //判断响应体为空
                        if (bodyStr.isEmpty()) {
                            println("返回结果为空")
                        }
                        // The platform answers an expired session with an HTML page; it is logged
                        // and the default failure result is kept.
                        if (bodyStr.contains("<html")) {
                            println("cookie失效")
                        } else {
                            val type = object : TypeToken<Gf42OutfallListInfo>() {}.type
                            val obj: Gf42OutfallListInfo? = Gson().fromJson(bodyStr, type)
                            //bodyStr string json解析
                            if (obj != null && !obj.outList.isNullOrEmpty()) {
                                val mutableEntityList1 = ArrayList<OutfallRegisterParamDTO>()
                                // Same classification and DTO building as the success path, with
                                // obj.id used as platformComId.
                                for (outfall in obj.outList) {
                                    var outfallTypeEnum: String?
                                    if (outfall.type == 1) {
                                        outfallTypeEnum = OutfallTypeEnum.FS.value
                                    } else {
                                        outfallTypeEnum = OutfallTypeEnum.FQ.value;
                                        if(!outfall.mpList.isNullOrEmpty()){
                                            for (item in outfall.mpList[0].itemList) {
                                                if (item.title.contains("甲烷") || item.title.contains("苯") || item.title.contains("甲苯") || item.title.contains("二甲苯")|| item.title.contains("总烃")) {
                                                    outfallTypeEnum = OutfallTypeEnum.VOC.value
                                                }
                                                if (item.title.contains("二氧化硫") || item.title.contains("氮氧化物") || item.title.contains("一氧化碳") || item.title.contains("氯化氢") ) {
                                                    outfallTypeEnum = OutfallTypeEnum.FQ.value
                                                }
                                            }
                                        }
                                    }
                                    val entity: OutfallRegisterParamDTO
                                    if (outfall.mpList.isNullOrEmpty() ) {
                                        //无监测点信息
                                        entity = OutfallRegisterParamDTO(
                                            name = outfall.title,  // 使用实体类属性名 name
                                            type = outfallTypeEnum ?: "",
                                            outfallPlatform = OutfallPlatformRegisterParamDTO(
                                                platformComId = obj.id, // 使用实体类属性名 id
                                                platformOutfallId = "",
                                            ),
                                            outfallFactorList= ArrayList<OutfallFactorRegisterParamDTO>()
                                        )
                                    } else {
                                        // 获取因子信息
                                        val outfallFactorList: ArrayList<OutfallFactorRegisterParamDTO> = getOutfallFactorList(platformIp, outfall.mpList[0], obj.id)
                                        entity = OutfallRegisterParamDTO(
                                            name = outfall.title,  // 使用实体类属性名 name
                                            type = outfallTypeEnum ?: "",
                                            outfallPlatform = OutfallPlatformRegisterParamDTO(
                                                platformComId = obj.id, // 使用实体类属性名 id
                                                platformOutfallId = outfall.mpList[0].id,
                                            ),
                                            outfallFactorList= outfallFactorList
                                        )
                                    }
                                    mutableEntityList1.add(entity)
                                }
                                // Set only when outList is non-empty; an empty or unparsable page
                                // leaves the default failure result in place.
                                httpResult = HttpResult(200, null, mutableEntityList1)
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Exceptions thrown on this thread before getWithCookie returns become a code-0 result
            // that carries the exception message.
            httpResult = HttpResult(0, "处理过程中发生异常：${e.message}", null)
        }
        return httpResult
    }

    /**
     * 各有各的因子；需要循环获取
     */
    fun getOutfallFactorList(platformIp: PlatformIp,  mp:Gf42OutfallMp, psId: String): ArrayList<OutfallFactorRegisterParamDTO> {
        // Builds the factor list for one monitoring point with one pollutant-list request plus one
        // getOutfallFactorItem request per pollutant, so a point with 8 pollutants costs 9
        // requests.
        val outfallFactorList = ArrayList<OutfallFactorRegisterParamDTO>()
        try {
            //获取因子信息方法
            var url = platformIp.url + "/amOnline/app/baseroute/requestRoute!list.page"
            val headers = mutableMapOf(
                "Cookie" to (PlatformCookieUtils.getCookieByPlatform(platformIp.platform)?: ""),
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                "Referer" to platformIp.url + "/amOnline/zdjk-company/?version=${System.currentTimeMillis()}/"
            )
            // mpType passes the point's type to the route, and _t makes each URL distinct.
            val queryParams = mutableMapOf(
                "method" to "monitoritem/pollutant/list",
                "mpId" to mp.id,
                "mpType" to mp.type,
                "_t" to System.currentTimeMillis()
            )
            val requestOutFall = OKHttpUtils.buildGetRequest(url, headers, queryParams)
            val response = requestOutFall.execute()
            if (response.isSuccessful) {
                val bodyStr = response.body()?.string() ?: ""
                //判断响应体为空
                if (bodyStr.isEmpty()) {
                    println("返回结果为空")
                }
                if (bodyStr.contains("<html")) {
                    println("cookie失效")
                } else {
                    val type = object : TypeToken<HttpResult<ArrayList<OutfallFactorLabelItem>>>() {}.type
                    // Parsed into the shared HttpResult wrapper; factors come only from a code of
                    // 200 with a non-empty data list.
                    val obj: HttpResult<ArrayList<OutfallFactorLabelItem>>? = Gson().fromJson(bodyStr, type)
                    //bodyStr string json解析
                    if (obj != null) {
                        if (obj.code == 200) {
                            if(!obj.data.isNullOrEmpty()){
                                val labelList=obj.data!!
                                for (label in labelList) {
                                    // Calls run one after another and each waits for its answer;
                                    // psId is the platform company id passed in from
                                    // getOutfallList.
                                    val outfallFactorItem = getOutfallFactorItem(platformIp, mp,label,psId);
                                    // The answer must name the same pollutant as the label; a null
                                    // or mismatched answer is dropped.
                                    if(outfallFactorItem !=null && outfallFactorItem.pollutantCode == label.code  ) {
                                        // A null standard yields no entity, e.g. labels A with
                                        // standard "50" and B with null produce one factor, named
                                        // A, with standValue "50".
                                        val entity = outfallFactorItem.outlutStandard?.let {
                                            OutfallFactorRegisterParamDTO(
                                                name = label.name, // 使用实体类属性名 name
                                                standValue = it, // 使用实体类属性名 outlutStandard
                                            )
                                        }
                                        if (entity != null) {
                                            outfallFactorList.add(entity)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 未知错误
        }
        // Exceptions are swallowed, so factors added before a failure are still returned, and a
        // failure on the first request yields an empty list.
        return outfallFactorList
    }
    /**
     * 通过因子获取具体因子信息
     */
    fun getOutfallFactorItem(platformIp: PlatformIp,  mp: Gf42OutfallMp,factorItem: OutfallFactorLabelItem,psId: String): OutfallFactorItem? {
        // Stays null on a non-2xx status, an HTML body, a non-200 code, a missing current object
        // or any exception.
        var outfallFactor: OutfallFactorItem? = null;
        try {
            //获取因子信息方法
            val url = platformIp.url+ "/amOnline/app/baseroute/requestRoute!list.page"
            val headers = mutableMapOf(
                "Cookie" to (PlatformCookieUtils.getCookieByPlatform(platformIp.platform) ?: ""),
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                "Referer" to platformIp.url +"/amOnline/zdjk-company/?version=${System.currentTimeMillis()}/"
            )

            // Asks for the current settings of one pollutant at one monitoring point of one
            // source.
            val queryParams = mutableMapOf<String, Any>(
                "method" to "monitoritem/list" ,
                "mpId" to mp.id,
                "psId" to psId,
                "pollutantCode" to factorItem.code,
                "_t" to System.currentTimeMillis()
            )
            // 发送GET请求
            val requestOutFall = OKHttpUtils.buildGetRequest(url, headers, queryParams)
            val response = requestOutFall.execute()
            if (response.isSuccessful) {
                val bodyStr = response.body()?.string() ?: ""
                //判断响应体为空
                if (bodyStr.isEmpty()) {
                    println("返回结果为空")
                }
                if (bodyStr.contains("<html")) {
                    println("cookie失效")
                }
                else{
                    val type = object : TypeToken<HttpResult<Current>>() {}.type
                    val obj: HttpResult<Current>? = Gson().fromJson(bodyStr, type)
                    //bodyStr string json解析
                    if (obj != null ) {
                        if(obj.code == 200){
                            if(obj.data?.current != null){
                                outfallFactor =obj.data?.current;
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 未知错误
        }
        return outfallFactor
    }



    /**
     * 获取企业信息
     */
    fun getCompany(platformIp: PlatformIp, outfall: OutfallRegisterParamDTO): HttpResult<Company>  {
        // Default code-0 result, returned when the empty-body path finds nothing or when an
        // exception is caught.
        var httpResult: HttpResult<Company> = HttpResult(0, "获取企业信息失败，请稍后再试，或者联系青禾软件工作室进行配置！", null)
        try {
            // 企业信息
            val url = platformIp.url + "/amOnline/app/psbaseinfo/psBaseAction!getPsBaseInfoWithID.page"
            val headers = mutableMapOf(
                "Cookie" to (PlatformCookieUtils.getCookieByPlatform(platformIp.platform)?: ""),
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                "Referer" to platformIp.url +"/amOnline/zdjk-company//",
                "Accept" to "application/json, text/javascript, */*; q=0.01"
            )
            // The outfall's platformComId identifies the source whose base info is requested.
            val queryParams = mapOf(
                "id" to outfall.outfallPlatform.platformComId
            )
            // 发送GET请求
            val requestOutFall = OKHttpUtils.buildGetRequest(url, headers, queryParams)
            val response = requestOutFall.execute()
            // 请求失败时返回带随机名称的企业
            if (!response.isSuccessful) {
                // Code 401 goes with a Company whose fields are all empty except the name, made of
                // the fixed prefix plus randomInRange and randomInRange1.
                val company = Company(
                    "",
                    "青禾" + randomInRange + randomInRange1,
                    "",
                    "",
                    "", "", "", "", "", ""
                )
                return HttpResult(401, null, company)
            }
            val body = response.body()
            //获取响应内容
            var bodyStr = body?.string() ?: ""
            //判断响应体为空
            if (bodyStr.isEmpty()) {
                // 改用列表路由接口重新获取
                val url = platformIp.url + "/amOnline/app/baseroute/requestRoute!list.page"
                // An empty body from the first route triggers the same query through the list
                // route, with method psbase/psinfo/getPsBaseInfoWithID.
                val headers = mutableMapOf(
                    "Cookie" to (PlatformCookieUtils.getCookieByPlatform(platformIp.platform)?: ""),
                    "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                    "Referer" to platformIp.url + "/amOnline/zdjk-company//",
                    "Accept" to "application/json, text/plain, */*"
                )
                val queryParams = mapOf(
                    "id" to outfall.outfallPlatform.platformComId,
                    "_t" to System.currentTimeMillis(),
                    "method" to "psbase/psinfo/getPsBaseInfoWithID"
                )
                val requestOutFall = OKHttpUtils.buildGetRequest(url, headers, queryParams)
                val response = requestOutFall.execute()
                // If this second request fails, bodyStr stays empty and the JSON parsing below
                // throws, which ends in the catch and the default result.
                if (response.isSuccessful) {
                    val body = response.body()
                    bodyStr = body?.string() ?: ""
                    if (bodyStr.isEmpty()) {
                        println("返回结果为空")
                        return httpResult
                    }
                }
                // 返回 code=503 时改从列表接口获取企业信息
                if (isCode503(bodyStr)) {
                    // If the list lookup finds nothing, parsing continues with the 503 body
                    // itself.
                    val fallbackCompany = getCompanyFromList(platformIp, outfall.outfallPlatform.platformComId)
                    if (fallbackCompany != null) {
                        return HttpResult(200, null, fallbackCompany)
                    }
                }
             // Every dot in the body is replaced, in values as well as keys, but the JSONObject
             // reads below use the unmodified body.
             val  company: Gf42Company1? = Gson().fromJson(bodyStr.replace(".","_"), Gf42Company1::class.java)
                // getString throws when data or any of these keys is missing, which ends in the
                // catch and the default code-0 result.
                val jsonObject = JSONObject(bodyStr)
                val id = jsonObject.getJSONObject("data").getString("id")
                val baseEntityPsName = jsonObject.getJSONObject("data").getString("baseEntityPsName")
                val baseEntityAddress = jsonObject.getJSONObject("data").getString("baseEntityAddress")
                val extendEntityOnSiteInspectionPsName = jsonObject.getJSONObject("data").getString("extendEntityOnSiteInspectionPsName")
                val contactEntityEnvironmentPrincipal = jsonObject.getJSONObject("data").getString("contactEntityEnvironmentPrincipal")
                val contactEntityMobilePhone = jsonObject.getJSONObject("data").getString("contactEntityMobilePhone")
                // A null Gson result leads to code 401 with the placeholder company, even when the
                // fields above were read.
                if (company == null) {
                    println("获取企业信息失败！")
                    val company = Company(
                        "",
                        "青禾" + randomInRange + randomInRange1,
                        "",
                        "",
                        "", "", "", "", "", ""
                    )
                    return HttpResult(401, null, company)
                } else {
                    // Arguments in order: empty, name, district id, address, on-site inspection
                    // name, environment principal, mobile phone, empty, GF42_V1 platform type,
                    // platform company id.
                    val company = Company(
                        "",
                        baseEntityPsName?:"",
                        platformIp.districtId?:"",
                        baseEntityAddress?:"",
                        extendEntityOnSiteInspectionPsName?:"",
                        contactEntityEnvironmentPrincipal?:"",
                        contactEntityMobilePhone?:"",
                        "",
                        PlatformTypeEnum.GF42_V1.value?:"",
                        id?:""
                    )
                    return HttpResult(200, null, company)
                }
            } else {
                // 返回 code=503 时改从列表接口获取企业信息
                if (isCode503(bodyStr)) {
                    // Same 503 switch as on the empty-body path.
                    val fallbackCompany = getCompanyFromList(platformIp, outfall.outfallPlatform.platformComId)
                    if (fallbackCompany != null) {
                        return HttpResult(200, null, fallbackCompany)
                    }
                }
                // 解析为 Gf42Company（字段名中的 . 替换为 _）
                val company:Gf42Company? = Gson().fromJson(bodyStr.replace(".","_"), Gf42Company::class.java)
                //判断company对象非空后创建Company实体
                if(company!= null){
                    // Maps the flattened keys, e.g. psBaseInfoEntity.baseEntity.ps_name read as
                    // psBaseInfoEntity_baseEntity_ps_name, with the platform's district id and the
                    // GF42_V1 type filled in.
                    val company1 = Company(
                        "",
                        company.psBaseInfoEntity_baseEntity_ps_name?:"",
                        platformIp.districtId?:"",
                        company.psBaseInfoEntity_baseEntity_address?:"",
                        company.psBaseInfoEntity_baseEntity_corporation_name?:"",
                        company.psBaseInfoEntity_contactEntity_environment_principal?:"",
                        company.psBaseInfoEntity_contactEntity_mobile_phone?:"",
                        "",
                        PlatformTypeEnum.GF42_V1.value?:"",
                        company.id?:""
                    )
                    // The code is 200 at this point, so the else branch below returns this result.
                    httpResult = HttpResult(200, null, company1)
                    //如果 httpResult.code =0 说明企业信息获取失败
                    if(httpResult.code == 0 ){

                    val  company: Gf42Company1? = Gson().fromJson(bodyStr.replace(".","_"), Gf42Company1::class.java)
                        val jsonObject = JSONObject(bodyStr)
                        val id = jsonObject.getJSONObject("data").getString("id")
                        val baseEntityPsName = jsonObject.getJSONObject("data").getString("baseEntityPsName")
                        val baseEntityAddress = jsonObject.getJSONObject("data").getString("baseEntityAddress")
                        val baseEntityCorporationName = jsonObject.getJSONObject("data").getString("baseEntityCorporationName")
                        val contactEntityEnvironmentPrincipal = jsonObject.getJSONObject("data").getString("contactEntityEnvironmentPrincipal")
                        val contactEntityMobilePhone = jsonObject.getJSONObject("data").getString("contactEntityMobilePhone")
                        if (company == null) {
                            println("获取企业信息失败！")
                            val company = Company(
                                "",
                                "青禾" + randomInRange + randomInRange1,
                                "",
                                "",
                                "", "", "", "", "", ""
                            )
                            return HttpResult(401, null, company)
                        } else {
                            val company = Company(
                                "",
                                baseEntityPsName?:"",
                                platformIp.districtId?:"",
                                baseEntityAddress?:"",
                                baseEntityCorporationName?:"",
                                contactEntityEnvironmentPrincipal?:"",
                                contactEntityMobilePhone?:"",
                                "",
                                PlatformTypeEnum.GF42_V1.value?:"",
                                id?:""
                            )
                            return HttpResult(200, null, company)
                        }
                    }else{
                        return httpResult
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception is logged under the tag "00000", and the method falls through to the
            // default code-0 result.
            Log.e("00000", "getCompany: ")
        }
        return httpResult
    }

    /**
     * 从上级列表接口(method=common/psinfo/list)获取企业信息，用作 getPsBaseInfoWithID 503 时的兜底
     * preferId: 优先使用 data.rows 中 id 等于该值的 temp.id；若未找到则退化为 rows[0].id
     */
    private fun getCompanyFromList(platformIp: PlatformIp, preferId: String?): Company? {
        // Builds a Company from one row of the first page of the district's source list, returning
        // null on any failure instead of throwing.
        try {
            val timestamp = getCurrentTimestamp13()
            val url = platformIp.url + "/amOnline/app/baseroute/requestRoute!list.page"
            val headers = mutableMapOf(
                "Cookie" to (PlatformCookieUtils.getCookieByPlatform(platformIp.platform) ?: ""),
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                "Referer" to platformIp.url + "/amOnline/zdjk-company//",
                "Accept" to "application/json, text/plain, */*"
            )
            // Same filters as the list request in getOutfallList: district id plus five zeros,
            // page 1 with 20 rows.
            val queryParams = mapOf(
                "method" to "common/psinfo/list",
                "searchType" to "all",
                "psName" to "",
                "areaCode" to (platformIp.districtId + "00000"),
                "psType" to "0",
                "industryType" to "02,04,05,00,19,4",
                "monitorType" to "0,1,2,6,7",
                "pageSize" to "20",
                "pageNum" to "1",
                "_t" to timestamp
            )
            val response = OKHttpUtils.buildGetRequest(url, headers, queryParams).execute()
            if (!response.isSuccessful) return null
            val bodyStr = response.body()?.string() ?: ""
            // An empty body or an HTML page (expired session) means no company.
            if (bodyStr.isEmpty() || bodyStr.contains("<html")) return null
            val json = JSONObject(bodyStr)
            // The code is accepted either as the string "200" or as the number 200.
            val code = json.optString("code")
            val code2 = json.optInt("code", -1)
            if (!("200" == code || 200 == code2)) return null
            val dataObj = json.optJSONObject("data") ?: return null
            val rows = dataObj.optJSONArray("rows") ?: return null
            if (rows.length() <= 0) return null

            var chosenRow: JSONObject? = null
            // preferId selects the row with the same id; with no preferId or no match, the first
            // row is used, e.g. preferId "B" over rows A, B gives B, and "Z" gives A.
            if (!preferId.isNullOrEmpty()) {
                for (i in 0 until rows.length()) {
                    val r = rows.optJSONObject(i) ?: continue
                    if (r.optString("id") == preferId) {
                        chosenRow = r
                        break
                    }
                }
            }
            val firstRow = chosenRow ?: rows.optJSONObject(0) ?: return null
            val tempId = firstRow.optString("id")
            val tempName = firstRow.optString("name")
            // A row without a name gives null, so a company is returned only when it has a name.
            if (tempName.isNullOrEmpty()) return null

            // Only the name, district id, platform type and id are filled; the other fields stay
            // empty.
            return Company(
                "",
                tempName,
                platformIp.districtId,
                "",
                "",
                "",
                "",
                "",
                PlatformTypeEnum.GF42_V1.value ?: "",
                tempId
            )
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 判断响应体是否为 JSON，且 code == "503"
     */
    private fun isCode503(bodyStr: String): Boolean {
        // Accepts "503" as a string or as a number; a body that is not a JSON object makes
        // JSONObject throw, and the answer is then false.
        return try {
            val json = JSONObject(bodyStr)
            val code = json.optString("code")
            val code2 = json.optInt("code", -1)
            "503" == code || 503 == code2
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 获取企业id
     */
    fun getComId(platformIp: PlatformIp): String? {
        // Returns the id of the first row of a platform-wide source search, or null when the
        // session has expired, the code is not 200, there are no rows or anything throws.
        var comId: String? = null;
        try {
            val url = platformIp.url+ "/amOnline/app/baseroute/requestRoute!list.page"
            val headers = mutableMapOf(
                "Cookie" to (PlatformCookieUtils.getCookieByPlatform(platformIp.platform)?: ""),
                "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36",
                "Referer" to platformIp.url +"/amOnline/zdjk-company/?version=${System.currentTimeMillis()}/"
            )
            // Unlike getOutfallList, areaCode is empty, monitorType spans 0 to 10, and no page
            // size or number is sent.
            val queryParams = mutableMapOf(
                "method" to "common/psinfo/list",
                "searchType" to "all",
                "areaCode" to "",
                "psType" to "0",
                "industryType" to "02,04,05,00,19,4",
                "monitorType" to "0,1,2,3,4,5,6,7,8,9,10",
            )
            // 发送GET请求
            val requestRegisterDetail = OKHttpUtils.buildGetRequest(url, headers, queryParams)
            val response = requestRegisterDetail.execute()
            if (response.isSuccessful) {
                val bodyStr = response.body()?.string() ?: ""

                if (bodyStr.isEmpty()) {
                    println("返回结果为空")
                }

                if (bodyStr.contains("<html")) {
                    println("cookie失效")
                } else {
                    val type = object : TypeToken<HttpResult<PageResult<Company>>>() {}.type
                    // Rows are parsed as Company so that id can be read from them directly.
                    val obj: HttpResult<PageResult<Company>>? = Gson().fromJson(bodyStr, type)
                    if (obj != null) {
                        if(obj.code == 200){
                            // A 200 response without data throws here and ends as null through the
                            // catch.
                            val rows: MutableList<Company>? = obj.data!!.rows
                            if(!rows.isNullOrEmpty())
                            {
                                var company = rows[0];
                                if(company != null && company.id != null)
                                    comId = company.id;
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 未知错误
        }
        return comId
    }

    /**
     * 获取13位时间戳
     */
    fun getCurrentTimestamp13(): String {
        // Returns System.currentTimeMillis() as a decimal string.
        val milliseconds = System.currentTimeMillis()
        // Current millisecond values already have 13 digits, so padding only changes shorter
        // values by appending zeros on the right, e.g. "999999999999" becomes "9999999999990".
        val timestampStr = milliseconds.toString()
        // 补足13位（不足时补0）
        return timestampStr.padEnd(13, '0')
    }



}
