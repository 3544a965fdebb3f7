/*
 * Builds the chat screen: a single WebView fills a relative layout, and its id is exposed so an
 * activity can look it up. Constructing the component records it in the companion `instance`.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import com.brinerix.app.R
import com.brinerix.app.widget.jsbrowse.view.ProgressBarWebView
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView

class UIActChat : AnkoComponent<Any> {

    init {
        instance = this
    }

    val id_webview = R.id.anxin_webView

    companion object {
        var instance:UIActChat by Delegates.notNull()
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout{
            webView{
                id = id_webview
            }.lparams(matchParent, matchParent){
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
    }

    /**
     * Lets a `ProgressBarWebView` built from the given context be placed inside an Anko layout
     * block with no theme override.
     */
    private inline fun ViewManager.progressBarWebView(context: Context, init: ProgressBarWebView.() -> Unit): ProgressBarWebView =
        ankoView({ ProgressBarWebView(context) }, theme = 0, init = init)

}
