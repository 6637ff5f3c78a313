/*
 * Loads the URL from the "url" intent extra into an in-app WebView and shows a hint view when that
 * extra is missing or blank. The WebView runs with JavaScript and DOM storage on and uses a wide,
 * single-column layout.
 */
package com.elrovia.ep.app

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

class VideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        initView()
    }

    private fun initView() {

        // 通用
        findViewById<WebView>(R.id.av_wv_video).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.av_wv_video).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.av_wv_video).settings.pluginState = WebSettings.PluginState.ON
        findViewById<WebView>(R.id.av_wv_video).settings.allowFileAccess = true
        // Together with useWideViewPort, this lets the page lay out at its viewport width and open
        // zoomed out to fit the screen.
        findViewById<WebView>(R.id.av_wv_video).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.av_wv_video).settings.useWideViewPort = true
        findViewById<WebView>(R.id.av_wv_video).settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        findViewById<WebView>(R.id.av_wv_video).settings.defaultTextEncodingName = "UTF-8"

        findViewById<WebView>(R.id.av_wv_video).settings.allowFileAccess = true
        findViewById<WebView>(R.id.av_wv_video).settings.allowFileAccess = true
        findViewById<WebView>(R.id.av_wv_video).settings.allowFileAccess = true
        findViewById<WebView>(R.id.av_wv_video).settings.allowFileAccess = true
        findViewById<WebView>(R.id.av_wv_video).settings.allowFileAccess = true

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        findViewById<WebView>(R.id.av_wv_video).webViewClient = WebViewClient()

        // A missing extra becomes an empty string, so both loadUrl and the blank check below get a
        // non-null value.
        var url = intent.getStringExtra("url") ?: ""
        findViewById<WebView>(R.id.av_wv_video).loadUrl(url)

        // 没有地址时显示提示
        if (!url.isNotBlank()) {
            findViewById<TextView>(R.id.av_tv_hint).visibility = View.VISIBLE
        }
    }

}
