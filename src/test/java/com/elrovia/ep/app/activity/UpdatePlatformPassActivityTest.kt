package com.elrovia.ep.app.activity

import android.view.View
import android.widget.EditText
import com.elrovia.ep.app.R
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpdatePlatformPassActivityTest {
    @Test
    fun aChangedPlatformPasswordReachesThePlatformAndTheBackend() {
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
                loginToBackend(backend)
                val screen = Robolectric.buildActivity(UpdatePlatformPassActivity::class.java).setup().get()
                assertEquals("Gf@12345", screen.findViewById<EditText>(R.id.et_AUPP_oldPass).text.toString())
                screen.findViewById<EditText>(R.id.et_AUPP_newPass).setText("New@23456")
                screen.findViewById<EditText>(R.id.et_AUPP_newPass2).setText("New@23456")
                screen.findViewById<View>(R.id.mcv_AUPP_submit).performClick()
                // The takeIf skips any toast whose text lacks 密码, so an unrelated earlier toast is
                // not taken as the answer.
                assertEquals("修改平台密码成功", waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.contains("密码") } })
                assertEquals("New@23456", platform.passwords["gf_demo"])
                // The backend's stored account password is updated as well.
                assertEquals("New@23456", backend.db.getAsJsonArray("platformAccounts")[0].asJsonObject.get("password").asString)
            }
        }
    }
}
