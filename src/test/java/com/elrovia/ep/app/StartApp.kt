package com.elrovia.ep.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrovia.ep.app.constant.GlobalConsts
import com.elrovia.ep.stubs.BackendStandIn
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (README): starts the backend stand-in, points the app at it, launches the manifest's launcher
 * (LoginActivity) under Robolectric and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private fun texts(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty().ifBlank { view.hint?.toString().orEmpty() }
            if (text.isNotBlank()) out.add(text.trim())
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    @Test
    fun start() {
        BackendStandIn().use { backend ->
            GlobalConsts.serverIp = backend.url
            Robolectric.setupContentProvider(PicassoProvider::class.java) // the manifest's provider, as Android's process start installs it
            val launcher = Robolectric.buildActivity(LoginActivity::class.java).setup().get() as Activity
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            val screen = mutableListOf<String>()
            texts(launcher.window.decorView, screen)
            println("== ${launcher.javaClass.simpleName} (backend stand-in at ${backend.url})")
            screen.forEach { println("  $it") }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                val shown = mutableListOf<String>()
                texts(dialog.window!!.decorView, shown)
                println("== dialog")
                shown.forEach { println("  $it") }
            }
        }
    }
}
