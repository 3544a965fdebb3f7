/*
 * Shows a paged list of base-demonstration content for one id, fetched through a view model and
 * bound to a recycler adapter, with pull-to-refresh reloading page one and pull-up loading the
 * next page. onCreateViewLazy runs initView, initData and loadData in that order, because initData
 * attaches the adapter to the recycler that initView looks up, and loadData needs the view model
 * that initData creates. pageNum and isLoadMore are shared by the refresh listener, the response
 * observer and the offline callback, which together advance, roll back and reset them.
 */
package com.brinerix.app.fragment.agriculture

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.agriculture.WebViewDetailActivity
import com.brinerix.app.adapter.BaseDemonstrationCommonAdapter
import com.brinerix.app.fragment.LazyFragment
import com.brinerix.app.layout.fragment.UIFragBaseDemonstrationCommon
import com.brinerix.app.model.BaseContentListModel
import com.brinerix.app.model.agricultural.baseDemonstration.BaseContent
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.BaseDemonstrationViewModel
import com.brinerix.app.util.ViewsUtil

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

/**
 *
 * 农业生产 ： 基地示范 ： 内容列表
 */
class BaseDemonstrationCommonFragment : LazyFragment(), BaseViewModel.NetworkUnavailable {

    /**
     * Created in initData, so loadData must not run before initData.
     */
    private lateinit var baseDemonstrationViewModel: BaseDemonstrationViewModel

    private lateinit var tvEmpty: TextView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * One-based page to request next: refresh sets it to 1, load-more adds one, and a failed
     * load-more subtracts one again.
     */
    private var pageNum: Int = 1
    /**
     * True while a load-more request is pending; it blocks further load-more triggers, skips the
     * loading spinner and makes updateUI append instead of replace.
     */
    private var isLoadMore: Boolean = false

    /**
     * Read from the arguments; a null id is sent to the view model as an empty string.
     */
    private var itemId: String? = null

