/*
 * Keeps link navigation in the same WebView by loading each url itself and returning true.
 */
package com.brinerix.app.util

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 网页里的链接在当前 WebView 内打开, 不跳到浏览器
 */
class ReWebViewClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
