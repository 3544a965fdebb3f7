/*
 * Builds, in code with the Anko DSL, the view tree for a crop management screen: an action bar on
 * top and, below it, a refresh layout that wraps one nested scroll view holding a weather card, a
 * crop information card, a header row and a list. Views that other code must fill or look up get
 * their ids from the class's public fields, so callers find those children by id in the root
 * RelativeLayout returned by createView. Each new object also stores itself in the companion's
 * instance. The two private extension helpers let the DSL create RecyclerView and XRefreshLayout
 * in the same way Anko creates its built-in views.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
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
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActCropManagement : AnkoComponent<Any>{
    /**
     * Resource ids applied to the views built below. They are public vals so code holding the
     * inflated tree can find each child by the same constant that createView assigned.
     */
    public val id_action_bar = R.id.actionBar
    public val id_refresh_view = R.id.refreshLayout
    public val id_location = R.id.cropManagementLocation
    public val id_temperature_now = R.id.cropManagementTemperatureNow
    public val id_recyclerview_weather = R.id.cropManagementRvWeather
    public val id_weather_now = R.id.cropManagementWeatherNow
    public val id_layout1 = R.id.cropManagementLayout1
    public val id_wind = R.id.cropManagementWind
    public val id_air_condition = R.id.cropManagementAirCondition
    public val id_temperature_day_now = R.id.cropManagementTemperatureDayNow
    public val id_week = R.id.cropManagementWeek
    public val id_scrollview = R.id.scrollView
    public val id_crop_name = R.id.cropManagementCropName
    public val id_crop_info_expand = R.id.cropManagementCropInfoExpand
    public val id_planting_target = R.id.cropManagementPlantingTarget
    public val id_crop_layout = R.id.cropManagementCropLayout
    public val id_crop_varieties = R.id.cropManagementCropVarieties
    public val id_planting_area = R.id.cropManagementPlantingArea
    public val id_planting_time = R.id.cropManagementPlantingTime
    public val id_planting_address = R.id.cropManagementPlantingAddress
    public val id_planting_mode = R.id.cropManagementPlantingMode
    public val id_add_management = R.id.cropManagementAdd
    public val id_period_list = R.id.cropManagementPeriodList

    /**
     * Holds the most recently constructed object. Delegates.notNull makes a read before any
     * construction throw IllegalStateException, and each later construction overwrites the earlier
     * value.
     */
    companion object {
        var instance: UIActCropManagement by Delegates.notNull()
    }
    init {
        instance = this
    }

    /**
     * Returns the root RelativeLayout. The action bar is added and given its id first, because the
     * refresh layout's below(id_action_bar) rule at the end refers to that id.
     */
    override fun createView(ui: AnkoContext<Any>)=with(ui){
        relativeLayout {
            // Fills the whole screen behind the cards with the colour from R.color.bg_edt.
            backgroundColor = resources.getColor(R.color.bg_edt)
            //title bar
            val actionBar = UICommonViews.actionBar(context)
            // This id must be set before the refresh layout's below() rule is applied. Without it,
            // the rule would refer to an id that matches no sibling, and the refresh layout would
            // sit at the top, under the bar.
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            // The refresh layout is given the nested scroll view as its child. It fills the space
            // under the action bar, with a 10dp bottom margin.
            xRefreshLayout(ui.ctx) {
                id = id_refresh_view
                // A scroll view accepts only one direct child, so all cards are stacked inside the
                // single vertical layout that follows.
                nestedScrollView{
                    id = id_scrollview
                    verticalLayout {
                        overScrollMode = View.OVER_SCROLL_NEVER
                        verticalLayout {
                            // Weather card. Its children stack in order: location, large
                            // temperature, a row of four details, then the forecast list.
                            backgroundDrawable =resources.getDrawable(R.mipmap.ic_bg_weather)
                            textView(){
                                id = id_location
                                textSize = 14f
                                textColor = Color.WHITE
                                val drawable_location = resources.getDrawable(R.mipmap.ic_location_white)
                                // setCompoundDrawables draws a drawable only within its bounds.
                                // Setting them to the drawable's minimum size makes the icon
                                // appear at its own size, left of the text.
                                drawable_location.setBounds(0, 0, drawable_location.minimumWidth, drawable_location.minimumHeight)
                                setCompoundDrawables(drawable_location, null, null, null)
                                compoundDrawablePadding = dip(8)
                            }.lparams(width= wrapContent, height = wrapContent){

                            }

                            // This RelativeLayout wrapper exists so that the temperature row
                            // inside it can be centred horizontally with centerHorizontally().
                            relativeLayout(){
                                linearLayout {
                                    gravity = Gravity.TOP
                                    textView{
                                        id = id_temperature_now
                                        textSize = 96f
                                        gravity = Gravity.TOP
                                        textColor = Color.WHITE
                                    }.lparams(width = wrapContent, height = wrapContent){
                                        // The negative top margin moves the 96sp text up by 20dp,
                                        // into space that would otherwise be empty above the
                                        // digits.
                                        topMargin = dip(-20f)
                                    }
                                    verticalLayout {
                                        id = id_layout1
                                        // INVISIBLE rather than GONE keeps this column's width in
                                        // the layout. The row is measured the same whether or not
                                        // the column is drawn, so the temperature does not shift
                                        // when it appears.
                                        visibility = View.INVISIBLE
                                        textView(){
                                            textSize = 41f
                                            textColor = Color.WHITE
                                            // Fixed degree-Celsius sign shown beside the
                                            // temperature number.
                                            text = "℃"
                                        }.lparams(width = wrapContent, height = wrapContent)
                                        textView {
                                            id = id_weather_now
                                            textSize = 20f
                                            textColor = Color.WHITE

                                        }.lparams(width = wrapContent, height = wrapContent){
                                            topMargin = dip(5)
                                            leftMargin = dip(3)
                                        }

                                    }.lparams(width = wrapContent, height = wrapContent){
                                        leftMargin = dip(8)
                                    }
                                }.lparams(width= wrapContent, height = wrapContent){
                                    centerHorizontally()

                                }
                            }.lparams(width= matchParent, height = wrapContent)

                            // Each of the four children has width matchParent plus a weight.
                            // LinearLayout first measures each at the full width W, then spreads
                            // the negative remainder W − 4W = −3W by weight over a total of 4.5.
                            // That gives W − 3W·1.1/4.5 ≈ 0.27W for the 1.1 weights, ≈ 0.33W for
                            // weight 1 and ≈ 0.13W for weight 1.3, so a larger weight here gives a
                            // narrower column.
                            linearLayout(){
                                textView(){
                                    id = id_wind
                                    textSize = 14f
                                    textColor = Color.WHITE
                                    gravity = Gravity.CENTER
                                }.lparams(width= matchParent, height = wrapContent){
                                    weight = 1.1f
                                }
                                textView(){
                                    id = id_air_condition
                                    textSize = 14f
                                    textColor = Color.WHITE
                                    gravity = Gravity.CENTER
                                }.lparams(width= matchParent, height = wrapContent){
                                    weight = 1f
                                }
                                textView(){
                                    id = id_week
                                    textSize = 14f
                                    textColor = Color.WHITE
                                    gravity = Gravity.CENTER
                                }.lparams(width= matchParent, height = wrapContent){
                                    weight = 1.3f
                                }
                                textView(){
                                    id = id_temperature_day_now
                                    textSize = 14f
                                    textColor = Color.WHITE
                                    gravity = Gravity.CENTER
                                }.lparams(width= matchParent, height = wrapContent){
                                    weight = 1.1f
                                }
                            }.lparams(width= matchParent, height = wrapContent){
                                topMargin = dip(3)
                            }
                            recyclerView(ui.ctx) {
                                id = id_recyclerview_weather
                                // Turning off nested scrolling hands all scroll gestures to the
                                // outer NestedScrollView. With wrapContent height, this list lays
                                // out all its rows inside the scrolling page.
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height= wrapContent){
                                topMargin = dip(10)
                            }
                        }.lparams(width= matchParent, height = wrapContent){
                            // The unequal side margins (9dp left, 6dp right) are repeated on the
                            // crop card below, so both cards line up.
                            topMargin = dip(14)
                            leftMargin = dip(9)
                            rightMargin = dip(6)
                        }
                        verticalLayout {
                            // Crop information card: a title row with an expand or collapse
                            // control, then the detail rows grouped under id_crop_layout.
                            backgroundDrawable =resources.getDrawable(R.mipmap.ic_bg_card2)
                            linearLayout {
                                textView(){
                                    text = "作物信息"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width= wrapContent, height = wrapContent){
                                    // In a horizontal LinearLayout, only the vertical part of a
                                    // child's layout gravity takes effect, so this centres the
                                    // label vertically in the 42dp row.
                                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                }
                                textView(){
                                    // With width matchParent in the row, this view takes the width
                                    // left after the label. The END gravity then pushes its text
                                    // "收起" ("collapse") and the arrow to the right edge.
                                    id = id_crop_info_expand
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    textColor = resources.getColor(R.color.grey_hint)
                                    text = "收起"
                                    textSize = 14f
                                    val drawable = context.resources.getDrawable(R.mipmap.ic_small_arrow_down)
                                    // Bounds are required here for the same reason as the location
                                    // icon: setCompoundDrawables uses them as the drawn size.
                                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                    this.setCompoundDrawables(null, null, drawable, null)
                                    compoundDrawablePadding = dip(12)
                                }.lparams(width= matchParent, height = dip(40)){
                                    leftMargin = dip(14)
                                    gravity = Gravity.CENTER_VERTICAL
                                }
                            }.lparams(width= matchParent, height = dip(42))
                            verticalLayout {
                                // Holds every detail row under one id, so a single view contains
                                // the name, target, varieties, area, time, address and mode
                                // fields.
                                id = id_crop_layout
                                // Two children, each with width matchParent and weight 1, split
                                // the row evenly. Each is measured at W, the excess −W is split in
                                // half, and each ends at W − W/2 = W/2.
                                linearLayout {
                                    topPadding = dip(7)
                                    bottomPadding = dip(7)
                                    textView {
                                        id = id_crop_name
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_hint)
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        weight = 1f
                                    }
                                    textView {
                                        id = id_planting_target
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_hint)
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        weight = 1f
                                    }
                                }.lparams(width = matchParent, height = wrapContent)

                                linearLayout {
                                    topPadding = dip(7)
                                    bottomPadding = dip(7)
                                    textView {
                                        id = id_crop_varieties
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_hint)
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        weight = 1f
                                    }
                                    textView {
                                        id = id_planting_area
                                        textSize = 14f
                                        textColor = resources.getColor(R.color.grey_hint)
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        weight = 1f
                                    }
                                }.lparams(width = matchParent, height = wrapContent)
                                textView {
                                    id = id_planting_time
                                    textSize = 14f
                                    topPadding = dip(7)
                                    bottomPadding = dip(7)
                                    gravity = Gravity.CENTER_VERTICAL
                                    textColor = resources.getColor(R.color.grey_hint)

                                }.lparams(width = matchParent, height = wrapContent)

                                // The label keeps its natural width. Because the LinearLayout
                                // measures children in order, the matchParent address view after
                                // it gets only the width that remains.
                                linearLayout {
                                    topPadding = dip(7)
                                    bottomPadding = dip(7)
                                    textView {
                                        textSize = 14f
                                        // Fixed label "种植地址：" ("planting address:"). Unlike the
                                        // other rows, the address value is a separate view, so
                                        // only that view needs its text set.
                                        text = "种植地址："
                                        gravity = Gravity.CENTER_VERTICAL
                                        textColor = resources.getColor(R.color.grey_hint)
                                    }.lparams(width = wrapContent, height = wrapContent)

                                    textView {
                                        id = id_planting_address
                                        textSize = 14f
                                        gravity = Gravity.CENTER_VERTICAL
                                        textColor = resources.getColor(R.color.grey_hint)
                                    }.lparams(width = matchParent, height = wrapContent)

                                }.lparams(width = matchParent, height = wrapContent)

                                textView {
                                    id = id_planting_mode
                                    textSize = 14f
                                    topPadding = dip(7)
                                    bottomPadding = dip(7)
                                    gravity = Gravity.CENTER_VERTICAL
                                    textColor = resources.getColor(R.color.grey_hint)
                                }.lparams(width= matchParent, height = wrapContent)
                            }.lparams(width = matchParent, height = wrapContent)
                        }.lparams(width= matchParent, height = wrapContent){
                            topMargin = dip(6)
                            leftMargin = dip(9)
                            rightMargin = dip(6)
                        }
                        // Header row above the management list. The title is pinned left and the
                        // "添加管理" ("add management") view is pinned right, both centred vertically
                        // in the 42dp height.
                        relativeLayout{
                            textView {
                                text = "作物信息"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = wrapContent, height = wrapContent){
                                alignParentLeft()
                                centerVertically()
                            }
                            textView(){
                                id = id_add_management
                                text = "添加管理"
                                textSize = 14f
                                gravity = Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.colorAccent)
                                leftPadding = dip(10)
                            }.lparams(width = wrapContent, height = matchParent){
                                centerVertically()
                                alignParentRight()
                            }
                        }.lparams(width= matchParent, height = dip(42)){
                            topMargin = dip(3)
                            leftMargin = dip(16)
                            rightMargin = dip(16)
                            bottomMargin = dip(14)
                        }
                        recyclerView(ui.ctx) {
                            id = id_period_list
                            // OVER_SCROLL_NEVER turns off the edge glow when this list reaches its
                            // start or end. Its height is wrapContent within the scrolling column.
                            overScrollMode = View.OVER_SCROLL_NEVER
                        }.lparams(width = matchParent, height = wrapContent) {
                            bottomMargin = dip(14)
                        }
                    }.lparams(width = matchParent, height = matchParent)
                }.lparams(width = matchParent, height = matchParent){
                    bottomMargin = dip(10)
                }
            }.lparams(width = matchParent, height = matchParent){
                // Places the refresh layout under the action bar. This depends on the id set on
                // the bar when it was added.
                below(id_action_bar)
            }
        }
    }

    /**
     * Anko has no built-in DSL function for RecyclerView. ankoView runs the factory, applies init
     * to the new view and adds it to the current parent. theme = 0 applies no extra theme, and the
     * factory calls the three-argument constructor with no attributes and style 0.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
    }

    /**
     * Lets XRefreshLayout be declared inline in the DSL like Anko's own views. The factory uses
     * the passed context, and init configures the view before ankoView adds it to the enclosing
     * parent.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

}
