/*
 * Shows a bottom-anchored dialog, half the screen tall, that lists one crop's growth periods in a
 * three-column grid and passes the tapped entry to dataCallBack before closing. onCreateDialog
 * builds the content view and binds every view first; onActivityCreated then creates the view
 * model, reads the crop id, wires the adapter and pull-to-refresh, and starts the first load.
 * getGrowthPeriod observes the view model's result and sends a successful body to updateUI. Server
 * errors, exceptions and the networkUnavailable callback each show a message in tvEmpty and a
 * toast. cropPeriodList is shared by the loader and the click handler, so tapped positions index
 * the latest loaded list.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.CropGrowthPeriodAdapter
import com.brinerix.app.layout.fragment.UIFragChooseCropDisease
import com.brinerix.app.model.CropGrowthPeriodModel
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel

import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.Util
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.toast

class ChooseCropGrowthPeriodFragment :
        DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var tvEmpty: TextView
    private lateinit var tvClose: TextView
    private lateinit var tvTitle: TextView
    /**
     * Taken from the fragment arguments; when it is missing, getGrowthPeriod sends an empty string
     * instead.
     */
    private var cropId: String? = null
    private var cropGrowthPeriodAdapter: CropGrowthPeriodAdapter? = null
    /**
     * Replaced on every successful load and handed to the adapter, so adapter positions and this
     * list stay aligned.
     */
    private var cropPeriodList: ArrayList<CropGrowthPeriodInfo> = arrayListOf()
    /**
     * Set by the caller before the dialog is shown; if it is null, a tap only closes the dialog.
     */
    var dataCallBack: DataCallBack? = null

    /**
     * 回调数据
     */
    interface DataCallBack {
        fun callBack(cropGrowthPeriodInfo: CropGrowthPeriodInfo)
    }

    /**
     * onCreateDialog has already run by this point, so the lateinit views used below are assigned.
     * The view model is scoped to this fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cropKnowLedgeViewModel =
                ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        cropKnowLedgeViewModel.setNetworkUnavailable(this)
        tvTitle.text = "选择生育期"
        if (arguments != null) {
            cropId = arguments?.getString("com.brinerix.app.key.crop.id")
        }
        cropGrowthPeriodAdapter = CropGrowthPeriodAdapter(activity!!, cropPeriodList)
        recyclerView.layoutManager = GridLayoutManager(activity!!, 3)
        recyclerView.adapter = cropGrowthPeriodAdapter
        cropGrowthPeriodAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The position indexes cropPeriodList, which updateUI keeps identical to the list
                // the adapter displays.
                dataCallBack?.callBack(cropPeriodList[position])
                dismiss()
            }
        })
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                getGrowthPeriod()
            }
        })
        getGrowthPeriod()
    }

    private fun getGrowthPeriod() {
        loadingView.show()
        // The observed value is either a CropGrowthPeriodModel or an Exception. A pull-to-refresh
        // calls this again, which registers another observer with this fragment as owner.
        cropKnowLedgeViewModel.getCropGrowthPeriod(cropId ?: "")?.observe(this, Observer {
            when (it) {
                is CropGrowthPeriodModel ->
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // updateUI assigns the same body list again, so both assignments agree; a
                        // missing body becomes an empty list.
                        cropPeriodList = it.body?.cropPeriodList ?: arrayListOf()
                        updateUI(it.body?.cropPeriodList)
                    } else {
                        requireActivity().toast(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                        tvEmpty.visibility = View.VISIBLE
                        loadingView.hide()
                        tvEmpty.text = it.header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                    }
                is java.lang.Exception -> {
                    val str = resources.getString(R.string.disconnect_server)
                    requireActivity().toast(str)
                    loadingView.hide()
                    tvEmpty.visibility = View.VISIBLE
                    tvEmpty.text = str
                }
            }
            // This runs for every emitted value, success or failure, so the pull-to-refresh
            // animation always ends.
            refreshLayout.finishRefreshing()
            loadingView.hide()
        })
    }

    // 更新UI 界面
    private fun updateUI(list: ArrayList<CropGrowthPeriodInfo>?) {
        loadingView.hide()
        cropPeriodList = list ?: arrayListOf()
        // A body with no periods (size 0) shows the no-data text but still refreshes the adapter,
        // which clears any earlier grid.
        if (cropPeriodList.size == 0) {
            tvEmpty.text = resources.getString(R.string.no_data)
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
        }
        cropGrowthPeriodAdapter?.refresh(cropPeriodList)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = UIFragChooseCropDisease().createView(AnkoContext.create(this.requireActivity(), this, false))
        // The content wraps its own height, but the window height set below is fixed.
        dialog.addContentView(contentView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val window = dialog.window!!
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // For example, a 1920-pixel-tall screen gives a 960-pixel dialog, which stays full width
        // and sits at the bottom edge.
        params.height = Util.getScreenHeight(activity!!) / 2
        window.attributes = params
        window.setGravity(Gravity.BOTTOM)
        // The ids come from the layout's shared instance; onClick compares the clicked view
        // against the same id_close value.
        refreshLayout = contentView.findViewById(UIFragChooseCropDisease.instance.id_refresh_view)
        recyclerView = contentView.findViewById(UIFragChooseCropDisease.instance.id_recyclerview)
        loadingView = contentView.findViewById(UIFragChooseCropDisease.instance.id_loading)
        tvEmpty = contentView.findViewById(UIFragChooseCropDisease.instance.id_empty)
        tvClose = contentView.findViewById(UIFragChooseCropDisease.instance.id_close)
        tvTitle = contentView.findViewById(UIFragChooseCropDisease.instance.id_title)
        tvClose.setOnClickListener(this)
        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, recyclerView,true, false)
        return dialog
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UIFragChooseCropDisease.instance.id_close -> {
                dismiss()
            }
        }
    }

    /**
     * The view model calls this when the network is unavailable. It relies on the views bound in
     * onCreateDialog, so it must not arrive before the dialog is created.
     */
    override fun networkUnavailable() {
        loadingView.hide()
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = resources.getString(R.string.netword_is_not_connectted)
        requireActivity().toast(resources.getString(R.string.netword_is_not_connectted))
    }
}
