/*
 * Builds this screen's view tree in code with the Anko DSL: a white page with an action bar at the
 * top, a save button pinned to the bottom, and a pull-to-refresh layout between them. The refresh
 * layout wraps a nested scroll view holding a vertical column of form rows separated by thin
 * divider views. Most rows pair a grey label with an input: a spinner, single-line edit fields, or
 * tappable text ending in an arrow. A RecyclerView sits under the components row. Nothing here
 * reads input or attaches listeners; the interactive views get the public ids declared on the
 * class, and constructing the class publishes it through the companion's instance so other code
 * can reach those ids.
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

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * Implements AnkoComponent with an Any owner, so createView accepts a context made for any owner
 * type. The class holds no view references, only id constants, so callers must find views by id in
 * the tree that createView returns.
 */
class UIActCropAddPeriodFertilization : AnkoComponent<Any> {

    init {
        // Each construction overwrites the companion's instance, so the most recently constructed
        // component is the one exposed.
        instance = this
    }

    /**
     * Public ids from generated resources, so code holding this component can look views up after
     * createView. Of these, id_action_bar and id_save also serve as RelativeLayout anchors for the
     * refresh layout.
     */
    val id_action_bar: Int = R.id.actionBar
    val id_refreshview: Int = R.id.refreshLayout
    val id_scrollview: Int = R.id.scrollView
    val id_save: Int = R.id.btnSave

    /**
     * Form field ids. id_active_components_add is set on the whole components row, not on its
     * text, so a listener on that id covers the full row. The weather and temperature ids sit on
     * edits nested one level deeper than the others.
     */
    val id_fertilizer_name: Int = R.id.cropAddPeriodFertilizationName
    val id_active_components_add: Int = R.id.cropAddPeriodFertilizationAddComponents
    val id_fertilizer_type_sp: Int = R.id.cropAddPeriodFertilizationTypeSp
    val id_fertilizer_use_area: Int = R.id.cropAddPeriodFertilizationUseArea
    val id_fertilizer_use_amount: Int = R.id.cropAddPeriodFertilizationUseAmount
    val id_fertilizer_use_method: Int = R.id.cropAddPeriodFertilizationUseMethod
    val id_temperature: Int = R.id.cropAddPeriodFertilizationTemperature
    val id_select_time: Int = R.id.cropAddPeriodFertilizationSelectTime
    val id_weather: Int = R.id.cropAddPeriodFertilizationWeather

    /**
     * Id of the RecyclerView placed directly under the components row.
     */
    val id_recyclerview: Int = R.id.anxin_recyclerView

    companion object {
        /**
         * Backed by Delegates.notNull, so there is no null state to check; reading it before the
         * first constructor call throws IllegalStateException.
         */
        var instance: UIActCropAddPeriodFertilization by Delegates.notNull()
    }

