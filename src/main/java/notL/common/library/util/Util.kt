/*
 * Stateless Android helpers: phone-number checks, package version lookup, SDK level checks, screen
 * size and dp/px conversion, waking the screen, external-storage paths and PNG saving, timestamp
 * formatting, running-service lookup, bracket-text extraction, and mapping sensor names to unit
 * suffixes by keyword. Each method reads only from its arguments, the Context or Activity passed
 * in, or the system at call time. No state is kept in the object between calls. The only
 * background work is the timer that screenOn starts to release its wake lock.
 */
package notL.common.library.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.text.TextUtils
import android.util.DisplayMetrics
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

object Util {

    /**
     * 验证手机格式
     */
    fun isMobileNO(mobileNums: String): Boolean {
        // Empty input returns false without running the regex. Otherwise the anchored pattern
        // needs a three-character prefix followed by exactly 8 digits, so "13812345678" matches
        // ("138" plus 8 digits) and a 10-digit number does not.
        return if (TextUtils.isEmpty(mobileNums)) {
            false
        } else {
            mobileNums.matches(
                "^((13[0-9])|(14[5,7,9])|(15[^4])|(16[0-9])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$".toRegex()
            )
        }
    }

    /**
     * 获取 versionCode
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionCode(context: Context): Int {
        val manager = context.packageManager
        // Looks up this app's own package, so it throws only if that lookup fails.
        return manager.getPackageInfo(context.packageName, 0).versionCode
    }

    /**
     * 获取 versionName
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getVersionName(context: Context): String {
        val manager = context.packageManager
        // A null versionName becomes "" so callers always get a non-null String.
        return manager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
    }

    /**
     * 是否新版本
     */
    fun hasKitKat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    /**
     * The check is strictly greater than LOLLIPOP_MR1, so this is true only from API 23 upward.
     */
    fun hasLollipop(): Boolean = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1

    /**
     * 获取屏幕宽高
     **/
    fun getScreenWidth(activity: Activity): Int {
        val metrics = DisplayMetrics()
        val wm = activity.windowManager
        // getMetrics fills the passed object in place; the width comes from the default display of
        // this activity's window manager.
        wm.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels
    }

    fun getScreenHeight(activity: Activity): Int {
        val outMetrics = DisplayMetrics()
        val wm = activity.windowManager
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dip(activity: Activity, pxValue: Int): Int {
        val scale = activity.resources.displayMetrics.density
        // Adding 0.5 before toInt, which truncates, rounds to the nearest value: at density 2.75,
        // 100 px gives 36.36 + 0.5 = 36.86, which becomes 36.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 dip(像素) 的单位 转成为 像素
     */
    fun dipToPx(activity: Activity, dipValue: Int): Int {
        val scale = activity.resources.displayMetrics.density
        // Same rounding in the other direction: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0,
        // which becomes 28 px.
        return (dipValue * scale + 0.5f).toInt()
    }

    fun hasHoneycomb(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB

    /**
     * Same test as hasKitKat.
     */
    fun hasKitCat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    /**
     * 判断目前屏幕是否点亮
     */
    fun isScreenOn(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isScreenOn
    }

    /**
     * 点亮屏幕
     */
    fun screenOn(context: Context) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and SCREEN_DIM keeps
        // it at least dimly lit while the lock is held.
        val wl = pm.newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "bright"
        )
        // The lock is taken without a timeout, so its release depends entirely on the timer below
        // firing.
        wl.acquire()

        // 4 秒后释放唤醒锁
        val timer = Timer()
        // The task runs once on the timer's own thread after 4000 ms. Cancelling the timer after
        // release ends that thread. Each call makes a new lock and a new timer.
        timer.schedule(object : TimerTask() {
            override fun run() {
                wl.release()
                timer.cancel()
            }
        }, 4000)
    }

    fun getSDCardPath(path: String): String {
        val sdcardPath = Environment.getExternalStorageDirectory()
        // Only joins the path onto the external storage root; it does not check or create anything
        // on disk.
        return File(sdcardPath, path).path
    }

    fun saveImg(bitmap: Bitmap, filename: String, path: String): String {
        val file = File(Environment.getExternalStorageDirectory(), path)
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders of the target directory.
            file.mkdirs()
        }
        // 要保存的图片路径
        val name = "$filename.png"
        val mFilePath = File(file, name)
        if (mFilePath.exists()) {
            // An old file of the same name is removed first so createNewFile starts from an empty
            // file.
            mFilePath.delete()
        }
        try {
            mFilePath.createNewFile()
            val fileOutputStream = FileOutputStream(mFilePath)
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The path is returned even when an exception was caught above, so a returned path does
        // not prove the file was written.
        return mFilePath.absolutePath
    }


    /**
     * 时间戳转字符串
     */
    fun toDate(dataString: String?): String? {
        var str: String
        try {
            // A null input throws here and a non-numeric one throws in toLong. Both land in the
            // catch, which formats the current time instead. The millis are shown in the device
            // time zone: "0" gives "1970-01-01 08:00:00" on a UTC+8 device.
            val lt = dataString!!.toLong()
            val date = Date(lt)
            str = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date).toString()
        } catch (e: Exception) {
            e.printStackTrace()
            val date = Date()
            str = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date).toString()
        }

