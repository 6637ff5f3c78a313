/*
 * Exercises the app's platform services against a GfPlatformStandIn for the gf42_v0, gf42v1, gf50
 * and gf platform types. Every case goes through onPlatform, which starts the platform with one
 * account and login key, registers the platform, account and outfall in a new BackendStandIn, sets
 * ep.gf.url, logs in and runs the body. Both objects are closed by use, the backend first.
 * minuteHistoryOn, registrationOn and exportedTimesOn all build on that setup and differ only in
 * what they query.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.activity.ExcelFileActivity
import com.elrovia.ep.app.network.platform.PlatformDownloadExcelService
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.network.platform.PlatformRegisterService
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.network.platform.PlatformUpdatePassService
import com.elrovia.ep.app.pojo.platform.UpdatePass
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import android.os.Environment
import java.io.File
import jxl.Workbook
import org.robolectric.RobolectricTestRunner

/** The GF 4.2 V0, 4.2 V1 and 5.0 platforms: each has its own login key, data list, account fallback or password change. */
@RunWith(RobolectricTestRunner::class)
class GfPlatformFamilyDataTest {
    /**
     * Registers outfall o1 (a waste-gas outlet) as the stand-in's outfall out1 on a platform of [type] with an account
     * of [category], logs in to the backend and runs [use].
     */
    private fun <T> onPlatform(type: String, category: String, key: String, use: (GfPlatformStandIn) -> T): T =
        GfPlatformStandIn("gf_user" to "Gf@13579", key = key).use { platform ->
            BackendStandIn().use { backend ->
                backend.addPlatform(type, platform.url, "gf_user", "Gf@13579", category, platformOutfallId = "out1")
                System.setProperty("ep.gf.url", platform.url + "/") // the incineration platform's fixed address
                loginToBackend(backend)
                // The finally block clears the property even when the body throws, so a later test
                // does not reach a platform that has been closed.
                try { use(platform) } finally { System.clearProperty("ep.gf.url") }
            }
        }

    /** The platform holds [readings] for out1; o1 is queried for 09:00-10:00 of 1 Dec 2026 by the minute. */
    private fun minuteHistoryOn(type: String, category: String, key: String, readings: List<Pair<String, Map<String, Double>>>): List<Pair<String?, Double>> =
        onPlatform(type, category, key) { platform ->
            platform.readings["out1"] = readings.toMutableList()
            // A minute query for the hour 09:00 to 10:00, so a reading outside that window must
            // not appear in the rows.
            val param = OutfallHistoryParamBO("o1", DateTypeEnum.Minute.value, "2026-12-01 09:00", "2026-12-01 10:00")
            // useLocalCache = false forces a request to the platform instead of reading kept rows.
            // Each row is reduced to its jcsj time and its eyhl value.
            PlatformHistoryDataService.getHistoryData(type, OutfallUtils.getById("o1")!!, param, useLocalCache = false).data!!
                .rows.map { it.jcsj to it.eyhl!!.toDouble() }
        }

    /**
     * Three readings of rtd_value_002. The 11:00 reading lies outside the queried hour, so a
     * correct query returns only the first two.
     */
    private val sent = listOf(
        "2026-12-01 09:05:00" to mapOf("rtd_value_002" to 31.5), "2026-12-01 09:10:00" to mapOf("rtd_value_002" to 33.0),
        "2026-12-01 11:00:00" to mapOf("rtd_value_002" to 99.0))

    @Test
    fun aGf42v1MinuteQueryLogsInWithTheV1KeyAndGivesThePeriodsReadings() {
        // The expected order, 09:10 before 09:05, shows that rows come newest first, and the 99.0
        // reading at 11:00 is dropped.
        assertEquals(listOf("2026-12-01 09:10:00" to 33.0, "2026-12-01 09:05:00" to 31.5), minuteHistoryOn("gf42v1", "gf42v1", "amOnlineV1", sent))
    }

    @Test
    fun aGf50MinuteQueryFallsBackToTheV1Account() {
        // The gf50 platform has only an account of category gf42v1, yet the query still succeeds
        // with the V1 key.
        assertEquals(listOf("2026-12-01 09:10:00" to 33.0, "2026-12-01 09:05:00" to 31.5), minuteHistoryOn("gf50", "gf42v1", "amOnlineV1", sent))
    }

    @Test
    fun anIncinerationPlantsMinuteQueryGivesThePollutantReadingsOfThePeriod() {
        // Adds a T10 value of 880.0 to every reading. The expected rows still carry only the
        // rtd_value_002 figures.
        val withFurnace = sent.map { (time, values) -> time to values + ("T10" to 880.0) }
        assertEquals(listOf("2026-12-01 09:10:00" to 33.0, "2026-12-01 09:05:00" to 31.5), minuteHistoryOn("gf", "gf", "amOnline", withFurnace))
    }

