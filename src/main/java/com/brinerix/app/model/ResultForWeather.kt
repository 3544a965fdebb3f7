/*
 * Holds weather result fields as mutable nullable properties, each null until set; data holds a
 * list of WeatherFuture entries.
 */
package com.brinerix.app.model

import java.util.ArrayList

class ResultForWeather {

    var city: String? = null
    var cityid: String? = null
    var cityEn: String? = null
    var country: String? = null
    var countryEn: String? = null
    var airCondition: String? = null
    var data: ArrayList<WeatherFuture>? = null
}
