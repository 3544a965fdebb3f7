/*
 * Builds a relative layout that holds only a ReactRootView, which fills the layout and carries the
 * rnShoppingCart id. Nothing here starts a React application on that view. As in the fertilizer
 * layout, construction publishes the newest instance through the companion.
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
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

class UIFragShoppingCart : AnkoComponent<Any> {
    companion object {
        /**
         * Newest constructed component; reading it before one exists throws.
         */
        var instance: UIFragShoppingCart by Delegates.notNull()
    }

    val id_rn_shopping_cart = R.id.rnShoppingCart

    init {
        instance = this
    }

    override fun createView(ui: AnkoContext<Any>): View = with(ui) {
        relativeLayout {
            reactRootView(ctx) {
                id = id_rn_shopping_cart
            }.lparams(width = matchParent, height = matchParent)
        }
    }

    /**
     * Constructs the root view from a context alone, runs init and adds it to the parent.
     */
    private inline fun ViewManager.reactRootView(context: Context, init: ReactRootView.() -> Unit): ReactRootView =
        ankoView({ ReactRootView(context) }, theme = 0, init = init)
}
