/*
 * Follows the outfall alarm-cycle setting from the system-settings menu in one test. After logging
 * in to BackendStandIn, the menu item starts OutfallListCycleConfig. Its list must show o1 with
 * its platform label. Adding o1 with the dialog's type unchanged must then give a success toast
 * naming the outfall.
 */
package com.elrovia.ep.app.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OutfallListCycleConfigTest {
    @Test
    fun anOutfallIsListedByItsPlatformAndAddedWithTheTypeAsItStands() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            // The menu is opened with the system-settings title, which is the screen whose
            // alarm-cycle entry is clicked next.
            val menu = Robolectric.buildActivity(MenuItemActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), MenuItemActivity::class.java).putExtra("menuTitle", "系统设置")).setup().get()
            menu.findViewById<View>(R.id.ll_ami_outfall_alarm_cycle_config).performClick() // 排放口报警周期
            // Robolectric records started activities instead of launching them, so the intent the
            // menu started is used to build the next screen.
            val screen = Robolectric.buildActivity(OutfallListCycleConfig::class.java, waitFor { shadowOf(menu).nextStartedActivity }).setup().get()
            // o1 is registered on the GF 4.2 platform
            val list = waitFor { screen.findViewById<RecyclerView>(R.id.recyclerView).takeIf { it.adapter?.itemCount == 1 } }.laidOut()
            // o1 is shown with the label for its gf42 platform.
            assertEquals("42平台", list.getChildAt(0).findViewById<TextView>(R.id.tv_platform).text.toString())

            list.getChildAt(0).findViewById<View>(R.id.btn_action).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick() // the type left as it is
            // Compared with true because the toast text may be null, in which case startsWith
            // yields null.
            assertEquals(true, ShadowToast.getTextOfLatestToast()?.startsWith("添加成功：名称=1号废气排口"))
        }
    }
}
