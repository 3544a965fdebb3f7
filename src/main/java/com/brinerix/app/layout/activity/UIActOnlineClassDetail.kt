/*
 * Builds the view tree for an online class detail screen in code with Anko, with no XML layout.
 * The root RelativeLayout holds an action bar at the top and a 45dp action bar at the bottom.
 * Between them sits a column with a video player, a hidden cover overlay, a tab strip and a view
 * pager. The id fields let callers find these views with findViewById after createView has built
 * the tree. Every constructor call also stores the new object in the companion property.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.ImageView
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import com.google.android.material.tabs.TabLayout

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.viewPager

import xx.video.library.player.IjkVideoView

class UIActOnlineClassDetail : AnkoComponent<Any> {
    companion object {
        /**
         * The notNull delegate throws IllegalStateException if this is read before any instance is
         * constructed. Each construction overwrites it, so it holds the most recently created
         * instance.
         */
        var instance: UIActOnlineClassDetail by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * These fields only alias R ids so callers can look up the built views. Any other layout that
     * uses the same R ids will share them.
     */
    val id_action_bar = R.id.actionBar
    val id_tab_page_indicator = R.id.tabPageIndicator
    val id_viewpager = R.id.anxin_tab_viewpager
    val id_video = R.id.onlineClassDetailVideo
    val id_buy_now = R.id.onlineClassDetailBuy
    val id_consult = R.id.onlineClassDetailConsult
    val id_collect = R.id.onlineClassDetailCollect
    val id_bottom = R.id.onlineClassDetailBottom
    val id_collect_icon = R.id.onlineClassDetailCollectIcon
    val id_consult_tv = R.id.onlineClassDetailConsultTV
    val id_collect_tv = R.id.onlineClassDetailCollectTV
    val id_cover = R.id.onlineClassDetailCover
    val id_cover_layout = R.id.onlineClassDetailCoverLayout

    /**
     * with(ui) makes the DSL builders add their views to the AnkoContext, and the returned
     * relativeLayout becomes the root view.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            val actionBar = UICommonViews.actionBar(context)
            // The id is set before the view is added so that below(id_action_bar) on the middle
            // column can refer to it.
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(matchParent, wrapContent))
            backgroundColor = Color.WHITE
            linearLayout {
                id = id_bottom
                linearLayout {
                    verticalLayout {
                        id = id_consult
                        // The consult column starts hidden. Because GONE takes no space, the
                        // collect column then fills the first 60dp slot of this row.
                        visibility = View.GONE
                        gravity = Gravity.CENTER
                        topPadding = dip(2)
                        bottomPadding = dip(2)
                        imageView {
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_consult)
                        }.lparams(width = wrapContent, height = wrapContent)

                        textView {
                            id = id_consult_tv
                            text = "咨询"
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(width = wrapContent, height = wrapContent)
                    }.lparams(width = dip(60), height = matchParent) {
                        topMargin = dip(2)
                    }
                    verticalLayout {
                        id = id_collect
                        gravity = Gravity.CENTER
                        topPadding = dip(2)
                        bottomPadding = dip(2)

                        imageView {
                            id = id_collect_icon
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_collection)
                        }.lparams(width = wrapContent, height = wrapContent)

                        textView {
                            id = id_collect_tv
                            text = "收藏"
                            textSize = 12f
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            topMargin = dip(2)
                        }
                    }.lparams(width = dip(60), height = matchParent)
                }.lparams(width = matchParent, height = matchParent) {
                    // Both halves use matchParent width with weight 1, and the negative leftover
                    // space is split equally. On a 360dp-wide bar each half gets 180dp.
                    weight = 1f
                }
                linearLayout {
                    // END gravity pushes the fixed 120dp buy button to the right edge of its half.
                    // This leaves 60dp of empty space on a 180dp half.
                    gravity = Gravity.END
                    textView {
                        id = id_buy_now
                        text = "立即购买"
                        textSize = 15f
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)
                    }.lparams(width = dip(120), height = matchParent)
                }.lparams(width = matchParent, height = matchParent) {
                    weight = 1f
                }
            }.lparams(width = matchParent, height = dip(45)) {
                alignParentBottom()
            }

            verticalLayout {
                //播放器或封面
                relativeLayout {
                    // The player and the cover layout share the same 175dp slot. The cover is
                    // added later, so it draws on top of the player when it is made visible.
                    videoPlayer(ui.ctx) {
                        id = id_video
                    }.lparams(width = matchParent, height = dip(175))

                    relativeLayout {
                        id = id_cover_layout
                        // The cover starts hidden. When shown, it covers the player with a
                        // stretched FIT_XY image and a centred play icon.
                        visibility = View.GONE
                        imageView {
                            id = id_cover
                            scaleType = ImageView.ScaleType.FIT_XY
                        }.lparams(width = matchParent, height = dip(175))

                        imageView {
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_play)
                        }.lparams(width = wrapContent, height = wrapContent) {
                            centerInParent()
                        }
                    }.lparams(width = matchParent, height = dip(175))
                }.lparams(width = matchParent, height = wrapContent)
                verticalLayout {
                    tabLayout(ui.ctx) {
                        id = id_tab_page_indicator
                        backgroundColor = Color.WHITE
                        // The first color applies to unselected tabs and the second to the
                        // selected tab, which matches the indicator color below.
                        setTabTextColors(resources.getColor(R.color.grey_main), resources.getColor(R.color.colorPrimary))
                        setSelectedTabIndicatorColor(resources.getColor(R.color.colorPrimary))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        leftMargin = dip(14)
                    }

                    // This is a divider under the tabs. Anko's dip(Float) truncates to whole
                    // pixels, so 0.6dp gives 1px at density 2 and 0px at density 1.
                    view {
                        backgroundColor = resources.getColor(R.color.bg_edt)
                    }.lparams(width = matchParent, height = dip(.6f))

                    viewPager {
                        id = id_viewpager
                    }.lparams(matchParent, matchParent) {
                        // With weight 1 in this vertical layout, the pager takes the height left
                        // after the tab strip and the divider.
                        weight = 1f
                    }
                }
            }.lparams(width = matchParent, height = matchParent) {
                // The middle column is pinned between the action bar and the bottom bar, so its
                // matchParent height resolves to the space between them.
                below(id_action_bar)
                above(id_bottom)
            }
        }
    }

    // The view is built with the given context, not the wrapped one
    private inline fun ViewManager.videoPlayer(context: Context, init: IjkVideoView.() -> Unit): IjkVideoView {
        // The init block runs before the view is attached, so its id is set first. The caller's
        // lparams call applies layout params to the returned view afterwards.
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = IjkVideoView(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }

    /**
     * This follows the same pattern as videoPlayer, but builds a TabLayout from the given context.
     * Its caller gives it wrap_content width and a 14dp left margin, so the tabs start at the left
     * edge.
     */
    private inline fun ViewManager.tabLayout(context: Context, init: TabLayout.() -> Unit): TabLayout {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = TabLayout(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }
}
