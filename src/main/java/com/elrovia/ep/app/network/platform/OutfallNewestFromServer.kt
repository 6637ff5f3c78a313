/*
 * Fetches the newest monitoring reading for an outfall from the server and uploads locally
 * produced readings, with OutfallDataCache in front of both. getByOutfallId passes through a chain
 * of gates: an in-flight flag, a 40 s debounce, a 65 s cache freshness check and a 5 min failure
 * backoff. Only then does it make a blocking Retrofit call, cache the parsed reading as hour or
 * realtime data and announce realtime data with a local broadcast. The shared request state lives
 * in three concurrent maps keyed by outfall id, which the clear methods reset. update writes a
 * reading to the same cache, reshapes it by outfall type and sends it asynchronously.
 */
package com.elrovia.ep.app.network.platform

import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.OutfallTypeEnum
import com.elrovia.ep.app.network.OutfallNewestDataService
import com.elrovia.ep.app.pojo.entity.HttpResult
import com.elrovia.ep.app.pojo.entity.Outfall
import com.elrovia.ep.app.pojo.entity.OutfallLiveData
import com.elrovia.ep.app.pojo.outfalldata.CjNewesData
import com.elrovia.ep.app.pojo.outfalldata.FqNewestData
import com.elrovia.ep.app.pojo.outfalldata.FsNewestData
import com.elrovia.ep.app.pojo.outfalldata.VocNewestData
import com.elrovia.ep.app.pojo.outfalldata.ZjsNewestData
import com.elrovia.ep.app.util.RetrofitUtils

import java.util.Calendar
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A single instance per process, so the request-state maps below are shared by every caller and
 * thread.
 */
object OutfallNewestFromServer {

    private const val TAG = "OutfallNewestFromServer"

    /**
     * Created once when the object is first used and reused for both the fetch and the upload
     * calls.
     */
    private val outfallNewestDataService = RetrofitUtils.create(OutfallNewestDataService::class.java)

    /**
     * Dates are read from and written as epoch-millisecond numbers, so a date sent as text makes
     * parsing throw, which getByOutfallId catches and records as a failure.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, JsonDeserializer<Date> { json, _, _ ->
            Date(json.asJsonPrimitive.asLong)
        })
        .registerTypeAdapter(Date::class.java, JsonSerializer<Date> { src, _, _ ->
            JsonPrimitive(src.time)
        })
        .create()

    /**
     * Writes each message both to logcat and to standard output.
     */
    private fun debug(message: String) {
        Log.d(TAG, message)
        println("$TAG: $message")
    }

    private fun warn(message: String) {
        Log.w(TAG, message)
        println("$TAG: WARN: $message")
    }

    private fun error(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
        // Appends the throwable's message after an arrow only when a throwable is given.
        println("$TAG: ERROR: $message${throwable?.let { " -> ${it.message}" } ?: ""}")
    }

    // 排放口最新数据请求间隔控制
    private val lastRequestTimeMap = ConcurrentHashMap<String, Long>() // 每个排放口的最后请求时间
    /**
     * Measured from the moment a network request starts, not when it ends, so a slow or failed
     * request still blocks repeats for 40 s.
     */
    private const val REQUEST_DEBOUNCE_INTERVAL = 40000L // 防抖间隔 40秒
    /**
     * While this window is open, getByOutfallId returns whatever is cached, of any age, or null.
     */
    private const val RETRY_INTERVAL_AFTER_FAILURE = 300000L // 失败后重试间隔 5分钟

    /**
     * Age is taken from the local write time in OutfallDataCache.outfallNewestDataStorageTimeMap,
     * not from the reading's own timestamp.
     */
    private const val CACHE_VALID_DURATION = 65000L // 65秒
    /**
     * Only true is ever stored; an absent key means no request is running for that outfall.
     */
    private val ongoingRequestsMap = ConcurrentHashMap<String, Boolean>() // 记录每个排放口正在请求的状态

    // 记录每个排放口的请求失败时间，避免失败后立即重试
    private val requestFailureTimeMap = ConcurrentHashMap<String, Long>()