    private var adapterBaseCommon: BaseDemonstrationCommonAdapter? = null
    /**
     * Backing list for the adapter and the click listener; refresh replaces it with a new list,
     * while load-more appends to it.
     */
    private var contentList: ArrayList<BaseContent> = ArrayList()

    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        initView()
        initData()
        loadData()
    }

    override fun onFragmentStartLazy() {}

    override fun onFragmentStopLazy() {}

    override fun onResumeLazy() {}

    override fun onPauseLazy() {}

    override fun onDestroyViewLazy() {}

    private fun initView() {

        // Builds the Anko layout, then finds each child view by the ids held on the layout's
        // shared instance.
        val ui = UIFragBaseDemonstrationCommon().createView(AnkoContext.create(requireActivity(), this, false))
        refreshLayout = ui.findViewById<XRefreshLayout>(UIFragBaseDemonstrationCommon.instance.id_refresh_view)
        recyclerView = ui.findViewById<RecyclerView>(UIFragBaseDemonstrationCommon.instance.id_recyclerview)
        tvEmpty = ui.findViewById<TextView>(UIFragBaseDemonstrationCommon.instance.id_empty)
        loadingView = ui.findViewById<AVLoadingIndicatorView>(UIFragBaseDemonstrationCommon.instance.id_loading)

        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, recyclerView, true, true)
        setContentView(ui)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // When offline, the page number stays unchanged and only the refresh indicator is
                // stopped.
                if (NetworkUtil.isNetworkAvailable(activity!!)) {
                    pageNum = 1
                    loadData()
                } else {
                    Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    refreshLayout?.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(activity!!)) {
                    // Ignores a second pull-up while one is in flight, so pages are not skipped:
                    // with page 2 pending, another trigger does not request page 3.
                    if (!isLoadMore) {
                        isLoadMore = true
                        pageNum++
                        loadData()
                    }
                } else {
                    Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    refreshLayout?.finishLoadmore()
                }
            }
        })

    }

    private fun initData() {
        var index = 0
        if (arguments != null) {
            // An index of 1 turns on the adapter's boolean flag; a missing index defaults to 0,
            // which leaves it off.
            itemId = arguments?.getString("com.brinerix.app.key.base.demonstration.id")
            index = arguments?.getInt("com.brinerix.app.key.base.demonstration.index") ?: 0
        }
        // Registering this fragment on the view model routes its offline signal to
        // networkUnavailable.
        baseDemonstrationViewModel = ViewModelProviders.of(this).get(BaseDemonstrationViewModel::class.java)
        baseDemonstrationViewModel.setNetworkUnavailable(this)
        adapterBaseCommon = BaseDemonstrationCommonAdapter(activity!!, index == 1, contentList)
        adapterBaseCommon?.let { adapter ->
            adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Uses contentList[position], so the field must match what the adapter shows,
                    // which updateUI keeps in step by passing the same list to refresh.
                    startActivity(AnkoInternals.createIntent(requireActivity(), WebViewDetailActivity::class.java,
                            arrayOf("com.brinerix.app.key.base.demonstration.content" to contentList[position])))
                }
            })
        }
        recyclerView.layoutManager = LinearLayoutManager(activity!!)
        recyclerView.adapter = adapterBaseCommon

    }

    private fun loadData() {
        if (!isLoadMore) {
            loadingView.show()
        }
        // Observes the returned LiveData with the fragment as owner; if the call returns null,
        // nothing is observed and the indicators are never stopped.
        baseDemonstrationViewModel.getBaseContentListById(itemId ?: "", pageNum)
                ?.observe(this, Observer { result ->
                    result?.let { data ->
                        when (data) {
                            is BaseContentListModel -> {
                                if (data.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                                    updateUI(data.body?.informationNewsList)
                                } else {
                                    // Undoes the load-more increment so the next pull-up retries
                                    // the same page: a failed page 3 sets pageNum back to 2, and
                                    // the next pull-up asks for 3 again.
                                    if (isLoadMore) pageNum--
                                    val statusMessage = data.header?.statusMessage ?: resources.getString(R.string.data_exception)
                                    Toast.makeText(requireActivity(), statusMessage, Toast.LENGTH_SHORT).show()
                                    tvEmpty.visibility = View.VISIBLE
                                    tvEmpty.setText(statusMessage)
                                }
                            }
                            is Exception -> {
                                if (isLoadMore) pageNum--
                                tvEmpty.visibility = View.VISIBLE
                                tvEmpty.setText(resources.getString(R.string.disconnect_server))
                                Toast.makeText(requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    // Runs for every emission, including null or unmatched results, so the flag is
                    // cleared and all indicators stop after each response. It comes after
                    // updateUI, which still needs the flag.
                    isLoadMore = false
                    loadingView.hide()
                    refreshLayout.finishLoadmore()
                    refreshLayout.finishRefreshing()
                })
    }

    private fun updateUI(datalist: ArrayList<BaseContent>?) {
        if (isLoadMore) {
            // An empty page during load-more shows a no-more message and keeps the existing items,
            // and pageNum stays at the advanced value.
            if (datalist.isNullOrEmpty()) Toast.makeText(requireActivity(), resources.getString(R.string.load_no_more), Toast.LENGTH_SHORT).show()
            contentList.addAll(datalist ?: arrayListOf())
        } else {
            // The field now points to a new list, and the click listener reads the field at click
            // time, so it sees the same items that are passed to the adapter below.
            contentList = datalist ?: arrayListOf()
            if (contentList.size > 0) {
                tvEmpty.visibility = View.GONE
            } else {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.setText(resources.getString(R.string.no_data))
            }
        }
        adapterBaseCommon?.refresh(contentList)
    }

    /**
     * Called by the view model when the network is down; it repeats the cleanup done at the end of
     * loadData and shows the offline message in the empty view and a toast.
     */
    override fun networkUnavailable() {
        isLoadMore = false
        loadingView.hide()
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        resources.getString(R.string.netword_is_not_connectted).let { msg ->
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.setText(msg)
            Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}
