/*
 * Builds the agriculture home screen as a white vertical column. At the top is a 46dp strip
 * holding the shared action bar; below it a NestedScrollView scrolls one inner column. That column
 * stacks a 180dp banner inflated from XML, a menu RecyclerView, a crop-forecast header row with a
 * weather link, two equal-width report tiles, a 12dp grey divider, a featured-goods header and a
 * featured-goods RecyclerView. Both lists turn nested scrolling off and wrap their content, so the
 * outer scroll view moves them together with the rest of the page. The companion instance is
 * overwritten by each new construction, and the id fields name the views other code looks up.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class UIActAgricultion : AnkoComponent<Any> {
    companion object {
        /**
         * Reading this before the first construction throws IllegalStateException.
         */
        var instance: UIActAgricultion by Delegates.notNull()
    }

    init {
        instance = this
    }

    val id_banner = R.id.homeBanner
    val id_rv_menu = R.id.rvHomeMenu
    val id_banner_layout = R.id.homeBannerLayout
    val id_refreshlayout = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_rv_top_good_list =  R.id.rvTopGood
    val id_top_good_layout = R.id.layoutTopGoodLayout
    val id_main_layout = R.id.homeMainLayout
    val id_disease_report = R.id.layoutDiseaseReport
    val id_Insect_pest_report = R.id.layoutInsectPestReport
    val id_action_bar = R.id.action_bar
    val id_weather_forecast = R.id.ivWeatherForecast

    /**
     * The return type is inferred from the verticalLayout block, the last value of with(ui), so
     * the result is the outer LinearLayout.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            backgroundColor = Color.WHITE
            id = id_main_layout

            //顶部搜索栏
            relativeLayout {
                // The id is set inside apply, before addView, so the action bar already carries
                // id_action_bar when it joins the hierarchy.
                addView(UICommonViews.actionBar(context).apply {
                    id = id_action_bar
                }, RelativeLayout.LayoutParams(matchParent, wrapContent))
                backgroundColor = Color.WHITE
            }.lparams(matchParent, dip(46)) {
                // these paddings apply to the enclosing vertical layout
                leftPadding = dip(5)
                rightPadding = dip(5)
            }
            nestedScrollView {
                id = id_scrollview
                overScrollMode = View.OVER_SCROLL_NEVER
                verticalLayout {
                    //banner
                    relativeLayout {
                        id = id_banner_layout
                        // With a null root, LayoutInflater ignores the attach flag and returns the
                        // inflated view unattached, so addView below can insert it with its own
                        // params.
                        var bannerView = LayoutInflater.from(ctx).inflate(R.layout.home_banner, null, true)
                        bannerView.id = id_banner
                        addView(bannerView, RelativeLayout.LayoutParams(matchParent, wrapContent))
                    }.layoutParams = LinearLayout.LayoutParams(matchParent, dip(180)).apply {
                        leftMargin = dip(2)
                        rightMargin = dip(2)
                        topMargin = dip(2)
                    }
                    //首页菜单
                    ankoView({ RecyclerView(ctx, null, 0) }, theme = 0) {
                        id = id_rv_menu
                        backgroundColor = Color.WHITE
                        leftPadding = dip(0)
                        rightPadding = dip(0)
                        topPadding = dip(6)
                        bottomPadding = dip(6)
                        // Inside the NestedScrollView with wrapContent height, the menu list lays
                        // out at its full content height, and scrolling is left to the outer view.
                        isNestedScrollingEnabled = false
                        overScrollMode = View.OVER_SCROLL_NEVER
                        isNestedScrollingEnabled = false
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(0)
                    }
                    //作物测报，天气预报
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                        imageView {
                            // Because the icon is a background, it is stretched to the view's 28
                            // by 30 dp size.
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_cebao)
                            scaleType = ImageView.ScaleType.FIT_XY
                            adjustViewBounds = true
                        }.lparams(dip(28), dip(30)) {
                            leftMargin = dip(0)
                        }
                        textView {
                            text = "作物测报"
                            textColor = Color.BLACK
                            textSize = 15f
                        }.lparams(wrapContent, wrapContent) {
                            leftMargin = dip(5)
                        }
                        textView {
                            id = id_weather_forecast
                            // With matchParent width, this label takes the row's remaining width
                            // after the icon and title, so END gravity pushes its text and arrow
                            // to the right edge.
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            text = "中国天气网"
                            textSize = 14f
                            val drawable = context.resources.getDrawable(R.mipmap.ic_arrow_right)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(null, null, drawable, null)
                            // This value is in raw pixels, unlike the dip() values used elsewhere.
                            compoundDrawablePadding = 10
                        }.lparams(matchParent, matchParent) {
                            rightMargin = dip(5)
                        }
                    }.lparams(matchParent, dip(46)) {
                        topMargin = dip(5)
                    }
                    //疾病测报，虫害测报
                    linearLayout {
                        backgroundColor = Color.WHITE
                        bottomPadding = dip(5)
                        // Both tiles are matchParent with weight 1, so the overflow is split
                        // evenly. On a 360-unit row the tiles need 360 + 360 + 8, which is 368 too
                        // much, so each loses 184 and ends up 176 wide.
                        linearLayout {
                            id = id_disease_report
                            gravity = Gravity.CENTER
                            imageView {
                                scaleType = ImageView.ScaleType.FIT_XY
                                adjustViewBounds = true
                                // The report image is a background, so the ImageView takes its
                                // size from the drawable, and the tile is centered within its
                                // half.
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_disease_report)
                            }
                        }.lparams(matchParent, wrapContent) {
                            weight = 1f
                            rightMargin = dip(8)
                            leftMargin = dip(0)
                        }
                        linearLayout {
                            id = id_Insect_pest_report
                            gravity = Gravity.CENTER
                            imageView {
                                scaleType = ImageView.ScaleType.FIT_XY
                                adjustViewBounds = true
                                backgroundDrawable = resources.getDrawable(R.mipmap.ic_insect_pest_report)
                            }
                        }.lparams(matchParent, wrapContent) {
                            weight = 1f
                            leftMargin = dip(0)
                            rightMargin = dip(0)
                        }
                    }.lparams(matchParent, wrapContent)
                    //精选商品
                    view {
                        // This is a plain 12dp grey bar that separates the report tiles from the
                        // featured-goods section.
                        backgroundColor = resources.getColor(R.color.bg_grey_common)
                    }.lparams(matchParent, dip(12))
                    linearLayout {
                        id = id_top_good_layout
                        gravity = Gravity.CENTER_VERTICAL
                        // The selector background gives the whole header row pressed-state
                        // feedback, the same as the forecast row above.
                        backgroundDrawable = resources.getDrawable(R.drawable.light_grey_font_selector)
                        imageView {
                            backgroundDrawable = resources.getDrawable(R.mipmap.ic_agric)
                            scaleType = ImageView.ScaleType.FIT_XY
                            adjustViewBounds = true
                        }.lparams(dip(28), dip(30)) {
                            leftMargin = dip(0)
                        }
                        textView {
                            text = "精选商品"
                            textColor = Color.BLACK
                            textSize = 15f
                        }.lparams(wrapContent, wrapContent) {
                            leftMargin = dip(5)
                        }
                        textView {
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            text = "查看更多"
                            textSize = 14f
                            val drawable = context.resources.getDrawable(R.mipmap.ic_arrow_right)
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            setCompoundDrawables(null, null, drawable, null)//left,top,right,bottom
                            compoundDrawablePadding = 10
                        }.lparams(matchParent, matchParent) {
                            rightMargin = dip(5)
                        }
                    }.lparams(matchParent, dip(46)) {

                    }
                    // This featured-goods list matches the divider's grey and keeps 5dp side
                    // padding, so its items sit inset from the screen edges.
                    ankoView({ RecyclerView(ctx, null, 0) }, theme = 0) {
                        id = id_rv_top_good_list
                        // As with the menu, nested scrolling is off so the NestedScrollView
                        // handles scrolling for this list.
                        isNestedScrollingEnabled = false
                        overScrollMode = View.OVER_SCROLL_NEVER
                        backgroundColor = resources.getColor(R.color.bg_grey_common)
                        leftPadding = dip(5)
                        rightPadding = dip(5)
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, wrapContent)
        }
    }
}

// Adds a RecyclerView built with the given context instead of the parent's wrapped one
private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
