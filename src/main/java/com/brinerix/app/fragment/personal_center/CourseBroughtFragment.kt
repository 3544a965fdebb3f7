/*
 * Shows the user's bought online courses as a paged list with pull-to-refresh and load-more. The
 * lazy creation hook builds the views, then sets up the view model, adapter and first request.
 * Each request goes through loadData, whose observer sends success to updateUI and errors to
 * httpFailed. The page number, hasNextPage and the isLoadMore and isShowDialog flags are shared
 * between the refresh listener and those result handlers, and both result paths reset the flags
 * and stop the indicators. Tapping a row opens a preview or full detail screen depending on the
 * course type.
 */
package com.brinerix.app.fragment.personal_center

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import com.brinerix.app.activity.agriculture.onlineclass.OnlineClassDetailActivity
import com.brinerix.app.activity.agriculture.onlineclass.OnlineClassPreviewDetailActivity
import com.brinerix.app.adapter.OnlineClassCommonAdapter2
import com.brinerix.app.fragment.LazyFragment
import com.brinerix.app.layout.fragment.UIFragCommonRecycler
import com.brinerix.app.model.OnlineAllCourseModel
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.OnlineClassViewModel
import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.internals.AnkoInternals

class CourseBroughtFragment : LazyFragment(), BaseViewModel.NetworkUnavailable {

    private lateinit var onlineClassViewModel: OnlineClassViewModel

    /**
     * Backing list for the adapter and item clicks; it is replaced on a first-page load and
     * appended to on load-more.
     */
    private var classList = ArrayList<OnlineCourse>()

    private var isRefresh: Boolean = false
    private var isLoadMore: Boolean = false
    /**
     * Page that loadData requests; it starts at 1, is reset to 1 on refresh and is incremented on
     * load-more.
     */
    private var pageNum = 1

    /**
     * Taken from each successful response; missing data counts as no next page.
     */
    private var hasNextPage: Boolean = true

    private var onlineClassAdapter: OnlineClassCommonAdapter2? = null
    private lateinit var recyclerView: RecyclerView
    /**
     * When true, loadData shows the full loading view; pull gestures clear it so only the refresh
     * layout's own indicator shows, and both result handlers set it back to true.
     */
    private var isShowDialog = true

