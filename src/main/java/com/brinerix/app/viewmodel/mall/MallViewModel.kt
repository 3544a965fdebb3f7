/*
 * Exposes mall screen data to the UI as LiveData<Any>: each public getter picks or creates a
 * MutableLiveData, starts a request through MallHttpTask and returns that LiveData to the caller.
 * The private load methods fill in the request parameters and register callbacks. On success or
 * failure, a callback posts the result or the failure object to the LiveData and clears the field.
 * Observers therefore receive either a model or an error on the same stream and must check the
 * value's type. Every request passes this view model to setNetworkInstable, and networkInstable
 * relays that signal to the shared networkUnavailable listener.
 */
package com.brinerix.app.viewmodel.mall

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brinerix.app.httptask.MallHttpTask
import com.brinerix.app.model.mall.ActiviesModel
import com.brinerix.app.model.mall.BannerModel
import com.brinerix.app.model.mall.PhpUserInfo
import com.brinerix.app.model.mall.TopGoodsListModel
import com.brinerix.app.viewmodel.BaseViewModel
import notL.common.library.http.BaseHttpTask

class MallViewModel() : BaseViewModel() {
    /**
     * The tags label the home, banner and top-goods requests only; the activities, user-info and
     * microelement requests set no tag.
     */
    private val TAG_GET_BANNER = "getBanner"
    private val TAG_GET_TOP_GOODS_LIST = "getTopGoodsList"
    private val TAG_GET_HOME_DATA = "getHomeData"
    /**
     * These are values for the mode argument of getFertilizerByMicroelement, which sends it as the
     * "mod" key; nothing inside this class reads them.
     */
    val MOD_GET_FERTILIZER_BY_CROP = "GetFertilizerGoodsByCrop"
    val MOD_GET_FERTILIZER_BY_ID = "GetFertilizerGoodsById"
    val MOD_GET_PESTICIDE_BY_ID = "getPesticideGoodsById"

    /**
     * Each field holds the LiveData of a pending request and is null once that request has
     * answered.
     */
    private var dataActive: MutableLiveData<Any>? = null
    private var dataBanner: MutableLiveData<Any>? = null
    private var dataGoodsList: MutableLiveData<Any>? = null
    private var dataGetUserInfo: MutableLiveData<Any>? = null
    private var dataHome: MutableLiveData<Any>? = null
    private var dataFertilizerMicroelement: MutableLiveData<Any>? = null

    fun getFertilizerByMicroelement(
        pageNo: String,
        cropId: String,
        probjid: String,
        mode: String,
        type: String,
        crop: String,
        probj: String
    ): LiveData<Any> {
        // A fresh LiveData for every call, so two overlapping searches each deliver only their own
        // page to their own observers.
        val liveData = MutableLiveData<Any>()
        dataFertilizerMicroelement = liveData
        loadFertilizerByMicroelement(pageNo, cropId, probjid, mode, type, crop, probj)
        return liveData
    }

    private fun loadFertilizerByMicroelement(
        pageNo: String,
        cropId: String,
        probjid: String,
        mode: String,
        type: String,
        crop: String,
        probj: String
    ) {
        // Captured before the request is built, so the callbacks post to this call's LiveData even
        // if a later call has replaced the field by the time the response arrives.
        val liveData = dataFertilizerMicroelement
        MallHttpTask.getFertilizerByMicroelement { request: BaseHttpTask.RequestWrapper ->
            request.setNetworkInstable(this)
            // mode and cropId are sent even when empty, unlike the optional filters below.
            request.keyValue("mod", mode)
            request.keyValue("cropid", cropId)
            // optional filters are only sent when present
            if (!TextUtils.isEmpty(probjid)) {
                request.keyValue("probjid", probjid)
            }
            if (!TextUtils.isEmpty(type)) {
                request.keyValue("type", type)
            }
            if (!TextUtils.isEmpty(crop)) {
                request.keyValue("crop", crop)
            }
            if (!TextUtils.isEmpty(probj)) {
                request.keyValue("probj", probj)
            }
            request.keyValue("pagenum", pageNo)
            // The page size is fixed at 10, so callers page through results only by changing
            // pageNo.
            request.keyValue("pagesize", "10")
            request.keyValue("path", "http://www.com/index.php?app=goods")
            request.keyValue("gid", "")
            // The result is posted as the raw list, with no model wrapping it.
            request.success { data: ArrayList<*> ->
                liveData?.postValue(data)
                // Clearing the field makes the next call hand out a new LiveData, so observers of
                // this one never receive a later request's result. Each call gets its own
                // LiveData, and the field is only cleared if no later call has replaced it.
                if (dataFertilizerMicroelement === liveData) dataFertilizerMicroelement = null
            }
            request.failed { t ->
                run {
                    liveData?.postValue(t)
                    if (dataFertilizerMicroelement === liveData) dataFertilizerMicroelement = null
                }
            }
        }
    }

