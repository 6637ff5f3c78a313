/*
 * Drives MainActivity end to end under Robolectric against BackendStandIn, and where readings
 * matter GfPlatformStandIn or AirQualityStandIn, then checks what the home tab, its sub-tabs and
 * its banner show and send. Each test first seeds the backend's JSON db or the platform's readings
 * and logs in with loginToBackend, and only then builds the activity, because the screen loads its
 * data as it starts. Results arrive on other threads, so every check on a view, cache or request
 * goes through waitFor, which returns the first non-null value it sees. Each test ends with
 * destroyAfterStart, and restoreSettings puts back the system properties and the base URL that
 * tests change.
 */
package com.elrovia.ep.app.ui.home

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.speech.tts.TextToSpeech
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.destroyAfterStart
import com.elrovia.ep.app.activity.ConfigActivity
import com.elrovia.ep.app.forgetEarlierPlatformRequests
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.app.minutesAgo
import com.elrovia.ep.app.texts
import com.elrovia.ep.app.shownWindowWith
import com.elrovia.ep.app.assertShown
import com.squareup.picasso.PicassoProvider
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.stubs.AirQualityStandIn
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    /**
     * Read when the instance is built, which happens before any test body runs, so it holds the
     * value that restoreSettings must put back.
     */
    private val fallback = GlobalConsts.fallbackBaseUrl

    /**
     * Runs after every test, including failed ones, so a property or base URL set by one test does
     * not point the next test at a server that has already closed.
     */
    @After
    fun restoreSettings() {
        System.clearProperty("ep.transrate.url")
        System.clearProperty("ep.air.url")
        GlobalConsts.fallbackBaseUrl = fallback
    }

    @Test
    fun theHomeTabShowsThePlatformReadingsMarksAnExceedingValueAndOpensTheDetails() {
        // The platform is given an account pair when it is built; the backend's first platformIps
        // entry is then pointed at its URL, so the app fetches its readings from there.
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
                // Called before any readings are seeded, so the waits below only see this test's
                // platform traffic.
                forgetEarlierPlatformRequests()
                // GF 4.2's rows of the hour just ended are not final in an hour's first five minutes, so the app keeps no
                // hour rows then (OutfallDataCache.saveOutfallHourData); the last hour's average is checked outside that window
                val hourRowsFinal = java.util.Calendar.getInstance().get(java.util.Calendar.MINUTE) in 6..58
                // readings of now, of the last whole hour and of yesterday
                val lastHour = SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(Date(System.currentTimeMillis() - 3_600_000L)) + ":30:00"
                // Yesterday at 10:00; its first ten characters are the day key that the day cache
                // is searched for below.
                val yesterday = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(System.currentTimeMillis() - 86_400_000L)) + " 10:00:00"
                // Every row carries the same values, 123.4 for rtd_value_002 and 45.0 for
                // rtd_value_003, so any average over any subset of rows is still 123.4, which is
                // the value the details rows expect.
                platform.readings["out1"] = listOf(minutesAgo(2), minutesAgo(12), lastHour, yesterday).map { it to mapOf("rtd_value_002" to 123.4, "rtd_value_003" to 45.0) }.toMutableList()
                // the factory's LED screen is online, so it can speak an alarm
                backend.db.getAsJsonArray("devices")[0].asJsonObject.add("devHeart", com.google.gson.JsonParser.parseString(
                    """{"sn":"SN101","isa":"heart","signal":1,"time":"${java.time.Instant.now()}"}"""))
                // Must come after all seeding, because the activity built next loads the platform
                // list, devices and readings as it starts.
                loginToBackend(backend)
                // setup() takes the activity through create, start, resume and visible.
                val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
                val main = screen.get()
                // takeIf on isNotBlank makes the wait go on past the view's empty first text until
                // the fetched reading is filled in.
                assertEquals("123.4", waitFor { main.findViewById<TextView>(R.id.hop_tv_jcz)?.text?.toString()?.takeIf { it.isNotBlank() } })
                // sulphur dioxide is over its standard of 100, nitrogen oxides are not
                val summary = texts(main.findViewById(R.id.nav_host_fragment)).first { it.startsWith("1号废气排口（平台时间") }
                assertTrue(summary.contains("二氧化硫123.4超标（标准值100）；氮氧化物45；"))
                main.findViewById<View>(R.id.ho_iv_share).performClick() // shared as text
                val chooser = shadowOf(main).nextStartedActivity
                // The share goes through a chooser, so the shared text is read from the Intent
                // wrapped in EXTRA_INTENT, and it must begin with the same summary the card shows.
                assertTrue((chooser.getParcelableExtra(Intent.EXTRA_INTENT) as Intent).getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(summary))
                main.findViewById<View>(R.id.hop_tv_png).performClick() // sulphur dioxide's speaker: its alarm text goes to the devices
                // Waits until the device text command has reached the backend before its body is
                // read.
                waitFor { backend.requests.lastOrNull { it == "POST device/down/msg/txt" } }
                // deviceCommands is filled on the backend's request thread, so it is read under
                // its own lock.
                val alarm = synchronized(backend.deviceCommands) { backend.deviceCommands.first { it.get("content")?.asString?.contains("二氧化硫") == true } }
                assertTrue(alarm.get("content").asString.startsWith("1号废气排口二氧化硫123.4"))

                // the card has fetched the last hour's and the daily averages before the user opens its details
                if (hourRowsFinal) waitFor { com.elrovia.ep.app.cache.OutfallDataCache.getOutfallHourData("o1")?.firstOrNull { it.jcsj == lastHour.take(13) } }
                // Both waits key the cache by the outfall id "o1". The hour row must match
                // lastHour cut to "yyyy-MM-dd HH" (13 characters) and the day row must match
                // yesterday cut to "yyyy-MM-dd" (10 characters). The hour wait is skipped in
                // minutes 0 to 5 and in minute 59.
                waitFor { com.elrovia.ep.app.cache.OutfallDataCache.getOutfallDayData("o1")?.firstOrNull { it.jcsj == yesterday.take(10) } }
                // The name's parent is not itself clickable, so the walk up the parents stops at
                // the first view that has a click listener and clicks that.
                main.findViewById<View>(R.id.ho_tv_outfallName).let { it.parent as View }.let { card ->
                    generateSequence(card) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
                }
                // The details open in a separate window, which is found by a view id inside it.
                val details = waitFor { shownWindowWith(R.id.tv_oddpw_outfallName) }
                assertEquals("1号废气排口", details.findViewById<TextView>(R.id.tv_oddpw_outfallName).text.toString())
                // one row a pollutant, the exceeding sulphur dioxide with its reading and standard
                val rows = waitFor { details.findViewById<RecyclerView>(R.id.rv_oddpw_data).takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
                // laidOut is needed before getChildAt, because a RecyclerView creates no child
                // views until it has been measured and laid out.
                rows.laidOut()
                assertEquals(3, rows.adapter!!.itemCount)
                val so2 = rows.getChildAt(0)
                // Newlines are stripped because the item's name text can be split over several
                // lines.
                assertEquals("二氧化硫", so2.findViewById<TextView>(R.id.tv_oddli_pollutantName).text.toString().replace("\n", ""))
                assertEquals("123.4", so2.findViewById<TextView>(R.id.tv_oddli_jcz).text.toString())
                assertEquals("100", so2.findViewById<TextView>(R.id.tv_oddli_stand).text.toString())
                // the last hour's and yesterday's averages
                if (hourRowsFinal) assertEquals("123.4" to "123.4", waitFor { (so2.findViewById<TextView>(R.id.tv_oddli_lastHourAvg).text.toString() to so2.findViewById<TextView>(R.id.tv_oddli_hour24Avg).text.toString()).takeIf { it.first != "-" && it.second != "-" } })
                // Tears down the activity that setup() started, so its views and threads do not
                // carry over into the next test.
                screen.destroyAfterStart()
            }
        }
    }

    /**
     * With no devices, the speaker click ends in a dialog and a toast instead of a command, and
     * the activity is still running afterwards.
     */
    @Test
    fun withNoAudioDeviceTheSpeakerIconSaysSoAndTheAppRunsOn() {
        // PicassoProvider is what gives Picasso its context, so without this call image loading on
        // this screen would have no context to work with.
        Robolectric.setupContentProvider(PicassoProvider::class.java) // as the app's start installs the manifest's providers
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
                // Replaces the devices array with an empty one, so there is no device that could
                // play the alarm.
                backend.db.add("devices", com.google.gson.JsonArray())
                forgetEarlierPlatformRequests()
                platform.readings["out1"] = mutableListOf(minutesAgo(2) to mapOf("rtd_value_002" to 123.4))
                loginToBackend(backend)
                val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
                val main = screen.get()
                waitFor { main.findViewById<TextView>(R.id.hop_tv_jcz)?.text?.toString()?.takeIf { it == "123.4" } }
                main.findViewById<View>(R.id.hop_tv_png).performClick()
                // The wait skips any earlier dialog and takes the first one that is both showing
                // and holds the confirm button.
                val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.dialog_confirm_button) != null } }
                assertShown(dialog.findViewById(R.id.dialog_confirm_button), "确定")
                // The toast is matched on part of its text first, then compared with the full
                // message.
                assertEquals("当前设备已全部离线或没有音响设备", waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.contains("音响") } })
                // isFinishing stays false, so the missing device neither closes the screen nor
                // crashes it.
                assertFalse(main.isFinishing)
                screen.destroyAfterStart()
            }
        }
    }

    @Test
    fun theDeviceSubTabCountsOnlineAndOfflineDevices() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            // The pager is waited for until it has more than one page, then switched to page index
            // 1, the device sub-tab.
            waitFor { main.findViewById<ViewPager>(R.id.view_page)?.takeIf { (it.adapter?.count ?: 0) > 1 } }.currentItem = 1
            // With the backend's default devices, the online and offline counts are both expected
            // to be 1.
            assertEquals("1", waitFor { main.findViewById<TextView>(R.id.tv_f_h_l_led_online)?.text?.toString()?.takeIf { it == "1" } })
            assertEquals("1", main.findViewById<TextView>(R.id.tv_f_h_l_led_offline).text.toString())
            screen.destroyAfterStart()
        }
    }

    @Test
    fun withAGf42v1PlatformTheTransferRateSubTabShowsTheShareOfHoursSent() {
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
                // A second platformIps entry is added as a copy of the first, marked with platform
                // "gf42v1". This is what makes the pager grow to the four pages waited for below.
                backend.db.getAsJsonArray("platformIps").add(backend.db.getAsJsonArray("platformIps")[0].deepCopy().apply { asJsonObject.addProperty("platform", "gf42v1") })
                // The transfer-rate URL is given a trailing slash, presumably because the app adds
                // paths to it.
                System.setProperty("ep.transrate.url", platform.url + "/")
                // outfall out1 sent in 18 of the 24 hours of each of the last two days, out2 never
                val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                // For each of the last two days, hours 00 to 17 get a reading at :30. That is 18
                // of 24 hours sent, so out1's rate is 36/48 = 75.00%. out2 has no readings, so its
                // rate is 0.00%, and the company shows the mean of the two, (75 + 0) / 2 = 37.50%.
                platform.readings["out1"] = (1..2).flatMap { d -> (0..17).map { h -> "${day.format(Date(System.currentTimeMillis() - d * 86_400_000L))} %02d:30:00".format(h) to mapOf("rtd_value_002" to 10.0) } }.toMutableList()
                loginToBackend(backend)
                val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
                val main = screen.get()
                // The pager has four pages here, and index 2 is the transfer-rate page.
                waitFor { main.findViewById<ViewPager>(R.id.view_page)?.takeIf { (it.adapter?.count ?: 0) == 4 } }.currentItem = 2
                // The wait continues until both outfall rows exist, one for each outfall of the
                // company.
                val outfalls = waitFor { main.findViewById<ViewGroup>(R.id.ll_f_h_t_r_outfall)?.takeIf { it.childCount == 2 } }
                assertEquals(listOf("示例新材料有限公司", "即时：37.50%"), texts(main.findViewById(R.id.ll_f_h_t_r_company)).take(2))
                assertEquals(listOf("1号废气排口", "即时：75.00%"), texts(outfalls.getChildAt(0)).take(2))
                assertEquals(listOf("污水总排口", "即时：0.00%"), texts(outfalls.getChildAt(1)).take(2))
                screen.destroyAfterStart()
            }
        }
    }

    @Test
    fun theAirQualitySubTabShowsTheStationNearestTheCompany() {
        // Three stations are given, each with a name, a code, a longitude and latitude, and then
        // its AQI, SO2, NO2, PM2.5 and PM10 values. For the company's point, 兰山 at (118.34, 35.06)
        // is about 0.014 away and 河东 at (118.40, 35.08) is about 0.058 away.
        AirQualityStandIn(
            AirQualityStandIn.Station("临沂河东站", "371300", 118.40, 35.08, 62, 9.0, 31.0, 41.0, 77.0),
            AirQualityStandIn.Station("临沂兰山站", "371300", 118.34, 35.06, 48, 7.0, 22.0, 30.0, 55.0), // nearest to 118.35, 35.05
            AirQualityStandIn.Station("青岛市", "370200", 120.38, 36.07, 35, 5.0, 18.0, 20.0, 40.0)
        ).use { air ->
            BackendStandIn().use { backend ->
                GlobalConsts.fallbackBaseUrl = backend.officialUrl + "ground-oms/"
                // The base URL and the air-quality URL are both changed here; restoreSettings
                // resets them after the test.
                System.setProperty("ep.air.url", air.url)
                loginToBackend(backend)
                val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
                val main = screen.get()
                // Without a gf42v1 platform the pager has three pages, and index 2 is the
                // air-quality page.
                waitFor { main.findViewById<ViewPager>(R.id.view_page)?.takeIf { (it.adapter?.count ?: 0) == 3 } }.currentItem = 2
                // Walks up from the station view to the ancestor that also holds the refresh
                // title, so that later clicks refresh this page.
                val page = generateSequence(main.findViewById<View>(R.id.HBZ)) { it.parent as? View }.first { it.findViewById<View>(R.id.textView) != null }
                page.findViewById<View>(R.id.textView).performClick() // 空气质量（点击刷新）
                assertEquals("临沂兰山站", waitFor { main.findViewById<TextView>(R.id.HBZ).text.toString().takeIf { it != "-" } })
                // The five values read from the screen must be exactly 兰山's values, in the same
                // order as the views listed.
                assertEquals(listOf("48", "7.0", "22.0", "30.0", "55.0"), listOf(R.id.AQI, R.id.So2, R.id.NO2, R.id.PM25, R.id.PM10).map { main.findViewById<TextView>(it).text.toString() })
                // a company in another district gets its city's readings of the last hour
                backend.db.getAsJsonArray("companies")[0].asJsonObject.addProperty("districtId", "3702")
                // The changed districtId takes effect only through this new refresh.
                page.findViewById<View>(R.id.textView).performClick()
                // HBZ already holds 兰山 from the first refresh, so this wait compares for equality
                // with the new name instead of waiting for a value other than "-".
                assertEquals("青岛市", waitFor { main.findViewById<TextView>(R.id.HBZ).text.toString().takeIf { it == "青岛市" } })
                screen.destroyAfterStart()
            }
        }
    }

    @Test
    fun aShopLinkInTheBannerOpensTheShop() {
        BackendStandIn().use { backend ->
            backend.db.getAsJsonArray("adverts")[0].asJsonObject.addProperty("clickUrl", "https://shop678.taobao.com/index.htm?shop_id=678")
            forgetEarlierPlatformRequests() // no earlier test's adverts
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val ad = waitFor { screen.get().findViewById<ViewGroup>(R.id.fl_f_h_home_ad)?.takeIf { it.visibility == View.VISIBLE } }
            // Empties the queue of activities started while the screen was opening, so the
            // nextStartedActivity read after the click is the one the banner started.
            generateSequence { shadowOf(screen.get()).nextStartedActivity }.count() // the screens that the start opened
            waitFor { ad.descendants.firstOrNull { it is android.widget.ImageView && it.hasOnClickListeners() } }.performClick()
            // The link does not open as https: the started intent carries a different scheme with
            // the same shop_id, 678.
            assertEquals("taobao://shop.m.taobao.com/shop/shop_index.htm?shop_id=678", shadowOf(screen.get()).nextStartedActivity.dataString)
            screen.destroyAfterStart()
        }
    }

    @Test
    fun theBannerClosedTodayStaysClosed() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val first = Robolectric.buildActivity(MainActivity::class.java).setup()
            val ad = waitFor { first.get().findViewById<View>(R.id.fl_f_h_home_ad)?.takeIf { it.visibility == View.VISIBLE } }
            // The close control hides the banner at once; no wait is needed before checking its
            // visibility.
            first.get().findViewById<View>(R.id.ll_g_h_close_ad).performClick()
            assertEquals(View.GONE, ad.visibility)
            first.destroyAfterStart()

            // A new activity built on the same login must not show the banner again. The outfall
            // name view is waited for so that the screen has finished loading before visibility is
            // checked.
            val again = Robolectric.buildActivity(MainActivity::class.java).setup()
            waitFor { again.get().findViewById<TextView>(R.id.ho_tv_outfallName) }
            assertEquals(View.GONE, again.get().findViewById<View>(R.id.fl_f_h_home_ad).visibility)
            again.destroyAfterStart()
        }
    }

    @Test
    fun withTheVoiceChosenInTheSettingsAnExceedingValueIsSpoken() {
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
                forgetEarlierPlatformRequests()
                // A single SO2 reading of 150.0 from three minutes ago.
                platform.readings["out1"] = mutableListOf(minutesAgo(3) to mapOf("rtd_value_002" to 150.0))
                // MediaInfo(500, 0) makes every sound last 500 ms and start with no preparation
                // delay.
                ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) } // the host plays sounds of half a second
                val app = RuntimeEnvironment.getApplication() // and has a speech engine
                // Registers an activity for ACTION_CHECK_TTS_DATA, so the app's check for a speech
                // engine finds one.
                shadowOf(app.packageManager).addResolveInfoForIntent(Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                    ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.tts"; name = "Check" } })
                loginToBackend(backend)
                val settings = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
                // Both radio buttons are checked in ConfigActivity before MainActivity is built,
                // so the main screen starts with these settings.
                settings.findViewById<RadioButton>(R.id.ac_rb5).isChecked = true
                settings.findViewById<RadioButton>(R.id.ac_rb0).isChecked = true // 语音播报

                val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
                val tts = waitFor { ShadowTextToSpeech.getLastTextToSpeechInstance() }
                // The shadow engine does not call onInit on its own, so the test reports success
                // itself, and speech can start from that point.
                shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS) // the engine reports ready
                // Moving the main looper on by 1 s covers the 500 ms retry of the speech queue at
                // least once.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the queue retries after 500 ms
                // The engine is fetched again, because the app may have built a new instance since
                // the first wait.
                val spoken = waitFor { ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText }?.takeIf { it.contains("二氧化硫") } }
                assertTrue(spoken, spoken.contains("150"))
                screen.destroyAfterStart()
            }
        }
    }
}
