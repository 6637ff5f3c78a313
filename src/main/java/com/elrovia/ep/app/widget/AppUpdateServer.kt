/*
 * Drives an in-app update: it compares the installed version code with the app config, shows
 * AppUpdatePopWin when the config is newer, downloads the APK into the external cache and opens
 * the system installer. A download starts when a message reaches the main-looper handler, and the
 * popup holds that same handler. Download statuses pass through asStatus, which updates the
 * popup's progress, closes it, or starts the install. On API 26+ installing may first need the
 * unknown-sources permission, and in that case the install is retried on the owner's next
 * ON_RESUME using the stored APK URI.
 */
package com.elrovia.ep.app.widget

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.asLiveData
import com.elrovia.ep.app.MyApplication
import com.elrovia.ep.app.network.DownloadService
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.RetrofitUtils
import com.elrovia.ep.app.util.VersionUtils
import com.elrovia.ep.app.util.download.DowloadBuild
import com.elrovia.ep.app.util.download.DowloadStatus
import com.elrovia.ep.app.util.download.download
import com.elrovia.ep.app.util.showToast
import java.io.File

class AppUpdateServer(val activity: Activity, val owner: LifecycleOwner) : LifecycleObserver {

    /**
     * Set when the unknown-sources settings screen is opened, then checked and cleared once in
     * onResume.
     */
    private var isWaitingForInstallPermission = false
    /**
     * When this is set, it receives every download status and the popup handling in asStatus is
     * skipped entirely.
     */
    var onProgressUpdate: ((DowloadStatus) -> Unit)? = null
    /**
     * A message with what 999 starts downLoad on the main thread; startDownload sends exactly that
     * message.
     */
    val handler = Handler(Looper.getMainLooper()) { msg: Message ->
        if (msg.what == 999) {
            downLoad()
        }
        false
    }
    /**
     * Assigned inside getUri, so it stays uninitialized until a download begins writing.
     */
    private lateinit var apkFile: File
    private val apkName: String = "Hbjc.apk"
    var appUpdatePopWin: AppUpdatePopWin

    private lateinit var apkUri: Uri
    /**
     * Last percentage pushed to the popup, used to throttle progress updates to steps of at least
     * 5.
     */
    private var process = 0

    init {
        appUpdatePopWin = AppUpdatePopWin(activity, handler)
        // Registering here is what makes onResume run on the owner's ON_RESUME events.
        owner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (isWaitingForInstallPermission) {
            isWaitingForInstallPermission = false
            if (Build.VERSION.SDK_INT >= 26) {
                if (activity.packageManager.canRequestPackageInstalls()) {
                    // 权限现在已开启！
                    if (::apkUri.isInitialized) {
                        installApk(apkUri)
                    }
                } else {
                    // 用户返回但仍然没有授权。
                    Log.d("AppUpdateServer", "用户返回但并未授予权限。")
                }
            }
        }
    }

    //检测是否需要更新
    fun checkUpdate(): Boolean {
        val versionCode = VersionUtils.getVersionCode()
        val appConfig = AppConfigUtils.get()
        // For example, installed 12 and config 13 shows the popup and returns true; equal codes
        // return false.
        if (versionCode < appConfig.versionCode.toLong()) {
            appUpdatePopWin?.run {
                setHint("检测到新版本V" + appConfig.versionName, "继续使用旧版本可能会造成数据延迟或数据异常!", "请立即点击更新!")
                showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
            }
            return true
        }
        return false
    }

    /**
     * 执行更新
     */
    private fun downLoad() {
        val downloadUrl: String = AppConfigUtils.get().downloadUrl

        val downloadBuild: DowloadBuild = object : DowloadBuild(activity) {
            override fun getUri(contentType: String): Uri {
                // Any previous APK is deleted and an empty file is created, then wrapped in a
                // content URI through the FileProvider authority so the installer can read it.
                apkFile = File(activity.externalCacheDir, apkName)
                if (apkFile.exists()) {
                    apkFile.delete()
                }
                apkFile.createNewFile()
                apkUri = FileProvider.getUriForFile(MyApplication.context, "com.elrovia.ep.app.fileProvider", apkFile)
                return apkUri
            }
        }
        // Observing with owner ties the status stream to the owner's lifecycle.
        download(
            RetrofitUtils.downloadCreate(DownloadService::class.java)
                .getDownloadFile(downloadUrl), downloadBuild
        ).asLiveData()
            .observe(owner) { it: DowloadStatus ->
                asStatus(it)
            }
    }

    private fun asStatus(dowloadStatus: DowloadStatus) {
        onProgressUpdate?.invoke(dowloadStatus)
        onProgressUpdate ?: run {
            when (dowloadStatus) {
                is DowloadStatus.DowloadErron -> {
                    downloadError()
                    showToast("网络不稳定，安装包下载错误，请稍后重试！", activity)
                }
                is DowloadStatus.DowloadProcess -> {
                    (dowloadStatus.process * 100).toInt().apply {
                        // From 0, a fraction of 0.03 gives 3 and is skipped, while 0.05 gives 5
                        // and is shown; the next update then needs at least 10.
                        if (process + 5 <= this) {
                            process = this
                            dowloadProcess(this)
                        }
                    }
                }

                is DowloadStatus.DowloadSuccess -> {
                    // The popup is dismissed right after the installer or the settings screen is
                    // launched.
                    installApk(dowloadStatus.uri)
                    downloadSuccess()
                }
                else -> {}
            }
        }
    }

    fun installApk(uri: Uri) {
        try {
            // Without the permission, this opens the settings page for this package and returns;
            // onResume retries the install when the user comes back.
            if (Build.VERSION.SDK_INT >= 26 && !activity.packageManager.canRequestPackageInstalls()) {
                isWaitingForInstallPermission = true
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${activity.packageName}")
                }
                activity.startActivity(intent)
                showToast("请为此应用授权“安装未知应用”的权限", activity)
                return
            }

            val install = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // NEW_TASK lets the installer start as its own task; the read grant lets it open
                // the FileProvider URI.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 授予读取权限。FileProvider 需要这个权限。
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(install)
        } catch (e: Exception) {
            Log.e("UpdateDebug", "Error starting install activity", e)
            showToast("启动安装失败: ${e.message}", activity)
        }
    }

    /**
     * 下载失败
     */
    private fun downloadError() {
        // Touch and focus are restored, and update applies them to the showing popup before it is
        // dismissed.
        appUpdatePopWin?.run {
            // 设置可触摸
            isTouchable = true
            //设置 pw 可获得焦点
            isFocusable = true
            update()
            dismiss()
        }
    }

    /**
     * 下载成功
     */
    fun downloadSuccess() {
        appUpdatePopWin?.run {
            // 设置可触摸
            isTouchable = true
            //设置 pw 可获得焦点
            isFocusable = true
            update()
            dismiss()
        }
    }

    private fun dowloadProcess(i: Int) {
        appUpdatePopWin?.apply {
            // Progress turns off touch and focus so the popup ignores input while downloading.
            setTouchable(false)
            setFocusable(false) //设置 pw 不可获得焦点
            update()
            setProcess(i)
        }
    }

    fun triggerDownload() {
        // Shows the popup as it is, without setting the hint text the way checkUpdate does.
        appUpdatePopWin?.showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, 0, 0)
    }

    /**
     * 通知 handler 执行下载
     */
    fun startDownload() {
        handler?.apply {
            val msg = Message.obtain()
            msg.what = 999
            sendMessage(msg)
        }
    }
}
