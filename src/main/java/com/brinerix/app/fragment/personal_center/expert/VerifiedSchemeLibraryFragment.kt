/*
 * Shows a paged list of the current user's expert strategies, fetched with audit status "1" and
 * drafts flag "0", with pull-to-refresh, load-more and delete-with-confirmation. onCreateView
 * builds the Anko layout and caches its views, onViewCreated wires the refresh layout, and
 * onActivityCreated creates the adapter and ViewModel and requests the first page. Every list or
 * delete request hands its LiveData to one shared observer, which branches on the result type. The
 * fields pageNum, isLoadMore and hasNextPage are shared by refresh, load-more and the error paths,
 * which roll the page number back when a load-more fails.
 */
package com.brinerix.app.fragment.personal_center.expert

import android.content.Context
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

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

/**
 * Implements NetworkUnavailable so the ViewModel can report lost connectivity, and OnSchemClick so
 * row actions from the adapter reach this fragment.
 */
class VerifiedSchemeLibraryFragment : BaseFragment(), BaseViewModel.NetworkUnavailable,
    SchemeLibraryCommonAdapter.OnSchemClick {
    private var recyclerView: RecyclerView? = null
    private var mRefreshLayout: XRefreshLayout? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var layoutEmpty: LinearLayout? = null
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null

    private var isLoadMore = false
    /**
     * Backing list given to the adapter; a first page replaces it and a load-more appends to it,
     * and after either change it is passed again through adapter.refresh.
     */
    private var mStrategyList = ArrayList<StrategyDetail>()

    /**
     * Starts true so the first load-more is attempted before any response; each non-empty page
     * updates it.
     */
    private var hasNextPage = true
    private var pageSize = "15"
    /**
     * One-based page number sent as a string. A load-more raises it before the request, and a null
     * list, an exception or a network failure lowers it again, so the same page is asked for next
     * time: on page 2, load-more sets 3, and a failure returns it to 2.
     */
    private var pageNum = 1

    //1： 通过
    private var fAuditStatus = "1"
    private var fIsDrafts = "0"
    private var mViewModel: ExpertStrategyViewModel? =
        null
    private var adapter: SchemeLibraryCommonAdapter? = null
    /**
     * Row picked for deletion; kept from onDelete until the dialog is confirmed, and removed from
     * the list only when the delete response has status code "200".
     */
    private var mCurrenDiagnosisInfo: StrategyDetail? = null

    /**
     * Runs after the views exist, so the adapter and layout manager can be attached before the
     * spinner is shown and page 1 is requested.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context: Context = activity!!
        adapter = SchemeLibraryCommonAdapter(context, mStrategyList, "1")

        recyclerView?.layoutManager = LinearLayoutManager(activity)
        mViewModel =
            ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        recyclerView?.adapter = adapter
        adapter?.onSchemClick = this
        mViewModel?.setNetworkUnavailable(this)
        loadingView?.show()
        getTechniqueList()
    }


    /**
     * Builds the UI with UICommonNewRecycler and finds each child by the ids on its shared
     * instance; the empty placeholder stays hidden until a response shows there is no data.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ui = UICommonNewRecycler()
        val view = ui.createView(AnkoContext.create(requireActivity(),this,false))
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
        ViewsUtil.initXRefreshLayout(
            activity!!, mRefreshLayout, recyclerView,
            true, true
        )
        setListener()
    }

    private fun setListener() {
        mRefreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                // Refresh restarts at page 1 with isLoadMore still false, so the observer replaces
                // the list instead of appending.
                pageNum = 1
                getTechniqueList()
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // When the last response said there is no next page, no request is made; the
                // load-more animation is stopped and a toast is shown.
                if (hasNextPage) {
                    pageNum++
                    isLoadMore = true
                    getTechniqueList()
                } else {
                    mRefreshLayout?.finishLoadmore()
                    Toast.makeText(
                        requireActivity(),
                        resources.getText(R.string.no_more),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    /**
     * Ends every loading state and clears isLoadMore; the placeholder appears only when the list
     * is empty, so a failed load-more leaves the existing rows visible.
     */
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


    /**
     * Asks for page pageNum of pageSize rows for the current user's id, or an empty string when it
     * is null.
     */
    private fun getTechniqueList() {
        val observable = mViewModel?.getExpertStrategy(pageNum.toString(), pageSize, BaseData.user.fId
            ?:"",fAuditStatus,fIsDrafts)
        observable?.observe(this, observer)
    }

    private fun deleteExpertStrategy(fStrategyId:String){
        val observable = mViewModel?.deleteStrategy(fStrategyId, BaseData.user.fId
            ?:"")
        observable?.observe(this, observer)
    }


    /**
     * One observer serves both list and delete requests, told apart by the runtime type; the early
     * returns go through setEmptView, and every other path ends by clearing isLoadMore and
     * stopping both animations.
     */
    private val observer: Observer<Any> = object : Observer<Any> {
        override fun onChanged(o: Any) {
            loadingView?.hide()
            if (o is StrategyDataList) {
                val list = o.body?.data?.list
                if(list == null){
                    // A missing list during load-more undoes the page increment.
                    if (isLoadMore) pageNum--
                    setEmptView(R.string.no_data)
                    return
                }

                if(list.isEmpty()){
                    setEmptView(R.string.no_data)
                    return
                }
                layoutEmpty?.visibility = View.GONE
                // When the response has no hasNextPage value it is taken as true, so load-more
                // keeps trying.
                hasNextPage = o.body!!.data?.hasNextPage ?: true
                if (!list.isEmpty()) {
                    if (isLoadMore) {
                        mStrategyList.addAll(list)
                    } else {
                        mStrategyList = list
                    }
                    adapter?.refresh(mStrategyList)
                }
            } else if(o is BaseModelStr){
                val toast = Toast.makeText(
                    requireActivity(),
                    o.header?.statusMessage ?:"",
                    Toast.LENGTH_SHORT
                )
                toast.show()
                // The server message is shown either way; the row is dropped locally only on
                // "200".
                if (o.header?.statusCode == "200") {
                    mStrategyList.remove(mCurrenDiagnosisInfo)
                    adapter?.refresh(mStrategyList)
                }
            }else if (o is Exception) {
                if (isLoadMore) pageNum--
                val toast = Toast.makeText(
                    requireActivity(),
                    R.string.data_exception,
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
            isLoadMore = false
            mRefreshLayout?.finishRefreshing()
            mRefreshLayout?.finishLoadmore()
        }
    }


    override fun onRelease(bean: StrategyDetail) {

    }

    /**
     * Deletion is not requested here; it is sent only from the dialog's confirm button.
     */
    override fun onDelete(bean: StrategyDetail) {
        mCurrenDiagnosisInfo = bean
        showDialog()
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle("温馨提示")
        builder.setMessage("您确认删除该方案吗？")
        builder.setNegativeButton("取消") { di, _ ->
            di.dismiss()
        }
        builder.setPositiveButton("确认") { di, _ ->
            deleteExpertStrategy(mCurrenDiagnosisInfo?.fId ?: "")
            di.dismiss()
        }
        builder.show()
    }

    /**
     * Undoes a pending load-more page and stops all loading, then shows the network message and
     * image in the placeholder, which is visible only when the list is empty.
     */
    override fun networkUnavailable() {
        if (isLoadMore) pageNum--
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }

}