    /**
     * 通过排放口ID，获取排放口最新的数据（带防重复请求机制和缓存策略）
     * 防抖机制：在短时间内相同排放口不重复请求
     */
    fun getByOutfallId(outfallId: String): OutfallLiveData? {
        // One timestamp is used for every gate below and is also recorded as the request time.
        val currentTime = System.currentTimeMillis()

        // 检查该排放口是否正在请求中，如果是则跳过重复请求
        if (ongoingRequestsMap[outfallId] == true) {
            // This is a plain read; the atomic claim happens later with putIfAbsent, so two
            // threads can both pass here.
            debug("排放口 $outfallId 正在请求中，跳过重复请求")
            // 返回缓存数据
            val cachedData = OutfallDataCache.getOutfallNewestData(outfallId)
            if (cachedData != null) {
                debug("返回缓存数据 - 排放口: $outfallId")
                return cachedData
            }
            return null
        }

        // 检查防抖机制，避免在极短时间内重复请求
        val lastRequestTime = lastRequestTimeMap[outfallId] ?: 0
        // Example: last request at t=0 and a call at t=30000 gives 30000 < 40000, so no request is
        // made and only a cache written within 65 s is returned. The first call for an outfall
        // sees a last time of 0 and always passes.
        if (currentTime - lastRequestTime < REQUEST_DEBOUNCE_INTERVAL) {
            val cachedData = OutfallDataCache.getOutfallNewestData(outfallId)
            if (cachedData != null) {
                // 检查数据是否在有效期内
                val cacheTime = OutfallDataCache.outfallNewestDataStorageTimeMap[outfallId] ?: 0
                // A missing write time counts as infinitely old, so an undated cache entry is
                // never treated as fresh.
                val cacheAge = if (cacheTime > 0) currentTime - cacheTime else Long.MAX_VALUE
                if (cacheAge < CACHE_VALID_DURATION) {
                    debug("防抖窗口内且缓存有效，返回缓存数据 - 排放口: $outfallId")
                    return cachedData
                } else {
                    debug("防抖窗口内且无有效缓存，跳过请求 - 排放口: $outfallId")
                    return null
                }
            } else {
                debug("防抖窗口内且无缓存，跳过请求 - 排放口: $outfallId")
                return null
            }
        }

        // 检查缓存是否仍然有效（基于本地写入时间）
        val cachedData = OutfallDataCache.getOutfallNewestData(outfallId)
        if (cachedData != null) {
            val cacheTime = OutfallDataCache.outfallNewestDataStorageTimeMap[outfallId] ?: 0
            val cacheAge = if (cacheTime > 0) currentTime - cacheTime else Long.MAX_VALUE
            // Because lastRequestTime > 0 is required, a cache filled before this object ever
            // requested the outfall (for example by update) is not trusted. At least one server
            // request is made first. Example: request at 0, cache written at 1000, call at 50000
            // gives an age of 49000 and the cache is returned; a call at 70000 gives 69000 and
            // goes on.
            if (cacheAge < CACHE_VALID_DURATION && lastRequestTime > 0) {
                debug("缓存数据仍然有效（基于本地写入时间），无需请求服务器 - 排放口: $outfallId, 缓存年龄: ${cacheAge / 1000}秒")
                return cachedData
            }
        }

        // 检查是否在失败重试间隔内
        val lastFailureTime = requestFailureTimeMap[outfallId] ?: 0
        // Reached only after the debounce and freshness gates; the result may be stale or null.
        if (lastFailureTime > 0 && currentTime - lastFailureTime < RETRY_INTERVAL_AFTER_FAILURE) {
            debug("排放口 $outfallId 在失败退避窗口内，返回缓存数据")
            return OutfallDataCache.getOutfallNewestData(outfallId)
        }

        try {
            // 标记开始请求，若已被其他请求占用则返回缓存数据
            if (ongoingRequestsMap.putIfAbsent(outfallId, true) == true) {
                return OutfallDataCache.getOutfallNewestData(outfallId)
            }
            // 更新最后请求时间
            lastRequestTimeMap[outfallId] = currentTime

            debug("开始请求排放口最新数据 - 排放口: $outfallId")

            // execute() is synchronous and blocks the calling thread until the response or an
            // error arrives.
            val rst = outfallNewestDataService.getByOutfallId(outfallId).execute()
            // If the body is not a String, the cast throws and the catch below records a failure.
            val responseBody = rst.body() as String?
            debug("最新数据接口原始响应 - 排放口: $outfallId, code=${rst.code()}, body=$responseBody")

            if (rst.isSuccessful && rst.code() == 200 && responseBody != null) {
                // This sentinel text or a blank body means no reading. It is not recorded as a
                // failure, so the next call after the debounce window asks again.
                if (responseBody == "无数据" || responseBody.isBlank()) {
                    warn("服务器返回无数据 - 排放口: $outfallId")
                    return null
                }
                // Malformed JSON throws here and is handled by the catch as a failure with
                // backoff.
                val outfallLiveData = gson.fromJson(responseBody, OutfallLiveData::class.java)
                // 调试：打印关键预测字段的解析结果
                debug("解析后关键预测字段 - 排放口: $outfallId, " +
                        "benDailyAvg=${outfallLiveData.benDailyAvg}, " +
                        "benRequiredRemainingAvg=${outfallLiveData.benRequiredRemainingAvg}, " +
                        "ejbDailyAvg=${outfallLiveData.ejbDailyAvg}, " +
                        "ejbRequiredRemainingAvg=${outfallLiveData.ejbRequiredRemainingAvg}, " +
                        "fjwztDailyAvg=${outfallLiveData.fjwztDailyAvg}, " +
                        "fjwztRequiredRemainingAvg=${outfallLiveData.fjwztRequiredRemainingAvg}, " +
                        "jbDailyAvg=${outfallLiveData.jbDailyAvg}, " +
                        "jbRequiredRemainingAvg=${outfallLiveData.jbRequiredRemainingAvg}, " +
                        "jwDailyAvg=${outfallLiveData.jwDailyAvg}, " +
                        "jwRequiredRemainingAvg=${outfallLiveData.jwRequiredRemainingAvg}, " +
                        "ztDailyAvg=${outfallLiveData.ztDailyAvg}, " +
                        "ztRequiredRemainingAvg=${outfallLiveData.ztRequiredRemainingAvg}")
                // A reading without createTime is neither cached nor returned, and no failure time
                // is recorded.
                val createTime = outfallLiveData.createTime
                if (createTime != null) {
                    debug("成功获取排放口数据 - 排放口: $outfallId, 数据时间: ${outfallLiveData.jcsj}")

                    // 检查是否为小时数据，如果是则保存到按时间索引的缓存
                    val isHourData = outfallLiveData.jcsj?.let { OutfallDataCache.isHourData(it) } ?: false
                    if (isHourData) {
                        // 按时间索引保存小时数据（列表形式）
                        val liveDataList = arrayListOf(outfallLiveData)
                        // Hour readings go to the time-indexed cache as a one-element list and
                        // trigger no broadcast.
                        OutfallDataCache.saveOutfallHourData(outfallId, liveDataList)
                        debug("保存小时数据到缓存 - 排放口: $outfallId")
                    } else {
                        // 实时数据保存到最新缓存
                        OutfallDataCache.saveOutfallNewestData(outfallId, outfallLiveData)

                        debug("保存实时数据到缓存 - 排放口: $outfallId")

                        // 发送广播通知
                        try {
                            // Listeners receive the outfall id. Broadcast errors are swallowed so
                            // the cached reading can still be returned.
                            val broadCastIntent = Intent(GlobalConsts.ACTION_REALTIME_DATA_UPDATED)
                            broadCastIntent.putExtra(GlobalConsts.EXTRA_OUTFALL_ID, outfallId)
                            LocalBroadcastManager
                                .getInstance(MyApplication.context)
                                .sendBroadcast(broadCastIntent)
                        } catch (e: Exception) {
                            // 忽略广播异常
                        }
                    }

                    // 计算当前时间与服务器返回数据的时间差（秒）
                    val currentTime = Calendar.getInstance().time.time
                    // Seconds between the device clock and the server's createTime. If the server
                    // clock is ahead, the result is negative and still passes the check below.
                    val timeDiff = (currentTime - createTime.time) / 1000

                    // 如果服务器返回的是小时数据，不返回给调用者（只保存到缓存）
                    val isServerReturningHourData = outfallLiveData.jcsj?.let { OutfallDataCache.isHourData(it) } ?: false
                    // Same test as above, so hour readings are cached but the caller gets null.
                    if (isServerReturningHourData) {
                        debug("服务器最新缓存为小时数据，不作为实时数据返回 - 排放口: $outfallId, jcsj=${outfallLiveData.jcsj}")
                        return null
                    }

                    // 服务器返回的是实时数据，时间差不超过300秒才返回给调用者
                    if (timeDiff <= 300) {
                        // Example: createTime 120000 ms ago gives 120, and the reading is
                        // returned.
                        return outfallLiveData
                    } else {
                        // Example: 400000 ms ago gives 400 > 300, so the reading stays cached but
                        // the caller gets null.
                        warn("数据时间过旧，不返回 - 排放口: $outfallId, 时间差: ${timeDiff}秒")
                        return null
                    }
                } else {
                    // Falls through to the final null return.
                    warn("数据时间为空 - 排放口: $outfallId")
                }
            } else {
                // A non-200 code, an unsuccessful response or a null body starts the 5 min
                // backoff.
                warn("请求失败 - 排放口: $outfallId, 响应码: ${rst.code()}")
                // 记录失败时间，避免立即重试
                requestFailureTimeMap[outfallId] = System.currentTimeMillis()
            }
        } catch (ex: Exception) {
            error("请求异常 - 排放口: $outfallId", ex)
            // 记录失败时间，避免立即重试
            requestFailureTimeMap[outfallId] = System.currentTimeMillis()
        } finally {
            // 清除请求状态
            ongoingRequestsMap.remove(outfallId)
        }

        // Reached after a missing createTime, a failed response or an exception.
        return null
    }

