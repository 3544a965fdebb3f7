/*
 * Runs the merchant signing requests through MerSignHttpTask: sign status, sign result, ID card
 * binding, the sign application, base data and bank data. Each public getter makes a
 * MutableLiveData slot only when none is pending, and its private loader sends the request. The
 * success or failed callback posts either the parsed model or the Exception to that slot, then
 * sets the slot to null so the next call sends a new request. Observers receive Any and must check
 * the type. The view model passes itself as networkInstable, and its override resets the status
 * and bind slots.
 */
package com.brinerix.app.viewmodel.sign

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brinerix.app.BaseData
import com.brinerix.app.httptask.MerSignHttpTask
import com.brinerix.app.model.CheckSignModel
import com.brinerix.app.model.SignApplyModel
import com.brinerix.app.model.sign.SignBaseDataModel
import com.brinerix.app.viewmodel.BaseViewModel
import java.util.HashMap

/**
 * Desc: 商户进件
 */
class MerSignViewModel: BaseViewModel() {
    /** 状态通知回调 */
    private var dataSignStatus: MutableLiveData<Any>? = null
    /**
     * Each slot is null while idle and holds the LiveData of the one request in flight; the
     * loader's callbacks post to it and then clear it.
     */
    private var dataSignApply: MutableLiveData<Any>? = null
    private var dataSignBaseDase: MutableLiveData<Any>? = null
    private var dataSignBind: MutableLiveData<Any>? = null
    private var dataSignBankData: MutableLiveData<Any>? = null

    /**
     * TAG_GET_CHECK_SIGN is set on the status, result and bind requests, and TAG_FIND_BY_MARK on
     * both the base data and bank data requests.
     */
    private val TAG_GET_CHECK_SIGN = "getCheckSign"
    private val TAG_APPLE_SIGN = "merSignApply"
    private val TAG_FIND_BY_MARK = "findBymark"

    fun getMerSignStatus(isRefreshSign: String): LiveData<Any> {
        // A non-null slot means a request is still in flight. Repeated calls return that same
        // LiveData and send nothing new. dataSignStatus is shared with getMerSignStatusResult,
        // so while either is pending the other gets that LiveData back without sending its own
        // request.
        if (dataSignStatus == null) {
            dataSignStatus = MutableLiveData()
            loadMerSignStatus(isRefreshSign)
        }
        return dataSignStatus ?: MutableLiveData()
    }

    private fun loadMerSignStatus(isRefreshSign: String) {
        // The request carries the session id from BaseData.user plus isRefreshSign, which is
        // passed on unchanged as a string.
        MerSignHttpTask.getSignCheck {
            tag = TAG_GET_CHECK_SIGN
            networkInstable = this@MerSignViewModel
            //接口参数
            keyValue("sessionId", BaseData.user.sessionId)
            //请求参数isRefreshSign
            keyValue("isRefreshSign", isRefreshSign)
            success<CheckSignModel>{
                // The value is posted before the slot is cleared, so the observers of this
                // LiveData still get it; after clearing, the next getter call creates a new slot.
                dataSignStatus?.postValue(it)
                dataSignStatus = null
            }
            failed<Exception>{
                // A failure goes into the same LiveData as success, so an observer gets either a
                // CheckSignModel or an Exception.
                dataSignStatus?.postValue(it)
                dataSignStatus = null
            }
        }
    }

    fun getMerSignStatusResult(umsRegId: String): LiveData<Any> {
        // Checks dataSignStatus, the same slot as getMerSignStatus, so the result lookup by
        // umsRegId is sent only when no status request is pending.
        if (dataSignStatus == null) {
            dataSignStatus = MutableLiveData()
            loadMerSignStatusResult(umsRegId)
        }
        return dataSignStatus ?: MutableLiveData()
    }

    private fun loadMerSignStatusResult(umsRegId: String) {
        MerSignHttpTask.getSignResult {
            tag = TAG_GET_CHECK_SIGN
            networkInstable = this@MerSignViewModel
            //接口参数
            keyValue("sessionId", BaseData.user.sessionId)
            //请求参数umsRegId
            keyValue("umsRegId", umsRegId)
            success<CheckSignModel>{
                // The result is also parsed as CheckSignModel, so status and result observers
                // handle the same model type.
                dataSignStatus?.postValue(it)
                dataSignStatus = null
            }
            failed<Exception>{
                dataSignStatus?.postValue(it)
                dataSignStatus = null
            }
        }
    }

