/*
 * Keeps the app configuration in shared preferences, fetches system config entries from the
 * server, and ends the session on logout. save and get write and read one Gson-serialized
 * AppConfig under a single key, and get falls back to a built-in default when nothing is stored.
 * The version overload of save merges a new version code and label into whatever get returns. For
 * the version category, getSysConfigByCategory tries ApiDataCache first, then guards a blocking
 * network call with the isVersionChecking flag, and requestSysConfig writes valid results back to
 * that cache or removes the entry. logout clears the token, caches and preferences, stops the
 * background service and returns to the login screen.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.Gson
import com.elrovia.ep.app.LoginActivity
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.SysConfigCategoryEnum
import com.elrovia.ep.app.network.AuthService
import com.elrovia.ep.app.network.SysConfigService
import com.elrovia.ep.app.network.platform.OutfallHourFromServer
import com.elrovia.ep.app.network.platform.OutfallNewestFromServer
import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.pojo.entity.AppConfigCategory
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.service.MyService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AppConfigUtils {

    private const val TAG = "AppConfigUtils"
    
    /**
     * Created when the object is first used and shared by every request this object sends.
     */
    val sysConfigService: SysConfigService = RetrofitUtils.create(SysConfigService::class.java)

    // 标记版本检查请求是否正在进行，防止重复请求
    private var isVersionChecking = false

    /**
     * 检查版本配置的有效性
     * @param versionConfig 版本配置
     * @return 如果版本配置有效则返回true，否则返回false
     */
    private fun isValidVersionConfig(versionConfig: AppConfigCategory?): Boolean {
        // Rejects null, a value that is not a positive whole number, and a label equal to the text
        // "null" in any letter case; for example value "12" with label "1.2" passes, while value
        // "abc" becomes 0 and fails.
        if (versionConfig == null) return false
        // A non-numeric value becomes 0 instead of throwing, so the positive check below rejects
        // it.
        val value = try {
            versionConfig.value.toLong()
        } catch (e: Exception) {
            0L
        }
        if (value <= 0L) return false
        if (versionConfig.label.equals("null", ignoreCase = true)) return false
        return true
    }

    /**
     * Replaces the whole stored config with the JSON form of appConfig; apply updates the
     * in-memory preferences at once and writes to disk later, so get sees the new value straight
     * away.
     */
    fun save(appConfig: AppConfig) {
        val sharedPreferences = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName,
                Context.MODE_PRIVATE)
        sharedPreferences.edit()
                .putString(GlobalConsts.appConfig, Gson().toJson(appConfig))
                .apply()
    }

    /**
     * Updates only the version fields: value parsed as the version code (0 if not numeric) and
     * label as the version name, copying the other fields from the current config and turning null
     * strings into empty ones.
     */
    fun save(versionConfig: AppConfigCategory) {
        val value = try {
            versionConfig.value.toLong()
        } catch (e: Exception) {
            0L
        }
        val label = versionConfig.label ?: ""
        // Reads through get, so when nothing is stored yet the built-in defaults are copied and
        // then persisted by the save below.
        val oldAppConfig = get()
        // Arguments are positional, so their order must match the AppConfig constructor: id,
        // version code, version name, then the URLs and probation.
        val appConfig = AppConfig(
            oldAppConfig.id ?: "", value, label, oldAppConfig.loginUrl ?: "",
            oldAppConfig.downloadUrl ?: "", oldAppConfig.probation, oldAppConfig.produceVideoUrl ?: "",
            oldAppConfig.publicVideoUrl ?: "", oldAppConfig.officialWebsite ?: "", oldAppConfig.shareUrl ?: ""
        )
        save(appConfig)
    }

    /**
     * Returns the stored config when one exists, otherwise a default built from the installed
     * app's version and GlobalConsts values; the default is returned but never saved here.
     */
    fun get(): AppConfig {
        val defaultConfig = AppConfig(
            id = "3dc9f7b96d004d6e9102b55d53a3828b",
            versionCode = VersionUtils.getVersionCode(),
            versionName = VersionUtils.getVersionName(),
            loginUrl = GlobalConsts.loginUrl,
            downloadUrl = GlobalConsts.downloadUrl,
            probation = GlobalConsts.probation,
            produceVideoUrl = "",
            publicVideoUrl = "",
            officialWebsite = "http://www.vendor.example/",
            shareUrl = "http://www.vendor.example/hb/hbapp/index6.htm"
        )

        val sharedPreferences = MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName,
                Context.MODE_PRIVATE)
        // A stored config is returned as parsed, without filling its gaps from the default, so
        // fields missing from the JSON come back however Gson leaves them.
        val configJson = sharedPreferences.getString(GlobalConsts.appConfig, null)

        // 如果没有保存的配置，返回默认配置
        if (configJson.isNullOrBlank()) {
            return defaultConfig
        }

        // 直接使用保存的配置数据
        return Gson().fromJson(configJson, AppConfig::class.java)
    }

    /**
     * Returns the server's entry for a category, or null when a version check is already running
     * or the request fails. Only the version category uses the cache and the in-progress flag;
     * other categories go straight to requestSysConfig.
     */
    fun getSysConfigByCategory(sysConfigCategory: SysConfigCategoryEnum): HttpResult<AppConfigCategory>? {
        // 如果是版本检查类型，防止重复请求
        if (sysConfigCategory == SysConfigCategoryEnum.version && isVersionChecking) {
            Log.d(TAG, "版本检查正在进行中，忽略重复请求")
            // Null here means skipped, which callers receive the same way as a failed request.
            return null
        }

        // 如果是版本检查类型，优先尝试使用缓存
        if (sysConfigCategory == SysConfigCategoryEnum.version) {
            // Same key that requestSysConfig writes and removes, so the two must stay equal.
            val versionCacheKey = "app_version_info"
            val apiDataCache = ApiDataCache.getInstance()
            val cachedVersionConfig = try {
                apiDataCache.getSimple(versionCacheKey, AppConfigCategory::class.java)
            } catch (e: Exception) {
                Log.w(TAG, "获取缓存版本信息失败", e)
                null
            }

            // 如果缓存有效，使用缓存
            if (isValidVersionConfig(cachedVersionConfig)) {
                // Wraps the cached entry with 200 as its first argument so callers get the same
                // shape as a network result; the !! holds because isValidVersionConfig returns
                // true only for non-null input.
                val cachedResult = HttpResult<AppConfigCategory>(200, null, cachedVersionConfig!!)
                Log.d(TAG, "使用缓存的版本信息: ${cachedVersionConfig.value}")
                return cachedResult
            } else if (cachedVersionConfig != null) {
                // The invalid entry is only logged here; requestSysConfig overwrites it with a
                // valid result or removes it when the server's entry is also invalid.
                Log.w(TAG, "缓存的版本信息无效（value=${cachedVersionConfig.value}, label=${cachedVersionConfig.label}），将请求网络")
            }
        }

        // 如果是版本检查类型，标记为正在检查
        if (sysConfigCategory == SysConfigCategoryEnum.version) {
            // Set only after a cache miss, so a cache hit never holds up a later request.
            isVersionChecking = true
            Log.d(TAG, "开始版本检查请求")
        }

        // finally clears the flag even if requestSysConfig throws, otherwise every later version
        // check would be skipped as already running.
        try {
            return requestSysConfig(sysConfigCategory)
        } finally {
            // 如果是版本检查类型，清除标记
            if (sysConfigCategory == SysConfigCategoryEnum.version) {
                isVersionChecking = false
                Log.d(TAG, "版本检查请求完成")
            }
        }
    }

    /**
     * Uses execute, which blocks the calling thread until the response arrives; a non-2xx response
     * or any exception gives null.
     */
    private fun requestSysConfig(sysConfigCategory: SysConfigCategoryEnum): HttpResult<AppConfigCategory>? {
        // 静默处理解析错误，不弹出任何提示框
        return try {
            val version = sysConfigService.getSysConfig(sysConfigCategory.value).execute()
            if (!version.isSuccessful) {
                // 请求失败时静默返回null，不显示任何提示
                return null
            }
            // 请求成功时正常处理返回值
            val result = version.body()

            // 如果是版本检查，缓存结果
            if (sysConfigCategory == SysConfigCategoryEnum.version && result != null) {
                // The cast allows null data, and isValidVersionConfig then chooses between caching
                // it and clearing the old entry.
                val versionConfig = result.data as AppConfigCategory?
                val apiDataCache = ApiDataCache.getInstance()
                val versionCacheKey = "app_version_info"

                if (isValidVersionConfig(versionConfig)) {
                    // 只有在版本信息有效时才缓存
                    try {
                        apiDataCache.putSimple(versionCacheKey, versionConfig!!, 3L)
                        Log.d(TAG, "缓存版本信息成功: ${versionConfig!!.value}")
                    } catch (e: Exception) {
                        Log.w(TAG, "缓存版本信息失败", e)
                    }
                } else {
                    // 版本信息无效，清理旧缓存并记录日志
                    try {
                        // With the key gone, the next version check goes to the network instead of
                        // serving an older value.
                        apiDataCache.remove(versionCacheKey)
                        Log.w(TAG, "服务端返回的版本信息无效，已清理旧缓存")
                    } catch (e: Exception) {
                        // 忽略清理错误
                    }
                }
            }

            // The body is returned even when its data was invalid, so callers still see what the
            // server sent.
            result
        } catch (e: Exception) {
            // 静默处理所有异常，不弹出任何提示框
            // 返回null
            null
        }
    }

    /**
     * 退出登录
     * @param isCallService true：表示调用服务器接口进行退出登录。
     *
     * @param clearPassword true：清除密码（仅在 isCallService 为 true 时生效）
     */
    fun logout(isCallService: Boolean = true, clearPassword: Boolean = true) {
        // 尝试调用网络请求通知服务器退出（即使失败也不影响本地清理）
        var token: String? = null
        // The token is read before any local cleanup, since the server call below needs it.
        try {
            token = TokenCache.getToken()
        } catch (_: Exception) {
            // 忽略异常
        }
        // The server call is asynchronous and nothing below waits for it; with a blank token no
        // call is made at all.
        if (isCallService) {
            if (!token.isNullOrBlank()) {
                val anonCreate = RetrofitUtils.anonCreate(AuthService::class.java)
                val logout = anonCreate.logout(token)
                logout.enqueue(object : Callback<HttpResult<String>> {
                    override fun onResponse(
                        call: Call<HttpResult<String>>,
                        response: Response<HttpResult<String>>
                    ) {
                        // 清理TokenCache
                        TokenCache.clearTokenCache()
                    }

                    override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                        // 网络请求失败，但仍然清理本地数据
                    }
                })
            }
        }

        // 清理本地数据
        try {
            // Cleared here whatever the server call does, and again in onResponse if a response
            // arrives later.
            TokenCache.clearTokenCache()
            AnonymousLoginCacheUtils.clearCache()
        } catch (_: Exception) {
            // 忽略异常
        }

        // 清理SharedPreferences中的数据
        val isClearPassword = isCallService && clearPassword

        // The password is kept when isCallService is false even if clearPassword is true, as the
        // parameter note says.
        val sharedPreferences =
            MyApplication.getContext().getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE)
        sharedPreferences.edit().apply {
            remove(GlobalConsts.platformCookie)
            if (isClearPassword) remove(GlobalConsts.password) // 清除密码
            remove(GlobalConsts.companyUser)
            apply()
        }
        
        // 清理所有平台缓存
        OutfallNewestFromServer.clearAllRequestCache()
        OutfallHourFromServer.clearAllRequestCache()
        OutfallRealTimeDataCacheUtils.clear()
        
        // 关闭后台服务
        try {
            MyApplication.getContext().stopService(
                Intent(
                    MyApplication.getContext(),
                    MyService::class.java
                )
            )
        } catch (_: Exception) {
            // 忽略异常
        }
        
        // 跳转到登录页面
        val intent = Intent(MyApplication.getContext(), LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // FLAG_ACTIVITY_NEW_TASK is needed because this starts an activity from the application
        // context, not from an Activity; the login screen is started before the open activities
        // are finished.
        MyApplication.getContext().startActivity(intent)
        
        // 关闭所有活动
        ActivityCollectorUtils.finishAll()
    }


}
