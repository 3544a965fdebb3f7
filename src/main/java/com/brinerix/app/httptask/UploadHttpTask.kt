/*
 * Uploads a file through the inherited uploadFile and hands the string reply to the caller's
 * RequestWrapper: a reply with a body goes to parseEntity together with clazz, while a null
 * response, a null body or an error ends in req.failed.
 */
package com.brinerix.app.httptask

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

import notL.common.library.http.BaseHttpTask

/**
 * 文件上传相关接口配置
 */
object UploadHttpTask : BaseHttpTask() {
    fun uploadAvatar(url: String, clazz: Class<*>, init: (RequestWrapper) -> Unit) {
        val req = RequestWrapper()
        init(req)
        // Assigned after init has run, so any url that the init block sets is replaced by this
        // argument.
        req.url = url
        uploadFile(object : StringCallback() {
            override fun onSuccess(response: Response<String>?) {
                if (response?.body() != null) {
                    parseEntity(response.body(), clazz, req)
                } else {
                    req.failed(Exception("No body requested!"))
                }
            }

            override fun onError(response: Response<String>?) {
                super.onError(response)
                // The caller receives only this fixed message, not the failed response or its
                // status.
                req.failed(Exception("Http request error!"))
            }
        }, req)
    }
}
