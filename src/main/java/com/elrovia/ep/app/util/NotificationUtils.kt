/*
 * Posts a high-importance notification whose full text shows when expanded and which clears itself
 * when tapped.
 */
package com.elrovia.ep.app.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.R

/**
 * 发送系统通知（报警提醒）。
 */
object NotificationUtils {
    fun notify(channelId: String, channelName: String, id: Int, title: String, content: String) {
        val manager = MyApplication.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android 8.0, and the channel is created on every call; on older
        // versions the channel id given to the builder is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            )
        }
        val notification = NotificationCompat.Builder(MyApplication.context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setAutoCancel(true)
            .build()
        // Posting with an id that is already shown replaces that notification rather than adding a
        // second one.
        manager.notify(id, notification)
    }
}
