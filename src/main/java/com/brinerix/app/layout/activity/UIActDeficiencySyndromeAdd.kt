/*
 * Builds, in code with Anko, a white form screen with a shared action bar on top. Below the bar, a
 * pull-to-refresh layout wraps a nested scroll view holding one column of rows: two spinner rows,
 * a tappable text row, a numeric input row, a text input row, thin dividers between them and a
 * full-width save button. The class only creates views and gives them resource ids; it attaches no
 * adapters, listeners or data, so the owning screen must find the widgets through the id fields
 * after createView returns. Constructing an instance stores it in the companion's instance field
 * for later lookup. XRefreshLayout and XEditText are added through the two private ankoView
 * helpers at the end.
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
 * Implements AnkoComponent<Any>, so any owner type can build it through an AnkoContext.
 */
class UIActDeficiencySyndromeAdd : AnkoComponent<Any> {
    companion object {
        /**
         * Each construction overwrites this with the newest component; Delegates.notNull makes a
         * read before the first construction throw IllegalStateException.
         */
        var instance : UIActDeficiencySyndromeAdd by Delegates.notNull()
    }
    init {
        instance = this
    }
    /**
     * Each field only mirrors an R id, so the owning code can find the built views with the same
     * constants.
     */
    val id_action_bar = R.id.actionBar

    val id_refreshview = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_save = R.id.btnSave


    /**
     * These two ids belong to the spinners: the first row's, and the one in the row after the name
     * row.
     */
    val id_fertilizer_syndrome = R.id.deficiencySyndrome
    val id_fertilizer_sp = R.id.deficiencySyndromeSP

    /**
     * The id is set on the whole row container, so a click handler can cover the full row; the
     * inner text view has its own id for showing the chosen value.
     */
    val id_select_fertilizer = R.id.deficiencySyndromeSelect
    val id_fertilizer_name = R.id.deficiencySyndromeName
    val id_count_edt = R.id.deficiencySyndromeCount
    val id_additional_edt = R.id.deficiencySyndromeAdditional

