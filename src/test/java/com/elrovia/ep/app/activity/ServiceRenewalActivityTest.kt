package com.elrovia.ep.app.activity

import android.app.AlertDialog
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.elrovia.ep.app.R
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import com.google.android.material.card.MaterialCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ServiceRenewalActivityTest {
    private val backend = BackendStandIn()
    private lateinit var activity: ServiceRenewalActivity

    @Before
    fun open() {
        loginToBackend(backend)
        activity = Robolectric.buildActivity(ServiceRenewalActivity::class.java).setup().get()
        // Waiting for a non-empty plan list means every test starts with the plans loaded. The
        // exact count of 2 is left to showsThePlansAndTheMembershipEnd.
        waitFor { activity.findViewById<RecyclerView>(R.id.rv_ASR_vipList).adapter?.takeIf { it.itemCount > 0 } }
    }

    @After
    fun stop() {
        PayTask.answerPaidForTest(false)
        backend.close()
    }

    /**
     * Reads the membership end text shown on the screen.
     */
    private fun vipTime() = activity.findViewById<TextView>(R.id.tv_asr_vip_time).text.toString()

    /**
     * The agreement box is ticked first because, as payingNeedsTheAgreement shows, without it the
     * pay card creates no order.
     */
    private fun payForTheFirstPlan() {
        activity.findViewById<CheckBox>(R.id.checkbox_agree).isChecked = true
        activity.findViewById<MaterialCardView>(R.id.mcv_asr_pay).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun showsThePlansAndTheMembershipEnd() {
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_ASR_vipList).adapter!!.itemCount)
        // The takeIf waits until the end date text is no longer blank.
        assertEquals("服务至2099年12月31日", waitFor { vipTime().takeIf { it.isNotBlank() } })
    }

    @Test
    fun anUnpaidOrderLeavesTheMembership() {
        payForTheFirstPlan()
        assertEquals("支付未完成！", waitFor { ShadowToast.getTextOfLatestToast() })
        assertEquals(1, backend.orders.size)
        // Idling the main looper for three seconds lets any delayed refresh run first. The
        // unchanged date then shows that the membership stayed the same, not that it had not been
        // updated yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("服务至2099年12月31日", vipTime())
    }

    @Test
    fun aPaidOrderExtendsTheMembership() {
        PayTask.answerPaidForTest(true)
        payForTheFirstPlan()
        assertEquals("支付成功！", waitFor { ShadowToast.getTextOfLatestToast() })
        // Waits until the single order is marked paid before checking the screen.
        waitFor { backend.orders.values.singleOrNull()?.takeIf { it.get("paid").asBoolean } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // One paid plan moves the end from the year 2099 to 2100. The takeIf waits for the
        // refreshed text to contain 2100.
        assertEquals("服务至2100年12月31日", waitFor { vipTime().takeIf { it.contains("2100") } })
    }

    @Test
    fun payingNeedsTheAgreement() {
        activity.findViewById<MaterialCardView>(R.id.mcv_asr_pay).performClick()
        assertEquals("请先阅读并同意会员服务协议", ShadowToast.getTextOfLatestToast())
        assertEquals(0, backend.orders.size)
    }
}
