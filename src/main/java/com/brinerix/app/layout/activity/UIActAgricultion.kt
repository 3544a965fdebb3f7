package com.brinerix.app.layout.activity

import android.content.Context
import android.view.ViewManager

import androidx.recyclerview.widget.RecyclerView

import org.jetbrains.anko.custom.ankoView

// Adds a RecyclerView built with the given context instead of the parent's wrapped one
private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
        ankoView({ RecyclerView(context, null, 0) }, theme = 0, init = init)
