/*
 * Builds in code, with Anko, the view tree for a screen with a collapsible comparison card and a
 * main list, both inside a pull-to-refresh scroll area. The screen also has a fixed add button at
 * the bottom and a full-screen empty-state label. createView nests every widget under one
 * RelativeLayout and gives each widget an id from the properties below, so code elsewhere can find
 * it and attach behaviour. Each construction stores the new object in the companion's instance,
 * replacing any earlier one.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActCropPeriodCommonManagement : AnkoComponent<Any>{
    override fun createView(ui: AnkoContext<Any>)= with(ui) {
        relativeLayout {
            backgroundColor = resources.getColor(R.color.bg_edt)

            // The action bar comes from a shared helper and gets its id before it is added,
            // because the refresh area's below(id_action_bar) rule finds its anchor by that id.
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            // The add button is pinned to the bottom with alignParentBottom: 46dp high, with a
            // 10dp bottom margin and 34dp on each side. The refresh area's above(id_add) rule
            // stacks the refresh area on top of this button.
            textView {
                id = id_add
                text = "新增"
                textSize = 16f
                textColor = Color.WHITE
                gravity = Gravity.CENTER
                backgroundDrawable = this@textView.resources.getDrawable(R.drawable.btn_green_selector4)

            }.lparams(matchParent, dip(46)) {
                alignParentBottom()
                bottomMargin = dip(10)
                leftMargin = dip(34)
                rightMargin = dip(34)
            }
            // The refresh layout fills only the band between the action bar and the add button,
            // through the below/above rules in its lparams.
            xRefreshLayout(ui.ctx) {
                id = id_refresh_view
                // A single nested scroll view holds both the card and the main list, so they
                // scroll as one column.
                nestedScrollView {
                    id = id_scrollview
                    verticalLayout {
                        overScrollMode = View.OVER_SCROLL_NEVER
                        verticalLayout{
                            id = id_contrast_layout
                            // The comparison card is drawn on a card background image, with 6dp
                            // side margins set in its lparams.
                            backgroundDrawable = this@verticalLayout.resources.getDrawable(R.mipmap.ic_bg_card3)

                            // The header row is 42dp tall. It holds the comparison title on the
                            // left and a "details" toggle with an arrow on the right.
                            linearLayout {
                                //展示出来，用来预览对比
                                textView {
                                    id = id_contrast
                                    textSize = 14f
                                    textColor = this@textView.resources.getColor(R.color.grey_main)
                                }.lparams(wrapContent, wrapContent){
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                textView {
                                    id = id_crop_contrast_expand
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    textColor = this@textView.resources.getColor(R.color.grey_hint)
                                    text = "详情"
                                    textSize = 14f
                                    // setCompoundDrawables uses the drawable's current bounds as
                                    // given. Without this setBounds call the arrow would have
                                    // empty bounds and draw nothing, so the bounds are set to the
                                    // drawable's minimum size.
                                    val iconRight:Drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                    iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                                    setCompoundDrawables(null, null, iconRight, null)
                                    compoundDrawablePadding = dip(12)
                                }.lparams(matchParent, dip(40)){
                                    leftMargin = dip(14)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }.lparams(matchParent, dip(42))
                            // This block holds the expandable part of the card: a body text and a
                            // nested list. It has its own id so it can be shown or hidden
                            // separately from the header row.
                            verticalLayout {
                                id = id_contrast_expand_content
                                textView {
                                    id = id_contrast_content
                                }.lparams(matchParent, wrapContent)

                                relativeLayout{
                                    recyclerView(ui.ctx) {
                                        id = id_contrast_rv
                                    }.lparams(matchParent, wrapContent)
                                    // The empty label sits in the same RelativeLayout as the
                                    // nested list and is centred over it. It starts as GONE, so it
                                    // takes no space until it is made visible.
                                    textView {
                                        id = id_empty2
                                        textSize = 14f
                                        visibility = View.GONE
                                        text = resources.getString(R.string.no_data)
                                        textColor = resources.getColor(R.color.grey_hint)
                                        padding = dip(20)
                                        gravity = Gravity.CENTER
                                    }.lparams(matchParent, matchParent){
                                        centerInParent()
                                    }
                                }.lparams(matchParent, wrapContent)

                            }.lparams(matchParent, wrapContent)
                        }.lparams(matchParent, wrapContent){
                            leftMargin = dip(6)
                            rightMargin = dip(6)
                        }
                        // The main list comes after the card in the same scrolling column, with
                        // wrapContent height inside the scroll view.
                        recyclerView(ui.ctx) {
                            id = id_recyclerview
                            overScrollMode = View.OVER_SCROLL_NEVER
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent) {
                below(id_action_bar)
                above(id_add)
            }
            // This screen-wide empty label is a sibling of the refresh layout, centred in the
            // whole RelativeLayout. It starts as GONE.
            textView {
                id = id_empty
                textSize = 16f
                visibility = View.GONE
                text = resources.getString(R.string.no_data)
                textColor = resources.getColor(R.color.grey_hint)
                padding = dip(20)
                gravity = Gravity.CENTER
            }.lparams(matchParent, matchParent){
                centerInParent()
            }
        }
    }

    /**
     * Anko's DSL has no builder for these two view types. ankoView runs the factory, applies init
     * and adds the result to the current parent, and theme 0 means no theme override.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView = ankoView({ RecyclerView(context, null, 0) }, 0, init)
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout = ankoView({ XRefreshLayout(context) }, 0, init)

    /**
     * These ids are instance properties, set when the object is constructed and so before
     * createView can run. They reuse project resource ids, so any lookup must use these same
     * values.
     */
    val id_action_bar                                                                       = R.id.actionBar
    val id_refresh_view                                                                     = R.id.refreshLayout
    val id_recyclerview                                                                     = R.id.anxin_recyclerView
    val id_empty                                                                            = R.id.empty
    val id_add                                                                              = R.id.cropPeriodCommonManagementAdd
    val id_crop_contrast_expand                                                             = R.id.cropPeriodCommonManagementExpand
    val id_contrast                                                                         = R.id.cropPeriodCommonManagementContrast
    val id_contrast_content                                                                 = R.id.cropPeriodCommonManagementContrastContent
    val id_contrast_rv                                                                 = R.id.cropPeriodCommonManagementContrastRV

    val id_scrollview                                                                       = R.id.scrollView
    val id_contrast_expand_content                                                          = R.id.cropPeriodCommonManagementContrastExpand
    val id_contrast_layout                                                                          = R.id.cropPeriodCommonManagementContrastLayout
    val id_empty2                                                                            = R.id.cropPeriodCommonManagementEmpty
    /**
     * The companion keeps the most recently constructed component. Delegates.notNull throws
     * IllegalStateException if instance is read before any construction.
     */
    companion object{
        var instance:UIActCropPeriodCommonManagement by Delegates.notNull()
    }
    /**
     * Kotlin runs this block after the property initializers declared above it, so the stored
     * instance already has all its ids set.
     */
    init{
        instance = this
    }
}
