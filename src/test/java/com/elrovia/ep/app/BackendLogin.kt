package com.elrovia.ep.app

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import com.elrovia.ep.app.activity.MenuItemActivity
import com.elrovia.ep.app.cache.OutfallDataCache
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.util.PlatformCircuitBreakerUtils
import com.elrovia.ep.stubs.BackendStandIn
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonParser
import kotlinx.coroutines.flow.toList
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/** Runs the main looper until [done] gives a value, so Retrofit's callbacks (posted to the main looper) arrive. */
fun <T> waitFor(done: () -> T?): T {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        done()?.let { return it }
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Logs in on the login screen as a user would, so the app saves the company, its accounts and its token. */
fun loginToBackend(backend: BackendStandIn, username: String = "demo01", password: String = "Demo@123") {
    GlobalConsts.serverIp = backend.url
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.et_username).setText(username)
    login.findViewById<EditText>(R.id.et_password).setText(password)
    login.findViewById<MaterialCardView>(R.id.btn_login).performClick()
    waitFor { shadowOf(login).nextStartedActivity }
}

/**
 * Adds to the backend stand-in a platform of [type] at [url], the company's account there (when [username] is given,
 * under [category]) and outfall o1 as the platform's [platformOutfallId] (when given), as an operator would.
 */
fun BackendStandIn.addPlatform(type: String, url: String, username: String? = null, password: String = "", category: String = type,
                               platformOutfallId: String? = null, districtId: String = "3713") {
    db.getAsJsonArray("platformIps").add(JsonParser.parseString(
        """{"id":"p-$type","districtId":"$districtId","platform":"$type","ip":"127.0.0.1","port":"0","ipPort":"127.0.0.1","url":"$url","remark":"","state":1,"orderNum":9}"""))
    if (username != null) db.getAsJsonArray("platformAccounts").add(JsonParser.parseString(
        """{"id":"pa-$type","companyId":"c1","districtId":"$districtId","category":"$category","username":"$username","password":"$password","rightPass":1,"remark":""}"""))
    if (platformOutfallId != null) db.getAsJsonArray("outfallPlatforms").add(JsonParser.parseString(
        """{"id":"op-$type","outfallId":"o1","companyId":"c1","platform":"$type","platformComId":"ps1","platformOutfallId":"$platformOutfallId","regionCode":"000000"}"""))
}

/** Saves an export's [call] as the analyse tab does (MainActivity.downloadExcelFile) and gives the saved file's lines. */
fun savedExport(call: retrofit2.Call<okhttp3.ResponseBody>, fileName: String): List<String> {
    org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard")
    val status = kotlinx.coroutines.runBlocking { com.elrovia.ep.app.util.download.download(call, ExcelDownloadBuild(fileName, RuntimeEnvironment.getApplication())).toList().last() }
    return java.io.File((status as com.elrovia.ep.app.util.download.DowloadStatus.DowloadSuccess).uri.path!!).readLines()
}

/**
 * Asserts that [view] shows as a user sees it on a phone-sized screen (393 x 851 dp): laid out with a size, with [word]
 * as its text, a child's text or its hint; a field with a password hint is masked.
 */
fun assertShown(view: View, word: String? = null) {
    val density = view.resources.displayMetrics.density
    val root = view.rootView
    root.measure(View.MeasureSpec.makeMeasureSpec((393 * density).toInt(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((851 * density).toInt(), View.MeasureSpec.EXACTLY))
    root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    assertTrue("not shown: ${view.resources.getResourceEntryName(view.id)}", view.isShown && view.width > 0 && view.height > 0)
    if (word != null) assertTrue("no word $word", findText(view, word) != null || (view as? TextView)?.hint?.toString() == word)
    if (word?.contains("密码") == true && view is EditText) assertTrue("not masked", view.transformationMethod is android.text.method.PasswordTransformationMethod)
}

/** The root of the shown window (a popup or a dialog) that holds a view of [id]; a start-up hint may have opened after it. */
fun shownWindowWith(id: Int): View? {
    val windows = android.view.WindowManagerGlobal.getInstance()
    return windows.viewRootNames.mapNotNull { windows.getRootView(it) }.lastOrNull { it.isShown && it.findViewById<View>(id) != null }
}

/** Pulls [list] down as a user does, which runs its refresh listener. */
fun pullToRefresh(list: androidx.swiperefreshlayout.widget.SwipeRefreshLayout) {
    val listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(list) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** The texts that the text views under [root] show, in layout order. */
fun texts(root: View): List<String> = if (root is TextView) listOf(root.text.toString()) else if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList()

/** A platform reading's time [minutes] before now, as the platforms write it. */
fun minutesAgo(minutes: Int): String =
    java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(java.util.Date(System.currentTimeMillis() - minutes * 60_000L))

/** The first view under [root] that shows [text], as a user finds it on the screen. */
fun findText(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
    else -> null
}

/**
 * The app keeps its platform request state (reading caches, kept hourly and daily data, the 20-second request
 * debounce, the platform circuit breaker) in singletons that outlive a test in the shared sandbox; a test that reads fresh platform values starts
 * as a newly started app would.
 */
fun forgetEarlierPlatformRequests() {
    OutfallDataCache.clearCache()
    com.elrovia.ep.app.cache.ApiDataCache.getInstance().clearAll()
    PlatformCircuitBreakerUtils.recordSuccess("gf42", "3713")
    val debounce = PlatformHistoryDataService::class.java.getDeclaredField("realtimeLastRequestTimeMap").apply { isAccessible = true }
    (debounce.get(PlatformHistoryDataService) as MutableMap<*, *>).clear()
}

/**
 * MainActivity's start hands work to the main thread from background threads for up to about 1.5 s; that work is
 * waited out before the screen is destroyed, so that it can't run in the next test.
 */
fun ActivityController<out MainActivity>.destroyAfterStart() {
    waitOutStartWork()
    destroy()
}

/** Runs the main looper for the ~2 s in which a started screen's own loads still answer. */
fun waitOutStartWork() {
    val end = System.currentTimeMillis() + 2_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }
}

/** Lays a list out on a 1080-pixel-wide screen, so that its rows exist and can be read or tapped. */
fun <T : View> T.laidOut(): T = apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, 20_000)
}

/** Taps a row of the 常用工具 menu that asks for a password and confirms [password], as a user does; gives the menu. */
fun enterToolPassword(row: Int, password: String): MenuItemActivity {
    val tools = Intent(RuntimeEnvironment.getApplication(), MenuItemActivity::class.java).putExtra("menuTitle", "常用工具")
    val menu = Robolectric.buildActivity(MenuItemActivity::class.java, tools).setup().get()
    menu.findViewById<View>(row).performClick()
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    dialog.findViewById<EditText>(R.id.et_a_p_pass).setText(password)
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    return menu
}

/** Opens a row of the 常用工具 menu that asks for a password, as a user does, and gives the screen it starts. */
fun openToolBehindPassword(row: Int, password: String): Intent {
    val menu = enterToolPassword(row, password)
    return waitFor { shadowOf(menu).nextStartedActivity }
}
