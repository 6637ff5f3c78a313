/*
 * Exercises the sjzwry platform through SjzPlatformStandIn. Before each test the backend gets an
 * sjzwry account at that server with outfall o1 mapped to station MN-o1, and the app logs in to
 * the backend. One test loads readings and reads daily history through PlatformHistoryDataService.
 * The other changes the platform password and checks the refusal code and the rightPass flag.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.SjzPlatformStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SjzPlatformDataTest {
    private val sjz = SjzPlatformStandIn("sjz_demo" to "Sjz@12345")
    private val backend = BackendStandIn()

    /** The company's outfall o1 is also station MN-o1 on the Shijiazhuang platform, whose account the backend holds. */
    @Before
    fun registerTheOutfallOnTheSjzStandIn() {
        backend.addPlatform("sjzwry", sjz.url, "sjz_demo", "Sjz@12345", platformOutfallId = "MN-o1")
        loginToBackend(backend)
    }

    @After
    fun stop() {
        backend.close()
        sjz.close()
    }

    @Test
    fun aDailyHistoryQueryGivesEachDaysAverageNewestFirst() {
        // Factor 002 readings: the first day has 20 and 40, averaging 30, and the second day has
        // 7. The fourth-day 99 lies past the queried end and must not appear, and the third day
        // has no reading, so it gives no row.
        sjz.readings["MN-o1"] = mutableListOf(
            "2026-12-01 08:00:00" to mapOf("002" to 20.0), "2026-12-01 20:00:00" to mapOf("002" to 40.0),
            "2026-12-02 09:00:00" to mapOf("002" to 7.0), "2026-12-04 09:00:00" to mapOf("002" to 99.0))
        val param = OutfallHistoryParamBO("o1", DateTypeEnum.Day.value, "2026-12-01", "2026-12-03")
        // useLocalCache is false so the rows come from the platform; the token check below
        // confirms a platform login took place.
        val page = PlatformHistoryDataService.getHistoryData("sjzwry", OutfallUtils.getById("o1")!!, param, useLocalCache = false).data!!
        assertEquals(listOf("2026-12-02", "2026-12-01"), page.rows.map { it.jcsj })
        // Rows run newest first, so the second day's 7 precedes the first day's average of 30.
        assertEquals(listOf(7.0, 30.0), page.rows.map { it.eyhl!!.toDouble() })
        assertTrue(sjz.tokens.isNotEmpty()) // logged in on the platform for the query
    }

    @Test
    fun aWrongPasswordIsRefusedAndMarkedOnTheAccount() {
        sjz.passwords["sjz_demo"] = "Changed@1"
        val refused = PlatformLoginService.platformLogin("sjzwry")
        // This platform reports a refused password as LygUserOrPassError, and rightPass drops to 0
        // as it does for the other platforms.
        assertEquals(LoginCodeEnum.LygUserOrPassError.value, refused.code)
        assertEquals(0, LoginUserUtils.getUserByPlatform("sjzwry")?.rightPass)
    }
}
