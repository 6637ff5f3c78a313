/*
 * Keeps per-platform, per-company cookies as one JSON list in private shared preferences and
 * refreshes expired ones through the server. getList decodes the list, and both save overloads
 * rewrite it whole. getCookieByPlatform reads the list and hands expired entries to updateCookie,
 * which marks the entry locally, calls the server and stores the returned cookie as fresh.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.PlatformTypeEnum
import com.elrovia.ep.app.network.CookieService
import com.elrovia.ep.app.pojo.dto.UpdateCookieDTO
import com.elrovia.ep.app.pojo.entity.PlatformCookie

/**
 * 平台Cookie存储工具
 */
object PlatformCookieUtils {
    val cookieService = RetrofitUtils.create(CookieService::class.java)

    /**
     * Both save overloads lock this object, so the entry-level read-modify-write cannot interleave
     * with another save; getList takes no lock.
     */
    @Synchronized
    fun save(cookieList: ArrayList<PlatformCookie>) {
        val sharedPreferences: SharedPreferences =
            MyApplication.context.getSharedPreferences(
                GlobalConsts.sharedFileName,
                Context.MODE_PRIVATE,
            )
        sharedPreferences.edit {
            putString(
                GlobalConsts.cookieList,
                Gson().toJson(cookieList),
            )
        }
    }

    /**
     * Returns null when nothing is stored, the value is blank, or decoding throws; callers treat
     * null as an empty list.
     */
    fun getList(): ArrayList<PlatformCookie>? {
        try {
            CompanyUtils.get()
            val sharedPreferences =
                MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            val json = sharedPreferences.getString(GlobalConsts.cookieList, null)
            if (!json.isNullOrBlank()) {
                val tokenType = object : TypeToken<ArrayList<PlatformCookie>>() {}.type
                return Gson().fromJson(json, tokenType)
            }
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * Updates the entry for this platform or appends a new one. The match is on platform and the
     * current company id.
     */
    @Synchronized
    fun save(platform: String, districtId: String, cookie: String?, expire: Boolean = false) {
        var cookieList = getList()
        if (cookieList == null) {
            cookieList = ArrayList()
        }
        var hasInner = false
        // Throws without a company. Entries match on platform plus company id, so one platform
        // under two companies keeps two entries; on a match the stored districtId is kept.
        val company = CompanyUtils.get()!!
        for (cookie1 in cookieList) {
            if (cookie1.platform == platform && cookie1.comId == company.id) {
                cookie1.cookie = cookie
                cookie1.comId = company.id
                cookie1.expire = expire
                hasInner = true
                break
            }
        }
        if (!hasInner) {
            cookieList.add(PlatformCookie(districtId, company.id, platform, cookie, expire, null))
        }
        save(cookieList)
    }

    /**
     * An expired entry is never returned as stored; the refreshed cookie from updateCookie is
     * returned instead, or null when the refresh fails.
     */
    fun getCookieByPlatform(platform: String): String? {
        val cookieList = getList() ?: return null
        val company = CompanyUtils.get()
        try {
            for (cookie1 in cookieList) {
                if (cookie1.platform == platform && cookie1.comId == company!!.id) {
                    return if (cookie1.expire) {
                        updateCookie(platform, cookie1.districtId, cookie1.cookie ?: "", "1")
                    } else {
                        cookie1.cookie
                    }
                }
            }
            // Example: asking for GF50 with only a GF42_V1 entry returns its cookie, but if that
            // entry is expired it is refreshed under the GF50 name, appending a GF50 entry with
            // the GF42_V1 district id.
            if (platform == PlatformTypeEnum.GF50.value) {
                // GF50 未找到时，回退使用 GF42_V1 的记录
                for (cookie1 in cookieList) {
                    if (cookie1.platform == PlatformTypeEnum.GF42_V1.value && cookie1.comId == company!!.id) {
                        return if (cookie1.expire) {
                            updateCookie(platform, cookie1.districtId, cookie1.cookie ?: "", "1")
                        } else {
                            cookie1.cookie
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * Blocks on the network, so call it off the main thread; only "1" counts as expired.
     */
    fun updateCookie(
        platform: String,
        districtId: String,
        cookie: String,
        expire: String,
    ): String? {
        // Stored first, so a failed request leaves the entry with the passed expiry state.
        save(platform, districtId, cookie, expire == "1")
        val company = CompanyUtils.get()!!
        val updateCookieDTO =
            UpdateCookieDTO(cookie = cookie, districtId = districtId, comId = company.id, expire = expire, platform = platform)
        try {
            val execute = cookieService.updateCookie(updateCookieDTO).execute()
            if (execute.isSuccessful) {
                val resultModel = execute.body()
                val newCookie = resultModel?.data
                save(platform, districtId, newCookie, false)
                return newCookie
            }
        } catch (_: Exception) {
        }
        return null
    }
}