        return str
    }

    fun toDateOnly(dataString: String): String {
        var str: String
        try {
            val lt = dataString.toLong()
            val date = Date(lt)
            str = SimpleDateFormat("yyyy-MM-dd").format(date).toString()
        } catch (e: Exception) {
            val date = Date()
            str = SimpleDateFormat("yyyy-MM-dd").format(date).toString()
        }

        return str
    }

    fun toDateHours(dataString: String): String {
        var str: String
        try {
            val lt = dataString.toLong()
            val date = Date(lt)
            // Keeps only the time of day, so timestamps from different days can give the same
            // string.
            str = SimpleDateFormat("HH:mm:ss").format(date).toString()
        } catch (e: Exception) {
            val date = Date()
            str = SimpleDateFormat("HH:mm:ss").format(date).toString()
        }

        return str
    }

    fun toDateString(date: Date): String {
        var str: String
        try {
            str =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date).toString()
        } catch (e: Exception) {
            // The fallback uses Date's own toString layout, not the pattern above.
            str = Date().toString()
        }

        return str
    }


    fun isServiceRunning(context: Context, canonicalName: String): Boolean {
        // 进程的管理者,活动的管理者
        val am = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 获取正在运行的服务
        val infos = am.getRunningServices(Integer.MAX_VALUE)
        for (info in infos) {
            val className = info.service.className
            // Exact match against the fully qualified class name, so a short class name never
            // matches.
            if (canonicalName == className) {
                return true
            }
        }
        return false
    }

    /**
     * 截取消息体中括号中的文字
     */
    fun getMessageByRegular(msg: String): String {
        // Matches "[", then any run of characters other than "]", then "]". Only the first such
        // group is used.
        val p = Pattern.compile("(\\[[^]]*])")
        val m = p.matcher(msg)
        var result = ""
        if (m.find()) {//方法判断是否有匹配的值
            result = m.group()//获取匹配到的值
            val index = m.group().length
            // Drops the two brackets and trims: "a [ 1,2, ] b" gives "1,2,". With no match the
            // result stays "".
            result = result.substring(1, index - 1).trim()//截取到的值
        }
        if (result.endsWith(",")) {
            // Removes a single trailing comma, turning "1,2," into "1,2".
            result = result.subSequence(0, result.length - 1).toString()
        }
        return result
    }

    fun getUnit(unitName: String?): String {
        var unit = ""
        // The checks run in order and a later match overwrites an earlier one, so a name with
        // several keywords gets the last unit. A null name or one with no keyword gives "".
        if (unitName != null) {
            if (unitName.contains("湿度")) {
                unit = "RH%"
            }
            if (unitName.contains("电压")) {
                unit = "V"
            }
            if (unitName.contains("电流")) {
                unit = "A"
            }
            if (unitName.contains("温度")) {
                unit = "℃"
            }
            if (unitName.contains("二氧化碳")) {
                unit = "ppm"
            }
            if (unitName.contains("光照")) {
                unit = "lux"
            }
            if (unitName.contains("变送")) {
                unit = "Mpa"
            }
            if (unitName.contains("降雨量")) {
                unit = "mm"
            }
            if (unitName.contains("蒸发量")) {
                unit = "mm"
            }
        }
        return unit
    }

    //给数据赋予单位
    fun getAssignmentUnitToValue(unitName: String, value: String): String {
        var unit = ""
        if (unitName.contains("湿度")) {
            unit = if (!value.contains("RH")) {
                value + "RH%"
            } else {
                value
            }
        }
        if (unitName.contains("电压")) {
            unit = if (!value.contains("V")) {
                value + "MV"
            } else {
                value
            }
        }
        if (unitName.contains("电流")) {
            unit = if (!value.contains("A")) {
                value + "A"
            } else {
                value
            }
        }
        if (unitName.contains("温度")) {
            unit = if (!value.contains("℃")) {
                value + "℃"
            } else {
                value
            }
        }
        if (unitName.contains("二氧化碳")) {
            unit = if (!value.contains("ppm")) {
                value + "ppm"
            } else {
                value
            }
        }
        if (unitName.contains("光照")) {
            unit = if (!value.contains("lux")) {
                value + "lux"
            } else {
                value
            }
        }
        if (unitName.contains("变送")) {
            unit = if (!value.contains("Mpa")) {
                value + "Mpa"
            } else {
                value
            }
        }

        if (unitName.contains("风向")) {
            // The wind branches pass the raw value to WeatherUtil and use its result, replacing
            // any unit set by an earlier branch.
            unit = WeatherUtil.getWindDirection(value)
        }
        if (unitName.contains("风速")) {
            unit = WeatherUtil.getWindSpeedIntensity(value)
        }
        if (unitName.contains("降雨量")) {
            unit = if (!value.contains("mm")) {
                value + "mm"
            } else {
                value
            }
        }
        if (unitName.contains("蒸发量")) {
            unit = if (!value.contains("mm")) {
                value + "mm"
            } else {
                value
            }
        }
        // With no matching keyword this returns "", not the original value.
        return unit
    }

    val weekDay: String
        get() {
            val date = Date()
            // Uses the default locale, so the day name's language follows the device setting. It
            // is recomputed on every read.
            return SimpleDateFormat("EEEE").format(date)//EEEE代表星期几
        }

}
