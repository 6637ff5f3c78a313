package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.openToolBehindPassword
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.stubs.BackendStandIn
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProduceLedConfigActivityTest {
    @Test
    fun stoppingAnOutfallsProductionAndItsLimitsReachTheBackend() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(ProduceLedConfigActivity::class.java, openToolBehindPassword(R.id.ll_ami_produce_led_config, "led-2468")).setup().get()
            // The takeIf keeps the block null until the adapter holds exactly one outfall, so the
            // row lookups below never run against an empty list.
            val rows = waitFor { screen.findViewById<RecyclerView>(R.id.aplc_rv_outfalls).takeIf { it.adapter?.itemCount == 1 } }
            // Laying out the list creates child 0, which getChildAt reads next.
            rows.laidOut()
            val switch = rows.getChildAt(0).findViewById<SwitchButton>(R.id.opl_sb_produceState)
            // The outfall starts out producing, so turning the switch off is a real change.
            assertEquals(true, switch.isChecked)
            switch.isChecked = false
            waitFor { backend.db.getAsJsonArray("outfalls")[0].asJsonObject.get("produceState").asInt.takeIf { it == 0 } }

            // a pollutant's warn and standard values, saved as the user leaves each field
            val pollutant = rows.getChildAt(0)
            // The warn value 75 is written before the standard value 90.
            for ((field, value) in listOf(R.id.oplp_et_warn to "75", R.id.oplp_et_stand to "90")) {
                val edit = pollutant.findViewById<android.widget.EditText>(field)
                edit.setText(value)
                // Calling the listener with hasFocus false imitates the user leaving the field,
                // which the comment above names as the moment of saving.
                edit.onFocusChangeListener.onFocusChange(edit, false)
            }
            val limits = backend.db.getAsJsonArray("outfallPollutants")[0].asJsonObject
            // The takeIf waits for standValue 90, the later of the two saves, and only then
            // compares both values as a pair.
            assertEquals("75" to "90", waitFor { (limits.get("warnValue").asString to limits.get("standValue").asString).takeIf { it.second == "90" } })
        }
    }
}
