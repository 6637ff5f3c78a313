package com.elrovia.ep.app

import android.widget.TextView
import com.elrovia.ep.stubs.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun afterLoginTheHomeTabShowsTheCompanysOutfall() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            val name = waitFor { main.findViewById<TextView>(R.id.ho_tv_outfallName)?.text?.toString()?.ifBlank { null } }
            assertEquals("1号废气排口", name)
            assertEquals("首页", main.findViewById<TextView>(R.id.tv_a_m_head_title).text.toString())
            screen.destroy() // ends the heartbeat loop, which would reach later tests' backends
        }
    }

    @Test
    fun mainSendsTheHeartbeatAfterStart() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            waitFor { backend.requests.contains("POST com/heart/v0/insert").takeIf { it } }
            screen.destroy()
        }
    }
}