    /**
     * 清除指定排放口的请求状态缓存
     */
    fun clearRequestCache(outfallId: String) {
        // With the last request time gone, the next call skips the debounce and also fails the
        // lastRequestTime > 0 freshness check, so it goes to the server. Removing the in-flight
        // flag while a request runs lets a second one start.
        lastRequestTimeMap.remove(outfallId)
        ongoingRequestsMap.remove(outfallId)
        requestFailureTimeMap.remove(outfallId)
        debug("清除请求缓存 - 排放口: $outfallId")
    }

    /**
     * 清除所有请求状态缓存
     */
    fun clearAllRequestCache() {
        // Resets the gates for every outfall in the same way.
        lastRequestTimeMap.clear()
        ongoingRequestsMap.clear()
        requestFailureTimeMap.clear()
        debug("清除所有请求缓存")
    }

    /**
     * 更新Redis中对应排放口的最新缓存
     */
    fun update(
        outfall: Outfall,
        outfallLiveData: OutfallLiveData,
        platform: String,
    ) {
        // Every exception here is caught and logged; the caller gets no result or error either
        // way.
        try {
            // 检查时间数据是否为空，如果为空则不进行更新
            if (outfallLiveData.jcsj.isNullOrBlank()) {
                // A blank jcsj skips both the cache write and the upload.
                warn("时间数据为空，不进行服务器更新 - 排放口: ${outfall.name}, outfallId=${outfall.id}, platform=$platform")
                return
            }

            debug(
                "开始更新Redis最新缓存 - 排口=${outfall.name}, outfallId=${outfall.id}, outfallType=${outfall.type}, platform=$platform, " +
                    "jcsj=${outfallLiveData.jcsj}"
            )

            // 保存前先读取缓存中已有的数据，保护其中的重要字段不被覆盖
            val existingCache = OutfallDataCache.getOutfallNewestData(outfall.id)
            if (existingCache != null) {
                // Runs before the cache write and serialization, so whatever it sets on the
                // incoming reading is what gets stored and uploaded.
                OutfallDataCache.preserveImportantFields(outfallLiveData, existingCache)
            }

            // 先保存到内存缓存
            if (OutfallDataCache.isHourData(outfallLiveData.jcsj!!)) {
                // 小时数据保存到按时间索引的缓存
                val liveDataList = arrayListOf(outfallLiveData)
                // Hour readings again go to the time-indexed cache as a one-element list.
                OutfallDataCache.saveOutfallHourData(outfall.id, liveDataList)
            } else {
                // 实时数据保存到最新缓存
                OutfallDataCache.saveOutfallNewestData(outfall.id, outfallLiveData)
            }

            // Stamped after the cache writes and before serialization, so the uploaded payload
            // carries the upload moment in epoch milliseconds.
            outfallLiveData.createTime = Date()

            var matchedType = "未命中"
            // 将outfallLiveData序列化为JSON字符串
            val outfallLiveDataJson = gson.toJson(outfallLiveData)
            // VOC and VOC_WZ share one payload class, as do FS, WS and YS; any other type yields
            // null and the upload is skipped.
            val outfallWraper: String? = when (outfall.type) {
                OutfallTypeEnum.FQ.value -> {
                    gson.fromJson(outfallLiveDataJson, FqNewestData::class.java).apply {
                        dataSource = platform
                    }.let {
                        gson.toJson(it)
                    }.also {
                        matchedType = "FQ"
                    }
                }

                OutfallTypeEnum.VOC.value, OutfallTypeEnum.VOC_WZ.value -> {
                    gson.fromJson(outfallLiveDataJson, VocNewestData::class.java).apply {
                        dataSource = platform
                    }.let {
                        gson.toJson(it)
                    }.also {
                        matchedType = "VOC"
                    }
                }

                OutfallTypeEnum.FS.value, OutfallTypeEnum.WS.value, OutfallTypeEnum.YS.value -> {
                    gson.fromJson(outfallLiveDataJson, FsNewestData::class.java).apply {
                        dataSource = platform
                    }.let {
                        gson.toJson(it)
                    }.also {
                        matchedType = "FS/WS/YS"
                    }
                }

                OutfallTypeEnum.ZJS.value -> {
                    gson.fromJson(outfallLiveDataJson, ZjsNewestData::class.java).apply {
                        dataSource = platform
                    }.let {
                        gson.toJson(it)
                    }.also {
                        matchedType = "ZJS"
                    }
                }

                OutfallTypeEnum.CJ.value -> {
                    gson.fromJson(outfallLiveDataJson, CjNewesData::class.java).apply {
                        dataSource = platform
                    }.let {
                        gson.toJson(it)
                    }.also {
                        matchedType = "CJ"
                    }
                }

                else -> null
            }

            debug(
                "Redis更新类型映射完成 - 排口=${outfall.name}, outfallId=${outfall.id}, outfallType=${outfall.type}, " +
                    "matchedType=$matchedType, payloadEmpty=${outfallWraper.isNullOrBlank()}"
            )
            // Sent asynchronously with no retry. The local cache has already been updated whatever
            // the upload's outcome.
            outfallWraper?.also {
                debug(
                    "发起Redis更新请求 - 排口=${outfall.name}, outfallId=${outfall.id}, platform=$platform, " +
                        "payloadLength=${it.length}, jcsj=${outfallLiveData.jcsj}"
                )
                // 发送请求
                outfallNewestDataService.update(it).enqueue(object : Callback<HttpResult<String>> {
                    // Non-2xx responses also arrive here, so an HTTP error is only logged with its
                    // code.
                    override fun onResponse(call: Call<HttpResult<String>>, response: Response<HttpResult<String>>) {
                        debug(
                            "Redis更新响应 - 排口=${outfall.name}, outfallId=${outfall.id}, httpCode=${response.code()}, " +
                                "success=${response.isSuccessful}, body=${response.body()}"
                        )
                    }

                    // Called for transport failures, such as no connection or an unreadable
                    // response; the failure is only logged.
                    override fun onFailure(call: Call<HttpResult<String>>, t: Throwable) {
                        error("Redis更新失败 - 排口=${outfall.name}, outfallId=${outfall.id}, platform=$platform", t)
                    }
                })
            } ?: warn(
                "跳过Redis更新，原因=排口类型未命中序列化分支 - 排口=${outfall.name}, outfallId=${outfall.id}, " +
                    "outfallType=${outfall.type}, platform=$platform"
            )
        } catch (ex: Exception) {
            // Catches, for example, Gson conversion errors for the type-specific payload.
            error("更新Redis最新缓存异常 - 排口=${outfall.name}, outfallId=${outfall.id}, platform=$platform", ex)
        }
    }
}
