/*
 * Builds an application-progress screen in code with the Anko view DSL and returns a white root
 * RelativeLayout. An action bar sits at the top, and a row of four equal step cells sits below it.
 * Two panels are both anchored under that row: a status panel with a picture, a tip and a hidden
 * action button, and a payment panel that starts hidden, showing an amount and two payment
 * options. Constructing the class stores the object in the companion's `instance`, and the id
 * properties let code holding it find views after `createView` runs. Here the pictures, most texts
 * and the visibility changes are left unset; only structure, sizes and fixed labels are defined.
 */
package com.brinerix.app.layout.activity

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.brinerix.app.R
import com.brinerix.app.layout.UICommonViews

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Has no constructor state beyond the id properties, so each instance builds the same tree
 * whenever `createView` is called.
 */
class UIActApplyProgress : AnkoComponent<Any> {
    companion object {
        /**
         * `Delegates.notNull` throws IllegalStateException if read before any instance is
         * constructed; every construction overwrites it, so it holds the most recently created
         * object.
         */
        var instance by Delegates.notNull<UIActApplyProgress>()
    }

    init {
        // Runs at construction, before `createView`, so `instance` is set even if no view has been
        // built yet.
        instance = this
    }

    /**
     * These properties just hold resource id constants, so lookups through them match the ids
     * assigned to views in `createView`.
     */
    val id_action_bar = R.id.actionBar
    val id_step1 = R.id.applyProgressStep1
    val id_step_tip1 = R.id.applyProgressTip1
    val id_step2 = R.id.applyProgressStep2
    val id_step_tip2 = R.id.applyProgressTip2
    val id_step3 = R.id.applyProgressStep3
    val id_step_tip3 = R.id.applyProgressTip3
    val id_progress_picture = R.id.applyProgressPicture
    val id_progress_tip = R.id.applyProgressTip
    val id_action = R.id.applyProgressAction
    val id_header = R.id.applyProgressHeader
    val id_step1_layout = R.id.applyProgressStep1Layout
    val id_go_pay_layout = R.id.applyProgressGoPay
    val id_step4 = R.id.applyProgressStep4
    val id_step_tip4 = R.id.applyProgressTip4
    val id_view3 = R.id.applyProgressView3
    val id_need_pay_amount = R.id.applyProgressNeedPayAmount
    val id_wechat_pay = R.id.applyProgressWechatPay
    val id_alipay = R.id.applyProgressAlipay
    /**
     * `with(ui)` makes the AnkoContext the receiver, so the DSL calls attach to it; the outer
     * relativeLayout becomes the returned root view.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui) {

        relativeLayout {
            backgroundColor = Color.WHITE

            // Built outside the DSL and added with addView, so its id must be set here; the
            // header's BELOW rule depends on it.
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            // Horizontal LinearLayout; each of its four cells has width matchParent and weight 1,
            // so they split the row equally.
            linearLayout {
                id = id_header
                relativeLayout {
                    // A 0.8dp line through the vertical centre of the cell; because each cell
                    // spans its full width, adjacent lines join into one connector across the row.
                    view {
                        backgroundColor = resources.getColor(R.color.colorPrimary)
                    }.lparams(width = matchParent) {
                        height = dip(0.8f)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }


                    // Declared after the line, and RelativeLayout draws children in order, so the
                    // centred step icon is painted over the connector.
                    imageView {
                        id = id_step1
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    // Sits 24dp under the icon, centred horizontally in the cell.
                    textView {
                        id = id_step_tip1
                        textSize = 14f
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.BELOW, id_step1)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dip(24)
                    }

                }.lparams(width = matchParent) {
                    // Equal weight with the other three cells; changing one weight changes that
                    // cell's share of the row.
                    weight = 1f


                }

                relativeLayout {
                    view {
                        backgroundColor = resources.getColor(R.color.colorPrimary)
                    }.lparams(width = matchParent) {
                        height = dip(0.8f)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    imageView {
                        id = id_step2
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    textView {
                        id = id_step_tip2
                        textSize = 14f
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.BELOW, id_step2)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dip(24)
                    }

                }.lparams(width = matchParent) {
                    weight = 1f
                }

                relativeLayout {
                    // The only step cell given its own id, so it alone can be looked up as a whole
                    // cell rather than by its icon or tip.
                    id = id_view3
                    view {
                        backgroundColor = resources.getColor(R.color.colorPrimary)
                    }.lparams(width = matchParent) {
                        height = dip(0.8f)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    imageView {
                        id = id_step3
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    textView {
                        id = id_step_tip3
                        textSize = 14f
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.BELOW, id_step3)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dip(24)
                    }

                }.lparams(width = matchParent) {
                    weight = 1f


                }

                relativeLayout {
                    view {
                        backgroundColor = resources.getColor(R.color.colorPrimary)
                    }.lparams(width = matchParent) {
                        height = dip(0.8f)
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    imageView {
                        id = id_step4
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

                    textView {
                        id = id_step_tip4
                        textSize = 14f
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.BELOW, id_step4)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        topMargin = dip(24)
                    }

                }.lparams(width = matchParent) {
                    weight = 1f


                }
            }.lparams(width = matchParent, height = wrapContent) {
                // Places the step row under the action bar; the 14dp side margins inset it from
                // the screen edges.
                addRule(RelativeLayout.BELOW, id_action_bar)
                leftMargin = dip(14)
                rightMargin = dip(14)
            }

            verticalLayout {
                // The status panel; it is visible by default, unlike the payment panel, which
                // shares the same anchor below.
                id = id_step1_layout
                // CENTER keeps the wrap-content picture and tip centred horizontally within the
                // full-width panel.
                gravity = Gravity.CENTER

                imageView {
                    id = id_progress_picture
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                }

                textView {
                    id = id_progress_tip
                    textSize = 14f
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(8)
                }

                textView {
                    id = id_action
                    textColor = Color.WHITE
                    backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
                    gravity = Gravity.CENTER
                    textSize = 16f
                    // GONE takes no space, so the panel ends at the tip until code makes the 42dp
                    // button visible.
                    visibility = View.GONE
                }.lparams(matchParent, dip(42)) {
                    topMargin = dip(18)
                    leftMargin = dip(44)
                    rightMargin = dip(44)
                }


            }.lparams(matchParent, wrapContent) {
                // Anchored below the step row with a 20dp gap.
                addRule(RelativeLayout.BELOW, id_header)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = dip(20)
            }


            verticalLayout {
                // The payment panel is also anchored BELOW the header, in the same area as the
                // status panel; it starts GONE, and if both were visible they would overlap.
                id = id_go_pay_layout

                visibility = View.GONE
                gravity = Gravity.CENTER_HORIZONTAL

                textView {
                    // Fixed heading text with no id, so it cannot be reached through the id
                    // properties.
                    text = "慧农品安平台商家入驻服务保证金"
                    textSize = 16f
                    textColor = Color.BLACK
                }.lparams() {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(10)
                }


                // Puts a fixed label and the amount on one line.
                linearLayout {
                    textView {
                        text = "应付金额："
                        textSize = 16f
                        textColor = Color.BLACK
                    }.lparams() {
                        width = wrapContent
                        height = wrapContent
                    }

                    textView {
                        // Given no text here; it is larger (18sp) and in the accent colour to
                        // stand out from its 16sp label.
                        id = id_need_pay_amount
                        textSize = 18f
                        textColor = resources.getColor(R.color.colorAccent)
                    }.lparams() {
                        width = wrapContent
                        height = wrapContent
                    }
                }.lparams() {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(20)
                }

                textView {
                    text = "选择支付方式"
                    textSize = 16f
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams() {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(30)
                }

                // A row holding two payment option containers with weight 1 each; their inner
                // margins give a 10 + 10 = 20dp gap between them.
                linearLayout {

                    linearLayout {
                        // The id is on the wrapping container rather than on its text, so lookups
                        // by this id return the container.
                        id = id_wechat_pay
                        gravity = Gravity.CENTER
                        textView {
                            text = "微信支付"
                            gravity = Gravity.CENTER
                            textSize = 14f
                            val microPayIcon = context.resources.getDrawable(R.mipmap.ic_weixin_pay)
                            // setCompoundDrawables draws using the drawable's current bounds, so
                            // the bounds are set from its minimum size first; without them the
                            // icon would not be sized.
                            microPayIcon.setBounds(0, 0, microPayIcon.minimumWidth, microPayIcon.minimumHeight)
                            setCompoundDrawables(microPayIcon, null, null, null)
                            // Keeps 2dp between the left icon and the label.
                            compoundDrawablePadding = dip(2)

                        }
                    }.lparams() {
                        width = matchParent
                        height = wrapContent
                        weight = 1f
                        rightMargin = dip(10)
                    }

                    linearLayout {
                        // Unlike the first option, this container sets no gravity, so its text
                        // keeps the LinearLayout's default placement.
                        id = id_alipay

                        textView {
                            text = "支付宝支付"
                            gravity = Gravity.CENTER
                            textSize = 14f
                            val alipayIcon = context.resources.getDrawable(R.mipmap.ic_alipay)
                            // Same bounds step as the first option's icon, needed for the same
                            // reason before setCompoundDrawables.
                            alipayIcon.setBounds(0, 0, alipayIcon.minimumWidth, alipayIcon.minimumHeight)
                            setCompoundDrawables(alipayIcon, null, null, null)
                            compoundDrawablePadding = dip(2)
                        }
                    }.lparams() {
                        width = matchParent
                        height = wrapContent
                        weight = 1f
                        // Mirrors the first option's rightMargin so the two options sit
                        // symmetrically around the gap.
                        leftMargin = dip(10)
                    }
                }.lparams() {
                    width = wrapContent
                    height = wrapContent
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                    topMargin = dip(18)
                }


            }.lparams(matchParent, wrapContent) {
                addRule(RelativeLayout.BELOW, id_header)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // Uses a 40dp top margin against the status panel's 20dp, so the payment content
                // starts lower under the same header.
                topMargin = dip(40)
            }

        }
    }


}
