/*
 * Builds one weather cell with the Anko DSL. The cell is a centered column holding a white 14sp
 * label, a 36dp square image and a white 12sp label, stacked with 2dp gaps and given 3dp above and
 * below. Each view gets a fixed resource id, exposed as a property so the code that binds the cell
 * can look the views up. Constructing the class also records it in a shared companion field.
 */
package com.brinerix.app.layout.adapter

import android.graphics.Color
import android.view.Gravity

import com.brinerix.app.R

import kotlin.properties.Delegates

import org.jetbrains.anko.*

class UIAdpWeather : AnkoComponent<Any> {
    override fun createView(ui: AnkoContext<Any>) = with(ui) {
        relativeLayout {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                textView {
                    id = id_week
                    textSize = 14f
                    textColor = Color.WHITE
                    gravity = Gravity.CENTER
                }.lparams(width = matchParent, height = wrapContent)
                imageView {
                    id = id_weather_icon_future
                }.lparams(width = dip(36), height = dip(36)) {
                    topMargin = dip(2)
                }
                textView {
                    id = id_temperature
                    textSize = 12f
                    textColor = Color.WHITE
                    gravity = Gravity.CENTER
                }.lparams(width = matchParent, height = wrapContent) {
                    topMargin = dip(2)
                }
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = dip(3)
                bottomMargin = dip(3)
            }
        }
    }

    companion object {
        /**
         * Holds the last instance built. Reading it before any construction throws, because
         * notNull has no default value.
         */
        var instance: UIAdpWeather by Delegates.notNull()
    }
    init {
        instance = this
    }

    val id_week = R.id.weatherWeek
    val id_weather_icon_future = R.id.weatherIcon
    val id_temperature = R.id.weatherTemperature
}
