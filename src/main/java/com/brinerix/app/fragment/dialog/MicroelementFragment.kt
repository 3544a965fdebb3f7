/*
 * Shows a bottom dialog where the user picks a fertilizer product by microelement for a crop, and
 * hands the pick back through a callback. onCreateDialog builds the Anko layout and binds the
 * views. onActivityCreated then wires two lists: a top menu of microelements parsed from cached
 * JSON, and a paged, pull-to-refresh product list. Every product load goes through
 * getFertilizerByMicroelement, whose observer merges or replaces the page, drops duplicates, marks
 * products the caller already holds, and resets the paging and click-guard flags. Server failures
 * and a missing network both end in httpFailed, which resets the same flags and shows the message.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.brinerix.app.R
import com.brinerix.app.adapter.LeftMenuAdapter2
import com.brinerix.app.adapter.MicroelementAdapter
import com.brinerix.app.layout.fragment.UIFragMicroelement
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.model.expert.DiseaseControl
import com.brinerix.app.model.expert.Microelement
import com.brinerix.app.model.mall.MicroelementModel
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.mall.MallViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.util.NetworkUtil
import notL.common.library.util.Util
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

class MicroelementFragment : DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private var diagnosisInfo: DiagnosisInfo? = null
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var topRecyclerView: RecyclerView
    private lateinit var secondRecyclerView: RecyclerView
    private lateinit var tvTips: TextView
    private lateinit var tvClose: TextView
    private lateinit var loadingView2: AVLoadingIndicatorView
    private lateinit var tvEmpty: TextView
    /**
     * Entries of the top menu; loadData replaces this list wholesale from the parsed JSON and
     * refreshes the top adapter with it.
     */
    private var microelementList = ArrayList<Microelement.MicroelementInfo>()
    private var adapterTopMenu: LeftMenuAdapter2? = null
    private var microelementAdapter: MicroelementAdapter? = null
    private lateinit var expertStrategyViewModel: ExpertStrategyViewModel
    private lateinit var mallViewModel: MallViewModel
    private var isRefresh = false
    /**
     * True while a load-more request is pending; a second pull-up in that state shows the no-more
     * toast instead of requesting, and the observer or httpFailed clears it.
     */
    private var isLoadMore = false
    /**
     * Product rows of the second list; the observer either appends a page or replaces the list,
     * then swaps in a de-duplicated copy.
     */
    private var microelements = ArrayList<MicroelementModel>()
    /**
     * Page requested next; starts at 1, is reset by pull-to-refresh, raised by load more and
     * lowered again if that page fails.
     */
    private var pageNo = 1
    private var isSelect = true  //防止请求返回前重复点击
    /**
     * Products the caller already holds; any product whose reno_id equals one of their
     * fertilizerId values is shown as added and cannot be picked again.
     */
    private var diseaseControlList = ArrayList<DiseaseControl>()

    interface DataCallBack {
        //回调数据
        fun callBack(microelement: MicroelementModel)
    }

    /**
     * Receives the tapped product just before the dialog dismisses; while it is null a pick still
     * closes the dialog but nothing is delivered.
     */
    var dataCallBack: DataCallBack? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If an argument is missing, the cast of null to a non-null type throws and is swallowed.
        // A throw on the first key also skips the second, so both fields keep their defaults and
        // requests go out with an empty crop id.
        try {
            diagnosisInfo = arguments?.getSerializable("com.brinerix.app.key.expert.scheme") as DiagnosisInfo
            diseaseControlList = arguments?.getSerializable("com.brinerix.app.key.expert.fertilizer.list") as ArrayList<DiseaseControl>
        } catch (e: Exception) {
        }

        // The views used below were bound in onCreateDialog, which a DialogFragment runs before
        // onActivityCreated, so the lateinit fields are already set.
        expertStrategyViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        mallViewModel = ViewModelProviders.of(this).get(MallViewModel::class.java)
        mallViewModel.setNetworkUnavailable(this)
        adapterTopMenu = LeftMenuAdapter2(activity!!, microelementList)
        topRecyclerView.layoutManager = LinearLayoutManager(activity)
        topRecyclerView.adapter = adapterTopMenu//设置适配器
        adapterTopMenu?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (isSelect) {
                    isSelect = false
                    adapterTopMenu?.selectPosition = position
                    adapterTopMenu?.notifyDataSetChanged()
                    // Passes the current pageNo, not 1: after paging to page 3, a menu tap asks
                    // for page 3 of the tapped microelement.
                    getFertilizerByMicroelement(pageNo.toString(), diagnosisInfo?.fCropId
                            ?: "", microelementList[position].key ?: "")
                }
            }

        })

        //第二个列表的适配器
        microelementAdapter = MicroelementAdapter(activity!!, microelements)
        secondRecyclerView.layoutManager = LinearLayoutManager(activity)
        secondRecyclerView.adapter = microelementAdapter
        microelementAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                //设置回调
                if (microelements[position].isSelect) {
                    Toast.makeText(requireActivity(), "已添加", Toast.LENGTH_SHORT).show()
                } else {
                    dataCallBack?.callBack(microelements[position])
                    dismiss()
                }
            }
        })

        //下拉刷新
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(activity!!)) {
                    // With pageNo back at 1 and isLoadMore false, the observer replaces the list
                    // instead of appending.
                    isRefresh = true
                    pageNo = 1
                    loadData()
                } else {
                    Toast.makeText(requireActivity(),
                            resources.getString(R.string.netword_is_not_connectted),
                            Toast.LENGTH_SHORT).show()
                    this@MicroelementFragment.refreshLayout.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(activity!!)) {
                    if (isLoadMore) {
                        Toast.makeText(requireActivity(),
                                resources.getString(R.string.load_no_more),
                                Toast.LENGTH_SHORT).show()
                        this@MicroelementFragment.refreshLayout.finishLoadmore()
                    } else {
                        isLoadMore = true
                        // Example: from page 2 this asks for page 3; if that fails, the Exception
                        // branch steps pageNo back to 2.
                        pageNo++
                        loadData()
                    }
                } else {
                    Toast.makeText(requireActivity(),
                            resources.getString(R.string.netword_is_not_connectted),
                            Toast.LENGTH_SHORT).show()
                    this@MicroelementFragment.refreshLayout.finishLoadmore()
                }
            }
        })
        // Initial load: page 1 with an empty microelement key.
        loadData()
    }

    private fun loadData() {
        // The top menu comes from JSON already held by the expert view model, not from a request;
        // a null data field gives an empty menu.
        val jsonStr = expertStrategyViewModel.jsonStr
        microelementList = JSON.parseObject(jsonStr, Microelement::class.java).data ?: ArrayList()
        adapterTopMenu?.refresh(microelementList)
        // Refresh and load more both pass an empty microelement key here, unlike a menu tap, which
        // passes the tapped entry's key.
        getFertilizerByMicroelement(pageNo.toString(), diagnosisInfo?.fCropId
                ?: "", "")

    }

    //pageNo：分页标识，cropId：作物id
    private fun getFertilizerByMicroelement(pageNo: String, cropId: String, probjid: String) {
        val supplyData: LiveData<Any>? = mallViewModel.getFertilizerByMicroelement(pageNo, cropId, probjid,
                mallViewModel.MOD_GET_FERTILIZER_BY_CROP,
                "", "", "")
        // The observer handles two kinds of value, a product list or an Exception; any other value
        // only runs the reset at the end.
        supplyData?.observe(this, Observer<Any> { t ->
            when (t) {
                is ArrayList<*> -> {
                    val temp = t as ArrayList<MicroelementModel>
                    // On load more, an empty page only shows the no-more toast and keeps the list,
                    // and a non-empty page is appended; any other request replaces the list.
                    if (isLoadMore) {
                        if (temp.size == 0) {
                            Toast.makeText(requireActivity(), getString(R.string.no_more), Toast.LENGTH_SHORT).show()
                        } else {
                            microelements.addAll(temp)
                        }
                    } else {
                        microelements = temp
                    }
                    doAsync {
                        // De-duplication relies on MicroelementModel equality through contains and
                        // keeps first-seen order: [A, B, A] becomes [A, B]. It runs on a
                        // background thread, which also reassigns microelements.
                        val list = ArrayList<MicroelementModel>()
                        microelements.forEach {
                            if (!list.contains(it)) {
                                list.add(it)
                            }
                        }
                        microelements = list
                        if (diseaseControlList.size > 0 && microelements.size > 0) {
                            for (i in 0 until microelements.size) {
                                for (data in this@MicroelementFragment.diseaseControlList) {
                                    // Each product is checked against every already-added
                                    // fertilizer; the isSelect test makes sure the suffix is
                                    // appended only once, even when several entries share a
                                    // fertilizerId.
                                    if (microelements[i].reno_id == data.fertilizerId && !microelements[i].isSelect) {
                                        microelements[i].isSelect = true
                                        microelements[i].fertilizer_product_general += "（已添加）"
                                    }
                                }
                            }
                        }
                        // Back on the UI thread, the adapter gets the final list and the empty
                        // label follows its size.
                        onComplete {
                            microelementAdapter?.refresh(microelements)
                            if (microelements.size > 0) {
                                tvEmpty.visibility = View.GONE
                            } else {
                                tvEmpty.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                is Exception -> {
                    // Undoes the pageNo++ from onLoadMore so that the next pull-up asks for the
                    // same page again.
                    if (isLoadMore) this@MicroelementFragment.pageNo--
                    httpFailed(getString(R.string.disconnect_server))
                }
            }
            // Runs for every delivered value right after the background pass is launched, not
            // after it finishes, so the flags are cleared while de-duplication may still be
            // running.
            refreshLayout.finishLoadmore()
            refreshLayout.finishRefreshing()
            isSelect = true
            isRefresh = false
            isLoadMore = false
            loadingView2.hide()
        })

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = UIFragMicroelement().createView(AnkoContext.create(requireActivity(), this@MicroelementFragment))
        dialog.addContentView(contentView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val window = dialog.window

        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        //弹窗高度为屏幕高度的一半
        params.height = Util.getScreenHeight(activity!!) / 2
        window.attributes = params

        window.setGravity(Gravity.BOTTOM)
        // The ids come from the UIFragMicroelement instance and must match those set on the layout
        // created above, or findViewById returns null for these lateinit fields.
        refreshLayout = contentView.findViewById(UIFragMicroelement.instance.id_refresh_view)
        topRecyclerView = contentView.findViewById(UIFragMicroelement.instance.id_recyclerview)
        secondRecyclerView = contentView.findViewById(UIFragMicroelement.instance.id_recyclerview2)
        loadingView2 = contentView!!.findViewById(UIFragMicroelement.instance.id_loading2)
        tvEmpty = contentView!!.findViewById(UIFragMicroelement.instance.id_empty)
        tvTips = contentView!!.findViewById(UIFragMicroelement.instance.id_tip)
        tvClose = contentView!!.findViewById(UIFragMicroelement.instance.id_close)
        tvClose.setOnClickListener(this)

        // Sets up the refresh layout around the product list; its listeners are attached later in
        // onActivityCreated.
        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, secondRecyclerView, true,
                true)
        return dialog
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UIFragMicroelement.instance.id_close ->
                dismiss()
        }
    }

    /**
     * MallViewModel calls this through the listener registered in onActivityCreated; it reuses the
     * failure path with the no-network text.
     */
    override fun networkUnavailable() {
        httpFailed(getString(R.string.netword_is_not_connectted))
    }

    //界面上所有网络情况是一样的，默认无网络和访问接口失败他们一样，直接写一个方法，代替onFailed
    private fun httpFailed(msg: String) {
        // Leaves pageNo unchanged; the observer's Exception branch adjusts it before calling here.
        // The message also replaces the text of the empty label.
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = msg
        isLoadMore = false
        isRefresh = false
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
        loadingView2.hide()
    }

}
