/*
 * Top-level Anko builder extensions that add a RecyclerView, a loading indicator and a refresh
 * layout to any ViewManager, building each view with the Context that is passed in. ankoView runs
 * the init block and then attaches the view to the receiver.
 */
@file:JvmName("UIFragDiagnosisServiceIncomeKt")

package com.brinerix.app.layout.fragment

import android.content.Context
import android.view.ViewManager

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.custom.ankoView

// The following builders create their views with the given context instead of the manager's one.
inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView {
    // theme = 0 means Anko applies no extra theme wrapper to the context.
    return ankoView ({ RecyclerView(context, null, 0) }, theme = 0, init = init)
}

inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView {
    // A style resource is passed as the third constructor argument to set the indicator's look.
    return ankoView ({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, theme = 0, init = init)
}

inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout {
    return ankoView ({ XRefreshLayout(context) }, theme = 0, init = init)
}
