package com.elrovia.ep.app.activity

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.LedScreenStandIn
import com.google.android.material.card.MaterialCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LedDebugActivityTest {
    private val screen = LedScreenStandIn.Screen("0102030405B2", "192.0.2.51", "二号屏", "Jan 25 2021")
    private val leds = LedScreenStandIn(screen).also { System.setProperty("ep.led.address", it.address) }
    private val activity = Robolectric.buildActivity(LedDebugActivity::class.java).setup().get()

    @After
    fun stop() {
        activity.udp.closeUdp()
        leds.close()
        System.clearProperty("ep.led.address")
    }

    @Test
    fun findPickAndWriteNewIpAndName() {
        waitFor { activity.udp.udpServer.channel }
        activity.findViewById<MaterialCardView>(R.id.mcv_db_l_find_led).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.rv_db_l_ud_pledlist)
        val row = waitFor {
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            list.findViewHolderForAdapterPosition(0)?.itemView
                ?.takeIf { it.findViewById<TextView>(R.id.tv_u_l_l_i_version).text.isNotBlank() }
        }
        assertEquals("二号屏", row.findViewById<TextView>(R.id.tv_u_l_l_i_name).text.toString())
        row.performClick()
        assertEquals("二号屏", activity.findViewById<EditText>(R.id.et_db_l_ud_name).text.toString())

        activity.findViewById<EditText>(R.id.et_db_l_ud_ip).setText("192.0.2.80")
        activity.findViewById<EditText>(R.id.et_db_l_ud_name).setText("三号屏")
        activity.findViewById<MaterialCardView>(R.id.mcv_db_l_ud).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "修改配置成功！" } }
        assertEquals("192.0.2.80" to "三号屏", screen.ip to screen.name)
    }
}
