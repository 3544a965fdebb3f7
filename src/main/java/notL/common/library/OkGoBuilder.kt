/*
 * Builds the OkHttp client behind OkGo and initialises the OkGo singleton with it. Each request
 * passes an optional host redirect first, then body-level logging, then the caller's interceptor.
 * Cookies persist in a database-backed store bound to the application, and caching and retries are
 * switched off. Call initOkGo once the application exists, since both the cookie store and
 * OkGo.init take it.
 */
package notL.common.library

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.cookie.CookieJarImpl
import com.lzy.okgo.cookie.store.DBCookieStore
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * 网络Builder
 */

object OkGoBuilder {
    /**
     * The same value is used for the connect, read and write timeouts: 25000 ms, which is 25
     * seconds each.
     */
    private val MILLISECONDS: Long = 25000

    fun initOkGo(application: BaseApplication, interceptor: Interceptor): OkGo {
        val ok = OkGo.getInstance()
        val headers = HttpHeaders()
        //log相关
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO)
        // A property value that HttpUrl.get cannot parse makes it throw, so initOkGo fails before
        // OkGo is set up.
        val builder = OkHttpClient.Builder()
        // Set (e.g. -Dbrinerix.server=http://localhost:8080), every request keeps its path and query
        // and goes to that base instead of the host the app names.
        System.getProperty("brinerix.server")?.let { HttpUrl.get(it) }?.let { to ->
            builder.addInterceptor { chain ->
                val url = chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            }
        }
        builder.addInterceptor(loggingInterceptor)
        // This interceptor is added after logging, so headers or URLs it changes don't show in the
        // OkGo log.
        builder.addInterceptor(interceptor)
        //全局的读取超时时间
        builder.readTimeout(MILLISECONDS, TimeUnit.MILLISECONDS)
        //全局的写入超时时间
        builder.writeTimeout(MILLISECONDS, TimeUnit.MILLISECONDS)
        //全局的连接超时时间
        builder.connectTimeout(MILLISECONDS, TimeUnit.MILLISECONDS)

        builder.cookieJar(CookieJarImpl(DBCookieStore(application)))


        // With NO_CACHE and zero retries, each call makes exactly one network attempt, and a
        // timed-out request is not repeated.
        ok.init(application)                           //必须调用初始化
            .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
            .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，默认不使用缓存，可以不传
            .setCacheTime(-1)   //全局统一缓存时间，默认永不过期，可以不传
            .setRetryCount(0)                              //全局统一超时重连次数，默认为三次，那么最差的情况会请求4次(一次原始请求，三次重连请求)，不需要可以设置为0
            .addCommonHeaders(headers)                      //全局公共头
        return ok
    }
}
