/*
 * Fetches discharge-outlet and company data from the GF web platform using the session cookie
 * stored for that platform, and maps the JSON replies into registration DTOs. getOutfallList first
 * resolves the company id through getComId, then lists the outlets and calls getOutfallFactorList
 * once per outlet to get its pollutant standards. getCompany takes one outlet DTO built that way
 * and reads company details by its platformComId. Every request is a blocking GET built by
 * OKHttpUtils with the same cookie and User-Agent headers, and most calls treat a reply containing
 * "<html" as an expired session. Failures are swallowed and surface as a code-0 HttpResult, null,
 * or an empty list.
 */
package com.elrovia.ep.app.network.platform.gf.gf

import com.elrovia.ep.app.constant.GlobalConsts
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.pojo.dto.OutfallFactorRegisterParamDTO
import com.elrovia.ep.app.pojo.dto.OutfallPlatformRegisterParamDTO
import com.elrovia.ep.app.pojo.dto.OutfallRegisterParamDTO
import com.elrovia.ep.app.pojo.entity.Company
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.gf.GfCompanyInfo
import com.elrovia.ep.app.pojo.gf.GfFactorResponse
import com.elrovia.ep.app.pojo.gf42.Gf42Company
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils

import java.util.Date

import kotlin.random.Random

import org.json.JSONObject

/**
 * GF平台接口调用服务
 */
object GfRegisterService {

