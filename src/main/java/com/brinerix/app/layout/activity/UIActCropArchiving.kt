/*
 * Builds a crop-record form screen in code with the Anko DSL. The screen is a white RelativeLayout
 * with a shared action bar at the top and a full-width save button pinned to the bottom. Between
 * them sits a refresh layout that wraps a nested scroll view, which holds one vertical column of
 * labelled rows: crop, variety, planting time, acreage, address, detailed address, a target
 * spinner, cost and a list of planting methods. The id fields hold the resource ids given to the
 * interactive views, so code holding the component can locate them by id once createView has
 * returned. The init block stores each newly built instance in the companion's instance property.
 * The private builder extensions let the DSL create RecyclerView, XRefreshLayout and XEditText
 * with an explicit context.
 */
package com.brinerix.app.layout.activity

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews
import kotlin.properties.Delegates
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.spinner
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Implements AnkoComponent with owner type Any, so any owner can be passed in; createView reads
 * only the AnkoContext and never uses the owner itself.
 */
class UIActCropArchiving : AnkoComponent<Any> {

    /**
     * The action bar id is also the anchor for below() on the refresh layout, so the bar must
     * carry this id before layout runs.
     */
    val id_action_bar: Int = R.id.actionBar
    /**
     * The save button id is also the anchor for above() on the refresh layout, which keeps the
     * scrolling content from running under the button.
     */
    val id_save: Int = R.id.btnSave
    val id_refreshview: Int= R.id.refreshLayout
    val id_scrollview: Int = R.id.scrollView
    /**
     * This and the next two ids belong to the tappable value texts that show the "请选择" placeholder
     * with a right arrow.
     */
    val id_select_crop: Int = R.id.cropArchivingSelectCrop
    val id_crop_varieties: Int = R.id.cropArchivingVarieties
    val id_select_planting_time: Int = R.id.cropArchivingplantingTime
    /**
     * This id belongs to the numeric acreage input, which accepts decimals.
     */
    val id_crop_acreage: Int= R.id.cropArchivingAcreage
    /**
     * This id is on the hidden address text view, which differs from id_tv_address, the visible
     * "选择地址" picker row.
     */
    val id_address: Int = R.id.cropArchivingAddress
    /**
     * This id belongs to the single-line free-text input for the detailed address.
     */
    val id_address_detail: Int = R.id.cropArchivingAddressDetail
    val id_tv_address: Int = R.id.cropArchivingAddressTv


    /**
     * This id is given to the spinner in the planting-target row.
     */
    val id_planting_target_sp : Int = R.id.cropArchivingPlantingTargetSP


    /**
     * This id is given to the RecyclerView at the end of the column, under the "种植方式" header.
     */
    val id_recyclerview: Int = R.id.anxin_recyclerView
    /**
     * This id belongs to the numeric cost input, which accepts decimals.
     */
    val id_planting_cost: Int = R.id.cropPlantingCost

    /**
     * Each construction overwrites the shared instance, so after several constructions the
     * property refers to the newest one.
     */
    init {
        instance = this
    }
    /**
     * with(ui) makes the AnkoContext the receiver, so the top-level relativeLayout is added to ui
     * and, as the last expression, is returned as the root view.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {


        relativeLayout{

            // The root is white, and the rows have no background of their own, so they are drawn
            // on this white.
            backgroundColor = Color.WHITE

             /**
             * bar
             */
             val bar = UICommonViews.actionBar(context)
             // The id is set before the bar is added, so the below(id_action_bar) rule on the
             // refresh layout resolves when the RelativeLayout is measured.
             bar.id = id_action_bar
             // The bar comes from UICommonViews rather than from a DSL builder, so it is attached
             // with addView and explicit params; with no alignment rule it sits at the parent's
             // top-left.
             addView(bar, RelativeLayout.LayoutParams(
                     RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))



            /**
             * btnSave
             */
            textView{
                // The button is a styled TextView rather than a Button, and the selector drawable
                // gives it its pressed and normal look.
                id =id_save
                text = "保存"
                textSize = 16f
                gravity = Gravity.CENTER
                textColor = Color.WHITE
                // The background comes from a selector drawable resource loaded through resources.
                backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
            }.lparams(matchParent, dip(46)) {
                bottomMargin = dip(10)
                leftMargin = dip(34)
                rightMargin = dip(34)
                // With alignParentBottom and a 10dp bottom margin, the button stays at the bottom
                // no matter how tall the scrolling content is.
                alignParentBottom()
            }




