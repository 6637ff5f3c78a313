/*
 * Keeps the app running as a foreground service and, about once a minute, asks
 * PlatformHistoryDataService for real-time data on each outfall from OutfallLocalUtils.list()
 * whose produceState is above zero. onCreate registers the notification channel where the platform
 * needs one, builds a notification that opens MainActivity, moves the service to the foreground,
 * and then starts the refresh loop. The loop runs on a coroutine scope owned by the service, and
 * onDestroy cancels that scope before leaving the foreground.
 */
package com.elrovia.ep.app.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.elrovia.ep.app.MainActivity
import com.elrovia.ep.app.R
import com.elrovia.ep.app.network.platform.PlatformHistoryDataService
import com.elrovia.ep.app.util.MyDateUtils
import com.elrovia.ep.app.util.OutfallLocalUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Date

class MyService : Service() {
    /**
     * Returning null means clients cannot bind to the service; it only runs as a started service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Dispatchers.IO allows
     * the blocking network refreshes.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A non-null value marks the loop as already running, so startRealtimeRefreshLoop launches
     * only one loop.
     */
    private var refreshJob: Job? = null

    override fun onCreate() {
        super.onCreate()

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from API 26. The channel id must match the id passed to
        // the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel =
                NotificationChannel(
                    "com.elrovia.ep.hbjc.MyService",
                    "前台Service通知",
                    NotificationManager.IMPORTANCE_HIGH,
                )

            manager.createNotificationChannel(notificationChannel)
        }

        val notificationIntent = Intent(this, MainActivity::class.java)

        // From API 31 every PendingIntent must state its mutability. Older versions use
        // FLAG_ONE_SHOT, so the intent can fire only once.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                0,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this,
                0,
                notificationIntent,
                PendingIntent.FLAG_ONE_SHOT
            )
        }

        // The text holds the creation time as HH:mm, for example "09:05", and it is not updated
        // later.
        val notification = NotificationCompat.Builder(
            this,
            "com.elrovia.ep.hbjc.MyService"
        )
            .setContentTitle("环保监测预警后台运行中")
            .setContentText("${MyDateUtils.formatTime(Date(),"HH:mm")} 开始，正在保持数据持续监测")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            .setContentIntent(pendingIntent)
            .build()

        startForeground(100, notification)

        // 启动实时数据刷新任务
        startRealtimeRefreshLoop()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY lets the system recreate the service after it kills it, and that runs
        // onCreate and the loop again.
        return START_STICKY
    }

    override fun onDestroy() {
        // Cancelling the scope would also cancel the job. stopForeground(true) removes the
        // notification as well.
        refreshJob?.cancel()
        serviceScope.cancel()
        stopForeground(true)
        super.onDestroy()
    }

    /**
     * 每分钟刷新一次所有排口实时数据
     */
    private fun startRealtimeRefreshLoop() {
        if (refreshJob != null) return

        refreshJob = serviceScope.launch {
            // isActive becomes false once the scope is cancelled, and the loop is checked at the
            // start of each pass.
            while (isActive) {
                try {
                    // 获取所有排口
                    val outfalls = OutfallLocalUtils.list()
                    // A null or empty list skips straight to the wait.
                    if (!outfalls.isNullOrEmpty()) {
                        // 逐个刷新排口实时数据
                        outfalls.forEach { outfall ->
                            if (outfall.produceState > 0) { // 只刷新启用的排口
                                // The try is per outfall, so a failure on one outfall does not
                                // skip the ones after it.
                                try {
                                    PlatformHistoryDataService.getRealTimeData(outfall, null)
                                } catch (e: Exception) {
                                    // 单个排口刷新失败不影响其他排口
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // 刷新失败不影响下一次循环
                }

                // 每分钟刷新一次
                try {
                    // The wait starts after the refresh ends, so if a pass takes 5 s, passes start
                    // about 65 s apart. Cancellation throws out of delay, and the catch then ends
                    // the loop.
                    delay(60 * 1000L) // 60秒
                } catch (e: Exception) {
                    // 协程被取消时退出
                    break
                }
            }
        }
    }
}
