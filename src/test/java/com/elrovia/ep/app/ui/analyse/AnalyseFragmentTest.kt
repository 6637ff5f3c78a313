package com.elrovia.ep.app.ui.analyse

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import com.elrovia.ep.stubs.GfPlatformStandIn
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyseFragmentTest {
    private fun minutesAgo(minutes: Int) =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(System.currentTimeMillis() - minutes * 60_000L))

    @Test
    fun aMinuteQueryFillsTheTableWithThePlatformsReadingsOfTheLastHour() {
        GfPlatformStandIn("gf_demo" to "Gf@12345").use { platform ->
            BackendStandIn().use { backend ->
                backend.db.getAsJsonArray("platformIps")[0].asJsonObject.addProperty("url", platform.url)
                val inHour = listOf(minutesAgo(10), minutesAgo(20), minutesAgo(40))
                platform.readings["out1"] = (inHour + minutesAgo(90)).map { it to mapOf("rtd_value_002" to 35.5) }.toMutableList()
                loginToBackend(backend)
                val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
                val main = screen.get()
                main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_analyse
                waitFor { main.findViewById<View>(R.id.mcv_f_a_query) }.performClick()
                main.findViewById<View>(R.id.mcv_f_a_table).performClick()
                val table = waitFor { main.findViewById<RecyclerView>(R.id.rv_f_a_outfallDataAllList)?.takeIf { it.adapter?.itemCount == 3 } }
                table.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST))
                table.layout(0, 0, 1080, 8000)
                assertEquals(inHour.map { it.substring(5, 16).replace(" ", "\n") },
                    (0 until table.childCount).map { table.getChildAt(it).findViewById<TextView>(R.id.tv_o_a_l_i_date).text.toString() })
                screen.destroy()
            }
        }
    }
}
