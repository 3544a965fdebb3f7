/*
 * Shows a paged list of DiagnosisInfo rows in a RecyclerView, filled through
 * ExpertStrategyViewModel.getExperDiagnosisFinish with the page number, a page size of 15 and the
 * user's fId. onCreateView binds the views, onViewCreated sets up the refresh layout and its
 * listener, and onActivityCreated registers the broadcast receiver, creates the view model and
 * adapter and starts the first load. Pull-to-refresh, load-more and the two local broadcasts all
 * lead to getEiagnosisingList, whose results reach the observer. The observer, setEmptView and
 * networkUnavailable share pageNum, isLoadMore, hasNextPage and mDiagnosisList, and each of them
 * stops the spinner and the refresh-layout animations.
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

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.adapter.DiagnosisForExpertAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.fragment.UIFragDiagnosisCommon
import com.brinerix.app.model.DiagnosisListData
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import kotlin.properties.Delegates

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

/**
 * Implementing NetworkUnavailable lets the view model call networkUnavailable instead of
 * delivering a result to the observer.
 */
class DiagnosisCompletionFragment : BaseFragment(), BaseViewModel.NetworkUnavailable
{


    companion object {
        /**
         * Assigned in onActivityCreated; DataReceiver reaches the fragment only through this
         * field, and reading it before that assignment throws IllegalStateException because of
         * Delegates.notNull.
         */
        var instance:DiagnosisCompletionFragment by Delegates.notNull()

    }

    private var mViewModel:ExpertStrategyViewModel?=null


    private var recyclerViewOrder:RecyclerView?=null
    private var refreshLayout : XRefreshLayout?=null
    private var loadingView : AVLoadingIndicatorView ?= null

    private var layoutEmpty:LinearLayout?=null
    private var ivEmpty:ImageView?=null
    private var tvEmpty:TextView?=null
    private var adapter : DiagnosisForExpertAdapter?=null


    // True only while a next-page request is pending, so the observer appends instead of replacing
    // and failure paths know to step pageNum back.
    private var isLoadMore : Boolean = false
    private var hasNextPage : Boolean =true
    private var mDiagnosisList = ArrayList<DiagnosisInfo>()

    // Sent as a string, together with pageNum.toString(), to the view model.
    private var pageSize =  "15"
    private var pageNum=1


    //利用本地广播在支付成功或评价成功后刷新列表
    private lateinit var  localBroadcastManager:LocalBroadcastManager
    private var dataReceiver= DataReceiver()
    // A nested class with no reference to its fragment, so both actions work on the fragment held
    // in instance.
    class DataReceiver: BroadcastReceiver()
    {
        override fun onReceive(context: Context?, intent: Intent?)
        {

            if (intent?.action=="com.brinerix.app.action.expert.pay.success")
            {
                // Starts the layout's refresh, so a pay or comment success reloads the list.
                instance.refreshLayout?.startRefresh()
            }
            if (intent?.action=="com.brinerix.app.action.expert.comment.success")
            {
                instance.refreshLayout?.startRefresh()
            }


        }
    }
    private fun initBroadcastReceiver()
    {
        // Needs an attached activity, which holds here because onActivityCreated calls this
        // method.
        localBroadcastManager= LocalBroadcastManager.getInstance(activity!!)
        val intentFilter= IntentFilter()
        intentFilter.addAction("com.brinerix.app.action.expert.pay.success")
        intentFilter.addAction("com.brinerix.app.action.expert.comment.success")
        localBroadcastManager.registerReceiver(dataReceiver,intentFilter)
    }



    private val observer = Observer<Any> {
        loadingView?.hide()
        when (it) {
            is DiagnosisListData -> {
                // An empty or missing list clears everything shown on a refresh and falls to the
                // empty view; a load-more keeps the loaded rows. setEmptView does the spinner and
                // refresh-layout cleanup skipped by the early return.
                if (it.body?.data?.list != null && it.body?.data?.list?.isNotEmpty()!!) {
                    layoutEmpty?.visibility = View.GONE

                    // Treats a missing flag as true, so load-more keeps requesting pages until the
                    // server reports false or returns an empty page.
                    hasNextPage = it.body?.data?.hasNextPage ?: true

                    val diagnosisList = it.body?.data?.list
                    if (diagnosisList != null && diagnosisList.isNotEmpty()) {
                        if (isLoadMore) {
                            mDiagnosisList.addAll(diagnosisList)
                        } else {
                            // Swaps in the server's list object; the adapter only sees it through
                            // the refresh call below.
                            mDiagnosisList = diagnosisList
                        }
                    }
                    adapter?.refresh(mDiagnosisList)
                } else {
                    // Example: a load-more for page 3 that comes back empty sets pageNum back to
                    // 2, so the next load-more asks for page 3 again.
                    if (isLoadMore) pageNum -= 1 else mDiagnosisList.clear()
                    adapter?.refresh(mDiagnosisList)
                    setEmptView(R.string.no_data)
                    return@Observer
                }

            }
            is Exception -> {
                // Errors leave the current list as it is, step a failed load-more page back and
                // show a toast; the shared reset below still runs.
                if (isLoadMore) pageNum -= 1
                Toast.makeText(requireActivity(), R.string.disconnect_server, Toast.LENGTH_SHORT).show()
            }
        }

        // Shared reset for the non-empty and Exception cases; it clears the flag so the next
        // request counts as a refresh unless onLoadMore sets it again.
        isLoadMore = false
        loadingView?.hide()
        refreshLayout?.finishRefreshing()
        refreshLayout?.finishLoadmore()
    }






    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        // Set before the receiver is registered, so any broadcast it handles finds a fragment
        // here.
        instance=this

