/*
 * Caches the privacy policy URL from the server reply; request failures are ignored, and so are
 * exceptions thrown by the cache.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.pojo.entity.AppUrl
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private class PrivacyPolicyUrlCallback(val apiCache: ApiDataCache) : Callback<HttpResult<AppUrl>> {


    override fun onResponse(call: Call<HttpResult<AppUrl>>, response: Response<HttpResult<AppUrl>>) {
        // Skipped when the body is null or has a message; otherwise the data is stored under a
        // fixed key with 24 passed as the third argument.
        response.body()?.takeIf { it.message==null }?.let {
            try {
                apiCache.putSimple("privacy_policy_url",it.data,24)
            } catch (_: Exception) {
                //缓存失败时忽略
            }
        }
    }

    override fun onFailure(call: Call<HttpResult<AppUrl>>, t: Throwable) {
    }

}
