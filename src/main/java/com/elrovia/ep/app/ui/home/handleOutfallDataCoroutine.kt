/*
 * Fetches an outfall's last-24-hours history and caches its day data under the outfall id; null or
 * empty day data leaves the cache untouched.
 */
package com.elrovia.ep.app.ui.home

import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.pojo.entity.Outfall

internal suspend fun handleOutfallDataCoroutine(outfall: Outfall) {
    // Exceptions are caught and dropped, so callers cannot tell a failed fetch from an empty
    // result.
    try {
                val historyResult = PlatformHistoryDataService.getLast24HoursData(outfall)
                if (historyResult.dayData != null&&historyResult.dayData.isNotEmpty()) {
                    OutfallDataCache.saveOutfallDayData(outfall.id,historyResult.dayData)
                }
            } catch (e: Exception) {
    }
}
