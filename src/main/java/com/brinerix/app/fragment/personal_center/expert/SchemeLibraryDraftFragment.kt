/*
 * Shows the signed-in user's draft strategies as a paged list, with pull-to-refresh, load-more,
 * delete and release, each behind a confirmation dialog. onCreateView builds the layout and finds
 * its views, onViewCreated wires the refresh listener, and onActivityCreated creates the adapter
 * and view model and starts the first load. The list request, delete and release all feed one
 * shared observer, which tells their results apart by type. A successful delete or release, or a
 * local broadcast, starts a refresh that reloads page one.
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

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

//草稿箱
class  SchemeLibraryDraftFragment : BaseFragment() ,BaseViewModel.NetworkUnavailable,
SchemeLibraryCommonAdapter.OnSchemClick
{
    private lateinit var localBroadcastManager: LocalBroadcastManager
    companion object {
        /**
         * Holds the most recently created fragment so the static DataReceiver can reach it;
         * reading it before onActivityCreated has set it throws.
         */
        var instance:SchemeLibraryDraftFragment by Delegates.notNull()
    }
    private var mRefreshLayout: XRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var layoutEmpty: LinearLayout? = null
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null
    private var isLoadMore = false
    private var mViewModel: ExpertStrategyViewModel? = null
    private var hasNextPage = true
    private var adapter: SchemeLibraryCommonAdapter? = null
    private var mCurrenDiagnosisInfo: StrategyDetail? = null

    //<----------------网络请求请求参数----------//
    private var mStrategyList: ArrayList<StrategyDetail> = ArrayList<StrategyDetail>()
    private var pageSize = "15"
    private var pageNum = 1
    private var fAuditStatus = "-1"
    private var fIsDrafts = "1"     //( 非“0”:表示草稿箱中的列表)
    //<----------------网络请求请求参数----------//

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must be set before any broadcast arrives, because DataReceiver reaches the fragment only
        // through this field.
        instance     = this
        initBroadcastReceiver()
        // The adapter is built around the current list, but the observer may swap mStrategyList
        // for a new list, so each result is pushed to it again through refresh().
        adapter = SchemeLibraryCommonAdapter(activity!!, mStrategyList,"3")
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        recyclerView?.adapter = adapter
        adapter?.onSchemClick = this
        mViewModel?.setNetworkUnavailable(this)
        loadingView?.show()
        getTechniqueList()

        // Replaces the listener assigned a few lines above, so adapter delete and release clicks
        // open the confirmation dialogs below.
        adapter?.onSchemClick = object:
            SchemeLibraryCommonAdapter.OnSchemClick{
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
        val intentFilter = IntentFilter()
        // This action string must match the one DataReceiver checks, or broadcasts are received
        // but ignored.
        intentFilter.addAction("com.brinerix.app.key.expert.update.my.diagnosis")  //我的研究方案
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }
    private fun showReleaseDialog(bean: StrategyDetail) {
        AlertDialog.Builder(activity!!)
                .setMessage("确定发布吗？")
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    dialog?.dismiss()
                    // A null id is sent as an empty string rather than skipping the request.
                    releaseExpertStrategy(bean.fId?:"")
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog?.dismiss()
                }.show()
    }

    private fun showDeleteDialog(bean: StrategyDetail) {
        AlertDialog.Builder(activity!!)
                .setMessage("确定删除吗？")
                .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                    dialog?.dismiss()
                    deleteExpertStrategy(bean.fId?:"")
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog?.dismiss()
                }.show()
    }
    private fun httpFailed(msg:String){
        mRefreshLayout?.finishRefreshing()
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is built in code with Anko, and every view is looked up through ids held on
        // UICommonNewRecycler.instance.
        val view = UICommonNewRecycler().createView(AnkoContext.Companion.create(requireActivity(),this))
        mRefreshLayout = view.find<XRefreshLayout>(UICommonNewRecycler.instance.id_refresh_view)
        recyclerView = view.find<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        loadingView = view.find<AVLoadingIndicatorView>(UICommonNewRecycler.instance.id_loading)
        layoutEmpty = view.find<LinearLayout>(UICommonNewRecycler.instance.id_empty_layout)
        ivEmpty = view.find<ImageView>(UICommonNewRecycler.instance.id_empty_image)
        tvEmpty = view.find<TextView>(UICommonNewRecycler.instance.id_empty_data)
        // Hidden until setEmptView or networkUnavailable finds the list empty.
        layoutEmpty?.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onActivityCreated, so the refresh listener exists before the first load
        // starts.
        ViewsUtil.initXRefreshLayout(activity!!, mRefreshLayout, recyclerView, true, true)
        setListener()
    }

    private fun setListener() {
        mRefreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                // Going back to page one with isLoadMore false makes the observer replace the list
                // instead of appending to it.
                pageNum =1
                isLoadMore = false
                getTechniqueList()
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // hasNextPage comes from the last list response and starts as true, so the first
                // load-more always sends a request.
                if (hasNextPage) {
                    ++pageNum
                    isLoadMore = true
                    getTechniqueList()
                } else {
                    mRefreshLayout?.finishLoadmore()
                    Toast.makeText(requireActivity(),resources.getText(R.string.no_more),Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    // Stops every loading indicator, but shows the empty layout only when no rows are loaded, so a
    // failed load-more leaves existing rows visible.
    private fun setEmptView(txtRes: Int) {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        if (mStrategyList.isEmpty()) {
            layoutEmpty?.visibility = View.VISIBLE
            tvEmpty?.text = resources.getText(txtRes)
        }
    }

    // Shared by the list, delete and release requests and dispatched on the result's type; the
    // indicators are finished at the end unless the empty branch returned early.
    private val observer = object : Observer<Any> {
        override fun onChanged(t: Any?) {
            loadingView?.hide()
            if (t is StrategyDataList) {
                // A missing or empty list clears every row and shows the empty view, unless it
                // answers a load-more request, which keeps the rows already loaded.
                if (t.body?.data != null&&t.body?.data?.list!=null&&!t.body?.data?.list?.isEmpty()!!) {
                    layoutEmpty?.visibility = View.GONE

                    // A missing flag counts as another page being available.
                    hasNextPage= t.body?.data?.hasNextPage ?: true

                    val mCaseList = t.body?.data?.list
                    if (mCaseList != null && !mCaseList.isEmpty()) {
                        if (isLoadMore) {
                            mStrategyList.addAll(mCaseList)
                        } else {
                            // Replaces the list reference, so the adapter receives the new list on
                            // the next line. For example, a refresh that returns 15 rows gives 15,
                            // and a load-more that then returns 5 more gives 20.
                            mStrategyList =mCaseList
                        }
                    }

                    adapter?.refresh(mStrategyList)
                } else {
                    if (!isLoadMore) {
                        mStrategyList.clear()
                        adapter?.refresh(ArrayList<StrategyDetail>())
                    } else pageNum--
                    setEmptView(R.string.no_data)
                    return
                }
            }else if(t is BaseModelStr){//发布、删除草稿
                Toast.makeText(requireActivity(), t.header?.statusMessage?:"", Toast.LENGTH_SHORT).show()

                // Only status "200" reloads; startRefresh fires onRefresh, which requests page one
                // again. The toast is shown whatever the status.
                if(t.header?.statusCode.equals("200")){
                    mRefreshLayout?.startRefresh()
                }
            }else if (t is Exception) {
                // Covers request errors; the indicators are still finished below.
                Toast.makeText(requireActivity(), R.string.disconnect_server, Toast.LENGTH_SHORT).show()
            }
            mRefreshLayout?.finishRefreshing()
            mRefreshLayout?.finishLoadmore()
        }
    }



    private fun getTechniqueList() {

        if (mViewModel != null) {
            // A null user id is sent as an empty string; fAuditStatus and fIsDrafts stay fixed, so
            // only the page changes between calls.
            mViewModel!!.getExpertStrategy(pageNum.toString(), pageSize.toString(), BaseData.user.fId?:"",fAuditStatus,fIsDrafts)?.observe(this, observer)
        }
    }

    private fun deleteExpertStrategy(fStrategyId:String){
        if (mViewModel != null) {
            // The result comes back as a BaseModelStr, whose toast and refresh are handled in the
            // observer.
            mViewModel!!.deleteStrategy(fStrategyId,BaseData.user.fId?:"")?.observe(this, observer)
        }
    }
    private fun releaseExpertStrategy(fStrategyId:String){
        if (mViewModel != null) {
            mViewModel!!.releaseStrategy(fStrategyId)?.observe(this, observer)
        }

    }

    // Called by the view model; setEmptView shows the empty layout only when no rows are loaded,
    // and the network image is set in either case.
    override fun networkUnavailable() {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }

    override fun onDelete(bean: StrategyDetail) {
        this.mCurrenDiagnosisInfo = bean
        showDialog()
    }

    // Unlike the delete path, this sends the release request right away, with no confirmation
    // dialog.
    override fun onRelease(bean: StrategyDetail) {
        this.mCurrenDiagnosisInfo = bean
        releaseExpertStrategy(bean.fId?:"")
    }
    // Reads the item stored by onDelete when the button is tapped, not when the dialog is built.
    private fun showDialog(){
        val dialog = AlertDialog.Builder(context!!)
        dialog.setTitle("温馨提示")
        dialog.setMessage("您确认删除该方案吗？")
        dialog.setNegativeButton("取消"){dialog,which->
            dialog.dismiss()
        }
        dialog.setPositiveButton("确认"){dialog, which ->
            deleteExpertStrategy(mCurrenDiagnosisInfo?.fId?:"")
            dialog.dismiss()
        }
        dialog.show()
    }
    override fun onDestroy() {
        super.onDestroy()
        // localBroadcastManager is lateinit and set in onActivityCreated, so this assumes that
        // method ran.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    // A static nested class that has no reference to a fragment, so it reaches the current one
    // through the companion instance.
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.key.expert.update.my.diagnosis") {
                instance.mRefreshLayout?.startRefresh()
            }
        }
    }

    // register and unregister must get this same object, or the receiver stays registered.
    private var dataReceiver = DataReceiver()
}
