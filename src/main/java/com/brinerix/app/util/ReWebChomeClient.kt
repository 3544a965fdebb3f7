/*
 * WebChromeClient that drives an optional progress bar and hands page file chooser requests to the
 * supplied callback.
 */
package com.brinerix.app.util

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.brinerix.app.widget.jsbrowse.view.NumberProgressBar

/**
 * 显示网页加载进度, 并把网页的选文件请求交给 callBack
 */
class ReWebChomeClient(private val callBack: OpenFileChooserCallBack, private val progressBar: NumberProgressBar?) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        progressBar?.progress = newProgress
        // The bar hides once progress reaches 100 and shows again for the next load.
        progressBar?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
        super.onProgressChanged(view, newProgress)
    }

    // Android 4.1 - 4.4（隐藏接口）
    override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
        // The capture hint is dropped; only the accept type reaches the callback.
        callBack.openFileChooserCallBack(uploadMsg, acceptType)
    }

    // Android 5.0 起
    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean =
        callBack.openFileChooserCallBackAndroid5(webView, filePathCallback, fileChooserParams)

    /**
     * Returning true from the Android 5 method means the implementer will call filePathCallback,
     * as WebView expects; false lets WebView cancel the request.
     */
    interface OpenFileChooserCallBack {
        fun openFileChooserCallBack(uploadMsg: ValueCallback<Uri>, acceptType: String)

        fun openFileChooserCallBackAndroid5(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean
    }
}
