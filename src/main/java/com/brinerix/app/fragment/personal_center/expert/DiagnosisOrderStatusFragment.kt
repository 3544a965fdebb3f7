/*
 * Shows a paged list of question orders in a pull-to-refresh list, loading pages through
 * ExpertStrategyViewModel and displaying them with QuestionOrderAdapter. onCreateView finds the
 * views first, then onActivityCreated publishes the fragment as instance, registers a local
 * broadcast receiver, wires the refresh and load-more listeners and requests page 1. Every request
 * goes through getEiagnosisingOrderList, whose observer passes good responses to updateUI and
 * errors to httpFailed. The flags isShowDialog and isLoadMore, with pageNum and hasNextPage, are
 * shared by these methods and are reset after each response so the next request starts from a
 * known state. Either of the two registered broadcast actions asks the refresh layout to start
 * refreshing.
 */
package com.brinerix.app.fragment.personal_center.expert

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.QuestionOrderAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.fragment.UIFragDiagnosisCommon
import com.brinerix.app.model.expert.QuestionOrderInfo
import com.brinerix.app.model.expert.QuestionOrderListModel
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import java.util.ArrayList

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

class DiagnosisOrderStatusFragment:BaseFragment(), BaseViewModel.NetworkUnavailable {

    private var mViewModel: ExpertStrategyViewModel? = null

    /**
     * When true, the next request shows the full loading indicator; pull-to-refresh and load-more
     * set it to false because the refresh layout shows its own progress.
     */
    private var isShowDialog: Boolean = true
    private var isRefresh: Boolean = false
    private var isLoadMore: Boolean = false
    private var recyclerViewOrder: RecyclerView? = null
    private var questionOrderList:ArrayList<QuestionOrderInfo> = ArrayList()
    private var questionOrderAdapter: QuestionOrderAdapter? = null
    private var refreshLayout: XRefreshLayout?=null
    private lateinit var  loading:AVLoadingIndicatorView
    /**
     * Taken from each successful response and checked before load-more asks for another page.
     */
    private var hasNextPage :Boolean = true
    /**
     * One-based page sent with the request: reset to 1 on refresh, raised before a load-more and
     * lowered again by httpFailed if that load-more fails.
     */
    private var pageNum :Int = 1
    private var layoutEmpty: LinearLayout? = null
    private var tvEmpty:TextView? = null
    private var ivEmpty:ImageView? = null
    private lateinit var localBroadcastManager:LocalBroadcastManager
    companion object {
        /**
         * Delegates.notNull throws if this is read before onActivityCreated assigns it, so the
         * receiver depends on that assignment happening before registration.
         */
        var instance: DiagnosisOrderStatusFragment by Delegates.notNull<DiagnosisOrderStatusFragment>()
    }
    private val dataReceiver = DataReceiver()

