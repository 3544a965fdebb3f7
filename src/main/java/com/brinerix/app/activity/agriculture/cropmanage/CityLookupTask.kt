/*
 * Used as an Anko doAsync body: the scan runs off the UI thread, and the label update and weather
 * request are posted back through onComplete.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.onComplete

/**
 * 取第一个含“市”的城市名，然后显示并查询天气
 */
class CityLookupTask(private val activity: CropManagementActivity, private val cities: List<String>?) : (AnkoAsyncContext<CropManagementActivity>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<CropManagementActivity>) {
        // A null list or no match leaves city unchanged, and that earlier value is still shown and
        // queried.
        if (cities != null) {
            for (c in cities) {
                if (c.contains("市")) {
                    activity.city = c
                    break
                }
            }
        }
        context.onComplete {
            activity.tvLocation.text = activity.city
            activity.getWeather(activity.city)
        }
    }
}
