/*
 * Shows a paged, pull-to-refresh list of content items that are fetched through a chain of three
 * view-model requests. loadData gets a demonstration id, loadItems uses it to get that demo's
 * directory model, and loadNews asks for one page of content from the first directory. loadNews
 * stores the directory model so that later refresh and load-more gestures can skip the first two
 * steps. The callbacks share pageNum, isLoadMore and model: load-more raises pageNum before its
 * request and lowers it again on a failed response. updateUI then replaces or extends contentList,
 * and tapping a row opens WebViewDetailActivity with that row's item.
 */
package com.brinerix.app.activity.agriculture

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.BaseDemonstrationCommonAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActPesticideEffect
import com.brinerix.app.model.BaseContentListModel
import com.brinerix.app.model.BaseDemonstrationItemsModel
import com.brinerix.app.model.BaseDemonstrationModel
import com.brinerix.app.model.agricultural.baseDemonstration.BaseContent
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.BaseDemonstrationViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * 试验示范
 *
 */
class PesticideEffectActivity : BaseActivity(), BaseViewModel.NetworkUnavailable, View.OnClickListener {

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var loadingView: AVLoadingIndicatorView
    private var isRefresh: Boolean = false
    /**
     * True while a next-page request is pending. It blocks repeated load-more gestures, tells
     * updateUI to append instead of replace, and tells loadNews to roll pageNum back on failure.
     */
    private var isLoadMore: Boolean = false
    private lateinit var baseDemonstrationViewModel: BaseDemonstrationViewModel
    private var adapterBaseCommon: BaseDemonstrationCommonAdapter? = null
    /**
     * Stays null until a directory model reaches loadNews. While it is null, a refresh reruns the
     * whole chain from loadData.
     */
    private var model: BaseDemonstrationItemsModel? = null //新闻分类
    /**
     * Page number sent with each content request, starting at 1.
     */
    private var pageNum = 1 //分页页数
    /**
     * This list backs the adapter, and item clicks index into it by position, so it must hold
     * exactly what the adapter shows.
     */
    private var contentList: ArrayList<BaseContent> = ArrayList() //新闻列表数据源

