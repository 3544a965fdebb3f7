/*
 * Shows a paged, pull-to-refresh list of the current user's expert strategies, requested with an
 * audit status of "2" and a draft flag of "0", and lets each entry be deleted or released after a
 * confirmation dialog. Views are built by UICommonNewRecycler in onCreateView, the refresh layout
 * is set up in onViewCreated, and the adapter, view model and first load are wired in
 * onActivityCreated, so loading follows view creation. Every page request goes through
 * getTechniqueList, whose results reach one shared observer that replaces or appends to
 * mStrategyList depending on isLoadMore. Successful deletes, successful releases and a local
 * update broadcast all start a refresh on the layout.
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
import com.brinerix.app.adapter.SchemeLibraryCommonAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.UICommonNewRecycler
import com.brinerix.app.model.BaseModelStr
import com.brinerix.app.model.StrategyDataList
import com.brinerix.app.model.expert.StrategyDetail
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import java.util.ArrayList

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

/**
 * 未审核通过的方案库Fragment
 */
class UnVerifiedSchemeLibraryFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {

    /**
     * Created in onActivityCreated over mStrategyList with the "2" flag; until then it is null and
     * the adapter calls do nothing.
     */
    private var adapter: SchemeLibraryCommonAdapter? = null
    /**
     * Last hasNextPage value from the server, taken as true when missing; load-more requests
     * another page only while it is true.
     */
    private var hasNextPage = true
    private var mViewModel: ExpertStrategyViewModel? = null
    /**
     * Backing list for the adapter; a first-page result replaces it with the received list, and a
     * load-more result is appended to it.
     */
    private var mStrategyList: ArrayList<StrategyDetail> = ArrayList()
    /**
     * Page size and number are sent as strings; pageNum starts at 1 and goes back to 1 on every
     * refresh.
     */
    private var pageSize: String = "15"
    private var pageNum = 1
    /**
     * Fixed filters sent with every list request; nothing in this class changes them.
     */
    private var fAuditStatus = "2"
    private var fIsDrafts = "0"
    private var mRefreshLayout: XRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: AVLoadingIndicatorView? = null
    /**
     * Set only just before a load-more request. The observer reads it once and clears it, so a
     * later refresh result replaces the list instead of appending.
     */
    private var isLoadMore = false
    private var layoutEmpty: LinearLayout? = null
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null
    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * A single instance, so the object unregistered in onDestroy is the one that was registered.
     */
    private var dataReceiver = DataReceiver()

    companion object {
        // Holds the fragment that last ran onActivityCreated; DataReceiver is a nested class with
        // no outer instance and reaches the fragment through this. Reading it before the first
        // assignment throws IllegalStateException.
        var instance by Delegates.notNull<UnVerifiedSchemeLibraryFragment>()
    }

    /**
     * Builds the layout in code through Anko and looks up each view by the ids exposed on
     * UICommonNewRecycler.instance; the empty view starts hidden.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ui = UICommonNewRecycler()
        val view = ui.createView(AnkoContext.create(requireActivity(), this))
        mRefreshLayout =
            view.findViewById<XRefreshLayout>(UICommonNewRecycler.instance.id_refresh_view)
        recyclerView =
            view.findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        loadingView =
            view.findViewById<AVLoadingIndicatorView>(UICommonNewRecycler.instance.id_loading)
        layoutEmpty =
            view.findViewById<LinearLayout>(UICommonNewRecycler.instance.id_empty_layout)
        ivEmpty =
            view.findViewById<ImageView>(UICommonNewRecycler.instance.id_empty_image)
        tvEmpty =
            view.findViewById<TextView>(UICommonNewRecycler.instance.id_empty_data)
        layoutEmpty?.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewsUtil.initXRefreshLayout(activity!!, mRefreshLayout, recyclerView, true, true)
        setListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set before the receiver is registered, because the receiver reads instance whenever a
        // broadcast arrives.
        instance = this
        initBroadcastReceiver()
        adapter = SchemeLibraryCommonAdapter(activity!!, mStrategyList, "2")
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        recyclerView?.adapter = adapter
        // Registers this fragment for the network-unavailable callback before the first request
        // goes out.
        mViewModel?.setNetworkUnavailable(this)

        // The spinner is shown for the first load only; the list observer or networkUnavailable
        // hides it.
        loadingView?.show()
        getTechniqueList()

        // Row actions open confirmation dialogs, so no request is sent until the user confirms.
        adapter?.onSchemClick = object : SchemeLibraryCommonAdapter.OnSchemClick {
            override fun onDelete(bean: StrategyDetail) {
                showDeleteDialog(bean)
            }

            override fun onRelease(bean: StrategyDetail) {
                showReleaseDialog(bean)
            }

        }
    }

    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        val filter = IntentFilter()
        filter.addAction("com.brinerix.app.key.expert.update.my.diagnosis")
        localBroadcastManager.registerReceiver(dataReceiver, filter)
    }

    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.key.expert.update.my.diagnosis") {
                // Starts a refresh on the fragment stored in instance, so an update broadcast
                // reloads the list from page 1 through the refresh listener.
                instance.mRefreshLayout?.startRefresh()
            }
        }
    }

    private fun showReleaseDialog(bean: StrategyDetail) {
        val builder = AlertDialog.Builder(activity!!)
        builder.setMessage("确定发布吗？")
            .setPositiveButton(
                getString(R.string.confirm)
            ) { dialog, _ ->
                dialog?.dismiss()
                // A null id is sent as an empty string rather than skipped.
                releaseExpertStrategy(bean.fId ?: "")
            }.setNegativeButton(
                getString(R.string.cancel)
            ) { dialog, _ ->
                dialog?.dismiss()
            }.show()
    }

    private fun releaseExpertStrategy(fStrategyId: String) {
        // Results arrive as a BaseModelStr or an Exception; any other value is ignored.
        mViewModel?.releaseStrategy(fStrategyId)?.observe(this@UnVerifiedSchemeLibraryFragment, object : Observer<Any> {
            override fun onChanged(o: Any?) {
                if (o is BaseModelStr) {
                    // Only a SUCCESS status refreshes the list; any other status shows the
                    // server's message, or the data_exception text when the header or message is
                    // missing.
                    if (o.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        mRefreshLayout?.startRefresh()
                    } else {
                        val strMsg = o.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        httpFailed(strMsg)
                    }
                } else if (o is Exception) {
                    httpFailed(getString(R.string.disconnect_server))
                }
            }
        })

    }

    private fun showDeleteDialog(bean: StrategyDetail) {
        val builder = AlertDialog.Builder(activity!!)
        builder.setMessage("确定删除吗？")
            .setPositiveButton(
                getString(R.string.confirm)
            ) { dialog, _ ->
                dialog?.dismiss()
                deleteExpertStrategy(bean.fId ?: "")
            }.setNegativeButton(
                getString(R.string.cancel)
            ) { dialog, _ ->
                dialog?.dismiss()
            }.show()
    }

    private fun deleteExpertStrategy(fStrategyId: String) {
        // Handled the same way as a release, but the request also carries the current user's id,
        // sent as an empty string when null.
        mViewModel?.deleteStrategy(fStrategyId, BaseData.user.fId ?: "")
            ?.observe(this@UnVerifiedSchemeLibraryFragment, object : Observer<Any> {
                override fun onChanged(o: Any?) {
                    if (o is BaseModelStr) {
                        if (o.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            mRefreshLayout?.startRefresh()
                        } else {
                            val strMsg = o.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            httpFailed(strMsg)
                        }
                    } else if (o is Exception) {
                        httpFailed(getString(R.string.disconnect_server))
                    }
                }

            })

    }

    /**
     * Ends a running refresh before the toast, so a failed release or delete does not leave the
     * refresh indicator spinning.
     */
    private fun httpFailed(msg: String) {
        mRefreshLayout?.finishRefreshing()
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
    }