    @Test
    fun aGf42V0QueryTakesTheConvertedValueWhereThePlatformGivesOne() {
        val withConverted = listOf("2026-12-01 09:05:00" to mapOf("rtd_value_002" to 31.5, "zs_value_002" to 42.0),
            "2026-12-01 09:10:00" to mapOf("rtd_value_002" to 33.0))
        // The 09:05 reading also carries zs_value_002 = 42.0, so 42.0 is expected in place of
        // 31.5. The 09:10 reading has no converted value and keeps 33.0.
        assertEquals(listOf("2026-12-01 09:10:00" to 33.0, "2026-12-01 09:05:00" to 42.0), minuteHistoryOn("gf42_v0", "gf42_v0", "amOnline", withConverted))
    }

    @Test
    fun aGf50PasswordChangeChecksTheOldPasswordAndSendsBothWithTheV1Key() = onPlatform("gf50", "gf42v1", "amOnlineV1") { platform ->
        assertEquals("旧密码错误！", PlatformUpdatePassService.updatePass("gf50", UpdatePass("Wrong@000", "Gf@24680")).message)
        assertTrue(PlatformUpdatePassService.updatePass("gf50", UpdatePass("Gf@13579", "Gf@24680")).success)
        // After a successful change, the platform holds the new password for gf_user.
        assertEquals("Gf@24680", platform.passwords["gf_user"])
    }

    /** Registration on a platform of [type]: its outfalls with their standards, then the company they belong to. */
    private fun registrationOn(type: String, key: String) = onPlatform(type, type, key) { platform ->
        val platformIp = PlatformIpUtils.getPlatformIp(type)!!
        // Registration logs in with the user kept for that platform type before it reads any
        // outfalls.
        assertTrue(PlatformRegisterService.login(LoginUserUtils.getUserByPlatform(type)!!, platformIp).success)
        val outfalls = PlatformRegisterService.getOutfallList(platformIp).data!!
        assertEquals(platform.outfalls.map { it.title }, outfalls.map { it.name })
        // The first outfall's factors must arrive with their names and standard values in the
        // platform's order.
        assertEquals(listOf("二氧化硫" to "100", "氮氧化物" to "150"), outfalls[0].outfallFactorList.map { it.name to it.standValue })
        // getCompany is given the outfall list just read, and must return the platform's company.
        assertEquals(platform.company.name, PlatformRegisterService.getCompany(platformIp, outfalls).data!!.name)
    }

    @Test
    fun gf42V0RegistrationLooksTheCompanyUpByItsPlatformId() = registrationOn("gf42_v0", "amOnline")

    @Test
    fun gf42v1RegistrationReadsTheOutfallsWithTheirStandardsAndTheCompany() = registrationOn("gf42v1", "amOnlineV1")

    @Test
    fun anIncinerationPlantsRegistrationReadsTheOutfallsWithTheirStandardsAndTheCompany() = registrationOn("gf", "amOnline")

    /** Exports o1's minute readings of 09:00-10:00 on a platform of [type] as the analyse tab does, and reads the xls's times. */
    private fun exportedTimesOn(type: String, key: String): List<String> = onPlatform(type, type, key) { platform ->
        platform.readings["out1"] = sent.toMutableList()
        // Registers an external storage with Robolectric so that the public Downloads directory
        // resolves.
        ShadowEnvironment.addExternalDir("sdcard")
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nmw").mkdirs() // as the analyse tab does first
        // Logs in to the platform before exporting, as the analyse tab does.
        PlatformLoginService.platformLogin(type)
        // A bare activity serves as the context for the export, which starts ExcelFileActivity
        // from it.
        val screen = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val param = OutfallHistoryParamBO("o1", DateTypeEnum.Minute.value, "2026-12-01 09:00", "2026-12-01 10:00")
        PlatformDownloadExcelService.platformDownloadExcel(type, OutfallUtils.getById("o1")!!, param, screen, "o1-$type.xls")
        assertEquals(ExcelFileActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        // Opens the saved xls under Downloads/nmw. Data rows start at row index 4, and column 0
        // holds each reading's time.
        val sheet = Workbook.getWorkbook(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nmw/o1-$type.xls")).getSheet(0)
        (4 until sheet.rows).map { sheet.getCell(0, it).contents }
    }

    @Test
    fun aGf42V0ExcelExportHoldsThePeriodsReadings() {
        // Only the two readings inside 09:00 to 10:00 are exported, newest first.
        assertEquals(listOf("2026-12-01 09:10:00", "2026-12-01 09:05:00"), exportedTimesOn("gf42_v0", "amOnline"))
    }

    @Test
    fun aGf42v1ExcelExportHoldsThePeriodsReadings() {
        assertEquals(listOf("2026-12-01 09:10:00", "2026-12-01 09:05:00"), exportedTimesOn("gf42v1", "amOnlineV1"))
    }
}
