/*
 * Builds, in code with Anko, the screen for adding a fertilizer entry: a white RelativeLayout
 * holds a shared action bar at the top and, below it, an XRefreshLayout. Inside that, a nested
 * scroll view holds one vertical column of four labeled rows, for the name picker, the
 * application-method spinner, the per-mu amount and the notes, with thin dividers between them and
 * a save button at the end. createView only creates and arranges views; it fills in no data, sets
 * no spinner adapter and attaches no listeners. The caller must therefore look the widgets up
 * through the public id fields and wire them after the view is built. Constructing the class also
 * stores it in the companion's instance.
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
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.below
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

class UIActExpertFertilizerAdd: AnkoComponent<Any> {

    companion object {
        /**
         * Delegates.notNull makes reading this before any construction throw
         * IllegalStateException; each new construction overwrites it, so it refers to the most
         * recently created component.
         */
        var instance: UIActExpertFertilizerAdd by Delegates.notNull()
    }

    init {
        // Runs at construction, before createView, so instance is already set when the layout is
        // being built.
        instance = this
    }

    /**
     * Resource ids from R; code that finds these views must use these same fields, so renaming or
     * swapping one here changes which view that code receives.
     */
    val id_action_bar = R.id.actionBar
    val id_select_fertilizer = R.id.expertFertilizerSelect
    val id_fertilizer_name = R.id.expertFertilizerName
    val id_fertilizer_sp = R.id.expertFertilizerSP
    val id_fertilizer_count_edt = R.id.expertFertilizerCount
    val id_fertilizer_additional_edt = R.id.expertFertilizerAdditional
    val id_save = R.id.btnSave
    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView

    override fun createView(ui: AnkoContext<Any>): View{
        return with(ui){
            relativeLayout{
                backgroundColor = Color.WHITE
                //顶部标题栏
                val actionBar = UICommonViews.actionBar(context)
                // The refresh layout is placed with below(id_action_bar); without this id it has
                // no anchor and would sit over the bar from the top.
                actionBar.id = id_action_bar
                addView(actionBar, RelativeLayout.LayoutParams(matchParent, wrapContent))
                // Uses the private extension at the bottom of the class, which creates the widget
                // with ui.ctx and adds it to this relativeLayout.
                xRefreshLayout(ui.ctx){
                    id = id_refreshview
                    nestedScrollView{
                        id = id_scrollview
                        // Turns off the over-scroll edge effect at both ends of the scroll.
                        overScrollMode = View.OVER_SCROLL_NEVER
                        verticalLayout{
                            //肥料名称
                            linearLayout {
                                // The id is on the whole 46dp row rather than on the label, so a
                                // listener attached through it covers the full row area.
                                id = id_select_fertilizer
                                gravity = Gravity.CENTER_VERTICAL

                                textView("肥料名称") {
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)

                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)
                                }
                                textView {
                                    id = id_fertilizer_name
                                    gravity = Gravity.END.or(Gravity.CENTER_VERTICAL)
                                    textColor = resources.getColor(R.color.grey_main)
                                    // Placeholder shown until other code sets this view's text
                                    // through id_fertilizer_name.
                                    text = "请选择"
                                    textSize = 14f
                                    val drawableRight = context.resources.getDrawable(R.mipmap.ic_small_arrow_right)
                                    // setCompoundDrawables draws nothing without explicit bounds,
                                    // so they are set to the drawable's minimum size, e.g. an icon
                                    // with minimum size 24x24 gets the rectangle (0, 0, 24, 24).
                                    drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
                                    setCompoundDrawables(null, null, drawableRight, null)
                                    compoundDrawablePadding = dip(12)
                                }.lparams(width = matchParent, height = dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)
                                }
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }
                            //分隔符
                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))
                            //施用方法
                            relativeLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                textView("施用方法") {
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)

                                }.lparams(width = wrapContent, height = wrapContent) {
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                }
                                // No adapter is set here, so the spinner shows no choices until
                                // the caller sets one through id_fertilizer_sp.
                                spinner {
                                    id = id_fertilizer_sp

                                }.lparams(width = dip(110), height = dip(40)) {
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                }
                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }
                            //分隔符
                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))
                            //亩用量
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                textView("亩用量") {
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)

                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)
                                }

                                // Same extension pattern as the refresh layout; the hint gives the
                                // unit as kilograms per mu.
                                xEditText(ui.ctx) {
                                    id = id_fertilizer_count_edt
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "kg/亩"
                                    // The number class is used without the decimal or signed
                                    // flags, so input is limited to digits such as 25.
                                    inputType = InputType.TYPE_CLASS_NUMBER
                                    textSize = 14f
                                    maxLines = 1
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                    gravity = Gravity.END
                                    // Clearing the background removes the default edit-text
                                    // underline, so this row looks like the plain text rows and
                                    // the divider views provide the separation.
                                    backgroundDrawable = null
                                }.lparams(width = matchParent, height = dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.END.or(Gravity.CENTER_VERTICAL)
                                }

                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }
                            //分隔符
                            view {
                                backgroundColor = resources.getColor(R.color.bg_edt)
                            }.lparams(width = matchParent, height = dip(0.4f))
                            //补充说明
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL

                                textView("补充说明") {
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)
                                }

                                xEditText(ui.ctx) {
                                    id = id_fertilizer_additional_edt
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    // Free text is allowed here, unlike the digits-only amount
                                    // field, while maxLines = 1 keeps the field one line tall
                                    // inside its 40dp height.
                                    inputType = InputType.TYPE_CLASS_TEXT
                                    textSize = 14f
                                    maxLines = 1
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                    gravity = Gravity.END
                                    backgroundDrawable = null
                                }.lparams(width = matchParent, height = dip(40)) {
                                    leftMargin = dip(14)
                                    gravity = Gravity.END.or(Gravity.CENTER_VERTICAL)
                                }

                            }.lparams(width = matchParent, height = dip(46)) {
                                topMargin = dip(8)
                            }
                            //保存
                            textView("保存") {
                                // The save control is a TextView with a selector background, not a
                                // Button; it gets no click handler here, so the caller attaches
                                // one through id_save.
                                id = id_save
                                textSize = 16f
                                gravity = Gravity.CENTER
                                textColor = Color.WHITE
                                backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
                            }.lparams(width = matchParent, height = dip(46)) {
                                // The 34dp side margins are added to the column's own 12dp
                                // margins, so the button is inset 46dp from each screen edge.
                                topMargin = dip(30)
                                leftMargin = dip(34)
                                rightMargin = dip(34)
                                bottomMargin = dip(10)
                            }
                        }.lparams(width = matchParent, height = matchParent){
                            // These 12dp side margins inset every row and divider in the column by
                            // the same amount.
                            leftMargin = dip(12)
                            rightMargin = dip(12)
                        }
                    }.lparams(width = matchParent, height = matchParent){
                    }
                }.lparams(width = matchParent, height = matchParent){
                    // Keeps the refresh layout under the action bar; its matchParent height then
                    // fills the space that remains below the bar.
                    below(id_action_bar)
                }
            }
        }
    }

    //这里是针对ViewManager类定义的扩展函数，定义后能帮我们简化代码的调用
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // Anko's ankoView calls the factory, applies init to the new view and adds it to the
        // receiver ViewManager; a theme of 0 means the given context is used without a theme
        // wrapper.
        return ankoView({ XRefreshLayout(context) }, 0, init)
    }
    /**
     * Same pattern for XEditText; the context is passed in explicitly, which is why the call sites
     * hand over ui.ctx.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        return ankoView({ XEditText(context) }, 0, init)
    }
}
