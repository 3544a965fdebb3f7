/*
 * Runs the checkout screen for buying a question plan: it loads the order for the intent's
 * questionId, shows its price, and on the pay button starts either an Alipay payment through
 * UnifyPayPlugin or a WeChat mini-program payment. The fields orderId, price, platform, merOrderId
 * and payResultData are shared state between these callbacks. initData reads views bound in
 * setLayoutId, so it must run after it. A backend order created for Alipay stores merOrderId,
 * which makes onResume query the payment status when the user returns. A local broadcast receiver,
 * registered in initData and removed in onDestroy, turns WeChat result codes into toasts.
 */
package com.brinerix.app.activity.personal_center.grower

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.AnXinApplication
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActOnlineClassPay
import com.brinerix.app.model.BaseModelStr
import com.brinerix.app.model.QuestionOrderModel
import com.brinerix.app.model.pay_center.PayModel
import com.brinerix.app.model.pay_center.PayQueryModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.PayViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.brinerix.app.widget.LoadingDialog
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.math.BigDecimal

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest

import org.jetbrains.anko.setContentView

class QuestionPayActivity2 : BaseActivity(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable {

    companion object {
        /**
         * Set in initData and read by DataReceiver to show its toasts; reading it before initData
         * runs throws IllegalStateException.
         */
        var instance : QuestionPayActivity2 by Delegates.notNull()
    }

    private var questionId : String = ""
    private var orderId : String = ""
    private var price : String = ""
    private var platform : String = ""
    /**
     * Set only after a successful createOrderNew response; while it is null, onResume skips the
     * status query, so the WeChat path alone never triggers it.
     */
    private var merOrderId : String? = null
    /**
     * Caches the Alipay request payload, so a later tap on pay reuses it instead of creating
     * another backend order.
     */
    private var payResultData : String? = null

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private val dataReceiver: DataReceiver = DataReceiver()
    private lateinit var tvCourseName: TextView
    private lateinit var tvPrice: TextView
    private lateinit var rgPay: RadioGroup
    private lateinit var rbAliPay: RadioButton
    private lateinit var rbWeChatPay: RadioButton
    private lateinit var tvGoPay: TextView
    private lateinit var expertStrategyViewModel : ExpertStrategyViewModel
    private lateinit var payViewModel: PayViewModel
    private lateinit var loading : LoadingDialog

    override fun setLayoutId() {
        UIActOnlineClassPay().setContentView(this)
        val actionBar = findViewById<View>(UIActOnlineClassPay.instance.id_action_bar)
        actionBar.findViewById<TextView>(UICommonViews.id_title_tv).text = "支付方式"
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        tvCourseName = findViewById(UIActOnlineClassPay.instance.id_name)
        tvPrice = findViewById(UIActOnlineClassPay.instance.id_price)
        rgPay = findViewById(UIActOnlineClassPay.instance.id_pay_group)
        rbAliPay = findViewById(UIActOnlineClassPay.instance.id_alipay)
        rbWeChatPay = findViewById(UIActOnlineClassPay.instance.id_wetchat_pay)
        tvGoPay = findViewById(UIActOnlineClassPay.instance.id_go_pay)
        tvGoPay.setOnClickListener(this)
        loading = LoadingDialog(this)
    }

    /**
     * The questionId extra falls back to an empty string, which is still sent to
     * getOrderByQuestionId.
     */
    override fun initData() {
        intent?.let {
            questionId = it.getStringExtra("questionId") ?: ""
        }
        tvCourseName.text = "方案购买"
        instance = this
        expertStrategyViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        expertStrategyViewModel.setNetworkUnavailable(this)
        payViewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        // Uses its own listener rather than this, though it ends in the same message as
        // networkUnavailable below.
        payViewModel.setNetworkUnavailable(object : BaseViewModel.NetworkUnavailable {
            override fun networkUnavailable() {
                this@QuestionPayActivity2.httpFailed(resources.getString(R.string.netword_is_not_connectted))
            }
        })
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        initBroadcastReceiver()
        loadData()
    }

    private fun loadData() {
        // The call may return null; then nothing is observed, and orderId and price keep their
        // empty defaults until the pay step rejects the zero amount.
        this.expertStrategyViewModel.getOrderByQuestionId(questionId)?.observe(this,
            androidx.lifecycle.Observer<Any> {
                when(it) {
                    is QuestionOrderModel -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            this@QuestionPayActivity2.orderId = it.body?.data?.fId ?: ""
                            // A missing fPayPrice becomes "0", which getPayOrderInfo later rejects
                            // as a zero amount.
                            this@QuestionPayActivity2.price = it.body?.data?.fPayPrice ?: "0"
                            tvPrice.text = "${this@QuestionPayActivity2.price}元"
                        } else {
                            // A non-success status or an exception closes the screen, because no
                            // order exists to pay for.
                            httpFailed(it.header?.statusMessage ?: getString(R.string.data_exception))
                            finish()
                        }
                    }
                    is Exception -> {
                        this@QuestionPayActivity2.httpFailed(getString(R.string.disconnect_server))
                        finish()
                    }
                }
            })
    }

    private fun initBroadcastReceiver() {
        val intentFilter = IntentFilter()
        // This action string must match the one checked in DataReceiver.onReceive, or WeChat
        // results are never shown.
        intentFilter.addAction("com.brinerix.app.online.class.wechat.pay")
        //注册本地广播监听器
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            UICommonViews.id_back -> {
                finish()
            }
            UIActOnlineClassPay.instance.id_go_pay -> {
                pay()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only after an Alipay order was created in this screen, so that returning from the
        // payment app refreshes its status.
        merOrderId?.let {
            queryOrderStatus()
        }
    }

    private fun queryOrderStatus() {
        loading.show("获取订单状态")
        // The status query is keyed by questionId, not by merOrderId.
        payViewModel.queryUMSOrderNew2(questionId)?.observe(this, androidx.lifecycle.Observer<Any> {
            when (it) {
                is PayQueryModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A fPayStatus of "0" counts as paid and closes the screen; any other
                        // value only shows resultMsg and stays open.
                        if ("0" == it.body?.data?.fPayStatus) {
                            Toast.makeText(this@QuestionPayActivity2, "支付成功", Toast.LENGTH_SHORT).show()
                            loading.dismiss()
                            finish()
                        } else {
                            httpFailed(it.body?.data?.resultMsg ?: resources.getString(R.string.data_exception))
                        }
                    } else {
                        httpFailed(it.body?.data?.resultMsg ?: resources.getString(R.string.data_exception))
                    }
                }
                is Exception -> {
                    this@QuestionPayActivity2.httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
            // Dismisses the dialog on every outcome, including the success path that already
            // dismissed it.
            loading.dismiss()
        })
    }

    private fun pay() {
        // Maps the checked radio button to a platform key; with neither button checked the key is
        // empty and the toast below stops the payment.
        platform = if (rgPay.checkedRadioButtonId == rbAliPay.id) "ums_alipay" else if (rgPay.checkedRadioButtonId == rbWeChatPay.id) "ums_wx" else ""
        if (TextUtils.isEmpty(platform)) {
            Toast.makeText(this, "请选择支付平台", Toast.LENGTH_SHORT).show()
            return
        }
        getPayOrderInfo()
    }

    /**
     * 后台下单
     */
    private fun getPayOrderInfo() {
        // A cached Alipay payload skips order creation: Alipay reuses it directly, while WeChat
        // recomputes the fee from price.
        payResultData?.let {
            if (platform == "ums_alipay") {
                alipay(payResultData)
            } else {
                // Converts yuan to fen; BigDecimal.toInt drops any fraction, so "12.345" gives
                // 1234.
                weChatPay((BigDecimal(price).multiply(BigDecimal(100)))?.toInt())
            }
        } ?: let {
            // Converts the price to fen, with unparsable text counting as zero, e.g. "12.5"
            // becomes 1250 and "abc" becomes 0.
            val price = ((price.toBigDecimalOrNull() ?: BigDecimal.ZERO).multiply(BigDecimal(100)))?.toInt()
            // Stops before any order is created when the amount is zero, which also covers the "0"
            // default and a price that never loaded.
            if (price == 0) {
                Toast.makeText(this, "支付金额异常", Toast.LENGTH_SHORT).show()
                return
            }
            when (platform) {
                "ums_wx" -> {
                    // WeChat needs no backend order here; the mini program receives questionId and
                    // the fee directly.
                    weChatPay(price)
                }
                else -> {
                    // Only the Alipay platform reaches this branch, because pay() rejects an empty
                    // platform and "ums_wx" is handled above.
                    this.payViewModel.createOrderNew(
                        platform,
                        orderId,
                        "question",
                        price.toString(),
                        "BASE_T_START_QUESTION_ORDER_RECORD"
                    )?.observe(this,
                        Observer<Any>
                        {
                            when(it) {
                                is PayModel -> {
                                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                                        // Storing merOrderId enables the status query in onResume
                                        // after the user returns from Alipay.
                                        merOrderId = it.body?.data?.merOrderId
                                        if (platform == "ums_alipay") {
                                            alipay(it.body?.data?.appPayRequest)
                                        }
                                    } else {
                                        httpFailed(it.body?.data?.resultMsg ?: resources.getString(R.string.data_exception))
                                    }
                                }
                                is Exception -> {
                                    this@QuestionPayActivity2.httpFailed(resources.getString(R.string.disconnect_server))
                                }
                            }
                            loading.dismiss()
                        })
                }
            }
        }
    }

    /**
     * 支付宝支付
     */
    private fun alipay(data: String?) {
        // Stores the payload before checking it, so a null response also clears any earlier cache
        // and the next tap creates a new order.
        this.payResultData = data

        this.payResultData?.let {
            val payRequest = UnifyPayRequest()
            payRequest.payChannel = "02"
            payRequest.payData = payResultData
            val api = UnifyPayPlugin.getInstance(this)
            // Sends the request to UnifyPayPlugin; the result comes back only through the status
            // query in onResume.
            api.sendPayRequest(payRequest)
        } ?: let {
            Toast.makeText(this, "下单失败", Toast.LENGTH_SHORT).show()
            return
        }
    }

    /**
     * 微信支付
     */
    private fun weChatPay(fee: Int?) {
        // A null fee means the amount could not be converted, and the user gets an order-failed
        // toast instead.
        fee?.let {
            val api: IWXAPI = WXAPIFactory.createWXAPI(this, AnXinApplication.instance.WE_CHAT_APP_ID)

            val req = WXLaunchMiniProgram.Req()
            req.userName = AnXinApplication.instance.WE_CHAT_MINI_PROGRAM_ID // 小程序原始id
            // The path passes questionId, the fee in fen and the current session id as query
            // parameters to the mini program.
            req.path = "pages/pay/pay?sn=$questionId&price=$fee&sessionId=${BaseData.user.sessionId}&appPay=app&type=REWARD&orderSys=BASE_T_START_QUESTION_ORDER_RECORD&reqType=MINI&orderDesc=方案购买"
            req.miniprogramType = 0
            api.sendReq(req)
        } ?: let {
            Toast.makeText(this, "下单失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts orderId and the loaded price; on success it broadcasts the expert pay-success action
     * before closing, and on any failure it closes first and then toasts.
     */
    private fun updateOrder(orderId: String) {
        loading.show("正在更新状态")
        this.expertStrategyViewModel.updateOrder(orderId, price)?.observe(this,
            androidx.lifecycle.Observer<Any> {
                when(it) {
                    is BaseModelStr -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            Toast.makeText(this@QuestionPayActivity2, "支付成功", Toast.LENGTH_SHORT).show()
                            val intent = Intent()
                            intent.action = "com.brinerix.app.action.expert.pay.success"
                            localBroadcastManager.sendBroadcast(intent)
                            loading.dismiss()
                            finish()
                        } else {
                            finish()
                            httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                        }
                    }
                    is Exception -> {
                        this@QuestionPayActivity2.finish()
                        this@QuestionPayActivity2.httpFailed(resources.getString(R.string.disconnect_server))
                    }
                }
                loading.dismiss()
            })
    }
    
    /**
     * Every error path goes through here, so the loading dialog is always dismissed before the
     * message appears.
     */
    private fun httpFailed(msg : String) {
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun networkUnavailable() {
        this.httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }

    /**
     * 广播接收者
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val action = intent.action
                if ("com.brinerix.app.online.class.wechat.pay" == action) {
                    // A missing code defaults to -3, which matches no branch below, so no toast is
                    // shown.
                    val code = intent.getIntExtra("com.brinerix.app.online.class.wechat.pay.resp.code", -3)
                    val message = intent.getStringExtra("com.brinerix.app.online.class.wechat.pay.resp.msg")
                    // Only toasts the outcome; no branch changes order state or closes the screen.
                    when (code) {
                        -2 -> {
                            Toast.makeText(instance, "用户取消支付", Toast.LENGTH_SHORT).show()
                        }
                        -1 -> {
                            Toast.makeText(instance, "支付错误。$message", Toast.LENGTH_SHORT).show()
                        }
                        0 -> {
                            Toast.makeText(instance, "支付成功", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initBroadcastReceiver so the receiver does not outlive
        // the activity.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

}
