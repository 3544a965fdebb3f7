// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.widget.RelativeLayout.LayoutParams
import android.widget.RelativeLayout.ABOVE
import android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_LEFT
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.ALIGN_PARENT_TOP
import android.widget.RelativeLayout.BELOW
import android.widget.RelativeLayout.CENTER_HORIZONTAL
import android.widget.RelativeLayout.CENTER_IN_PARENT
import android.widget.RelativeLayout.CENTER_VERTICAL
import android.widget.RelativeLayout.LEFT_OF
import android.widget.RelativeLayout.RIGHT_OF

fun LayoutParams.centerVertically() = addRule(CENTER_VERTICAL)
fun LayoutParams.centerHorizontally() = addRule(CENTER_HORIZONTAL)
fun LayoutParams.centerInParent() = addRule(CENTER_IN_PARENT)
fun LayoutParams.alignParentTop() = addRule(ALIGN_PARENT_TOP)
fun LayoutParams.alignParentBottom() = addRule(ALIGN_PARENT_BOTTOM)
fun LayoutParams.alignParentLeft() = addRule(ALIGN_PARENT_LEFT)
fun LayoutParams.alignParentRight() = addRule(ALIGN_PARENT_RIGHT)
/**
 * Only the id form exists here. Anko also has forms of these rules that take a View and use its
 * id.
 */
fun LayoutParams.below(id: Int) = addRule(BELOW, id)
fun LayoutParams.above(id: Int) = addRule(ABOVE, id)
fun LayoutParams.leftOf(id: Int) = addRule(LEFT_OF, id)
fun LayoutParams.rightOf(id: Int) = addRule(RIGHT_OF, id)
