/*
 * Builds a full-screen relative layout that holds one ReactRootView with the id rnStore. Each
 * construction also stores the new object in the companion instance, so instance returns the most
 * recently constructed one.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.view.ViewManager
import com.brinerix.app.R
import com.facebook.react.ReactRootView
import kotlin.properties.Delegates
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout

class UIFragStore: AnkoComponent<Any> {

    companion object {
        /**
         * Reading this before any UIFragStore has been constructed throws IllegalStateException,
         * because notNull starts with no value.
         */
        var instance by Delegates.notNull<UIFragStore>()
    }

    init {
        instance = this
    }

    val id_rn_store: Int = R.id.rnStore


    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            reactRootView(ctx) {
                id = id_rn_store
            }.lparams(matchParent, matchParent)
        }
    }

    // The view is built with the given context, not the wrapped one from the parent.
    private fun ViewManager.reactRootView(context: Context, init: ReactRootView.() -> Unit): ReactRootView {
        // A theme of 0 stops ankoView from wrapping the context in a theme.
        return ankoView({ ReactRootView(context) }, theme = 0, init = init)
    }
}
