package com.elrovia.ep.app

import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.elrovia.ep.app.Fragment.UpdateDialogFragment
import com.elrovia.ep.stubs.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun afterLoginTheHomeTabShowsTheCompanysOutfall() {
        // `use` closes the backend's server once the block ends, whether the assertions pass or
        // throw.
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = screen.get()
            // `ifBlank { null }` keeps `waitFor` polling while the outfall card still shows empty
            // text before the backend's data arrives.
            val name = waitFor { main.findViewById<TextView>(R.id.ho_tv_outfallName)?.text?.toString()?.ifBlank { null } }
            assertEquals("1号废气排口", name)
            assertEquals("首页", main.findViewById<TextView>(R.id.tv_a_m_head_title).text.toString())
            // every other tab shows its title
            val tabs = main.findViewById<BottomNavigationView>(R.id.nav_view)
            // Only the unchecked tabs are checked this way; the checked home tab's title is
            // compared against the header text above.
            tabs.menu.children.filter { !it.isChecked }.forEach { assertShown(findText(tabs.findViewById(it.itemId), it.title.toString())!!, it.title.toString()) }
            screen.destroyAfterStart() // ends the heartbeat loop, which would reach later tests' backends
        }
    }

    @Test
    fun mainSendsTheHeartbeatAfterStart() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            // `takeIf { it }` turns `false` into null, so the wait continues until the backend has
            // recorded the heartbeat POST.
            waitFor { backend.requests.contains("POST com/heart/v0/insert").takeIf { it } }
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aNewerVersionForTheCompanyOpensTheUpdateDialog() {
        BackendStandIn().use { backend ->
            backend.db.getAsJsonArray("companies")[0].asJsonObject.apply { addProperty("updateKey", "1"); addProperty("companyVersion", "23") }
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val dialog = waitFor { screen.get().supportFragmentManager.findFragmentByTag("UpdateDialog") as? UpdateDialogFragment }
            assertEquals("发现新版本 2.3", dialog.requireView().findViewById<TextView>(R.id.tv_update_title).text.toString())
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aMembershipEndingWithinFifteenDaysShowsTheRenewalHintThatLeadsToRenewal() {
        BackendStandIn().use { backend ->
            val end = java.time.Instant.now().plusSeconds(5L * 86400)
            backend.db.getAsJsonArray("members")[0].asJsonObject.addProperty("memberEnd", end.toString())
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val popup = waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } }
            // The expected text uses this pattern in the JVM's default zone, so it matches the
            // hint only if the app formats the end date the same way.
            val day = java.text.SimpleDateFormat("yyyy年MM月dd日").format(java.util.Date.from(end))
            assertTrue(popup.contentView.findViewById<TextView>(R.id.tv_srapw_hint).text.contains("将于${day}到期"))
            popup.contentView.findViewById<android.view.View>(R.id.mcv_srlpw_pay).performClick()
            // The pay card in the hint's popup must start `ServiceRenewalActivity`, read as the
            // activity's next started intent.
            assertEquals(com.elrovia.ep.app.activity.ServiceRenewalActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component?.className)
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aMissingPlatformAccountIsCheckedOnThePlatformAndUploaded() {
        com.elrovia.ep.stubs.GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
                // Replacing the accounts with an empty array leaves the company without a platform
                // account. That is the case that puts the missing-account badge on the header
                // icon.
                backend.db.remove("platformAccounts")
                backend.db.add("platformAccounts", com.google.gson.JsonArray())
                loginToBackend(backend)
                val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
                waitFor { findText(screen.get().window.decorView, "未提供") }.performClick() // the GF header icon's badge
                val upload = waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } }.contentView
                upload.findViewById<android.widget.EditText>(R.id.et_ugupw_username).setText("gf_demo")
                upload.findViewById<android.widget.EditText>(R.id.et_ugupw_password).setText("Gf@12345")
                upload.findViewById<android.view.View>(R.id.mcv_ugupw_submit).performClick()
                // Backend requests are recorded on server threads, so the list is read under its
                // own lock while polling for the upload to the account path.
                val sent = waitFor { synchronized(backend.registrations) { backend.registrations.firstOrNull { it.get("path")?.asString == "company/users/insert/gf/account" } } }
                assertEquals("gf_demo", sent.get("username").asString)
                assertTrue(platform.sessions.values.contains("gf_demo")) // the account was checked on the platform first
                screen.destroyAfterStart()
            }
        }
    }

    @Test
    fun aPlatformMarkedDownShowsTheFaultBadgeAndItsNotice() {
        BackendStandIn().use { backend ->
            backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("state", 0)
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            waitFor { findText(screen.get().window.decorView, "错误") }.performClick() // the GF header icon's badge
            val notice = waitFor { org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
            assertEquals("当前国发4.2平台出现故障，暂时无法访问！", notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
            screen.destroyAfterStart()
        }
    }

    @Test
    fun tappingThePlatformIconTintedForAWrongPasswordAsksForTheNewOne() {
        BackendStandIn().use { backend ->
            backend.db.getAsJsonArray("platformAccounts")[0].asJsonObject.addProperty("rightPass", 0) // refused by the platform
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val icon = screen.get().findViewById<android.widget.ImageView>(R.id.iv_a_m_head_cloudGf)
            val passwordDialog = { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing && it.findViewById<android.view.View>(R.id.et_a_e_editText) != null } }
            // Waiting for a colour filter on the icon waits for the start-up account check to
            // finish and tint it.
            waitFor { icon.colorFilter }
            // A dialog already shown by that check is closed, and the looper is idled so the
            // dismissal completes before the tap. This way the dialog found afterwards can only
            // come from the tap.
            val atStart = passwordDialog() // the start's check may have asked already: closed
            atStart?.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)?.performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // the user taps the middle of the icon
            val frame = icon.parent as android.view.ViewGroup
            // Down and up go to the icon's parent frame at its centre, so whichever view there
            // takes touches handles the tap, as on a device.
            for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
                frame.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, frame.width / 2f, frame.height / 2f, 0))
            // `!== atStart` rejects the dialog from start-up, so only a dialog opened by the tap
            // ends the wait.
            val dialog = waitFor { passwordDialog()?.takeIf { it !== atStart } }
            assertEquals("用户名：gf_demo", dialog.findViewById<TextView>(R.id.tv_a_e_username)!!.text.toString())
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aMissingSxAccountIsCheckedOnTheSxPlatformAndUploaded() {
        com.elrovia.ep.stubs.SxPlatformStandIn("sx_demo" to "Sx@12345").use { sx ->
            BackendStandIn().use { backend ->
                backend.addPlatform("sx60", sx.url)
                loginToBackend(backend)
                val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
                waitFor { findText(screen.get().window.decorView, "未提供") }.performClick() // the SX header icon's badge
                val upload = waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } }.contentView
                upload.findViewById<android.widget.EditText>(R.id.et_usupw_username).setText("sx_demo")
                upload.findViewById<android.widget.EditText>(R.id.et_usupw_password).setText("Sx@12345")
                // The fields and the submit button are also required to be visible with their
                // texts, not merely present in the popup.
                assertShown(upload.findViewById(R.id.et_usupw_password), "平台密码")
                assertShown(upload.findViewById(R.id.mcv_usupw_submit), "提交")
                upload.findViewById<android.view.View>(R.id.mcv_usupw_submit).performClick()
                val sent = waitFor { synchronized(backend.registrations) { backend.registrations.firstOrNull { it.get("path")?.asString == "company/users/insert/sx/account" } } }
                assertEquals("sx_demo", sent.get("username").asString)
                assertTrue(sx.sessions.values.contains("sx_demo")) // the account was checked on the platform first
                screen.destroyAfterStart()
            }
        }
    }

    @Test
    fun aPasswordChangedOnThePlatformIsAskedForOnStartAndSaved() {
        com.elrovia.ep.stubs.GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
                loginToBackend(backend)
                // The password changes after the backend login but before the activity starts, so
                // the stored password is refused during the start-up check.
                platform.passwords["gf_demo"] = "Fresh@2468" // changed on the platform's own site
                val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
                // the "系统验证" dialog asks for the new platform password
                val dialog = waitFor { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing && it.findViewById<android.view.View>(R.id.et_a_e_editText) != null } }
                dialog.findViewById<android.widget.EditText>(R.id.et_a_e_editText)!!.setText("Fresh@2468")
                dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
                // Success means the backend's stored account now holds the new password, not only
                // that the dialog closed.
                waitFor { backend.db.getAsJsonArray("platformAccounts")[0].asJsonObject.get("password").asString.takeIf { it == "Fresh@2468" } }
                screen.destroyAfterStart()
            }
        }
    }

    @Test
    fun aMembershipThatHasRunOutLogsOutWhenTheAppComesBack() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            // the membership runs out while the app is used; the main screen fetches it again
            backend.db.getAsJsonArray("members")[0].asJsonObject.addProperty("memberEnd", "2020-01-01T00:00:00Z")
            // Waits until the app's cached membership reflects the past end date, proving the main
            // screen fetched it again.
            waitFor { com.elrovia.ep.app.util.CompanyMemberUtils.get()?.memberEnd?.takeIf { it.before(java.util.Date()) } }
            // Stopping and restarting the activity replays the return to the foreground, where the
            // expired membership must send the user to `LoginActivity`.
            screen.pause().stop().start() // the app comes back to the foreground
            val next = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name } }
            assertEquals(LoginActivity::class.java.name, next.component?.className)
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aTokenFourDaysOldIsRenewedInTheBackground() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val old = com.elrovia.ep.app.cache.TokenCache.getToken()
            // 108 h × 3600 s × 1000 ms back-dates the token's save time by 388,800,000 ms.
            // `commit` writes it synchronously before the activity reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences(com.elrovia.ep.app.constant.GlobalConsts.sharedFileName, 0).edit()
                .putLong(com.elrovia.ep.app.constant.GlobalConsts.tokenSavedAt, System.currentTimeMillis() - 108L * 3600 * 1000).commit() // 4.5 days
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            // Polls until the cached token differs from the one issued at login.
            val renewed = waitFor { com.elrovia.ep.app.cache.TokenCache.getToken()?.takeIf { it != old } }
            // The new token must be one the backend actually issued, under the lock of its token
            // map.
            assertTrue(synchronized(backend.tokens) { backend.tokens.containsKey(renewed) })
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aNewerAppVersionIsDownloadedAndHandedToTheInstaller() {
        BackendStandIn().use { backend ->
            backend.files["ep-9.apk"] = "installer 9.0"
            backend.db.getAsJsonObject("appConfig").apply {
                // `versionCode` 9 and `versionName` "9.0" describe the newer version that the
                // update popup offers.
                addProperty("versionCode", 9); addProperty("versionName", "9.0"); addProperty("downloadUrl", backend.officialUrl + "files/ep-9.apk")
            }
            val app = RuntimeEnvironment.getApplication()
            // The shadow package manager reports that this app may request package installs.
            shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val download = waitFor { shadowOf(app).latestPopupWindow?.contentView?.findViewById<android.view.View>(R.id.tv_a_u_p_w_download) }
            assertShown(download, "立即更新")
            download.performClick()
            val install = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action == android.content.Intent.ACTION_VIEW } }
            assertEquals("application/vnd.android.package-archive", install.type)
            // Reading the intent's content URI must return the served text, showing that the
            // downloaded file itself is handed to the installer.
            assertEquals("installer 9.0", app.contentResolver.openInputStream(install.data!!)!!.reader().readText())
            screen.destroyAfterStart()
        }
    }

    @Test
    fun theBackgroundRunHintLeadsToTheBackgroundRunSettings() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val hint = waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.contentView?.findViewById<android.view.View>(R.id.tv_a_s_p_w_course) }
            assertShown(hint, "查看教程")
            hint.performClick()
            assertEquals(com.elrovia.ep.app.activity.BackRunSettingActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component?.className)
            screen.destroyAfterStart()
        }
    }

    @Test
    fun aDeviceWithItsOfflineReminderOnIsListedAndSpokenByDayWhenItSendsNoHeartbeat() {
        // The default time zone is JVM-wide. It is saved here and restored in `finally`, so later
        // tests keep the original zone.
        val zone = java.util.TimeZone.getDefault()
        try { BackendStandIn().use { backend ->
            forgetEarlierPlatformRequests() // no earlier test's readings to raise a pollutant alarm
            loginToBackend(backend)
            val first = Robolectric.buildActivity(MainActivity::class.java).setup()
            first.get().findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_device
            // Polls until the device list's adapter holds both devices from the backend.
            val list = waitFor { first.get().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fd_rv_devices)?.takeIf { it.adapter?.itemCount == 2 } }
            // `laidOut` makes the rows exist as children before the second row's offline-reminder
            // switch is turned on.
            list.laidOut().getChildAt(1).findViewById<android.widget.CompoundButton>(R.id.di_sb_offLineAlarm).isChecked = true // 门口音箱, silent
            // The switch must reach the backend as `offLineAlarm` 1 on the second device before
            // the first screen is destroyed.
            waitFor { backend.db.getAsJsonArray("devices")[1].asJsonObject.get("offLineAlarm").asInt.takeIf { it == 1 } }
            first.destroyAfterStart()

            // noon where the phone is, and a speech engine on it
            val utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).hour
            // The offset is 12 minus the current UTC hour in both branches. For example, at UTC 15
            // the offset is −3, and at UTC 3 it is +9, so local time is noon.
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(if (utcHour <= 12) 12 - utcHour else 36 - utcHour - 24)))
            val app = RuntimeEnvironment.getApplication()
            // A resolvable `ACTION_CHECK_TTS_DATA` activity makes a speech engine appear
            // installed.
            shadowOf(app.packageManager).addResolveInfoForIntent(android.content.Intent(android.speech.tts.TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.example.tts"; name = "Check" } })
            com.elrovia.ep.app.util.VoiceHelper.getInstance().init(app) // as the app's start does with the engine there
            // Robolectric does not start the engine by itself, so `onInit` is called with
            // `SUCCESS` to make the speech helper ready.
            shadowOf(org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(android.speech.tts.TextToSpeech.SUCCESS)
            val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
            // Waits until the offline list is filled and the home page's view pager has its
            // adapter, so the refresh below reaches the home fragment.
            waitFor { screen.get().offlineDevList.takeIf { it.isNotEmpty() && screen.get().findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_page)?.adapter != null } }
            pullToRefresh(screen.get().findViewById(R.id.fh_srl)) // the home reads the list 3 s after its start, and on a refresh
            val row = waitFor { screen.get().findViewById<android.view.ViewGroup>(R.id.ll_f_h_offline_dev)?.takeIf { it.visibility == android.view.View.VISIBLE } }
            assertEquals("门口音箱设备已离线", (row.findViewById<android.view.ViewGroup>(R.id.smv_f_h_offline_dev).getChildAt(0) as TextView).text.toString())
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the speech queue retries after 500 ms
            val spoken = waitFor { org.robolectric.shadows.ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText }?.takeIf { it.contains("离线") } }
            // The expected spoken text ends with the list separator that follows each offline
            // device name.
            assertEquals("门口音箱设备已离线、", spoken)
            // the alert is spoken three times, 15 s apart: waited out, so that it can't speak in a later test
            val end = System.currentTimeMillis() + 31_000
            while (System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); Thread.sleep(100) }
            screen.get().getOfflineDevList(null) // as a heartbeat with no offline device would: the device tab's badge stops blinking
            screen.destroyAfterStart()
        } } finally {
            // Restores the saved zone even when an assertion above failed.
            java.util.TimeZone.setDefault(zone)
        }
    }
}
