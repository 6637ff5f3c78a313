/*
 * Checks the sub-account form of LoginInfoConfigActivity against BackendStandIn. A too-short
 * password is refused, and a valid one creates the sub-account for company c1. A second screen
 * then shows the saved name and changes only the password. The type helper sets a field and fires
 * its focus listener with focus lost, because the form checks each field when it is left.
 */
package com.elrovia.ep.app.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elrovia.ep.app.R
import com.elrovia.ep.app.assertShown
import com.elrovia.ep.app.loginToBackend
import com.elrovia.ep.app.waitFor
import com.elrovia.ep.stubs.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginInfoConfigActivityTest {
    private fun LoginInfoConfigActivity.type(id: Int, text: String) {
        val field = findViewById<EditText>(id)
        field.setText(text)
        field.onFocusChangeListener?.onFocusChange(field, false) // leaving the field checks it
    }

    @Test
    fun aSubAccountIsRefusedWhenTooShortAddedAndShownAgain() {
        BackendStandIn().use { backend ->
            loginToBackend(backend)
            val screen = Robolectric.buildActivity(LoginInfoConfigActivity::class.java).setup().get()
            // A company without a sub-account shows the no-sub-account label once the backend
            // answers; ifBlank keeps waitFor polling while the view is still empty.
            assertEquals("未添加子帐号", waitFor { screen.findViewById<TextView>(R.id.tv_a_l_i_c_old_username).text.toString().ifBlank { null } })

            screen.type(R.id.et_a_l_i_c_username, "demosub01")
            screen.type(R.id.et_a_l_i_c_password, "short1")
            screen.type(R.id.et_a_l_i_c_password_2, "short1")
            // the name is checked with the backend first; submitting waits for that answer
            val refusal = waitFor {
                // Clicks on every poll: until the name check returns, submitting only shows the
                // checking toast, so the first other toast is the real verdict.
                screen.findViewById<View>(R.id.mcv_a_l_i_c_submit).performClick()
                ShadowToast.getTextOfLatestToast()?.takeIf { it != "正在检测子帐号名称是否被使用！" }
            }
            // short1 has six characters, below the eight to sixteen the message asks for, so
            // nothing is stored on the backend.
            assertEquals("子帐号密码请输入8到16位字母、数字！", refusal)
            assertNull(backend.subAccounts["c1"])

            screen.type(R.id.et_a_l_i_c_password, "Sub12345")
            screen.type(R.id.et_a_l_i_c_password_2, "Sub12345")
            screen.findViewById<View>(R.id.mcv_a_l_i_c_submit).performClick()
            assertEquals("子帐号修改成功！", waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.contains("成功") } })
            // The backend keeps the sub-account under c1, the company of the account
            // loginToBackend uses by default.
            assertEquals("demosub01", backend.subAccounts["c1"]!!.get("username").asString)

            val again = Robolectric.buildActivity(LoginInfoConfigActivity::class.java).setup().get()
            // The new screen must load the saved name from the backend rather than keep the
            // no-sub-account label.
            assertEquals("demosub01", waitFor { again.findViewById<TextView>(R.id.tv_a_l_i_c_old_username).text.toString().takeIf { it != "未添加子帐号" && it.isNotBlank() } })

            // only the password changes; the name stays as it is
            val before = backend.subAccounts["c1"]!!.get("password").asString
            assertShown(again.findViewById(R.id.et_a_l_i_c_password), "子帐号密码")
            assertShown(again.findViewById(R.id.mcv_a_l_i_c_submit), "保存")
            again.type(R.id.et_a_l_i_c_password, "Sub67890")
            again.type(R.id.et_a_l_i_c_password_2, "Sub67890")
            again.findViewById<View>(R.id.mcv_a_l_i_c_submit).performClick()
            // Polls the backend until the password changes; the name must then be unchanged.
            waitFor { backend.subAccounts["c1"]!!.get("password").asString.takeIf { it != before } }
            assertEquals("demosub01", backend.subAccounts["c1"]!!.get("username").asString)
        }
    }
}
