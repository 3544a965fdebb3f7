/*
 * Builds a white card layout with Anko's view DSL. A delete area is pinned to the top right, above
 * a column of four 42dp rows: time, matters, details, and a row split between weather and
 * temperature. The text views start empty. Code holding the returned view looks them up by the id
 * fields to fill them and to attach a handler to the delete area. Construction also stores the
 * object in the companion's instance property.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UIAdpCropPeriodOtherManage : AnkoComponent<Any> {
	companion object {
		/**
		 * Reading this throws IllegalStateException until a component has been constructed. Each
		 * construction overwrites it, so it holds only the most recent one.
		 */
		var instance: UIAdpCropPeriodOtherManage by Delegates.notNull()
	}

	init {
		instance = this
	}

	/**
	 * createView assigns these ids to its views, so findViewById on the built view with these
	 * values reaches each field.
	 */
	val id_farming_time = R.id.cropPeriodOtherManageFarmingTime
	val id_delete = R.id.cropPeriodOtherManageDelete
	val id_farming_matters = R.id.cropPeriodOtherManageMatters
	val id_farming_details = R.id.cropPeriodOtherManageDetails
	val id_weather = R.id.cropPeriodOtherManageWeather
	val id_temperature = R.id.cropPeriodOtherManageTemperature

	override fun createView(ui: AnkoContext<Any>) = with(ui) {
		verticalLayout {
			relativeLayout {
				backgroundColor = Color.WHITE
				// The container is 60dp wide with END gravity, so the icon sits at its right edge
				// and the box extends to the left of the icon.
				linearLayout{
					id = id_delete
					gravity = Gravity.END or Gravity.CENTER_VERTICAL
					imageView {
						topPadding = dip(4)
						bottomPadding = dip(4)
						backgroundDrawable = resources.getDrawable(R.mipmap.ic_delete)
					}.lparams(wrapContent, wrapContent)
				}.lparams(dip(60), wrapContent){
					topMargin = dip(4)
					rightMargin = dip(14)
					alignParentTop()
					alignParentRight()
				}
				// Its 14dp side margins line up with the delete box's right margin.
				verticalLayout {
					textView {
						id = id_farming_time
						textSize = 14f
						textColor = resources.getColor(R.color.grey_hint)
						gravity = Gravity.CENTER_VERTICAL
					}.lparams(matchParent, dip(42))
					textView {
						id = id_farming_matters
						textSize = 14f
						textColor = resources.getColor(R.color.grey_hint)
						gravity = Gravity.CENTER_VERTICAL
					}.lparams(matchParent, dip(42))
					textView {
						id = id_farming_details
						textSize = 14f
						textColor = resources.getColor(R.color.grey_hint)
						gravity = Gravity.CENTER_VERTICAL
					}.lparams(matchParent, dip(42))
					linearLayout{
						gravity = Gravity.CENTER_VERTICAL
						// Both children are matchParent with weight 1. On a 300px row, each is
						// measured at 300, and the 300px overflow is split evenly, so each ends up
						// 150px.
						textView {
							id = id_weather
							textSize = 14f
							textColor = resources.getColor(R.color.grey_hint)
						}.lparams(matchParent, wrapContent){
							weight = 1f
						}
						textView {
							id = id_temperature
							textSize = 14f
							textColor = resources.getColor(R.color.grey_hint)
						}.lparams(matchParent, wrapContent) {
							weight = 1f
						}
					}.lparams(matchParent, dip(42))
				}.lparams(matchParent, wrapContent){
					leftMargin = dip(14)
					rightMargin = dip(14)
				}
			}.lparams(matchParent, wrapContent){
				topMargin = dip(6)
				bottomMargin = dip(6)
			}
		}
	}
}