    //商户进件认证绑定身份证
    fun getMerchantSignBindIDCard(edtIdCard: String, smsCode: String): LiveData<Any> {
        // Binding has its own slot, but networkInstable clears it as well.
        if (dataSignBind == null) {
            dataSignBind = MutableLiveData()
            loadMerchantSignBindIDCard(edtIdCard, smsCode)
        }
        return dataSignBind ?: MutableLiveData()
    }

    private fun loadMerchantSignBindIDCard(edtIdCard: String, smsCode: String) {
        // Sends the ID card number and the SMS code as idCard and vercode, along with the session
        // id.
        MerSignHttpTask.merchantSignBindIDCard {
            tag = TAG_GET_CHECK_SIGN
            networkInstable = this@MerSignViewModel
            //接口参数
            keyValue("sessionId", BaseData.user.sessionId)
            //请求参数idCard
            keyValue("idCard", edtIdCard)
            //请求参数vercode
            keyValue("vercode", smsCode)
            success<CheckSignModel>{
                dataSignBind?.postValue(it)
                dataSignBind = null
            }
            failed<Exception>{
                dataSignBind?.postValue(it)
                dataSignBind = null
            }
        }
    }

    //商户进件
    fun MerApplySgin(data: HashMap<String, *>): LiveData<Any> {
        // Application submissions use dataSignApply, which networkInstable does not reset.
        if (dataSignApply == null) {
            dataSignApply = MutableLiveData()
            loadMerApplySgin(data)
        }
        return dataSignApply!!
    }

    private fun loadMerApplySgin(data: HashMap<String, *>) {
        MerSignHttpTask.merSignApply {
            tag = TAG_APPLE_SIGN
            // The caller's map is assigned to params first, and the session id is given through
            // keyValue after it.
            params = data
            networkInstable = this@MerSignViewModel
            keyValue("sessionId", BaseData.user.sessionId)
            success<SignApplyModel>{
                dataSignApply?.postValue(it)
                dataSignApply = null
            }
            failed<Exception>{
                dataSignApply?.postValue(it)
                dataSignApply = null
            }
        }
    }

    //获取基础数据SignBaseData
    fun getSignBaseData(mark: String): LiveData<Any> {
        // The mark selects which base data to fetch; a second call made while one is pending gets
        // the first call's LiveData, whatever mark it passes.
        if (dataSignBaseDase == null) {
            dataSignBaseDase = MutableLiveData()
            loadSignBaseData(mark)
        }
        return dataSignBaseDase!!
    }

    private fun loadSignBaseData(mark: String) {
        MerSignHttpTask.signBaseData {
            tag = TAG_FIND_BY_MARK
            networkInstable = this@MerSignViewModel
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("mark", mark)
            success<SignBaseDataModel>{
                dataSignBaseDase?.postValue(it)
                dataSignBaseDase = null
            }
            failed<Exception>{
                dataSignBaseDase?.postValue(it)
                dataSignBaseDase = null
            }
        }
    }

    //获取基础数据SignBankData
    fun getSignBankData(cityId: String, key: String): LiveData<Any> {
        // This uses its own slot, so it does not wait on getSignBaseData.
        if (dataSignBankData == null) {
            dataSignBankData = MutableLiveData()
            // A bank data call made while one is pending gets the earlier LiveData, even if its
            // cityId and key differ.
            loadSignBankData(cityId,key)
        }
        return dataSignBankData!!
    }

    private fun loadSignBankData(cityId: String, key: String) {
        MerSignHttpTask.signBankData {
            tag = TAG_FIND_BY_MARK
            networkInstable = this@MerSignViewModel
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("cityid", cityId)
            keyValue("key", key)
            // Bank data is parsed into SignBaseDataModel, the same model that base data uses.
            success<SignBaseDataModel>{
                dataSignBankData?.postValue(it)
                dataSignBankData = null
            }
            failed<Exception>{
                dataSignBankData?.postValue(it)
                dataSignBankData = null
            }
        }
    }

    /**
     * Only dataSignStatus and dataSignBind are cleared here, so the next status or bind call sends
     * a new request after a network drop.
     */
    override fun networkInstable() {
        // If networkUnavailable is null, no notice is sent, but the two slots below are still
        // cleared.
        networkUnavailable?.networkUnavailable()
        dataSignStatus = null
        dataSignBind = null
    }
}
