/*
 * A plain mutable holder: all three fields start null and are set by whatever builds the menu.
 */
package com.brinerix.app.model

import android.graphics.drawable.Drawable

/**
 * One entry of a personal-centre menu: icon, title and an optional badge text (mark).
 */
class MenuModel {
    var title: String? = null
    var icon: Drawable? = null
    var mark: String? = null
}
