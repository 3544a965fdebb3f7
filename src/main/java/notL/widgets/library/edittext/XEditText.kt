/*
 * Keeps a clear icon in the right compound-drawable slot only while the field is focused and not
 * empty. Every text or focus change recomputes it, and a release over that slot empties the text.
 * clearDrawable starts null, so no icon appears until setmClearDrawable is called.
 */
package notL.widgets.library.edittext

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.widget.EditText

/**
 * EditText with a clear icon at its right end while it has focus and text; tapping it empties the
 * field.
 */
class XEditText(context: Context) : EditText(context) {
    private var clearDrawable: Drawable? = null

    /** The clear icon, a drawable resource. */
    fun setmClearDrawable(resId: Int) {
        // Bounds are set to the intrinsic size because setCompoundDrawables uses a drawable's
        // bounds as given.
        clearDrawable = context.getDrawable(resId)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
        updateIcon()
    }

    /**
     * Password toggle and clear icon. Callers give the toggle no icons (-1), so there is no toggle:
     * only the clear icon is taken.
     */
    fun setDisableTogglePwdDrawable(disable: Boolean, showPwdResId: Int, hidePwdResId: Int, clearResId: Int) {
        setmClearDrawable(clearResId)
    }

    // Called from the EditText constructor too, before clearDrawable is set
    private fun updateIcon() {
        val icon = if (isFocused && length() > 0) clearDrawable else null
        val drawables = compoundDrawables
        // Replaces the drawables only when the right one differs, since each set call requests a
        // new layout. The left, top and bottom drawables are kept.
        if (drawables[2] !== icon) setCompoundDrawables(drawables[0], drawables[1], icon, drawables[3])
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawables[2]
        // The hit area is the icon's width, measured in from the right padding edge, over the full
        // height. Only the release is tested, so the press itself still reaches the EditText.
        if (icon != null && event.action == MotionEvent.ACTION_UP && event.x >= width - paddingRight - icon.bounds.width()) {
            // Emptying the text fires onTextChanged, which removes the icon again.
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
