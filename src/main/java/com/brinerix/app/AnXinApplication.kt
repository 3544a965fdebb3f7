/*
 * Serves as the process-wide application object: it publishes itself through the companion's
 * instance, builds the shared OkGo client, and runs analytics, sharing and SSL setup on a
 * background thread. It also hosts React Native in two ways: as a ReactNativeHost handed to the
 * framework, and as a ReactInstanceManager that a caller builds for a given activity. The cookie
 * helpers reach the cookie store through okGo, so they only act after applicationCreate has run.
 * Crash reporting is set up by buglyInit, which allows uploads only from the process whose name
 * matches the package name.
 */
package com.brinerix.app

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.brinerix.app.rnmodule.ReactBridgePackage
import com.brinerix.app.util.UtilTool
import com.baidu.mobstat.StatService
import com.facebook.react.ReactApplication
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.common.LifecycleState
import com.facebook.react.shell.MainReactPackage
import com.lzy.okgo.OkGo
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import java.io.BufferedReader
import java.io.FileReader
import kotlin.properties.Delegates
import notL.common.library.CommonApplication
import notL.common.library.OkGoBuilder
import org.jetbrains.anko.doAsync

class AnXinApplication : CommonApplication(),ReactApplication {

    companion object {
        /**
         * Set at the start of applicationCreate. Reading it before then throws, because
         * Delegates.notNull has no initial value.
         */
        var instance: AnXinApplication by Delegates.notNull()
    }

    /**
     * Null until applicationCreate. getHttp, removeAllCookie and isCookieEmpty all read this
     * reference.
     */
    var okGo:OkGo? = null

    private final val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
    final val MOB_APP_KEY = "YOUR_MOB_APP_KEY"
    private final val UM_APP_KEY = "YOUR_UMENG_APP_KEY"
    final val WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    final val WEATHER_APP_ID = "YOUR_WEATHER_APP_ID"
    final val WEATHER_APP_SECRET = "YOUR_WEATHER_APP_SECRET"
    final val WEATHER_APP_VERSION = "v1"
    final val WE_CHAT_MINI_PROGRAM_ID = "YOUR_WECHAT_MINI_PROGRAM_ID"
    /**
     * The private values here are read only by initUM and buglyInit, while the non-private ones
     * are public properties of the application instance.
     */
    private final val WE_CHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET"
    private final val QQ_APP_ID = "YOUR_QQ_APP_ID"
    private final val QQ_APP_KEY = "YOUR_QQ_APP_KEY"
    private final val SINA_WEIBO_APP_ID = "YOUR_SINA_WEIBO_APP_ID"
    private final val SINA_WEIBO_APP_SECRET = "YOUR_SINA_WEIBO_APP_SECRET"

    /**
     * Stays null until initReactInstance is called, and each call replaces it with a new manager.
     */
    public var mReactInstanceManager: ReactInstanceManager? = null

    /**
     * Returned by getReactNativeHost. It uses the same two packages and module name as
     * initReactInstance, with developer support off.
     */
    private val mReactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> {
            return listOf(
                MainReactPackage(),
                ReactBridgePackage())
        }

        override fun getJSMainModuleName(): String {
            return "index"
        }

        override fun getUseDeveloperSupport(): Boolean {
            return false
        }
    }
    override fun applicationCreate(){
        AnXinApplication.instance = this

        // Must run before the async block and before any caller uses getHttp or the cookie
        // helpers, since all of them read okGo.
        okGo = OkGoBuilder.initOkGo(this, TokenInvalidInterceptor())

        // Keeps SDK setup off the main thread. These steps do not touch okGo and may still be
        // running after applicationCreate returns.
        doAsync{
            initUM()
            StatService.autoTrace(applicationContext)
            UtilTool.handleSSLHandshake()
        }
        closeAndroidPDialog()
    }

    // Suppresses the hidden-API warning dialog shown on Android P
    private fun closeAndroidPDialog() {
        try {
            // Only makes a hidden constructor accessible. Any failure, such as the class being
            // absent on this OS version, is swallowed.
            val aClass = Class.forName("android.content.pm.PackageParser\$Package")
            val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
            declaredConstructor.isAccessible = true
        } catch (e: Exception) {
        }

        try {
            val aClass = Class.forName("android.app.ActivityThread")
            val declaredMethod = aClass.getDeclaredMethod("currentActivityThread")
            declaredMethod.isAccessible = true
            // currentActivityThread is static, so it is invoked with a null receiver. The flag is
            // then set on the returned object, and any failure is ignored so startup continues.
            val activityThread = declaredMethod.invoke(null)
            val mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: java.lang.Exception) {
        }

    }

    private fun initUM(){
        // Registers the platform credentials, then initialises the SDK with the app key and the
        // "umeng" channel, then creates the share API for this context.
        PlatformConfig.setWeixin(WE_CHAT_APP_ID, WE_CHAT_APP_SECRET)
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY)
        PlatformConfig.setSinaWeibo(SINA_WEIBO_APP_ID, SINA_WEIBO_APP_SECRET, "https://api.weibo.com/oauth2/default.html")
        UMConfigure.init(this, UM_APP_KEY, "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        UMShareAPI.get(this)
    }


    fun buglyInit(){
        var context: Context? = null
        context = applicationContext
        // 获取当前包名
        val packageName = context!!.packageName
        // 获取当前进程名
        val processName = getProcessName(android.os.Process.myPid())
        // 设置是否为上报进程
        val strategy = CrashReport.UserStrategy(context)
        // If the name is read as the package name, uploads are on. If it has a suffix after the
        // package name, they are off. If it cannot be read (null), uploads are on.
        strategy.isUploadProcess = processName == null || processName == packageName
        // 初始化Bugly
        Bugly.init(applicationContext, BUGLY_APP_ID, false,strategy)
    }


    private fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            // The first line of cmdline holds the process name followed by NUL-separated
            // arguments.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            // readLine gives null for an empty file, and that null is returned as is.
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                // Drops leading and trailing characters at or below a space, which includes NUL
                // padding.
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
        // Reached only after a read error. The reader is closed in finally on both paths.
        return null
    }

    public fun initReactInstance(activity: Activity){
        // Builds a fresh manager from the bundled asset, starting in the RESUMED state. It reads
        // AnXinApplication.instance, so applicationCreate must have run first.
        mReactInstanceManager = ReactInstanceManager.builder()
            .setApplication(AnXinApplication.instance)
            .setBundleAssetName("index.android.bundle")
            .setJSMainModulePath("index")
            .setCurrentActivity(activity)
            .addPackage(MainReactPackage())
            .addPackage(ReactBridgePackage())
            .setUseDeveloperSupport(false)
            .setInitialLifecycleState(LifecycleState.RESUMED)
            .build()
    }
    override public fun getReactNativeHost():ReactNativeHost{
        return mReactNativeHost
    }

    public fun getHttp():OkGo? = okGo

    public fun removeAllCookie(){
        // Does nothing when okGo, its cookie jar or its store is null.
        okGo?.cookieJar?.cookieStore?.removeAllCookie()
    }

    public fun isCookieEmpty():Boolean{
        okGo?.cookieJar?.cookieStore?.allCookie?.let {
            return it.isEmpty()
        }
        // Reached when okGo, the jar, the store or the cookie list is null, so a missing client
        // counts as having no cookies.
        return true
    }


}
