/*
 * Turns times into text for display: getTimeAgo picks a relative phrase such as a number of
 * minutes or days ago from the plural string resources, getMillisecOfTime parses a fixed date
 * pattern into a Date, and countdownCalculation renders a number of seconds as days, hours,
 * minutes and seconds in Chinese units. The duration constants are counted in seconds and feed
 * only getTimeAgo. getMillisecOfTime falls back to the current time, so a string it cannot parse
 * shows as "now" when its result is passed to getTimeAgo. No state is kept between calls.
 */
package notL.common.library.util

import android.content.Context

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import notL.common.library.R

/**
 * 提供各种格式的日期时间的格式化及解析方法。
 */
object FuzzyDateTimeFormatter {
    private const val SECONDS = 1              // a second as a number of seconds
    private const val MINUTES = 60*SECONDS     // a minute as a number of seconds
    private const val HOURS = 60*MINUTES       // an hour as a number of seconds
    private const val DAYS = 24*HOURS          // a day as a number of seconds
    private const val WEEKS = 7*DAYS           // a week as a number of seconds
    /**
     * Values: DAYS is 86,400, WEEKS is 604,800, MONTHS is 2,419,200 and YEARS is 29,030,400.
     */
    private const val MONTHS = 4*WEEKS         // a month as a number of seconds, taken as four weeks
    private const val YEARS = 12*MONTHS        // a year as a number of seconds, taken as twelve such months

    /**
     * 返回模糊时间
     */
    fun getTimeAgo(context: Context, date:Date):String{
        val dt = date.time / 1000
        val ts = Calendar.getInstance().timeInMillis / 1000
        // Both times are in whole seconds and are narrowed to Int before subtracting.
        val delta = ts.toInt() - dt.toInt()
        val res = context.resources
        val timeAgo:String
        // A date in the future gives a negative delta and is shown with the same "now" string as
        // anything under 15 seconds old.
        if (delta < 0) {
            timeAgo = res.getString(R.string.fuzzydatetime__now)
        }else if (delta < 15 * SECONDS) {
            timeAgo = res.getString(R.string.fuzzydatetime__now)
        }else if(delta < MINUTES) {
            // For example, a delta of 40 gives the seconds plural with count 40.
            timeAgo = res.getQuantityString(R.plurals.fuzzydatetime__seconds_ago, delta, delta)
        }else if(delta < HOURS) {
            // Integer division rounds down: a delta of 150 seconds shows as 2 minutes.
            timeAgo = res.getQuantityString(R.plurals.fuzzydatetime__minutes_ago, delta/ MINUTES, delta/ MINUTES)
        }else if(delta < DAYS) {
            timeAgo = res.getQuantityString(R.plurals.fuzzydatetime__hours_ago, delta/ HOURS, delta/ HOURS)
        }else if(delta < WEEKS) {
            timeAgo = res.getQuantityString(R.plurals.fuzzydatetime__days_ago, delta/ DAYS, delta/ DAYS)
        }else if(delta < MONTHS) {
            timeAgo = res.getQuantityString(R.plurals.fuzzydatetime__weeks_ago, delta/ WEEKS, delta/ WEEKS)
        }else if(delta < YEARS) {
            // For example, 60 days is 5,184,000 seconds, and dividing by MONTHS gives 2 months.
            timeAgo = res.getQuantityString(R.plurals.fuzzydatetime__months_ago, delta/ MONTHS, delta/ MONTHS)
        }else
            timeAgo = res.getQuantityString(R.plurals.fuzzydatetime__years_ago, delta/ YEARS, delta/ YEARS)
        return timeAgo
    }

    /**
     * 将日期字符串解析为Date，解析失败时返回当前时间
     */
    fun getMillisecOfTime(date:String):Date{
        try{
            // kk is the hour of the day from 1 to 24; the string is read with the default locale
            // and time zone.
            return SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(date)//注意格式要与日期字符串一致
        }catch (e:Exception){
            return Date()
        }
    }

    /**
     * 用秒计时换算为天时分秒
     */
    fun countdownCalculation(seconds:Int):String{
        // Worked example: 90,061 seconds gives min 1501, hour 25, day 1 and remainders of 1
        // second, 1 minute and 1 hour, so the output is "01天01小时01分01秒".
        val min = seconds/60
        val hour = min/60
        val day = hour/24
        val resSecond = seconds % 60
        val resMinute = min % 60
        val resHour = hour % 24
        // For non-negative input the remainders are always in range, so rejection comes from 365
        // days or more (31,536,000 seconds) or from negative input, where Kotlin's % gives
        // negative remainders.
        if (day >= 365 || resHour>=24|| resMinute>=60|| resSecond>=60 || day<0 || resHour<0|| resMinute<0|| resSecond<0)
            return "Illegal time. Please check."
        // Each value is split into a tens part and a units part; for days over 99 the tens part
        // itself has several digits, so 123 days prints as "123".
        val day1 = day / 10
        val day2 = day - day1 * 10
        val hour1 = resHour / 10
        val hour2 = resHour - hour1 * 10
        val minute1 = resMinute / 10
        val minute2 = resMinute - minute1 * 10
        val second1 = resSecond / 10
        val second2 = resSecond - second1 * 10
        val sb = StringBuilder()
        // Leading units are dropped while they are zero: 5 seconds gives "05秒" and 3600 gives
        // "01小时00分00秒", but seconds are always written.
        if (day1 == 0 && day2 == 0){
            if (hour1 == 0 && hour2 == 0){
                if (minute1 != 0 || minute2 != 0){
                    sb.append(minute1).append(minute2).append("分")
                }
            }else{
                sb.append(hour1).append(hour2).append("小时").append(minute1).append(minute2).append("分")
            }
        }else{
            sb.append(day1).append(day2).append("天").append(hour1).append(hour2).append("小时").append(minute1).append(minute2).append("分")
        }
        sb.append(second1).append(second2).append("秒")
        return sb.toString()
    }
}
