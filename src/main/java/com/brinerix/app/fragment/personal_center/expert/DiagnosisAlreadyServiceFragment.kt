/*
 * Shows a paged, pull-to-refresh list of the diagnoses the current expert has already served,
 * loaded through ExpertStrategyViewModel. onCreateView builds the layout and looks up its views,
 * onViewCreated sets up the refresh layout and listeners, and onActivityCreated creates the
 * adapter and view model and requests the first page. Every request registers one shared observer
 * on the object the view model returns. That observer either replaces the list (refresh) or
 * appends to it (load more), then stops the loading indicators. pageNum, hasNextPage and
 * isLoadMore are set by the listeners before a request and read by the observer after it.
 */
package com.brinerix.app.fragment.personal_center.expert

import android.content.Intent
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.personal_center.expert.ExpertFormulateSchemeActivity
import com.brinerix.app.adapter.DiagnosisCommonAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.UICommonNewRecycler
import com.brinerix.app.model.DiagnosisListData
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.find

/**
 * 专家已服务的诊断列表
 */
class DiagnosisAlreadyServiceFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {
    /**
     * Kept as a string because the request takes its paging values as strings; pageNum is
     * converted at the call.
     */
    private var pageSize = "15"
    private var adapter: DiagnosisCommonAdapter? = null
    private var mViewModel: ExpertStrategyViewModel? = null
    private var mRefreshLayout: XRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutEmpty: LinearLayout? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var tvEmpty: TextView? = null
    private var ivEmpty: ImageView? = null
    /**
     * True only while a load-more request is pending, which tells the observer to append rather
     * than replace; it is reset after every response.
     */
    private var isLoadMore: Boolean = false
    /**
     * Updated from each non-empty response and treated as true when the response omits it.
     */
    private var hasNextPage = true
    private var pageNum = 1
    /**
     * The adapter is built on this instance; a refresh reassigns it to the response list, which is
     * then handed to adapter.refresh.
     */
    private var mDiagnosisList = ArrayList<DiagnosisInfo>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter = DiagnosisCommonAdapter(activity!!, mDiagnosisList, 2)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        recyclerView?.adapter = adapter
        mViewModel?.setNetworkUnavailable(this)
        loadingView?.show()
        getAlreadyDiagnosis()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = UICommonNewRecycler().createView(AnkoContext.create(requireActivity(), this))
        mRefreshLayout = view.find<XRefreshLayout>(UICommonNewRecycler.instance.id_refresh_view)
        recyclerView = view.find<RecyclerView>(UICommonNewRecycler.instance.id_recyclerview)
        loadingView = view.find<AVLoadingIndicatorView>(UICommonNewRecycler.instance.id_loading)
        layoutEmpty = view.find<LinearLayout>(UICommonNewRecycler.instance.id_empty_layout)
        ivEmpty = view.find<ImageView>(UICommonNewRecycler.instance.id_empty_image)
        tvEmpty = view.find<TextView>(UICommonNewRecycler.instance.id_empty_data)
        // Stays hidden until a response has no data or the network is unavailable.
        layoutEmpty?.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewsUtil.initXRefreshLayout(activity!!, mRefreshLayout, recyclerView, true, true)
        setListener()
    }

    private fun setListener() {
        mRefreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                // Back to page 1 with isLoadMore left false, so the observer replaces the whole
                // list.
                pageNum = 1
                getAlreadyDiagnosis()
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout) {
                super.onLoadMore(refreshLayout)
                // For example, after page 2 with hasNextPage true, pulling up sets isLoadMore and
                // requests page 3.
                if (hasNextPage) {
                    isLoadMore = true
                    pageNum++
                    getAlreadyDiagnosis()
                } else {
                    // No request is sent, so the footer animation must be finished here.
                    mRefreshLayout?.finishLoadmore()
                    val txt = this@DiagnosisAlreadyServiceFragment.resources.getText(R.string.no_more)
                    Toast.makeText(requireActivity(), txt, Toast.LENGTH_SHORT).show()
                }
            }
        })

        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The whole DiagnosisInfo goes under the scheme key, and its fId is also sent
                // separately as strategyId.
                val intent = Intent(context, ExpertFormulateSchemeActivity::class.java)
                intent.putExtra("com.brinerix.app.key.expert.scheme", mDiagnosisList[position])
                intent.putExtra("strategyId", mDiagnosisList[position].fId)
                startActivity(intent)
            }
        })
    }

    /**
     * Stops every indicator and shows the empty layout with the given text; the empty image is not
     * changed here.
     */
    private fun setEmptView(txtRes: Int) {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        layoutEmpty?.visibility = View.VISIBLE
        tvEmpty?.text = resources.getText(txtRes)
    }

    private fun getAlreadyDiagnosis() {
        // Each call registers the shared observer again, bound to this fragment's lifecycle.
        val looper = mViewModel?.getAlreadyDiagnosis("$pageNum", pageSize, BaseData.user.fId?:"")
        looper?.observe(this,observer)
    }

    private val observer =object :Observer<Any>{
        override fun onChanged(it: Any?) {
            var body: ArrayList<DiagnosisInfo>
            when(it){
                is DiagnosisListData ->{
                    // Null data during load more rolls pageNum back, so the next pull asks for the
                    // same page again (3 goes back to 2, and the next pull requests 3).
                    if (it.body?.data == null){
                        if (isLoadMore) pageNum--
                        setEmptView(R.string.no_data)
                        return
                    }
                    body = it.body?.data?.list?:run {
                        setEmptView(R.string.no_data)
                        return
                    }
                    // An empty list clears the shown rows only on refresh; during load more, the
                    // existing rows stay and the empty layout is still shown.
                    if (it.body?.data?.list.isNullOrEmpty()) {
                        if (!isLoadMore) { mDiagnosisList.clear(); adapter?.refresh(mDiagnosisList) }
                        setEmptView(R.string.no_data)
                        return
                    }
                    layoutEmpty?.visibility = View.GONE
                    this@DiagnosisAlreadyServiceFragment.hasNextPage = it.body?.data?.hasNextPage?:true
                    body = it.body?.data?.list?:ArrayList()
                    if (isLoadMore) {
                        mDiagnosisList.addAll(body)
                    } else {
                        // Replaces the reference rather than copying, so the response list becomes
                        // the backing list.
                        mDiagnosisList = body
                    }
                    adapter?.refresh(mDiagnosisList)
                }
                is Exception->{
                    // An exception only shows a toast; the list and paging state are unchanged,
                    // and control falls through to the cleanup below.
                    Toast.makeText(requireActivity(), R.string.data_exception, Toast.LENGTH_SHORT).show()
                }

            }
            // Reached for every value that did not return early, including unrecognised types.
            isLoadMore = false
            loadingView?.hide()
            mRefreshLayout?.finishLoadmore()
            mRefreshLayout?.finishRefreshing()
        }
    }
    override fun networkUnavailable() {
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        // This is the only place that sets the network icon, and it stays in place for any empty
        // state shown later.
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }
}
