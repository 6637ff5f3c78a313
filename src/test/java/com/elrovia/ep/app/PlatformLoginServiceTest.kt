package com.elrovia.ep.app

import android.os.Looper
import android.widget.EditText
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.constant.LoginCodeEnum
import com.elrovia.ep.app.network.platform.PlatformLoginService
import com.elrovia.ep.app.util.LoginUserUtils
import com.elrovia.ep.app.util.PlatformCookieUtils
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import com.google.android.material.card.MaterialCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlatformLoginServiceTest {
    private val platform = GfPlatformStandIn("gf_demo" to "Gf@12345")
    private val backend = BackendStandIn()

    /** Logs in to the backend as the app does, so the company, its platform accounts and addresses are saved. */
    @Before
    fun loginToBackend() {
        backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
        GlobalConsts.serverIp = backend.url
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_username).setText("demo01")
        login.findViewById<EditText>(R.id.et_password).setText("Demo@123")
        login.findViewById<MaterialCardView>(R.id.btn_login).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(login).nextStartedActivity == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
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
