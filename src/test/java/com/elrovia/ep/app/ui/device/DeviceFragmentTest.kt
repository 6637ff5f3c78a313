package com.elrovia.ep.app.ui.device

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.Fragment.RelayConfigDialogFragment
import com.elrovia.ep.app.R
import com.elrovia.ep.app.assertShown
import com.elrovia.ep.app.destroyAfterStart
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.pullToRefresh
import com.elrovia.ep.app.waitOutStartWork
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.stubs.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeviceFragmentTest {
    @After
    fun forgetTheRelayServer() {
        // Only the relay test sets this property. Clearing it after every test keeps it from
        // reaching others.
        System.clearProperty("ep.relay.url")
    }

    /** Logs in to [backend] and opens the main screen's device tab, as a user does. */
    private fun openTheDeviceTab(backend: BackendStandIn): ActivityController<MainActivity> {
        loginToBackend(backend)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_device
        return screen
    }

    @Test
    fun deviceTabListsTheDevicesAndSendsATextToTheChosenOne() {
        BackendStandIn().use { backend ->
            val screen = openTheDeviceTab(backend)
            val main = screen.get()
            val list = waitFor { main.findViewById<RecyclerView>(R.id.fd_rv_devices)?.takeIf { it.adapter?.itemCount == 2 } }
            list.laidOut()
            assertEquals(listOf("设备1：厂区LED屏", "设备2：门口音箱"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.di_tv_name).text.toString() })

            main.findViewById<EditText>(R.id.fd_et_content).setText("今日排放达标")
            main.findViewById<View>(R.id.mcv_fd_send).performClick()
            val sent = waitFor { synchronized(backend.deviceCommands) { backend.deviceCommands.firstOrNull() } }
            // The text goes to the first listed device, id 101.
            assertEquals("101", sent.get("deviceId").asString)
            assertEquals("今日排放达标", sent.get("content").asString)
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aCompanyWithNoDeviceIsToldSo() {
        BackendStandIn().use { backend ->
            backend.db.add("devices", com.google.gson.JsonArray())
            val screen = openTheDeviceTab(backend)
            val main = screen.get()
            // The operating panel going GONE shows that the empty list has loaded.
            waitFor { main.findViewById<View>(R.id.fd_rl_operate)?.takeIf { it.visibility == View.GONE } }
            assertShown(main.findViewById(R.id.fd_ll_no_data), "暂无设备")
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aDevicesVersionAndClockCommandsReachItAndItsVersionShows() {
        BackendStandIn().use { backend ->
            val screen = openTheDeviceTab(backend)
            val main = screen.get()
            val list = waitFor { main.findViewById<RecyclerView>(R.id.fd_rv_devices)?.takeIf { it.adapter?.itemCount == 2 } }.laidOut()
            // Before any version command, the first device shows no version.
            assertEquals("版本：无", list.getChildAt(0).findViewById<TextView>(R.id.di_tv_version_response_result).text.toString())
            list.getChildAt(0).findViewById<View>(R.id.mcv_di_send_version).performClick()
            list.getChildAt(0).findViewById<View>(R.id.mcv_di_send_update_time).performClick()
            waitFor { synchronized(backend.deviceCommands) { backend.deviceCommands.map { it.get("command")?.asString } }.takeIf { it.containsAll(listOf("version", "correctTime")) } }
            // the list reloads after the command, with the version the device answered
            waitFor { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); list.laidOut().getChildAt(0)?.findViewById<TextView>(R.id.di_tv_version_response_result)?.text?.toString()?.takeIf { it == "版本：1.0" } }
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aRelayCircuitSwitchedOnByHandReachesTheRelayServer() {
        BackendStandIn().use { backend ->
            System.setProperty("ep.relay.url", backend.officialUrl)
            // The test expects the dialog to show one circuit row for this device, which has one
            // entry in devOutfallFactorList.
            backend.db.getAsJsonArray("devices").add(JsonParser.parseString("""{"id":103,"comId":"c1","name":"加药继电器","sn":"SN103",
                "sdkVersion":"1.0","changeTime":0,"offLineAlarm":0,"devLed":null,"devAudio":null,"devTextList":[],
                "devRelay":{"id":3,"devId":103,"type":"relay_type7","relayCode":"R1","circuitNum":"4","sbsj":0,"relay1Status":1,
                  "relay2Status":0,"relay3Status":0,"relay4Status":0,"relay5Status":0,"relay6Status":0},
                "devOutfallFactorList":[{"id":1,"devId":103,"outfallId":"o1","factorId":"201","factorOrder":1,"feedTime":5}]}"""))
            val screen = openTheDeviceTab(backend)
            val main = screen.get()
            val list = waitFor { main.findViewById<RecyclerView>(R.id.fd_rv_devices)?.takeIf { it.adapter?.itemCount == 3 } }
            list.laidOut()
            // The added device is the third row, index 2.
            list.getChildAt(2).findViewById<View>(R.id.mcv_update_relay_config).performClick()
            val circuits = waitFor {
                (main.supportFragmentManager.findFragmentByTag("RelayConfigDialog") as? RelayConfigDialogFragment)?.view?.findViewById<RecyclerView>(R.id.rv_circuits)?.takeIf { it.childCount == 1 }
            }
            circuits.getChildAt(0).findViewById<View>(R.id.btn_manual_on).performClick()
            val command = waitFor { synchronized(backend.relayCommands) { backend.relayCommands.firstOrNull() } }
            assertEquals("SN103", command.get("sn").asString)
            // The first circuit row is sent as relayOrder 1, with open true for switching on.
            assertEquals(1, command.get("relayOrder").asInt)
            assertEquals(true, command.get("open").asBoolean)

            // circuit 1 set to hourly data and saved: the reloaded card shows the circuit and its data type
            circuits.getChildAt(0).findViewById<android.widget.RadioButton>(R.id.rb_minute).isChecked = true
            (main.supportFragmentManager.findFragmentByTag("RelayConfigDialog") as RelayConfigDialogFragment).view!!.findViewById<View>(R.id.btn_confirm).performClick()
            // Each try idles the main looper for a second so the reload runs. Laying the list out
            // again rebinds the card.
            val card = waitFor {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
                list.laidOut().getChildAt(2)?.takeIf { it.findViewById<TextView>(R.id.di_tv_relay_code).text.startsWith("使用线路：线1 ") }
            }
            assertEquals("数据类型：线1 小时", card.findViewById<TextView>(R.id.di_tv_data_type).text.toString())
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aVolumeOutsideOneToSixteenThatTheDeviceReportsIsNotSentAndTheListKeepsUpdating() {
        BackendStandIn().use { backend ->
            backend.db.getAsJsonArray("devices")[0].asJsonObject.getAsJsonObject("devAudio").addProperty("volume", 0)
            val screen = openTheDeviceTab(backend)
            val main = screen.get()
            waitFor { main.findViewById<TextView>(R.id.fd_tv_volume_num)?.text?.toString()?.takeIf { it == "0级" } }
            main.findViewById<View>(R.id.mcv_fd_update_volume).performClick()
            // The toast shows at once, and no audio update request is sent.
            assertEquals("音量等级需在1~16之间！", ShadowToast.getTextOfLatestToast())
            assertFalse(backend.requests.contains("POST device/update/audio"))
            waitOutStartWork() // the tab's own loads have answered
            // Adds a copy of the second device with id 1022 and a new name. The refresh must then
            // show three devices.
            backend.db.getAsJsonArray("devices").add(backend.db.getAsJsonArray("devices")[1].deepCopy().apply { asJsonObject.addProperty("id", 1022); asJsonObject.addProperty("name", "仓库音箱") })
            pullToRefresh(main.findViewById(R.id.fd_srl))
            waitFor { main.findViewById<RecyclerView>(R.id.fd_rv_devices).takeIf { it.adapter?.itemCount == 3 } }
            screen.destroyAfterStart()
        }
    }
}
