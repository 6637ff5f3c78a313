/*
 * Covers the sx60, sx60v1 and sx60v3 platform types against one SxPlatformStandIn. Before each
 * test all three are registered on the backend with the same account and station sub7, four
 * readings of factor 201 are loaded, and the app logs in to the backend. The tests run hourly
 * history through PlatformHistoryDataService, minute exports through PlatformDownloadExcelService,
 * a password change through PlatformUpdatePassService and registration reads through
 * PlatformRegisterService. Each result is compared with the loaded readings or the server's stored
 * state.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.network.platform.PlatformDownloadExcelService
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.network.platform.PlatformRegisterService
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.app.network.platform.PlatformUpdatePassService
import com.elrovia.ep.app.constant.UpdatePassCodeEnum
import com.elrovia.ep.app.pojo.platform.UpdatePass
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.SxPlatformStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Sx60PlatformDataTest {
    private val sx = SxPlatformStandIn("sx_demo" to "Sx@12345")
    private val backend = BackendStandIn()

    /** The company's outfall o1 is also station sub7 on an SX 6.0 platform and its V1 and V3 editions, whose account the backend holds. */
    @Before
    fun registerTheOutfallOnTheSxStandIn() {
        for (type in listOf("sx60", "sx60v1", "sx60v3")) backend.addPlatform(type, sx.url, "sx_demo", "Sx@12345", platformOutfallId = "sub7")
        // Hourly example: 09:10 at 30 and 09:40 at 50 average to 40 for the nine o'clock hour, and
        // 10:20 alone gives 12. The 12:00 reading of 99 falls after the queries' 11:00 end and is
        // dropped.
        sx.readings["sub7"] = mutableListOf(
            "2026-12-01 09:10:00" to mapOf("201" to 30.0), "2026-12-01 09:40:00" to mapOf("201" to 50.0),
            "2026-12-01 10:20:00" to mapOf("201" to 12.0), "2026-12-01 12:00:00" to mapOf("201" to 99.0))
        loginToBackend(backend)
    }

    @After
    fun stop() {
        backend.close()
        sx.close()
    }

    @Test
    fun anSx60HourlyHistoryQueryGivesEachHoursAverageNewestFirst() {
        val param = OutfallHistoryParamBO("o1", DateTypeEnum.Hour.value, "2026-12-01 09:00", "2026-12-01 11:00")
        val page = PlatformHistoryDataService.getHistoryData("sx60", OutfallUtils.getById("o1")!!, param, useLocalCache = false).data!!
        // sx60 labels each row with the full hour timestamp, seconds included.
        assertEquals(listOf("2026-12-01 10:00:00", "2026-12-01 09:00:00"), page.rows.map { it.jcsj })
        assertEquals(listOf(12.0, 40.0), page.rows.map { it.eyhl!!.toDouble() })
    }

    @Test
    fun sx60V1AndV3HourlyQueriesAreTurnedIntoRowsByTheBackend() {
        for (edition in listOf("sx60v1", "sx60v3")) {
            val param = OutfallHistoryParamBO("o1", DateTypeEnum.Hour.value, "2026-12-01 09:00", "2026-12-01 11:00")
            val page = PlatformHistoryDataService.getHistoryData(edition, OutfallUtils.getById("o1")!!, param, useLocalCache = false).data!!
            // The v1 and v3 editions label rows by date and hour only but give the same averages
            // as sx60. The edition is the assertion message, so a failure names the edition that
            // broke.
            assertEquals(edition, listOf("2026-12-01 10" to 12.0, "2026-12-01 09" to 40.0), page.rows.map { it.jcsj to it.eyhl!!.toDouble() })
        }
    }

    @Test
    fun sx60V1AndV3ExcelExportsCarryTheMinuteReadingsOfThePeriod() {
        for (edition in listOf("sx60", "sx60v1", "sx60v3")) {
            // Logs in per edition, since each type is registered on the backend as its own account
            // even though all three point at one server.
            PlatformLoginService.platformLogin(edition)
            val param = OutfallHistoryParamBO("o1", DateTypeEnum.Minute.value, "2026-12-01 09:00", "2026-12-01 10:00")
            // The export call takes an Activity and a file name; a plain Robolectric-built
            // Activity serves, and the call must be non-null for every edition.
            val call = PlatformDownloadExcelService.platformDownloadExcel(edition, OutfallUtils.getById("o1")!!, param, Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), "o1.xls")!!
            val sheet = savedExport(call, "o1-$edition.xls")
            // The header row gives the column order, so the factor 201 column is found by its name
            // below rather than by a fixed index.
            val columns = sheet[0].split("\t")
            // the two readings between 09:00 and 10:00, newest first
            assertEquals(edition, listOf("2026-12-01 09:40:00", "2026-12-01 09:10:00"), sheet.drop(1).map { it.split("\t")[0] })
            // Values are compared as the text written to the sheet, so they keep their decimal
            // point.
            assertEquals(edition, listOf("50.0", "30.0"), sheet.drop(1).map { it.split("\t")[columns.indexOf("201")] })
        }
    }

    @Test
    fun anSx60PasswordChangeIsSavedOnlyWhenThePlatformTakesIt() {
        // The platform refuses this password with PassSimple, and its stored password must stay as
        // it was.
        val tooSimple = PlatformUpdatePassService.updatePass("sx60", UpdatePass("Sx@12345", "sx123456"))
        assertEquals(tooSimple.message, UpdatePassCodeEnum.PassSimple.value, tooSimple.code)
        assertEquals("Sx@12345", sx.passwords["sx_demo"])
        // An accepted change updates both the platform and the locally saved sx60 account, which
        // the last assertion reads.
        val changed = PlatformUpdatePassService.updatePass("sx60", UpdatePass("Sx@12345", "Sx@24680"))
        assertTrue(changed.success)
        assertEquals("Sx@24680", sx.passwords["sx_demo"])
        assertEquals("Sx@24680", LoginUserUtils.getUserByPlatform("sx60")?.password)
    }

    @Test
    fun registrationReadsTheStationsWithTheirStandardsAndTheCompany() {
        val platformIp = PlatformIpUtils.getPlatformIp("sx60")!!
        // Registration logs in with the saved sx60 account directly at the address PlatformIpUtils
        // gives, before any station is read.
        assertTrue(PlatformRegisterService.login(LoginUserUtils.getUserByPlatform("sx60")!!, platformIp).success)
        val outfalls = PlatformRegisterService.getOutfallList(platformIp).data!!
        // Each station's name is paired with its type exactly as the server returns them.
        assertEquals(listOf("1号锅炉排口" to "6", "废水总排口" to "51"), outfalls.map { it.name to it.type })
        assertEquals(listOf("二氧化硫" to "35", "氮氧化物" to "50"), outfalls[0].outfallFactorList.map { it.name to it.standValue })
        // getCompany takes the outfall list read just above, so it can only run after
        // getOutfallList.
        val company = PlatformRegisterService.getCompany(platformIp, outfalls).data!!
        assertEquals("示例煤化有限公司" to "太原市示例路6号", company.name to company.address)
    }
}
