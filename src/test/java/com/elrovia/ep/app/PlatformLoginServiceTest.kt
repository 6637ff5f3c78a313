package com.elrovia.ep.app

import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformLoginServiceTest {
    private val platform = GfPlatformStandIn("gf_demo" to "Gf@12345")
    private val backend = BackendStandIn()

    @Before
    fun loginFirst() {
        backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
        loginToBackend(backend)
    }

    @After
    fun stop() {
        backend.close()
        platform.close()
    }

    @Test
    fun gf42LoginSavesTheSessionCookie() {
        val result = PlatformLoginService.platformLogin("gf42")
        assertTrue(result.success)
        val cookie = PlatformCookieUtils.getCookieByPlatform("gf42").orEmpty()
        assertTrue(platform.sessions.keys.any { cookie.contains("JSESSIONID=$it") })
    }

    @Test
    fun aChangedPlatformPasswordIsReportedAsExpired() {
        platform.passwords["gf_demo"] = "Changed@1"
        val result = PlatformLoginService.platformLogin("gf42")
        assertEquals(LoginCodeEnum.PassExpire.value, result.code)
        assertEquals(0, LoginUserUtils.getUserByPlatform("gf42")?.rightPass)
    }
}
