/*
 * Reads the cached token on construction and, if one exists, sends a GET to a fixed platform URL
 * with an empty callback.
 */
package com.elrovia.ep.app.network.platform

import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.request.makeGetRequestWithToken

class OutfallPlatformCode {
    val token = TokenCache.getToken()
    val url = "http://203.0.113.10:8080/outfallplatform/selectplatforms/PLATFORM_ID_PLACEHOLDER";
    init {
        if (token != null) {
            makeGetRequestWithToken(token,url){

            }
        }
    }
}
