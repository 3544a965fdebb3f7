/*
 * Builds the view tree for a crop profile screen with Anko's layout DSL. A banner is pinned at the
 * top. Below it sit two blocks in the same space: a tab strip with a pager, and a two-pane body
 * with a left list beside a refreshable scroll area that holds a title, a web view and a second
 * list. The tab block and both empty-state texts start GONE, so the code that fills the screen has
 * to choose which of these is visible. The ID fields are the handles that the below and rightOf
 * rules and outside lookups use.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.google.android.material.tabs.TabLayout

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.banner.Banner
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.webView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.support.v4.viewPager

/**
 * The owner type is Any, so createView can be driven from any AnkoContext, whatever it wraps.
 */
class UIFragCropProfileCommon :AnkoComponent<Any>{
    companion object {
        /**
         * Backed by Delegates.notNull, so reading this before any instance exists throws
         * IllegalStateException rather than returning null.
         */
        var instance: UIFragCropProfileCommon by Delegates.notNull()
    }

    init {
        // Each construction overwrites the shared reference, so it always points at the most
        // recently created instance.
        instance = this
    }

    val id_banner=R.id.cropProfileBanner
    val id_recyclerview_left=R.id.rvCropProfileLeft
    val id_title=R.id.cropProfileTitle
    val id_content=R.id.cropProfileContent
    val id_refreshview=R.id.refreshLayout
    val id_scrollview=R.id.scrollView
    val id_recyclerview_variety=R.id.rvVarietyCropProfile
    val id_loading=R.id.cropProfileLoading
    val id_loading2=R.id.cropProfileLoading2
    val id_empty=R.id.empty
    val id_tab_layout=R.id.cropProfileTabLayout
    val id_content_body=R.id.cropProfileContentBody
    val id_tab_page_indicator=R.id.cropProfileIndicator
    val id_viewpager=R.id.cropProfileViewpager
    val id_empty2=R.id.emptyCropProfile

