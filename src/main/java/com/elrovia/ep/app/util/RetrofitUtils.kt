/*
 * Builds the Retrofit service factories the app uses to reach the server at GlobalConsts.serverIp.
 * Authenticated calls share one client whose interceptors run in the order they were added: the
 * token header is added first, then StatusInterceptor inspects the JSON reply and may log the user
 * out, then the exchange is logged. Anonymous calls use a second client that only logs. Downloads
 * use a separately built client with long timeouts. Each Retrofit getter builds a fresh instance
 * on every access, so the base URL is read again each time.
 */
package com.elrovia.ep.app.util

import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.util.download.LoggerInterceptor

import java.net.Proxy
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer
import okio.BufferedSource

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitUtils {

    /**
     * Logs headers and full bodies; the authenticated and anonymous clients share it, and because
     * it is added last it sees the request after the token header was added.
     */
    val logging: HttpLoggingInterceptor = HttpLoggingInterceptor().setLevel(
        HttpLoggingInterceptor.Level.BODY
    )

    // 动态注入 token 到请求头（仅当 token 非空时）
    var mTokenInterceptor: Interceptor = Interceptor {
        val originalRequest = it.request()
        // The token is read on every request, so a token stored or cleared in TokenCache applies
        // to the next call without rebuilding the client; a null or blank token sends the request
        // unchanged.
        val token = TokenCache.getToken()

        val builder = originalRequest.newBuilder()
        if (!token.isNullOrBlank()) {
            builder.addHeader("token", token)
        }

        it.proceed(builder.build())
    }

    /**
     * The builder captures mTokenInterceptor's value when the object is initialised, so assigning
     * another interceptor to that var later does not change this client.
     */
    val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(mTokenInterceptor)
        .addInterceptor(StatusInterceptor())
        .addInterceptor(logging)
        .connectTimeout(20, TimeUnit.SECONDS)              // 连接超时
        .readTimeout(20, TimeUnit.SECONDS)                 // 读取超时
        .sslSocketFactory(
            SSLSocketManagerUtils.getSSLSocketFactory(),
            SSLSocketManagerUtils.getTrustManager()
        )
        .hostnameVerifier(SSLSocketManagerUtils.getHostnameVerifier())
        .build()

    /**
     * A null serverIp becomes an empty string; it is read each time one of the Retrofit getters
     * runs.
     */
    private fun getBaseUrl(): String = GlobalConsts.serverIp ?: ""

    private val retrofit: Retrofit
        get() {
            // Scalars is registered before Gson, so String and primitive bodies are converted as
            // plain text and every other type falls through to Gson.
            return Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build()
        }

    /**
     * Each call builds a new Retrofit over the shared okHttpClient, so services share connections
     * and interceptors but pick up the current base URL.
     */
    fun <T> create(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    /**
     * The function is inline and reified so callers can write create<Api>() without passing the
     * class object.
     */
    inline fun <reified T> create(): T {
        return create(T::class.java)
    }

    // -------- 匿名请求（不携带 token） --------
    val anonOkHttpClient = OkHttpClient.Builder()
        .addInterceptor(logging)
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .sslSocketFactory(
            SSLSocketManagerUtils.getSSLSocketFactory(),
            SSLSocketManagerUtils.getTrustManager()
        )
        .hostnameVerifier(SSLSocketManagerUtils.getHostnameVerifier())
        .build()

    /**
     * This has the same converters as retrofit but runs over anonOkHttpClient, which has neither
     * the token header nor StatusInterceptor, so these replies never trigger a logout.
     */
    private val anonRetrofit: Retrofit
        get() {
            return Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(anonOkHttpClient)
                .build()
        }

    fun <T> anonCreate(serviceClass: Class<T>): T {
        return anonRetrofit.create(serviceClass)
    }

    inline fun <reified T> anonCreate(): T {
        return anonCreate(T::class.java)
    }

    /**
     * 全局统一拦截器：在收到响应后读取返回内容 code / message，
     * 如果会员已到期，或 code 为 401 且 message 包含「用户认证失败，请重新登录！」，做退出登录处理。
     */
    class StatusInterceptor : Interceptor {
        /**
         * Buffers the whole reply and reads a copy of it as JSON. When that copy has both code and
         * message fields, it may call AppConfigUtils.logout(false). It returns the original
         * response object either way.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            var charset: Charset = Charset.forName("UTF-8")

            val request = chain.request()
            val response = chain.proceed(request)

            run {
                val path: String = try {
                    request.url().encodedPath()
                } catch (e: Throwable) {
                    try {
                        request.url().encodedPath()
                    } catch (exx: Exception) {
                        return@run
                    }
                }
                try {
                    // Replies from paths containing auth/logout, auth/v2/anonymous/login or
                    // auth/v2/youke/login are returned without inspection, so their errors never
                    // trigger a logout.
                    if (path.contains("auth/logout") || path.contains("auth/v2/anonymous/login") || path.contains("auth/v2/youke/login")){
                        return@intercept response
                    }
                } catch (_: Exception) {
                }
            }

            // 普通HTTP 401 处理逻辑
            try {
                val token = TokenCache.getToken()
                // With no stored token, an HTTP 401 is passed straight back, so a request made
                // without a session never causes a logout.
                if (token.isNullOrBlank() && response.code() == 401) {
                    return response
                }
            } catch (_: Exception) {
            }

            val body: ResponseBody? = response.body()
            if (body != null) {
                val source: BufferedSource = body.source()

                // Reading a clone of this buffer below leaves the buffered bytes in place, so
                // Retrofit's converter can still consume the body afterwards.
                source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
                val buffer: Buffer = source.buffer()

                val contentType: MediaType? = body.contentType()
                if (contentType != null) {
                    try {
                        // Uses the Content-Type charset when it names one and otherwise keeps
                        // UTF-8; an unsupported charset name is printed and UTF-8 is kept.
                        charset = contentType.charset(charset)!!
                    } catch (e: UnsupportedCharsetException) {
                        e.printStackTrace()
                    }
                }
                val clone: String? = buffer.clone().readString(charset)

                if (clone != null) {
                    try {
                        // A body that is not a JSON object throws here and is silently skipped, so
                        // non-JSON replies pass through untouched.
                        val resultJson = JSONObject(clone)

                        if (resultJson.has("code") && resultJson.has("message")) {
                            // code is the JSON field, not the HTTP status; a value that cannot be
                            // read as an int throws and skips both checks below.
                            val code = resultJson.getInt("code")
                            val msg = resultJson.getString("message")

                            when {
                                !msg.isNullOrBlank() -> {
                                    if (msg == "您的会员已到期，请续费使用！" ||
                                        msg.contains("会员已到期")
                                    ) {
                                        val current = ActivityCollectorUtils.getCurrentActivity()
                                        // If no activity is tracked, logout still runs; only an
                                        // open LoginActivity suppresses it.
                                        if (current == null || current.localClassName != "LoginActivity") {
                                            AppConfigUtils.logout(false)
                                        }
                                    }
                                }
                            }

                            if (code == 401) {
                                if (msg.contains("用户认证失败，请重新登录！")) {
                                    // A null current activity gives null here, which is not equal
                                    // to LoginActivity, so logout and the toast still run.
                                    if (ActivityCollectorUtils.getCurrentActivity()?.localClassName != "LoginActivity") {
                                        AppConfigUtils.logout(false)
                                        showToast(
                                            "登录已失效，请重新登陆！",
                                            MyApplication.context
                                        )
                                    }
                                }
                            }
                        }
                    } catch (_: Exception) {
                    }
                }
            }
            return response
        }
    }


    /**
     * Built fresh on every access, including its own OkHttpClient. Each downloadCreate call
     * therefore gets a separate client with LoggerInterceptor only, no proxy, five-minute
     * timeouts, no token header or StatusInterceptor, and only the Gson converter.
     */
    private val downloadRetrofit: Retrofit
        get() {
            val okHttpClient = OkHttpClient.Builder()
                .apply {
                    //这里可以判断是否是测试环境
                    addInterceptor(LoggerInterceptor())
                }
                .proxy(Proxy.NO_PROXY)//不设置代理
                .readTimeout(5, TimeUnit.MINUTES)//读取超时
                .writeTimeout(5, TimeUnit.MINUTES)//写入超时
                .connectTimeout(5, TimeUnit.MINUTES)//连接超时
                .build()

            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

    fun <T> downloadCreate(serviceClass: Class<T>): T = downloadRetrofit.create(serviceClass)

    inline fun <reified T> downloadCreate(): T = downloadCreate(T::class.java)
}
