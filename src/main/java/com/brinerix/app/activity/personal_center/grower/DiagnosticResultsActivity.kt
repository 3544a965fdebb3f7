/*
 * Shows an expert's diagnosis result for one strategy and sends the user either to payment or to
 * the scheme. setLayoutId looks up the views and sets click listeners. initData then reads the
 * intent extras, sets the button label, registers a local broadcast receiver and asks
 * ExpertStrategyViewModel for the result; the LiveData feeds it into the observer. The observer
 * fills in the expert name and result text, or shows a toast on an exception, and in every case
 * closes the loading dialog. When a pay-success broadcast arrives, DataReceiver reaches the
 * activity through the companion instance, sets payStatus to "0" and relabels the button.
 */
package com.brinerix.app.activity.personal_center.grower

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActDiagnosticResults
import com.brinerix.app.model.TechStrategyDetail
import com.brinerix.app.model.expert.StrategyDetail
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.brinerix.app.widget.LoadingDialog

import kotlin.properties.Delegates

import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.refreshlayout.processor.OverScrollDecorator
import notL.widgets.library.refreshlayout.processor.RefreshProcessor

import org.jetbrains.anko.setContentView

//诊断结果详情
class DiagnosticResultsActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Set in initData. DataReceiver is a nested class, not an inner one, so this is its only
         * way back to the activity; reading it before initData has run throws from the notNull
         * delegate.
         */
        var instance: DiagnosticResultsActivity by Delegates.notNull()
    }
    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * These four strings come from intent extras and fall back to "" when an extra is absent.
     */
    private var strategyId = ""
    private var questionId = ""
    private var payStatus = ""
    private var isNeedPay = ""
    private var scrollView: NestedScrollView? = null
    private var refreshLayout: XRefreshLayout? = null
    private var loadingView: LoadingDialog? = null
    private var tvCompleteConsultation: TextView? = null
    private var tvBuyScheme: TextView? = null
    private var tvExpertName: TextView? = null
    private var tvResult: TextView? = null
    private var mViewModel: ExpertStrategyViewModel? = null
    private var mDetail: StrategyDetail? = null
    private var dataReceiver = DataReceiver()
    /**
     * Only TechStrategyDetail and Exception are handled specially; any other value just runs the
     * cleanup at the end.
     */
    private val observer: Observer<Any> = Observer<Any> {
        if (it is TechStrategyDetail) {
            mDetail = it.body?.data
            // A null detail or a null expert name is concatenated as the text "null".
            tvExpertName?.text = "专家" + mDetail?.fExpertName + "诊断结果"
            tvResult?.text = mDetail?.fDiagnosisStrategy
        } else if (it is Exception) {
            var toast = Toast.makeText(this, R.string.disconnect_server, Toast.LENGTH_SHORT)
            toast.show()
        }
        // The dialog was shown in initData just before observing, so closing it here, on every
        // path, keeps it from staying on screen.
        loadingView?.dismiss()
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
    }
    override fun setLayoutId() {
        UIActDiagnosticResults().setContentView(this)
        val view = findViewById<View>(UIActDiagnosticResults.instance.id_action_bar)
        view.findViewById<TextView>(UICommonViews.id_title_tv).text = "诊断结果"
        val id_back = view.findViewById<LinearLayout>(UICommonViews.id_back)
        id_back.setOnClickListener(this)
        scrollView = findViewById(UIActDiagnosticResults.instance.id_scrollview)
        refreshLayout = findViewById(UIActDiagnosticResults.instance.id_refershlayout)
        tvCompleteConsultation = findViewById(UIActDiagnosticResults.instance.id_complete_consultation)
        tvBuyScheme = findViewById(UIActDiagnosticResults.instance.id_buy_scheme)
        tvExpertName = findViewById(UIActDiagnosticResults.instance.id_expert_name)
        tvResult = findViewById(UIActDiagnosticResults.instance.id_diagnostic_result)
        refreshLayout?.setDecorator(OverScrollDecorator(this.refreshLayout?.getCp(), RefreshProcessor(this.refreshLayout?.getCp())))
        loadingView = LoadingDialog(this)
        refreshLayout?.initGestureDetector()
        refreshLayout?.setTargetView(scrollView)
        // With both load-more and refresh disabled, the finish calls in the observer only reset
        // the layout's state.
        refreshLayout?.setEnableLoadmore(false)
        refreshLayout?.setEnableRefresh(false)
        tvCompleteConsultation?.setOnClickListener(this)
        tvBuyScheme?.setOnClickListener(this)
    }

    override fun initData() {
        // Must be assigned before the receiver can fire, because onReceive reads it without a
        // check.
        instance = this
        initBroadcastReceiver()
        if (intent != null) {
            strategyId = intent?.getStringExtra("strategyId") ?: ""
            questionId = intent?.getStringExtra("questionId") ?: ""
            isNeedPay = intent?.getStringExtra("isNeedPay") ?: ""
            payStatus = intent?.getStringExtra("payStatus") ?: ""
        }
        // Runs after the extras are read, since the label depends on isNeedPay and payStatus.
        initStatus()
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        loadingView?.show()
        mViewModel?.getloadDiagnosisResult(strategyId)?.observe(this, observer)
    }

    private fun initStatus() {
        // The label is "去支付" only when isNeedPay is "1" and payStatus is not "0"; otherwise it is
        // "查看方案". For example, isNeedPay "1" with a missing payStatus gives "", which is not "0",
        // so the pay label shows.
        if (isNeedPay == "1") {
            if (payStatus != "0") {
                tvBuyScheme?.text = "去支付"
            } else {
                tvBuyScheme?.text = "查看方案"
            }
        } else {
            tvBuyScheme?.text = "查看方案"
        }
    }

    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        // This action string must match the one checked in DataReceiver.onReceive.
        intentFilter.addAction("com.brinerix.app.action.expert.pay.success")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                finish()
            }
            // Completing the consultation just closes the screen, the same as the back button.
            UIActDiagnosticResults.instance.id_complete_consultation -> {
                finish()
            }
            UIActDiagnosticResults.instance.id_buy_scheme -> {
                // Uses the same conditions as initStatus, so the button's label and where it goes
                // stay in step.
                if (isNeedPay == "1") {
                    if (payStatus != "0") {
                        //此时需要支付
                        val intent = Intent(this, QuestionPayActivity2::class.java)
                        intent.putExtra("questionId", questionId)
                        startActivity(intent)
                    } else {
                        //已支付
                        val intent = Intent(this, MyTechniqueDetailActivity::class.java)
                        // Both routes to MyTechniqueDetailActivity pass the edit flag as true
                        // along with strategyId.
                        intent.putExtra("com.brinerix.app.key.expert.scheme.is.edit", true)
                        intent.putExtra("strategyId", strategyId)
                        startActivity(intent)
                    }
                } else {
                    //查看方案
                    val intent = Intent(this, MyTechniqueDetailActivity::class.java)
                    intent.putExtra("com.brinerix.app.key.expert.scheme.is.edit", true)
                    intent.putExtra("strategyId", strategyId)
                    startActivity(intent)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in initBroadcastReceiver; localBroadcastManager is lateinit
        // and is only assigned in initData.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }
    class DataReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.action.expert.pay.success") {
                //支付成功
                var activity = DiagnosticResultsActivity.instance
                // Setting "0" switches both the label and the click route to viewing the scheme.
                activity.payStatus = "0"
                activity.initStatus()
            }
        }

    }
}
