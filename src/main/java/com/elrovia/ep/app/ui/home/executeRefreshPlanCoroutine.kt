/*
 * Fetches real-time data for one outfall, passing the host activity only when it is a
 * MainActivity, and logs any exception instead of rethrowing it.
 */
package com.elrovia.ep.app.ui.home

import android.util.Log
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.pojo.entity.Outfall

internal suspend fun executeRefreshPlanCoroutine(outfall: Outfall, fragment: HomeFragment) {
    try {
        PlatformHistoryDataService.getRealTimeData(outfall, fragment.activity as? MainActivity)
    } catch (e: Exception) {
        Log.e("HomeFragment", "后台刷新实时数据失败 - ${outfall.name}", e)
    }
}
