package com.elrovia.ep.app

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.stubs.BackendStandIn
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** A user's way in from the launcher on a phone of 360 by 740 dp, drawn with native graphics, by touch alone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneScreenWalkTest {
    /** Lets the main looper run its posted work and draw frames, as the phone does between touches. */
    private fun settle() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    /**
     * Fails unless [view] has a size and lies inside its window, once its scroll container has brought it into sight
     * and an opening animation (300 ms) has had a second to end.
     */
    private fun seen(view: View) {
        repeat(10) { if (view.width == 0 || view.height == 0) settle() }
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        settle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val root = view.rootView
        val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else (view as? TextView)?.text
        assertTrue("$name is 0 px", view.isShown && view.width > 0 && view.height > 0)
        assertTrue("$name is off the screen", at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= root.width && at[1] + view.height <= root.height)
    }

    /** Taps the middle of [view] through its window's touch dispatch, so a view lying over it takes the touch instead. */
    private fun tap(view: View) {
        seen(view)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        settle()
    }

    private fun started(from: Activity): Activity {
        val intent: Intent = waitFor { shadowOf(from).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun newAlertDialog(before: AlertDialog?): AlertDialog =
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== before && it.isShowing } }

    @Test
    fun fromTheLauncherEachTabsJobIsReachedByTouch() {
        BackendStandIn().use { backend ->
            GlobalConsts.serverIp = backend.url
            Robolectric.setupContentProvider(PicassoProvider::class.java)
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            val privacy = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
            tap(privacy.findViewById(R.id.mcv_dialog_agree))
            assertFalse(privacy.isShowing)
            login.findViewById<EditText>(R.id.et_username).also { seen(it) }.setText("demo01")
            login.findViewById<EditText>(R.id.et_password).also { seen(it) }.setText("Demo@123")
            tap(login.findViewById(R.id.btn_login))
            val screen = Robolectric.buildActivity(MainActivity::class.java, waitFor { shadowOf(login).nextStartedActivity }).setup()
            val main = screen.get()

            // home: the outfall card opens its details, whose close button closes them; the page tabs open their pages
            val name = waitFor { main.findViewById<TextView>(R.id.ho_tv_outfallName)?.takeIf { it.text.isNotBlank() } }
            tap(generateSequence(name as View) { it.parent as? View }.first { it.hasOnClickListeners() })
            tap(waitFor { shownWindowWith(R.id.mcv_oddpw_close) }.findViewById(R.id.mcv_oddpw_close))
            assertEquals(null, shownWindowWith(R.id.mcv_oddpw_close))
            tap(waitFor { findText(main.findViewById(R.id.view_pager_tab), "空气质量") })
            seen(waitFor { main.findViewById<View>(R.id.HBZ) })

            // device: the first device's version query reaches it
            tap(main.findViewById(R.id.navigation_device))
            val devices = waitFor { main.findViewById<RecyclerView>(R.id.fd_rv_devices)?.takeIf { it.childCount == 2 } }
            tap(devices.getChildAt(0).findViewById(R.id.mcv_di_send_version))
            waitFor { synchronized(backend.deviceCommands) { backend.deviceCommands.firstOrNull { it.get("command")?.asString == "version" } } }

            // analyse: the export asks first
            tap(main.findViewById(R.id.navigation_analyse))
            val before = ShadowAlertDialog.getLatestAlertDialog()
            tap(waitFor { main.findViewById<View>(R.id.mcv_f_a_export) })
            newAlertDialog(before).getButton(AlertDialog.BUTTON_NEGATIVE)?.let { tap(it) }

            // shop: a product's details
            tap(main.findViewById(R.id.navigation_shop))
            val products = waitFor { main.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.childCount == 2 } }
            tap(products.getChildAt(0).findViewById(R.id.buyNowButton))
            assertEquals("户外LED显示屏", started(main).findViewById<TextView>(R.id.tvProductName).text.toString())

            // personal: renewal, whose pay button asks first
            tap(main.findViewById(R.id.navigation_personal))
            tap(waitFor { main.findViewById<View>(R.id.mcv_fp_renewal) })
            val renewal = started(main)
            val shown = ShadowAlertDialog.getLatestAlertDialog()
            tap(renewal.findViewById(R.id.mcvAsrPay))
            assertTrue(newAlertDialog(shown).findViewById<TextView>(android.R.id.message)!!.text.contains("续费"))
            screen.destroyAfterStart()
        }
    }
}
