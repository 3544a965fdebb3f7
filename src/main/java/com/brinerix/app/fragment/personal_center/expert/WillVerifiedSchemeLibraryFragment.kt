/*
 * Shows the signed-in user's pending-review strategies as a paged list with pull-to-refresh and
 * load-more. The view is built in onCreateView, the refresh listeners are attached in
 * onViewCreated, and the view model, adapter and first request are set up in onActivityCreated.
 * Each request goes through getTechniqueList, and its result reaches the shared observer. The
 * observer uses pageNum, isLoadMore and hasNextPage to decide whether to replace the rows, append
 * to them, or step the page back. networkUnavailable undoes the same page state when a request
 * cannot be sent.
 */
package com.brinerix.app.fragment.personal_center.expert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.adapter.SchemeLibraryCommonAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.UICommonNewRecycler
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
 * 专业用户 --》 待审核方案库
 */
class WillVerifiedSchemeLibraryFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {

    /**
     * Created in onActivityCreated. Until then getTechniqueList sends nothing, because the call
     * goes through a safe call on this field.
     */
    private var mViewModel: ExpertStrategyViewModel? = null

    //上拉加载更多
    private var isLoadMore: Boolean = false

    //根据返回的是否有下一页的数据来确定RefreshListenerAdapter#onLoadMore方法的触发
    private var hasNextPage: Boolean = true

    private var recyclerView: RecyclerView? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var layoutEmpty: LinearLayout? = null
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null
    private var mRefreshLayout: XRefreshLayout? = null
    private var adapter: SchemeLibraryCommonAdapter? = null

    /**
     * Rows shown by the adapter. A fresh result replaces this list, and a load-more result is
     * appended to it.
     */
    private var mStrategyList: ArrayList<StrategyDetail> = ArrayList()
    private var pageSize = "15"
    /**
     * Page to request, counted from 1. It is raised before a load-more request and lowered again
     * if that page brings nothing back.
     */
    private var pageNum = 1
    private var fAuditStatus = "0" // 审核状态，提交的都为待审核状态
    private var fIsDrafts = "0" // 是否是草稿箱中来的数据,即方案未提交到待审核列表，默认为0 提交的都为0

    /**
     * This runs after onCreateView and onViewCreated, so recyclerView and loadingView are already
     * found. The first page is requested with the loading indicator shown.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val mContext = activity!!
        // The adapter starts over the same list instance that the observer appends to.
        adapter = SchemeLibraryCommonAdapter(mContext, mStrategyList, "0")
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        recyclerView?.adapter = adapter

        // 网络异常监听
        mViewModel?.setNetworkUnavailable(this)

        loadingView?.show()
        getTechniqueList()
    }

    /**
     * The views are looked up by the ids exposed on UICommonNewRecycler.instance. The empty layout
     * starts hidden until a result or a network error shows it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ui = UICommonNewRecycler()
        val view = ui.createView(AnkoContext.create(requireActivity(), this))
        mRefreshLayout = view.findViewById<XRefreshLayout>(UICommonNewRecycler.instance.id_refresh_view)
        recyclerView = view.findViewById<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        loadingView = view.findViewById<AVLoadingIndicatorView>(UICommonNewRecycler.instance.id_loading)
        layoutEmpty = view.findViewById<LinearLayout>(UICommonNewRecycler.instance.id_empty_layout)
        ivEmpty = view.findViewById<ImageView>(UICommonNewRecycler.instance.id_empty_image)
        tvEmpty = view.findViewById<TextView>(UICommonNewRecycler.instance.id_empty_data)
        layoutEmpty?.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewsUtil.initXRefreshLayout(activity!!, mRefreshLayout, recyclerView, true, true)
        setListener()
    }

    private fun setListener() {
        mRefreshLayout?.setOnRefreshListener (
            object : RefreshListenerAdapter() {
                // Resetting pageNum to 1 while isLoadMore stays false makes the observer replace
                // the whole list.
                override fun onRefresh(refreshLayout: XRefreshLayout?) {
                    pageNum = 1
                    getTechniqueList()
                    super.onRefresh(refreshLayout)
                }

                override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    // hasNextPage comes from the last non-empty response. Once it is false, no
                    // request is made and the user only sees a toast.
                    if (hasNextPage) {
                        pageNum ++
                        isLoadMore = true
                        getTechniqueList()
                    } else {
                        mRefreshLayout?.finishLoadmore()
                        Toast.makeText(requireActivity(), resources.getText(R.string.no_more), Toast.LENGTH_SHORT)
                                .show()
                    }
                }
            }
        )
    }

    /**
     * 空界面的显示
     */
    private fun setEmptView(@StringRes txtRes: Int) {
        // The empty view is shown only when no rows are held. A failed refresh or load-more on a
        // non-empty list therefore leaves the existing rows visible.
        if (mStrategyList.isEmpty()) {
            layoutEmpty?.visibility = View.VISIBLE
            tvEmpty?.setText(resources.getText(txtRes))
        }
    }

    private val observer = Observer<Any> { result ->
        loadingView?.hide()
        // The flag is copied and cleared before any branch runs, so every outcome ends with
        // load-more off and both refresh indicators finished.
        val wasLoadMore = isLoadMore
        isLoadMore = false
        mRefreshLayout?.finishRefreshing()
        mRefreshLayout?.finishLoadmore()


        when (result) {
            is StrategyDataList -> {
                val data = result.body
                // An empty or missing list steps a load-more page back and shows the empty view.
                // hasNextPage stays as it was; the rows already shown stay only on a load-more.
                if (data?.data == null || data.data!!.list == null || data.data!!.list!!.isEmpty()) {
                    if (wasLoadMore) pageNum-- else { mStrategyList.clear(); adapter?.refresh(mStrategyList) }
                    setEmptView(R.string.no_data)
                } else {
                    layoutEmpty?.visibility = View.GONE
                    // When the server omits the flag, it is taken as true so that load-more stays
                    // possible.
                    hasNextPage = data.data?.hasNextPage ?: true
                    val list: ArrayList<StrategyDetail>? = data.data?.list

                    if (list == null || list.isEmpty()) return@Observer
                    // For example, if page 2 is loaded and the user pulls up, pageNum becomes 3. A
                    // non-empty page 3 is appended, while an empty one sets pageNum back to 2.
                    if (wasLoadMore) mStrategyList.addAll(list) else mStrategyList = list
                    adapter?.refresh(mStrategyList)
                }
            }
            is Exception -> {
                // A failed load-more gives back its page number so the next pull asks for the same
                // page again. The rows already shown are kept.
                if (wasLoadMore) pageNum--
                Toast.makeText(requireActivity(), R.string.data_exception, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     *  当前用户待审核的方案列表
     */
    private fun getTechniqueList() {
        mViewModel?.let {
            // Audit status and draft flag are fixed at "0", so only submitted, pending items are
            // requested. The page size is sent as text.
            it.getExpertStrategy(pageNum.toString(), pageSize.toString(), BaseData.user.fId ?: "", fAuditStatus, fIsDrafts)?.observe(this, observer)
        }
    }

    /**
     * 网络状态监听
     */
    override fun networkUnavailable() {
        // This undoes the pageNum increment from onLoadMore, because that page was never received.
        if (isLoadMore) pageNum--
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        // The network image is set even when setEmptView kept the empty layout hidden because rows
        // exist.
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))

    }

}
