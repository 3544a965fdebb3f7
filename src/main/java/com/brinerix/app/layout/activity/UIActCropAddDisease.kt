/*
 * Builds, with Anko's view DSL, a form screen: a white RelativeLayout with an action bar at the
 * top, a save button pinned to the bottom and, filling the space between them, a pull-to-refresh
 * container holding a nested scroll view. Inside it is a vertical column of label/value rows,
 * whose ids refer to a disease, a pesticide with a list under it, a pesticide time and an acreage
 * input, separated by thin divider views. Each view that other code must reach gets an id from a
 * public property. Those ids resolve to views only after createView has built the tree. The
 * constructor also stores the instance in the companion.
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
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Takes AnkoComponent<Any>, so createView accepts an AnkoContext for any owner type; the id
 * properties stay readable after the view is built.
 */
class UIActCropAddDisease : AnkoComponent<Any> {

    companion object {
        /**
         * Holds the most recently constructed component; Delegates.notNull makes a read before any
         * construction throw IllegalStateException instead of returning null.
         */
        var instance: UIActCropAddDisease by Delegates.notNull()
    }

    /**
     * Resource ids assigned to views in createView, public so callers can find those views by id.
     */
    val id_action_bar = R.id.actionBar
    val id_disease = R.id.cropAddDisease
    val id_pesticide = R.id.cropAddDiseasePesticide
    val id_refreshlayout = R.id.refreshLayout
    val id_scrollview = R.id.scrollView
    val id_crop_acreage = R.id.cropAddDiseaseAcreage

    val id_select_pesticide_time = R.id.cropAddDiseaseSelectPesticideTime
    val id_recyclerview = R.id.anxin_recyclerView
    val id_save =  R.id.btnSave

    /**
     * Label view at the start of the first row; createView sets no text on it.
     */
    val id_disease_name =  R.id.cropAddDiseaseName

    /**
     * Runs on every construction, so a second instance replaces the first in the companion.
     */
    init {
        instance = this
    }

