package notL.widgets.library.edittext

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.widget.EditText

/**
 * EditText with an icon at its right end: while it has focus and text, a clear icon that empties
 * it; for a password field with the toggle enabled, an eye icon that shows or hides the password.
 */
class XEditText(context: Context) : EditText(context) {
    private var clearDrawable: Drawable? = null
    private var showPwdDrawable: Drawable? = null
    private var hidePwdDrawable: Drawable? = null
    private var togglePwdDisabled = true
    private var pwdShown = false

    /** The clear icon, a drawable resource. */
    fun setmClearDrawable(resId: Int) {
        clearDrawable = load(resId)
        updateIcon()
    }

    /**
     * Password toggle: disabled or not, its show and hide icons, and the clear icon
     * (resource ids, -1 for none; with no toggle icons there is no toggle).
     */
    fun setDisableTogglePwdDrawable(disable: Boolean, showPwdResId: Int, hidePwdResId: Int, clearResId: Int) {
        togglePwdDisabled = disable
        showPwdDrawable = load(showPwdResId)
        hidePwdDrawable = load(hidePwdResId)
        clearDrawable = load(clearResId)
        updateIcon()
    }

    private fun load(resId: Int) = if (resId == -1) null else context.getDrawable(resId)?.apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    private fun isPassword(): Boolean {
        val variation = inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION)
        return variation == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD ||
            variation == InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
    }

    // Called from the EditText constructor too, before the fields above are set
    private fun updateIcon() {
        val icon = if (!togglePwdDisabled && isPassword() && showPwdDrawable != null) {
            if (pwdShown) hidePwdDrawable else showPwdDrawable
        } else if (isFocused && length() > 0) clearDrawable else null
        val drawables = compoundDrawables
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
        if (icon != null && event.action == MotionEvent.ACTION_UP && event.x >= width - paddingRight - icon.bounds.width()) {
            if (icon === clearDrawable) {
                setText("")
            } else {
                pwdShown = !pwdShown
                transformationMethod = if (pwdShown) null else PasswordTransformationMethod.getInstance()
                setSelection(length())
                updateIcon()
            }
            return true
        }
        return super.onTouchEvent(event)
    }
}