    private fun setListener() {
        mRefreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {

            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                // Returns to the first page; isLoadMore stays false, so the observer replaces the
                // list instead of appending.
                pageNum = 1
                getTechniqueList()
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Example: after page 1 reports hasNextPage true, a pull-up sets pageNum to 2 and
                // isLoadMore to true; once the server reports false, further pulls only close the
                // footer and show the no_more toast.
                if (hasNextPage) {
                    pageNum++
                    isLoadMore = true
                    getTechniqueList()
                } else {
                    mRefreshLayout?.finishLoadmore()
                    Toast.makeText(requireActivity(), resources.getText(R.string.no_more), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Shared by every list request. It first stops all loading indicators, then handles a
     * StrategyDataList or an Exception; any other value only stops the indicators.
     */
    private val observer: Observer<Any> = object : Observer<Any> {
        override fun onChanged(o: Any?) {
            loadingView?.hide()
            // Copied before the flag is cleared, so this result is handled in the mode it was
            // requested in.
            val loadMore = isLoadMore
            isLoadMore = false
            mRefreshLayout?.finishRefreshing()
            mRefreshLayout?.finishLoadmore()
            if (o is StrategyDataList) {
                // A page counts as data only when body.data exists and its list is non-empty. An
                // empty load-more page undoes the increment, for example leaving pageNum at 2
                // after page 3 comes back empty, so the next pull asks for page 3 again.
                if (o.body?.data != null && !o.body?.data?.list.isNullOrEmpty()) {
                    layoutEmpty?.visibility = View.GONE
                    hasNextPage = o.body?.data?.hasNextPage ?: true
                    val data = o.body?.data?.list
                    if (!data.isNullOrEmpty()) {
                        // Load-more appends to the rows already held; a first-page result replaces
                        // the list with the received one, dropping earlier rows.
                        if (loadMore)
                            mStrategyList.addAll(data)
                        else mStrategyList = data
                    }
                    adapter?.refresh(mStrategyList)
                } else {
                    // An empty or missing first page clears everything shown and falls back to the
                    // empty view.
                    if (!loadMore) {
                        mStrategyList.clear()
                        adapter?.refresh(ArrayList())
                    } else pageNum--
                    setEmptView(R.string.no_data)
                }
            } else if (o is Exception) {
                // Only a toast: the list, pageNum and empty view stay as they were.
                Toast.makeText(requireActivity(), R.string.data_exception, Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Shows the empty view only when no rows are held, so an empty load-more over existing rows
     * leaves the list visible.
     */
    private fun setEmptView(txtRes: Int) {
        if (mStrategyList.isEmpty()) {
            layoutEmpty?.visibility = View.VISIBLE
            tvEmpty?.text = resources.getText(txtRes)
        }
    }

    private fun getTechniqueList() {
        // Sends the current user's id, or an empty string when null, with the fixed filters; the
        // result feeds the shared observer, tied to this fragment's lifecycle.
        mViewModel?.getExpertStrategy(pageNum.toString(), pageSize.toString(), BaseData.user.fId ?: "", fAuditStatus, fIsDrafts)?.observe(this, observer)
    }

    /**
     * Called by the view model when the network is down: clears the load-more flag and stops every
     * indicator so the next pull starts clean.
     */
    override fun networkUnavailable() {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        // The network icon is set even when the empty view stays hidden because rows are still
        // shown.
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver registered in onActivityCreated so broadcasts no longer reach
        // this fragment.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }
}
