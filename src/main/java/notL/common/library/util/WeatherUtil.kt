package notL.common.library.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern
import notL.common.library.R

object WeatherUtil {
    /**
     * 过滤 市 区 县 镇 这些字
     */
    fun filterCity(city: String): String {
        // Only the first suffix found in the order 市, 区, 县, 镇 is removed, though every occurrence
        // of that one character goes; for example "X市Y区" becomes "XY区" because the 区 branch is
        // never reached.
        var mCity = city
        if (city.contains("市")) {
            mCity = mCity.replace("市", "")
        } else if (city.contains("区")) {
            mCity = mCity.replace("区", "")
        } else if (city.contains("县")) {
            mCity = mCity.replace("县", "")
        } else if (city.contains("镇")) {
            mCity = mCity.replace("镇", "")
        }
        return mCity
    }

    /**
     * 清除混乱字符，删除所有非数字字符。
     */
    fun getNo(str: String): String {
        val regEx = "[^0-9]"
        // Every character outside 0-9 is dropped, so "25℃" gives "25" and a string with no digits
        // gives an empty result.
        return Pattern.compile(regEx).matcher(str).replaceAll("").trim()
    }

    /**
     * 根据不同天气获取不同的天气图标
     */
    fun getWeatherIcon(weather: String): Int {
        // Read once, so every branch below uses the same day or night answer.
        val isDayOrNight: Boolean = isDayOrNight()
        // Branches are tested top to bottom and the first match wins, so a text holding several
        // keywords gets the icon of the earliest one; "多云转晴" contains 晴 and therefore takes the
        // sunny icon. Only the sunny, cloudy and shower branches have night variants.
        if (weather == "晴" || weather.contains("转晴") || weather.contains("晴")) {
            return if (isDayOrNight) R.drawable.ic_sunny_big else R.drawable.ic_nightsunny_big
        } else if (weather == "多云" || weather.contains("转多云") || weather.contains("多云")) {
            return if (isDayOrNight) R.drawable.ic_cloudy_big else R.drawable.ic_nightcloudy_big
        } else if (weather == "阴" || weather.contains("转阴") || weather.contains("阴")) {
            return R.drawable.ic_overcast_big
        } else if ((weather == "阵雨" || weather.contains("转阵雨") || weather.contains("阵雨")) && !weather.contains("雷")) {
            return if (isDayOrNight) R.drawable.ic_shower_big else R.drawable.ic_nightrain_big
        } else if (weather == "冻雨" || weather.contains("转冻雨") || weather.contains("冻雨")) {
            return R.drawable.freezing_rain_day_night
        } else if ((weather == "雷阵雨" || weather.contains("转雷阵雨") || weather.contains("雷阵雨") || weather.contains("雷雨")) && !weather.contains("冰雹")) {
            return R.drawable.ic_thundeshower_big
        } else if (weather == "雷阵雨伴有冰雹" || weather.contains("冰雹")) {
            return R.drawable.ic_thundeshowehail_big
        } else if (weather == "雨夹雪" || weather.contains("转雨夹雪") || weather.contains("雨夹雪")) {
            return R.drawable.ic_rainsnow_big
        } else if (weather == "小雨" || weather.contains("小雨") || weather.contains("转小雨") || weather.contains(
                "到小雨"
            )
        ) {
            return R.drawable.ic_lightrain_big
        } else if (weather == "中雨" || weather == "小雨转中雨" || weather.contains("中雨") || weather.contains("转中雨") || weather.contains("到中雨")) {
            return R.drawable.ic_moderraterain_big
        } else if (weather == "大雨" || weather == "暴雨" || weather == "大暴雨" || weather == "特大暴雨" || weather == "中雨转大雨" || weather == "大雨转暴雨" || weather == "暴雨转大暴雨" || weather == "大暴雨转特大暴雨" || weather.contains(
                "转大雨"
            ) || weather.contains("转暴雨") || weather.contains("转大暴雨") || weather.contains(
                "转特大暴雨"
            ) || weather.contains("到大雨") || weather.contains("到暴雨") || weather.contains("到大暴雨") || weather.contains(
                "到特大暴雨"
            ) || weather.contains("大雨") || weather.contains("暴雨")
        ) {
            return R.drawable.ic_heavyrain_big
        } else if (weather == "阵雪" || weather.contains("转阵雪") || weather.contains("阵雪")) {
            return R.drawable.ic_snow_big
        } else if (weather == "小雪" || weather.contains("转小雪") || weather.contains("到小雪") || weather.contains(
                "小雪"
            )
        ) {
            return R.drawable.ic_snow_big
        } else if (weather == "中雪" || weather == "小雪转中雪" || weather.contains("转中雪") || weather.contains("到中雪") || weather.contains(
                "中雪"
            )
        ) {
            return R.drawable.ic_sleet_big
        } else if (weather == "大雪" || weather == "暴雪" || weather == "中雪转大雪" || weather == "大雪转暴雪" || weather.contains(
                "转大雪"
            ) || weather.contains("转暴雪") || weather.contains("到大雪") || weather.contains("到暴雪") || weather.contains(
                "大雪"
            ) || weather.contains("暴雪")
        ) {
            return R.drawable.ic_heavysnow_big
        } else if (weather == "雾" || weather.contains("转雾") || weather.contains("雾")) {
            return R.drawable.ic_fog_big
        } else if (weather == "沙尘暴" || weather.contains("转沙尘暴") || weather.contains("沙尘暴")) {
            return R.drawable.ic_sandstorm_big
        } else if (weather == "浮尘" || weather.contains("转浮尘") || weather.contains("浮尘")) {
            return R.drawable.ic_dust_big
        } else if (weather == "扬沙" || weather.contains("转扬沙") || weather.contains("扬沙")) {
            return R.drawable.ic_dust_big
        } else if (weather.contains("强沙尘暴") || weather.contains("转强沙尘暴")) {
            return R.drawable.ic_sandstorm_big
        } else if (weather == "霾" || weather.contains("转霾") || weather.contains("霾")) {
            return R.drawable.ic_fog_big
        }
        // Returned when no keyword in any branch above is found in the text.
        return R.drawable.ic_default_big
    }

