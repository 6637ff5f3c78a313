/*
 * Caches the sales manager contact configuration from the server reply; failed requests and cache
 * exceptions are both silently ignored.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.cache.ApiDataCache
import com.elrovia.ep.app.pojo.entity.ContactConfig
import com.elrovia.ep.app.pojo.entity.HttpResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private class SalesManagerContactCallback(val apiCache: ApiDataCache) : Callback<HttpResult<ContactConfig>> {

    override fun onResponse(call: Call<HttpResult<ContactConfig>>, response: Response<HttpResult<ContactConfig>>) {
        // A null body or a non-null message means nothing is stored; otherwise the data is put
        // under a fixed key with 24 as the third argument.
        response.body()?.takeIf { it.message==null }?.let {
            try {
                apiCache.putSimple("sales_manager_contact",it.data,24)
            } catch (_: Exception) {
                //缓存失败时忽略
            }
        }
    }

    override fun onFailure(call: Call<HttpResult<ContactConfig>>, t: Throwable) {
    }

}
