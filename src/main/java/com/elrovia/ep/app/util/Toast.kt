/*
 * Shows toasts from any thread. Each overload takes the application context and shows the toast
 * directly when already on the main looper, or otherwise posts it to a Handler on that looper. Any
 * Throwable from showing is swallowed and logged under the tag ToastSafe. The text overload
 * defaults to LENGTH_SHORT, the resource-id overload to LENGTH_LONG, and the String extension
 * forwards to the text overload.
 */
package com.elrovia.ep.app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

/**
 * 安全的Toast显示工具。
 * 切换到主线程显示，并通过 try/catch 捕获显示时抛出的所有异常。
 */
fun showToast(text: String, context: Context, duration: Int = Toast.LENGTH_SHORT) {
    // The posted closure holds only the application context, not the caller's context.
    val appCtx = context.applicationContext
    fun show() {
        try {
            Toast.makeText(appCtx, text, duration).show()
        } catch (t: Throwable) {
            // 记录一下，便于排查
            try { Log.w("ToastSafe", "toast show error: ${t.message}") } catch (e: Exception) { }
        }
    }

    val mainLooper = Looper.getMainLooper()
    if (Looper.myLooper() == mainLooper) {
        show()
    } else {
        // Off the main thread the toast is queued, so this call returns before it appears.
        Handler(mainLooper).post { show() }
    }
}

fun showToast(resId: Int, context: Context, duration: Int = Toast.LENGTH_LONG) {
    val appCtx = context.applicationContext
    fun show() {
        try {
            Toast.makeText(appCtx, resId, duration).show()
        } catch (t: Throwable) {
            try { Log.w("ToastSafe", "toast show error: ${t.message}") } catch (e: Exception) { }
        }
    }

    val mainLooper = Looper.getMainLooper()
    if (Looper.myLooper() == mainLooper) {
        show()
    } else {
        Handler(mainLooper).post { show() }
    }
}

/**
 * The JvmName gives this extension a JVM name other than showToast, since it would otherwise
 * compile to the same static signature, (String, Context, int), as the text overload.
 */
@JvmName("showToastOf")
fun String.showToast(context: Context, duration: Int = Toast.LENGTH_SHORT) =
    com.elrovia.ep.app.util.showToast(this, context, duration)