            // Uses the private builder so XRefreshLayout is built with ctx and then added into the
            // DSL tree like a built-in view.
            xRefreshLayout(ctx) {
                id = id_refreshview
                nestedScrollView {
                    id = id_scrollview
                    // OVER_SCROLL_NEVER suppresses the edge glow and bounce when the content is
                    // dragged past either end.
                    overScrollMode = View.OVER_SCROLL_NEVER

                    // The children stack top to bottom in source order, so moving a block here
                    // changes its place on screen.
                    verticalLayout {

                        /**
                         * 作物名称
                         */
                         linearLayout {

                             // Each row follows one pattern: a 46dp horizontal LinearLayout
                             // holding a wrap_content label, then a match_parent value view that
                             // takes the width left after the label.
                             gravity = Gravity.CENTER_VERTICAL

                            // 作物名称
                             textView {
                                 text = "作物名称"
                                 textSize = 14f

                                 textColor = resources.getColor(R.color.grey_main)
                             }.lparams() {
                                 gravity = Gravity.START or Gravity.CENTER_VERTICAL
                             }

                             //选择作物
                             textView {
                                 // This value text shows the crop choice and starts with the "请选择"
                                 // placeholder.
                                 id = id_select_crop

                                 gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                 textColor = resources.getColor(R.color.monsoon)
                                 text = "请选择"
                                 textSize = 14f

                                 // setCompoundDrawables draws with the drawable's own bounds, so
                                 // the bounds are set to its minimum size first; left at 0,0,0,0
                                 // the arrow would not appear.
                                 val right = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                 right.setBounds(0, 0, right.minimumWidth, right.minimumHeight)
                                 /**
                                  * 设置drawable的位置
                                  * 左，上，右，下
                                  */
                                 setCompoundDrawables(null, null, right, null)
                                 // Puts 12dp between the end of the text and the arrow at the
                                 // right edge.
                                 compoundDrawablePadding = dip(12)

                             }.lparams(matchParent, dip(40)){
                                 leftMargin = dip(14)
                                 // In a horizontal LinearLayout only the vertical part of
                                 // layout_gravity takes effect, so this centres the text
                                 // vertically in the 46dp row.
                                 gravity = Gravity.START or Gravity.CENTER_VERTICAL

                             }

                         }.lparams(matchParent, dip(46)){
                             topMargin = dip(8)
                             leftMargin = dip(14)
                             rightMargin = dip(14)
                         }
                        /**
                         * Line
                         */
                         view {
                            // dip(0.4f) multiplies by the screen density and truncates to an int,
                            // so on a density-3 screen the divider is 1 pixel tall.
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent,dip(0.4f)){
                             leftMargin = dip(14)
                             rightMargin = dip(14)
                         }



                        /**
                         * 品种
                         */
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            // 品种
                            textView {
                                text = "品种"
                                textSize = 14f

                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams() {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            // 请选择
                            textView {

                                // This value text shows the variety choice and uses the same arrow
                                // setup as the crop row.
                                id = id_crop_varieties

                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f

                                // The bounds are set before setCompoundDrawables for the same
                                // reason as in the crop row.
                                val right = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                right.setBounds(0, 0, right.minimumWidth, right.minimumHeight)
                                /**
                                 * 设置drawable的位置
                                 * 左，上，右，下
                                 */
                                setCompoundDrawables(null, null, right, null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL

                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        /**
                         * Line
                         */
                        view {
                            // This divider is a 10dp band in a different colour with no side
                            // margins, which splits the crop fields from the planting details
                            // below.
                            backgroundColor = resources.getColor(R.color.home_province_btn_bg)
                        }.lparams(matchParent, dip(10f)){
                            topMargin = dip(8)
                        }



                        /**
                         * 种植时间
                         */
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            // 种植时间
                            textView {
                                text = "种植时间"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams() {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            // 请选择
                            textView {
                                // This value text shows the planting time and starts with the
                                // "请选择" placeholder.
                                id = id_select_planting_time

                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f

                                // Same arrow setup as the rows above: the bounds come first, then
                                // the drawable is placed on the right.
                                val right = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                right.setBounds(0, 0, right.minimumWidth, right.minimumHeight)
                                /**
                                 * 设置drawable的位置
                                 * 左，上，右，下
                                 */
                                setCompoundDrawables(null, null, right, null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL

                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        /**
                         * Line
                         */
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(0.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        /**
                         * 种植面积
                         */
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            // 种植面积
                            textView {
                                text = "种植面积"
                                textSize = 14f

                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams() {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            // 请输入numbers
                            linearLayout {


                                /**
                                 * 种植面积输入框
                                 */
                                xEditText(ctx){
                                    // IME_ACTION_NEXT makes the keyboard action key move focus
                                    // onward instead of closing the keyboard.
                                    id = id_crop_acreage
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    // The decimal flag allows values such as 2.5; the signed flag
                                    // is not set, so no minus sign is offered.
                                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                    textSize = 14f

                                    // 最大行数
                                    maxLines = 1
                                    // The padding keeps the typed digits and the clear drawable
                                    // off the edges of the input area.
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                    gravity = Gravity.END
                                    // Clearing the background removes the default underline, so
                                    // the input looks like the plain value texts in the other
                                    // rows.
                                    backgroundDrawable = null
                                }.lparams(matchParent, dip(40)){
                                    // Both children are match_parent, so the leftover width is
                                    // negative and is split by weight; the smaller weight gets the
                                    // larger share. Ignoring margins, with inner width W the input
                                    // gets W − W×0.2/2 = 0.9W and the "亩" label gets W − W×1.8/2 =
                                    // 0.1W.
                                    leftMargin = dip(14)
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    weight = 0.2f
                                }

                                // 亩
                                textView {
                                    text = "亩"
                                    textSize = 14f
                                    // Right gravity keeps the unit label flush against the row's
                                    // right edge, next to the digits.
                                    gravity = Gravity.RIGHT
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(matchParent, wrapContent){
                                    weight = 1.8f
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                }
                            }.lparams(matchParent, wrapContent){
                                // This inner container is match_parent after the label, so its
                                // width W is whatever the label leaves over.
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }

                        }.lparams( matchParent, dip(46)){
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)

                        }

                        /**
                         * Line
                         */
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(0.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }


                        /**
                         * 种植地址
                         */
                        linearLayout {

                            gravity = Gravity.CENTER_VERTICAL
                            // 种植地址
                            textView {
                                text = "种植地址"
                                textSize = 14f

                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams() {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView {


                                // This is the visible address picker; its "选择地址" text and right
                                // arrow match the other choice rows.
                                id =id_tv_address
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "选择地址"
                                textSize = 14f

                                // The drawable bounds are set before setCompoundDrawables, the
                                // same as in the choice rows above.
                                val right = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                right.setBounds(0, 0, right.minimumWidth, right.minimumHeight)
                                /**
                                 * 设置drawable的位置
                                 * 左，上，右，下
                                 */
                                setCompoundDrawables(null, null, right, null)
                                compoundDrawablePadding = dip(12)




                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL


                            }

                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        /**
                         * 种植地址(不显示)
                         */
                        textView {

                            // GONE takes no space in the column, so this text view has no effect
                            // on layout until its visibility is changed.
                            id = id_address
                            textSize = 14f
                            visibility = View.GONE
                            // It is styled in the hint colour, unlike the value texts, which use
                            // monsoon.
                            textColor = resources.getColor(R.color.grey_hint)
                        }.lparams(matchParent, wrapContent) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)

                        }

                        /**
                         * 详细地址
                         */
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            // 详细地址
                            textView {
                                text = "详细地址"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams() {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            /**
                             * 详细地址输入框
                             */
                            xEditText(ctx) {
                                // This input is given no weight, so as a match_parent child after
                                // the label it fills the rest of the row.
                                id = id_address_detail

                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // TYPE_CLASS_TEXT with maxLines 1 gives a one-line free-text field
                                // for the detailed address.
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f

                                // 最大行数
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                // Passes the delete drawable to setmClearDrawable, the same as the
                                // numeric inputs do.
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                backgroundDrawable = null
                            }.lparams(matchParent, dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL

                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        /**
                         * Line
                         */
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(0.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        /**
                         * 种植目标
                         */
                        relativeLayout {

                            // 种植目标
                            textView {
                                text = "种植目标"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent,wrapContent){
                                // This row uses a RelativeLayout, so the label and the spinner are
                                // both centred vertically, with the label pinned left and the
                                // spinner pinned right.
                                centerVertically()
                                alignParentLeft()
                            }


                            spinner{
                                // No adapter or entries are set in this layout, so the spinner has
                                // no options until code elsewhere supplies them.
                                id = id_planting_target_sp
                                leftPadding = dip(5)
                                rightPadding = dip(5)
                            }.lparams(wrapContent,dip(46)){
                                // With wrap_content width and alignParentRight, the spinner grows
                                // leftward from the right edge to fit its selected item.
                                alignParentRight()
                                centerVertically()

                            }
                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                        /**
                         * Line
                         */
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(0.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }


                        /**
                         * 核算成本
                         */
                        linearLayout {

                            // 核算成本
                            textView {
                                text = "核算成本"
                                textSize = 14f

                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams() {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            // 请输入numbers
                            linearLayout {

                                /**
                                 * 核算成本输入框
                                 */
                                xEditText(ctx) {
                                    // Built the same way as the acreage input, with a decimal
                                    // number keyboard and IME_ACTION_NEXT, but it carries the cost
                                    // id.
                                    id = id_planting_cost
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                    textSize = 14f

                                    // 最大行数
                                    maxLines = 1
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                    gravity = Gravity.END
                                    backgroundDrawable = null
                                }.lparams(matchParent, dip(40)) {
                                    leftMargin = dip(14)
                                    // The weight split matches the acreage row, so about 0.9 of
                                    // the width goes to the input and 0.1 to the "元" label.
                                    weight = 0.2f
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                }

                                // 元
                                textView {
                                    text = "元"
                                    textSize = 14f
                                    gravity = Gravity.RIGHT
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(matchParent, wrapContent) {
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    weight = 1.8f
                                }
                            }.lparams(matchParent, wrapContent) {
                                leftMargin = dip(14)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }

                        }.lparams(matchParent, dip(46)) {
                            // This row uses 14dp above and below instead of the 8dp top margin
                            // used elsewhere, which puts more space around the cost row.
                            topMargin = dip(14)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                            bottomMargin = dip(14)

                        }

                        /**
                         * Line
                         */
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent, dip(0.4f)) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }


                        /**
                         * 种植方式
                         */
                        textView {

                            // This header has no value view beside it; the RecyclerView under it
                            // supplies the entries for this section.
                            textSize =14f

                            text ="种植方式"

                            // CENTER_VERTICAL centres the text inside the full 46dp height, so the
                            // header lines up with the labels of the rows above.
                            gravity = Gravity.CENTER_VERTICAL
                            textColor = resources.getColor(R.color.grey_main)

                        }.lparams(matchParent, dip(46)) {
                            topMargin = dip(8)
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }


                        // Built through the private builder with ctx, so the RecyclerView is
                        // created with an explicit context and theme 0.
                        recyclerView(ctx) {
                            id = id_recyclerview
                            // With nested scrolling off, drags over the list move the outer
                            // NestedScrollView instead of scrolling the list on its own.
                            isNestedScrollingEnabled = false
                        }.lparams(matchParent, wrapContent){
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }

                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, wrapContent) {

                 // above and below keep the scrolling area between the action bar and the save
                 // button; without them it would overlap both.
                 above(id_save)
                 below(id_action_bar)
                // Leaves a 10dp gap between the end of the scrolling area and the top of the save
                // button.
                bottomMargin = dip(10)
            }

        }
    }

    // Builders that create the view with the given context instead of the parent's one
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
            ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)

    /**
     * ankoView runs the factory, applies init to the new view and adds it to the receiving
     * ViewManager, so the view is already in the tree when lparams is called on it.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
            ankoView({ XRefreshLayout(context) }, theme = 0, init = init)

    /**
     * Builds XEditText the same way: it is created with the given context, configured by init and
     * attached to the parent by ankoView.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText =
            ankoView({ XEditText(context) }, theme = 0, init = init)


    /**
     * Delegates.notNull makes reading instance before any UIActCropArchiving has been constructed
     * throw IllegalStateException instead of returning null.
     */
    companion object {
        var instance: UIActCropArchiving by Delegates.notNull()
    }
}