    fun getHomeData(): LiveData<Any> {
        // A field that is still set means an earlier home request is pending, and this call shares
        // its LiveData. The first response posts and clears the field. The second response then
        // finds null, and the safe call skips posting it.
        if (dataHome == null) {
            dataHome = MutableLiveData()
        }
        loadHomeData()
        return dataHome!!
    }

    private fun loadHomeData() {
        MallHttpTask.getHomeData { request: BaseHttpTask.RequestWrapper ->
            request.setNetworkInstable(this)
            request.setTag(TAG_GET_HOME_DATA)
            request.success { data: String ->
                dataHome?.postValue(data)
                // Clearing after posting makes the next getHomeData call create a new LiveData, so
                // observers of this one see a single result.
                dataHome = null
            }
            request.failed { t ->
                run {
                    dataHome?.postValue(t)
                    dataHome = null
                }
            }
        }
    }

    fun getBanner(): LiveData<Any> {
        if (dataBanner == null) {
            dataBanner = MutableLiveData()
        }
        loadBanner()
        return dataBanner!!
    }

    private fun loadBanner() {
        MallHttpTask.getHomeBanner { request: BaseHttpTask.RequestWrapper ->
            request.setNetworkInstable(this)
            request.setTag(TAG_GET_BANNER)
            // The banner request always sends this fixed type value, and callers cannot choose
            // another.
            request.keyValue("type", "48")
            request.success { data: BannerModel ->
                dataBanner?.postValue(data)
                dataBanner = null
            }
            request.failed { t ->
                run {
                    dataBanner?.postValue(t)
                    dataBanner = null
                }
            }
        }
    }

    fun getActivies(): LiveData<Any> {
        // Same reuse rule as getHomeData: a pending activities request shares its LiveData with a
        // new call.
        if (dataActive == null) {
            dataActive = MutableLiveData()
        }
        loadActivies()
        return dataActive!!
    }

    private fun loadActivies() {
        MallHttpTask.getActivies { request: BaseHttpTask.RequestWrapper ->
            request.setNetworkInstable(this)
            // The number of activities requested is fixed by this parameter, not by the caller.
            request.keyValue("num", "4")
            request.success { data: ActiviesModel ->
                dataActive?.postValue(data)
                dataActive = null
            }
            request.failed { t ->
                run {
                    dataActive?.postValue(t)
                    dataActive = null
                }
            }
        }
    }

    fun getTopGoodsList(): LiveData<Any> {
        if (dataGoodsList == null) {
            dataGoodsList = MutableLiveData()
        }
        loadTopGoodsList()
        return dataGoodsList!!
    }

    private fun loadTopGoodsList() {
        MallHttpTask.getTopGoodsList { request: BaseHttpTask.RequestWrapper ->
            request.setNetworkInstable(this)
            request.setTag(TAG_GET_TOP_GOODS_LIST)
            // All three list parameters are fixed, so every call requests the same slice of top
            // goods.
            request.keyValue("gc_id", "28")
            request.keyValue("pn", "1")
            request.keyValue("page", "4")
            request.success { data: TopGoodsListModel ->
                dataGoodsList?.postValue(data)
                dataGoodsList = null
            }
            request.failed { t ->
                run {
                    dataGoodsList?.postValue(t)
                    dataGoodsList = null
                }
            }
        }
    }

    fun getUserInfo(token: String): LiveData<Any> {
        // Like getFertilizerByMicroelement, each call gets its own LiveData, so a new token's
        // result never reaches an older observer.
        val liveData = MutableLiveData<Any>()
        dataGetUserInfo = liveData
        this.loadUserInfo(token)
        return liveData
    }

    private fun loadUserInfo(token: String) {
        val liveData = dataGetUserInfo
        MallHttpTask.getUserInfo { request: BaseHttpTask.RequestWrapper ->
            request.setNetworkInstable(this)
            // The token is sent under the "key" parameter as given, with no empty check here.
            request.keyValue("key", token)
            request.success { data: PhpUserInfo ->
                liveData?.postValue(data)
                if (dataGetUserInfo === liveData) dataGetUserInfo = null
            }
            request.failed { t ->
                run {
                    liveData?.postValue(t)
                    // The field is cleared only if it still points at this call's LiveData, so a
                    // newer pending request keeps its reference.
                    if (dataGetUserInfo === liveData) dataGetUserInfo = null
                }
            }
        }
    }

    override fun networkInstable() {
        // The safe call means the signal is dropped when no networkUnavailable listener has been
        // set.
        networkUnavailable?.networkUnavailable()
    }
}