    /**
     * with(ui) returns the value of relativeLayout, so createView returns the root RelativeLayout
     * that Anko attaches to the context.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            backgroundColor = Color.WHITE
            // The action bar gets an id so the refresh layout below can be placed under it with
            // below(id_action_bar).
            addView(UICommonViews.actionBar(context).apply {
                id = id_action_bar
            }, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT))


            // Save button, anchored to the parent's bottom with 10dp below it and 34dp on each
            // side; its id is the anchor for above(id_save).
            textView {
                id = id_save
                text = "保存"
                textSize = 16f
                gravity = Gravity.CENTER
                textColor = Color.WHITE
                backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector4)
            }.lparams(matchParent, dip(46)) {
                bottomMargin = dip(10)
                leftMargin = dip(34)
                rightMargin = dip(34)
                alignParentBottom()
            }


            // Fills the space between the action bar and the save button, so the form scrolls
            // without hiding either of them.
            xRefreshLayout(ui.ctx) {
                id = id_refreshlayout

                nestedScrollView {
                    id = id_scrollview
                    // Turns off the overscroll edge effect when the scroll view hits its top or
                    // bottom.
                    overScrollMode = View.OVER_SCROLL_NEVER
                    verticalLayout {


                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                id = id_disease_name
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            // Tappable value with a right arrow; a width of matchParent after a
                            // wrap_content label takes the rest of the row, and END gravity pushes
                            // the text and arrow to the right edge.
                            textView {
                                id = id_disease
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "添加"
                                textSize = 14f
                                val drawable = context.resources.getDrawable(
                                    R.mipmap.ic_small_arrow_right)
                                // setCompoundDrawables draws a drawable at its current bounds, so
                                // without this setBounds call the arrow would have zero size and
                                // not show.
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(null, null, drawable, null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(matchParent, dip(40)){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                leftMargin = dip(14)
                            }
                        }.lparams(matchParent, dip(46)){
                            topMargin = dip(8)
                        }
                        // One-line divider in the bg_edt colour between rows.
                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt) }.lparams(matchParent, dip(0.4f))
                        linearLayout {
                            // This id sits on the whole row, not on its value text, so the full
                            // row width is the tap target.
                            id = id_pesticide
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "农药用药"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView {
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "添加"
                                textSize = 14f
                                val drawable = context.resources.getDrawable(
                                    R.mipmap.ic_small_arrow_right)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(null, null, drawable, null)
                                compoundDrawablePadding = dip(12)
                            }.lparams(matchParent, dip(40)){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                leftMargin = dip(14)
                            }
                        }.lparams(matchParent, dip(46))

                        // List shown under the pesticide row; with nested scrolling off it does
                        // not scroll by itself, and the outer scroll view moves it together with
                        // the rest of the form.
                        recyclerView(ui.ctx) {
                            id = id_recyclerview
                            isNestedScrollingEnabled = false
                        }.lparams(matchParent, wrapContent)

                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt) }.lparams(matchParent, dip(0.4f))

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            textView {
                                text = "农药使用时间"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            textView {
                                // Value view that shows a placeholder until its text is replaced.
                                id = id_select_pesticide_time
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                textColor = resources.getColor(R.color.monsoon)
                                text = "请选择"
                                textSize = 14f
                                val drawable = context.resources.getDrawable(
                                    R.mipmap.ic_small_arrow_right)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                setCompoundDrawables(null, null, drawable, null)
                                compoundDrawablePadding = dip(12)

                            }.lparams(matchParent, dip(40)){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                                leftMargin = dip(14)
                            }
                        }.lparams(matchParent, dip(46)){
                            topMargin = dip(8)
                        }

                        view {
                            backgroundColor = resources.getColor(R.color.bg_edt) }.lparams(matchParent, dip(0.4f))

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView {
                                text = "防治面积"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                            }.lparams(wrapContent, wrapContent){
                                gravity = Gravity.START or Gravity.CENTER_VERTICAL
                            }

                            // Horizontal row holding the acreage input and its unit label, both
                            // matchParent wide and split by weight.
                            linearLayout {
                                xEditText(ui.ctx) {
                                    id = id_crop_acreage
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                    compoundDrawablePadding = dip(12)
                                    hintTextColor = resources.getColor(R.color.grey_hint)
                                    hint = "请填写"
                                    // Number keyboard that also allows a decimal point; the signed
                                    // flag is not set.
                                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                                    maxLines = 1
                                    textSize = 14f
                                    leftPadding = dip(8)
                                    rightPadding = dip(6)
                                    setmClearDrawable(R.drawable.delete)
                                    gravity = Gravity.END
                                    backgroundDrawable = null
                                }.lparams(matchParent, dip(40)){
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                    // With both children matchParent, LinearLayout shares out a
                                    // negative remainder by weight, so the smaller weight gets
                                    // more width: ignoring margins, a 200px row leaves 200 - 400 =
                                    // -200, so the input gets 200 - 200 × 0.1 = 180px and the unit
                                    // label gets 200 - 200 × 0.9 = 20px.
                                    weight = 0.2f
                                    leftMargin = dip(14)
                                }

                                textView {
                                    text = "亩"
                                    textSize = 14f
                                    gravity = Gravity.RIGHT
                                    textColor = resources.getColor(R.color.grey_main)

                                }.lparams(matchParent, wrapContent){
                                    weight = 1.8f
                                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                }
                            }.lparams(matchParent, wrapContent){
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                                leftMargin = dip(14)
                            }
                        }.lparams(matchParent, dip(46)){
                            topMargin = dip(8)
                        }

                    }.lparams(matchParent, matchParent){
                        // 14dp side margins for the whole form column; each value view adds
                        // another 14dp on its left.
                        leftMargin = dip(14)
                        rightMargin = dip(14)
                    }
                }.lparams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent){
                // RelativeLayout resolves these rules by id, so the refresh layout sits below the
                // action bar and above the save button.
                below(id_action_bar)
                above(id_save)
            }

        }

    }

    /**
     * Adds a [RecyclerView] created with the given context.
     */
    private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
        // The factory ignores the context Anko passes in and uses the context argument; theme 0
        // applies no theme wrapper, and ankoView runs init on the new view before adding it to the
        // parent.
        return ankoView({ RecyclerView(context, null, 0) }, 0) {
            init()
        }
    }

    /**
     * Adds an [XRefreshLayout] created with the given context.
     */
    private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
        // Built from the caller's context; init runs and the view is added to the ViewManager
        // receiver.
        return ankoView({ XRefreshLayout(context) }, 0) {

            init()
        }
    }

    /**
     * Adds an [XEditText] created with the given context.
     */
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        // Built from the caller's context; init, which sets the id, input type and padding above,
        // runs before the view is added to its row.
        return ankoView({ XEditText(context) }, 0) {
            init()
        }
    }

}
