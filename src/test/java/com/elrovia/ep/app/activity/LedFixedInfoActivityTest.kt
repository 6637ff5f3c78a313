/*
 * Walks LedFixedInfoActivity's text list against BackendStandIn in a single test. It logs in,
 * opens the screen through the password-protected tool entry and waits for the device name to
 * load. It then saves one text and checks the single row. Finally it deletes the row through the
 * confirmation dialog and waits until both the backend's first device and the list hold no texts.
 */
package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.openToolBehindPassword
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.stubs.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LedFixedInfoActivityTest {
    @Test
    fun aFixedLedTextIsSavedListedAndDeleted() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(LedFixedInfoActivity::class.java, openToolBehindPassword(R.id.ll_ami_led_fixed_info_config, "led-1357")).setup().get() // checked against the LED warning password
            // Waits until the device field is filled, so the activity has loaded its device before
            // a text is sent.
            waitFor { screen.findViewById<TextView>(R.id.tv_alfi_device).text.toString().ifBlank { null } }
            screen.findViewById<EditText>(R.id.alfi_et_content).setText("排放达标 欢迎监督")
            screen.findViewById<View>(R.id.mcv_alfi_ConfigAndSend).performClick()

            val list = waitFor { screen.findViewById<RecyclerView>(R.id.alfi_rv_text_list).takeIf { it.adapter?.itemCount == 1 } }
            // Without layout the RecyclerView has no child views, and getChildAt would return
            // nothing.
            list.laidOut()
            val row = list.getChildAt(0)
            assertEquals("排放达标 欢迎监督", row.findViewById<TextView>(R.id.dti_tv_content).text.toString())

            row.findViewById<View>(R.id.mcv_dti_delete).performClick()
            // The row is deleted only after the dialog's positive button is pressed.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Checks the backend first, so the deletion is known to have reached the server and
            // not only the list.
            waitFor { backend.db.getAsJsonArray("devices")[0].asJsonObject.getAsJsonArray("devTextList").takeIf { it.size() == 0 } }
            waitFor { screen.findViewById<RecyclerView>(R.id.alfi_rv_text_list).takeIf { it.adapter?.itemCount == 0 } }
        }
    }
}
