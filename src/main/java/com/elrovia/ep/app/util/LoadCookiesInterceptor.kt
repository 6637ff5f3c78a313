/*
 * Adds a stored Cookie header to outgoing OkHttp requests: for each request it rereads the saved
 * PlatformCookie list from shared preferences and compares each entry's ip with the request host.
 */
package com.elrovia.ep.app.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.pojo.entity.PlatformCookie
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class LoadCookiesInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest: Request = chain.request()
        val builder: Request.Builder = oldRequest.newBuilder()
        val platformCookieJson = MyApplication.context.getSharedPreferences(GlobalConsts.sharedFileName, Context.MODE_PRIVATE).getString(GlobalConsts.platformCookieList,null)
        if(platformCookieJson!=null){
            val type = object : TypeToken<List<PlatformCookie>>() {}.type
            val platformCookies = Gson().fromJson<List<PlatformCookie>>(platformCookieJson , type)
            // 只对第一个与请求主机匹配的平台添加 Cookie
            platformCookies.forEach {
                if(it.ip==oldRequest.url().host()){
                    if (it.cookie!=null){
                        builder.addHeader("Cookie", it.cookie)
                    }
                    // The labelled return leaves intercept itself, not just the forEach lambda, so
                    // later entries are never checked; a match whose cookie is null still
                    // proceeds, only without the header.
                    return@intercept chain.proceed(builder.build())
                }
            }
        }
        // Reached when nothing is stored or no entry's ip matches; the request goes on with no
        // Cookie header added.
        return chain.proceed(builder.build())
    }
}
