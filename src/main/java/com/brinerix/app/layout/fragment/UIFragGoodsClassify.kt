/*
 * Fills its parent with a relative layout holding one React Native root view with id
 * id_rn_goods_classify. The root view stays empty until a React application is started in it, so
 * host code finds it by that id.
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
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.internals.AnkoInternals

class UIFragGoodsClassify: AnkoComponent<Any> {

    init {
        instance = this
    }

    val id_rn_goods_classify = R.id.rnGoodsClassify


    override fun createView(ui: AnkoContext<Any>): View {
        return ui.relativeLayout {

            // The view is built on the AnkoContext's context.
            reactRootView(ui.ctx) {  id = id_rn_goods_classify

            }.lparams(matchParent, matchParent)

        }
    }

    // Builds a ReactRootView on the given context and adds it to this manager
    private inline fun ViewManager.reactRootView(context: Context, init: ReactRootView.() -> Unit): ReactRootView {
        // The wrapped context returned here is discarded.
        AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)
        val view = ReactRootView(context)
        // The init block runs before addView, so the id is set before the view joins its parent.
        view.init()
        // Adds the view to this manager, the enclosing relative layout; lparams are applied after
        // it returns.
        AnkoInternals.addView(this, view)
        return view
    }

    companion object {
        var instance: UIFragGoodsClassify by Delegates.notNull()
    }

}
