/*
 * Wraps the pay-center and UMS payment HTTP requests in a view model and reports each outcome as a
 * LiveData<Any>. That value is either the typed response body or the Exception. Each public method
 * lazily creates one of two shared holders, starts its request through the matching private
 * do-method, and returns that holder. dataPay serves the pay-center create and query calls;
 * dataUMSPay serves the UMS order, query and refund calls. The success and failed callbacks post
 * into the holder and then null the field, so the next call creates a fresh one, and
 * networkInstable() clears both fields at once.
 */
package com.brinerix.app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brinerix.app.BaseData
import com.brinerix.app.httptask.PayCenterHttpTask
import com.brinerix.app.model.pay_center.PayCreateOrderBody
import com.brinerix.app.model.pay_center.PayModel
import com.brinerix.app.model.pay_center.PayQueryModel
import com.brinerix.app.model.pay_center.PayQueryOrderBody

class PayViewModel : BaseViewModel() {

    private val TAG_UMS_CREATE_ORDER = "createUMSOrder"
    private val TAG_UMS_QUERY_ORDER = "queryUMSOrder"
    private val TAG_UMS_REFUND = "orderUMSRefund"
    private val TAG_UMS_REFUND_QUERY = "orderUMSRefundQuery"
    /**
     * Set on both create-order requests, so the single cancelCreateOrder call applies to whichever
     * of createOrder or createOrderNew is running.
     */
    val TAG_CREATE_ORDER = "createOrder"

    /**
     * Holder for the pay-center create and query results; it is null between requests and non-null
     * only while one of them is pending.
     */
    private var dataPay: MutableLiveData<Any>? = null

    /**
     * Same role as dataPay for the UMS order, query and refund calls, so these calls share one
     * holder while any of them is pending.
     */
    private var dataUMSPay: MutableLiveData<Any>? = null

    fun createOrder(platform: String, orderNumber: String, orderDescribe: String, orderPrice: String, moduleType: String): LiveData<Any> {
        // A call made while an earlier request is still pending gets that same holder back, and
        // the callback that fires first posts into it and clears the field.
        if (dataPay == null) {
            dataPay = MutableLiveData()
        }
        doCreateOrder(platform, orderNumber, orderDescribe, orderPrice, moduleType)
        // A result callback clears the field only after the request completes; with no network it
        // is cleared at once, and a holder that gets nothing is returned.
        return dataPay ?: MutableLiveData()
    }

    private fun doCreateOrder(platform: String, orderNumber: String, orderDescribe: String, orderPrice: String, moduleType: String) {
        // Passing this view model as networkInstable ties the request to the networkInstable()
        // override below; only the two create calls set it.
        PayCenterHttpTask.createOrder {
            tag = TAG_CREATE_ORDER
            networkInstable = this@PayViewModel
            keyValue("appTag", platform)
            keyValue("appOrderNo", orderNumber)
            keyValue("appOrderDescribe", orderDescribe)
            keyValue("appOrderTotalFee", orderPrice)
            keyValue("appOrderModuleType", moduleType)
            // LiveData.postValue hands the value to the main thread, so it can be called from the
            // callback; observers keep the holder they were given after the field is cleared.
            success { payCreateOrderModel ->
                payCreateOrderModel as PayCreateOrderBody
                dataPay?.postValue(payCreateOrderModel)
                dataPay = null
            }
            // Failures reach the same holder as the Exception itself, so observers tell success
            // from failure by checking the value's type.
            failed { exception ->
                exception as Exception
                dataPay?.postValue(exception)
                dataPay = null
            }
        }
    }

    /**
     * Same flow as createOrder, but through the createOrderNew endpoint, whose success body is a
     * PayModel rather than a PayCreateOrderBody.
     */
    fun createOrderNew(platform: String, orderNumber: String, orderDescribe: String, orderPrice: String, moduleType: String): LiveData<Any> {
        if (dataPay == null) {
            dataPay = MutableLiveData()
        }
        doCreateOrderNew(platform, orderNumber, orderDescribe, orderPrice, moduleType)
        return dataPay ?: MutableLiveData()
    }

