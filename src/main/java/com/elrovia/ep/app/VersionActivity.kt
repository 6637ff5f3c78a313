/*
 * Shows the installed version next to the latest version and download link from the app config,
 * and lets the user share a download address through the system chooser. initData must run before
 * initView, because initView reads the lateinit appConfig and would throw if it were unset.
 */
package com.elrovia.ep.app

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import android.text.method.LinkMovementMethod

import androidx.appcompat.app.AppCompatActivity

import com.elrovia.ep.app.pojo.entity.AppConfig
import com.elrovia.ep.app.util.AppConfigUtils
import com.elrovia.ep.app.util.VersionUtils

class VersionActivity : AppCompatActivity() {

    private lateinit var appConfig: AppConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)
        init()
    }

    private fun init() {
        initData()
        initView()
    }

    private fun initData() {
        appConfig = AppConfigUtils.get()
    }

    private fun initView() {

        val versionName = VersionUtils.getVersionName()
        findViewById<TextView>(R.id.av_tv_version_name).text = "当前版本$versionName"
        findViewById<TextView>(R.id.av_tv_latestVersion).text = "最新版本${appConfig.versionName} ："
        // Html.fromHtml turns the anchor into a link span. Without the LinkMovementMethod set
        // next, the text would look like a link, but tapping it would not open the URL.
        findViewById<TextView>(R.id.av_tv_downloadUrl).text = Html.fromHtml("<a href='${appConfig.downloadUrl}'>点击下载</a>")
        findViewById<TextView>(R.id.av_tv_downloadUrl).movementMethod = LinkMovementMethod.getInstance()

        // The value is read once here and captured by the click listener, so the shared text uses
        // whatever shareUrl held when the view was built.
        val shareUrl = appConfig.shareUrl
        // 下划线
        val paint = findViewById<TextView>(R.id.av_tv_shareDownloadUrl).paint
        paint.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.av_tv_shareDownloadUrl).setTextColor(Color.RED)
        findViewById<TextView>(R.id.av_tv_shareDownloadUrl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An ACTION_SEND intent of type text/plain, wrapped in createChooser, lets the
                // user pick any app that accepts shared text.
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, "示例公司环保监测预警APP下载地址：$shareUrl")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(Intent.createChooser(intent, "选择应用"))
            }
        })
    }

}
