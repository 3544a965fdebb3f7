/*
 * Sends HTTP requests through OkGo and turns their JSON responses into objects for caller-supplied
 * handlers. Each request method first checks connectivity. When the device is offline it calls the
 * wrapper's networkInstable callback on the UI thread and returns without sending. Otherwise it
 * builds the OkGo request from a RequestWrapper and hands the caller's Callback to execute. The
 * same wrapper's success and failed lambdas are later driven by parseEntity, and the tag set on
 * each request is what cancel matches.
 */
package notL.common.library.http

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.HttpHeaders

import java.io.File

import notL.common.library.CommonApplication
import notL.common.library.entity.BaseEntity
import notL.common.library.entity.BaseModel
import notL.common.library.entity.Result
import notL.common.library.util.NetworkUtil

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread

open class BaseHttpTask {

    enum class HttpType {
        POST, GET, PUT, DELETE
    }

    /**
     * Holds one request's inputs and its result handlers; a wrapper is read by one request method
     * and then by parseEntity.
     */
    class RequestWrapper {

        var httpType: HttpType? = null

        var url: String? = null
        var urlParams: String? = null
        @JvmField
        var tag: String? = null
        // Any map of String keys may be assigned; keyValue adds to a copy of it.
        @JvmField
        var params: Map<String, Any?> = HashMap<String, String?>()

        //json post
        var paramsJson: String? = null

        //upload
        var file: File? = null

        //upload files
        var files: List<File>? = null

        var responseJson: String? = null

        var tokenInvalidListener: TokenInvalidListener? = null
        @JvmField
        var networkInstable: NetworkInstable? = null
        var urlCondition: String? = null

        var ticket: String? = null
        var tgt: String? = null

        /**
         * A single mutable header set that callers fill in place; only httpPost and httpPostJson
         * attach it to the request.
         */
        val headers = HttpHeaders()
        /**
         * Both handlers default to no-ops, so a wrapper with no handler set silently drops its
         * result or failure.
         */
        var success: (Any) -> Unit = {}
        var failed: (Throwable) -> Unit = {}

        fun success(onSuccess: (Any) -> Unit) {
            this.success = onSuccess
        }

        fun failed(onError: (Throwable) -> Unit) {
            this.failed = onError
        }

        /**
         * Returns the params map; putting an existing key overwrites its value.
         */
        fun keyValue(key: String, value: String?): Map<String, Any?> {
            // The plus operator builds a new map, so a map assigned earlier through setParams is
            // not changed; with params {a=1}, keyValue("a", "2") yields {a=2}.
            this.params = this.params + (key to value)
            return params
        }

        /**
         * Typed forms: the parsed model (the class the task passes to parseEntity) and the
         * exception are cast to what the handler takes.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmName("successAs")
        fun <T> success(onSuccess: (T) -> Unit) {
            // The cast is unchecked because T is erased, so a wrong T fails only when the handler
            // uses the value with its concrete type.
            this.success = { onSuccess(it as T) }
        }

        @Suppress("UNCHECKED_CAST")
        @JvmName("failedAs")
        fun <E : Throwable> failed(onError: (E) -> Unit) {
            // parseEntity always reports a NullPointerException, so a handler typed to any other
            // exception fails on its first use of that type.
            this.failed = { onError(it as E) }
        }

        fun setTag(tag: String?) {
            this.tag = tag
        }

        fun setNetworkInstable(networkInstable: NetworkInstable?) {
            this.networkInstable = networkInstable
        }

        fun setParams(params: Map<String, Any?>) {
            this.params = params
        }
    }

    /*relative http request method start*/
    fun httpGet(callback: Callback<*>, wrap: RequestWrapper) {
        // Offline check shared by every request method: the callback is posted to the main thread,
        // and the Callback is never invoked, so the caller gets no onError.
        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread {
                wrap.networkInstable?.networkInstable()
            }
            return
        }
        // GET sends params as the query string and attaches no headers.
        OkGo.get<Any>(wrap.url)
                .tag(wrap.tag)
                .params(wrap.params)
                .execute(callback as Callback<Any>)
    }

