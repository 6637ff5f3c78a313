package com.elrovia.ep.app

import android.os.Looper
import android.widget.EditText
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.stubs.BackendStandIn
import com.google.android.material.card.MaterialCardView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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
