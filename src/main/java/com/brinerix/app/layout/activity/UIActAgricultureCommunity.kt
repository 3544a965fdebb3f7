/*
 * Builds a screen's view tree in code with Anko's DSL instead of XML. A white vertical root holds
 * a relative layout: an action bar sits at the top, and below it a pull-to-refresh container wraps
 * a sticky scroll view. That scroll view stacks a list, a picture, an introduction heading with
 * its body text and a "more" button, and a loading indicator is centred over all of it. The
 * resource ids are public fields so that code using this component can find the views once
 * createView has run. The private ViewManager extensions build the library views that have no Anko
 * builder and attach each to the current parent.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import kotlin.properties.Delegates
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.scrollerview.StickyScrollView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals

class UIActAgricultureCommunity : AnkoComponent<Any> {
    companion object {
        /**
         * Delegates.notNull makes reading instance before any UIActAgricultureCommunity has been
         * constructed throw IllegalStateException.
         */
        var instance by Delegates.notNull<UIActAgricultureCommunity>()
    }

    init {
        // Runs on every construction, so instance always points at the most recently created
        // object and replaces any earlier one.
        instance = this
    }

    /**
     * These are resource ids from R. id_action_bar is also used inside this class as the anchor
     * for the refresh layout's below() rule.
     */
    val id_refresh_view = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_recyclerview = R.id.anxin_recyclerView
    val id_action_bar = R.id.actionBar
    val id_more = R.id.agricultureCommunityMore
    val id_crop_picture = R.id.agricultureCommunityCropPicture
    val id_loading = R.id.loadingDialog
    val id_content = R.id.agricultureCommunityCropContent

    /**
     * with(ui) returns its last expression, so createView returns the root verticalLayout built
     * here.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            backgroundColor = Color.WHITE
            relativeLayout {
                // The action bar comes from UICommonViews rather than a DSL builder, so it is
                // added by hand with full width and wrap-content height. Its id is set first so
                // that below(id_action_bar) can find it when the layout is arranged.
                val actionBar = UICommonViews.actionBar(context)
                actionBar.id = id_action_bar
                addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
                backgroundColor = Color.WHITE
                // The custom builders take ctx, the AnkoContext's context, explicitly and create
                // their views with it.
                xRefreshLayout(ctx) {
                    id = id_refresh_view
                    stickyScrollView(ctx) {
                        id = id_scrollview
                        // Overscroll glow and both scrollbars are switched off, so the scroll view
                        // shows no edge effect or indicators.
                        overScrollMode = View.OVER_SCROLL_NEVER
                        isHorizontalScrollBarEnabled = false
                        isVerticalScrollBarEnabled = false
                        verticalLayout {
                            verticalLayout {
                                recyclerView(ctx) {
                                    id = id_recyclerview
                                    // Nested scrolling is off, so the list does not scroll by
                                    // itself. The outer sticky scroll view does all the scrolling,
                                    // and the wrap-content height lays out the list's full
                                    // contents in place.
                                    isNestedScrollingEnabled = false
                                    backgroundColor = Color.WHITE
                                }.lparams(width = matchParent, height = wrapContent)
                                /**
                                 * 图片
                                 */
                                linearLayout {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                    imageView {
                                        id = id_crop_picture
                                        // With match-parent width, wrap-content height and
                                        // adjustViewBounds, the image is stretched to the row
                                        // width minus 28dp of side margins. Its height follows the
                                        // bitmap's aspect ratio.
                                        scaleType = ImageView.ScaleType.FIT_XY
                                        adjustViewBounds = true
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        leftMargin = dip(14)
                                        rightMargin = dip(14)
                                    }
                                }.lparams(width = matchParent, height = wrapContent) {
                                    topMargin = dip(5)
                                }

                                /**
                                 * 简介
                                 */
                                verticalLayout {
                                    textView {
                                        text = resources.getString(R.string.introduction)
                                        textSize = 15f
                                        textColor = resources.getColor(R.color.grey_main)
                                    }.lparams {
                                        leftMargin = dip(14)
                                        rightMargin = dip(14)
                                    }
                                    textView {
                                        // This text view starts empty and is only styled here; its
                                        // text is filled through id_content.
                                        id = id_content
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_main)
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        leftMargin = dip(14)
                                        rightMargin = dip(14)
                                        topMargin = dip(2)
                                    }

                                    linearLayout {
                                        // The "more" control is a fixed 60×40dp tap area that
                                        // centres its icon. Gravity.END pushes it to the right
                                        // edge of the vertical column, 14dp in.
                                        id = id_more
                                        gravity = Gravity.CENTER
                                        imageView {
                                            // The icon is set as a background, so the drawable is
                                            // drawn to fill the image view's bounds instead of
                                            // using a scale type.
                                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_more)
                                        }.lparams(width = wrapContent, height = wrapContent)
                                    }
                                            .lparams(width = dip(60), height = dip(40)) {
                                                gravity = Gravity.END
                                                topMargin = dip(8)
                                                bottomMargin = dip(8)
                                                rightMargin = dip(14)
                                            }
                                }.lparams(width = matchParent, height = wrapContent) {
                                    topMargin = dip(14)
                                    bottomMargin = dip(3)
                                }

                            }
                        }
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent) {
                    // Places the refresh layout under the action bar, so the match-parent height
                    // fills only the space left below it.
                    below(id_action_bar)
                }
                // The indicator is added after the refresh layout, so within the relative layout
                // it is drawn on top of the content and centred in the whole area.
                loading(ctx) {
                    id = id_loading
                    setIndicatorColor(resources.getColor(R.color.colorPrimary))
                }.lparams(width = wrapContent, height = wrapContent) {
                    centerInParent()
                }
            }.lparams(width = matchParent, height = matchParent)
        }
    }

    // The wrapped context is not used; the views are built with the given context.
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // The list is created with null attributes and a default style of 0, so every setting
        // comes from the init lambda.
        val view = RecyclerView(context, null, 0)
        view.init()
        // The view is attached to this parent only after init has configured it. The caller's
        // lparams call then applies to the attached view.
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // Uses the single-argument constructor, so the refresh layout gets the library's default
        // attributes.
        val view = XRefreshLayout(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.stickyScrollView(context: Context, init: StickyScrollView.() -> Unit): StickyScrollView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = StickyScrollView(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // R.style.AVLoadingIndicatorView_Middle is passed as the third constructor argument, the
        // one that normally carries a default style.
        val view = AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }
}
