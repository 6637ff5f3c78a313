/*
 * Robolectric test that takes a guest from the login screen to the map tab against a
 * BackendStandIn and then logs out. The backend is created with each test instance. Its URL goes
 * into GlobalConsts.serverIp, and its official URL into the ep.official.url system property,
 * before any activity starts. stop closes the backend and clears the property so the next test
 * starts from a clean state.
 */
package com.elrovia.ep.app.Fragment

import android.app.AlertDialog
import android.widget.TextView
import com.amap.api.maps2d.MapView
import com.elrovia.ep.app.LoginActivity
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.assertShown
import com.elrovia.ep.app.destroyAfterStart
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {
    /**
     * The also block runs during construction, so both addresses are in place before JUnit calls
     * the test method.
     */
    private val backend = BackendStandIn().also {
        GlobalConsts.serverIp = it.url
        System.setProperty("ep.official.url", it.officialUrl)
    }

    @After
    fun stop() {
        backend.close()
        System.clearProperty("ep.official.url")
    }

    @Test
    fun guestSeesTheCompaniesOnTheMapAndLogsOut() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<MaterialCardView>(R.id.btn_youke_login).performClick()
        // Confirms the guest notice dialog, which must be accepted before MainActivity is started.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val screen = Robolectric.buildActivity(MainActivity::class.java, waitFor { shadowOf(login).nextStartedActivity }).setup()
        val main = screen.get()
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_ditu
        val map = waitFor { main.findViewById<MapView>(R.id.map_view) }.map
        // Waits until exactly two markers are on the map, one per company that the backend gives
        // the guest.
        val markers = waitFor { map.mapScreenMarkers.takeIf { it.size == 2 } }
        assertEquals(setOf("示例化工有限公司", "到期印染有限公司"), markers.map { it.title }.toSet())
        // The total text starts empty or as a placeholder, so the wait only accepts a value that
        // starts with 客户.
        assertEquals("客户总数: 2", waitFor { main.findViewById<TextView>(R.id.companyTotalText).text.toString().takeIf { it.startsWith("客户") } })

        assertShown(main.findViewById(R.id.btn_logout), "退出登录")
        main.findViewById<android.view.View>(R.id.btn_logout).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, waitFor { shadowOf(main).nextStartedActivity }.component?.className)
        // The logout request can reach the backend after the login screen has already started, so
        // it is waited for separately.
        waitFor { backend.requests.contains("POST auth/logout").takeIf { it } }
        // Destroying only after the start-up work has been waited out keeps that work from running
        // in a later test.
        screen.destroyAfterStart()
    }
}