    /**
     * initView must run first because initData and its first loadData use the views it assigns.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    override fun onResumeLazy() {

    }

    override fun onPauseLazy() {

    }

    override fun onFragmentStartLazy() {
    }

    override fun onFragmentStopLazy() {
    }

    override fun onDestroyViewLazy() {
    }

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var tvEmpty: TextView

    private fun initView() {
        val ui = UIFragCommonRecycler()
        val uiView = ui.createView(AnkoContext.create(requireActivity(), this, false))
        refreshLayout = uiView.findViewById(R.id.refreshLayout)
        recyclerView = uiView.findViewById(R.id.anxin_recyclerView)
        loadingView = uiView.findViewById(R.id.loadingDialog)
        tvEmpty = uiView.findViewById(R.id.empty)
        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, recyclerView, true, true)
        setContentView(uiView)

        // A refresh without network only shows a toast and stops the indicator, leaving the list
        // and page untouched.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)

                if (NetworkUtil.isNetworkAvailable(activity)) {
                    isRefresh = true
                    isShowDialog = false
                    pageNum = 1
                    loadData()
                } else {
                    val msg = resources.getString(R.string.netword_is_not_connectted)
                    Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                    this@CourseBroughtFragment.refreshLayout.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)

                if (NetworkUtil.isNetworkAvailable(activity)) {
                    // Also refuses while a load-more is still in flight, showing the same no-more
                    // toast in that case.
                    if (!isLoadMore && hasNextPage) {
                        isLoadMore = true
                        isShowDialog = false
                        ++pageNum
                        loadData()
                    } else {
                        val msg = resources.getString(R.string.load_no_more)
                        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                        this@CourseBroughtFragment.refreshLayout.finishLoadmore()
                    }
                } else {
                    val msg = resources.getString(R.string.netword_is_not_connectted)
                    Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                    this@CourseBroughtFragment.refreshLayout.finishLoadmore()
                }
            }
        })
    }

    private fun initData() {
        onlineClassViewModel = ViewModelProviders.of(this)
            .get(OnlineClassViewModel::class.java)
        // Registers this fragment so the view model can call networkUnavailable, which reports
        // through httpFailed.
        onlineClassViewModel.setNetworkUnavailable(this)
        onlineClassAdapter = OnlineClassCommonAdapter2(activity!!, classList)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = onlineClassAdapter
        onlineClassAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val type = classList[position].type
                // Type 1 opens the preview screen, and any other or null type opens the full
                // detail screen; both receive the tapped course under the same extra key.
                if (type != null && type == 1) {
                    startActivity(
                        AnkoInternals.createIntent(
                            requireActivity(), OnlineClassPreviewDetailActivity::class.java,
                            arrayOf("com.brinerix.app.key.onlineClass.course" to classList[position])
                        )
                    )
                } else {
                    startActivity(
                        AnkoInternals.createIntent(
                            requireActivity(), OnlineClassDetailActivity::class.java,
                            arrayOf("com.brinerix.app.key.onlineClass.course" to classList[position])
                        )
                    )
                }
            }
        })

        loadData()
    }

    private fun loadData() {
        if (isShowDialog) loadingView.show()
        // Each call observes the LiveData returned for this page, with the fragment as lifecycle
        // owner; a null result means nothing is observed. Results that are neither the model nor
        // an Exception are ignored.
        onlineClassViewModel.getAllCourseBought(pageNum)?.observe(this,
            Observer {
                when {
                    it is OnlineAllCourseModel -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            hasNextPage = it.body?.data?.hasNextPage ?: false
                            // A missing list becomes empty, so a first page with no data shows the
                            // no-data text.
                            updateUI(it.body?.data?.list ?: ArrayList())
                        } else {
                            val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            httpFailed(msg)
                        }
                    }
                    it is Exception -> {
                        val msg = resources.getString(R.string.disconnect_server)
                        httpFailed(msg)
                    }
                }
            })
    }

    private fun updateUI(arrayList: ArrayList<OnlineCourse>) {
        hideDialog()
        // Load-more appends; any other load replaces classList with the returned list, so
        // positions clicked later refer to the new contents. The empty text is only updated on
        // replacing loads.
        if (isLoadMore) {
            classList.addAll(arrayList)
        } else {
            classList.clear()
            classList = arrayList
            if (classList.size > 0) {
                tvEmpty.visibility = View.GONE
            } else {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = resources.getString(R.string.no_data)
            }
        }
        onlineClassAdapter?.refresh(classList)
    }


    /**
     * Common end of a successful load: restores the flags for the next request and stops both
     * refresh indicators and the loading view.
     */
    private fun hideDialog() {
        isShowDialog = true
        isRefresh = false
        isLoadMore = false
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        loadingView.hide()
    }

    /**
     * Steps a failed load-more back to its previous page, does the same reset as hideDialog, then
     * shows the message in the empty-text view and as a toast.
     */
    private fun httpFailed(msg: String) {
        // Example: on page 3 a load-more requests 4; if it fails, pageNum goes back to 3, so the
        // next load-more asks for 4 again.
        if (isLoadMore) --pageNum
        isShowDialog = true
        isRefresh = false
        isLoadMore = false
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        loadingView.hide()

        // The empty-text view becomes visible with the message even when the list already holds
        // items.
        tvEmpty.text = msg
        tvEmpty.visibility = View.VISIBLE

        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called by the view model when it has no network; handled like any failed request.
     */
    override fun networkUnavailable() {
        val msg = resources.getString(R.string.netword_is_not_connectted)
        httpFailed(msg)
    }
}
