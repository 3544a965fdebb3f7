/*
 * Builds a full-screen RelativeLayout, colored with status_bar_color, that holds one React Native
 * root view. The root view is created as GONE, so it takes no space and is not drawn until other
 * code finds it by id_rn_home_view and shows it. As with the other layout component, each
 * construction replaces the companion's instance.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.view.View
import android.view.ViewManager

import com.brinerix.app.R
import com.facebook.react.ReactRootView

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

class UIFragHomeMall: AnkoComponent<Any> {
    companion object {
        var instance  : UIFragHomeMall by Delegates.notNull()
    }

    val id_rn_home_view = R.id.rnHome
    init {
        instance=this
    }

    override fun createView(ui: AnkoContext<Any>): View {
        return ui.relativeLayout {
            backgroundColor=resources.getColor(R.color.status_bar_color)
                reactRootView(ui.ctx) {
                    id=id_rn_home_view
                    // GONE rather than INVISIBLE, so the view is left out of layout as well as
                    // drawing until it is shown.
                    visibility=View.GONE
            }.lparams {
                width= matchParent
                height= matchParent
                    alignParentTop()
                }
        }
    }

    /**
     * Passing 0 as the theme keeps the surrounding context's theme; ankoView runs init on the new
     * view and then adds it to the enclosing layout.
     */
    private fun ViewManager.reactRootView(context: Context, init: ReactRootView.() -> Unit)= ankoView(
            { ReactRootView(context) }, 0, init)
}
