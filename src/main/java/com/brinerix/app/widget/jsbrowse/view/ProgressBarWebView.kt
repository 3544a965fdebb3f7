/*
 * Stacks a NumberProgressBar over a WebView in a FrameLayout. The WebView runs JavaScript and
 * reports load progress through its WebChromeClient. That client moves the bar and hides it once
 * progress reaches 100.
 */
package com.brinerix.app.widget.jsbrowse.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import com.brinerix.app.util.ReWebViewClient

/**
 * 顶部带加载进度条的 WebView
 */
class ProgressBarWebView(context: Context) : FrameLayout(context) {

    val webView = WebView(context)
    private val progressBar = NumberProgressBar(context)

    init {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = ReWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // A new load that reports less than 100 shows the bar again.
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Added after the WebView so it is drawn on top, across the full width at its own height.
        addView(progressBar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun loadUrl(url: String?) {
        // A null URL loads nothing.
        url?.let { webView.loadUrl(it) }
    }
}
