/*
 * Runs the checkout for one online course. It shows the course name and price, turns the chosen
 * radio button into a pay platform, creates a course order, asks the pay center for a payment
 * request and hands that request to UnifyPayPlugin. Each step starts only from the server response
 * of the step before. The order id, merchant order id, platform and last payment request are kept
 * in fields, so a repeated tap reuses whatever already exists. When the screen returns to the
 * foreground, a known merchant order id triggers a status query; a "PAID" result updates the
 * course order, sends a local purchase-success broadcast and closes the screen.
 */
package com.brinerix.app.activity.agriculture.onlineclass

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
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActOnlineClassPay
import com.brinerix.app.model.OnlineCourseCommonModel
import com.brinerix.app.model.OnlineCourseOrderModel
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.model.pay_center.PayModel
import com.brinerix.app.model.pay_center.PayQueryModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.PayViewModel
import com.brinerix.app.viewmodel.agriculture.OnlineClassViewModel
import com.brinerix.app.widget.LoadingDialog
import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import java.math.BigDecimal
import kotlin.properties.Delegates
import notL.common.library.http.BaseHttpRequest
import org.jetbrains.anko.setContentView

/**
 * The activity itself handles network loss for the course view model. The pay view model gets its
 * own anonymous handler that shows the same message.
 */
class OnlineClassPayActivity : BaseActivity(),View.OnClickListener,BaseViewModel.NetworkUnavailable{

    private var onlineCourse:OnlineCourse? = null

    private var courseName = ""

    private lateinit var onlineClassViewModel: OnlineClassViewModel

    private lateinit var payViewModel: PayViewModel

    private lateinit var tvCourseName:TextView

    private lateinit var tvPrice:TextView

    private lateinit var rgPay:RadioGroup

    private lateinit var rbAliPay:RadioButton

    private lateinit var rbWeChatPay:RadioButton

    private lateinit var tvGoPay:TextView

    private lateinit var loading:LoadingDialog

    /**
     * Set by the first successful createOrder call. While it is non-null, later taps on the pay
     * button skip order creation and go straight to the pay center.
     */
    private var orderId:String? = null

    /**
     * Stays null until the pay center has answered with success. From then on, every onResume
     * queries this order's status.
     */
    private var merOrderId:String? = null

    private var platform = ""

    /**
     * The payment request string last handed to the plugin. Together with payResultPlatform, it
     * lets a second tap on the same platform resend this request instead of asking the pay center
     * again.
     */
    private var payResultData:String? = null

    private var payResultPlatform = ""

    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Registered in initData through initBroadcastReceiver and unregistered in onDestroy.
     */
    private val dataReceiver = DataReceiver()


    override fun setLayoutId() {
        UIActOnlineClassPay().setContentView(this)
        findViewById<View>(UIActOnlineClassPay.instance.id_action_bar).let {layout ->
            layout.findViewById<TextView>(UICommonViews.id_title_tv).let{
                it.text ="支付方式"
            }
            layout.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        }

        tvCourseName = findViewById(UIActOnlineClassPay.instance.id_name)
        tvPrice= findViewById(UIActOnlineClassPay.instance.id_price)
        rgPay = findViewById(UIActOnlineClassPay.instance.id_pay_group)
        rbAliPay = findViewById(UIActOnlineClassPay.instance.id_alipay)
        rbWeChatPay = findViewById(UIActOnlineClassPay.instance.id_wetchat_pay)
        tvGoPay = findViewById(UIActOnlineClassPay.instance.id_go_pay)
        tvGoPay.setOnClickListener(this)
        loading = LoadingDialog(this)
    }

