/*
 * Builds a small loading dialog that shows an animated indicator beside a message label, and
 * exposes show, dismiss and cancel settings that forward to the wrapped Dialog. The constructor
 * builds the layout with the Anko DSL and installs it as the dialog's content, so every other
 * method relies on that setup. show(msg) looks up the label by its id and updates its text before
 * showing.
 */
package com.brinerix.app.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinerix.app.R

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView

import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

class LoadingDialog {

    /**
     * The same id is set on the indicator and used by rightOf, so the label is placed relative to
     * it.
     */
    var id_progress_bar = R.id.anxinPB

    /**
     * Set on the label here and read again by show(msg) to find the TextView.
     */
    var id_msg = R.id.dialogMsg

    var mLoadingDialog: Dialog? = null

    var view: View? = null

    constructor(activity:Activity){

        mLoadingDialog = Dialog(activity,R.style.alert_dialog)
        view = activity.UI {
            relativeLayout {

                backgroundDrawable = context.resources.getDrawable(R.drawable.dialog_background)
                leftPadding = dip(10)
                rightPadding = dip(10)
                topPadding = dip(12)
                bottomPadding = dip(12)

                // Uses the private loading extension below, which applies the small dialog
                // indicator style.
                loading(activity){
                    id = id_progress_bar
                    setIndicatorColor(resources.getColor(R.color.colorPrimary))
                    setIndicator("BallTrianglePathIndicator")
                    // These minimums are raw pixels, while lparams sizes the indicator to 28 dip.
                    minimumHeight = 28
                    minimumWidth = 28
                }
                        .lparams(dip(28), dip(28)) {
                            leftMargin = dip(5)
                            centerVertically()
                        }
                textView {
                    id = id_msg
                    textColor = context.resources.getColor(R.color.monsoon1)
                }.lparams(wrapContent, wrapContent){
                    leftMargin = dip(10)
                    rightOf(id_progress_bar)
                    centerVertically()
                }
            }
        }.view

        // Wrap-content params make the dialog size itself to the padded row.
        mLoadingDialog?.setContentView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        // By default, back and an outside tap both close the dialog; the setters below can change
        // this.
        mLoadingDialog?.setCancelable(true)
        mLoadingDialog?.setCanceledOnTouchOutside(true)
    }

    // Builds the loading indicator with the small dialog style from the given context and adds it to this ViewManager
    private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
        return ankoView( { AVLoadingIndicatorView(context,null,R.style.AVLoadingIndicatorView_Small_Dialog) }, 0, init)
    }

    fun setCancelable(cancelable: Boolean){
        // The constructor assigns the dialog, so !! only throws if the property is later set to
        // null.
        mLoadingDialog!!.setCancelable(cancelable)
    }

    fun setCanceledOnTouchOutside(cancelable: Boolean){
        mLoadingDialog!!.setCanceledOnTouchOutside(cancelable)
    }

    fun isShowing(): Boolean?{
        return mLoadingDialog?.isShowing
    }

    fun show(){
        mLoadingDialog?.show()
    }

    fun show(msg: String){
        mLoadingDialog?.find<TextView>(id_msg)?.text = msg
        // This is true whenever the dialog exists, whether or not it is visible.
        if(isShowing() != null){
            mLoadingDialog?.show()
        }
    }

    fun dismiss(){
        mLoadingDialog?.dismiss()
    }
}
