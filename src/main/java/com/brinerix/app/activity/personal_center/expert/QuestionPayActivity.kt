/*
 * Pays a question reward either through a UnifyPay Alipay order or through a WeChat mini program.
 * The intent supplies the question name, a decimal price string and the question order number.
 * Tapping the pay button picks the platform from the radio group and passes control to
 * getPayOrderInfo. For Alipay, an order is created through PayViewModel, its merOrderId is kept,
 * and the returned pay data goes to UnifyPayPlugin; once merOrderId is set, each onResume queries
 * the order status and closes the screen on success. For WeChat, the mini program is launched
 * directly with the price in cents, and its result comes back as a local broadcast handled by
 * DataReceiver.
 */
package com.brinerix.app.activity.personal_center.expert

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
import com.brinerix.app.model.pay_center.PayModel
import com.brinerix.app.model.pay_center.PayQueryModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.PayViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.brinerix.app.widget.LoadingDialog
import com.brinerix.app.wxapi.WXEntryActivity
import com.chinaums.pppay.unify.UnifyPayListener
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.math.BigDecimal

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.ActivityManager

import org.jetbrains.anko.setContentView

class QuestionPayActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable, UnifyPayListener {

    companion object {
        /**
         * Set in initData and read by DataReceiver as its toast context; Delegates.notNull throws
         * IllegalStateException if it is read before any instance has run initData, and each new
         * instance overwrites it.
         */
        var instance: QuestionPayActivity by Delegates.notNull()
    }

    private lateinit var loading: LoadingDialog
    // 课程名称
    private lateinit var tvCourseName: TextView
    // 课程价格
    private lateinit var tvPrice: TextView
    // 支付方式
    private lateinit var rgPay: RadioGroup
    private lateinit var rbAliPay: RadioButton
    private lateinit var rbWeChatPay: RadioButton
    // 去支付
    private lateinit var tvGoPay: TextView
    /**
     * Platform code chosen in pay(): "ums_alipay", "ums_wx", or empty when no radio button is
     * checked.
     */
    private var platform = ""
    private var questionName = ""
    /**
     * Decimal yuan amount as passed in the intent, "0" when absent; it is converted to cents
     * before paying.
     */
    private var price = ""
    /**
     * Question order number from the intent; it is the key for order creation, the status query
     * and the mini program path.
     */
    private var orderId = ""
    private lateinit var payViewModel: PayViewModel
    /**
     * Set only after a successful Alipay order creation; while it is null, onResume makes no
     * status query.
     */
    private var merOrderId: String? = null
    // 支付宝返回数据
    private var payResultData: String? = null
    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy, so it receives only while
     * this screen exists.
     */
    private var dataReceiver = DataReceiver()
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var expertStrategyViewModel: ExpertStrategyViewModel

    /**
     * initData writes to tvCourseName and tvPrice, which are assigned only here, so this method
     * must have run before it.
     */
    override fun setLayoutId() {
        val ui = UIActOnlineClassPay()
        ui.setContentView(this)
        val actionBar = findViewById<View>(UIActOnlineClassPay.instance.id_action_bar)
        val tvTitle = actionBar.findViewById<TextView>(UICommonViews.id_title_tv)
        tvTitle.text = "支付方式"
        val layBack = actionBar.findViewById<LinearLayout>(UICommonViews.id_back)
        layBack.setOnClickListener(this)
        tvCourseName = findViewById(UIActOnlineClassPay.instance.id_name)
        tvPrice = findViewById(UIActOnlineClassPay.instance.id_price)
        rgPay = findViewById(UIActOnlineClassPay.instance.id_pay_group)
        rbAliPay = findViewById(UIActOnlineClassPay.instance.id_alipay)
        rbWeChatPay = findViewById(UIActOnlineClassPay.instance.id_wetchat_pay)
        tvGoPay = findViewById(UIActOnlineClassPay.instance.id_go_pay)
        tvGoPay.setOnClickListener(this)
        loading = LoadingDialog(this)
    }

