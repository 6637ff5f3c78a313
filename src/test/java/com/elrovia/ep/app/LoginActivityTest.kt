/*
 * Covers the login screen against a BackendStandIn. The cases are company-user login, logout,
 * restoring the last account, the privacy link, a wrong password, first-time registration,
 * expired-membership renewal, the backup server address and guest mode. Before each test,
 * GlobalConsts.serverIp points at a new backend and a LoginActivity is built; after each test the
 * backend is closed. Network results arrive through the main looper, so they are read with
 * waitFor.
 */
package com.elrovia.ep.app

import android.app.AlertDialog
import android.content.Intent
import android.widget.EditText
import com.elrovia.ep.app.activity.LoginInitActivity
import com.elrovia.ep.app.cache.TokenCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.CompanyUserUtils
import com.elrovia.ep.stubs.BackendStandIn
import com.google.android.material.card.MaterialCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own backend and its own
     * data.
     */
    private val backend = BackendStandIn()
    private lateinit var activity: LoginActivity

    @Before
    fun start() {
        GlobalConsts.serverIp = backend.url
        // setup runs create, start and resume, so the views and the start-up privacy dialog exist
        // before any test body runs.
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    @After
    fun stop() = backend.close()

    private fun loginAs(username: String, password: String) {
        activity.findViewById<EditText>(R.id.et_username).setText(username)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<MaterialCardView>(R.id.btn_login).performClick()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call gives the next started
     * screen or null.
     */
    private fun nextStarted(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun companyUserLoginOpensMainWithTheSavedUser() {
        loginAs("demo01", "Demo@123")
        val started = waitFor { nextStarted() }
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // A successful login saves the user and a token, and goes through the anonymous login
        // endpoint.
        assertEquals("demo01", CompanyUserUtils.get()?.username)
        assertNotNull(TokenCache.getToken())
        assertTrue(backend.requests.contains("POST auth/v2/anonymous/login"))
    }

    @Test
    fun logoutReturnsToLoginAndForgetsTheSession() {
        loginAs("demo01", "Demo@123")
        waitFor { nextStarted() }
        val token = TokenCache.getToken()
        // logout starts LoginActivity from the application context, so the started intent is read
        // from the application's shadow rather than the activity's.
        AppConfigUtils.logout()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component?.className)
        assertEquals(null, CompanyUserUtils.get())
        assertEquals(null, TokenCache.getToken())
        // Another screen's logout may reach the backend first, so wait for this token to go.
        waitFor { (!backend.tokens.containsKey(token)).takeIf { it } }
    }

    @Test
    fun restoreLastLoginFillsTheLastAccountAfterLogout() {
        loginAs("demo01", "Demo@123")
        waitFor { nextStarted() }
        AppConfigUtils.logout()
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Restoring fills both fields from the last login, which logout keeps even though it
        // clears the session.
        again.findViewById<MaterialCardView>(R.id.btn_restore_last_login).performClick()
        assertEquals("demo01", again.findViewById<EditText>(R.id.et_username).text.toString())
        assertEquals("Demo@123", again.findViewById<EditText>(R.id.et_password).text.toString())
    }

    @Test
    fun privacyPolicyLinkOpensThePolicyPage() {
        // The privacy dialog opens at start-up. Its tv_p_p_d_one line holds exactly one clickable
        // span, and single fails otherwise.
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val line = dialog.findViewById<android.widget.TextView>(R.id.tv_p_p_d_one)
        val link = (line.text as android.text.Spanned).getSpans(0, line.text.length, android.text.style.ClickableSpan::class.java).single()
        // The URL comes from the backend, or from the app's cache once an earlier screen fetched it.
        val page = waitFor { link.onClick(line); nextStarted()?.takeIf { !it.getStringExtra("url").isNullOrEmpty() } }
        assertEquals(com.elrovia.ep.app.activity.WebViewActivity::class.java.name, page.component?.className)
        assertEquals("http://127.0.0.1/privacy.html", page.getStringExtra("url"))
    }

    @Test
    fun wrongPasswordShowsTheMessage() {
        loginAs("demo01", "nope")
        // The wrong password is reported by a toast, and no screen is started.
        assertEquals("用户名或密码错误，请重新输入！", waitFor { ShadowToast.getTextOfLatestToast() })
        assertEquals(null, nextStarted())
    }

    @Test
    fun unknownAccountWithPlatformsOpensFirstTimeRegistration() {
        loginAs("newcomer", "New@12345")
        val started = waitFor { nextStarted() }
        // An account the backend does not know, but whose company has platforms, is sent to
        // LoginInitActivity with its username passed along.
        assertEquals(LoginInitActivity::class.java.name, started.component?.className)
        assertEquals("newcomer", started.getStringExtra("username"))
    }

    @Test
    fun expiredMembershipShowsItsEndAndLeadsToARenewalOrder() {
        loginAs("expired01", "Expired@123")
        // For an expired membership, the popup is attached to the application. It names the end
        // date, and no token is saved.
        val popup = waitFor { shadowOf(activity.application).latestPopupWindow?.takeIf { it.isShowing } }
        assertTrue(popup.contentView.findViewById<android.widget.TextView>(R.id.tv_srapw_hint)?.text.toString().contains("2025年12月31日已到期"))
        assertEquals(null, TokenCache.getToken())
        assertShown(popup.contentView.findViewById(R.id.mcv_srlpw_pay), "立即续费")
        popup.contentView.findViewById<android.view.View>(R.id.mcv_srlpw_pay).performClick()
        val renewal = Robolectric.buildActivity(com.elrovia.ep.app.activity.ServiceRenewalActivity::class.java, waitFor { nextStarted() }).setup().get()
        waitFor { renewal.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_ASR_vipList).adapter?.takeIf { it.itemCount > 0 } }
        renewal.findViewById<android.widget.CheckBox>(R.id.checkbox_agree).isChecked = true
        renewal.findViewById<android.view.View>(R.id.mcv_asr_pay).performClick()
        // Confirms the payment dialog; the backend should then hold a single order, for company
        // c2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("c2", waitFor { backend.orders.values.singleOrNull() }.get("companyId").asString)
    }

    @Test
    fun withTheServerAndTheBackupValueDownTheBackupLabelIsTried() {
        // GlobalConsts is shared across tests, so the backup URL is saved here and restored in
        // finally.
        val fallback = GlobalConsts.fallbackBaseUrl
        try {
            GlobalConsts.serverIp = "http://127.0.0.1:1/ground-service/" // nothing answers there
            GlobalConsts.fallbackBaseUrl = backend.url
            // The stored config's value also points at a port where nothing listens, so login can
            // only succeed through its label, which holds the backend URL.
            backend.db.getAsJsonObject("sysConfig").add("hb_app_data_url", com.google.gson.JsonParser.parseString(
                """{"key":"hb_app_data_url","value":"http://127.0.0.1:2/ground-service/","label":"${backend.url}"}"""))
            loginAs("demo01", "Demo@123")
            assertEquals(MainActivity::class.java.name, waitFor { nextStarted() }.component?.className)
        } finally {
            GlobalConsts.fallbackBaseUrl = fallback
        }
    }

    @Test
    fun guestLoginOpensMainInGuestMode() {
        activity.findViewById<MaterialCardView>(R.id.btn_youke_login).performClick()
        val notice = waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val started = waitFor { nextStarted() }
        // Guest mode reaches MainActivity as the USER_MODE extra, and the saved user is named
        // youke.
        assertEquals("youke", started.getStringExtra("USER_MODE"))
        assertEquals("youke", CompanyUserUtils.get()?.username)
        assertTrue(backend.requests.contains("POST auth/v2/youke/login"))

        // after logging out the guest logs in anew, with a token that the backend knows
        AppConfigUtils.logout()
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        again.findViewById<MaterialCardView>(R.id.btn_youke_login).performClick()
        // Excluding the first notice keeps the wait from returning the old dialog before the new
        // one is showing.
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && it != notice } }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { shadowOf(again).nextStartedActivity }
        // Two guest logins in total prove that the second visit logged in anew, and the backend
        // must know the token from that login.
        assertEquals(2, backend.requests.count { it == "POST auth/v2/youke/login" })
        assertTrue(backend.tokens.containsKey(TokenCache.getToken()))
    }
}
