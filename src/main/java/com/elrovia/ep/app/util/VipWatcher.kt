/*
 * Checks membership expiry on a fixed period while a lifecycle owner is started, logging out when
 * the check fails. bind registers the singleton observer and starts at once if already started;
 * onStart launches a check-then-wait loop in the owner's lifecycleScope; onStop cancels it. All
 * bound owners share the single job field.
 */
package com.elrovia.ep.app.util

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Date

object VipWatcher : DefaultLifecycleObserver {
    private const val TAG = "VipWatcher"
    /**
     * 500,000 ms is 500 seconds, about 8.3 minutes between checks.
     */
    private const val PERIOD_MILLIS = 500_000L
    private var job: Job? = null

    fun bind(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) onStart(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Keeps repeated start calls from launching a second loop.
        if (job?.isActive == true) return
        job = owner.lifecycleScope.launch {
            Log.d(TAG, "开始前台VIP定时校验")
            while (isActive) {
                // Catching here keeps one failed check from ending the loop.
                try { checkOnce() } catch (e: Throwable) { Log.w(TAG, "校验异常: ${e.message}") }
                delay(PERIOD_MILLIS)
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        job?.cancel()
        job = null
        Log.d(TAG, "停止前台VIP定时校验")
    }

    private fun checkOnce() {
        val now = ServerTimeOffsetUtils.now()
        val nowStr = MyDateUtils.formatTime(Date(now), "yyyy-MM-dd HH:mm")
        // 到期校验
        if (!CompanyMemberUtils.check(nowStr)) {
            AppConfigUtils.logout(false)
        }
    }
}
