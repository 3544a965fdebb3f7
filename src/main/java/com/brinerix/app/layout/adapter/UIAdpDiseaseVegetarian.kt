/*
 * Builds, in code with Anko, one form card that shows a nutrient-deficiency entry: deficiency and
 * fertilizer name, dosage per mu and usage method, and a free-text note, with a close icon in the
 * top-right corner. createView nests a vertical stack of three rows inside a RelativeLayout, so
 * the close button can sit on top of the stack. Every input is an XEditText created with isEnabled
 * = false, so the card only displays values until other code finds the views and changes them. The
 * six id fields hold the resource ids that such code must use to look those views up.
 */
package com.brinerix.app.layout.adapter

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import com.brinerix.app.R

import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

import kotlin.properties.Delegates

/**
 * 病虫害 之 素防
 */
class UIAdpDiseaseVegetarian : AnkoComponent<Any>{
    /**
     * The most recently constructed UIAdpDiseaseVegetarian is kept here; reading it before any
     * instance exists throws IllegalStateException because of Delegates.notNull().
     */
    companion object {
        var instance : UIAdpDiseaseVegetarian by Delegates.notNull()
    }
    /**
     * Each construction overwrites the shared instance, so with several cards alive only the last
     * one is reachable through it.
     */
    init {
        instance = this
    }
    /**
     * These ids are fixed resource ids, so every card built by this class gives its views the same
     * ids; lookups must therefore start from the view of the card concerned.
     */
    val id_method  = R.id.diseaseVegetarianMethod
    val id_fertilizer_name = R.id.diseaseVegetarianFertilizerName
    val id_disease  = R.id.diseaseVegetarianDisease
    val id_dosage  = R.id.diseaseVegetarianDosage
    val id_explain  = R.id.diseaseVegetarianExplain
    /**
     * This id goes on the LinearLayout that wraps the close icon, not on the ImageView, so a click
     * listener attached by id covers the whole 78dp-wide area.
     */
    val id_deletd  = R.id.diseaseVegetarianDelete
    /**
     * The view returned is the outermost RelativeLayout; with(ui) makes the builders below add
     * their views to the AnkoContext.
     */
    override fun createView(ui: AnkoContext<Any>): View = with(ui){
        // The outer RelativeLayout exists only to carry the 5dp top and bottom margins set at the
        // end, which space the card from neighbouring views.
        relativeLayout {
            // Because the close button is added after the vertical stack in this RelativeLayout,
            // it is drawn above the form rows where they overlap.
            relativeLayout {
                verticalLayout {
                    linearLayout {
                        // The three rows use form_top, form_middle and form_bottom in that order,
                        // so reordering rows would also require swapping these backgrounds.
                        backgroundDrawable = resources.getDrawable(R.drawable.form_top)
                        gravity = Gravity.CENTER_VERTICAL

                        // Each half-row has width matchParent and weight 1f; with equal weights
                        // the two halves split the 48dp row equally on either side of the divider.
                        linearLayout {
                            textView(){
                                text = "缺素症:"
                                textColor = Color.BLACK
                                textSize = 14f
                            }.lparams(width = wrapContent, height = wrapContent){
                                leftMargin = dip(2)
                            }
                            xEditText(ui.ctx) {
                                id = id_disease
                                backgroundDrawable = resources.getDrawable(R.drawable.bg_white)
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(4)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "微生物菌肥"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                                singleLine = true
                                // Disabled, the field cannot be focused or edited, so the IME
                                // options and input type only take effect once code re-enables it.
                                isEnabled = false
                                textColor = resources.getColor(R.color.grey_main)
                                gravity = Gravity.CENTER_VERTICAL
                                inputType = InputType.TYPE_CLASS_TEXT
                                setmClearDrawable(R.drawable.delete)
                                leftPadding = dip(3)
                                rightPadding = dip(3)
                            }.lparams(width = dip(90), height = dip(38)){
                                leftMargin = dip(1)
                                rightMargin = dip(2)
                            }
                        }.lparams(width = matchParent, height = wrapContent){
                            weight = 1f
                        }
                        // A vertical divider in the primary colour; dip(1.8f) truncates to whole
                        // pixels, for example 1.8 × 3.0 density = 5.4, giving 5px.
                        view {
                            backgroundColor = resources.getColor(R.color.colorPrimary)
                        }.lparams(width = dip(1.8f), height = matchParent){

                        }
                        linearLayout {
                            textView(){
                                text = "肥料名称:"
                                textColor = Color.BLACK
                                textSize = 14f
                            }.lparams(width = wrapContent, height = wrapContent){
                                leftMargin = dip(2)
                            }
                            xEditText(ui.ctx) {
                                id = id_fertilizer_name
                                backgroundDrawable = resources.getDrawable(R.drawable.bg_white)
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(4)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "微生物菌肥"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                                singleLine = true
                                isEnabled = false
                                textColor = resources.getColor(R.color.grey_main)
                                gravity = Gravity.CENTER_VERTICAL
                                inputType = InputType.TYPE_CLASS_TEXT
                                setmClearDrawable(R.drawable.delete)
                                leftPadding = dip(3)
                                rightPadding = dip(3)
                            }.lparams(width = dip(90), height = dip(38)){
                                leftMargin = dip(1)
                                rightMargin = dip(2)
                            }
                        }.lparams(width = matchParent, height = wrapContent){
                            weight = 1f
                        }
                    }.lparams(width = matchParent, height =  dip(48)){
                        topMargin = dip(8)
                    }
                    linearLayout {
                        backgroundDrawable = resources.getDrawable(R.drawable.form_middle)
                        gravity = Gravity.CENTER_VERTICAL
                        linearLayout {
                            textView(){
                                text = "亩用量(kg):"
                                textColor = Color.BLACK
                                textSize = 14f
                            }.lparams(width = wrapContent, height = wrapContent){
                                leftMargin = dip(2)
                            }
                            xEditText(ui.ctx) {
                                id = id_dosage
                                backgroundDrawable = resources.getDrawable(R.drawable.bg_white)
                                imeOptions = EditorInfo.IME_ACTION_NEXT
                                compoundDrawablePadding = dip(4)
                                hintTextColor = resources.getColor(R.color.grey_hint)
                                hint = "填写亩用量"
                                textSize = 14f
                                textColor = resources.getColor(R.color.grey_main)
                                singleLine = true
                                isEnabled = false
                                textColor = resources.getColor(R.color.grey_main)
                                gravity = Gravity.CENTER_VERTICAL
                                // TYPE_CLASS_NUMBER brings up a numeric keyboard for the kg-per-mu
                                // dosage when the field is enabled.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                setmClearDrawable(R.drawable.delete)
                                leftPadding = dip(3)
                                rightPadding = dip(3)
                            }.lparams(width = dip(90), height = dip(38)){
                                leftMargin = dip(1)
                                rightMargin = dip(2)
                            }
                        }.lparams(width = matchParent, height = wrapContent){
                            weight = 1f
                        }
                        view {
                            backgroundColor = resources.getColor(R.color.colorPrimary)
                        }.lparams(width = dip(1.8f), height = matchParent){

                        }
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            textView(){
                                text = "使用方法:"
                                textColor = Color.BLACK
                                textSize = 14f
                            }.lparams(width = wrapContent, height = wrapContent){
                                leftMargin = dip(2)
                            }
                            // The usage method is a plain TextView with no hint, so it stays blank
                            // until code sets its text through id_method; it cannot be edited even
                            // if enabled.
                            textView(){
                                id = id_method
                                textColor = resources.getColor(R.color.grey_main)
                                textSize = 14f
                            }.lparams(width = dip(90), height = wrapContent){
                                leftMargin = dip(2)
                            }
                        }.lparams(width = matchParent, height = wrapContent){
                            weight = 1f
                        }


                    }.lparams(width = matchParent, height =  dip(48))
                    // TOP|START gravity puts the label and the note field at the top-left of the
                    // 63dp row instead of centring them like the rows above.
                    linearLayout {
                        backgroundDrawable = resources.getDrawable(R.drawable.form_bottom)
                        gravity = Gravity.TOP or Gravity.START
                        textView(){
                            text = "施肥补充说明:"
                            textColor = Color.BLACK
                            textSize = 14f
                        }.lparams(width = wrapContent, height = wrapContent){
                            leftMargin = dip(2)
                            topMargin = dip(2)
                            gravity = Gravity.TOP or Gravity.START
                        }
                        xEditText(ui.ctx) {
                            id = id_explain
                            backgroundDrawable = resources.getDrawable(R.drawable.bg_white)
                            // IME_ACTION_DONE marks this as the last field of the form, while the
                            // three fields above offer NEXT.
                            imeOptions = EditorInfo.IME_ACTION_DONE
                            compoundDrawablePadding = dip(4)
                            hintTextColor = resources.getColor(R.color.grey_hint)
                            hint = "添加说明"
                            textSize = 14f
                            textColor = resources.getColor(R.color.grey_main)
                            textColor = resources.getColor(R.color.grey_main)
                            isEnabled = false
                            gravity = Gravity.TOP or Gravity.START
                            // The multi-line flag lets the note wrap over several lines, and since
                            // singleLine is not set here, Enter can add line breaks.
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            setmClearDrawable(R.drawable.delete)
                            leftPadding = dip(3)
                            rightPadding = dip(3)
                        }.lparams(width = matchParent, height = dip(56)){
                            leftMargin = dip(1)
                            rightMargin = dip(2)
                            gravity = Gravity.TOP or Gravity.START
                        }
                    }.lparams(width = matchParent, height =dip(63))
                }.lparams(width = matchParent, height =  wrapContent)
                // END gravity pushes the close icon to the right edge of this 78dp box, so the
                // touch area reaches leftward past the icon.
                linearLayout {
                    id = id_deletd
                    gravity = Gravity.END
                    imageView {
                        backgroundDrawable = resources.getDrawable(R.mipmap.ic_close_dlg)
                    }
                }.lparams(width = dip(78), height = wrapContent){
                    // Anchored to the parent's top-right corner, the button overlays the first
                    // row; the 14dp top margin places it below the stack's 8dp top offset.
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule( RelativeLayout.ALIGN_PARENT_RIGHT)
                    rightMargin = dip(8)
                    topMargin = dip(14)
                }
            }.lparams(width = matchParent, height =  wrapContent){
                // These margins separate consecutive cards when several are stacked, giving 10dp
                // between two adjacent cards.
                topMargin = dip(5)
                bottomMargin = dip(5)
            }
        }
    }

    // Builds an XEditText with the given context and adds it to this view manager
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText =
            ankoView({ XEditText(context) }, 0, init)
}