    /**
     * Assigning instance here matters: DataReceiver reads the companion instance as its Toast
     * context, so it must be set before any pay broadcast can arrive.
     */
    override fun initData() {
        instance = this
        onlineClassViewModel = ViewModelProviders.of(this).get(OnlineClassViewModel::class.java)
        onlineClassViewModel.networkUnavailable = this

        payViewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        payViewModel.networkUnavailable = object :BaseViewModel.NetworkUnavailable{
            override fun networkUnavailable() {
                httpFailed(this@OnlineClassPayActivity.resources.getString(R.string.netword_is_not_connectted))
            }
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        initBroadcastReceiver()
        if(intent!=null){
            // A missing extra or a failed cast is swallowed and leaves onlineCourse null.
            try {
                onlineCourse = intent.getSerializableExtra("com.brinerix.app.key.onlineClass.course") as OnlineCourse
            }catch (e:Exception){

            }
        }
        // The display name is built as 【category】name【subject】, and an empty part is left out. For
        // example, category "Fruit", name "Pruning" and an empty subject give "【Fruit】Pruning".
        if(!TextUtils.isEmpty(onlineCourse?.categoryName)){
            courseName +="【${onlineCourse?.categoryName}】"
        }
        courseName += onlineCourse?.courseName
        if(!TextUtils.isEmpty(onlineCourse?.courseSubjectsName)){
            courseName += "【${onlineCourse?.courseSubjectsName}】"
        }
        tvCourseName.text = courseName
        tvPrice.text = "¥${onlineCourse?.price}"
    }

    // 微信支付广播接收
    private fun initBroadcastReceiver(){
        // Registered through LocalBroadcastManager, so only broadcasts sent through that manager
        // in this app process reach dataReceiver.
        val filter = IntentFilter()
        filter.addAction("com.brinerix.app.online.class.wechat.pay")
        localBroadcastManager.registerReceiver(dataReceiver, filter)
    }

    override fun onResume() {
        super.onResume()
        // This also runs each time the user comes back from the pay app. Before any pay center
        // request has succeeded, merOrderId is null and no query is made.
        if (merOrderId!=null){
            queryOrderStatus()
        }
    }

    //查询订单状态
    private fun queryOrderStatus(){
        // Only the status "PAID" leads to updateOrder. Any other status, and any non-success
        // header, shows resultMsg or the generic data-exception text. The loading dialog is
        // dismissed in every branch.
        loading.show("获取订单状态")
        payViewModel.queryUMSOrderNew(merOrderId?:"")?.observe(this, Observer {
            if(it is PayQueryModel){
                if(it.header?.statusCode ==BaseHttpRequest.RequestCode.SUCCESS){
                    val state = it.body?.data?.orderStatus
                    if(state == "PAID"){
                        // 已支付，更新订单
                        updateOrder(orderId)
                    }else{
                        httpFailed(it.body?.data?.resultMsg?:resources.getString(R.string.data_exception))
                    }
                }else{
                    httpFailed(it.body?.data?.resultMsg?:resources.getString(R.string.data_exception))
                }
            }else if(it is Exception){
                httpFailed(resources.getString(R.string.disconnect_server))
            }
            loading.dismiss()
        })
    }


    override fun onClick(v: View?) {
        when(v?.id){
            UICommonViews.id_back ->{
                finish()
            }
            UIActOnlineClassPay.instance.id_go_pay ->{
                pay()
            }
        }
    }

    // 支付
    private fun pay(){
        // With no button checked, checkedRadioButtonId is -1. That matches neither branch and
        // leaves platform empty, which triggers the prompt below.
        platform = when(rgPay.checkedRadioButtonId){
            rbAliPay.id ->{
               "ums_alipay"
            }
            rbWeChatPay.id ->{
                "ums_wx"
            }
            else ->{
                ""
            }
        }
        if(TextUtils.isEmpty(platform)){
            Toast.makeText(this,"请选择支付平台",Toast.LENGTH_SHORT).show()
            return
        }
        // 创建订单
        createOrder()

    }
    // 创建订单
    private fun createOrder(){
        // An order created by an earlier tap is reused, so switching platform never creates a
        // second course order.
        if(orderId!=null){
            getPayOrderInfo()
            return
        }
        loading.show("获取课程中")
        // The price goes out as the BigDecimal's toString, for example "12.50". A failed header,
        // an empty order id or an exception all close the screen.
        onlineClassViewModel.createOrder(onlineCourse?.courseId?:"",BaseData.user.fId?:"",onlineCourse?.price.toString())?.observe(this, Observer {
            if(it is OnlineCourseOrderModel){
                if(it.header?.statusCode ==BaseHttpRequest.RequestCode.SUCCESS){
                    orderId = it.body?.data?:""
                    if(TextUtils.isEmpty(orderId)){
                        Toast.makeText(this,"订单创建失败，请联系客服",Toast.LENGTH_SHORT).show()
                        finish()
                    }else{
                        // 获取支付信息
                        getPayOrderInfo()
                    }
                }else{
                    httpFailed(it.header?.statusMessage?:resources.getString(R.string.data_exception))
                    finish()
                }
            }else if(it is Exception){
                httpFailed(resources.getString(R.string.disconnect_server))
                finish()
            }
        })
    }

    // 向支付中心发送支付请求
    private fun getPayOrderInfo(){
        // A payment request already obtained for the same platform is sent again as is, without
        // another call to the pay center.
        if(payResultData!=null && payResultPlatform == platform){
            if(platform =="ums_alipay"){
                alipay(payResultData)
            }else{
                weChatPay(payResultData)
            }
            return
        }
        // 将人民币元转换为分
        val price = onlineCourse?.price?.multiply(BigDecimal(100))?.toInt()
        // Example: 12.50 × 100 = 1250.00, which becomes 1250. toInt drops any fraction, so 0.004
        // becomes 0.4 and then 0, and stops here. A null course or price gives null here, which is
        // not 0 and passes this check.
        if(price ==0){
            Toast.makeText(this,"支付金额异常",Toast.LENGTH_SHORT).show()
            return
        }

        // The arguments are the platform, the course order id, the fixed type "course", the amount
        // in fen as text and the fixed table name "BASE_T_COURSE_ORDER". On success, merOrderId
        // and payResultPlatform are stored before the plugin starts, so the next onResume queries
        // this payment.
        payViewModel.createOrderNew(platform,orderId?:"","course",price.toString(),"BASE_T_COURSE_ORDER")?.observe(this, Observer {

            if(it is PayModel){
                if(it.header?.statusCode ==BaseHttpRequest.RequestCode.SUCCESS){
                    merOrderId = it.body?.data?.merOrderId
                    payResultPlatform = platform
                    if(platform =="ums_alipay"){
                        alipay(it.body?.data?.appPayRequest)
                    }else{
                        weChatPay(it.body?.data?.appPayRequest)
                    }
                }else{
                    httpFailed(it.body?.data?.resultMsg?:resources.getString(R.string.data_exception))
                }
            }else if(it is Exception){
                httpFailed(resources.getString(R.string.disconnect_server))
            }
            loading.dismiss()
        })
    }

    // 支付宝支付
    private fun alipay(resultData:String?){
        // The field is overwritten even with null. A null request clears the cached one, so the
        // next tap asks the pay center again.
        payResultData = resultData
        if(payResultData!=null){
            val request = UnifyPayRequest()
            // This is the channel code sent on the Alipay path; weChatPay sends "01" instead.
            request.payChannel = "02"
            request.payData = payResultData
            UnifyPayPlugin.getInstance(this).sendPayRequest(request)
        }else{
            Toast.makeText(this,"下单失败",Toast.LENGTH_SHORT).show()
        }
    }

    // 微信支付
    private fun weChatPay(resultData:String?){
        payResultData = resultData
        if(payResultData!=null){
            val request = UnifyPayRequest()
            request.payChannel = "01"
            request.payData = payResultData
            UnifyPayPlugin.getInstance(this).sendPayRequest(request)
        }else{
            Toast.makeText(this,"下单失败",Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Marks the course order as bought, using the same price text that was sent at creation. On
     * success it shows a toast, broadcasts the purchase, dismisses the loading dialog and
     * finishes. Every failure path also finishes the screen.
     */
    private fun updateOrder(orderId:String?){
        loading.show("正在更新状态")
        onlineClassViewModel.updateOrder(orderId?:"",onlineCourse?.price.toString())?.observe(this, Observer {
            if(it is OnlineCourseCommonModel){
                if(it.header?.statusCode ==BaseHttpRequest.RequestCode.SUCCESS){
                    Toast.makeText(this,"购买课程成功",Toast.LENGTH_SHORT).show()
                    sendBroadcast()
                    loading.dismiss()
                    finish()
                }else{
                    httpFailed(it.header?.statusMessage?:resources.getString(R.string.data_exception))
                    finish()
                }
            }else if(it is Exception){
                httpFailed(resources.getString(R.string.disconnect_server))
                finish()
            }
            loading.dismiss()
        })
    }


    /**
     * A nested class with no access to the activity's members, so it uses the companion instance
     * as its Toast context. It only shows a message and changes no order state; payment status is
     * checked only by the onResume query.
     */
    class DataReceiver:BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if(intent?.action == "com.brinerix.app.online.class.wechat.pay"){
                // -3 is the fallback when the extra is absent. No branch matches -3 or any other
                // code outside 0, -1 and -2, so nothing is shown for them.
                val code = intent.getIntExtra("com.brinerix.app.online.class.wechat.pay.resp.code",-3)
                val msg = intent.getStringExtra("com.brinerix.app.online.class.wechat.pay.resp.msg")
                when(code){
                    0 ->{
                        Toast.makeText(instance,"支付成功",Toast.LENGTH_SHORT).show()
                    }
                    -1 ->{
                        Toast.makeText(instance,"支付错误。$msg",Toast.LENGTH_SHORT).show()
                    }
                    -2 ->{
                        Toast.makeText(instance,"用户取消支付",Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

    }

    private fun sendBroadcast(){
        val intent = Intent()
        // Sent through the same local manager, so only receivers registered with
        // LocalBroadcastManager in this process get the purchase notice.
        intent.action ="com.brinerix.app.online.class.buy.success"
        localBroadcastManager.sendBroadcast(intent)
    }

    private fun httpFailed(msg:String){
        // Dismissing here means every error path closes any open loading dialog before the message
        // appears.
        loading.dismiss()
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show()
    }
    override fun networkUnavailable() {
        httpFailed(this.resources.getString(R.string.netword_is_not_connectted))

    }

    override fun onDestroy() {
        super.onDestroy()
        // The plugin is cleaned and the receiver registered in initData is removed, so no
        // broadcast reaches a destroyed activity through dataReceiver.
        UnifyPayPlugin.getInstance(this).clean()

        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    companion object {
        /**
         * The Delegates.notNull property throws IllegalStateException if read before initData
         * assigns it. After that it holds the most recently initialised instance of this activity.
         */
        var instance: OnlineClassPayActivity by Delegates.notNull()
    }

}
