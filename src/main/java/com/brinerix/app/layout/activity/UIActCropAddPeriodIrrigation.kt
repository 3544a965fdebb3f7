/*
 * Builds, with the Anko DSL, a white form screen for entering an irrigation record for a crop
 * period. An action bar sits at the top and a save button is pinned to the bottom. Between them, a
 * refresh layout wraps a nested scroll view holding a single column of labelled rows: a time
 * selector, a method spinner, and inputs for area, amount, duration, weather and temperature.
 * Every view that calling code must reach gets its id from the public id fields at the end of the
 * class. Constructing the component also publishes it through the companion's instance property.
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

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * Uses AnkoComponent<Any>, so createView places no restriction on the owner type. The result is
 * the outer relativeLayout with every child already attached.
 */
class UIActCropAddPeriodIrrigation : AnkoComponent<Any> {
    /**
     * with(ui) makes ui the receiver, so the DSL calls below add their views to ui. The
     * relativeLayout expression becomes the returned root.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            // The action bar comes from UICommonViews rather than the DSL, so it is added with
            // explicit params. It must carry id_action_bar, because the refresh layout's BELOW
            // rule finds it only by that id.
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            // The save button is anchored to the parent's bottom edge. The refresh layout's ABOVE
            // rule refers to its id, so the scrolling area always ends above the button.
            textView {
                id = id_save
                text = "保存"
                textSize = 16f
                gravity = Gravity.CENTER
                textColor = Color.WHITE
                backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
            }.lparams(width = matchParent, height = dip(46)) {
                bottomMargin = dip(10)
                alignParentBottom()
                topMargin = dip(30)
                leftMargin = dip(34)
                rightMargin = dip(34)
            }
            // Passes ui.ctx explicitly, so the refresh layout is built with that context rather
            // than the one ankoView would supply.
            xRefreshLayout(ui.ctx) {
                id = id_refreshview
                nestedScrollView {
                    id = id_scrollview
                    // With OVER_SCROLL_NEVER the scroll view shows no overscroll effect at either
                    // end.
                    overScrollMode = View.OVER_SCROLL_NEVER
                    // The column holds rows that are each 46dp tall with an 8dp top margin,
                    // separated by thin divider views. Each row pairs a grey label on the left
                    // with an input or selector on the right.
                    verticalLayout {
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "灌溉时间"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent) {
                                // Inside a LinearLayout this sets the child's layout gravity,
                                // keeping the label at the start and vertically centred in the
                                // 46dp row.
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // The selector fills the rest of the row, so END gravity pushes its
                            // text and arrow to the right edge. Callers find it through
                            // id_select_time.
                            textView {
                                id = id_select_time
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                val iconRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                // setCompoundDrawables draws only a drawable that already has
                                // bounds. Setting them to the minimum size here is what makes the
                                // arrow appear.
                                iconRight.setBounds(0, 0, iconRight.minimumWidth, iconRight.minimumHeight)
                                setCompoundDrawables(null, null, iconRight, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        relativeLayout {
                            textView {
                                text = "灌溉方法"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent) {
                                centerVertically()
                                alignParentLeft()
                            }
                            // The spinner is right-aligned and sized to its content. Code
                            // elsewhere reaches it through id_irrigation_method_sp.
                            spinner {
                                id = id_irrigation_method_sp
                                leftPadding = dip(5)
                                rightPadding = dip(5)
                            }.lparams(width = wrapContent, height = dip(46)) {
                                centerVertically()
                                alignParentRight()
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "灌溉面积："
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // Each XEditText row follows the same pattern: a right-aligned
                            // single-line text field with no background, so only the divider views
                            // mark the row edges. IME_ACTION_NEXT makes the keyboard action move
                            // focus to the following field.
                            xEditText(ui.ctx) {
                                id = id_irrigation_area
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                setCompoundDrawablePadding (dip(12))
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "亩"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                // This is the only field that calls requestFocus while the form is
                                // being built.
                                requestFocus()
                                gravity = Gravity.END
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                // Passes R.drawable.delete to XEditText's setmClearDrawable. The
                                // weather and temperature fields make the same call.
                                setmClearDrawable(R.drawable.delete)
                                // A null background removes the platform's default edit text
                                // underline.
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "灌溉量："
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // The amount field repeats the area field's settings except for
                            // requestFocus and its hint.
                            xEditText(ui.ctx) {
                                id = id_irrigation_amount
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                setCompoundDrawablePadding (dip(12))
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "吨/亩"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                gravity = Gravity.END
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "灌溉时长："
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // The duration field takes free text, and its hint allows either hours
                            // or minutes.
                            xEditText(ui.ctx) {
                                id = id_irrigation_duration
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                setCompoundDrawablePadding (dip(12))
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写（小时或分钟）"
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14f
                                maxLines = 1
                                gravity = Gravity.END
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                backgroundDrawable = null
                            }.lparams(width = matchParent, height = dip(40)) {
                                leftMargin = dip(14)
                                gravity = Gravity.CENTER_VERTICAL
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(width = matchParent, height = dip(0.4f))
                        // This row splits its width between weather and temperature. Both halves
                        // declare matchParent width with weight 1, so the negative excess is
                        // shared equally between them. For a 340dp row: 340 − (2 × 340 + 20
                        // margin) = −360, and each half gets 340 − 180 = 160dp.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            linearLayout {
                                textView {
                                    text = "天气："
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.TOP
                                }
                                xEditText(ui.ctx) {
                                    id = id_weather
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    setCompoundDrawablePadding (dip(12))
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    gravity = Gravity.START
                                    backgroundDrawable = null
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1
                                    gravity = Gravity.END
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                }.lparams(width = matchParent, height = dip(42)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.TOP
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                // The 10dp right margin here and the matching left margin on the
                                // temperature half leave a 20dp gap between the two halves.
                                weight = 1f
                                rightMargin = dip(10)
                            }
                            linearLayout {
                                textView {
                                    text = "气温："
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(wrapContent, wrapContent) {
                                    gravity = Gravity.START or Gravity.TOP
                                }
                                xEditText(ui.ctx) {
                                    id = id_temperature
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    setCompoundDrawablePadding (dip(12))
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "℃"
                                    gravity = Gravity.START
                                    backgroundDrawable = null
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1
                                    gravity = Gravity.END
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                }.lparams(width = matchParent, height = dip(42)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.TOP
                                }
                            }.lparams(width = matchParent, height = wrapContent) {
                                weight = 1f
                                leftMargin = dip(10)
                            }
                        }.lparams(width = matchParent, height = dip(46)) {
                            topMargin = dip(8)
                        }
                    }.lparams(width = matchParent, height = matchParent) {
                        leftMargin = dip(14)
                        rightMargin = dip(14)
                    }
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent) {
                addRule(RelativeLayout.BELOW, id_action_bar)
                topMargin = dip(10)
                addRule(RelativeLayout.ABOVE, id_save)
            }
        }
    }

    // The view is built with the given context instead of the wrapped one
    private inline fun ViewManager.xRefreshLayout(context: Context, init: (@AnkoViewDslMarker XRefreshLayout).() -> Unit): XRefreshLayout {
        // With theme 0, Anko wraps no theme around the context. Anko calls the factory, runs init
        // on the new view and only then adds it to this ViewManager. Any properties set in init
        // are therefore in place before the parent sees the view.
        return ankoView({ XRefreshLayout(context) }, theme = 0, init = init)
    }

    /**
     * Uses the same construction order as xRefreshLayout, with an XEditText built from the context
     * passed in. Every form input above comes through this helper.
     */
    private inline fun ViewManager.xEditText(context: Context, init: (@AnkoViewDslMarker XEditText).() -> Unit): XEditText {
        return ankoView({ XEditText(context) }, theme = 0, init = init)
    }

