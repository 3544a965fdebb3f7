/*
 * Shows a paged list of the user's collected online courses inside a lazily created fragment, with
 * pull-to-refresh and load-more. onCreateViewLazy runs initView, which builds the layout and wires
 * the refresh listener, and then initData, which sets up the view model, adapter, item clicks and
 * broadcast receiver and loads the first page. loadData asks the view model for the page in
 * pageNum and observes the result. Success goes to updateUI; a bad status, an exception or the
 * network-unavailable callback goes to httpFailed, and both paths reset the request flags and stop
 * the indicators. The nested receiver reaches the fragment through the static instance and starts
 * a refresh when the collection-update action arrives.
 */
package com.brinerix.app.fragment.personal_center

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import com.brinerix.app.activity.agriculture.onlineclass.OnlineClassDetailActivity
import com.brinerix.app.activity.agriculture.onlineclass.OnlineClassPreviewDetailActivity
import com.brinerix.app.adapter.OnlineClassCommonAdapter2
import com.brinerix.app.fragment.LazyFragment
import com.brinerix.app.layout.fragment.UIFragCommonRecycler
import com.brinerix.app.model.OnlineAllCourseModel
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.OnlineClassViewModel
import kotlin.properties.Delegates
import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class CourseCollectFragment : LazyFragment(), BaseViewModel.NetworkUnavailable{

    /**
     * companion object
     */
    companion object {
        /**
         * Holds the fragment that last ran initView; reading it before that assignment throws
         * IllegalStateException, and DataReceiver depends on it.
         */
        var instance: CourseCollectFragment by Delegates.notNull()
    }
    /**
     * 广播接收者
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // Only the collection-update action is handled; any other action or a null intent
                // is ignored.
                if (it.action == "com.brinerix.app.online.class.update.collection") {
                    instance.refreshLayout.startRefresh()
                }
            }
        }
    }

    /**
     * 刷新控件
     */
    private lateinit var refreshLayout: XRefreshLayout
    /**
     * RecyclerView
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * loading
     */
    private lateinit var loadingView:AVLoadingIndicatorView
    /**
     * localBroadcastManager
     */
    private lateinit var localBroadcastManager:LocalBroadcastManager
    /**
     * 列表适配器
     */
    private var onlineClassAdapter:OnlineClassCommonAdapter2? = null
    /**
     * 空Tv
     */
    private lateinit var tvEmpty:TextView

    private var isRefresh = false
    /**
     * True while a load-more request is in flight; it blocks a second load-more and tells
     * httpFailed to step pageNum back.
     */
    private var isLoadMore = false

    private lateinit var onlineClassViewModel: OnlineClassViewModel

    /**
     * Shared by the adapter and the item-click handler; updateUI may replace this reference, so
     * the new list is handed to the adapter through refresh.
     */
    private var classList:ArrayList<OnlineCourse> = ArrayList()

    /**
     * 页码
     */
    private var pageNum:Int = 1

    /**
     * 是否有下一页
     */
    private var hasNextPage = true

    /**
     * When true, the next loadData shows the full loading view; refresh and load-more set it false
     * because the refresh layout shows its own indicator, and every result sets it back to true.
     */
    private var isShowDialog = true

    /**
     * 刷新数据的广播接收者
     */
    private var dataReceiver: DataReceiver = DataReceiver()


    /**
     * initView must run first because initData uses recyclerView and the other views it looks up.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        initView()
        initData()
    }


    private fun initView() {
        instance = this
        val uiFragCommonRecycler = UIFragCommonRecycler()
        // The layout is built in code by UIFragCommonRecycler, and the views below are found by id
        // in that tree.
        val contentView = uiFragCommonRecycler.createView(AnkoContext.create(requireActivity(), this))
        refreshLayout = contentView.findViewById(R.id.refreshLayout)
        recyclerView = contentView.findViewById(R.id.anxin_recyclerView)
        loadingView = contentView.findViewById(R.id.loadingDialog)
        tvEmpty = contentView.findViewById(R.id.empty)
        ViewsUtil.initXRefreshLayout(activity!!,refreshLayout,recyclerView,true,true)

        setContentView(contentView)

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                // A refresh resets pageNum to 1 so that the first page is requested again; without
                // network it only stops the refresh indicator.
                if (NetworkUtil.isNetworkAvailable(this@CourseCollectFragment.activity)) {
                    isRefresh = true
                    isShowDialog = false
                    pageNum = 1
                    loadData()
                } else {
                    Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@CourseCollectFragment.refreshLayout.finishRefreshing()
                }
            }
            override fun onLoadMore(refreshLayout: XRefreshLayout) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@CourseCollectFragment.activity)) {
                    // For example, with pageNum 2 and hasNextPage true, page 3 is requested; if a
                    // load-more is already running or the last response reported no next page, the
                    // no-more toast is shown instead.
                    if (!isLoadMore && hasNextPage) {
                        isLoadMore = true
                        isShowDialog = false
                        pageNum += 1
                        loadData()
                    } else {
                        Toast.makeText(requireActivity(), resources.getString(R.string.load_no_more), Toast.LENGTH_SHORT).show()
                        this@CourseCollectFragment.refreshLayout.finishLoadmore()
                    }
                } else {
                    Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@CourseCollectFragment.refreshLayout.finishLoadmore()
                }
            }
        })
    }

    private fun initData() {
        onlineClassViewModel = ViewModelProviders.of(this).get(OnlineClassViewModel::class.java)
        onlineClassViewModel.setNetworkUnavailable(this)
        // The adapter starts with classList, which is empty until the first response arrives.
        onlineClassAdapter = OnlineClassCommonAdapter2(activity!!, classList)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = onlineClassAdapter
        onlineClassAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes classList, which matches the list last passed to the adapter.
                val type = classList[position].type
                // type 1 opens the preview page, anything else the course detail
                when(type){
                    1 ->{
                        startActivity(AnkoInternals.createIntent(requireActivity(), OnlineClassPreviewDetailActivity::class.java,
                                arrayOf("com.brinerix.app.key.onlineClass.course" to classList[position])))
                    }
                    else ->{
                        startActivity(AnkoInternals.createIntent(requireActivity(), OnlineClassDetailActivity::class.java,
                                arrayOf("com.brinerix.app.key.onlineClass.course" to classList[position])))
                    }
                }
            }
        })

        // The receiver is registered before the first load, so an update broadcast can trigger a
        // refresh from then on.
        initBroadcastReceiver()
        loadData()
    }


    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.online.class.update.collection")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }


    private fun loadData(){
        //loading
        if (isShowDialog){
            loadingView.show()
        }

        // Each call adds a new observer, with this fragment as lifecycle owner, to the returned
        // LiveData; if the call returns null, no observer is added and no result handler runs.
        val allCollections = onlineClassViewModel.getAllCollections(pageNum)
        allCollections?.observe(this, Observer {
            // The observed value is either a response model or an Exception; any other type is
            // ignored.
            when(it){
                is OnlineAllCourseModel ->{
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A missing hasNextPage counts as false, which stops further load-more,
                        // and a missing list counts as empty.
                        hasNextPage = it.body?.data?.hasNextPage ?: false
                        val mList:ArrayList<OnlineCourse> = it.body?.data?.list ?: ArrayList()
                        updateUI(mList)
                    } else {
                        // On a non-success status, the server's message is used if present,
                        // otherwise a generic data-exception string.
                        httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                    }
                }
                is Exception ->{
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    private fun updateUI(arrayList: ArrayList<OnlineCourse>){
        //loading
        hideDialog()

        if (isLoadMore){
            classList.addAll(arrayList)
        } else {
            // The old contents are cleared first, and then the response list becomes the backing
            // list.
            classList.clear()
            classList = arrayList

            // With zero items, the empty view shows the no-data text; otherwise it is hidden.
            if (classList.size > 0){
                tvEmpty.visibility = View.GONE
            } else {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = resources.getString(R.string.no_data)
            }
        }
        onlineClassAdapter?.refresh(classList)
    }

    /**
     * Returns the fragment to its idle state after a successful response: every request flag is
     * reset and both refresh indicators are stopped.
     */
    private fun hideDialog(){
        isShowDialog = true
        isRefresh = false
        isLoadMore = false
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        //loading
        loadingView.hide()
    }

    private fun httpFailed(msg: String){
        // A failed load-more rolls back the page increment, e.g. a failed request for page 3 sets
        // pageNum back to 2, so the next load-more asks for page 3 again.
        if (isLoadMore) --pageNum
        isShowDialog = true
        isRefresh = false
        isLoadMore = false
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        //loading
        loadingView.hide()

        // The error text is also put into the empty view and made visible, on top of whatever list
        // is shown.
        tvEmpty.text = msg
        tvEmpty.visibility = View.VISIBLE
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
    }


    override fun onFragmentStartLazy() {

    }

    override fun onFragmentStopLazy() {

    }

    override fun onPauseLazy() {

    }

    override fun onResumeLazy() {

    }

    override fun onDestroyViewLazy() {
        // Unregisters the receiver that initBroadcastReceiver registered.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    /**
     * Called through the callback that initData registers with setNetworkUnavailable; it handles
     * the failure like any other, using the no-network message.
     */
    override fun networkUnavailable() {
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }
}
