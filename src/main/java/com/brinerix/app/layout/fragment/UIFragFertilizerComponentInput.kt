/*
 * Builds, with Anko's layout DSL, a card-style form for entering one fertilizer ingredient and its
 * amount: a title, two label-and-field rows, and a confirm and cancel button pair. The init block
 * copies four resource ids into fields, and createView stamps them onto the two XEditText fields
 * and the two text-view buttons, so code holding the component can find those views by id once the
 * view exists. Construction also stores the object in the companion's instance, so that reference
 * is only usable after a component has been created.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.view.inputmethod.EditorInfo

import com.brinerix.app.R

import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import kotlin.properties.Delegates

class UIFragFertilizerComponentInput : AnkoComponent<Any> {
    val id_fertilizer_component_name: Int//成分名称
    val id_fertilizer_dosage: Int  ///成分剂量
    val id_cancel:Int
    val id_save: Int
    companion object{
        /**
         * Delegates.notNull makes reading instance before any component has been constructed throw
         * IllegalStateException. Each new construction overwrites it, so it holds the most
         * recently created component unless something else reassigns it.
         */
        var instance : UIFragFertilizerComponentInput by Delegates.notNull()
    }
    init {
        instance = this
        // These are the same resource constants for every instance, and only the views built by
        // createView carry them.
        id_fertilizer_component_name= R.id.edtFertilizerComponentName

        id_fertilizer_dosage= R.id.edtFertilizerDosage

        id_save = R.id.btnSave

        id_cancel = R.id.btnCancelAction

    }

    /**
     * Returns the outer vertical layout. The inner layout carries the white background and the 14
     * dp side margins, so the card sits inset inside the outer frame.
     */
    override fun createView(ui: AnkoContext<Any>): View {
        return with(ui){
            //主框架
            verticalLayout{

                verticalLayout{
                    //白色背景
                  backgroundDrawable = resources.getDrawable(R.drawable.bg_white1)

                    //标题部分

                    textView("添加有效成分及含量"){
                        textSize = 15f

                        gravity =  Gravity.CENTER

                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(width =  matchParent,height = dip(42))

                    //成分名称部分
                    linearLayout{
                        gravity  = Gravity.CENTER_VERTICAL
                        textView("成分名称"){
                            textSize = 14f

                            textColor = resources.getColor(R.color.grey_main)

                        }.lparams(width =  matchParent, height = wrapContent) {
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL

                            // Both children of this row use match_parent width with weights, so
                            // LinearLayout splits the negative leftover space by weight, and the
                            // larger weight ends up narrower. In a 300 px row the label measures
                            // 300 and the field 300 minus its margin, leaving minus 300 to share.
                            // The label gets 300 − 300×1.6/2 = 60 px, and the field 286 −
                            // 300×0.4/2 = 166 px plus its 14 px margin.
                            weight = 1.6F
                        }

                        xEditText(ui.ctx){
                            // With this id, callers can look up the name field and read the
                            // entered text after the view has been created.
                            id = id_fertilizer_component_name

                            //下一项
                            imeOptions = EditorInfo.IME_ACTION_NEXT

                            compoundDrawablePadding = dip(12)

                            hintTextColor = resources.getColor(R.color.grey_hint)

                            hint = "请填写"

                            inputType = InputType.TYPE_CLASS_TEXT

                            textSize = 14F

                            maxLines = 1

                            leftPadding = dip(8)

                            rightPadding = dip(6)

                            // Hands the delete drawable to XEditText's setmClearDrawable. The 12
                            // dp compoundDrawablePadding set above spaces any compound drawable
                            // away from the text.
                            setmClearDrawable(R.drawable.delete)

                            // Dropping the field's own background leaves only the white card
                            // visible behind the text, with no separate field outline.
                            backgroundDrawable = null

                        }.lparams(width = matchParent,height = dip(40)){
                            leftMargin = dip(14)

                            gravity = Gravity.CENTER_VERTICAL

                            // The 0.4 weight pairs with the label's 1.6, giving the field about
                            // 80% of the row, as worked out at the label.
                            weight = 0.4f
                        }

                    }.lparams(width = matchParent,height = dip(46)){
                        // Each row's 14 dp side margins line it up with the title inside the card.
                        // The 46 dp row height leaves 3 dp above and below the 40 dp field, since
                        // both are centered vertically.
                        topMargin = dip(8)

                        leftMargin = dip(14)

                        rightMargin = dip(14)
                    }

                    //成分含量部分
                    linearLayout {
                        gravity  = Gravity.CENTER_VERTICAL
                        textView("成分含量"){
                            textSize = 14f

                            textColor = resources.getColor(R.color.grey_main)

                        }.lparams(width =  matchParent, height = wrapContent) {
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL

                            weight = 1.6F
                        }

                        xEditText(ui.ctx){
                            // Callers read the entered amount through this id. IME_ACTION_DONE,
                            // unlike the name field's NEXT, ends input from the keyboard here.
                            id = id_fertilizer_dosage

                            //完成
                            imeOptions = EditorInfo.IME_ACTION_DONE

                            compoundDrawablePadding = dip(12)

                            hintTextColor = resources.getColor(R.color.grey_hint)

                            hint = "请填写"

                            inputType = InputType.TYPE_CLASS_TEXT

                            textSize = 14F

                            maxLines = 1

                            leftPadding = dip(8)

                            rightPadding = dip(6)

                            setmClearDrawable(R.drawable.delete)

                            backgroundDrawable = null

                        }.lparams(width = matchParent,height = dip(40)) {
                            leftMargin = dip(14)

                            gravity = Gravity.CENTER_VERTICAL

                            // This row uses the same 1.6 to 0.4 split at the same row width as the
                            // name row, so both fields start at the same x and line up vertically.
                            weight = 0.4F
                        }

                    }.lparams(width = matchParent,height = dip(46)){
                        topMargin = dip(8)

                        leftMargin = dip(14)

                        rightMargin = dip(14)
                    }


                    //底部按钮部分
                    linearLayout{


                        textView{
                            // The confirm button is a plain TextView. Callers attach its click
                            // handler by finding it with this id.
                            id = id_save

                            text = resources.getString(R.string.confirm)

                            textColor = Color.WHITE

                            backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)

                            gravity = Gravity.CENTER

                            textSize = 16F

                        }.lparams(width =  matchParent,height = dip(42)) {

                            // Both buttons use match_parent width with weight 1, so the negative
                            // leftover is split evenly. Each ends up at half the row minus its 10
                            // dp margin, which leaves a 20 dp gap between them.
                            weight = 1F

                            rightMargin = dip(10)

                        }


                        textView{
                            // The cancel button is found by its id the same way as the confirm
                            // button.
                            id = id_cancel

                            text = resources.getString(R.string.cancel)

                            textColor = Color.WHITE

                            backgroundDrawable = resources.getDrawable(R.drawable.btn_light_grey_selector4)

                            gravity = Gravity.CENTER

                            textSize = 16F

                        }.lparams(width =  matchParent,height = dip(42)) {

                            weight = 1F

                            leftMargin = dip(10)

                        }

                    }.lparams(width  = matchParent, height = wrapContent){

                        leftMargin = dip(14)

                        rightMargin = dip(14)

                        topMargin = dip(10)

                        bottomMargin = dip(14)
                    }


                }.lparams(width  = matchParent, height = wrapContent){
                    // These margins inset the white card 14 dp from each side of the outer frame.
                    // Its height wraps the title, the two rows and the buttons.
                    leftMargin = dip(14)

                    rightMargin = dip(14)
                }


            }
        }

    }


    // The edit text is built with the given context instead of the parent's wrapped one
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText =
            ankoView({ XEditText(context) }, 0, init)
}
