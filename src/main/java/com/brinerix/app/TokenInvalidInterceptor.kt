/*
 * Checks each HTTP response for a JSON header whose status code marks a rejected token and, when
 * it finds one, opens the login screen from the application context while still passing the
 * response on. Reading the body with string() uses it up, so a new body with the same media type
 * is built from that string before returning. When no network is reported, the response is
 * returned untouched and unread.
 */
package com.brinerix.app

import android.content.Intent

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.Feature
import com.brinerix.app.activity.LoginActivity
import com.brinerix.app.model.AnXinBaseModel

import notL.common.library.util.NetworkUtil

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

import java.io.IOException

class TokenInvalidInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!NetworkUtil.isNetworkAvailable(AnXinApplication.instance)) {
            return response
        }
        // A null body gives null content; parsing then fails inside runCatching, the model is
        // null, and an empty body is returned.
        val content = response.body()?.string()
        val mediaType = response.body()?.contentType()
        // A body that is no JSON object (the mall's goods list is an array) carries no header.
        val anXinBaseModel = runCatching { JSON.parseObject(
            (content?.toByteArray(Charsets.UTF_8) ?: "".toByteArray(Charsets.UTF_8)).toString(Charsets.UTF_8),
            AnXinBaseModel::class.java,
            Feature.IgnoreNotMatch
        ) }.getOrNull()

        if (anXinBaseModel?.header?.statusCode == "403" || anXinBaseModel?.header?.statusCode == "101567") {    //token验证失败
            val intent = Intent(AnXinApplication.instance, LoginActivity::class.java)
            // The activity is started from the application context rather than an Activity, so a
            // new task is requested.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.brinerix.app.key.need.back.icon", true)
            AnXinApplication.instance.startActivity(intent)
            return response.newBuilder().body(ResponseBody.create(mediaType, content ?: "")).build()
        } else {
            return response.newBuilder().body(ResponseBody.create(mediaType, content ?: "")).build()
        }
    }

}
