/*
 * Shows an expert's diagnosis orders as a paged list with pull-to-refresh and load-more.
 * onCreateView builds the Anko layout and keeps references to its views, onViewCreated wires the
 * refresh callbacks, and onActivityCreated creates the view model, binds the adapter to
 * mDiagnosisList and asks for page 1. Every request is observed by the single shared observer,
 * which appends to or replaces mDiagnosisList depending on isLoadMore and shows the empty layout
 * when no rows come back. pageNum, isLoadMore and hasNextPage are shared between the refresh
 * callbacks, the observer and the network-failure callback.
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

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.adapter.DiagnosisOrderAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.fragment.UIFragDiagnosisCommon
import com.brinerix.app.model.DiagnosisListData
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

class DiagnosisTimeFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {
    private var mViewModel: ExpertStrategyViewModel? = null
    private var loadingView: AVLoadingIndicatorView? = null

    private var recyclerViewOrder: RecyclerView? = null
    private var refreshLayout: XRefreshLayout? = null

    private var layoutEmpty: LinearLayout? = null

    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null

    private var adapter: DiagnosisOrderAdapter? = null
    /**
     * Set true by onLoadMore so the observer appends instead of replacing; it is cleared only in
     * setEmptView and networkUnavailable.
     */
    private var isLoadMore: Boolean = false
    /**
     * Taken from the latest non-empty response, defaulting to true when the response leaves it
     * out; onLoadMore reads it before asking for another page.
     */
    private var hasNextPage = true

    private var mDiagnosisList: ArrayList<DiagnosisInfo> = ArrayList()
    /**
     * Kept as a string because it is passed unchanged to the view model, as fStatus is.
     */
    private var pageSize = "15"
    private var pageNum = 1
    private var fStatus = "0,1"


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // ViewModelProviders.of(this) scopes the view model to this fragment.
        mViewModel = ViewModelProviders.of(this@DiagnosisTimeFragment)[ExpertStrategyViewModel::class.java]
        mViewModel?.setNetworkUnavailable(this)

        recyclerViewOrder?.layoutManager = LinearLayoutManager(activity!!)

        // The adapter receives the current list object; because the observer may swap
        // mDiagnosisList for another list, every update goes through adapter.refresh.
        adapter = DiagnosisOrderAdapter(activity!!, mDiagnosisList)

        recyclerViewOrder?.adapter = adapter

        loadingView?.show()
        this.getDiagnosisingList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = UIFragDiagnosisCommon()
            .createView(AnkoContext.create(requireActivity(), this))
        recyclerViewOrder = view.findViewById(UIFragDiagnosisCommon.instance.id_recyclerview_order)
        refreshLayout = view.findViewById(UIFragDiagnosisCommon.instance.id_refreshlayout)
        loadingView = view.findViewById(UIFragDiagnosisCommon.instance.id_loading)
        layoutEmpty = view.findViewById(UIFragDiagnosisCommon.instance.id_empty_layout)
        ivEmpty = view.findViewById(UIFragDiagnosisCommon.instance.id_empty_image)

        tvEmpty = view.findViewById(UIFragDiagnosisCommon.instance.id_empty_data)

        // Stays hidden until setEmptView or networkUnavailable finds nothing to show.
        layoutEmpty?.visibility = View.GONE
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, recyclerViewOrder, true, true)
        this.setListener()
    }

    private fun setListener() {
        refreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                // Going back to page 1 and clearing the rows lets setEmptView's isEmpty check show
                // the empty layout if page 1 comes back empty.
                pageNum = 1
                getDiagnosisingList()
                mDiagnosisList.clear()
                adapter?.refresh(mDiagnosisList)
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // When the last response said there is no next page, only the load-more spinner is
                // stopped and a toast is shown, so pageNum is not advanced.
                if (hasNextPage) {
                    isLoadMore = true
                    pageNum += 1
                    getDiagnosisingList()
                } else {
                    refreshLayout?.finishLoadmore()
                    Toast.makeText(requireActivity(), resources.getText(R.string.no_data), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 获取数据
     */
    private fun getDiagnosisingList() {
        // A null user id is sent as an empty string; each returned LiveData is observed with the
        // same observer.
        mViewModel?.getExperDiagnosising(pageNum.toString(), pageSize, BaseData.user.fId ?: "", fStatus)
            ?.observe(this@DiagnosisTimeFragment, observer)
    }

    private val observer: Observer<Any> = object : Observer<Any> {
        override fun onChanged(t: Any?) {
            loadingView?.hide()
            if (t is DiagnosisListData) {
                // With no data block, a failed load-more rolls pageNum back, e.g. a request for
                // page 3 returns pageNum to 2 so the next attempt asks for page 3 again.
                if (t.body?.data == null) {
                    if (isLoadMore) pageNum--
                    setEmptView(R.string.no_data)
                } else {
                    // A missing or empty list leaves pageNum as it is and goes to the empty-view
                    // path.
                    if (t.body?.data?.list == null) {
                        setEmptView(R.string.no_data)
                    } else if (t.body?.data?.list?.isEmpty() == true) {
                        setEmptView(R.string.no_data)
                    } else {
                        layoutEmpty?.visibility = View.GONE
                        hasNextPage = t.body?.data?.hasNextPage ?: true
                        if (t.body?.data?.list != null && t.body?.data?.list?.isNotEmpty() == true) {
                            // Load-more appends to the rows already shown; otherwise
                            // mDiagnosisList is replaced by the response's own list.
                            if (isLoadMore) mDiagnosisList.addAll(t.body?.data?.list!!) else {
                                mDiagnosisList = t.body?.data?.list!!
                            }
                            adapter?.refresh(mDiagnosisList)
                        }

                    }

                }
            } else if (t is java.lang.Exception) {
                // A failed request only shows a toast; the rows already shown stay as they were.
                Toast.makeText(requireActivity(), R.string.disconnect_server, Toast.LENGTH_SHORT).show()
            }
            // Runs for every outcome, so the loading view and both refresh indicators stop
            // whatever came back.
            loadingView?.hide()
            refreshLayout?.finishRefreshing()
            refreshLayout?.finishLoadmore()
        }
    }

    /**
     * Shows the empty layout only when no rows are on screen, so an empty later page keeps the
     * existing rows visible.
     */
    private fun setEmptView(txtRes: Int) {
        isLoadMore = false
        loadingView?.hide()
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
        if (mDiagnosisList.isEmpty()) {
            layoutEmpty?.visibility = View.VISIBLE
            tvEmpty?.text = resources.getText(txtRes)
        }
    }

    override fun networkUnavailable() {
        isLoadMore = false
        loadingView?.hide()
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()

        setEmptView(R.string.netword_is_not_connectted)
        // Swaps in the offline image; nothing in this class switches it back.
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }

}
