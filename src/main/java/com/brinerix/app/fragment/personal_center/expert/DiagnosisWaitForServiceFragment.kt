/*
 * Shows a paged list of diagnoses waiting for service, loaded from ExpertStrategyViewModel by page
 * number, and lets the user cancel an item's ticket after a confirmation dialog. Pull-to-refresh
 * goes back to page 1, and load-more moves to the next page only while the last response reported
 * one. Every LiveData result goes to one shared observer that branches on the result's type: list
 * data replaces or extends mDiagnosisList, a status result removes the item chosen in onItem, and
 * an exception shows a toast. A local broadcast starts a refresh through the static instance that
 * onActivityCreated sets. A background thread fetches a network time that the adapter receives as
 * timeMillis.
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

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.adapter.DiagnosisCommonAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.UICommonNewRecycler
import com.brinerix.app.model.BaseModelStr
import com.brinerix.app.model.DiagnosisListData
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.util.NetWorkTime
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

/**
 * Implements NetworkUnavailable so the view model can report lost connectivity, and OnItemService
 * so taps on adapter items reach onItem.
 */
class DiagnosisWaitForServiceFragment: BaseFragment(),
    BaseViewModel.NetworkUnavailable,
    DiagnosisCommonAdapter.OnItemService {
    companion object {
        /**
         * Set in onActivityCreated and read by DataReceiver; with Delegates.notNull, reading it
         * before it is set throws IllegalStateException.
         */
        var instance: DiagnosisWaitForServiceFragment by Delegates.notNull()
    }

    private var mRefreshLayout: XRefreshLayout?=null
    private var recyclerView: RecyclerView?=null
    private var loadingView: AVLoadingIndicatorView?=null
    private var layoutEmpty: LinearLayout?=null
    private var tvEmpty: TextView?=null
    private var ivEmpty: ImageView?=null
    private var mViewModel: ExpertStrategyViewModel?=null
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private var adapter: DiagnosisCommonAdapter?=null
    /**
     * The adapter sees this list only through refresh calls, because a first-page load replaces
     * the reference instead of mutating it.
     */
    private var mDiagnosisList = arrayListOf<DiagnosisInfo>()
    /**
     * True only from onLoadMore until the next result is handled; it decides whether results
     * append or replace, and whether pageNum is rolled back.
     */
    private var isLoadMore = false
    private var hasNextPage = true
    private var pageSize = "15"
    private var pageNum =1
    /**
     * Starts as the device clock, is overwritten by getNetTime, and is pushed to the adapter on
     * each non-empty list load.
     */
    private var mTimeMillis = System.currentTimeMillis()
    /**
     * Recorded in onItem so a successful cancel result knows which row to drop.
     */
    private var mCurrenDiagnosisInfo: DiagnosisInfo?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is built in code, and each view is found through the ids held by
        // UICommonNewRecycler.instance.
        val view = UICommonNewRecycler().createView(AnkoContext.create(requireActivity(), this))
        mRefreshLayout = view.findViewById(UICommonNewRecycler.instance.id_refresh_view)
        recyclerView = view.findViewById(UICommonNewRecycler.instance.id_recyclerview)
        loadingView = view.findViewById(UICommonNewRecycler.instance.id_loading)
        layoutEmpty = view.findViewById(UICommonNewRecycler.instance.id_empty_layout)
        ivEmpty = view.findViewById(UICommonNewRecycler.instance.id_empty_image)
        tvEmpty = view.findViewById(UICommonNewRecycler.instance.id_empty_data)
        layoutEmpty?.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewsUtil.initXRefreshLayout(activity!!, mRefreshLayout, recyclerView,
            enableLoadmore = true,
            enableRefresh = true
        )
        setListener()
        getNetTime()
    }

    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.key.expert.update.my.diagnosis")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be set before any update broadcast arrives, since DataReceiver reaches this
        // fragment only through it.
        instance = this
        initBroadcastReceiver()
        adapter = DiagnosisCommonAdapter(activity!!,
            mDiagnosisList,
            1
        )
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        recyclerView?.adapter = adapter
        adapter?.timeMillis = mTimeMillis
        adapter?.onItemService = this
        mViewModel?.setNetworkUnavailable(this)
        // Hidden again by the observer, setEmptView or networkUnavailable, whichever handles the
        // first result.
        loadingView?.show()
        getWaitDiagnosis()
    }

    private fun setListener() {
        mRefreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                // isLoadMore stays false here, so the page-1 result replaces the list rather than
                // appending.
                pageNum = 1
                getWaitDiagnosis()
                // Stops the countDownTask of each item currently in the list.
                cancelTask()
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // hasNextPage comes from the last successful response and starts as true, so the
                // first load-more is always attempted.
                if (hasNextPage) {
                    isLoadMore = true
                    // After page 1, pageNum becomes 2; if that response has null data, the
                    // observer decrements it back to 1 so the next load-more asks for page 2
                    // again.
                    pageNum++
                    cancelTask()
                    getWaitDiagnosis()
                }else {
                    mRefreshLayout?.finishLoadmore()
                    Toast.makeText(requireActivity(), resources.getText(R.string.no_more), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
    private fun getNetTime() {
        Thread(Runnable {
            // Written on a background thread; the observer copies it into the adapter on the next
            // successful load.
            mTimeMillis = NetWorkTime.getBaiduTime()
        }).start()
    }
    /**
     * Does the same indicator resets as the observer's tail, because the observer's early returns
     * skip that tail.
     */
    private fun setEmptView(txtRes: Int) {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        layoutEmpty?.visibility = View.VISIBLE
        tvEmpty?.text = resources.getText(txtRes)
    }
    private fun  expertCancelTicket(expertTicketId: String) {
        mViewModel?.expertCancelTicket(expertTicketId)?.observe(this, observer)
    }
    private fun getWaitDiagnosis() {
        // pageNum and pageSize are sent as strings, for example "2" and "15" on the second page.
        mViewModel?.getWaitDiagnosis("$pageNum","$pageSize", BaseData.user.fId.orEmpty())?.observe(this, observer)
    }
    /**
     * Shared by list loads and cancel requests, so both results arrive here and are told apart by
     * type.
     */
    private val observer = Observer<Any> {
        when(it) {
            is DiagnosisListData -> {
                // With null data the current list is left in place; only a load-more rolls back
                // the page counter.
                if (it.body?.data == null) {
                    if (isLoadMore) pageNum--
                    setEmptView(R.string.no_data)
                    return@Observer
                }
                val listData: ArrayList<DiagnosisInfo>? = it.body?.data?.list
                if (listData == null) {
                    // A first-page load with no list clears the items, while a load-more keeps
                    // those already loaded.
                    if (!isLoadMore) { mDiagnosisList.clear(); adapter?.refresh(mDiagnosisList) }
                    setEmptView(R.string.no_data)
                    return@Observer
                }
                if (it.body?.data?.list?.isEmpty() == true) {
                    if (!isLoadMore) { mDiagnosisList.clear(); adapter?.refresh(mDiagnosisList) }
                    setEmptView(R.string.no_data)
                    return@Observer
                }
                recyclerView?.visibility = View.VISIBLE
                adapter?.timeMillis = mTimeMillis
                layoutEmpty?.visibility = View.GONE
                // A missing hasNextPage counts as more pages being available.
                hasNextPage = it.body?.data?.hasNextPage ?: true
                val diag = it.body?.data?.list ?: arrayListOf()
                // Load-more appends the new page; any other load replaces the list with the
                // response's list.
                if (isLoadMore) mDiagnosisList.addAll(diag) else mDiagnosisList = diag
                adapter?.refresh(mDiagnosisList)
            }
            is BaseModelStr -> {
                // The server message is shown whatever the status code is.
                Toast.makeText(requireActivity(), it.header?.statusMessage.orEmpty(), Toast.LENGTH_SHORT).show()
                // A null statusCode gives false here, so nothing is removed.
                if (it.header?.statusCode.equals("200")) {
                    mDiagnosisList.remove(mCurrenDiagnosisInfo)
                    adapter?.refresh(mDiagnosisList)
                }
            }
            is Exception -> {
                Toast.makeText(requireActivity(), R.string.disconnect_server, Toast.LENGTH_SHORT).show()
            }
        }
        // Runs after every branch that does not return early, including exceptions and unmatched
        // types.
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
    }

    /**
     * As a nested (not inner) class it holds no fragment reference, so it goes through the
     * companion instance to start a refresh on the layout.
     */
    class DataReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals("com.brinerix.app.key.expert.update.my.diagnosis")) {
                DiagnosisWaitForServiceFragment.instance.mRefreshLayout?.startRefresh()
            }
        }
    }

    /**
     * Hides the list and swaps the empty image for the network one after setEmptView has shown the
     * empty layout.
     */
    override fun networkUnavailable() {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        recyclerView?.visibility = View.GONE
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }

    override fun onItem(bean: DiagnosisInfo) {
        // Only items with a ticket id open the dialog; the bean is recorded so a later success
        // removes that exact item.
        bean.fExpertTicketId?.let {
            showDeleteDialog(it)
            mCurrenDiagnosisInfo = bean
        }
    }

    private var dataReceiver = DataReceiver()

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initBroadcastReceiver; localBroadcastManager is lateinit
        // and assigned only there.
        localBroadcastManager.unregisterReceiver(dataReceiver)
        cancelTask()
    }

    private fun showDeleteDialog(fExpertTicketId: String) {
        AlertDialog.Builder(activity!!)
            .setMessage("确定删除吗？")
            .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                dialog?.dismiss()
                // Only the positive button sends the cancel request; its result reaches the shared
                // observer as a BaseModelStr.
                expertCancelTicket(fExpertTicketId)
            }
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog?.dismiss()
            }.show()
    }
    private fun cancelTask() {
        // Runs before a refresh and on load-more as well as in onDestroy, so countdowns of rows
        // about to be replaced stop.
        for (info in mDiagnosisList) { info.countDownTask.cancel()}
    }
}
