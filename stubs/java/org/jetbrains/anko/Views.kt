// Replacement of Anko (not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.view.SurfaceView
import android.view.View
import android.view.ViewManager
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TabHost
import android.widget.TabWidget
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

// Every builder creates its view, runs init on it and then adds it to this ViewManager.

inline fun ViewManager.view(init: View.() -> Unit): View = ankoView({ View(it) }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit): TextView = ankoView({ TextView(it) }, 0, init)

inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit): TextView =
    ankoView({ TextView(it) }, 0) { init(); setText(text) }

inline fun ViewManager.textView(text: Int, init: TextView.() -> Unit): TextView =
    ankoView({ TextView(it) }, 0) { init(); setText(text) }

inline fun ViewManager.imageView(init: ImageView.() -> Unit): ImageView = ankoView({ ImageView(it) }, 0, init)

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit): ImageView =
    ankoView({ ImageView(it) }, 0) { init(); setImageResource(imageResource) }

inline fun ViewManager.checkBox(init: CheckBox.() -> Unit): CheckBox = ankoView({ CheckBox(it) }, 0, init)

inline fun ViewManager.radioButton(init: RadioButton.() -> Unit): RadioButton = ankoView({ RadioButton(it) }, 0, init)

inline fun ViewManager.spinner(init: Spinner.() -> Unit): Spinner = ankoView({ Spinner(it) }, 0, init)

inline fun ViewManager.webView(init: WebView.() -> Unit): WebView = ankoView({ WebView(it) }, 0, init)

inline fun ViewManager.surfaceView(init: SurfaceView.() -> Unit): SurfaceView = ankoView({ SurfaceView(it) }, 0, init)

inline fun ViewManager.tabHost(init: TabHost.() -> Unit): TabHost = ankoView({ TabHost(it) }, 0, init)

inline fun ViewManager.tabWidget(init: TabWidget.() -> Unit): TabWidget = ankoView({ TabWidget(it) }, 0, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): LinearLayout = ankoView({ _LinearLayout(it) }, 0, init)

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): RelativeLayout = ankoView({ _RelativeLayout(it) }, 0, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit): FrameLayout = ankoView({ _FrameLayout(it) }, 0, init)

inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit): ScrollView = ankoView({ _ScrollView(it) }, 0, init)

inline fun ViewManager.radioGroup(init: _RadioGroup.() -> Unit): RadioGroup = ankoView({ _RadioGroup(it) }, 0, init)
