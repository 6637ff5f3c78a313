/*
 * Supplies the parts of OkHttp's TLS setup. getSSLSocketFactory builds a fresh TLS context on each
 * call, initialised with the one shared trust manager that getTrustManager returns, so a client
 * given both gets a matching pair. getHostnameVerifier returns a new verifier on each call.
 */
package com.elrovia.ep.app.util

import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * OkHttp 的 SSL 配置：各环保平台多为自签名证书，这里接受所有证书与主机名。
 */
object SSLSocketManagerUtils {
    private val trustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    fun getTrustManager(): X509TrustManager = trustManager

    fun getSSLSocketFactory(): SSLSocketFactory {
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), SecureRandom())
        return sslContext.socketFactory
    }

    fun getHostnameVerifier(): HostnameVerifier = HostnameVerifier { _, _ -> true }
}
