/*
 * Holds a city's names and id, its air quality and a list of WeatherFuture entries for recent
 * weather; every property is nullable and starts null.
 */
package com.brinerix.app.model

import java.io.Serializable
import java.util.ArrayList

class Weather : Serializable {
    var city: String? = null//城市名称
    var cityid: String? = null//城市id
    var airCondition: String? = null//空气质量
    var cityEn: String? = null
    var country: String? = null//国家
    var countryEn: String? = null
    var data: ArrayList<WeatherFuture>? = null//最近天气数据集合
}
