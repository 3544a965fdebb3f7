/*
 * A MultiAutoCompleteTextView that starts suggesting after a single typed character of the current
 * token. The adapter and tokenizer are set by the caller.
 */
package notL.widgets.library.edittext

import android.content.Context
import android.widget.MultiAutoCompleteTextView

/** Email field that offers mailbox suffixes (from its adapter) as soon as '@' is typed. */
class MailBoxAssociateView(context: Context) : MultiAutoCompleteTextView(context) {
    init {
        threshold = 1
    }
}
