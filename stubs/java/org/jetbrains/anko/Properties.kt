// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

// Write-only where Android has no getter.
@PublishedApi internal fun noGetter(): Nothing = throw UnsupportedOperationException("write-only property")

/**
 * Reads currentTextColor, where Anko's getter is marked an error and throws; hintTextColor below
 * differs from Anko in the same way.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(v) = setHintTextColor(v)

var TextView.singleLine: Boolean
    get() = noGetter()
    set(v) = setSingleLine(v)

var TextView.lines: Int
    get() = noGetter()
    set(v) = setLines(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) = setBackground(v)

var View.backgroundColor: Int
    get() = noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = noGetter()
    set(v) = setBackgroundResource(v)

var ImageView.imageResource: Int
    get() = noGetter()
    set(v) = setImageResource(v)

var View.padding: Int
    get() = noGetter()
    set(v) = setPadding(v, v, v, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)
