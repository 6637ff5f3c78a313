/*
 * Opens MainActivity's personal tab after loginToBackend against BackendStandIn and drives its
 * settings screens, checking what each change sends to the backend or stores there. Every screen
 * the tab starts is read back with shadowOf(...).nextStartedActivity and then built by hand with
 * Robolectric.buildActivity, because Robolectric does not launch started activities itself.
 * Dialogs are taken from ShadowAlertDialog, and their positive button is clicked directly. Results
 * that arrive on backend threads are awaited with waitFor, and the backend collections are read
 * under their own locks.
 */
package com.elrovia.ep.app.ui.personal

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.destroyAfterStart
import com.elrovia.ep.app.activity.LoginInfoConfigActivity
import com.elrovia.ep.app.activity.MenuItemActivity
import com.elrovia.ep.app.activity.PhoneActivity
import com.elrovia.ep.app.assertShown
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.stubs.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonalFragmentTest {
    @Test
    fun personalTabShowsTheMembershipEndAndASettingsRowOpensOnlyWithItsPassword() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            // Selecting the nav item by id switches to the personal fragment, as a tap on it
            // would.
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_personal
            // ifBlank turns the empty first text into null, so the wait goes on until the
            // membership end has loaded.
            assertEquals("2099年12月31日到期", waitFor { main.findViewById<TextView>(R.id.fp_tv_vipTime)?.text?.toString()?.ifBlank { null } })

            main.findViewById<View>(R.id.ll_fp_userConfigMenu).performClick()
            // The menu screen is built from the intent the row started, so it gets the same
            // extras, which decide the 账号设置 title checked next.
            val menu = Robolectric.buildActivity(MenuItemActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            assertEquals("账号设置", menu.findViewById<TextView>(R.id.tv_ami_title).text.toString())
            menu.findViewById<View>(R.id.ll_ami_login_info_config).performClick()
            // The row does not open its screen directly; it first shows a password dialog, which
            // is the latest AlertDialog.
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            val pass = dialog.findViewById<EditText>(R.id.et_a_p_pass)

            pass.setText("wrong")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "密码输入错误" } }
            // After a wrong password nothing is started, so nextStartedActivity is null.
            assertNull(shadowOf(menu).nextStartedActivity)

            // The same dialog stays open and is used again, now with the accepted password, after
            // which LoginInfoConfigActivity is started.
            pass.setText("sub-8642")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            assertEquals(LoginInfoConfigActivity::class.java.name, waitFor { shadowOf(menu).nextStartedActivity }.component?.className)

            // 退出登录, below the rows, logs the user out
            assertShown(main.findViewById(R.id.mcv_fp_logout), "退出登录")
            main.findViewById<View>(R.id.mcv_fp_logout).performClick()
            // Logging out asks for confirmation first; the positive button then sends POST
            // auth/logout.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            waitFor { backend.requests.contains("POST auth/logout").takeIf { it } }
            screen.destroyAfterStart()
        }
    }

    @Test
    fun anSmsAlarmContactAddedBehindTheLedDebugPasswordReachesTheBackend() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_personal
            // The LED debug row is guarded by a password dialog whose whole content view is a
            // single EditText.
            waitFor { main.findViewById<View>(R.id.fnt_ll_ledDebug) }.performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(dialog).view as EditText).setText("168")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The accepted code starts PhoneActivity from main, and that intent is used to build
            // it.
            val phone = Robolectric.buildActivity(PhoneActivity::class.java, waitFor { shadowOf(main).nextStartedActivity }).setup().get()
            phone.findViewById<EditText>(R.id.edit_name).setText("张工")
            phone.findViewById<EditText>(R.id.edit_tel).setText("13800000001")
            phone.findViewById<View>(R.id.btn_commit).performClick()
            // The backend stores contacts by company name, and the map is filled on its request
            // thread.
            val saved = waitFor { synchronized(backend.phones) { backend.phones["示例化工有限公司"] } }
            assertEquals("张工", saved.get("name1").asString)
            assertEquals("13800000001", saved.get("phone1").asString)

            // opened again, the screen lists the contact, and its delete button takes it away
            val again = Robolectric.buildActivity(PhoneActivity::class.java).setup().get()
            val row = waitFor { again.findViewById<RecyclerView>(R.id.rcv_stu).takeIf { it.adapter?.itemCount == 1 } }.laidOut().getChildAt(0)
            assertEquals("张工" to "13800000001", row.findViewById<TextView>(R.id.tv_name).text.toString() to row.findViewById<TextView>(R.id.tv_tel).text.toString())
            row.findViewById<View>(R.id.btn_delete).performClick()
            // The check reads the same object, saved, on every try, so it passes only if the
            // delete empties phone1 in that stored object.
            waitFor { saved.get("phone1").asString.takeIf { it.isEmpty() } }
            screen.destroyAfterStart()
        }
    }

    @Test
    fun anOutfallRenamedInItsSettingsReachesTheBackend() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_personal
            // The outfall settings row shows its list inside MainActivity; the backend's single
            // outfall gives one row.
            waitFor { main.findViewById<View>(R.id.ll_fp_pfkshezhi) }.performClick()
            val rows = waitFor { main.findViewById<RecyclerView>(R.id.fdt_rv_outfalls)?.takeIf { it.adapter?.itemCount == 1 } }
            rows.laidOut()
            rows.getChildAt(0).findViewById<View>(R.id.os_tv_editName).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(dialog).view as EditText).setText("东厂区废气排口")
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The rename is sent as a GET to this path, and the next line checks that the
            // backend's outfall record now has the new name.
            waitFor { backend.requests.contains("GET v1/outfalls/update/abbreviation").takeIf { it } }
            assertEquals("东厂区废气排口", backend.db.getAsJsonArray("outfalls")[0].asJsonObject.get("name").asString)
            screen.destroyAfterStart()
        }
    }
}
