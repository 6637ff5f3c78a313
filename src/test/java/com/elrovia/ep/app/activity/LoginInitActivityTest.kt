/*
 * Tests first-time registration in LoginInitActivity with a GfPlatformStandIn and BackendStandIn.
 * Before each test the app is pointed at the backend, and the backend's first platformIps entry
 * gets the platform's url. The activity is then started with the extras LoginActivity passes for
 * an unknown account. register checks the platform-account form, fills it and taps register. One
 * test follows a successful registration through to the main screen showing platform readings. The
 * other enters a wrong platform password and leaves a phone number instead.
 */
package com.elrovia.ep.app.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elrovia.ep.app.LoginActivity
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.destroyAfterStart
import com.elrovia.ep.app.findText
import com.elrovia.ep.app.forgetEarlierPlatformRequests
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.minutesAgo
import com.elrovia.ep.app.texts
import com.elrovia.ep.app.util.OutfallPlatformUtils
import com.elrovia.ep.app.R
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.assertShown
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import com.google.gson.Gson
import com.google.gson.JsonParser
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

@RunWith(RobolectricTestRunner::class)
class LoginInitActivityTest {
    private val platform = GfPlatformStandIn("gf_new" to "Gf@12345")
    private val backend = BackendStandIn()
    private lateinit var activity: LoginInitActivity

    /** Opened as LoginActivity opens it for an account the backend doesn't know. */
    @Before
    fun open() {
        GlobalConsts.serverIp = backend.url
        // The array is edited in place and then sent in the intent, so the activity sees this
        // server's url.
        val ips = backend.db.getAsJsonArray("platformIps").apply { get(0).asJsonObject.addProperty("url", platform.url) }
        // The extras carry the backend login the user typed, plus the platform and district lists
        // as JSON text.
        val intent = Intent().putExtra("username", "newcomer").putExtra("password", "New@12345")
            .putExtra("platformIpList", ips.toString()).putExtra("districtList", Gson().toJson(backend.db.get("districts")))
        activity = Robolectric.buildActivity(LoginInitActivity::class.java, intent).setup().get()
    }

    @After
    fun stop() {
        backend.close()
        platform.close()
    }

    private fun register(username: String, password: String) {
        // Checks that the three controls are shown with these labels before anything is typed into
        // them.
        assertShown(activity.findViewById(R.id.et_a_l_i_username), "环保平台账号")
        assertShown(activity.findViewById(R.id.et_a_l_i_password), "环保平台密码")
        assertShown(activity.findViewById(R.id.mcv_a_l_i_register), "注册")
        activity.findViewById<EditText>(R.id.et_a_l_i_username).setText(username)
        activity.findViewById<EditText>(R.id.et_a_l_i_password).setText(password)
        activity.findViewById<android.view.View>(R.id.mcv_a_l_i_register).performClick()
    }

    @Test
    fun registersTheCompanyAndItsOutfallsFromThePlatform() {
        register("gf_new", "Gf@12345")
        // A successful registration ends by starting LoginActivity.
        val next = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // single requires exactly one registration post.
        val posted = backend.registrations.single()
        assertEquals("示例新材料有限公司", posted.get("name").asString)
        assertEquals("newcomer", posted.getAsJsonObject("comUser").get("username").asString)
        val outfalls = posted.getAsJsonArray("outfallList")
        assertEquals(listOf("1号废气排口", "污水总排口"), outfalls.map { it.asJsonObject.get("name").asString })
        // The first outfall's first factor carries the platform's standard value as text.
        assertEquals("100", outfalls[0].asJsonObject.getAsJsonArray("outfallFactorList")[0].asJsonObject.get("standValue").asString)
        // the registered company logs in with the account it registered and, once its platform account is on the backend
        // (platform cookies are kept per company), finds its outfalls with the platform's readings
        val companyId = backend.db.getAsJsonArray("companies").map { it.asJsonObject }.first { it.get("name").asString == "示例新材料有限公司" }.get("id").asString
        // Links the gf_new gf42 account to the company id found above, so platform cookies kept
        // per company apply to the new company.
        backend.db.getAsJsonArray("platformAccounts").add(JsonParser.parseString(
            """{"id":"pa-new","companyId":"$companyId","districtId":"3713","category":"gf42","username":"gf_new","password":"Gf@12345","rightPass":1,"remark":""}"""))
        // 123.4 for factor 002 at station mp-out1 is above the standard value of 100, so the home
        // screen must report an exceedance.
        platform.readings["mp-out1"] = mutableListOf(minutesAgo(2) to mapOf("rtd_value_002" to 123.4))
        forgetEarlierPlatformRequests()
        loginToBackend(backend, "newcomer", "New@12345")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The value appears only after the platform data arrives, so the wait polls until the
        // field is not blank.
        assertEquals("123.4", waitFor { screen.get().findViewById<TextView>(R.id.hop_tv_jcz)?.text?.toString()?.takeIf { it.isNotBlank() } })
        val home = screen.get().findViewById<View>(R.id.nav_host_fragment)
        assertTrue(texts(home).first { it.startsWith("1号废气排口（平台时间") }.contains("二氧化硫123.4超标（标准值100）"))
        // The saved outfall-platform link must hold gf42 and station mp-out1, as taken from the
        // registration.
        assertEquals("gf42" to "mp-out1", OutfallPlatformUtils.get().first().let { it.platform to it.platformOutfallId })
        assertNotNull(findText(home, "污水总排口"))
        screen.destroyAfterStart()
    }

    @Test
    fun aWrongPlatformPasswordOffersToLeaveAPhoneNumber() {
        register("gf_new", "wrong")
        // Waits for the error hint to mention a phone number before typing one.
        waitFor { activity.findViewById<TextView>(R.id.tv_a_l_i_c_error_hint).text.toString().takeIf { it.contains("手机号码") } }
        activity.findViewById<EditText>(R.id.input31).setText("13912345678")
        activity.findViewById<android.view.View>(R.id.submit_button1).performClick()
        // The phone report reaches the backend as a registration entry with a phone field.
        val report = waitFor { backend.registrations.lastOrNull()?.takeIf { it.has("phone") } }
        assertEquals("13912345678", report.get("phone").asString)
    }
}