    private fun doCreateOrderNew(platform: String, orderNumber: String, orderDescribe: String, orderPrice: String, moduleType: String) {
        PayCenterHttpTask.createOrderNew {
            tag = TAG_CREATE_ORDER
            networkInstable = this@PayViewModel
            // The same five inputs go out under different keys here: moduleType becomes orderSys
            // and orderPrice becomes totalAmount.
            keyValue("orderDesc", orderDescribe)
            keyValue("appTag", platform)
            keyValue("appOrderNo", orderNumber)
            keyValue("orderSys", moduleType)
            keyValue("totalAmount", orderPrice)
            // Unlike the other fields, reqType is fixed to APP rather than taken from a parameter.
            keyValue("reqType", "APP")
            success { payCreateOrderModel ->
                payCreateOrderModel as PayModel
                dataPay?.postValue(payCreateOrderModel)
                dataPay = null
            }
            failed { exception ->
                exception as Exception
                dataPay?.postValue(exception)
                dataPay = null
            }
        }
    }

    /**
     * Passes the tag that both create requests carry; query and UMS requests set no tag, so they
     * are not named by this call.
     */
    fun cancelCreateOrder() {
        PayCenterHttpTask.cancel(TAG_CREATE_ORDER)
    }

    /**
     * Shares dataPay with the create calls, so a query started while a create is pending returns
     * the create's holder.
     */
    fun queryOrderInfo(platform: String, orderNumber: String): LiveData<Any> {
        if (dataPay == null) {
            dataPay = MutableLiveData()
        }
        doQueryOrderInfo(platform, orderNumber)
        return dataPay ?: MutableLiveData()
    }

    private fun doQueryOrderInfo(platform: String, orderNumber: String) {
        PayCenterHttpTask.queryOrderInfo {
            keyValue("appTag", platform)
            // The order number is sent as paymentStreamNumber, not appOrderNo as in the create
            // calls.
            keyValue("paymentStreamNumber", orderNumber)
            success { payQueryOrderBody ->
                payQueryOrderBody as PayQueryOrderBody
                dataPay?.postValue(payQueryOrderBody)
                dataPay = null
            }
            failed { exception ->
                exception as Exception
                dataPay?.postValue(exception)
                dataPay = null
            }
        }
    }

    /**
     * 银联创建交易订单
     */
    fun createUMSOrder(payTag: String, orderNo: String, totalAmount: String): LiveData<Any> {
        // Works on dataUMSPay, so it is independent of a pending pay-center request but shares its
        // holder with any pending UMS query or refund.
        if (dataUMSPay == null) {
            dataUMSPay = MutableLiveData()
        }
        doCreateUMSOrder(payTag, orderNo, totalAmount)
        return dataUMSPay ?: MutableLiveData()
    }

    private fun doCreateUMSOrder(payTag: String, orderNo: String, totalAmount: String) {
        PayCenterHttpTask.createUMSOrder {
            keyValue("appTag", payTag)
            keyValue("appOrderNo", orderNo)
            keyValue("totalAmount", totalAmount)
            success { result ->
                result as PayCreateOrderBody
                dataUMSPay?.postValue(result)
                dataUMSPay = null
            }
            failed { exception ->
                exception as Exception
                dataUMSPay?.postValue(exception)
                dataUMSPay = null
            }
        }
    }

    /**
     * 银联查询交易订单
     */
    fun queryUMSOrder(orderId: String): LiveData<Any> {
        if (dataUMSPay == null) {
            dataUMSPay = MutableLiveData()
        }
        doQueryUMSOrder(orderId)
        return dataUMSPay ?: MutableLiveData()
    }

    private fun doQueryUMSOrder(orderId: String) {
        PayCenterHttpTask.queryUMSOrderInfo {
            // The session id is read from BaseData.user when the request is built, not when the
            // result arrives.
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("merOrderId", orderId)
            success { result ->
                result as PayQueryOrderBody
                dataUMSPay?.postValue(result)
                dataUMSPay = null
            }
            failed { exception ->
                exception as Exception
                dataUMSPay?.postValue(exception)
                dataUMSPay = null
            }
        }
    }

    /**
     * Same parameters as queryUMSOrder, sent to queryUMSOrderInfoNew; the success body is a
     * PayQueryModel rather than a PayQueryOrderBody.
     */
    fun queryUMSOrderNew(orderId: String): LiveData<Any> {
        if (dataUMSPay == null) {
            dataUMSPay = MutableLiveData()
        }
        doQueryUMSOrderNew(orderId)
        return dataUMSPay ?: MutableLiveData()
    }