    /**
     * with(ui) makes each Anko builder add its view into ui as it is called, so the call order
     * below is the on-screen order, and the root RelativeLayout is returned.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            // The action bar is created outside the DSL and added by addView, so it needs an
            // explicit id and LayoutParams; the BELOW rule at the end of this block depends on
            // that id.
            val actionBar = UICommonViews.actionBar(context)
            actionBar.id = id_action_bar
            addView(actionBar, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

            // ui.ctx is passed on to the helper, which builds the widget with that context.
            xRefreshLayout(ui.ctx) {
                id = id_refreshview
                nestedScrollView {
                    id = id_scrollview
                    // Turns off overscroll edge effects on the scroll view.
                    overScrollMode = View.OVER_SCROLL_NEVER
                    verticalLayout {
                            // Each form row is 46dp tall with an 8dp top margin, and each is
                            // followed by a 0.4dp view in the bg_edt colour that serves as a
                            // divider.
                            relativeLayout(){
                                gravity = Gravity.CENTER_VERTICAL
                                textView("缺素症选择") {
                                    textSize = 14f
                                    textColor = resources.getColor(R.color.grey_main)
                                }.lparams(wrapContent,wrapContent){
                                    centerVertically()
                                    alignParentLeft()
                                }
                                // The spinner has a fixed 110dp by 40dp box pinned to the right;
                                // no adapter is set here, so it stays empty until the owning code
                                // supplies one.
                                spinner {
                                    id = id_fertilizer_syndrome
                                }.lparams(dip(110),dip(40)){
                                    centerVertically()
                                    alignParentRight()
                                }
                            }.lparams(matchParent,dip(46)){
                                topMargin = dip(8)
                            }

                        view{
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent,dip(0.4f))

                        linearLayout {
                            id = id_select_fertilizer
                            gravity = Gravity.CENTER_VERTICAL
                            textView("肥料名称") {
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent) {
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView("请选择"){
                                id = id_fertilizer_name
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.grey_main)
                                textSize = 14f

                                // A drawable from getDrawable has no bounds, and
                                // setCompoundDrawables draws with the bounds as given, so they are
                                // first set to the drawable's minimum size or the arrow would not
                                // appear.
                                this.context.resources.getDrawable(R.mipmap.ic_small_arrow_right).apply {
                                    this.setBounds(0, 0, this.minimumWidth, this.minimumHeight)
                                    // The this@textView label is needed because inside apply, this
                                    // refers to the drawable.
                                    this@textView.setCompoundDrawables(null, null, this, null)
                                }
                                // Leaves 12dp between the end of the text and the arrow.
                                this.compoundDrawablePadding =  dip(12)
                            }.lparams(matchParent, dip(40)) {
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL
                                // The 14dp left margin separates the match_parent value text from
                                // its label, while its END gravity pushes the text to the right
                                // edge.
                                leftMargin=dip(14)
                            }

                        }.lparams(matchParent, dip(46)){
                            topMargin = dip(8)
                        }
                        view{
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent,dip(0.4f))
                        relativeLayout(){
                            gravity = Gravity.CENTER_VERTICAL
                            textView("施用方法") {
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent,wrapContent){
                                centerVertically()
                                alignParentLeft()
                            }
                            spinner {
                                id = id_fertilizer_sp
                            }.lparams(dip(110),dip(40)){
                                centerVertically()
                                alignParentRight()
                            }
                        }.lparams(matchParent,dip(46)){
                            topMargin = dip(8)
                        }
                        view{
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent,dip(0.4f))

                        linearLayout(){
                            gravity = Gravity.CENTER_VERTICAL
                            textView("亩用量"){
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent){
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL
                            }
                            // IME_ACTION_NEXT makes the keyboard's action key move focus to the
                            // next field instead of closing the keyboard.
                            xEditText(ui.ctx) {
                                id = id_count_edt
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // TYPE_CLASS_NUMBER without decimal or signed flags gives a
                                // digits-only keyboard, so 12 can be typed but 1.5 or -3 cannot.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                textSize = 14.0F
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                // setmClearDrawable gives the field a clear icon from
                                // R.drawable.delete, and the null background below removes the
                                // default edit-text background so the field sits flush in its row.
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                backgroundDrawable = null


                            }.lparams(matchParent, dip(40)){
                                gravity=Gravity.END or Gravity.CENTER_VERTICAL
                                leftMargin=dip(14)
                            }
                        }.lparams(matchParent, dip(46)){
                            topMargin = dip(8)
                        }

                        view{
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent,dip(0.4f))


                        linearLayout(){
                            gravity = Gravity.CENTER_VERTICAL
                            textView("补充说明"){
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent){
                                gravity=Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            // Same setup as the quantity field, except for the input type.
                            xEditText(ui.ctx) {
                                id = id_additional_edt
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(12)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "请填写"
                                // TYPE_CLASS_TEXT accepts free text, kept to one line by maxLines.
                                inputType = InputType.TYPE_CLASS_TEXT
                                textSize = 14.0F
                                maxLines = 1
                                leftPadding = dip(8)
                                rightPadding = dip(6)
                                setmClearDrawable(R.drawable.delete)
                                gravity = Gravity.END
                                backgroundDrawable = null


                            }.lparams(matchParent, dip(40)){
                                gravity=Gravity.END or Gravity.CENTER_VERTICAL
                                leftMargin=dip(14)
                            }
                        }.lparams(matchParent, dip(46)){
                            topMargin = dip(8)
                        }

                        view{
                            backgroundColor = resources.getColor(R.color.bg_edt)
                        }.lparams(matchParent,dip(0.4f))

                        // The save button is a TextView styled by a selector drawable; no click
                        // listener is set here, so the owner must attach one through id_save.
                        textView {
                            id = id_save
                            text = "保存"
                            textSize = 16f
                            gravity = Gravity.CENTER
                            textColor = Color.WHITE
                            backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
                        }.lparams(matchParent, dip(46)){
                            bottomMargin = dip(10)
                            // The 30dp top margin sets the button apart from the last divider, and
                            // the 34dp side margins make it narrower than the rows.
                            topMargin = dip(30)
                            leftMargin = dip(34)
                            rightMargin = dip(34)
                        }
                    }.lparams(matchParent, wrapContent){
                        // The 12dp side margins inset the whole column, dividers included, from
                        // the screen edges.
                        leftMargin = dip(12)
                        rightMargin = dip(12)
                    }

                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                // BELOW id_action_bar places the refreshable content under the bar instead of
                // overlapping it at the top of the RelativeLayout.
                addRule(RelativeLayout.BELOW, id_action_bar)
            }
        }
    }

    // These widgets are built with the given context rather than the parent's wrapped one.
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
            ankoView({ XRefreshLayout(context) }, theme = 0, init = init)

    /**
     * Works like xRefreshLayout: ankoView creates the widget, runs init on it and adds it to the
     * receiving ViewManager, with theme 0 meaning no theme wrapper.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText =
            ankoView({ XEditText(context) }, theme = 0, init = init)
}
