/*
 * Builds, with the Anko DSL, a white screen for posting a reward: an action bar at the top, a
 * full-width submit button pinned to the bottom, and a pull-refresh container between them holding
 * a scrolling form. The form has three tappable rows that show the chosen crop, variety and
 * problem, a multi-line symptom box, an image list and a reward amount field. Each view that
 * matters later is tagged with an id stored in a public field, so other code can find it after
 * createView returns. The companion keeps the last instance constructed, and three private
 * builders let custom views be nested in the DSL.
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
import org.jetbrains.anko.support.v4.*

class UIActReleaseReward : AnkoComponent<Any?> {
    companion object {
        /**
         * Set from init, so it always points to the most recently constructed instance; each new
         * construction replaces it. Delegates.notNull throws IllegalStateException if this is read
         * before any instance exists.
         */
        var instance: UIActReleaseReward by Delegates.notNull()
    }

    init {
        instance = this
    }

    // These ids are assigned to views inside createView. The action bar and submit ids also anchor
    // the refresh layout through the below and above rules near the end. The id_spinner_* ids end
    // up on plain text views, not spinners.
    val id_action_bar = R.id.actionBar
    val id_action = R.id.releaseRewardAction
    val id_refreshlayout = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_recyclerview = R.id.anxin_recyclerView
    val id_spinner_crop = R.id.releaseRewardCropSP
    val id_spinner_variety = R.id.releaseRewardCropVarietySP
    val id_spinner_problem = R.id.releaseRewardProblemSP
    val id_symptom_description = R.id.releaseRewardSymptomDescription
    val id_reward_price = R.id.releaseRewardPrice
    val id_layout_crop = R.id.releaseRewardCropLayout
    val id_layout_problem = R.id.releaseRewardProblemLayout
    val id_layout_price = R.id.releaseRewardPriceLayout
    val id_layout_variety = R.id.releaseRewardVarietyLayout
    val id_tv_variety = R.id.releaseRewardVarietyTV

    // with(ui) makes the AnkoContext the receiver, so the nested builders add children to it and
    // the root relativeLayout is the returned view.
    override fun createView(ui: AnkoContext<Any?>): View = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            // The bar comes from a shared helper rather than the DSL, so it is added by hand with
            // addView. Its id must be set because the refresh layout's below(id_action_bar) rule
            // refers to it.
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(matchParent, wrapContent))

            // The submit button is a text view with a selector background. It is a fixed 46dp tall
            // and aligned to the parent bottom, so the refresh layout's above(id_action) rule
            // keeps the form from running under it.
            textView {
                id = id_action
                text = context.getString(R.string.submit_release_hint)
                textColor = Color.WHITE
                textSize = 16f
                gravity = Gravity.CENTER
                backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)
            }.lparams {
                width = matchParent
                height = dip(46)
                alignParentBottom()
            }

            // ui.ctx is passed explicitly because the custom builder takes its context as a
            // parameter rather than from the parent.
            xRefreshLayout(ui.ctx) {
                id = id_refreshlayout
                nestedScrollView {
                    id = id_scrollview
                    // OVER_SCROLL_NEVER turns off the overscroll glow and bounce at the ends of
                    // the form.
                    overScrollMode = View.OVER_SCROLL_NEVER
                    linearLayout {
                        // The vertical column carries the 14dp side margins, so every row below is
                        // inset from both screen edges.
                        verticalLayout {
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    text = context.getString(R.string.filter_crop_name)
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent)

                                linearLayout {
                                    // The id sits on the whole bordered box, not only its text, so
                                    // the box with its arrow icon forms one touch area.
                                    id = id_layout_crop
                                    gravity = Gravity.CENTER_VERTICAL
                                    backgroundDrawable = resources.getDrawable(R.drawable.bg_tquery_shape)
                                    textView {//一直显示的作物名称
                                        id = id_spinner_crop
                                        hint = context.getString(R.string.select_crop_hint)

                                        gravity = Gravity.CENTER_VERTICAL
                                        textColor = resources.getColor(R.color.grey_main)
                                    }.lparams {
                                        // With width 0 and weight 1 the text takes all width left
                                        // over after the arrow icon and its 8dp right margin. For
                                        // example, in a 300dp box with a 24dp icon the text gets
                                        // about 300 − 5 − 24 − 8 = 263dp.
                                        width = dip(0)
                                        height = dip(30)
                                        weight = 1f
                                        leftMargin = dip(5)
                                    }

                                    imageView {
                                        setImageDrawable(resources.getDrawable(R.mipmap.ic_actionbar_dropdown_grey))
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        leftMargin = dip(0)
                                        rightMargin = dip(8)
                                    }
                                }.lparams(width = matchParent, height = dip(42)) {
                                    // The crop and variety boxes are offset 35dp from their
                                    // labels, while the problem box uses 8dp.
                                    leftMargin = dip(35)
                                }


                            }.lparams(width = matchParent, height = dip(42))

                            // Mirrors the crop row, with a 5dp gap above. Its text id is
                            // id_tv_variety and its box id is id_layout_variety.
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                textView {
                                    text = context.getString(R.string.variety_hint)
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent)

                                linearLayout {
                                    id = id_layout_variety
                                    gravity = Gravity.CENTER_VERTICAL
                                    backgroundDrawable = resources.getDrawable(R.drawable.bg_tquery_shape)
                                    textView {//一直显示的作物品种
                                        id = id_tv_variety
                                        hint = context.getString(R.string.select_variety_hint)
                                        gravity = Gravity.CENTER_VERTICAL
                                        textColor = resources.getColor(R.color.grey_main)

                                    }.lparams {
                                        width = dip(0)
                                        height = dip(30)
                                        weight = 1f
                                        leftMargin = dip(5)
                                    }

                                    imageView {
                                        setImageDrawable(resources.getDrawable(R.mipmap.ic_actionbar_dropdown_grey))
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        leftMargin = dip(0)
                                        rightMargin = dip(8)
                                    }
                                }.lparams(width = matchParent, height = dip(42)) {
                                    leftMargin = dip(35)
                                }

                            }.lparams(width = matchParent, height = dip(42)) {
                                topMargin = dip(5)
                            }


                            // Same layout as the crop row, but the box's left margin is 8dp
                            // instead of 35dp.
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    text = context.getString(R.string.problem_catory)
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent)

                                linearLayout {
                                    id = id_layout_problem
                                    gravity = Gravity.CENTER_VERTICAL
                                    backgroundDrawable = resources.getDrawable(R.drawable.bg_tquery_shape)
                                    textView {//一直显示的病虫害名称
                                        id = id_spinner_problem
                                        hint = context.getString(R.string.select_problem_hint)
                                        gravity = Gravity.CENTER_VERTICAL
                                        textColor = resources.getColor(R.color.grey_main)
                                    }.lparams {
                                        width = dip(0)
                                        height = dip(30)
                                        weight = 1f
                                        leftMargin = dip(5)
                                    }

                                    imageView {
                                        setImageDrawable(resources.getDrawable(R.mipmap.ic_actionbar_dropdown_grey))
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        leftMargin = dip(0)
                                        rightMargin = dip(8)
                                    }
                                }.lparams(width = matchParent, height = dip(42)) {
                                    leftMargin = dip(8)

                                }


                            }.lparams(width = matchParent, height = dip(42)) {
                                topMargin = dip(5)

                            }

                            linearLayout {
                                // TOP gravity keeps the label level with the first line of the
                                // taller text box instead of centred beside it. The 96dp row
                                // leaves 6dp under the 90dp box.
                                gravity = Gravity.TOP
                                textView {
                                    text = context.getString(R.string.symptoms_dec)
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent)

                                xEditText(ui.ctx) {
                                    id = id_symptom_description
                                    backgroundDrawable = resources.getDrawable(R.drawable.bg_grey_border)
                                    imeOptions = EditorInfo.IME_ACTION_DONE
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = context.getString(R.string.symptoms_dec_hint)
                                    gravity = Gravity.TOP or Gravity.START
                                    textSize = 14f
                                    // singleLine false together with TYPE_TEXT_FLAG_MULTI_LINE
                                    // lets the symptom text wrap and hold line breaks. Gravity
                                    // TOP|START starts the text in the top-left corner of the box.
                                    singleLine = false
                                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                                    setmClearDrawable(R.drawable.delete)

                                    textColor = resources.getColor(R.color.grey_main)
                                    leftPadding = dip(5)
                                    rightPadding = dip(6)
                                }.lparams(width = matchParent, height = dip(90)) {
                                    leftMargin = dip(13)
                                }


                            }.lparams(width = matchParent, height = dip(96)) {
                                topMargin = dip(5)

                            }

                            textView {
                                text = context.getString(R.string.upload_image)
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(width = matchParent, height = wrapContent) {
                                topMargin = dip(10)
                            }

                            recyclerView(ui.ctx) {
                                id = id_recyclerview
                                // Turning off nested scrolling leaves scroll gestures to the
                                // enclosing NestedScrollView, so the list moves with the form. No
                                // layout manager or adapter is set here, so the list shows nothing
                                // until one is attached elsewhere.
                                isNestedScrollingEnabled = false
                            }.lparams(width = matchParent, height = wrapContent) {
                                topMargin = dip(10)
                            }

                            linearLayout {
                                // The id is on the whole price row rather than only the field, so
                                // the label, field and unit can be found and handled as one group.
                                id = id_layout_price
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    text = context.getString(R.string.reward_price_hint)
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)

                                }.lparams(width = wrapContent, height = wrapContent)

                                xEditText(ui.ctx) {
                                    id = id_reward_price
                                    backgroundDrawable = resources.getDrawable(R.drawable.bg_grey_border)
                                    imeOptions = EditorInfo.IME_ACTION_DONE
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = context.getString(R.string.reward_amount)
                                    // The amount is single-line and centred in a fixed 140dp box.
                                    // TYPE_CLASS_TEXT lets any characters be typed, and nothing
                                    // here parses the value.
                                    gravity = Gravity.CENTER
                                    textSize = 14f
                                    singleLine = true
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    setmClearDrawable(R.drawable.delete)
                                }.lparams(width = dip(140), height = dip(42)) {
                                    leftMargin = dip(10)
                                }

                                textView {
                                    // This unit label follows the amount field.
                                    text = "元"
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent)

                            }.lparams(width = matchParent, height = dip(42)) {
                                leftMargin = dip(5)

                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            leftMargin = dip(14)
                            rightMargin = dip(14)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                }
            }.lparams {
                width = matchParent
                height = wrapContent

                below(id_action_bar)
                above(id_action)
            }
        }
    }

    // ankoView creates the view from the factory, adds it to this ViewManager and runs init on it.
    // The factory ignores the context Anko supplies and uses the passed one. Theme 0 means no
    // theme wrapper is applied. Being inline, the init block is expanded at each call site.
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        return ankoView({ XRefreshLayout(context) }, theme = 0) { init() }
    }

    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // The three-argument constructor passes no attribute set and default style 0, so only the
        // properties set in init apply.
        return ankoView({ RecyclerView(context, null, 0) }, theme = 0) { init() }
    }

    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        // Lets the library's XEditText be declared inline in the DSL like a built-in widget. It is
        // used for both the symptom box and the reward amount.
        return ankoView({ XEditText(context) }, theme = 0) { init() }
    }
}