    /**
     * with(ui) makes the AnkoContext the receiver, so the DSL calls add views to it and the root
     * relativeLayout returned by the block becomes the result. Each call builds a fresh set of
     * views with the same ids.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {

        // A RelativeLayout root sizes the scrolling area with BELOW and ABOVE rules between the
        // action bar and the save button, not with fixed heights.
        relativeLayout {
            backgroundColor = Color.WHITE

            //ActionBar
            val actionBar = UICommonViews.actionBar(context)
            // The refresh layout's BELOW rule anchors to this id. The bar comes from a shared
            // helper rather than a DSL builder, so it is added with explicit LayoutParams.
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(matchParent, wrapContent))

            //保存按钮
            textView {
                id = id_save
                text = "保存"
                textSize = 16f
                gravity = Gravity.CENTER
                textColor = Color.WHITE
                backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
            }.lparams {
                // The button spans the width minus 34dp on each side, is 46dp tall, and sits 10dp
                // above the bottom edge.
                width = matchParent
                height = ctx.dip(46)
                bottomMargin = ctx.dip(10)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                // The top margin does not move a bottom-aligned view. RelativeLayout does add an
                // anchor's top margin when placing a sibling ABOVE it, so this leaves a 30dp gap
                // between the scroll area and the button.
                topMargin = ctx.dip(30)
                leftMargin = ctx.dip(34)
                rightMargin = ctx.dip(34)
            }

            //可上下拉刷新
            xRefreshLayout(ctx) {
                // Only the id is set here; how the refresh layout behaves is decided by code
                // holding that id.
                id = id_refreshview

                //scrollview
                nestedScrollView {
                    id = id_scrollview
                    // Turns off the overscroll effect at both ends of the form.
                    overScrollMode = View.OVER_SCROLL_NEVER

                    //线性布局
                    verticalLayout {

                        //肥料类型
                        relativeLayout {

                            textView {
                                text = "肥料类型"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams {
                                // In this first row the label is vertically centred at the left
                                // and the spinner at the right, so the two sit on opposite edges.
                                centerVertically()
                                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            }

                            // The spinner gets no adapter here, so its entries must be supplied by
                            // whatever code finds it through id_fertilizer_type_sp.
                            spinner {
                                id = id_fertilizer_type_sp
                                leftPadding = ctx.dip(5)
                                rightPadding = ctx.dip(5)
                            }.lparams {
                                width = wrapContent
                                height = ctx.dip(46)
                                centerVertically()
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }

                        }.lparams{
                            // Each row is 46dp tall with 8dp above it. The same sizes repeat for
                            // every row except the method row, which is 86dp.
                            width = matchParent
                            height = ctx.dip(46)
                            topMargin = ctx.dip(8)
                        }

                        // Divider between rows. Anko's dip(Float) truncates 0.4 times the density
                        // to whole pixels: at density 3 that is 1.2, giving 1 px, and at density 2
                        // it is 0.8, giving 0 px.
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams {
                            width = matchParent
                            height = ctx.dip(0.4f)
                        }

                        //肥料名称
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "肥料名称："
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                // A horizontal LinearLayout uses only the vertical part of a
                                // child's layout gravity, so START has no effect and
                                // CENTER_VERTICAL centres the label.
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            xEditText(ctx) {
                                id = id_fertilizer_name
                                // IME_ACTION_NEXT asks the keyboard for a Next action that moves
                                // focus to the following focusable field.
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                leftPadding = ctx.dip(8)
                                rightPadding = ctx.dip(6)
                                compoundDrawablePadding = ctx.dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // TYPE_CLASS_TEXT without the multi-line flag, together with
                                // maxLines 1, keeps the entry to a single line.
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                // This is the only field that calls requestFocus while the tree is
                                // being built.
                                requestFocus()
                                // END gravity right-aligns both the typed text and the hint,
                                // opposite the left-hand label.
                                gravity = Gravity.END
                                setmClearDrawable(R.drawable.delete)
                                // Setting the background to null removes the field's default
                                // background, so the row looks like the plain rows and the divider
                                // views provide the separation.
                                backgroundDrawable = null
                            }.lparams {
                                // With match_parent after a wrap_content label in a horizontal
                                // LinearLayout, the field takes the rest of the row less its 14dp
                                // left margin.
                                width = matchParent
                                height = ctx.dip(40)
                                gravity = Gravity.CENTER_VERTICAL
                                leftMargin = ctx.dip(14)
                            }

                        }.lparams{
                            width = matchParent
                            height = ctx.dip(46)
                            topMargin = ctx.dip(8)
                        }

                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams {
                            width = matchParent
                            height = ctx.dip(0.4f)
                        }

                        //有效成分含量
                        linearLayout {
                            id = id_active_components_add
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "有效成分及含量"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView {
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "添加"
                                textSize = 14f
                                var send_drawable = ctx.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                // setCompoundDrawables uses the drawable's own bounds, unlike the
                                // IntrinsicBounds variant. The bounds are therefore set to the
                                // drawable's minimum size first; without them the arrow would be
                                // drawn at zero size.
                                send_drawable.setBounds(0, 0, send_drawable.minimumWidth, send_drawable.minimumHeight)
                                setCompoundDrawables(null, null, send_drawable, null)
                                compoundDrawablePadding = ctx.dip(12)
                            }.lparams {
                                // Filling the rest of the row lets the END gravity push the text
                                // and its trailing arrow to the right edge.
                                width = matchParent
                                height = ctx.dip(40)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                leftMargin = ctx.dip(14)
                            }

                        }.lparams{
                            width = matchParent
                            height = ctx.dip(46)
                            topMargin = ctx.dip(8)
                        }

                        recyclerView(ctx) {
                            id = id_recyclerview
                            // With nested scrolling off, drags over the list scroll the enclosing
                            // NestedScrollView instead. Because the list's height is wrap_content
                            // inside that scroll view, it is measured to the full height of its
                            // content rather than scrolling by itself.
                            isNestedScrollingEnabled = false
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }

                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams {
                            width = matchParent
                            height = ctx.dip(0.4f)
                        }

                        //施用面积
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "施用面积："
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            xEditText(ctx) {
                                id = id_fertilizer_use_area
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                leftPadding = ctx.dip(8)
                                rightPadding = ctx.dip(6)
                                compoundDrawablePadding = ctx.dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                // The hint shows the unit, mu, instead of a prompt, so an empty
                                // field shows only the unit.
                                hint = "亩"
                                // A plain text input type brings up a general keyboard and accepts
                                // any characters, so code reading the area must handle text that
                                // is not a number.
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                gravity = Gravity.END
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams {
                                width = matchParent
                                height = ctx.dip(40)
                                gravity = Gravity.CENTER_VERTICAL
                                leftMargin = ctx.dip(14)
                            }

                        }.lparams{
                            width = matchParent
                            height = ctx.dip(46)
                            topMargin = ctx.dip(8)
                        }

                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams {
                            width = matchParent
                            height = ctx.dip(0.4f)
                        }

                        //施用量
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "施用量："
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            xEditText(ctx) {
                                id = id_fertilizer_use_amount
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                leftPadding = ctx.dip(8)
                                rightPadding = ctx.dip(6)
                                compoundDrawablePadding = ctx.dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                // The hint shows the per-mu weight unit. Like the area field, the
                                // input type is plain text, so any characters can arrive here.
                                hint = "kg/亩"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                gravity = Gravity.END
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams {
                                width = matchParent
                                height = ctx.dip(40)
                                gravity = Gravity.CENTER_VERTICAL
                                leftMargin = ctx.dip(14)
                            }

                        }.lparams{
                            width = matchParent
                            height = ctx.dip(46)
                            topMargin = ctx.dip(8)
                        }

                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams {
                            width = matchParent
                            height = ctx.dip(0.4f)
                        }

                        //施用方法
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "施用方法："
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                // A child's vertical layout gravity overrides the row's
                                // CENTER_VERTICAL, so this label lines up with the top of the 80dp
                                // box rather than its middle.
                                gravity = Gravity.START or Gravity.TOP
                            }

                            xEditText(ctx) {
                                id = id_fertilizer_use_method
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = ctx.dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                // Gravity START has no vertical part, and TextView then adds TOP,
                                // so text starts at the top-left of the 80dp box.
                                gravity = Gravity.START
                                // This is the only field in the form with a visible background,
                                // which marks out its larger box. The other edits set theirs to
                                // null.
                                backgroundDrawable = resources.getDrawable(R.drawable.bg_grey2)
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                // maxLines 1 with the single-line text type keeps input on one
                                // line even though the box is 80dp tall.
                                maxLines = 1
                                leftPadding = ctx.dip(8)
                                rightPadding = ctx.dip(6)
                                setmClearDrawable(R.drawable.delete)
                            }.lparams {
                                width = matchParent
                                // An 80dp box inside the 86dp row leaves 6dp of slack. The label's
                                // TOP alignment keeps it level with the box's upper edge.
                                height = ctx.dip(80)
                                gravity = Gravity.TOP
                                leftMargin = ctx.dip(14)
                            }

                        }.lparams{
                            width = matchParent
                            // This row is taller than the standard 46dp so that it can hold the
                            // 80dp method box.
                            height = ctx.dip(86)
                            topMargin = ctx.dip(8)
                        }

                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams {
                            width = matchParent
                            height = ctx.dip(0.4f)
                        }

                        //施肥时间
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "施肥时间"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams {
                                width = wrapContent
                                height = wrapContent
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView {
                                // Unlike the components row, the id here is on the text view
                                // itself, so only the text area and its arrow respond to a lookup
                                // by this id.
                                id = id_select_time
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                // The placeholder is real text, not a hint. Until other code
                                // replaces it, reading this view's text returns the placeholder
                                // itself.
                                text = "请选择"
                                textSize = 14f
                                val send_drawable = ctx.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                // Bounds are needed for the arrow for the same reason as in the
                                // components row.
                                send_drawable.setBounds(0, 0, send_drawable.minimumWidth, send_drawable.minimumHeight)
                                setCompoundDrawables(null, null, send_drawable, null)
                                compoundDrawablePadding = ctx.dip(12)
                            }.lparams {
                                width = matchParent
                                height = ctx.dip(40)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                leftMargin = ctx.dip(14)
                            }

                        }.lparams{
                            width = matchParent
                            height = ctx.dip(46)
                            topMargin = ctx.dip(8)
                        }

                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams {
                            width = matchParent
                            height = ctx.dip(0.4f)
                        }

                        //天气，气温
                        linearLayout {
                            // This row holds two label-and-field halves side by side instead of a
                            // single pair.
                            gravity = Gravity.CENTER_VERTICAL

                            linearLayout {
                                textView {
                                    text = "天气："
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent
                                    gravity = Gravity.START or Gravity.TOP
                                }

                                xEditText(ctx) {
                                    id = id_weather
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    leftPadding = ctx.dip(8)
                                    rightPadding = ctx.dip(6)
                                    compoundDrawablePadding = ctx.dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    gravity = Gravity.START
                                    backgroundDrawable = null
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1
                                    // gravity is assigned twice in this block, and the later END
                                    // is the value that takes effect. The temperature field below
                                    // does the same.
                                    gravity = Gravity.END
                                    setmClearDrawable(R.drawable.delete)
                                }.lparams {
                                    width = matchParent
                                    height = ctx.dip(42)
                                    gravity = Gravity.TOP
                                    leftMargin = ctx.dip(14)
                                }

                            }.lparams {
                                // Both halves use match_parent width with weight 1, so
                                // LinearLayout hands each an equal share of the row. This half's
                                // 10dp right margin plus the temperature half's 10dp left margin
                                // leave a 20dp gap between them.
                                width = matchParent
                                height = wrapContent
                                rightMargin = ctx.dip(10)
                                weight = 1f
                            }

                            linearLayout {
                                textView {
                                    text = "气温："
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams {
                                    width = wrapContent
                                    height = wrapContent
                                    gravity = Gravity.START or Gravity.TOP
                                }

                                xEditText(ctx) {
                                    id = id_temperature
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    leftPadding = ctx.dip(8)
                                    rightPadding = ctx.dip(6)
                                    compoundDrawablePadding = ctx.dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    // The hint shows the Celsius unit. The input type is plain
                                    // text, so any characters can arrive here.
                                    hint = "℃"
                                    gravity = Gravity.START
                                    backgroundDrawable = null
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1
                                    gravity = Gravity.END
                                    setmClearDrawable(R.drawable.delete)
                                }.lparams {
                                    width = matchParent
                                    height = ctx.dip(42)
                                    gravity = Gravity.TOP
                                    leftMargin = ctx.dip(14)
                                }

                            }.lparams {
                                width = matchParent
                                height = wrapContent
                                leftMargin = ctx.dip(10)
                                // Weight 1 here pairs with the weather half's weight 1 to split
                                // the row evenly.
                                weight = 1f
                            }

                        }.lparams{
                            width = matchParent
                            height = ctx.dip(46)
                            topMargin = ctx.dip(8)
                        }

                    }.lparams{
                            // The 14dp side margins inset every row and divider in the column from
                            // the screen edges.
                            width = matchParent
                            height = matchParent
                            leftMargin = ctx.dip(14)
                            rightMargin = ctx.dip(14)
                        }

                }.lparams {
                    width = matchParent
                    height = matchParent
                }

            }.lparams {
                // Fills the space between the bars: BELOW the action bar with a 10dp gap, and
                // ABOVE the save button.
                width = matchParent
                height = matchParent
                addRule(RelativeLayout.BELOW, id_action_bar)
                topMargin = ctx.dip(10);
                addRule(RelativeLayout.ABOVE, id_save)
            }

        }
    }

    /**
     * ankoView with theme 0 builds the view, adds it to the current parent, and runs init on it.
     * Each factory ignores the context that ankoView offers and uses the one passed in, and every
     * call in createView passes ctx. The RecyclerView is created with no attribute set and default
     * style 0.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit) = ankoView({ RecyclerView(context, null, 0) }, 0, init)
    /**
     * The same pattern as recyclerView, for the refresh layout that wraps the scroll view.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit) = ankoView({ XRefreshLayout(context) }, 0, init)
    /**
     * Builds each of the form's edit fields. Because these helpers are private member extensions,
     * they are usable only inside this class.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit) = ankoView({ XEditText(context) }, 0, init)
}
