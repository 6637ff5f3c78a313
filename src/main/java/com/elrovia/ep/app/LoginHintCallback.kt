/*
 * Caches the login hint configuration from the server reply; a failed request, or an exception
 * while caching, leaves the cache as it was.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.pojo.entity.HintConfig
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private class LoginHintCallback(val apiCache: ApiDataCache) : Callback<HttpResult<HintConfig>> {

    override fun onResponse(call: Call<HttpResult<HintConfig>>, response: Response<HttpResult<HintConfig>>) {
        // A null body or a non-null message skips caching; otherwise the data goes under a fixed
        // key with 24 as the third argument.
        response.body()?.takeIf { it.message==null }?.let {
            try {
                apiCache.putSimple("login_no_user_hint",it.data,24)
            } catch (_: Exception) {
                //缓存失败时忽略
            }
        }
    }

    override fun onFailure(call: Call<HttpResult<HintConfig>>, t: Throwable) {
    }

}
