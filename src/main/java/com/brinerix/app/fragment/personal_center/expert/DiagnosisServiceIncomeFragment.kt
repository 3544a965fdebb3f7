/*
 * Shows a paged, pull-to-refresh list of diagnosis orders and lets the user confirm settlement of
 * an order. Every request goes through ExpertStrategyViewModel, and all results come back to one
 * shared observer, which tells them apart by runtime type. The fields pageNum, isLoadMore and
 * hasNextPage carry paging state between the refresh listener and that observer.
 * mDiagnosisOrderList is the list the adapter shows, and the click handlers index into it by
 * position. The view references are bound in onCreateView, and onActivityCreated then wires the
 * adapter, the listeners and the first load.
 */
package com.brinerix.app.fragment.personal_center.expert

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.expert.OrderIntervalTimeActivity
import com.brinerix.app.adapter.DiagnosisFinalOrderAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.UICommonNewRecycler
import com.brinerix.app.model.BaseModelStr
import com.brinerix.app.model.DiagnosisOrderModel
import com.brinerix.app.model.expert.DiagnosisOrder
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

class DiagnosisServiceIncomeFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {

    private var adapter: DiagnosisFinalOrderAdapter? = null
    private var mViewModel: ExpertStrategyViewModel? = null
    private var recyclerView: RecyclerView? = null
    private var layoutEmpty: LinearLayout? = null
    private var mRefreshLayout: XRefreshLayout? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var isLoadMore = false
    private var tvEmpty: TextView? = null
    private var pageSize = "15"
    private var ivEmpty: ImageView? = null

    /**
     * Adapter positions index into this list, so it must match what the adapter shows. A
     * first-page result replaces the list rather than clearing it.
     */
    var mDiagnosisOrderList:ArrayList<DiagnosisOrder> = ArrayList()
    private var hasNextPage = true
    private var pageNum = 1

    /**
     * Handles list pages, exceptions and the BaseModelStr result of a settlement confirmation. Any
     * other type only reaches the shared cleanup at the end.
     */
    private val observer = Observer<Any> { not ->
        if (not is DiagnosisOrderModel) {
            not.body?.data?.list?.let {
                layoutEmpty?.visibility = View.GONE
                // If the server omits hasNextPage, it is taken as true, so load-more keeps asking
                // for further pages.
                hasNextPage = not.body?.data?.hasNextPage ?: true
                val diagnosisOrderList: ArrayList<DiagnosisOrder> = not.body?.data?.list ?: ArrayList()
                if (isLoadMore) {
                    mDiagnosisOrderList.addAll(diagnosisOrderList)
                } else {
                    // The adapter was built with the earlier list object, so the refresh call
                    // below is what hands it this new one.
                    mDiagnosisOrderList = diagnosisOrderList
                }
                adapter?.refresh(mDiagnosisOrderList)
            } ?: run {
                // Rolls back the increment made in onLoadMore, so the same page is requested
                // again. For example, if page 3 comes back empty, pageNum returns to 2 and the
                // next pull asks for 3 again.
                if (isLoadMore) pageNum--
                setEmptView(R.string.no_data)
            }
        } else if (not is Exception) {
            Toast.makeText(requireActivity(), R.string.data_exception, Toast.LENGTH_SHORT).show()
        } else if (not is BaseModelStr) {
            // The status code is compared as a string. Success shows a fixed message; otherwise
            // the server's message is shown, or a fixed fallback when that is null.
            val statusMessage = if (not.header?.statusCode == "200") {
                "数据提交成功"
            } else {
                not.header?.statusMessage ?: "失败"
            }
            Toast.makeText(requireActivity(), statusMessage, Toast.LENGTH_SHORT).show()
        }
        // Runs after every emission, so the spinner and both refresh indicators stop whatever the
        // result type was.
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter must exist before setListener runs. Its listener registrations use safe
        // calls and would be skipped silently if the adapter were still null.
        adapter = DiagnosisFinalOrderAdapter(activity!!, mDiagnosisOrderList)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        recyclerView?.adapter = adapter
        // Lets the view model call networkUnavailable on this fragment.
        mViewModel?.setNetworkUnavailable(this)
        loadingView?.show()
        ViewsUtil.initXRefreshLayout(activity!!, mRefreshLayout, recyclerView, true, true)
        setListener()
        getAlreadyDiagnosis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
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

    private fun setListener() {
        mRefreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                // isLoadMore stays false here, so the observer replaces the list instead of
                // appending to it.
                pageNum = 1
                getAlreadyDiagnosis()
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // When there is no next page, no request is made and the observer's cleanup never
                // runs. This branch therefore stops the load-more indicator itself.
                if (hasNextPage) {  // 能上拉加载的情况下
                    isLoadMore = true
                    pageNum++
                    getAlreadyDiagnosis()
                } else {   // 不能再上拉加载了
                    mRefreshLayout?.finishLoadmore()
                    Toast.makeText(requireActivity(), resources.getText(R.string.no_more), Toast.LENGTH_SHORT).show()
                }
            }
        })
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(context, OrderIntervalTimeActivity::class.java)
                // The position is used directly as an index into mDiagnosisOrderList.
                intent.putExtra("fId",mDiagnosisOrderList[position].fId)
                startActivity(intent)
            }

        })
        // The confirm button sends the order's fId, or an empty string when it is null. The reply
        // reaches the observer as BaseModelStr, which only shows a toast and leaves the list as it
        // was.
        adapter?.onSureClickListener = object : DiagnosisFinalOrderAdapter.OnSureClickListener{
            override fun sureAction(position: Int) {
                AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setTitle("")
                    .setMessage("确认完成划付")
                    .setPositiveButton("确定"
                    ) { di, i ->
                        setSureFinalAcct(mDiagnosisOrderList[position].fId ?: "")
                        di.dismiss()
                    }
                    .setNegativeButton("关闭"
                    ) { di, i ->
                        di.dismiss()
                    }
                    .create()
                    .show()
            }

        }
    }

    /**
     * Repeats the observer's cleanup so it can also be called outside the observer, as
     * networkUnavailable does.
     */
    private fun setEmptView(txtRes: Int) {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        layoutEmpty?.visibility = View.VISIBLE
        tvEmpty?.text = resources.getText(txtRes)
    }

    private fun getAlreadyDiagnosis(){
        // The page number is sent as a string, and the returned LiveData is observed with the
        // shared observer.
        mViewModel?.getDiagnosisOrderList(pageNum.toString())?.observe(this as LifecycleOwner, observer)
    }

    internal fun setSureFinalAcct(finalAcctId:String){
        // The result goes to the same observer as list pages, so its cleanup also clears the
        // loading state.
        mViewModel?.setSureFinalAccts(finalAcctId)?.observe(this as LifecycleOwner, observer)
    }


    override fun networkUnavailable() {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        // The network image is set after setEmptView, so it replaces the image in the empty
        // layout.
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }
}
