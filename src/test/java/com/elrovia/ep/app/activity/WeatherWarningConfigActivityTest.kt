/*
 * Drives the heavy-pollution weather setting screen, opened behind its tool password, against a
 * BackendStandIn. After the screen's load request for device 101, a begin row of 3 and a measure
 * are saved. The save must reach the device's devWeather record and a device command that writes
 * the unit text. Ticking the second-platform box and pulling to refresh resets the form. Saving
 * again then creates a devWeather2 record for the same device.
 */
package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.elrovia.ep.app.R
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.openToolBehindPassword
import com.elrovia.ep.app.pullToRefresh
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeatherWarningConfigActivityTest {
    @Test
    fun theHeavyPollutionLedSettingOpensBehindItsPasswordAndIsSaved() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val config = Robolectric.buildActivity(WeatherWarningConfigActivity::class.java, openToolBehindPassword(R.id.ll_ami_weather_warning_config, "led-1357")).setup().get()
            waitFor { backend.requests.contains("GET device/weather/101").takeIf { it } }
            config.findViewById<EditText>(R.id.awwc_et_begin_row).setText("3")
            config.findViewById<EditText>(R.id.awwc_et_measure).setText("PM2.5")
            config.findViewById<View>(R.id.awwc_bt_save).performClick()
            val saved = waitFor { backend.db.getAsJsonArray("devices")[0].asJsonObject.get("devWeather")?.takeIf { it.isJsonObject }?.asJsonObject }
            // The row typed as 3 is stored as 2, one less.
            assertEquals(2, saved.get("beginRow").asInt)
            assertEquals("PM2.5", saved.get("measure").asString)
            // the unit is also written to the screen's row 3 (offset 2)
            val unit = waitFor { synchronized(backend.deviceCommands) { backend.deviceCommands.firstOrNull { it.get("txt")?.asString == "PM2.5" } } }
            assertEquals(2, unit.get("offsetRow").asInt)

            // on the second platform, a device without a setting there yet is saved there
            config.findViewById<CheckBox>(R.id.awwc_cber_platform_send).isChecked = true
            // The refresh reloads the form for the second platform. The begin row going back to 1
            // shows that the device has no setting there yet.
            pullToRefresh(config.findViewById(R.id.awwc_srl))
            waitFor { config.findViewById<EditText>(R.id.awwc_et_begin_row).text.toString().takeIf { it == "1" } } // the form starts over
            config.findViewById<View>(R.id.awwc_bt_save).performClick()
            // Waits until the second platform's setting exists as an object.
            waitFor { backend.db.getAsJsonArray("devices")[0].asJsonObject.get("devWeather2")?.takeIf { it.isJsonObject } }
        }
    }
}
