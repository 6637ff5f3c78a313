package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.app.AppOpsManager
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.elrovia.ep.app.R
import com.elrovia.ep.app.assertShown
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.app.laidOut
import com.elrovia.ep.stubs.BackendStandIn
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class ServiceRenewalLogActivityTest {
    @After
    fun answerUnpaidAgain() = PayTask.answerPaidForTest(false)

    @Test
    fun thePaymentLogListsAPaidRenewalAndItsReceiptDownloads() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            // before any order the log says there is none
            val empty = Robolectric.buildActivity(ServiceRenewalLogActivity::class.java).setup().get()
            // The list going GONE is the sign that the empty log has loaded.
            waitFor { empty.findViewById<View>(R.id.rv_asrl_list).takeIf { it.visibility == View.GONE } }
            assertShown(empty.findViewById(R.id.mcv_asrl_no_data), "暂无付款记录")
            // Set before the renewal screen opens so that its payment step reports success.
            PayTask.answerPaidForTest(true)
            val renewal = Robolectric.buildActivity(ServiceRenewalActivity::class.java).setup().get()
            waitFor { renewal.findViewById<RecyclerView>(R.id.rv_ASR_vipList).adapter?.takeIf { it.itemCount > 0 } }
            renewal.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
            renewal.findViewById<View>(R.id.mcv_asr_pay).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The order key is the outTradeNo. The takeIf waits for exactly one order that is
            // marked paid.
            val outTradeNo = waitFor { backend.orders.entries.singleOrNull()?.takeIf { it.value.get("paid").asBoolean }?.key }

            val app = RuntimeEnvironment.getApplication()
            // External storage and the all-files grant are set up before the second log screen
            // opens. That screen's download writes to the public Downloads directory.
            ShadowEnvironment.addExternalDir("sdcard")
            shadowOf(app.getSystemService(AppOpsManager::class.java)) // the user grants all-files access
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
            val log = Robolectric.buildActivity(ServiceRenewalLogActivity::class.java).setup().get()
            // A new log instance is built because the empty one loaded before the order existed.
            // The takeIf waits for exactly one row.
            val list = waitFor { log.findViewById<RecyclerView>(R.id.rv_asrl_list).takeIf { it.adapter?.itemCount == 1 } }.laidOut()
            val row = list.getChildAt(0)
            assertEquals("续费成功", row.findViewById<TextView>(R.id.tv_cplli_state).text.toString())
            assertTrue(row.findViewById<TextView>(R.id.tv_cplli_outTradeNo).text.contains(outTradeNo))
            // The pay time follows its label and starts with a four-digit year.
            assertTrue(row.findViewById<TextView>(R.id.tv_cplli_payTime).text.matches(Regex("支付时间：\\d{4}-.+")))
            // The row shows the membership end before the renewal and after it, one year later.
            assertEquals("会员日期：2099年12月31日  延长至  2100年12月31日", row.findViewById<TextView>(R.id.tv_cplli_memberEnd).text.toString())

            row.findViewById<View>(R.id.mcv_cplli_download).performClick()
            // The started activity is read from the log's shadow. waitFor keeps asking until one
            // has been started.
            assertEquals(ReceiptFileActivity::class.java.name, waitFor { shadowOf(log).nextStartedActivity }.component?.className)
            // The receipt lands at Downloads/nmw/<outTradeNo>.pdf, and a PDF file begins with the
            // bytes %PDF.
            val pdf = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nmw/$outTradeNo.pdf")
            assertTrue(pdf.readText().startsWith("%PDF"))
        }
    }
}
