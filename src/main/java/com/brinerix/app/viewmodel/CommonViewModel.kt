/*
 * Runs a weather lookup and two kinds of file upload, and hands each result to callers through
 * LiveData. The value posted is either the response model or the Exception from a failure, so
 * observers must check its type. dataWeather and dataUpload double as in-flight markers: a
 * non-null field means a request is pending, and each callback clears it so the next call starts a
 * new request. Both uploads share dataUpload, so a second upload of either kind is not started
 * while one is pending. networkInstable clears both fields, so the next call retries.
 */
package com.brinerix.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brinerix.app.AnXinApplication
import com.brinerix.app.BaseData
import com.brinerix.app.UrlHttpAction
import com.brinerix.app.httptask.CommonHttpTask
import com.brinerix.app.httptask.MerSignHttpTask
import com.brinerix.app.httptask.UploadHttpTask
import com.brinerix.app.model.ResultForWeather
import com.brinerix.app.model.UserAvatarModel
import java.io.File

class CommonViewModel : BaseViewModel() {

    /**
     * Non-null only while an avatar or sign-file upload is pending.
     */
    internal var dataUpload: MutableLiveData<Any?>? = null
    /**
     * Non-null only while a weather request is pending.
     */
    internal var dataWeather: MutableLiveData<Any?>? = null

    private val TAG_WRATHER = "getWeather"
    internal val TAG_UP_LOAD_FILE = "uploadAvatar"

    /**
     * A call made while a request is pending returns the same LiveData and sends nothing new.
     */
    fun getWeather(city: String, province: String): LiveData<Any?> {
        if (dataWeather == null) {
            dataWeather = MutableLiveData()
            loadWeather(city, province)
        }
        // If a callback has already cleared the field, the caller gets a fresh LiveData that never
        // receives a value.
        return dataWeather ?: MutableLiveData()
    }

    private fun loadWeather(city: String, province: String) {
        CommonHttpTask.getWeather { requestWrapper ->
            requestWrapper.networkInstable = this@CommonViewModel
            requestWrapper.keyValue("appid", AnXinApplication.instance.WEATHER_APP_ID)
            requestWrapper.keyValue("appsecret", AnXinApplication.instance.WEATHER_APP_SECRET)
            requestWrapper.keyValue("version", AnXinApplication.instance.WEATHER_APP_VERSION)
            requestWrapper.keyValue("city", filterCity(city))
            // Posts the model, then clears the field so that later getWeather calls fetch again.
            requestWrapper.success { weatherInfo ->
                val weather = weatherInfo as ResultForWeather
                dataWeather?.postValue(weatherInfo)
                dataWeather = null
            }
            // The exception itself becomes the LiveData value.
            requestWrapper.failed { e ->
                e as Exception
                dataWeather?.postValue(e)
                dataWeather = null
            }

        }
    }

    /**
     * Same pending guard as getWeather, on the shared dataUpload.
     */
    fun uploadAvatar(fileType: String, file: File): LiveData<Any?> {
        if (dataUpload == null) {
            dataUpload = MutableLiveData()
            doUploadAvatar(fileType, file = file)
        }
        return dataUpload ?: MutableLiveData()
    }

    private fun doUploadAvatar(fileType: String, file: File) {
        UploadHttpTask.uploadAvatar(UrlHttpAction.Upload.URL_UPLOAD_FILE, UserAvatarModel::class.java) { requestWrapper ->
            requestWrapper.tag = TAG_UP_LOAD_FILE
            requestWrapper.networkInstable = this@CommonViewModel
            requestWrapper.file = file
            requestWrapper.keyValue("fileType", fileType)
            requestWrapper.success { userInfoModifyModel ->
                val model = userInfoModifyModel as UserAvatarModel
                dataUpload?.postValue(userInfoModifyModel)
                dataUpload = null
            }
            requestWrapper.failed { e ->
                e as Exception
                dataUpload?.postValue(e)
                dataUpload = null
            }
        }
    }

    /**
     * 签约图片上传，与 uploadAvatar 共用 dataUpload
     */
    fun uploadSignFile(fileType: String, file: File): LiveData<Any?> {
        // While any upload is pending, the new file is ignored and the pending LiveData is
        // returned.
        if (dataUpload == null) {
            dataUpload = MutableLiveData()
            MerSignHttpTask.uploadSignFile { requestWrapper ->
                requestWrapper.tag = TAG_UP_LOAD_FILE
                requestWrapper.networkInstable = this@CommonViewModel
                requestWrapper.file = file
                // The upload carries the current user's sessionId from BaseData.
                requestWrapper.keyValue("sessionId", BaseData.user.sessionId)
                requestWrapper.keyValue("fileType", fileType)
                requestWrapper.success { dataUpload?.postValue(it); dataUpload = null }
                requestWrapper.failed { dataUpload?.postValue(it); dataUpload = null }
            }
        }
        return dataUpload ?: MutableLiveData()
    }

    fun cancelLoadWeather() {
        CommonHttpTask.cancel(TAG_WRATHER)
    }

    fun cancelUploadAvatar() {
        UploadHttpTask.cancel(TAG_UP_LOAD_FILE)
    }

    /**
     * Drops both pending LiveData objects, so their observers get no result and the next calls
     * start new requests.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()
        dataWeather = null
        dataUpload = null
    }

    /**
     * Removes only the first suffix found, in the order 市, 区, 县, 镇, 州, and removes every
     * occurrence of it: "杭州市" becomes "杭州" because the 市 branch wins and 州 is never checked, and
     * "西湖区" becomes "西湖".
     */
    internal fun filterCity(name: String): String {
        var s = name
        //1、市
        if (s.contains("市")) {
            s = s.replace("市", "")
            //2、区
        } else if (s.contains("区")) {
            s = s.replace("区", "")
            //3、县
        } else if (s.contains("县")) {
            s = s.replace("县", "")
            //4、镇
        } else if (s.contains("镇")) {
            s = s.replace("镇", "")
            //5、州
        } else if (s.contains("州")) {
            s = s.replace("州", "")
        }
        return s
    }
}
