/*
 * Shows the web page named by the "url" intent extra in an in-app WebView. onCreate inflates the
 * layout, then initView configures the WebView, loads the URL and shows a hint view when no usable
 * URL was given.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.elrovia.ep.app.R
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initView()
    }

    private fun initView() {
        awv_wv_web.settings.javaScriptEnabled = true
        awv_wv_web.settings.domStorageEnabled = true
        awv_wv_web.settings.pluginState = WebSettings.PluginState.ON
        awv_wv_web.settings.allowFileAccess = true
        awv_wv_web.settings.loadWithOverviewMode = true
        awv_wv_web.settings.useWideViewPort = true
        awv_wv_web.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        awv_wv_web.settings.defaultTextEncodingName = "UTF-8"
        awv_wv_web.settings.builtInZoomControls = true
        // Pinch zoom stays on through builtInZoomControls, but the on-screen zoom buttons are
        // hidden.
        awv_wv_web.settings.displayZoomControls = false
        awv_wv_web.settings.setSupportZoom(true)

        awv_wv_web.webViewClient = WebViewClient()
        // A missing extra becomes an empty string, so loadUrl still runs and the blank check below
        // shows awv_tv_hint. A URL of only whitespace also counts as blank.
        val url = intent.getStringExtra("url") ?: ""
        awv_wv_web.loadUrl(url)
        if (url.isBlank()) {
            awv_tv_hint.visibility = View.VISIBLE
        }
    }
}
