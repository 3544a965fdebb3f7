/*
 * Shows a paged list of diagnosis orders for the fId passed in the launching Intent, with
 * pull-to-refresh and load-more. setLayoutId binds the views first, then initData wires up the
 * adapter, the view model and the listeners and requests page 1. Every request goes through
 * getOrderIntervalTimeList, and its LiveData is handled by observer. The observer either replaces
 * or appends to mDiagnosisOrderList, depending on isLoadMore, and then stops the indicators.
 * pageNum, hasNextPage and isLoadMore are state shared by the refresh listeners, the observer and
 * networkUnavailable.
 */
package com.brinerix.app.activity.personal_center.expert

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.OrderIntervalTimeAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UICommonActNewRecycler
import com.brinerix.app.model.DiagnosisOrderModel
import com.brinerix.app.model.expert.DiagnosisOrder
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class OrderIntervalTimeActivity : BaseActivity(), BaseViewModel.NetworkUnavailable {
    private var mRefreshLayout: XRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var mDiagnosisOrderList = arrayListOf<DiagnosisOrder>()
    private var adapter: OrderIntervalTimeAdapter? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var layoutEmpty: LinearLayout? = null
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null
    /**
     * Set from each successful response; when it is false, load-more shows a toast instead of
     * sending a request.
     */
    private var hasNextPage = true
    /**
     * Page number sent with each request, starting at 1; refresh resets it to 1 and load-more
     * increments it before requesting.
     */
    private var pageNum = 1
    private var fId: String? = null
    /**
     * Set only by onLoadMore and cleared after every result, so the observer knows whether to
     * append the page or replace the list.
     */
    private var isLoadMore = false
    private var mViewModel: ExpertStrategyViewModel? = null

    override fun setLayoutId() {
        UICommonActNewRecycler().setContentView(this)
        // Only the title and back views are looked up under the action bar; the other find calls
        // without `it` search the activity's whole content view.
        find<View>(UICommonActNewRecycler.instance.id_action_bar).let {
            it.find<TextView>(UICommonViews.id_title_tv).apply {
                text = "结算"
            }
            mRefreshLayout = find<XRefreshLayout>(UICommonActNewRecycler.instance.id_refresh_view)
            recyclerView = find<RecyclerView>(UICommonActNewRecycler.instance.id_recyclerview)
            loadingView = find<AVLoadingIndicatorView>(UICommonActNewRecycler.instance.id_loading)
            layoutEmpty = find<LinearLayout>(UICommonActNewRecycler.instance.id_empty_layout)
            ivEmpty = find<ImageView>(UICommonActNewRecycler.instance.id_empty_image)
            tvEmpty = find<TextView>(UICommonActNewRecycler.instance.id_empty_data)
            // The empty layout starts hidden; only setEmptView makes it visible.
            layoutEmpty?.visibility = View.GONE
            it.find<LinearLayout>(UICommonViews.id_back).apply {
                setOnClickListener {
                    finish()
                }
            }
        }
    }

    override fun initData() {
        // May be null, in which case getOrderIntervalTimeList sends an empty string.
        fId = intent.getStringExtra("fId")
        adapter = OrderIntervalTimeAdapter(this, mDiagnosisOrderList)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        // The view model is scoped to this activity through ViewModelProviders.of(this).
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        recyclerView?.adapter = adapter
        // Registers this activity so the view model can call back networkUnavailable.
        mViewModel?.setNetworkUnavailable(this)
        loadingView?.show()
        ViewsUtil.initXRefreshLayout(this, mRefreshLayout, recyclerView, true, true)
        setListener()
        // First load: pageNum is 1 and isLoadMore is false, so the observer replaces the list.
        getOrderIntervalTimeList()
    }

    private fun setListener() {
        mRefreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                // Refresh restarts at page 1 and leaves isLoadMore false, so the result replaces
                // the current list.
                pageNum = 1
                getOrderIntervalTimeList()
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Example: on page 2 with hasNextPage true, pageNum becomes 3 before the request;
                // if that request fails, the observer or networkUnavailable steps it back to 2.
                if (hasNextPage) {
                    isLoadMore = true
                    pageNum++
                    getOrderIntervalTimeList()
                } else {
                    // No request is made here, so no observer callback will arrive; the load-more
                    // indicator must be closed directly.
                    mRefreshLayout?.finishLoadmore()
                    Toast.makeText(
                        this@OrderIntervalTimeActivity,
                        resources.getText(R.string.no_more),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(
                    this@OrderIntervalTimeActivity,
                    ExpertFormulateSchemeActivity::class.java
                )
                // Passes the clicked order and its fId as "strategyId"; position indexes
                // mDiagnosisOrderList, the list the adapter was last refreshed with.
                intent.putExtra("com.brinerix.app.key.expert.scheme", mDiagnosisOrderList[position])
                intent.putExtra("strategyId", mDiagnosisOrderList[position].fId)
                startActivity(intent)
            }
        })
    }

    /**
     * Common end state for empty or offline results: it clears the load-more flag, stops all
     * indicators and shows the empty layout with the given string resource.
     */
    private fun setEmptView(txtRes: Int) {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        layoutEmpty?.visibility = View.VISIBLE
        tvEmpty?.text = resources.getText(txtRes)
    }

    private fun getOrderIntervalTimeList() {
        // Each call observes the LiveData returned by the view model with the same observer, tied
        // to this activity's lifecycle.
        mViewModel?.getOrderIntervalTimeList(pageNum.toString(), fId ?: "")
            ?.observe(this, observer)
    }

    private val observer: Observer<Any> =
        Observer<Any> {
            // Results arrive as Any: a DiagnosisOrderModel on success or an Exception on failure;
            // any other type skips both branches and only resets the indicators below.
            if (it is DiagnosisOrderModel) {
                if (it.body?.data?.list != null) {
                    layoutEmpty?.visibility = View.GONE
                    // A missing flag counts as true, so load-more stays available.
                    hasNextPage = it.body?.data?.hasNextPage ?: true
                    val list = it.body?.data?.list ?: arrayListOf()
                    if (isLoadMore) {
                        mDiagnosisOrderList.addAll(list)
                    } else {
                        // On refresh or first load, the field is pointed at the response's list
                        // itself rather than at a copy.
                        mDiagnosisOrderList = list
                    }
                    adapter?.refresh(mDiagnosisOrderList)
                    // A list that is present but empty still shows the empty layout.
                    if (mDiagnosisOrderList.isEmpty()) setEmptView(R.string.no_data)
                } else {
                    // A missing list undoes the page increment, so the next load-more asks for the
                    // same page again.
                    if (isLoadMore) pageNum--
                    setEmptView(R.string.no_data)
                }
            } else if (it is Exception) {
                if (isLoadMore) pageNum--
                Toast.makeText(this@OrderIntervalTimeActivity, R.string.data_exception, Toast.LENGTH_SHORT).show()
            }
            // These steps run after every result, so the indicators stop and isLoadMore clears
            // whatever the outcome.
            isLoadMore = false
            loadingView?.hide()
            mRefreshLayout?.finishLoadmore()
            mRefreshLayout?.finishRefreshing()
        }

    override fun networkUnavailable() {
        // Steps back the page increment made for a load-more before the network empty state is
        // shown.
        if (isLoadMore) pageNum--
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        // Replaces the empty image with the network icon, on top of the text set by setEmptView.
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }
}