    override fun setLayoutId() {
        UIActPesticideEffect().setContentView(this)
        // Sets the title in the shared action bar and sends back-button taps to onClick.
        val actionBar = findViewById<View>(UIActPesticideEffect.instance.id_action_bar)
        (actionBar.findViewById<View>(UICommonViews.id_title_tv) as TextView).text = "试验示范"
        (actionBar.findViewById<LinearLayout>(UICommonViews.id_back)).setOnClickListener(this)

        refreshLayout = findViewById(UIActPesticideEffect.instance.id_refresh_view)
        recyclerView = findViewById(UIActPesticideEffect.instance.id_recyclerview)
        tvEmpty = findViewById(UIActPesticideEffect.instance.id_empty)
        loadingView = findViewById(UIActPesticideEffect.instance.id_loading)
        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, true)
    }

    override fun initData() {
        // Registers this activity as the view model's NetworkUnavailable listener, so that
        // networkUnavailable can reset the list state.
        baseDemonstrationViewModel = ViewModelProviders.of(this).get(BaseDemonstrationViewModel::class.java)
        baseDemonstrationViewModel.setNetworkUnavailable(this)

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@PesticideEffectActivity)) {
                    // Going back to page 1 while isLoadMore is false makes updateUI replace the
                    // list instead of appending to it.
                    pageNum = 1
                    isRefresh = true
                    // With no directory model yet, the refresh indicator stops at once and
                    // loadData restarts the chain, showing the full-screen spinner instead.
                    if (model == null) {
                        this@PesticideEffectActivity.refreshLayout.finishRefreshing()
                        loadData()
                    } else {
                        loadNews(model)
                    }
                } else {
                    Toast.makeText(this@PesticideEffectActivity, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@PesticideEffectActivity.refreshLayout.finishRefreshing() //结束刷新
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@PesticideEffectActivity)) {
                    // Ignores the gesture while a page is pending, so pageNum cannot advance twice
                    // for one response.
                    if (!isLoadMore) {
                        isLoadMore = true //set to true when loading.
                        // For example, pageNum goes from 1 to 2 and page 2 is requested; a failed
                        // response sets it back to 1.
                        ++ pageNum
                        loadNews(model)
                    }
                } else {
                    Toast.makeText(this@PesticideEffectActivity, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@PesticideEffectActivity.refreshLayout.finishLoadmore()
                }
            }
        })

        adapterBaseCommon = BaseDemonstrationCommonAdapter(this@PesticideEffectActivity, false, contentList)
        adapterBaseCommon?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes contentList, and the chosen item is passed as an extra
                // under this key.
                startActivity<WebViewDetailActivity>("com.brinerix.app.key.base.demonstration.content" to contentList[position])
            }
        })

        recyclerView.layoutManager =  LinearLayoutManager(this@PesticideEffectActivity)
        recyclerView.adapter = adapterBaseCommon

        loadData()

    }

    private fun loadData() {
        loadingView.show()
        // Step one of the chain. The observer gets either a parsed model or an Exception.
        baseDemonstrationViewModel.getBaseDemonstrationId(baseDemonstrationViewModel.INDEX_YXSF)?.observe(this,Observer<Any?> {
            when(it) {
                is BaseDemonstrationModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {//get data successfully.
                        try {
                            // Only the first demo's id is used. An empty demo list makes get(0)
                            // throw, which is caught below and shown as a data exception.
                            loadItems(it.body?.baseDemos?.get(0)?.demoId)
                        } catch (e: Exception) {
                            loadingView.hide()
                            Toast.makeText(this@PesticideEffectActivity, resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        loadingView.hide()
                        Toast.makeText(this@PesticideEffectActivity, it.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                    }
                }
                is Exception -> { //如服务器断开连接或服务器服务异常
                    loadingView.hide()
                    Toast.makeText(this@PesticideEffectActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun loadItems(demoId: String?) {
        // A null id is sent as an empty string, so the request is still made.
        baseDemonstrationViewModel.getBaseDemonstrationItems(demoId ?: "")?.observe(this,Observer<Any?> {
            when(it) {
                is BaseDemonstrationItemsModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {//get data successfully.
                        // The whole items model is passed on, and loadNews keeps it for later
                        // pages.
                        loadNews(it)
                    } else {
                        loadingView.hide()
                        Toast.makeText(this@PesticideEffectActivity, it.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                    }
                }
                is Exception -> { //如服务器断开连接或服务器服务异常
                    loadingView.hide()
                    Toast.makeText(this@PesticideEffectActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun loadNews(model: BaseDemonstrationItemsModel?) {
        this.model = model
        // The full-screen spinner is skipped during load-more, so the list stays visible while the
        // next page loads.
        if (!isLoadMore) loadingView.show()
        // When there are no directories, loadNews resets the flags, stops both indicators, shows
        // the no-data text and returns without making a request.
        if (this.model == null || this.model?.body == null || this.model?.body?.queryAllNextDirectory == null || (this.model?.body?.queryAllNextDirectory?.size?:0) <= 0) {
            this.isLoadMore = false
            loadingView.hide()
            refreshLayout.finishLoadmore()
            refreshLayout.finishRefreshing()
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = resources.getString(R.string.no_data)
            return
        }
        // Requests the current pageNum from the first directory only.
        baseDemonstrationViewModel.getBaseContentListById(this.model?.body?.queryAllNextDirectory?.get(0)?.directoryId ?: "", pageNum)?.observe(this,Observer<Any?> {
            when(it) {
                is BaseContentListModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {//get data successfully.
                        updateUI(it.body?.informationNewsList)
                    } else {
                        // Rolling back keeps paging consistent. If a request for page 3 fails,
                        // pageNum returns to 2, so the next load-more asks for page 3 again.
                        if (isLoadMore) -- pageNum
                        val toast = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        Toast.makeText(this@PesticideEffectActivity, toast, Toast.LENGTH_SHORT).show()
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = toast
                    }
                }
                is Exception -> { //如服务器断开连接或服务器服务异常
                    tvEmpty.visibility = View.VISIBLE
                    if (isLoadMore) -- pageNum
                    tvEmpty.text = resources.getString(R.string.disconnect_server)
                    Toast.makeText(this@PesticideEffectActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
            // Runs for both result types. It clears the pending flag and ends both indicators,
            // whichever gesture started the request.
            this.isLoadMore = false //set to false after loading more.
            loadingView.hide()

            refreshLayout.finishLoadmore()  //结束加载更多
            refreshLayout.finishRefreshing() //结束刷新
        })
    }

    private fun updateUI(list: ArrayList<BaseContent>?) {
        // On load-more, the new page is appended. An empty page shows a toast and leaves the list
        // and the empty view unchanged.
        if (isLoadMore) {
            if (list == null || list.isEmpty()) {
                Toast.makeText(this, resources.getString(R.string.load_no_more), Toast.LENGTH_SHORT).show()
            }
            this.contentList.addAll(list ?: ArrayList())
        } else {
            // On first load or refresh, the field gets the new list object. The click listener
            // reads this field, so it sees the list handed to the adapter below.
            this.contentList = list ?: ArrayList()
            if (this.contentList.isNotEmpty()) {
                tvEmpty.visibility = View.GONE
            } else {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = resources.getString(R.string.no_data)
            }
        }
        loadingView.hide()
        // The adapter is given the current list, whether it was replaced or extended.
        adapterBaseCommon?.refresh(this.contentList)
    }

    /**
     * The view model calls this when the network is down. It resets the same state a finished
     * request would and shows the no-connection text.
     */
    override fun networkUnavailable() {
        isLoadMore = false
        loadingView.hide()
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        val toast = resources.getString(R.string.netword_is_not_connectted)
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = toast
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // The back button in the action bar closes this screen.
            UICommonViews.id_back -> finish()
        }
    }

}