    /**
     * A nested, not inner, class, so it cannot reach the fragment directly and goes through the
     * companion's instance.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Compares the action string with the same strings the IntentFilter registers; a null
            // intent gives null and matches neither.
            if (intent?.action ?: null == "com.brinerix.app.action.expert.pay.success"){
                //支付成功刷新订单列表
                instance.refreshLayout?.startRefresh()
            }
            if (intent?.action ?: null == "com.brinerix.app.action.expert.comment.success"){
                //评论成功刷新订单列表
                instance.refreshLayout?.startRefresh()
            }
        }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set before initBroadcastReceiver so that a broadcast arriving right after registration
        // finds a value.
        instance = this
        //注册广播接收
        initBroadcastReceiver()
        mViewModel = ViewModelProviders.of(this)?.get(ExpertStrategyViewModel::class.java)
        mViewModel?.setNetworkUnavailable(this)
        // loading is lateinit and was assigned in onCreateView, which runs before this callback.
        loading.show()
        ViewsUtil.initXRefreshLayout(activity!!,refreshLayout,recyclerViewOrder,true,true)
        questionOrderAdapter = QuestionOrderAdapter(activity!!,questionOrderList)
        recyclerViewOrder?.layoutManager = LinearLayoutManager(activity)
        recyclerViewOrder?.adapter = questionOrderAdapter
        // First load: pageNum is 1 and isShowDialog is true, so the full loading indicator is
        // shown.
        getEiagnosisingOrderList()
        refreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(activity)){
                    isRefresh = true
                    isShowDialog = false
                    pageNum = 1
                    getEiagnosisingOrderList()
                }else{
                    val toast = Toast.makeText(requireActivity(),resources.getString(R.string.netword_is_not_connectted),Toast.LENGTH_SHORT)
                    toast.show()
                    // The refresh animation has to be ended by hand when no request is sent, or it
                    // would keep spinning.
                    this@DiagnosisOrderStatusFragment.refreshLayout?.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    // Blocks a second load-more while one is in flight and stops once the server
                    // reported no next page. Example: pageNum 2 and hasNextPage true gives a
                    // request for page 3.
                    if (!isLoadMore && hasNextPage) {
                        isLoadMore = true
                        isShowDialog = false
                        pageNum += 1
                        getEiagnosisingOrderList()
                    } else {
                        val toast = Toast.makeText(requireActivity(), resources.getString(R.string.load_no_more), Toast.LENGTH_SHORT)
                        toast.show()
                        this@DiagnosisOrderStatusFragment.refreshLayout?.finishLoadmore()
                    }
                }else{
                    val toast = Toast.makeText(requireActivity(),resources.getString(R.string.netword_is_not_connectted),Toast.LENGTH_SHORT)
                    toast.show()
                    this@DiagnosisOrderStatusFragment.refreshLayout?.finishLoadmore()
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Builds the layout in code with Anko; the view ids are read from
        // UIFragDiagnosisCommon.instance.
        val view = UIFragDiagnosisCommon().createView(AnkoContext.Companion.create(requireActivity(),this,false))
        recyclerViewOrder = view.findViewById(UIFragDiagnosisCommon.instance.id_recyclerview_order)
        refreshLayout = view.findViewById(UIFragDiagnosisCommon.instance.id_refreshlayout)
        loading = view.findViewById(UIFragDiagnosisCommon.instance.id_loading)
        layoutEmpty = view.findViewById(UIFragDiagnosisCommon.instance.id_empty_layout)
        ivEmpty = view.findViewById(UIFragDiagnosisCommon.instance.id_empty_image)
        tvEmpty = view.findViewById(UIFragDiagnosisCommon.instance.id_empty_data)
        layoutEmpty?.visibility = View.GONE
        return view
    }

    //获取诊断中的订单列表
    private fun getEiagnosisingOrderList(){
        if(isShowDialog){
            loading.show()
        }
        // The observer gets either a QuestionOrderListModel or an Exception; any other type, or
        // null, is ignored.
        mViewModel?.getQuestionOrderList(pageNum.toString())?.observe(this, Observer<Any> {
            it?.let {
                if (it is QuestionOrderListModel){
                    if (it?.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        // A missing hasNextPage counts as false, which makes later load-more
                        // attempts show the no-more toast.
                        hasNextPage = it?.body?.data?.hasNextPage ?: false
                        // A missing list becomes an empty one, so on a first page or refresh the
                        // empty-data text is shown.
                        updateUI(it?.body?.data?.list ?: ArrayList<QuestionOrderInfo>())
                    }else{
                        // Falls back to a generic message when the server gives a failure code but
                        // no message.
                        var message = it?.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        httpFailed(message)
                    }
                }else if (it is Exception){
                    var message = getString(R.string.disconnect_server)
                    httpFailed(message)
                }
            }
        })
    }

    private fun updateUI(list:ArrayList<QuestionOrderInfo>){
        // hideDialog leaves isLoadMore untouched, so the branch below can still tell an appended
        // page from a replaced one.
        hideDialog()
        if (isLoadMore){
            questionOrderList.addAll(list)
        }else{
            // This page's list replaces the old one. Later load-more pages are appended to this new
            // list, which is what is passed to the adapter.
            questionOrderList = list

            // The empty-data text is only updated when the list is replaced; an empty load-more
            // page leaves it as it was.
            if (questionOrderList.size>0){
                tvEmpty?.visibility = View.GONE
            }else{
                tvEmpty?.visibility = View.VISIBLE
                tvEmpty?.text = resources.getString(R.string.no_data)
            }
        }
        // Cleared only after use, letting the next load-more through the guard in onLoadMore.
        isLoadMore = false
        questionOrderAdapter?.refresh(questionOrderList)
    }

    /**
     * Ends both refresh and load-more animations because it does not track which one started the
     * request.
     */
    private fun hideDialog(){
        // Back to true so the next request that does not come from a pull shows the full loading
        // indicator again.
        isShowDialog = true
        isRefresh = false
        refreshLayout?.finishRefreshing()
        refreshLayout?.finishLoadmore()
        loading.hide()
    }

    private fun httpFailed(msg: String){
        // Undoes the increment from onLoadMore. Example: a failed request for page 3 sets pageNum
        // back to 2, so the next load-more asks for page 3 again.
        if (isLoadMore) --pageNum
        loading.hide()
        isShowDialog = true
        isRefresh = false
        isLoadMore = false
        refreshLayout?.finishRefreshing()
        refreshLayout?.finishLoadmore()
        var throwable = msg
        // The error text goes both into the empty-data view and into a toast.
        tvEmpty?.text = throwable
        tvEmpty?.visibility = View.VISIBLE
        val toast = Toast.makeText(requireActivity(),throwable,Toast.LENGTH_SHORT)
        toast.show()
    }

    private fun initBroadcastReceiver(){
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        var intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.action.expert.pay.success")
        intentFilter.addAction("com.brinerix.app.action.expert.comment.success")
        // Paired with unregisterReceiver in onDestroyView.
        localBroadcastManager.registerReceiver(dataReceiver,intentFilter)
    }

    override fun onDestroyView() {
        // Unregisters when the view is destroyed so that no broadcast refreshes a layout that no
        // longer exists.
        localBroadcastManager.unregisterReceiver(dataReceiver)
        super.onDestroyView()
    }

    /**
     * Called through the view model's NetworkUnavailable callback and handled as a failed request
     * with the no-network message.
     */
    override fun networkUnavailable() {
        var message = resources.getString(R.string.netword_is_not_connectted)
        httpFailed(msg = message)
    }
}
