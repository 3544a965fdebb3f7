/*
 * Builds, with Anko's layout DSL, a form screen: an action bar, a row with a two-line label and a
 * numeric input for a serial number, a full-width query button, and a result line below it.
 * createView nests these views and gives the input, button and result the ids held in the fields,
 * so those views can later be found by id. Each new instance stores itself in the companion
 * property, so the most recently built one can be reached without passing a reference.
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
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.lines
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIActSignQuery : AnkoComponent<Any> {

    /**
     * Delegates.notNull makes reading instance before any UIActSignQuery has been constructed
     * throw IllegalStateException. After that it holds the most recently created instance.
     */
    companion object {
        //单例方法
        var instance: UIActSignQuery by Delegates.notNull()
    }

    init {
        // This runs on every construction, so a second instance replaces the first as the shared
        // one.
        instance = this
    }

    /**
     * These resource ids are assigned to views in createView. They are properties so that code
     * holding the instance can use the same ids to look the views up.
     */
    val id_action_bar = R.id.actionBar
    val id_sign_serial_number = R.id.signSerialNumber
    val id_sign_query_result = R.id.signQueryResult
    val id_sign_submit = R.id.submit_action

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        verticalLayout {
            relativeLayout {

                backgroundColor = resources.getColor(R.color.white)

                // The action bar is built outside the DSL and added with an explicit addView, so
                // its id has to be set here by hand.
                val actionBar = UICommonViews.actionBar(context)
                actionBar.id = id_action_bar

                addView(actionBar, RelativeLayout.LayoutParams(matchParent, wrapContent))

                // This column has no RelativeLayout rule tying it to the action bar, so it starts
                // at the top of the relative layout and only its 35dp top margin moves it down.
                verticalLayout {
                    linearLayout {     //申请流水号键入

                        gravity = Gravity.CENTER_VERTICAL

                        textView {
                            text = "自助签约平台流水号"
                            textSize = 14f
                            // With the fixed 80dp width, lines = 2 keeps the label exactly two
                            // lines tall inside the 46dp row.
                            lines = 2
                            textColor = resources.getColor(R.color.grey_main)
                        }.lparams(width = dip(80), height = wrapContent) {
                            gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        }

                        // This uses the local xEditText builder below, because XEditText has no
                        // Anko DSL function of its own.
                        xEditText(ui.ctx) {

                            id = id_sign_serial_number

                            imeOptions = EditorInfo.IME_ACTION_NEXT

                            compoundDrawablePadding = dip(12)
                            hintTextColor = resources.getColor(R.color.grey_hint)

                            hint = "请填写"
                            // TYPE_CLASS_NUMBER limits the soft keyboard to digits, and
                            // IME_ACTION_NEXT shows a next action instead of done.
                            inputType = InputType.TYPE_CLASS_NUMBER
                            textSize = 14f
                            maxLines = 1

                            leftPadding = dip(8);
                            rightPadding = dip(6)
                            setmClearDrawable(R.drawable.delete)
                            gravity = Gravity.END
                            // A null background removes the default EditText background, so the
                            // field blends into the white row.
                            backgroundDrawable = null


                        }.lparams(width = matchParent, height = dip(40)) {
                            leftMargin = dip(14)
                            gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        }


                    }.lparams(width = matchParent, height = dip(46)) {
                        topMargin = dip(8)
                        leftMargin = dip(20)
                        rightMargin = dip(20)
                    }

                    // This is a TextView styled as a button by the selector drawable. No click
                    // listener is set here.
                    textView {
                        id = id_sign_submit
                        text = "查询"
                        textSize = 16f;
                        gravity = Gravity.CENTER
                        textColor = Color.WHITE;

                        backgroundDrawable = resources.getDrawable(R.drawable.btn_green_selector)

                    }.lparams(width = matchParent, height = dip(40)) {
                        leftMargin = dip(40)
                        rightMargin = dip(40)
                        topMargin = dip(25)
                    }

                    // No text is set here. It is shown in red, centred, 40dp below the query
                    // button.
                    textView {
                        id = id_sign_query_result
                        textSize = 18f;
                        gravity = Gravity.CENTER
                        textColor = resources.getColor(R.color.redNewMsg)

                    }.lparams(width = matchParent, height = wrapContent) {
                        leftMargin = dip(40)
                        rightMargin = dip(40)
                        topMargin = dip(40)
                    }

                }.lparams(width = matchParent, height = matchParent) {
                    topMargin = dip(35)
                }
            }.lparams(width = matchParent, height = wrapContent) {
            }
        }
    }

    // Builds an XEditText on the given context and adds it to this manager
    private inline fun ViewManager.xEditText(context: Context, init: XEditText.() -> Unit): XEditText {
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        // The view is created on the context passed in, not on this manager's context. init runs
        // before AnkoInternals.addView, so every property is set before the view joins its parent.
        val view = XEditText(context)
        view.init()
        AnkoInternals.addView(this, view)
        return view
    }
}
