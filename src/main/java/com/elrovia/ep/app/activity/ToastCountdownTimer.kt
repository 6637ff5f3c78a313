/*
 * Cancels the wrapped toast 10 seconds after start(); the per-second ticks do nothing.
 */
package com.elrovia.ep.app.activity

import android.os.CountDownTimer
import android.widget.Toast

class ToastCountdownTimer(private val toast: Toast) : CountDownTimer(10000, 1000) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        toast.cancel()
    }
}
