/*
 * Opens the page named by the "url" intent extra inside an embedded WebView, with scripts and DOM
 * storage enabled and pages fitted to a single column. When no usable address arrives, it reveals
 * a hint view.
 */
package com.elrovia.ep.app

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initView()
    }

    private fun initView() {

        // 通用
        findViewById<WebView>(R.id.awv_wv_web).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.awv_wv_web).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.awv_wv_web).settings.pluginState = WebSettings.PluginState.ON
        findViewById<WebView>(R.id.awv_wv_web).settings.allowFileAccess = true
        // With useWideViewPort, pages use their declared viewport width and are first shown zoomed
        // out to the screen width.
        findViewById<WebView>(R.id.awv_wv_web).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.awv_wv_web).settings.useWideViewPort = true
        findViewById<WebView>(R.id.awv_wv_web).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        findViewById<WebView>(R.id.awv_wv_web).settings.defaultTextEncodingName = "UTF-8"

        findViewById<WebView>(R.id.awv_wv_web).settings.allowFileAccess = true
        findViewById<WebView>(R.id.awv_wv_web).settings.allowFileAccess = true
        findViewById<WebView>(R.id.awv_wv_web).settings.allowFileAccess = true
        findViewById<WebView>(R.id.awv_wv_web).settings.allowFileAccess = true
        findViewById<WebView>(R.id.awv_wv_web).settings.allowFileAccess = true

        // Setting any WebViewClient makes clicked links load in this WebView rather than opening
        // another app.
        findViewById<WebView>(R.id.awv_wv_web).webViewClient = WebViewClient()

        // The elvis fallback turns an absent extra into an empty string, which the loadUrl call
        // and the blank test below both accept.
        var url = intent.getStringExtra("url") ?: ""
        findViewById<WebView>(R.id.awv_wv_web).loadUrl(url)

        // 没有地址时显示提示
        if (!url.isNotBlank()) {
            findViewById<TextView>(R.id.awv_tv_hint).visibility = View.VISIBLE
        }
    }

}
