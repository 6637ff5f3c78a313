/*
 * Checks that two settings screens keep a user's choice when a fresh instance of the same screen
 * opens. The first test turns off the home advert switch on ConfigActivity with a logged-in
 * BackendStandIn. The second picks a warning cycle from the popup list of
 * FaultDataAlarmCycleConfig. In both tests the second instance must show the value set on the
 * first.
 */
package com.elrovia.ep.app.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.stubs.BackendStandIn
import com.kyleduo.switchbutton.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class SettingsPersistenceTest {
    @Test
    fun theAdvertSwitchKeepsItsStateWhenTheSettingsOpenAgain() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) } // the screen prepares the alarm sound
            // Only the switch change is made on the first screen. Nothing else is done to save it
            // before the second instance is built.
            Robolectric.buildActivity(ConfigActivity::class.java).setup().get().findViewById<SwitchButton>(R.id.ac_sbShowHomeAd).isChecked = false
            val again = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
            // The new screen must read the switch back as off.
            assertFalse(again.findViewById<SwitchButton>(R.id.ac_sbShowHomeAd).isChecked)
        }
    }

    @Test
    fun aChosenWarningCycleIsShownWhenTheScreenOpensAgain() {
        val first = Robolectric.buildActivity(FaultDataAlarmCycleConfig::class.java).setup().get()
        first.findViewById<View>(R.id.ll_fa_warnCycle).performClick()
        // The cycle choices appear in the app's latest popup window. waitFor keeps asking until
        // the popup and its list exist.
        val list = waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<RecyclerView>(R.id.rv_d_d_b_c_list) }
        // findViewHolderForAdapterPosition gives null for rows that have not been laid out, so the
        // list is laid out before position 10 is read.
        list.laidOut()
        list.findViewHolderForAdapterPosition(10)!!.itemView.performClick() // 10分钟
        assertEquals("10分钟", first.findViewById<TextView>(R.id.tv_fa_warnCycle).text.toString())
        val again = Robolectric.buildActivity(FaultDataAlarmCycleConfig::class.java).setup().get()
        // The fresh screen shows the same cycle as the first one.
        assertEquals("10分钟", again.findViewById<TextView>(R.id.tv_fa_warnCycle).text.toString())
    }
}