    /**
     * 获取排污口列表
     */
    fun getOutfallList(platformIp: PlatformIp): HttpResult<ArrayList<OutfallRegisterParamDTO>> {

        // Shared failure message for every path that does not build a successful result.
        val failMsg = "获取排放口信息失败，请稍后再试，或者联系示例服务商进行配置！"

        // Code 0 marks failure and 200 marks success; this result is returned whenever the reply
        // is non-2xx, empty, HTML, has no outlets, or an exception is thrown.
        val failRes = HttpResult<ArrayList<OutfallRegisterParamDTO>>(
            code = 0,
            message = failMsg,
            data = null
        )

        try {

            // The outlet list is keyed by the platform company id, so this lookup must succeed
            // first; null covers an empty reply, an expired cookie, or any exception inside
            // getComId.
            val platformComId = getComId(platformIp)

            if (platformComId == null) {
                failRes.message = "获取企业id失败！"
                return failRes
            }

            // A fresh 64-character A–Z/0–9 string is appended to the fixed Referer prefix on each
            // call.
            val encryptedString = generateRandomString(64)

            val headers = HashMap<String, String>().apply {
                // When no cookie is stored for GF the header is still sent, with an empty value.
                put(
                    "Cookie", PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.GF.value) ?: ""
                )
                put(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
                )
                put(
                    "Referer",
                    "${GlobalConsts.gfUrl}amOnline/app/psinfo/psInfo!view.page?t__=eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9.eyJpc3MiOiJqb2ludHNreSIsImlhdCI6MTcxMTkzMzg2NzAzMCwiZXhwIjoxNzExOTM3NDY3MDMwLCJ1c2VySWQiOiIxOEY3MEMwNi1DMTY2LTQ2QjktODVCRi0xMUZFQzYzMTY2RTEiLCJ1c2VyTmFtZSI6IjE1MjQ0MzE5MjI1In0=.$encryptedString"
                )
            }

            val params = HashMap<String, Any?>().apply {
                put("psid", platformComId)
                // The current epoch milliseconds go into "_", so each request URL differs.
                put("_", Date().time)
            }

            val url = "${GlobalConsts.gfUrl}amOnline/app/psinfo/psInfo!listPsInfo.page"

            val response =
                OKHttpUtils.buildGetRequest(url = url, headers = headers, param = params)
                    .execute()

            // A non-2xx status falls through to failRes without any log output.
            if (response.isSuccessful) {
                val outfallInfoStr = response.body()?.string() ?: ""
                // The platform answers with an HTML page instead of JSON when the session is no
                // longer valid, so such a body is treated like an empty one.
                if (!outfallInfoStr.isEmpty() && !outfallInfoStr.contains("<html")) {


                    val type = object : TypeToken<GfCompanyInfo>() {}.type
                    val gfCompanyInfo = Gson().fromJson<GfCompanyInfo>(outfallInfoStr, type)

                    // A company with a null or empty outList yields failRes, not a successful
                    // empty list.
                    if (gfCompanyInfo != null && !gfCompanyInfo.outList.isNullOrEmpty()) {

                        val list = ArrayList<OutfallRegisterParamDTO>()

                        gfCompanyInfo.outList.orEmpty().forEach { outfall ->

                            val mpEntity = outfall.mpList?.firstOrNull()
                            val companyId = gfCompanyInfo.id
                            val pollutantType = outfall.type

                            // The factor query needs the monitoring point, company id and
                            // pollutant type; if any is null the outlet is still added, with an
                            // empty factor list, and a null point id is sent as "".
                            val outfallFactorList =
                                if (mpEntity != null && companyId != null && pollutantType != null) {
                                    getOutfallFactorList(
                                        platformIp = platformIp,
                                        psId = companyId,
                                        mpId = mpEntity.id ?: "",
                                        pollutantType = pollutantType
                                    )
                                } else {
                                    ArrayList()
                                }
                            // Every outlet is registered as FQ; outfall.type is only used as the
                            // pollutantType of the factor query.
                            list.add(
                                OutfallRegisterParamDTO(
                                    name = outfall.title ?: "",
                                    type = OutfallTypeEnum.FQ.value,
                                    outfallPlatform = OutfallPlatformRegisterParamDTO(
                                        platformComId = gfCompanyInfo.id ?: "",
                                        platformOutfallId = mpEntity?.id ?: ""
                                    ),
                                    outfallFactorList = outfallFactorList

                                )
                            )
                        }
                        val res = HttpResult<ArrayList<OutfallRegisterParamDTO>>(
                            code = 200,
                            message = null,
                            data = list
                        )
                        // Prints the whole result to standard output before returning it.
                        println(res.toString())
                        return res
                    }
                } else {
                    println("获取排放口列表失败：返回为空或Cookie失效")
                }
            }
        } catch (e: Exception) {
            // 错误处理
            Log.e("GetOutfallListError", "Failed to get outfall list", e)
        }
        return failRes
    }

    /**
     * 获取污染物标准值列表
     */
    fun getOutfallFactorList(
        platformIp: PlatformIp,
        psId: String,
        mpId: String,
        pollutantType: Int
    ): ArrayList<OutfallFactorRegisterParamDTO> {
        // Returned empty on any failure, so callers cannot tell a failed request from an outlet
        // with no configured factors.
        val factorList = ArrayList<OutfallFactorRegisterParamDTO>()
        try {
            val headers = HashMap<String, String>().apply {
                put(
                    "Cookie", PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.GF.value) ?: ""
                )
                put(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
                )
            }

            val params = HashMap<String, Any?>().apply {
                put("ps_id", psId)
                put("mp_id", mpId)
                put("pollutantType", pollutantType)
            }

            val url = "${GlobalConsts.gfUrl}amOnline/app/mitems/mitemsAction!list.page"

            val response =
                OKHttpUtils.buildGetRequest(url = url, headers = headers, param = params)
                    .execute()

            if (response.isSuccessful) {
                val factorsStr = response.body()?.string() ?: ""
                // The body is never null here, so this check works like isEmpty.
                if (!factorsStr.isNullOrEmpty()
                    && !factorsStr.contains("<html")
                ) {

                    val type = object : TypeToken<GfFactorResponse>() {}.type
                    val gfFactorResponse = Gson().fromJson<GfFactorResponse>(factorsStr, type)

                    // Each row becomes one DTO holding the pollutant name and its standard value,
                    // with nulls replaced by "".
                    gfFactorResponse?.rows?.forEachIndexed { index, detail ->
                        factorList.add(
                            OutfallFactorRegisterParamDTO(
                                detail.pollutantName ?: "",
                                detail.outlutStandard ?: ""
                            )
                        )
                    }
                } else {
                    println("获取污染物标准值失败：返回为空或Cookie失效")
                }
            }
        } catch (e: Exception) {
            // 错误处理
            Log.e("GetFactorListError", "获取污染物标准值列表时发生异常", e)
        }
        return factorList
    }

    /**
     * 获取企业详细信息
     */
    fun getCompany(platformIp: PlatformIp, outfall: OutfallRegisterParamDTO): HttpResult<Company> {

        val failMsg = "获取企业信息失败，请稍后再试，或者联系示例服务商进行配置！"
        // Returned for non-2xx replies, empty bodies and any exception, which is caught silently
        // below.
        val failRes = HttpResult<Company>(
            code = 0,
            message = failMsg,
            data = null
        )

        try {

            // Same random Referer suffix scheme as in getOutfallList.
            val encryptedString = generateRandomString(64)

            val headers = HashMap<String, String>().apply {
                put(
                    "Cookie", PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.GF.value) ?: ""
                )
                put(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
                )
                put(
                    "Referer",
                    "${GlobalConsts.gfUrl}amOnline/app/psinfo/psInfo!view.page?t__=eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9.eyJpc3MiOiJqb2ludHNreSIsImlhdCI6MTcxMTkzMzg2NzAzMCwiZXhwIjoxNzExOTM3NDY3MDMwLCJ1c2VySWQiOiIxOEY3MEMwNi1DMTY2LTQ2QjktODVCRi0xMUZFQzYzMTY2RTEiLCJ1c2VyTmFtZSI6IjE1MjQ0MzE5MjI1In0=.$encryptedString"
                )
                // Asks the platform for a JSON reply.
                put("Accept", "application/json, text/javascript, */*; q=0.01")
            }

            val params = HashMap<String, Any?>().apply {
                // The company id comes from an outlet DTO built by getOutfallList, so this call
                // depends on that earlier lookup having filled platformComId.
                put("id", outfall.outfallPlatform.platformComId)
            }

            val url =
                "${GlobalConsts.gfUrl}amOnline/app/psbaseinfo/psBaseAction!getPsBaseInfoWithID.page"

            val response =
                OKHttpUtils.buildGetRequest(url = url, headers = headers, param = params)
                    .execute()

            if (response.isSuccessful) {
                val baseInfoStr = response.body()?.string() ?: ""
                // There is no "<html" check here; an HTML body makes the JSONObject constructor
                // throw, and the catch returns failRes.
                if (baseInfoStr.isNotEmpty()) {

                    // Dotted keys are flattened before Gson mapping, e.g.
                    // "psBaseInfoEntity.baseEntity.ps_name" becomes
                    // "psBaseInfoEntity_baseEntity_ps_name"; the replacement applies to every "."
                    // in the text.
                    val baseInfo = Gson().fromJson<Gf42Company>(
                        baseInfoStr.replace(".","_"), // 替换.去除Gson序列化特殊字符
                        Gf42Company::class.java
                    )

                    // The reply uses flat keys whose names contain literal dots, so each field is
                    // read by its full dotted key; optString gives "" for an absent key instead of
                    // throwing.
                    val companyJson = JSONObject(baseInfoStr)

                    val licenseNo =
                        companyJson.optString("psBaseInfoEntity.mgrEntity.id","")
                    val companyId =
                        companyJson.optString("psBaseInfoEntity.baseEntity.id" , "")
                    val areaCode =
                        companyJson.optString(
                            "psBaseInfoEntity.baseEntity.area_code",
                            ""
                        )
                    val fullName =
                        companyJson.optString(
                            "psBaseInfoEntity.baseEntity.ps_name",
                            ""
                        )
                    val address =
                        companyJson.optString(
                            "psBaseInfoEntity.baseEntity.address",
                            ""
                        )
                    val environmentContact = companyJson.optString(
                        "psBaseInfoEntity.contactEntity.link_man",
                        ""
                    )
                    val environmentPrincipal = companyJson.optString(
                        "psBaseInfoEntity.contactEntity.environment_principal",
                        ""
                    )
                    val environmentMobile = companyJson.optString(
                        "psBaseInfoEntity.contactEntity.mobile_phone",
                        ""
                    )

                    // Region prefix: a companyId of "4403AB12" gives "4403"; an empty companyId
                    // falls back to the area code, so "440305" also gives "4403".
                    val areaCodeShort = companyId.take(4).takeIf { it.isNotEmpty() } ?: areaCode.take(4)

                    // The first and eighth arguments are left empty, the platform type is fixed to
                    // GF, and licenseNo is taken from the mgrEntity id.
                    val company = Company(
                        "",
                        fullName,
                        areaCodeShort,
                        address,
                        environmentContact,
                        environmentPrincipal,
                        environmentMobile,
                        "",
                        PlatformTypeEnum.GF.value,
                        licenseNo
                    )
                    return HttpResult<Company>(
                        code = 200,
                        message = null,
                        data = company
                    )
                }
            }
        } catch (e: Exception) {
        }
        return failRes
    }

    /**
     * Queries the route endpoint with method "common/qyuser" and returns data.psId; null on a
     * non-2xx status, an empty body, an HTML reply, or any exception.
     */
    fun getComId(platformIp: PlatformIp): String? {
        try {
            val encryptedString = generateRandomString(64)

            val headers = HashMap<String, String>().apply {
                put(
                    "Cookie", PlatformCookieUtils.getCookieByPlatform(PlatformTypeEnum.GF.value) ?: ""
                )
                put(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
                )
                put(
                    "Referer",
                    "${GlobalConsts.gfUrl}amOnline/app/psinfo/psInfo!view.page?t__=eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9.eyJpc3MiOiJqb2ludHNreSIsImlhdCI6MTcxMTkzMzg2NzAzMCwiZXhwIjoxNzExOTM3NDY3MDMwLCJ1c2VySWQiOiIxOEY3MEMwNi1DMTY2LTQ2QjktODVCRi0xMUZFQzYzMTY2RTEiLCJ1c2VyTmFtZSI6IjE1MjQ0MzE5MjI1In0=.$encryptedString"
                )
            }

            val time = Date().time
            val params = HashMap<String, Any?>().apply {
                put("method", "common/qyuser")
                // The current epoch milliseconds go into "_t", so each request URL differs.
                put("_t", time)
            }

            val url =
                "${GlobalConsts.gfUrl}amOnline/app/baseroute/requestRoute!list.page"

            val response =
                OKHttpUtils.buildGetRequest(url = url, headers = headers, param = params)
                    .execute()

            if (response.isSuccessful) {
                val qyIdResult = response.body()?.string() ?: ""

                if (qyIdResult.isEmpty()) {
                    println("返回结果为空")
                    return null
                }

                if (qyIdResult.contains("<html")) {
                    println("cookie失效")
                    return null
                }

                // getJSONObject and getString throw JSONException when "data" or "psId" is
                // missing; the catch below turns that into null.
                return JSONObject(qyIdResult).getJSONObject("data").getString("psId")

            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Builds a string of the given length, drawing each character uniformly from the 36-character
     * pool A–Z and 0–9 with kotlin.random.Random; a length of 0 or less gives "" because the range
     * 1..length is then empty.
     */
    fun generateRandomString(length: Int): String {
        val charPool: List<Char> = ('A'..'Z') + ('0'..'9')
        val result = StringBuilder(length)
        for (i in 1..length) {
            // Generate a random number between 0 and the size of the pool
            val index = Random.nextInt(0, charPool.size)
            result.append(charPool[index])
        }
        return result.toString()
    }
}