    override fun initData() {
        // Missing extras fall back to a default title, a price of "0" and an empty order number.
        if (intent != null) {
            questionName = intent.getStringExtra("questionName") ?: "悬赏支付"
            price = intent.getStringExtra("price") ?: "0"
            orderId = intent.getStringExtra("com.brinerix.app.key.expert.question.order.no") ?: ""
        }
        instance = this
        expertStrategyViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        expertStrategyViewModel.setNetworkUnavailable(this)
        payViewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        // Network loss during a payment call only dismisses the dialog and shows a toast, the same
        // as this activity's own networkUnavailable.
        payViewModel.setNetworkUnavailable(object : BaseViewModel.NetworkUnavailable {
            override fun networkUnavailable() {
                httpFailed(resources.getString(R.string.netword_is_not_connectted))
            }
        })
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        initBroadcastReceiver()
        tvCourseName.text = questionName
        // Example: a price extra of "9.9" shows as ¥9.9元.
        tvPrice.text = "¥$price" + "元"
    }

    private fun initBroadcastReceiver() {
        val intentFilter = IntentFilter().apply {
            // Must match the action of the WeChat pay result broadcast, because DataReceiver
            // checks the same string.
            addAction("com.brinerix.app.online.class.wechat.pay")
        }
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the payment app resumes this screen; the query runs only after an
        // Alipay order was created.
        if (merOrderId != null) {
            // 查询订单状态
            queryOrderStatus()
        }
    }

    /**
     * 查询订单状态
     */
    private fun queryOrderStatus() {
        loading.show("获取订单状态")
        payViewModel.queryUMSOrderNew2(orderId)?.observe(this, Observer<Any> {
            if (it is PayQueryModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    // fPayStatus "0" counts as paid and closes the screen; any other status shows
                    // resultMsg or a generic error and leaves the screen open for another try.
                    if (it.body?.data?.fPayStatus == "0") {
                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                        loading.dismiss()
                        finish()
                    } else {
                        httpFailed(it.body?.data?.resultMsg ?: resources.getString(R.string.data_exception))
                    }
                } else {
                    httpFailed(it.body?.data?.resultMsg ?: resources.getString(R.string.data_exception))
                }
            } else if (it is Exception) {
                // An Exception emitted on the LiveData means the request failed instead of the
                // server replying.
                httpFailed(resources.getString(R.string.disconnect_server))
            }
            loading.dismiss()
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            UICommonViews.id_back -> {
                finish()
            }

            UIActOnlineClassPay.instance.id_go_pay -> {
                pay()
            }
        }
    }

    private fun pay() {
        // checkedRadioButtonId is -1 when nothing is checked, which matches neither button and
        // gives the empty string.
        val platform = when {
            rgPay.checkedRadioButtonId == rbAliPay.id -> "ums_alipay"
            rgPay.checkedRadioButtonId == rbWeChatPay.id -> "ums_wx"
            else -> ""
        }
        this.platform = platform
        if (TextUtils.isEmpty(this.platform)) {
            Toast.makeText(this, "请选择支付平台", Toast.LENGTH_SHORT).show()
        } else {
            getPayOrderInfo()
        }
    }

