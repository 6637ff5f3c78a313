/*
 * Checks whether the app may post notifications or run without battery optimization, and when it
 * may not, sends the user to the matching system screen. Each notification check shows a dialog
 * that cannot be cancelled. Its confirm button either opens system settings or, on Android 13 and
 * later, starts the runtime permission request with request code 100. Its cancel button only
 * passes a reminder message to showToast. The permission result is delivered to the activity, not
 * to this object.
 */
package com.elrovia.ep.app.util

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import com.elrovia.ep.app.MyApplication

object PermissionUtils {
    /**
     * 是否在电池优化白名单中
     */
    fun isIgnoringBatteryOptimizations(activity: Activity): Boolean {
        // A missing service, or one that is not a PowerManager, makes the check report false
        // instead of throwing.
        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as? PowerManager
        return powerManager?.isIgnoringBatteryOptimizations(activity.packageName) ?: false
    }

    /**
     * Opens the system prompt that asks the user to exempt this package from battery optimization;
     * the package: URI names the app the request is for.
     */
    fun requestIgnoreBatteryOptimizations(activity: Activity) {
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.parse("package:" + activity.packageName)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            // If the screen cannot be started, for example because no activity handles the action,
            // the error is only logged and the caller gets no signal.
            e.printStackTrace()
        }
    }

    /** 判断通知是否启用 . */
    fun isNotificationEnabled(activity: Activity) {
        // Returns nothing: the check only decides whether to show the prompt, and it looks the
        // flag up through the application context rather than the activity.
        var isOpen = false
        try {
            isOpen =
                NotificationManagerCompat.from(MyApplication.context).areNotificationsEnabled()
        } catch (e: Exception) {
            // If the lookup throws, isOpen stays false, so the dialog is still shown.
            e.printStackTrace()
        }
        // 获取接收消息通知权限，如果无权限，则提示去开启
        if (!isOpen) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle("消息通知")
            builder.setMessage("检测到您还未开启消息通知，未开启消息通知将会导致您错过重要消息提示，请问是否前往开启消息通知？")
            // Back presses and outside taps cannot dismiss the dialog, so the user must pick one
            // of the two buttons.
            builder.setCancelable(false)
            // Confirm goes through gotoSet here, while checkNotification uses enableNotification.
            builder.setPositiveButton("前往开启") { _, _ ->
                gotoSet(activity)
            }
            builder.setNegativeButton("取消") { _, _ ->
                "为了能正常显示消息通知，请您尽快开启！".showToast(MyApplication.context)
            }
            builder.show()
        }
    }

    /**
     * Builds an intent for this app's notification settings page. On Android O and later the
     * package goes in the standard APP_PACKAGE extra; on earlier versions the app_package and
     * app_uid extras are set instead.
     */
    private fun gotoSet(activity: Activity) {
        val intent: Intent = Intent()
            .apply {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                        action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
                    }

                    else -> {
                        action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        putExtra("app_package", activity.packageName)
                        putExtra("app_uid", activity.applicationInfo.uid)
                    }
                }
                // FLAG_ACTIVITY_NEW_TASK is assigned, not added, so it replaces any flags set
                // earlier on this intent.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        // 跳转
        activity.startActivity(intent)
    }

    /**
     * On Android 13 (TIRAMISU) and later this checks the POST_NOTIFICATIONS runtime permission; on
     * earlier versions it falls back to areNotificationsEnabled. Example: on API 33 with the
     * permission denied, if shouldShowRequestPermissionRationale is true (the user denied once),
     * confirm requests the permission again. If it is false (never asked, or denied for good),
     * confirm opens settings instead.
     */
    fun checkNotification(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检测当前安卓版本是否为安卓 13 及以上
            // 获取 POST_NOTIFICATION 权限判断是否有该权限
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_DENIED
            ) {
                // 如果没有授权或者拒绝授权则跳转到APP的系统设置界面
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    // When the rationale flag is false, a new request may not show a system
                    // dialog, so confirm goes to the settings screen through enableNotification.
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("消息通知")
                    builder.setMessage("检测到您还未开启消息通知，未开启消息通知将会导致您错过重要消息提示，请问是否前往开启消息通知？")
                    builder.setCancelable(false)
                    builder.setPositiveButton("前往开启") { _, _ ->
                        enableNotification(activity)
                    }
                    builder.setNegativeButton("取消") { dialog, which ->
                        "为了能正常显示消息通知，请您尽快开启！".showToast(MyApplication.context)
                    }
                    builder.show()
                } else {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("消息通知")
                    builder.setMessage("检测到您还未开启消息通知，未开启消息通知将会导致您错过重要消息提示，请问是否前往开启消息通知？")
                    builder.setCancelable(false)
                    // Request code 100 identifies this request in the activity's
                    // onRequestPermissionsResult; nothing in this object reacts to the outcome.
                    builder.setPositiveButton("前往开启") { _, _ ->
                        //开启系统弹框申请权限
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            100
                        )
                    }
                    builder.setNegativeButton("取消") { _, _ ->
                        "为了能正常显示消息通知，请您尽快开启！".showToast(MyApplication.context)
                    }
                    builder.show()
                }
            }
        } else {
            // 判断通知是否启用 .
            val isOpen: Boolean =
                NotificationManagerCompat.from(activity).areNotificationsEnabled()
            // 获取接收消息通知权限，如果无权限，则提示去开启
            if (!isOpen) {
                // Below Android 13 there is no runtime permission to request, so confirm goes
                // straight to enableNotification.
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setTitle("消息通知")
                builder.setMessage("检测到您还未开启消息通知，未开启消息通知将会导致您错过重要消息提示，请问是否前往开启消息通知？")
                builder.setCancelable(false)
                builder.setPositiveButton("前往开启") { _, _ ->
                    enableNotification(activity)
                }
                builder.setNegativeButton("取消") { _, _ ->
                    "为了能正常显示消息通知，请您尽快开启！".showToast(MyApplication.context)
                }
                builder.show()
            }
        }
    }

    /** 前往通知设置界面 . */
    fun enableNotification(context: Context) {
        try {
            // For this one brand, the method only shows a long toast that tells the user to turn
            // the setting on by hand, then returns without launching anything.
            if (android.os.Build.BRAND.equals("SMARTISAN", true)) {
                Toast.makeText(
                    context,
                    "锤子手机请手动打开 设置--通知中心--开启IMFitPro通知开关",
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            // Below Android O nothing is launched, and the fallback does not run, because only an
            // exception reaches the catch block.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                // Besides the standard package extra, this also sets the app_package and app_uid
                // extras that gotoSet uses before Android O.
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If the notification settings screen cannot be started, this falls back to the app's
            // general details page, addressed by a package URI. An exception from this second
            // launch is not caught.
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", context.packageName, null)
            context.startActivity(intent)
        }
    }
}
