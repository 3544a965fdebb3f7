/*
 * Shows each future-day forecast as a row with the weekday, a temperature range built from tem2
 * and tem1, and an icon that WeatherUtil picks from the wea text.
 */
package com.brinerix.app.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brinerix.app.layout.adapter.UIAdpWeather
import com.brinerix.app.model.WeatherFuture
import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.util.WeatherUtil
import org.jetbrains.anko.AnkoContext
import java.util.ArrayList

class WeatherAdapter(var context: Context, weathers: ArrayList<WeatherFuture>) : BaseRecyclerAdapter<WeatherFuture>(weathers) {
    override fun initView(): View {
        return UIAdpWeather().createView(AnkoContext.create(context, this))
    }

    override fun convert(holder: ViewHolder, bean: WeatherFuture?, position: Int) {
        val id_week : TextView = holder.view.findViewById(UIAdpWeather.instance.id_week)
        id_week.text = bean?.week
        val id_temperature : TextView = holder.view.findViewById(UIAdpWeather.instance.id_temperature)
        // tem2 comes first: tem2 "18" and tem1 "26" give "18-26", and a null field prints as null.
        id_temperature.text = "${bean?.tem2}-${bean?.tem1}"
        val id_weather_icon_future : ImageView = holder.view.findViewById(UIAdpWeather.instance.id_weather_icon_future)
        // A null wea is passed as an empty string, and the returned resource is set as the view's
        // background rather than its image.
        id_weather_icon_future.setBackgroundResource(WeatherUtil.getWeatherIcon(bean?.wea ?: ""))
    }
}