    /**
     * 获取支付订单信息
     */
    private fun getPayOrderInfo() {
        // Pay data cached from an earlier Alipay attempt is sent again without creating a new
        // order; any other platform goes straight to the mini program.
        if (payResultData != null) {
            if (platform == "ums_alipay") {
                alipay(payResultData)
            } else {
                weChatPay(BigDecimal(price).multiply(BigDecimal(100)).toInt())
            }
        } else {
            // Converts yuan to cents: "12.5" gives 1250, and "12.345" gives 1234 because toInt
            // drops the fraction. A price that is not a decimal number makes BigDecimal throw
            // NumberFormatException.
            val priceInt = BigDecimal(price).multiply(BigDecimal(100)).toInt()
            // WeChat needs no server order here; the mini program receives the order number and
            // the amount itself.
            if (platform == "ums_wx") {
                weChatPay(priceInt)
            } else {
                // Only Alipay reaches order creation; the amount goes as a cents string, with the
                // same orderSys value that the mini program path uses.
                payViewModel.createOrderNew(
                    platform,
                    orderId,
                    "question",
                    priceInt.toString(),
                    "BASE_T_START_QUESTION_ORDER_RECORD"
                )?.observe(this, Observer<Any> {
                    if (it is PayModel) {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // 获取请求数据成功
                            merOrderId = it.body?.data?.merOrderId
                            // Only an Alipay branch is needed, because the WeChat platform returns
                            // before this call.
                            when (platform) {
                                "ums_alipay" -> {
                                    alipay(it.body?.data?.appPayRequest)
                                }
                            }
                        } else {
                            httpFailed(
                                it.body?.data?.resultMsg ?: resources.getString(R.string.data_exception)
                            )
                        }
                    } else if (it is Exception) {
                        httpFailed(
                            resources.getString(R.string.disconnect_server)
                        )
                    }
                    loading.dismiss()
                })
            }
        }
    }

    /**
     * 支付宝支付
     */
    private fun alipay(resultData: String?) {
        // Stored before the null check, so a null result also clears any cached data, and the next
        // tap creates a new order.
        this.payResultData = resultData
        if (resultData != null) {
            val payRequest = UnifyPayRequest()
            payRequest.payChannel = "02"
            payRequest.payData = resultData
            // The pay data built by the server is passed on unchanged; the outcome is checked by
            // the status query in onResume once merOrderId is set.
            UnifyPayPlugin.getInstance(this).sendPayRequest(payRequest)
        } else {
            Toast.makeText(this, "下单失败", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 微信小程序支付
     */
    private fun weChatPay(price: Int?) {
        if (price != null) {
            val wxApi = WXAPIFactory.createWXAPI(this, AnXinApplication.instance.WE_CHAT_APP_ID)
            val req = WXLaunchMiniProgram.Req().apply {
                userName = AnXinApplication.instance.WE_CHAT_MINI_PROGRAM_ID
                // The path carries the order number, the amount in cents, the logged-in session
                // and the question name for the mini program to pay against.
                path = "pages/pay/pay" +
                        "?sn=$orderId" +
                        "&price=$price" +
                        "&sessionId=${BaseData.user.sessionId}" +
                        "&type=REWARD" +
                        "&orderSys=BASE_T_START_QUESTION_ORDER_RECORD" +
                        "&reqType=MINI" +
                        "&orderDesc=$questionName"
                // Always launches the released build of the mini program.
                miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            }
            wxApi.sendReq(req)
        } else {
            Toast.makeText(this, "下单失败", Toast.LENGTH_SHORT).show()
            // Also closes WXEntryActivity if ActivityManager still tracks one.
            ActivityManager.findActivity(WXEntryActivity::class.java)?.finish()
        }
    }

    /**
     * 更新订单状态
     */
    private fun updateOrder(orderId: String) {
        loading.show("正在更新状态")
        expertStrategyViewModel.updateOrder(orderId, price)?.observe(this, Observer {
            if (it is BaseModelStr) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                    loading.dismiss()
                    finish()
                } else {
                    finish()
                    httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                }
            } else if (it is Exception) {
                finish()
                httpFailed(resources.getString(R.string.disconnect_server))
            }
            loading.dismiss()
        })
    }

    /**
     * Shared failure path: dismisses the loading dialog before showing the message.
     */
    private fun httpFailed(msg: String) {
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun networkUnavailable() {
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initData, so no more pay broadcasts reach this screen
        // after it closes.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    override fun onResult(p0: String?, p1: String?) {

    }

    fun onResp(resp: BaseResp) {

    }

    /**
     * A nested class, not an inner one, so it reaches the activity only through the companion
     * instance.
     */
    class DataReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "com.brinerix.app.online.class.wechat.pay") {
                // Handles three codes: 0 is success, -1 is an error with the broadcast message
                // appended, and -2 is a user cancel. A missing code defaults to -3 and, like any
                // other value, shows nothing. Each branch only shows a toast and never closes the
                // screen or queries the order.
                when (intent.getIntExtra("com.brinerix.app.online.class.wechat.pay.resp.code", -3)) {
                    0 -> {
                        // 支付成功
                        Toast.makeText(instance, "支付成功", Toast.LENGTH_SHORT).show()
                    }

                    -1 -> {
                        Toast.makeText(
                            instance,
                            "支付错误。" + intent.getStringExtra("com.brinerix.app.online.class.wechat.pay.resp.msg"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    -2 -> {
                        // 用户主动取消支付
                        Toast.makeText(instance, "用户取消支付", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

    }
}
