/*
 * Holds the helpers shared by the four 6.0 platform variants listed in sxPlatforms. isTimeout
 * probes every variant that has both a platform address and a stored cookie by fetching its
 * history page; a reply mentioning Login makes it store the cookie again with the flag set and
 * start a new login. anonGetCookie fetches the home page without logging in and stores whatever
 * cookies come back. parseData turns one history row, a map keyed by factor code, into an
 * OutfallLiveData by copying each numeric value into the field that codeFields names for its code.
 */
package com.elrovia.ep.app.network.platform.sx

import cn.hutool.core.util.NumberUtil
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.network.platform.sx.sx60.Sx60DownloadExcelService
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.entity.PlatformIp
import com.elrovia.ep.app.pojo.sx60.Sx60OutfallHistoryData
import com.elrovia.ep.app.util.CompanyUtils
import com.elrovia.ep.app.util.NumberUtils
import com.elrovia.ep.app.util.OKHttpUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.app.util.PlatformIpUtils

/**
 * 山西6.0系列平台（sx60、sx60_v1、sx60_v2、sx60_v3）的公共处理：会话超时检测、匿名 Cookie、查询因子与数据解析。
 */
object Sx60Common {
    /**
     * The order here is the order in which isTimeout probes the platforms.
     */
    private val sxPlatforms = listOf(
        PlatformTypeEnum.sx60.value, PlatformTypeEnum.sx60_v1.value,
        PlatformTypeEnum.sx60_v2.value, PlatformTypeEnum.sx60_v3.value
    )

    /** 因子编码对应的 OutfallLiveData 字段（与 PollutantUtils.getJcz 的编码表一致） */
    private val codeFields = mapOf(
        "201" to "eyhl", "203" to "dyhw", "205" to "yyht", "207" to "yc", "209" to "yqhl", "210" to "pfl",
        "211" to "ls", "214" to "jb", "216" to "ben", "220" to "zt", "221" to "lhq", "299" to "jw", "301" to "sw",
        "302" to "ph", "311" to "ad", "313" to "zl", "316" to "hxxyl", "376" to "ejb", "383" to "fjwzt",
        "466" to "zd", "494" to "ll", "525" to "wd", "526" to "yl", "527" to "sd"
    )

    /**
     * Shared by the timeout probe; the Referer is the same history page that the probe requests.
     */
    private fun sessionHeaders(platformIp: PlatformIp, cookie: String) = mapOf(
        "Cookie" to cookie,
        "Referer" to platformIp.url + "/Web6/MonitorControl/Enterprise/HistoryData.aspx",
        "User-Agent" to "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36"
    )

    /**
     * 检测各 6.0 平台的会话是否超时：会话页返回登录页（HTML 中含 Login）即视为超时，标记 Cookie 失效并重新登录。
     * @return 是否有平台超时
     */
    fun isTimeout(): Boolean {
        var timeout = false
        for (platform in sxPlatforms) {
            // A platform with no address or no stored cookie is skipped and never counts as timed
            // out.
            val platformIp = PlatformIpUtils.getPlatformIp(platform) ?: continue
            val cookie = PlatformCookieUtils.getCookieByPlatform(platform) ?: continue
            try {
                // The body is read inside use, so the response is closed on every path; a null
                // body becomes an empty string and counts as a live session.
                val body = OKHttpUtils.buildGetRequest(
                    platformIp.url + "/Web6/MonitorControl/Enterprise/HistoryData.aspx",
                    sessionHeaders(platformIp, cookie)
                ).execute().use { it.body()?.string().orEmpty() }
                // The match ignores case, so any occurrence of "login" in the page, for example a
                // link to Login.aspx, counts as a timeout.
                if (body.contains("Login", ignoreCase = true)) {
                    // timeout is set before the login call, so if platformLogin throws, the catch
                    // swallows it and the platform still counts as timed out.
                    timeout = true
                    PlatformCookieUtils.save(platform, platformIp.districtId, cookie, true)
                    PlatformLoginService.platformLogin(platform)
                }
            } catch (_: Exception) {
            }
        }
        // True when at least one platform timed out, even if its new login failed.
        return timeout
    }

    /**
     * 未登录时匿名访问平台首页，保存平台下发的会话 Cookie，供公开数据查询使用。
     */
    fun anonGetCookie(platformIp: PlatformIp?, activity: MainActivity? = null): String? {
        platformIp ?: return null
        return try {
            OKHttpUtils.buildGetRequest(platformIp.url + "/").execute().use { response ->
                val cookie = response.headers("Set-Cookie").joinToString("; ") { it.substringBefore(';') }
                // When the reply sets no cookie the result is null and nothing is saved.
                if (cookie.isBlank()) null else cookie.also {
                    PlatformCookieUtils.save(platformIp.platform, platformIp.districtId, it)
                }
            }
        } catch (_: Exception) {
            // Network or request failures also yield null, so callers cannot tell them apart from
            // a reply without cookies.
            null
        }
    }

    /** 历史数据查询的因子编码，与导出 Excel 使用的编码相同 */
    fun buildFactorCode(type: String?): String = Sx60DownloadExcelService.buildFactorCode(type ?: "")

    /** 部分企业需额外查询的多因子编码 */
    fun buildFactorMultiCode(type: String?): String =
        if (CompanyUtils.get()?.name?.contains("示例企业") == true) "383" else ""

    /**
     * 把平台的一行数据转为 OutfallLiveData；没有监测时间的行返回 null。isFormat 时按数值大小保留小数位。
     */
    fun parseData(outfall: Outfall, oldData: Sx60OutfallHistoryData, platformId: String, isFormat: Boolean = true): OutfallLiveData? {
        // dateTime may hold any type and is taken through toString; a row without it yields null.
        val time = oldData["dateTime"]?.toString() ?: return null
        val data = OutfallLiveData()
        data.id = outfall.id
        data.type = outfall.type
        data.name = outfall.name
        data.jcsj = time
        data.dataSource = platformId
        for ((code, field) in codeFields) {
            // A missing or non-numeric value is skipped, so its field keeps the default that
            // OutfallLiveData gives it.
            val raw = oldData[code]?.toString() ?: continue
            if (!NumberUtil.isNumber(raw)) continue
            // Without formatting, the raw string is stored exactly as the platform sent it.
            val value = if (isFormat) NumberUtils.avgDoubleFormat(raw.toDouble()) else raw
            // Fields are looked up by name at run time, so renaming a field of OutfallLiveData
            // without updating codeFields only fails here, when getDeclaredField throws.
            OutfallLiveData::class.java.getDeclaredField(field).apply { isAccessible = true }.set(data, value)
        }
        return data
    }
}
