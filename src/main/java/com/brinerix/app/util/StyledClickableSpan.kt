/*
 * A clickable text span that keeps the default link drawing but turns off the underline, and
 * passes clicks to an optional callback.
 */
package com.brinerix.app.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class StyledClickableSpan : ClickableSpan() {

    var onClick: OnClick? = null
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        onClick?.onClick()
    }

    interface OnClick {
        fun onClick()
    }
}
