package com.elrovia.ep.app

import com.elrovia.ep.app.constant.DateTypeEnum
import com.elrovia.ep.app.network.platform.PlatformDownloadExcelService
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.network.platform.PlatformRegisterService
import com.elrovia.ep.app.pojo.bo.OutfallHistoryParamBO
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.OutfallUtils
import com.elrovia.ep.app.util.PlatformIpUtils
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.LygPlatformStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LygPlatformDataTest {
    /**
     * The same username and password pair is given to the backend at registration, so the account
     * the backend hands out is one this platform accepts.
     */
    private val lyg = LygPlatformStandIn("lyg_demo" to "Lyg@12345")
    private val backend = BackendStandIn()

    /** The company's waste-gas outlet o1 is point lyg-p1 on the Lianyungang platform, whose account the backend holds. */
    @Before
    fun registerTheOutfallOnTheLygStandIn() {
        // The property is JVM-wide, so `stop` clears it again; otherwise a later test would still
        // reach this closed server.
        System.setProperty("ep.lyg.url", lyg.url + "/")
        // Maps the backend's outfall o1 to platform point lyg-p1, the key under which the tests
        // seed `lyg.readings`.
        backend.addPlatform("lyg", lyg.url, "lyg_demo", "Lyg@12345", platformOutfallId = "lyg-p1", districtId = "3707")
        loginToBackend(backend)
    }

    @After
    fun stop() {
        System.clearProperty("ep.lyg.url")
        backend.close()
        lyg.close()
    }

    @Test
    fun anHourlyQueryGivesEachHoursAverageNewestFirst() {
        // Worked case: the 09:10 and 09:50 readings (30 and 36) average to 33 for hour 09, and the
        // lone 10:30 reading gives 8 for hour 10. The 13:00 reading lies after the 11:00 end and
        // must not appear.
        lyg.readings["lyg-p1"] = mutableListOf(
            "2026-12-01 09:10:00" to mapOf("a21026" to 30.0), "2026-12-01 09:50:00" to mapOf("a21026" to 36.0),
            "2026-12-01 10:30:00" to mapOf("a21026" to 8.0), "2026-12-01 13:00:00" to mapOf("a21026" to 99.0))
        val param = OutfallHistoryParamBO("o1", DateTypeEnum.Hour.value, "2026-12-01 09:00:00", "2026-12-01 11:00:00")
        val page = PlatformHistoryDataService.getHistoryData("lyg", OutfallUtils.getById("o1")!!, param, useLocalCache = false).data!!
        assertEquals(listOf("2026-12-01 10" to 8.0, "2026-12-01 09" to 33.0), page.rows.map { it.jcsj to it.eyhl!!.toDouble() })
    }

    @Test
    fun registrationReadsThePlatformsCompanyAndItsOutfallsWithTheirTypes() {
        val platformIp = PlatformIpUtils.getPlatformIp("lyg")!!
        // Logging in comes first; the outfall and company reads use the session that this login
        // opens on the platform.
        assertTrue(PlatformRegisterService.login(LoginUserUtils.getUserByPlatform("lyg")!!, platformIp).success)
        val outfalls = PlatformRegisterService.getOutfallList(platformIp).data!!
        // Type codes "6" and "51" come from the platform's listing. Only the first outfall is
        // expected to carry the lyg-p1 mapping.
        assertEquals(listOf("1号废气排口" to "6", "废水总排口" to "51"), outfalls.map { it.name to it.type })
        assertEquals("lyg-p1", outfalls[0].outfallPlatform.platformOutfallId)
        val company = PlatformRegisterService.getCompany(platformIp, outfalls).data!!
        assertEquals("示例化工有限公司" to "连云港市示例园区3号", company.name to company.address)
    }

    @Test
    fun anExcelExportCarriesTheMinuteReadingsOfThePeriod() {
        lyg.readings["lyg-p1"] = mutableListOf("2026-12-01 09:10:00" to mapOf("a21026" to 30.0), "2026-12-01 10:30:00" to mapOf("a21026" to 8.0))
        PlatformLoginService.platformLogin("lyg")
        // In the minute range 09:00–10:00, only the 09:10 reading qualifies; the 10:30 one falls
        // outside it.
        val param = OutfallHistoryParamBO("o1", DateTypeEnum.Minute.value, "2026-12-01 09:00:00", "2026-12-01 10:00:00")
        val call = PlatformDownloadExcelService.platformDownloadExcel("lyg", OutfallUtils.getById("o1")!!, param, Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), "o1.xls")!!
        assertEquals(listOf("监测时间\ta21026", "2026-12-01 09:10:00\t30.0"), savedExport(call, "o1.xls"))
        // a VOC outlet's export asks for the waste-gas columns too
        val voc = OutfallUtils.getById("o1")!!.copy(type = com.elrovia.ep.app.constant.OutfallTypeEnum.VOC.value)
        assertEquals(listOf("监测时间\ta21026", "2026-12-01 09:10:00\t30.0"), savedExport(PlatformDownloadExcelService.platformDownloadExcel("lyg", voc, param, Robolectric.buildActivity(android.app.Activity::class.java).setup().get(), "voc.xls")!!, "voc.xls"))
    }
}
