/*
 * Builds a white card form in code with the Anko DSL, with a title, a pesticide name input, a
 * dosage input, and confirm and cancel buttons. Each constructed instance stores itself in the
 * companion property, so other code can reach the latest one. The id properties are the same
 * values assigned to the views in createView, so callers can look up the inputs and buttons by id
 * once the view exists. Both inputs are created through a private ViewManager extension that
 * builds an XEditText and adds it to the current layout.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.Gravity
import android.view.ViewManager
import android.view.inputmethod.EditorInfo
import com.brinerix.app.R
import kotlin.properties.Delegates
import notL.widgets.library.edittext.XEditText
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView

class UIFragPesticideInput :AnkoComponent<Any>{
    companion object {
        /**
         * With Delegates.notNull, reading this before any instance has been constructed throws
         * IllegalStateException. Each new instance overwrites it, so only the most recent one
         * stays reachable.
         */
        var instance: UIFragPesticideInput by Delegates.notNull()
    }

    init {
        instance = this
    }

    /**
     * These are resource ids, so they are the same for every instance; keep them in sync with the
     * id assignments below, or lookups by these properties find nothing.
     */
    val id_pesticide_name = R.id.edtPesticideName
    val id_pesticide_dosage = R.id.edtPesticideDosage
    val id_save = R.id.btnSave
    val id_cancel = R.id.btnCancelAction


    /**
     * with(ui) makes the AnkoContext the receiver, so resources, dip and ctx all resolve against
     * it. The result is the outer verticalLayout.
     */
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        verticalLayout {
            verticalLayout {
                backgroundDrawable = resources.getDrawable(R.drawable.bg_white1)
                textView {
                    text = "添加农药用药"
                    textSize = 15f
                    gravity = Gravity.CENTER
                    textColor = resources.getColor(R.color.grey_main)
                }.lparams(matchParent, dip(42))

                //农药名称输入行
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    //“农药名称”
                    textView {
                        text = "农药名称"
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        // Both children are matchParent wide, so the row is overcommitted by one
                        // row width, and LinearLayout takes that excess back in proportion to
                        // weight. Example with row width W: the label loses 1.6/2.0 of W and keeps
                        // about 0.2W, while the input loses 0.4/2.0 and keeps about 0.8W, before
                        // margins. A larger weight therefore gives a narrower child here.
                        weight = 1.6f
                    }

                    xEditText(ctx) {
                        id = id_pesticide_name
                        // NEXT gives the keyboard action button a next-field action, while the
                        // dosage input uses DONE because it is the last field.
                        imeOptions = EditorInfo.IME_ACTION_NEXT
                        compoundDrawablePadding = dip(12)
                        hintTextColor = resources.getColor(R.color.grey_hint)
                        hint = "请填写"
                        inputType = InputType.TYPE_CLASS_TEXT
                        textSize = 14f
                        maxLines = 1
                        leftPadding = dip(8)
                        rightPadding = dip(6)
                        setmClearDrawable(R.drawable.delete)
                        // Clearing the background removes the default EditText underline, so only
                        // the card background shows behind the text.
                        backgroundDrawable = null
                    }.lparams(matchParent, dip(40)) {
                        leftMargin = dip(14)
                        gravity = Gravity.CENTER_VERTICAL
                        weight = 0.4f
                    }
                }.lparams(matchParent, dip(46)) {
                    topMargin = dip(8)
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }

                //使用量输入行
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    //“使用量”
                    textView {
                        text = "使用量"
                        textSize = 14f
                        textColor = resources.getColor(R.color.grey_main)
                    }.lparams(matchParent, wrapContent) {
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        weight = 1.6f
                    }
                    xEditText(ctx) {
                        id = id_pesticide_dosage
                        imeOptions = EditorInfo.IME_ACTION_DONE
                        compoundDrawablePadding = dip(12)
                        hintTextColor = resources.getColor(R.color.grey_hint)
                        hint = "请填写"
                        inputType = InputType.TYPE_CLASS_TEXT
                        textSize = 14f
                        maxLines = 1
                        leftPadding = dip(8)
                        rightPadding = dip(6)
                        setmClearDrawable(R.drawable.delete)
                        backgroundDrawable = null
                    }.lparams(matchParent, dip(40)) {
                        leftMargin = dip(14)
                        gravity = Gravity.CENTER_VERTICAL
                        weight = 0.4f
                    }
                }.lparams(matchParent, dip(46)) {
                    topMargin = dip(8)
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                }

                //两个按钮：“确定”、“取消”
                linearLayout {
                    textView {
                        id = id_save
                        text = resources.getString(R.string.confirm)
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_main_color_selector)
                        gravity = Gravity.CENTER
                        textSize = 16f
                    }.lparams(matchParent, dip(42)) {
                        // Both buttons have equal weights and matchParent widths, so they split
                        // the row evenly. Their inner margins of 10dp each leave a 20dp gap
                        // between them.
                        weight = 1f
                        rightMargin = dip(10)
                    }
                    textView {
                        id = id_cancel
                        text = resources.getString(R.string.cancel)
                        textColor = Color.WHITE
                        backgroundDrawable = resources.getDrawable(R.drawable.btn_light_grey_selector4)
                        gravity = Gravity.CENTER
                        textSize = 16f
                    }.lparams(matchParent, dip(42)) {
                        weight = 1f
                        leftMargin = dip(10)
                    }
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(14)
                    rightMargin = dip(14)
                    topMargin = dip(10)
                    bottomMargin = dip(14)
                }
            }.lparams(matchParent, wrapContent) {
                // These outer margins inset the white card from the root layout on both sides.
                leftMargin = dip(14)
                rightMargin = dip(14)
            }
        }
    }

    // XEditText is built from the given context, not from the parent's wrapped one
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText =
            ankoView({ XEditText(context) }, theme = 0, init = init)
}
