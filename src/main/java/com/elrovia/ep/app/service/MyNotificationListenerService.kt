package com.elrovia.ep.app.service

import android.service.notification.NotificationListenerService

/**
 * 通知监听服务：用户在系统设置中授权后，系统会保持本应用进程常驻，便于后台及时预警。
 */
class MyNotificationListenerService : NotificationListenerService()
