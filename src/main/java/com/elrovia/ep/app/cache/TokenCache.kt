/*
 * Stores the login token and the time it was saved in the app's private SharedPreferences. On each
 * read, getToken enforces a five-day lifetime. setToken and clearTokenCache also reset
 * OutfallAboutCache, and clearing the token also clears the product list. isUserLoggedIn and
 * shouldAutoRefreshToken go through getToken, so an expired token is removed before either one
 * answers.
 */
package com.elrovia.ep.app.cache

import android.content.Context

import androidx.core.content.edit

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.util.CacheUtils

import java.util.concurrent.TimeUnit

object TokenCache {

    /**
     * 获取token（带自动过期清理：>5 天自动清空并返回 null）
     */
    fun getToken(): String? {
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        val token = sharedPreferences.getString(GlobalConsts.token, null)
        
        if (token != null) {
            val savedAt = sharedPreferences.getLong(GlobalConsts.tokenSavedAt, 0L)
            val now = System.currentTimeMillis()
            
            // A token saved without a timestamp is stamped now, so its five-day window starts at
            // this first read.
            if (savedAt == 0L) {
                // 没有保存时间时，记录当前时间
                sharedPreferences.edit {
                    putLong(GlobalConsts.tokenSavedAt, now)
                }
                return token
            }
            
            // Despite its name, this value is in milliseconds and is compared with 5 days in
            // milliseconds, which is 432,000,000.
            val ageDays = now - savedAt
            if (ageDays > TimeUnit.DAYS.toMillis(5)) {
                // >5天：清空token
                try {
                    // A failure while clearing is ignored, and null is returned anyway.
                    clearTokenCache()
                } catch (_: Exception) {
                }
                return null
            }
        }
        
        return token
    }

    /**
     * 设置token（并记录保存时间）
     */
    fun setToken(token: String?) {
        val sp = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        sp.edit {
            putString(GlobalConsts.token, token)
            // Every call restarts the clock, even when the token passed in is null.
            putLong(GlobalConsts.tokenSavedAt, System.currentTimeMillis())
        }
        // 同步重置 OutfallAboutCache
        try { OutfallAboutCache.clearAll() } catch (_: Exception) {}
    }

    /**
     * 清除token缓存
     */
    fun clearTokenCache() {
        val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        sharedPreferences.edit {
            // In SharedPreferences, putting null removes the key, so getToken then reads null.
            putString(GlobalConsts.token, null)
            putLong(GlobalConsts.tokenSavedAt, 0L)
        }
        // 同时清理商品列表缓存与 OutfallAboutCache
        CacheUtils.clearProductList(MyApplication.context)
        try { OutfallAboutCache.clearAll() } catch (_: Exception) {}
    }
    
    /**
     * 检查用户是否已登录
     */
    fun isUserLoggedIn(): Boolean {
        val token = getToken()
        return token != null
    }
    
    /**
     * 获取token年龄（天数）
     */
    fun getTokenAgeDays(): Long {
        return try {
            val sharedPreferences = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
            val savedAt = sharedPreferences.getLong(GlobalConsts.tokenSavedAt, 0L)
            // A missing timestamp counts as age 0, the same as a fresh token.
            if (savedAt == 0L) return 0L
            
            // toDays truncates, so an age of 4 days and 23 hours counts as 4.
            val ageDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - savedAt)
            ageDays
        } catch (_: Exception) {
            0L
        }
    }
    
    /**
     * 检查是否需要自动刷新token（年龄达到阈值且未满5天时触发，默认阈值4天）
     */
    fun shouldAutoRefreshToken(thresholdDays: Long = 4): Boolean {
        val token = getToken()
        if (token == null) return false
        
        val ageDays = getTokenAgeDays()
        // With the default threshold of 4, this is true only for a truncated age of 4. An age of
        // exactly 5 days is not over the limit in getToken, but it truncates to 5 and so gives
        // false.
        return ageDays >= thresholdDays && ageDays < 5
    }
}
