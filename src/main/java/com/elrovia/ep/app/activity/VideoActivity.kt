/*
 * Plays a video page in a WebView, using the url passed as the "url" intent extra. It enables
 * JavaScript, DOM storage, plugins and file access, fits the page to the screen width, and keeps
 * navigation inside the WebView before loading the url. A missing or blank url makes the hint view
 * visible.
 */
package com.elrovia.ep.app.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import com.elrovia.ep.app.R
import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        initView()
    }

    private fun initView(){
        av_wv_video.settings.javaScriptEnabled = true
        av_wv_video.settings.domStorageEnabled = true
        av_wv_video.settings.pluginState = WebSettings.PluginState.ON
        av_wv_video.settings.allowFileAccess = true
        // Together with useWideViewPort, this zooms the page out so it fits the screen width.
        av_wv_video.settings.loadWithOverviewMode = true
        av_wv_video.settings.useWideViewPort = true
        av_wv_video.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        av_wv_video.settings.defaultTextEncodingName = "UTF-8"
        av_wv_video.settings.allowFileAccess = true
        av_wv_video.settings.allowFileAccess = true
        av_wv_video.settings.allowFileAccess = true
        av_wv_video.settings.allowFileAccess = true
        av_wv_video.settings.allowFileAccess = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        av_wv_video.webViewClient=WebViewClient()
        // A missing extra becomes an empty string, so loadUrl always gets a non-null value.
        val url = intent.getStringExtra("url") ?: ""
            av_wv_video.loadUrl(url)
        // The hint is only ever made visible here, never hidden.
        if (url.isNullOrBlank()){
            av_tv_hint.visibility=View.VISIBLE
        }
    }
}
