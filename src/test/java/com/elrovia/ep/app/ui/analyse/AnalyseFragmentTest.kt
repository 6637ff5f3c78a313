package com.elrovia.ep.app.ui.analyse

import android.app.AlertDialog
import android.app.AppOpsManager
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.assertShown
import com.elrovia.ep.app.minutesAgo
import com.elrovia.ep.app.destroyAfterStart
import com.elrovia.ep.app.activity.ExcelFileActivity
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.text.SimpleDateFormat
import jxl.Workbook
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyseFragmentTest {
    /** Logs in with the GF stand-in holding [times] for outfall out1, opens the analyse tab and runs the default query. */
    private fun queryOnTheAnalyseTab(platform: GfPlatformStandIn, backend: BackendStandIn, times: List<String>): ActivityController<MainActivity> {
        backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
        // Every reading time gets the same two values, 123.4 for rtd_value_002 and 45.0 for
        // rtd_value_003.
        platform.readings["out1"] = times.map { it to mapOf("rtd_value_002" to 123.4, "rtd_value_003" to 45.0) }.toMutableList()
        loginToBackend(backend)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_analyse
        // The query button appears once the tab is shown. Clicking it runs the default query.
        waitFor { screen.get().findViewById<View>(R.id.mcv_f_a_query) }.performClick()
        return screen
    }


    @Test
    fun aMinuteQueryFillsTheTableWithThePlatformsReadingsOfTheLastHour() {
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                val inHour = listOf(minutesAgo(10), minutesAgo(20), minutesAgo(40))
                // Three readings lie inside the last hour and one lies 90 minutes back. The
                // default query only covers the last hour, so three rows and three chart points
                // are expected.
                val screen = queryOnTheAnalyseTab(platform, backend, inHour + minutesAgo(90))
                val main = screen.get()
                // the chart page gets the sulphur dioxide series of the three readings
                val chart = waitFor { shadowOf(main.findViewById<WebView>(R.id.fa_wv_analyse)).lastEvaluatedJavascript?.takeIf { it.contains("二氧化硫") } }
                // The 90-minute reading is left out, so the series has three values.
                assertTrue(chart.contains("[123.4,123.4,123.4]"))
                // Switches from the chart to the table view.
                main.findViewById<View>(R.id.mcv_f_a_table).performClick()
                val table = waitFor { main.findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList)?.takeIf { it.adapter?.itemCount == 3 } }.laidOut()
                // For a time of the form yyyy-MM-dd HH:mm:ss, characters 5 to 15 give MM-dd HH:mm,
                // shown with a line break in place of the space. The rows follow the order of
                // inHour.
                assertEquals(inHour.map { it.substring(5, 16).replace(" ", "\n") },
                    (0 until table.childCount).map { table.getChildAt(it).findViewById<TextView>(R.id.tv_o_a_l_i_date).text.toString() })
                screen.destroyAfterStart()
            }
        }
    }

    @Test
    fun aQueryListsTheHourlyAndDailyExceedancesOfItsPeriod() {
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                // 二氧化硫 at 123.4 is above its standard of 100, in the last whole hour and so on its day
                val lastHour = SimpleDateFormat("yyyy-MM-dd HH", Locale.CHINA).format(Date(System.currentTimeMillis() - 3_600_000L))
                val screen = queryOnTheAnalyseTab(platform, backend, listOf("$lastHour:30:00"))
                val main = screen.get()
                val hour = waitFor { main.findViewById<RecyclerView>(R.id.rv_f_h_e_list)?.takeIf { it.adapter?.itemCount == 1 } }.laidOut().getChildAt(0)
                // With one reading, the exceedance count is 1 and the value range is 123.4~123.4.
                // The standard is 100, and the time range starts and ends at that hour.
                assertEquals(listOf("1号废气排口", "二氧化硫", "1", "123.4~123.4", "100", "$lastHour~$lastHour"),
                    listOf(R.id.tv_h_e_l_i_sSubName, R.id.tv_h_e_l_i_sItem, R.id.tv_h_e_l_i_sSuperscalar, R.id.tv_h_e_l_i_sValue, R.id.tv_h_e_l_i_Stdvalue, R.id.tv_h_e_l_i_sDateTime)
                        .map { hour.findViewById<TextView>(it).text.toString() })
                val day = waitFor { main.findViewById<RecyclerView>(R.id.rv_FDE_list)?.takeIf { it.adapter?.itemCount == 1 } }.laidOut().getChildAt(0)
                assertEquals("二氧化硫" to "100", day.findViewById<TextView>(R.id.tv_d_e_l_i_sItem).text.toString() to day.findViewById<TextView>(R.id.tv_d_e_l_i_Stdvalue).text.toString())
                // queried again within the standard, both lists say there is nothing
                platform.readings["out1"] = mutableListOf("$lastHour:30:00" to mapOf("rtd_value_002" to 50.0))
                main.findViewById<View>(R.id.mcv_f_a_query).performClick()
                // Both lists show their no-data text after the second query.
                assertShown(waitFor { main.findViewById<View>(R.id.tv_f_h_e_no_data).takeIf { it.visibility == View.VISIBLE } }, "暂无数据")
                assertShown(waitFor { main.findViewById<View>(R.id.tv_FDE_no_data).takeIf { it.visibility == View.VISIBLE } }, "暂无数据")
                screen.destroyAfterStart()
            }
        }
    }

    @Test
    fun theExportWritesAnXlsOfTheQueriedReadingsThatTheFileListShows() {
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                val app = RuntimeEnvironment.getApplication()
                // the user grants all-files access, which the export asks for
                ShadowEnvironment.addExternalDir("sdcard")
                shadowOf(app.getSystemService(AppOpsManager::class.java))
                    .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
                // Two readings, 5 and 15 minutes old.
                val times = listOf(minutesAgo(5), minutesAgo(15))
                val screen = queryOnTheAnalyseTab(platform, backend, times)
                val main = screen.get()
                // The export starts only after the table holds both readings.
                waitFor { main.findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList)?.takeIf { it.adapter?.itemCount == 2 } }
                main.findViewById<View>(R.id.mcv_f_a_export).performClick()
                // Confirms the export dialog.
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                val files = waitFor { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == ExcelFileActivity::class.java.name } } // once the file is saved; a start-up hint may have started another screen before
                // The file list is opened with the intent the app started.
                val list = Robolectric.buildActivity(ExcelFileActivity::class.java, files).setup().get()
                    .findViewById<RecyclerView>(R.id.rv_ef_file_list).laidOut()
                assertEquals(1, list.adapter?.itemCount)
                // The export leaves exactly one file in Downloads/nmw.
                val xls = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nmw").listFiles()!!.single()
                assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.tv_e_f_l_i_title).text.contains(xls.nameWithoutExtension))
                val sheet = Workbook.getWorkbook(xls).getSheet(0)
                // Rows before 4 are not data. From row 4 on, column 0 holds the reading times in
                // query order.
                assertEquals(times, (4 until sheet.rows).map { sheet.getCell(0, it).contents })
                screen.destroyAfterStart()
            }
        }
    }
}
