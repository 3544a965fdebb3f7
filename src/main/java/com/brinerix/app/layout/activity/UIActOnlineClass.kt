/*
 * Builds the online-class screen in code with the Anko DSL. A white 48dp action bar sits on top.
 * Beneath it, a pull-to-refresh container wraps a sticky scroll view holding a 170dp banner with a
 * caption strip, two stacked lists and a hidden empty-state message. The class exposes the
 * resource ids it assigns as properties, so whoever calls createView can look the widgets up by
 * those ids afterwards. Each construction also stores itself in the companion's instance, so the
 * most recently created component is the one reachable there. The private extension functions at
 * the bottom let the DSL create the library widgets it has no built-in builders for.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewManager

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.banner.Banner
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.scrollerview.StickyScrollView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.dip
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textView
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView

/**
 * The owner type is Any, so createView can be driven by any AnkoContext, whatever object it was
 * created for.
 */
class UIActOnlineClass:AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull makes reading instance before any UIActOnlineClass has been
         * constructed throw IllegalStateException; each later construction overwrites the stored
         * value.
         */
        var instance:UIActOnlineClass by Delegates.notNull()
    }
    init {
        UIActOnlineClass.Companion.instance = this
    }

    /**
     * These ids are assigned inside createView and several also serve as RelativeLayout anchors
     * (below, leftOf, rightOf). Renaming or reusing one changes both view lookups and positioning.
     */
    val id_refresh_view = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_banner = R.id.onlineClassBanner
    val id_recyclerview = R.id.onlineClassRV
    val id_recyclerview2 = R.id.onlineClassRV2
    val id_back = R.id.onlineClassBack
    val id_action_bar = R.id.actionBar
    val id_action_bar_right = R.id.onlineClassActionBarRight
    val id_search = R.id.onlineClassSearch
    val id_banner_title = R.id.onlineClassBannerTitle
    val id_banner_num = R.id.onlineClassBannerNum
    val id_banner_layout = R.id.onlineClassBannerLayout
    val id_empty = R.id.empty

    /**
     * Builds the tree fresh on each call and returns the root vertical layout. Calling it twice
     * yields two independent hierarchies that carry the same ids.
     */
    override fun createView(ui: AnkoContext<Any>): View =
        with(ui) {
            verticalLayout { //Root
                relativeLayout { //Screen
                    backgroundColor = Color.WHITE
                    relativeLayout { //ActionBar
                        backgroundColor = Color.WHITE

                        // The action bar's id is the anchor the refresh layout is placed below, so
                        // it must stay set.
                        id = id_action_bar
                        relativeLayout {
                            linearLayout { //ActionBarBack
                                gravity = Gravity.CENTER_VERTICAL

                                id = id_back
                                imageView {
                                    backgroundDrawable = resources.getDrawable(R.mipmap.ic_actionbar_back_grey)
                                }.lparams { width = wrapContent; height = wrapContent; leftMargin = dip(12) }
                                textView(R.string.return_back) {
                                    // INVISIBLE rather than GONE keeps the label's width reserved
                                    // inside the fixed 80dp back area.
                                    visibility = View.INVISIBLE
                                    textSize = 15f
                                    setTextColor(resources.getColor(R.color.colorPrimary))
                                }.lparams { width = wrapContent; height = wrapContent; leftMargin = dip(2) }
                            }.lparams { width = dip(80); height = matchParent; centerVertically() }

                            linearLayout { //ActionBarRight
                                // Kept INVISIBLE so its 80dp still counts. The search box sits
                                // between the back area and this one, so on a 360dp-wide screen it
                                // gets 360 - 80 - 80 - 10 - 10 = 180dp, matching the 180dp pill
                                // inside it.
                                visibility = View.INVISIBLE

                                id = id_action_bar_right
                                gravity = Gravity.CENTER_VERTICAL or Gravity.END

                                textView {
                                    textSize = 15f
                                    setTextColor(resources.getColor(R.color.colorPrimary))
                                }.lparams { width = wrapContent; height = wrapContent; rightMargin = dip(12) }

                            }.lparams { width = dip(80); height = matchParent; centerVertically(); alignParentRight() }

                            relativeLayout { //Search
                                backgroundDrawable = resources.getDrawable(R.drawable.bg_home_actionbar2)

                                id = id_search
                                textView {
                                    backgroundDrawable = resources.getDrawable(R.drawable.bg_home_actionbar2)
                                    gravity = Gravity.CENTER_VERTICAL
                                    var drawable = context.resources.getDrawable(R.mipmap.ic_actionbar_grey_search)
                                    // setCompoundDrawables draws with the drawable's own bounds,
                                    // so they are set to its minimum size here; with empty bounds
                                    // the icon would not appear.
                                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    setCompoundDrawables(drawable, null, null, null)
                                    // This padding is in raw pixels, unlike the dip-converted
                                    // sizes around it.
                                    compoundDrawablePadding = 3
                                    hint = "在线课堂"
                                    setHintTextColor(resources.getColor(R.color.grey_hint))
                                    textSize = 13f
                                    // This later assignment replaces the CENTER_VERTICAL set
                                    // above, so hint and icon end up centred in both directions.
                                    gravity = Gravity.CENTER
                                    leftPadding = context.dip(10)
                                    rightPadding = context.dip(10)
                                }.lparams { width = context.dip(180); height = context.dip(32); centerInParent() }


                            }.lparams { width = matchParent; height = context.dip(32); centerVertically(); leftOf(id_action_bar_right); rightOf(id_back); leftMargin = context.dip(10); rightMargin = context.dip(10) }


                        }.lparams { width = matchParent; height = context.dip(48) }




                    }.lparams { width = matchParent; height = wrapContent; alignParentTop() }

                    // The refresh container fills everything below the action bar, and its single
                    // child holds all scrolling content.
                    xRefreshLayout(ui.ctx) { //RefreshLayout
                        id = id_refresh_view
                        stickyScrollView(ui.ctx) { //ScrollView
                            id = id_scrollview
                            // The outer scroller shows no overscroll effect and no scrollbars in
                            // either direction.
                            overScrollMode = View.OVER_SCROLL_NEVER
                            isHorizontalScrollBarEnabled = false
                            isVerticalScrollBarEnabled = false
                            relativeLayout { //Content
                                relativeLayout { //banner layout
                                    id = id_banner_layout
                                    // The banner fills the 170dp box. The caption strip declared
                                    // after it draws on top, because later RelativeLayout children
                                    // draw over earlier ones.
                                    banner(ui.ctx) {
                                        id = id_banner
                                    }.lparams { width = matchParent; height = matchParent; }
                                    relativeLayout {
                                        // #44000000 is black with alpha 0x44, about 27% opacity,
                                        // so the banner image stays visible behind the white
                                        // caption text.
                                        backgroundColor = Color.parseColor("#44000000")
                                        textView {
                                            id = id_banner_title
                                            // Title and number share one 36dp strip, left and
                                            // right. Each is cut to one line and ends with an
                                            // ellipsis if too long.
                                            maxLines = 1
                                            ellipsize = TextUtils.TruncateAt.END
                                            textSize = 15f
                                            gravity = Gravity.CENTER_VERTICAL
                                            textColor = Color.WHITE
                                        }.lparams { width = wrapContent; height = wrapContent; alignParentLeft(); centerVertically(); leftMargin = context.dip(10) }
                                        textView {
                                            id = id_banner_num
                                            maxLines = 1
                                            ellipsize = TextUtils.TruncateAt.END
                                            textSize = 15f
                                            gravity = Gravity.CENTER_VERTICAL
                                            textColor = Color.WHITE
                                        }.lparams { width = wrapContent; height = wrapContent; alignParentRight(); centerVertically(); rightMargin = context.dip(10) }

                                    }.lparams {width = matchParent; height = dip(36); alignParentBottom()}

                                }.lparams { width = matchParent; height = context.dip(170); alignParentTop() }

                                recyclerView(ui.ctx) {
                                    id = id_recyclerview
                                    // Nested scrolling is off so the outer sticky scroll view
                                    // handles all scrolling. With a wrapContent height, the list
                                    // is laid out at the full height of its items.
                                    setNestedScrollingEnabled(false)
                                    // Only this first list carries the "sticky" tag; the second
                                    // list has none, so the tag's value must stay exactly as
                                    // written for anything that matches on it.
                                    tag = "sticky"

                                    backgroundColor = Color.WHITE
                                }.lparams { width = matchParent; height = wrapContent; topMargin =context.dip(14); below(id_banner_layout) }

                                // Placed 14dp below the first list, so its position shifts
                                // whenever that list's height changes.
                                recyclerView(ui.ctx) {
                                    id = id_recyclerview2
                                    setNestedScrollingEnabled(false)
                                }.lparams { width = matchParent; height = wrapContent; topMargin =context.dip(14); below(id_recyclerview) }

                                textView {
                                    id = id_empty
                                    textSize = 16f
                                    // Starts GONE and takes no space until shown through id_empty.
                                    // When shown, it sits 30dp below the first list, the same
                                    // anchor the second list uses.
                                    visibility = View.GONE
                                    text = resources.getString(R.string.no_data)
                                    setTextColor(resources.getColor(R.color.grey_hint))
                                    setPadding(context.dip(20), context.dip(20), context.dip(20), context.dip(20))
                                    gravity = Gravity.CENTER
                                }.lparams { width = matchParent; height = matchParent; below(id_recyclerview); topMargin =context.dip(30)}
                            }
                        }.lparams { width = matchParent; height = matchParent }


                    }.lparams { width = matchParent; height = matchParent; below(id_action_bar) }

                }.lparams { width = matchParent; height = matchParent }
            }
        }

    // The views are built with the given context instead of the parent's wrapped one
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    /**
     * Follows the same pattern as recyclerView above. Theme 0 asks ankoView for no theme wrapping,
     * and the lambda builds the widget from the passed context. ankoView then adds the widget to
     * the current parent and runs init on it.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
        ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    /**
     * Lets the banner be declared inline like any other DSL view, with its id and layout params
     * set in the caller's block.
     */
    private inline fun ViewManager.banner(context: Context, init: Banner.() -> Unit): Banner =
        ankoView({ Banner(context) }, theme = 0, init = init)
    /**
     * Supplies the scroll container placed inside the refresh layout. The content relativeLayout
     * declared inside it becomes its child.
     */
    private inline fun ViewManager.stickyScrollView(context: Context, init: StickyScrollView.() -> Unit): StickyScrollView =
        ankoView({ StickyScrollView(context) }, theme = 0, init = init)
}