    /**
     * 根据当前时间，返回是否为白天。
     */
    private fun isDayOrNight(): Boolean {
        // Night covers hours 0 through 5 and 18 through 23, so day runs from 6:00 until 17:59; at
        // 17:30 the formatted hour is "17" and the result is true.
        var isDay = true
        // "HH" yields a two-digit 24-hour value in the default time zone, which parseInt turns
        // into 0 to 23.
        val sdf: SimpleDateFormat = SimpleDateFormat("HH")
        val hour: String = sdf.format(Date())
        if (Integer.parseInt(hour) in 0..5 || Integer.parseInt(hour) >= 18 && Integer.parseInt(hour) <= 23) {
            isDay = false
        }
        return isDay
    }

    /**
     * 根据天气风速数据，返回风速大小级别。
     */
    fun getWindSpeedIntensity(data: String): String {
        val windSpeed: Double = data.toDouble()
        var windSpeedIntensity: String? = "无风"
        // Each band is an inclusive range, and the bands rise in order of speed; a value of 4.0
        // falls in 3.4..5.4 and returns 微风, while anything below 0.3 keeps the initial 无风.
        if (windSpeed in 0.3..1.5) {
            windSpeedIntensity = "软风"
        } else if (windSpeed in 1.6..3.3) {
            windSpeedIntensity = "轻风"
        } else if (windSpeed in 3.4..5.4) {
            windSpeedIntensity = "微风"
        } else if (windSpeed in 5.5..7.9) {
            windSpeedIntensity = "和风"
        } else if (windSpeed in 8.0..10.7) {
            windSpeedIntensity = "轻劲风"
        } else if (windSpeed in 10.8..13.8) {
            windSpeedIntensity = "强风"
        } else if (windSpeed in 13.9..17.1) {
            windSpeedIntensity = "疾风"
        } else if (windSpeed in 17.2..20.7) {
            windSpeedIntensity = "大风"
        } else if (windSpeed in 20.8..24.4) {
            windSpeedIntensity = "烈风"
        } else if (windSpeed in 24.5..28.4) {
            windSpeedIntensity = "狂风"
        } else if (windSpeed in 28.5..32.6) {
            windSpeedIntensity = "暴风"
        } else if (windSpeed >= 32.7) {
            windSpeedIntensity = "飓风"
        }
        return windSpeedIntensity?:"无风"
    }


    /**
     * 获取风向
     */
    fun getWindDirection(data: String): String {
        val windDirectionDegree: Double = data.toDouble()

        // 风向角度判断
        var windDirection: String? = "无"
        // North wraps around zero, so it accepts both 337.6 to 360 and 0 to 22.5; 350 and 10 both
        // return 北风. The other seven sectors follow clockwise, e.g. 45 gives 东北风 and 180 gives 南风.
        if (windDirectionDegree >= 337.6 && windDirectionDegree <= 360 ||
            windDirectionDegree >= 0 && windDirectionDegree <= 22.5) {
            windDirection = "北风"
        } else if (windDirectionDegree >= 22.6 && windDirectionDegree <= 67.5) {
            windDirection = "东北风"
        } else if (windDirectionDegree >= 67.6 && windDirectionDegree <= 112.5) {
            windDirection = "东风"
        } else if (windDirectionDegree >= 112.6 && windDirectionDegree <= 157.5) {
            windDirection = "东南风"
        } else if (windDirectionDegree >= 157.6 && windDirectionDegree <= 202.5) {
            windDirection = "南风"
        } else if (windDirectionDegree >= 202.6 && windDirectionDegree <= 247.5) {
            windDirection = "西南风"
        } else if (windDirectionDegree >= 247.6 && windDirectionDegree <= 295.5) {
            windDirection = "西风"
        } else if (windDirectionDegree >= 295.6 && windDirectionDegree <= 337.5) {
            windDirection = "西北风"
        }

        // Degrees outside every band, such as negative values or values above 360, keep 无.
        return windDirection?:"无"
    }

    /**
     * 根据PM2.5值，返回对应质量范围
     */
    fun getPM25(pm25: Int): String {
        // The checks are separate ifs rather than an else chain, but their ranges do not overlap,
        // so at most one assigns; 120 ends as 轻度污染 and a negative value stays 未知.
        var stringPM25: String? = "未知"
        // 判断优
        if (pm25 in 0..50) {
            stringPM25 = "优"
        }

        // 判断良
        if (pm25 in 51..100) {
            stringPM25 = "良"
        }

        // 判断轻度污染
        if (pm25 in 101..150) {
            stringPM25 = "轻度污染"
        }

        // 判断中度污染
        if (pm25 in 151..200) {
            stringPM25 = "中度污染"
        }

        // 判断重度污染
        if (pm25 in 201..300) {
            stringPM25 = "重度污染"
        }

        // 判断严重污染
        if (pm25 in 301..500) {
            stringPM25 = "严重污染"
        }

        // 判断爆表
        if (pm25 >= 501) {
            // Any value from 501 upward, however large, maps to the same top label.
            stringPM25 = "爆表"
        }

        return stringPM25?:"未知"
    }
}
