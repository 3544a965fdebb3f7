/*
 * Hides the soft keyboard through InputMethodManager. With a null context or no input method
 * service, the lookup gives null and nothing happens.
 */
package notL.widgets.library.citypicker

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {
    /** Closes the soft keyboard that was opened for the window of [view]. */
    fun hideKeyBoard(context: Context?, view: View) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
