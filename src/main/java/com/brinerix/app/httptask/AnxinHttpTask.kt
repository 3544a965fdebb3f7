/*
 * Turns a URL, a result class and a request-configuring lambda into a GET or POST whose string
 * body goes to parseEntity for conversion into that class. Both paths build a RequestWrapper, run
 * the caller's init on it, then overwrite its url, so a url set inside init is ignored. Failures
 * reach the caller only through wrap.failed: a missing body and an HTTP error each produce an
 * Exception with a fixed message.
 */
package com.brinerix.app.httptask

import android.text.TextUtils

import com.brinerix.app.BaseData
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import notL.common.library.http.BaseHttpTask

open class AnxinHttpTask : BaseHttpTask() {
    fun httpTaskGet(url: String, clazz: Class<*>, init: BaseHttpTask.RequestWrapper.() -> Unit) {
        val wrap = RequestWrapper().apply { init() }
        wrap.url = url
        httpGet(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                    // A null response and a null body are handled alike, and neither reaches
                    // parseEntity.
                    if (response?.body() != null) {
                        //成功后返回json字符串。
                        response.body()?.let {
                            parseEntity(it, clazz, wrap)
                        }

                    } else {
                        wrap.failed.invoke(Exception("No body requested!"))
                    }
                }

            override fun onError(response: Response<String>?) {
                // The parent's error handling runs first, then the caller's failed callback.
                super.onError(response)
                wrap.failed.invoke(Exception("Http request error!"))
            }
        }, wrap)
    }

    fun httpTaskPost(url: String, clazz: Class<*>, init: BaseHttpTask.RequestWrapper.() -> Unit) {
        // This default overload always asks for the session id to be attached.
        httpTaskPost(true, url, clazz, init)
    }

    fun httpTaskPost(
        isNeedSession: Boolean, url: String, clazz: Class<*>,
        init: BaseHttpTask.RequestWrapper.() -> Unit
    ) {
        val wrap = BaseHttpTask.RequestWrapper().apply { init() }
        wrap.url = url
        // The session id is added as a key/value only when the caller allows it and the user's id
        // is non-empty; otherwise the request is sent without it.
        if (!TextUtils.isEmpty(BaseData.user.sessionId) && isNeedSession) wrap.keyValue("sessionId", BaseData.user.sessionId)
        httpPost(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    //成功后返回json字符串。
                    response.body()?.let {
                        parseEntity(it, clazz, wrap)
                    }
                } else {
                    wrap.failed.invoke(Exception("No body requested!"))
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                wrap.failed.invoke(Exception("Http request error!"))
            }
        }, wrap)
    }
}
