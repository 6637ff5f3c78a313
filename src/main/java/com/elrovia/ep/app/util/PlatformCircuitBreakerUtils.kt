/*
 * Keeps an in-memory circuit breaker for each pair of platform and district, and uses it to choose
 * which enabled platforms of an outfall to try. Each recorded failure opens the circuit for five
 * minutes from that failure. The entry is removed by a success, or by the first isOpen check after
 * the circuit expires. The outfall queries resolve platforms through OutfallPlatformUtils and
 * PlatformIpUtils, keep only those with state 1, and then filter or count them with isOpen. The
 * map lives in this object, so every caller in the process shares it.
 */
package com.elrovia.ep.app.util

import com.elrovia.ep.app.pojo.entity.PlatformIp
import java.util.concurrent.ConcurrentHashMap

object PlatformCircuitBreakerUtils {
    /**
     * 5 * 60 * 1000 = 300000 ms, measured from the most recent failure.
     */
    private const val OPEN_DURATION_MS = 5 * 60 * 1000L

    /**
     * isOpen reads only openUntilMs; failureCount and lastFailureMessage are kept but not read in
     * this object.
     */
    private data class CircuitState(
        val failureCount: Int,
        val openUntilMs: Long,
        val lastFailureMessage: String? = null
    )

    private val circuitStateMap = ConcurrentHashMap<String, CircuitState>()

    /**
     * A null districtId adds nothing after the separator, so the key still differs from one
     * platform to the next.
     */
    private fun buildKey(platform: String, districtId: String?): String =
        "$platform|${districtId ?: ""}"

    fun recordFailure(platform: String, districtId: String?, message: String? = null) {
        val key = buildKey(platform, districtId)
        // Each failure pushes the deadline forward: a failure at time t keeps the circuit open
        // until t + 300000, even if an earlier failure was about to expire.
        val previous = circuitStateMap[key]
        circuitStateMap[key] = CircuitState(
            failureCount = (previous?.failureCount ?: 0) + 1,
            openUntilMs = System.currentTimeMillis() + OPEN_DURATION_MS,
            lastFailureMessage = message
        )
    }

    fun recordSuccess(platform: String, districtId: String?) {
        circuitStateMap.remove(buildKey(platform, districtId))
    }

    fun isOpen(platform: String, districtId: String?): Boolean {
        val key = buildKey(platform, districtId)
        // No entry means the platform has never failed, or was cleared by a success or an expiry.
        val state = circuitStateMap[key] ?: return false
        if (state.openUntilMs <= System.currentTimeMillis()) {
            // Removing the expired entry also resets failureCount, so the next failure counts from
            // 1 again.
            circuitStateMap.remove(key)
            return false
        }
        return true
    }

    fun getCandidatePlatformsByOutfallId(outfallId: String): ArrayList<String> {
        val allPlatforms = OutfallPlatformUtils.getPlatformListByOutfallId(outfallId)
        val enabledPlatforms = ArrayList<String>()

        for (platformId in allPlatforms) {
            val platformInfo = PlatformIpUtils.getPlatformIp(platformId)
            if (platformInfo != null && platformInfo.state == 1) {
                enabledPlatforms.add(platformId)
            }
        }

        // If no platform is enabled, an empty list is returned before any circuit state is read.
        if (enabledPlatforms.isEmpty()) {
            return ArrayList()
        }

        // Platforms with an open circuit are dropped. Example: with A, B and C enabled and B open,
        // the result is A and C in random order.
        val availablePlatforms = ArrayList<String>()
        for (platformId in enabledPlatforms) {
            val info = PlatformIpUtils.getPlatformIp(platformId)
            if (!isOpen(platformId, info?.districtId)) {
                availablePlatforms.add(platformId)
            }
        }

        if (availablePlatforms.isNotEmpty()) {
            // Shuffling spreads calls across the healthy platforms instead of always trying the
            // same one first.
            return ArrayList(availablePlatforms.shuffled())
        }

        return ArrayList()
    }

    // 仅当启用的平台中既有熔断的也有可用的时返回 true
    fun shouldBypassCacheForOutfall(outfallId: String): Boolean {
        val allPlatforms = OutfallPlatformUtils.getPlatformListByOutfallId(outfallId)
        val enabledPlatforms = mutableListOf<Pair<String, PlatformIp>>()

        for (platformId in allPlatforms) {
            val info = PlatformIpUtils.getPlatformIp(platformId)
            if (info != null && info.state == 1) {
                enabledPlatforms.add(platformId to info)
            }
        }

        // With one enabled platform or none, a mix of open and closed circuits is impossible, so
        // the answer is false. Example: A open and B closed gives true; both open or both closed
        // gives false.
        if (enabledPlatforms.size <= 1) return false

        // isOpen runs in both passes, and each call may remove an expired entry, so the second
        // pass sees the same number of open circuits or fewer.
        val hasOpen = enabledPlatforms.any { (platformId, info) -> isOpen(platformId, info.districtId) }
        val hasClosed = enabledPlatforms.any { (platformId, info) -> !isOpen(platformId, info.districtId) }

        return hasOpen && hasClosed
    }

    /**
     * Counts the enabled platforms of the outfall whose circuit is open right now; along the way,
     * like the other queries, it removes any expired entries it meets.
     */
    fun getOpenPlatformCount(outfallId: String): Int {
        var count = 0
        for (platformId in OutfallPlatformUtils.getPlatformListByOutfallId(outfallId)) {
            val info = PlatformIpUtils.getPlatformIp(platformId)
            if (info != null && info.state == 1 && isOpen(platformId, info.districtId)) {
                count++
            }
        }
        return count
    }
}