    fun httpPost(callback: Callback<*>, wrap: RequestWrapper) {
        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread {
                wrap.networkInstable?.networkInstable()
            }
            return
        }
        OkGo.post<Any>(wrap.url)
                .tag(wrap.tag)
                .headers(wrap.headers)
                .params(wrap.params)
                .execute(callback as Callback<Any>)
    }

    fun httpPostJson(callback: Callback<*>, wrap: RequestWrapper) {
        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread {
                wrap.networkInstable?.networkInstable()
            }
            return
        }
        // The body is paramsJson alone; params is not sent by this method.
        OkGo.post<Any>(wrap.url)
                .tag(wrap.tag)
                .headers(wrap.headers)
                .upJson(wrap.paramsJson)
                .execute(callback as Callback<Any>)
    }

    fun httpPut(callback: Callback<*>, wrap: RequestWrapper) {
        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread {
                wrap.networkInstable?.networkInstable()
            }
            return
        }
        // Like GET, PUT sends params without the wrapper's headers.
        OkGo.put<Any>(wrap.url)
                .tag(wrap.tag)
                .params(wrap.params)
                .execute(callback as Callback<Any>)
    }

    fun httpDelete(callback: Callback<*>, wrap: RequestWrapper) {
        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread {
                wrap.networkInstable?.networkInstable()
            }
            return
        }
        OkGo.delete<Any>(wrap.url)
                .tag(wrap.tag)
                .params(wrap.params)
                .execute(callback as Callback<Any>)
    }

    /*and upload*/

    //upload single file
    fun uploadFile(callback: Callback<*>, wrap: RequestWrapper) {
        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread {
                wrap.networkInstable?.networkInstable()
            }
            return
        }
        // Multipart body with the single file under the part name "file", followed by the ordinary
        // params.
        OkGo.post<Any>(wrap.url)
                .tag(wrap.tag)
                .isMultipart(true)
                .params("file", wrap.file)
                .params(wrap.params)
                .execute(callback as Callback<Any>)
    }

    //upload more files
    fun uploadFiles(callback: Callback<*>, wrap: RequestWrapper) {
        if (!NetworkUtil.isNetworkAvailable(CommonApplication.instance.applicationContext)) {
            CommonApplication.instance.applicationContext.runOnUiThread {
                wrap.networkInstable?.networkInstable()
            }
            return
        }
        // Each file in the list is added under the same part name "files".
        OkGo.post<Any>(wrap.url)
                .tag(wrap.tag)
                .isMultipart(true)
                .addFileParams("files", wrap.files)
                .params(wrap.params)
                .execute(callback as Callback<Any>)
    }
    /*rest http request method end*/

    fun cancel(tag: String) {
        // Stops every OkGo request that was started with this tag.
        OkGo.getInstance().cancelTag(tag)
    }

    fun cancelAll() {
        OkGo.getInstance().cancelAll()
    }

    /***
     * @param json 需要转换的json串
     * @param clazz 需要转换的类
     * @param wrap 转换结果回调
     */
    fun parseEntity(json: String, clazz: Class<*>, wrap: RequestWrapper) {
        // Parsing runs on a background thread, and both outcomes are delivered to the main thread.
        doAsync {

            try {
                // IgnoreNotMatch lets JSON fields without a matching property in clazz be skipped
                // instead of failing the parse.
                val obj: Any = JSON.parseObject(json, clazz, Feature.IgnoreNotMatch)
                this.onComplete {
                    // Every branch passes the same object to success, so clazz alone decides what
                    // the handler receives.
                    if (obj is BaseModel<*>) {
                        wrap.success(obj)
                    } else if (obj is BaseEntity) {
                        wrap.success(obj)
                    } else if (obj is Result) {
                        wrap.success(obj)
                    } else {
                        wrap.success(obj)
                    }
                }
            } catch (e: Exception) {
                Log.e("Json parse object error", e.message.toString())
                uiThread {
                    // The handler gets a fresh exception without the parse error as its cause; the
                    // error message appears only in the log.
                    wrap.failed(NullPointerException())
                }
            }
        }
    }

    /*convert response json*/
    fun convertJson(json: String): String {
        // Only text starting with "[{" is wrapped, so "[{\"id\":1}]" becomes
        // {'msg':'请求成功','code':'0','data':[{"id":1}]}, while "[]" and objects pass through
        // unchanged.
        return if (json.startsWith("[{")) {
            "{'msg':'请求成功','code':'0','data':$json}"
        } else
            json
    }

    fun convertJson2(json: String): String {
        // Same wrapping with the keys message, stateCode (the number 200) and object, for
        // responses whose model uses those names.
        return if (json.startsWith("[{")) {
            "{'message':'请求成功','stateCode':200,'object':$json}"
        }else
            json
    }
}
