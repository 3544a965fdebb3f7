/*
 * Builds a crop detail screen with the Anko DSL: a white RelativeLayout holding an action bar, a
 * centred loading indicator, a hidden empty-state message, and a refresh layout. The refresh
 * layout wraps a nested scroll view that holds a banner and a content text. Building the component
 * stores it in the companion `instance`. The `id_*` fields hold the resource ids given to the
 * views in `createView`. Private `ankoView` helpers let third-party widgets be used inside the
 * DSL.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.banner.Banner
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.support.v4.nestedScrollView

class UIActCropCommonDetail : AnkoComponent<Any> {
    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE

            val actionBarView = UICommonViews.actionBar(context)
            // The action bar needs this id because the refresh layout is placed below it by id.
            actionBarView.id = id_action_bar
            addView(actionBarView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            loading(ctx) {
                id = id_loading; setIndicatorColor(resources.getColor(R.color.colorPrimary))
            }.lparams(width = wrapContent, height = wrapContent) {
                centerInParent()
            }

            textView {
                // The message starts as GONE, so at first only the loading indicator shows in the
                // centre.
                id = id_empty; textSize = 16f; visibility = View.GONE; text = resources.getString(R.string.no_data); textColor = resources.getColor(R.color.grey_hint)
                padding = dip(20); gravity = Gravity.CENTER
            }.lparams(width = matchParent, height = matchParent) {
                centerInParent()
            }

            xRefreshLayout(ctx) {
                id = id_refreshview

                nestedScrollView {
                    id = id_scrollview
                    // Turns off the overscroll edge effect of the nested scroll view.
                    overScrollMode = View.OVER_SCROLL_NEVER

                    verticalLayout {

                        banner(ctx) {
                            // The banner has a fixed height of 190dp, whatever the width or
                            // content.
                            id = id_banner
                        }.lparams(width = matchParent, height = dip(190))

                        textView {
                            id = id_content; textSize = 14f; textColor = resources.getColor(R.color.grey_main); padding = dip(20)
                        }.lparams(width = matchParent, height = wrapContent)

                    }

                }

            }.lparams {
                // RelativeLayout rules attach this refresh layout to the views with the given ids.
                below(id_action_bar)
                above(id_go_consultation)
            }
        }
    }

    /**
     * `theme = 0` adds no themed wrapper to the context, so the widget is built with the given
     * context, added to the current parent, and then configured by `init`.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, theme = 0) {
            init()
        }
    }

    private inline fun ViewManager.banner(context: Context, init: Banner.() -> Unit): Banner {
        return ankoView({ Banner(context) }, theme = 0) {
            init()
        }
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        // Passes null attributes and uses the middle-size style as the default style for the
        // indicator.
        return ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0) {
            init()
        }
    }

    companion object {
        /**
         * The `notNull` delegate throws IllegalStateException if read before any instance is
         * built, and each new instance replaces the one before.
         */
        var instance: UIActCropCommonDetail by Delegates.notNull<UIActCropCommonDetail>()
    }

    val id_action_bar = R.id.actionBar
    val id_scrollview = R.id.scrollView
    val id_refreshview = R.id.refreshLayout

    val id_banner = R.id.cropCommonDetailBanner
    val id_go_consultation = R.id.cropCommonDetailGoConsultation
    val id_content = R.id.cropCommonDetailContent

    val id_loading = R.id.loadingDialog
    val id_empty = R.id.empty
}
