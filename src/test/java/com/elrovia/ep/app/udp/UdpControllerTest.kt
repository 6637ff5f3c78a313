package com.elrovia.ep.app.udp

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.elrovia.ep.app.pojo.entity.LedVersion
import com.elrovia.ep.app.pojo.entity.UdpLed
import com.elrovia.ep.app.udp.controller.UdpController
import com.elrovia.ep.stubs.LedScreenStandIn
import com.elrovia.ep.stubs.LedScreenStandIn.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UdpControllerTest {
    /**
     * The first argument is the sn. Tests compare it in lowercase against the controller's sn.
     */
    private val old2019 = Screen("0102030405A1", "192.0.2.50", "一号屏", "Oct 24 2019")
    private val new2021 = Screen("0102030405B2", "192.0.2.51", "二号屏", "Jan 25 2021")
    private val leds = LedScreenStandIn(old2019, new2021)
    private val got = mutableListOf<Message>()
    private val controller = UdpController()

    @Before
    fun start() {
        // The property is set before startUdp and cleared in stop, so it never reaches other
        // tests.
        System.setProperty("ep.led.address", leds.address)
        controller.startUdp(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Message.obtain copies the message because the looper recycles the original once
                // handleMessage returns.
                got.add(Message.obtain(msg))
            }
        })
        // Starting is complete only once the server channel exists.
        waitFor { controller.udpServer.channel != null }
    }

    @After
    fun stop() {
        controller.closeUdp()
        leds.close()
        System.clearProperty("ep.led.address")
    }

    /**
     * Handler messages are delivered only while Robolectric idles the main looper. Each pass idles
     * it, sleeps 20 ms, and fails after 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Gathers every found screen from the what 0 messages.
     */
    private fun found(): List<UdpLed> = got.filter { it.what == 0 }.map { it.obj as UdpLed }

    @Test
    fun queryListsEachScreenWithItsVersion() {
        controller.query()
        // Waits for both screens and both version answers.
        waitFor { found().size == 2 && got.count { it.what == 1 } == 2 }
        assertEquals(setOf("一号屏" to "192.0.2.50", "二号屏" to "192.0.2.51"), found().map { it.name to it.ip }.toSet())
        val versions = got.filter { it.what == 1 }.map { it.obj as LedVersion }
        assertEquals(setOf("Oct 24 2019", "Jan 25 2021"), versions.map { it.version!!.trim() }.toSet())
        // Only one LedVersion carries an sn, and it is the 2021 screen's, in lowercase.
        assertEquals(new2021.sn.lowercase(), versions.single { it.sn != null }.sn)
    }

    @Test
    fun configChangesIpAndNameOf2019And2021Screens() {
        controller.query()
        waitFor { found().size == 2 }
        for (led in found()) {
            val screen = if (led.sn == old2019.sn.lowercase()) old2019 else new2021
            val newIp = if (screen === old2019) "192.0.2.70" else "192.0.2.71"
            // The screen's firmware is passed as the version together with the new ip and name.
            controller.config(led.sn, led.copy(ip = newIp, name = "新" + led.name, version = screen.firmware))
        }
        waitFor { got.count { it.what == 2 } == 2 }
        assertEquals(listOf("192.0.2.70", "192.0.2.71"), listOf(old2019.ip, new2021.ip))
        assertEquals(listOf("新一号屏", "新二号屏"), listOf(old2019.name, new2021.name))
        // Each screen received exactly one config.
        assertEquals(listOf(1, 1), listOf(old2019.configs, new2021.configs))
    }

    @Test
    fun nameOver20GbkBytesIsCutTo20() {
        controller.query()
        waitFor { found().size == 2 }
        val led = found().single { it.sn == old2019.sn.lowercase() }
        // These 12 characters take 2 GBK bytes each, 24 bytes in all. Cutting to 20 bytes keeps
        // the first 10 characters.
        controller.config(led.sn, led.copy(name = "一二三四五六七八九十甲乙", version = old2019.firmware))
        waitFor { got.any { it.what == 2 } }
        assertEquals("一二三四五六七八九十", old2019.name)
    }
}