        initBroadcastReceiver()

        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        mViewModel?.setNetworkUnavailable(this)

        recyclerViewOrder?.layoutManager= LinearLayoutManager(activity!!)

        // The adapter starts with the current mDiagnosisList; later replacements reach it through
        // adapter.refresh.
        adapter= DiagnosisForExpertAdapter(activity!!,mDiagnosisList)

        recyclerViewOrder?.adapter=adapter
        loadingView?.show()
        getEiagnosisingList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val commonUI= UIFragDiagnosisCommon()
        // The layout is built in code, and each view is looked up by ids held on
        // UIFragDiagnosisCommon.instance.
        val view=commonUI.createView(AnkoContext.create(requireActivity(),this,false))
        recyclerViewOrder=view.findViewById(UIFragDiagnosisCommon.instance.id_recyclerview_order)
        refreshLayout=view.findViewById(UIFragDiagnosisCommon.instance.id_refreshlayout)
        loadingView=view.findViewById(UIFragDiagnosisCommon.instance.id_loading)
        layoutEmpty=view.findViewById(UIFragDiagnosisCommon.instance.id_empty_layout)
        ivEmpty=view.findViewById(UIFragDiagnosisCommon.instance.id_empty_image)
        tvEmpty=view.findViewById(UIFragDiagnosisCommon.instance.id_empty_data)
        // Hidden until setEmptView finds no rows to show.
        layoutEmpty?.visibility=View.GONE

        return view


    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so refreshLayout and recyclerViewOrder are already bound.
        ViewsUtil.initXRefreshLayout(activity!!,refreshLayout,recyclerViewOrder,true,true)
        setListener()
    }



    private fun setListener()
    {

        refreshLayout?.setOnRefreshListener(object :RefreshListenerAdapter()
        {
            override fun onRefresh(refreshLayout: XRefreshLayout?)
            {
                // Page 1 with isLoadMore still false makes the observer replace the list.
                pageNum=1
                getEiagnosisingList()
                super.onRefresh(refreshLayout)
            }
            override fun onLoadMore(refreshLayout: XRefreshLayout?)
            {
                super.onLoadMore(refreshLayout)
                // hasNextPage comes from the last successful response.
                if (hasNextPage)
                {
                    pageNum+=1
                    isLoadMore = true
                    getEiagnosisingList()
                }
                else
                {
                    // Stops the load-more animation right away, since no request is sent.
                    refreshLayout?.finishLoadmore()
                    val text=resources.getText(R.string.no_data)
                    Toast.makeText(requireActivity(),text, Toast.LENGTH_SHORT).show()
                }
            }
        })



    }



    private fun getEiagnosisingList()
    {
        // Registers the shared observer against the LiveData the view model returns, with the
        // fragment as lifecycle owner.
        mViewModel?.getExperDiagnosisFinish(pageNum.toString(),pageSize, BaseData.user.fId?:"")?.observe(this, observer)
    }



    // Shows the empty layout only when no rows are loaded, so a failed or empty load-more keeps
    // the visible rows.
    private fun setEmptView(txtRes: Int)
    {
        isLoadMore = false
        loadingView?.hide()
        refreshLayout?.finishRefreshing()
        refreshLayout?.finishLoadmore()
        if (mDiagnosisList.isEmpty()) {
            layoutEmpty?.visibility = View.VISIBLE
            tvEmpty?.setText(resources.getText(txtRes))
        }
    }



    override fun networkUnavailable()
    {
        // Steps back a load-more page that did not arrive, as the observer does for errors.
        if (isLoadMore) pageNum-=1
        isLoadMore=false
        loadingView?.hide()
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        // Only this path changes the empty image, after setEmptView has shown the layout and set
        // the network text.
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }


    override fun onDestroy()
    {
        super.onDestroy()
        // Paired with the registration in onActivityCreated.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }




}
