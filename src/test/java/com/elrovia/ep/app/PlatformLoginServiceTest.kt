/*
 * Checks platform logins against local platform servers: each test logs in to BackendStandIn
 * first, then calls PlatformLoginService.platformLogin for a platform type and inspects the cookie
 * PlatformCookieUtils saved, the returned code and the account's rightPass flag. The
 * GfPlatformStandIn is created with the test instance, and its url is written into the backend's
 * first platformIps entry before each test. The SxPlatformStandIn is registered by addPlatform
 * inside its own test. Every server is closed after each test.
 */
package com.elrovia.ep.app

import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.network.platform.sx.Sx60Common
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import com.elrovia.ep.stubs.SxPlatformStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
    fun pointAtTheGfStandIn() {
        // Runs before any test logs in, so platform logins that use this platformIps entry reach
        // this server's url.
        backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
    }

    @After
    fun stop() {
        backend.close()
        platform.close()
    }

    @Test
    fun gf42LoginSavesTheSessionCookie() {
        loginToBackend(backend)
        val result = PlatformLoginService.platformLogin("gf42")
        assertTrue(result.success)
        val cookie = PlatformCookieUtils.getCookieByPlatform("gf42").orEmpty()
        // The saved cookie must carry a JSESSIONID this server issued, so a cookie left from any
        // other session fails the check.
        assertTrue(platform.sessions.keys.any { cookie.contains("JSESSIONID=$it") })
    }

    @Test
    fun aChangedPlatformPasswordIsReportedAsExpired() {
        loginToBackend(backend)
        // Only the platform's copy changes; the backend still holds the old password, so the next
        // login sends one the platform refuses.
        platform.passwords["gf_demo"] = "Changed@1"
        val result = PlatformLoginService.platformLogin("gf42")
        // For gf42 the refusal comes back as PassExpire, and the stored account is marked with
        // rightPass 0.
        assertEquals(LoginCodeEnum.PassExpire.value, result.code)
        assertEquals(0, LoginUserUtils.getUserByPlatform("gf42")?.rightPass)
    }

    @Test
    fun sx60LoginSavesTheSessionRenewsItAfterATimeOutAndRefusesAWrongPassword() {
        SxPlatformStandIn("sx_demo" to "Sx@12345").use { sx ->
            backend.addPlatform("sx60", sx.url, "sx_demo", "Sx@12345")
            loginToBackend(backend)
            assertTrue(PlatformLoginService.platformLogin("sx60").success)
            val cookie = PlatformCookieUtils.getCookieByPlatform("sx60").orEmpty()
            assertTrue(sx.sessions.keys.any { cookie.contains("ASP.NET_SessionId=$it") })

            // the platform forgets the session: the time-out check sees the login page and logs in again
            assertFalse(Sx60Common.isTimeout())
            synchronized(sx.sessions) { sx.sessions.clear() }
            // With no session left, isTimeout reports true and has logged in again, which the next
            // assertion checks through a fresh session id in the saved cookie.
            assertTrue(Sx60Common.isTimeout())
            assertTrue(sx.sessions.keys.any { PlatformCookieUtils.getCookieByPlatform("sx60").orEmpty().contains(it) })

            sx.passwords["sx_demo"] = "Changed@1"
            val refused = PlatformLoginService.platformLogin("sx60")
            // A refused sx60 password is reported as SxPassError rather than the PassExpire the
            // gf42 test expects.
            assertEquals(LoginCodeEnum.SxPassError.value, refused.code)
            assertEquals(0, LoginUserUtils.getUserByPlatform("sx60")?.rightPass)
        }
    }
}
