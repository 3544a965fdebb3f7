/*
 * Builds the crop-selection dialog view with Anko: a 46dp header row with a centered title and a
 * cancel label on the right, then a body split into a fixed-width left list and a refreshable
 * right list. The right side also holds its own loading indicator and an empty-data label. A
 * second indicator and a tip label are centered over the whole body. Each view gets a resource id
 * from the fields below, so callers find views by id after `createView` returns. The companion
 * `instance` refers to the most recently constructed component.
 */
package com.brinerix.app.layout.fragment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewManager
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIFragChooseCrop : AnkoComponent<Any> {

	init {
		// Each construction overwrites the shared `instance`, so only the newest component is
		// reachable through the companion.
		instance = this
	}

	override fun createView(ui: AnkoContext<Any>): View {

		return  ui.verticalLayout {
			backgroundColor = Color.WHITE

			relativeLayout {

				textView("选择作物") {
					textSize = 15f
					textColor = resources.getColor(R.color.grey_main)
				}.lparams {
					centerInParent()
				}

				textView {
					id = id_close
					textSize = 14f
					textColor = resources.getColor(R.color.grey_hint)
					text = "取消"
					// The text is right-aligned inside its 60dp box, so with the 14dp right margin
					// it ends 14dp from the header's edge.
					gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
				}.lparams(width = dip(60), height = dip(46)){
					centerVertically()
					alignParentRight()
					rightMargin = dip(14)
				}

			}.lparams(width = matchParent, height = dip(46))

			relativeLayout {

				// The left list is fixed at 80dp wide, and the refresh layout is placed `rightOf`
				// this id, so the two must stay in step.
				recyclerView(ui.ctx) {
					id = id_recyclerview
					overScrollMode = View.OVER_SCROLL_NEVER
				}.lparams(width = dip(80), height = wrapContent){
					topMargin = dip(3)
				}

				xRefreshLayout(ui.ctx) {
					id = id_refresh_view

					recyclerView(ui.ctx) {
						id = id_recyclerview2
						overScrollMode = View.OVER_SCROLL_NEVER
					}.layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)

					// 加载动画
					loading(ui.ctx) {
						id = id_loading2
						setIndicatorColor(resources.getColor(R.color.colorPrimary))
					}.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
						centerInParent()
					}

					textView {
						id = id_empty
						textSize = 18f
						// The empty-data label starts hidden, and callers reveal it through
						// `id_empty`.
						visibility = View.GONE
						text = resources.getString(R.string.no_data)
						textColor = resources.getColor(R.color.grey_hint)
						dip(20).also { padding = it }
						gravity = Gravity.CENTER
					}.layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent).apply {
						centerInParent()
					}

				}.lparams(width = matchParent, height = wrapContent){
					rightOf(id_recyclerview)
				}

				// 加载动画
				loading(ui.ctx) {
					id = id_loading
					setIndicatorColor(resources.getColor(R.color.colorPrimary))
				}.lparams(wrapContent, wrapContent) {
					centerInParent()
				}

				textView {
					id = id_tip
					textSize = 18f
					textColor = resources.getColor(R.color.grey_hint)
					dip(30).also { padding = it }
				}.lparams{
					centerInParent()
				}

			}.lparams(width = matchParent, height = wrapContent){
				topMargin = dip(3)
			}

		}

	}

	/**
	 * These fields are initialized during construction, before `createView` can run, so the
	 * lambdas above read set values.
	 */
	val id_empty = R.id.empty
	val id_close = R.id.dialogClose
	val id_tip = R.id.tvTip
	val id_loading = R.id.loadingDialog
	val id_loading2 = R.id.loadingDialog2
	val id_refresh_view = R.id.refreshLayout
	val id_recyclerview = R.id.rvChooseCropLeft
	val id_recyclerview2 = R.id.rvChooseCropRight

	// The views are built with the given context instead of the parent's wrapped one
	private inline fun ViewManager.recyclerView(context: Context, init: RecyclerView.() -> Unit): RecyclerView =
		ankoView({ RecyclerView(context, null, 0) }, 0, init)

	private inline fun ViewManager.xRefreshLayout(context: Context, init: XRefreshLayout.() -> Unit): XRefreshLayout =
		ankoView({ XRefreshLayout(context) }, 0, init)

	/**
	 * The `Middle` style resource is passed as the third constructor argument.
	 */
	private inline fun ViewManager.loading(context: Context, init: AVLoadingIndicatorView.() -> Unit): AVLoadingIndicatorView =
		ankoView({ AVLoadingIndicatorView(context, null, R.style.AVLoadingIndicatorView_Middle) }, 0, init)

	companion object {
		// `Delegates.notNull` throws if `instance` is read before any component has been
		// constructed.
		var instance: UIFragChooseCrop by Delegates.notNull()
	}
}
