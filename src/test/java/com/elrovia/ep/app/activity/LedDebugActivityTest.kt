/*
 * Tests LedDebugActivity against LedScreenStandIn answering for two screens with different
 * versions. The fields initialise in order, so the ep.led.address property is set before the
 * activity is built. findRow starts discovery and polls the RecyclerView until both rows show
 * versions. rewrite selects a row, edits its address and name and waits for the success toast. The
 * test then checks the screen objects to confirm the change arrived. Another test checks the tool
 * opens only with the backend's password. After each test the activity's UDP, the screens and the
 * property are cleared.
 */
package com.elrovia.ep.app.activity

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.enterToolPassword
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.openToolBehindPassword
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.LedScreenStandIn
import com.google.android.material.card.MaterialCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LedDebugActivityTest {
    private val screen = LedScreenStandIn.Screen("0102030405B2", "192.0.2.51", "二号屏", "Jan 25 2021")
    private val older = LedScreenStandIn.Screen("0102030405A1", "192.0.2.50", "一号屏", "Jun 10 2019")
    /**
     * The property is set inside also so it exists when the activity on the next line is created;
     * placing the activity field first would build it without the address.
     */
    private val leds = LedScreenStandIn(screen, older).also { System.setProperty("ep.led.address", it.address) }
    private val activity = Robolectric.buildActivity(LedDebugActivity::class.java).setup().get()

    @After
    fun stop() {
        // The activity is only set up, never destroyed, so its UDP is closed here by hand.
        activity.udp.closeUdp()
        leds.close()
        System.clearProperty("ep.led.address")
    }

    /** Finds the screens, waits until both rows show their versions and gives the row named [name]. */
    private fun findRow(name: String): android.view.View {
        activity.findViewById<MaterialCardView>(R.id.mcv_db_l_find_led).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.rv_db_l_ud_pledlist)
        return waitFor {
            // A RecyclerView binds view holders only after measure and layout, so each poll lays
            // it out before looking the rows up.
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            val rows = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            // Returns null, which keeps waitFor polling, until exactly two rows exist and every
            // one shows a version; first then fails if no row has the name.
            rows.takeIf { it.size == 2 && it.all { row -> row.findViewById<TextView>(R.id.tv_u_l_l_i_version).text.isNotBlank() } }
                ?.first { it.findViewById<TextView>(R.id.tv_u_l_l_i_name).text.toString() == name }
        }
    }

    /** Picks the row named [name] and writes a new address and name to its screen. */
    private fun rewrite(name: String, ip: String, newName: String) {
        findRow(name).performClick()
        // Selecting a row copies its name into the edit field, which confirms the intended screen
        // was picked.
        assertEquals(name, activity.findViewById<EditText>(R.id.et_db_l_ud_name).text.toString())
        activity.findViewById<EditText>(R.id.et_db_l_ud_ip).setText(ip)
        activity.findViewById<EditText>(R.id.et_db_l_ud_name).setText(newName)
        // Cleared so that a success toast left from an earlier rewrite cannot satisfy the wait
        // below.
        ShadowToast.reset()
        activity.findViewById<MaterialCardView>(R.id.mcv_db_l_ud).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "修改配置成功！" } }
    }

    @Test
    fun ledDebugOpensBehindTheBackendsPasswordOnly() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            // A password the backend does not accept must bring the wrong-password toast and start
            // no activity.
            val tools = enterToolPassword(R.id.ll_ami_led_debug, "<LED_DEBUG_PASSWORD>")
            waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "密码输入错误" } }
            assertNull(shadowOf(tools).nextStartedActivity)
            // The backend's LED debug password opens the tool, and the intent that
            // openToolBehindPassword returns must target LedDebugActivity.
            assertEquals(LedDebugActivity::class.java.name, openToolBehindPassword(R.id.ll_ami_led_debug, "led-9753").component?.className)
        }
    }

    @Test
    fun aScreenOf2019AndOneOf2021AreToldApartAndEachRewritten() {
        // Waits until the activity's UDP server has a channel, so the find click is not sent
        // before answers can be received.
        waitFor { activity.udp.udpServer.channel }
        assertEquals("Jun 10 2019", findRow("一号屏").findViewById<TextView>(R.id.tv_u_l_l_i_version).text.toString().trim())
        assertEquals("Jan 25 2021", findRow("二号屏").findViewById<TextView>(R.id.tv_u_l_l_i_version).text.toString().trim())
        rewrite("二号屏", "192.0.2.80", "三号屏")
        // The screen objects hold the new address and name, showing the write reached the device
        // and not only the on-screen list.
        assertEquals("192.0.2.80" to "三号屏", screen.ip to screen.name)
        rewrite("一号屏", "192.0.2.81", "四号屏")
        assertEquals("192.0.2.81" to "四号屏", older.ip to older.name)
    }
}