    private fun doQueryUMSOrderNew(orderId: String) {
        PayCenterHttpTask.queryUMSOrderInfoNew {
            keyValue("sessionId", BaseData.user.sessionId)
            keyValue("merOrderId", orderId)
            success { result ->
                result as PayQueryModel
                dataUMSPay?.postValue(result)
                dataUMSPay = null
            }
            failed { exception ->
                exception as Exception
                dataUMSPay?.postValue(exception)
                dataUMSPay = null
            }
        }
    }

    fun queryUMSOrderNew2(questionId: String): LiveData<Any> {
        if (dataUMSPay == null) {
            dataUMSPay = MutableLiveData()
        }
        doQueryUMSOrderNew2(questionId)
        return dataUMSPay ?: MutableLiveData()
    }

    private fun doQueryUMSOrderNew2(questionId: String) {
        PayCenterHttpTask.queryUMSOrderInfoNew2 {
            keyValue("sessionId", BaseData.user.sessionId)
            // The order is looked up by question id, sent as fQuestionId, instead of by
            // merOrderId.
            keyValue("fQuestionId", questionId)
            success { result ->
                result as PayQueryModel
                dataUMSPay?.postValue(result)
                dataUMSPay = null
            }
            failed { exception ->
                exception as Exception
                dataUMSPay?.postValue(exception)
                dataUMSPay = null
            }
        }
    }

    /**
     * 交易退款
     */
    fun umsRefund(orderId: String, refundAmount: String, refundFlag: String): LiveData<Any> {
        if (dataUMSPay == null) {
            dataUMSPay = MutableLiveData()
        }
        doUMSRefund(orderId, refundAmount, refundFlag)
        return dataUMSPay ?: MutableLiveData()
    }

    private fun doUMSRefund(orderId: String, refundAmount: String, refundFlag: String) {
        // Amount and flag are sent as the strings given, and no session id is attached, unlike the
        // UMS queries.
        PayCenterHttpTask.orderRefund {
            keyValue("merOrderId", orderId)
            keyValue("refundAmount", refundAmount)
            keyValue("refundFlag", refundFlag)
            success { result ->
                result as PayQueryOrderBody
                dataUMSPay?.postValue(result)
                dataUMSPay = null
            }
            failed { exception ->
                exception as Exception
                dataUMSPay?.postValue(exception)
                dataUMSPay = null
            }
        }
    }

    /**
     * 退款查询
     */
    fun umsRefundQuery(refundOrderId: String): LiveData<Any> {
        if (dataUMSPay == null) {
            dataUMSPay = MutableLiveData()
        }
        doUmsRefundQuery(refundOrderId)
        return dataUMSPay ?: MutableLiveData()
    }

    private fun doUmsRefundQuery(refundOrderId: String) {
        PayCenterHttpTask.orderRefundQuery {
            // Looks the refund up by its own refund order id, not by the merchant order id used
            // for the refund itself.
            keyValue("refundOrderId", refundOrderId)
            success { result ->
                result as PayQueryOrderBody
                dataUMSPay?.postValue(result)
                dataUMSPay = null
            }
            failed { exception ->
                exception as Exception
                dataUMSPay?.postValue(exception)
                dataUMSPay = null
            }
        }
    }

    fun queryUMSOrderStatus(orderId: String): LiveData<Any> {
        if (dataUMSPay == null) {
            dataUMSPay = MutableLiveData()
        }
        doQueryUMSOrderStatus(orderId)
        return dataUMSPay ?: MutableLiveData()
    }

    private fun doQueryUMSOrderStatus(orderId: String) {
        PayCenterHttpTask.queryUMSOrderStatus {
            // The order id is sent as pay_sn, paired with BaseData.user.phpkey instead of the
            // session id the other UMS queries use.
            keyValue("pay_sn", orderId)
            keyValue("key", BaseData.user.phpkey)
            success {

            }
            failed { exception ->
                exception as Exception
                dataUMSPay?.postValue(exception)
                dataUMSPay = null
            }
        }
    }

    /**
     * Notifies networkUnavailable if one is set, then drops both holders. A pending callback then
     * posts to a null field and is ignored, and the next call of any method starts with a fresh
     * holder.
     */
    override fun networkInstable() {
        networkUnavailable?.networkUnavailable()
        dataUMSPay = null
        dataPay = null
    }

}
