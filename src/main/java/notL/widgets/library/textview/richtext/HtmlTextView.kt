/*
 * Makes link spans in the text respond to taps; the view converts no HTML itself, so the text must
 * already carry the spans.
 */
package notL.widgets.library.textview.richtext

import android.content.Context
import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * Text view for rich text (HTML) content, whose links can be tapped.
 */
class HtmlTextView(context: Context) : TextView(context) {

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }
}
