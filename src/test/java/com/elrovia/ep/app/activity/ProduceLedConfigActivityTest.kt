package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.stubs.BackendStandIn
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ProduceLedConfigActivityTest {
    @Test
    fun stoppingAnOutfallsProductionReachesTheBackend() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val tools = Intent(RuntimeEnvironment.getApplication(), MenuItemActivity::class.java).putExtra("menuTitle", "常用工具")
            val menu = Robolectric.buildActivity(MenuItemActivity::class.java, tools).setup().get()
            menu.findViewById<View>(R.id.ll_ami_produce_led_config).performClick()
            val pass = ShadowAlertDialog.getLatestAlertDialog()
            pass.findViewById<EditText>(R.id.et_a_p_pass).setText("led-2468")
            pass.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            val screen = Robolectric.buildActivity(ProduceLedConfigActivity::class.java, waitFor { shadowOf(menu).nextStartedActivity }).setup().get()
            val rows = waitFor { screen.findViewById<RecyclerView>(R.id.aplc_rv_outfalls).takeIf { it.adapter?.itemCount == 1 } }
            rows.laidOut()
            val switch = rows.getChildAt(0).findViewById<SwitchButton>(R.id.opl_sb_produceState)
            assertEquals(true, switch.isChecked)
            switch.isChecked = false
            waitFor { backend.db.getAsJsonArray("outfalls")[0].asJsonObject.get("produceState").asInt.takeIf { it == 0 } }
        }
    }
}