    /**
     * notNull makes a read of instance throw IllegalStateException until some
     * UIActCropAddPeriodIrrigation has been constructed.
     */
    companion object {
        var instance: UIActCropAddPeriodIrrigation by Delegates.notNull()
    }

    /**
     * Each new construction overwrites instance, so it always refers to the most recently created
     * component.
     */
    init {
        instance = this@UIActCropAddPeriodIrrigation
    }

    /**
     * These ids come from the generated R class. Kotlin runs initializers in textual order, so
     * they are assigned after the init block above. They are set by the time createView runs, but
     * would still read 0 inside that init block.
     */
    val id_action_bar = R.id.actionBar
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_save = R.id.btnSave
    val id_weather = R.id.cropAddPeriodIrrigationWeather
    val id_temperature = R.id.cropAddPeriodIrrigationTemperature
    val id_select_time = R.id.cropAddPeriodIrrigationSelectTime
    val id_irrigation_method_sp = R.id.cropAddPeriodIrrigationMethodSP
    //灌溉面积
    val id_irrigation_area = R.id.cropAddPeriodIrrigationArea
    //灌溉量
    val id_irrigation_amount = R.id.cropAddPeriodIrrigationAmount
    //灌溉时长
    val id_irrigation_duration = R.id.cropAddPeriodIrrigationDuration
}