    /**
     * Returns the root RelativeLayout. Children added later are drawn over earlier ones, so the
     * order of the blocks below decides what covers what.
     */
    override fun createView(ui: AnkoContext<Any>): View {
            return with(ui) {
                relativeLayout {
                    banner(ctx) {
                        id=id_banner
                    }.lparams(width = matchParent, height = dip(190)){
                        alignParentTop()
                    }
                    textView {
                        // Matches the full root and is centred, so when shown it covers the banner
                        // area as well as the content below.
                        id=id_empty2
                        textSize = 16f
                        visibility=View.GONE
                        text = resources.getString(R.string.no_data)
                        textColor = resources.getColor(R.color.grey_hint)
                        padding=dip(20)
                        gravity= Gravity.CENTER
                    }.lparams{
                        width=matchParent
                        height=matchParent
                        centerInParent()
                    }
                    verticalLayout {
                        id=id_tab_layout
                        // Hidden at first. It has the same below(id_banner) rule as the content
                        // body, so the two overlap and visibility alone decides which one the user
                        // sees.
                        visibility=View.GONE
                        tabLayout(ctx) {
                            id=id_tab_page_indicator
                            tabMode = TabLayout.MODE_SCROLLABLE
                            setSelectedTabIndicatorColor(resources.getColor(android.R.color.white))
                            tabTextColors =resources.getColorStateList(R.color.tab_font_selector)
                            backgroundColor = resources.getColor(R.color.tab_bg)
                        }.lparams(matchParent, wrapContent)
                        viewPager {
                            id = id_viewpager
                        }.lparams(matchParent, matchParent) {
                            // With matchParent height inside a vertical LinearLayout, weight 1
                            // lets the pager take whatever height is left after the wrap-content
                            // tab strip.
                            weight=1f
                        }
                    }.lparams(matchParent, matchParent){
                        below(id_banner)
                    }
                    relativeLayout {
                        id=id_content_body
                        recyclerView(ctx) {
                            // The left list has a fixed width of 120 dp. The right pane is laid
                            // out from this ID, so changing the ID breaks the rightOf rule further
                            // down.
                            id=id_recyclerview_left
                        }.lparams(dip(120), matchParent)

                        relativeLayout {
                            xRefreshLayout(ctx) {
                                id=id_refreshview
                                nestedScrollView {
                                    id=id_scrollview
                                    // Turns off the overscroll edge effect, so dragging past
                                    // either end of the content shows nothing.
                                    overScrollMode= ViewGroup.OVER_SCROLL_NEVER
                                    relativeLayout {
                                        verticalLayout {
                                            textView {
                                                id=id_title
                                                textSize = 17f
                                                textColor=resources.getColor(R.color.colorPrimary)

                                            }.lparams(width = matchParent, height = wrapContent){
                                                topMargin=dip(8)
                                            }
                                            // With wrap-content height inside the scroll view, the
                                            // web view's height follows its loaded content and the
                                            // outer NestedScrollView does the scrolling.
                                            webView {
                                                id=id_content
                                            }.lparams(width = matchParent, height = wrapContent){
                                                topMargin=dip(15)
                                                rightMargin=dip(3)
                                                leftMargin=dip(3)

                                            }

                                            recyclerView(ctx) {
                                                id = id_recyclerview_variety
                                                // With nested scrolling off, this list does not take
                                                // over scroll gestures. It moves as part of the
                                                // enclosing NestedScrollView together with the title
                                                // and web view.
                                                isNestedScrollingEnabled = false
                                            }.lparams(width = matchParent, height = matchParent)
                                        }.lparams(width = matchParent, height = matchParent)
                                    }
                                }.lparams(matchParent, matchParent)
                            }.lparams(matchParent, matchParent)
                            // This second loader is centred only within the right pane, so it
                            // marks a refresh of that pane while the left list stays visible.
                            loading(ctx) {
                                id=id_loading2
                                setIndicatorColor(resources.getColor(R.color.colorPrimary))
                            }.lparams {
                                width=wrapContent
                                height=wrapContent
                                centerInParent()
                            }
                        }.lparams(matchParent, wrapContent){
                            // The pane fills the width that remains to the right of the 120 dp
                            // list.
                            rightOf(id_recyclerview_left)
                        }
                        textView {
                            // Matches the whole content body and is declared after both panes, so
                            // when shown it is drawn over the left list and the right pane
                            // together.
                            id=id_empty
                            textSize = 16f
                            visibility=View.GONE
                            text = resources.getString(R.string.no_data)
                            textColor = resources.getColor(R.color.grey_hint)
                            padding=dip(20)
                            gravity= Gravity.CENTER
                        }.lparams{
                            width=matchParent
                            height=matchParent
                            centerInParent()
                        }
                    }.lparams(matchParent, wrapContent){
                        // The extra 8 dp separates the two-pane body from the banner. The tab
                        // block sits directly under the banner with no margin.
                        topMargin=dip(8)
                        below(id_banner)
                    }
                    // Declared last, so it is drawn above every other child and centred on the
                    // whole screen, not just the body.
                    loading(ctx) {
                        id=id_loading
                        setIndicatorColor(resources.getColor(R.color.colorPrimary))
                    }.lparams {
                        width=wrapContent
                        height=wrapContent
                        centerInParent()
                    }
                }
            }
    }

    /**
     * Each helper passes a factory to ankoView, which adds the new view to the receiving parent
     * and then runs init on it. A theme of 0 means no themed context wrapper is applied.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)

    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
        ankoView({ XRefreshLayout(context) }, theme = 0, init = init)

    private inline fun ViewManager.banner(context: Context, init: Banner.() -> Unit): Banner =
        ankoView({ Banner(context) }, theme = 0, init = init)

    /**
     * Both loaders on the screen come from this factory, so they are built with the same
     * constructor arguments and differ only in ID, placement and the colour set afterwards.
     */
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView =
        ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)

    /**
     * The tab strip is created from the plain Context here. Its mode, colours and background are
     * set afterwards in createView's init block.
     */
    private inline fun ViewManager.tabLayout(context: Context, init: TabLayout.() -> Unit): TabLayout =
        ankoView({ TabLayout(context) }, theme = 0, init = init)
}
