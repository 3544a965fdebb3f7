/*
 * Shows a bottom-anchored dialog that loads crop disease entries for a crop ID and a column code,
 * lays them out in a three-column grid, and hands the tapped entry to dataCallBack before closing.
 * onCreateDialog builds the view and binds the widget fields. onActivityCreated, which the dialog
 * lifecycle runs afterwards, reads the arguments, wires the adapter and refresh listener, and
 * starts the first load. getDisease observes the view model's result and sends it either to
 * updateUI or to the empty-state text with a toast. The view model reports a missing network
 * through networkUnavailable.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.CropDiseaseCommonAdapter2
import com.brinerix.app.layout.fragment.UIFragChooseCropDisease
import com.brinerix.app.model.CropsDiseaseModel
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsInfoCommon
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.Util
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

class ChooseDiseaseFragment : DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    private lateinit var cropManagementViewModel: CropManagementViewModel
    private var cropId: String? = null
    private var column: String? = null
    private var cropsDictionary: CropAbstractMenu? = null
    private var period: CropPeriodItem? = null
    private var cropDiseaseAdapter: CropDiseaseCommonAdapter2? = null
    /**
     * Holds the entries currently shown. updateUI replaces it with a new list and passes that same
     * list to the adapter, so a grid position indexes this list directly.
     */
    private var cropDiseaseList: ArrayList<CropsInfoCommon> = ArrayList()
    private lateinit var tvTitle: TextView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var tvEmpty: TextView
    private lateinit var tvClose: TextView

    /**
     * Set by the caller before the dialog is shown; if it stays null, tapping an entry only closes
     * the dialog.
     */
    var dataCallBack: DataCallBack? = null

    interface DataCallBack {
        fun callBack(cropsDisease: CropsInfoCommon)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the view model lives as long as the dialog; registering this
        // as networkUnavailable lets it call back into networkUnavailable below.
        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        cropManagementViewModel.networkUnavailable = this
        if (arguments != null) {
            cropId = arguments?.getString("com.brinerix.app.key.crop.id")
            // A failed cast on either argument is caught and printed, leaving the affected fields
            // unset, and the adapter setup and first load still run with whatever was read.
            try {
                (arguments?.getSerializable("com.brinerix.app.key.crop.disease.content"))?.let {
                    cropsDictionary = it as CropAbstractMenu?
                    tvTitle.text = ("选择" + cropsDictionary?.columnName)
                    column = cropsDictionary?.columnBase
                }
                (arguments?.getSerializable("com.brinerix.app.key.crop.disease.content2"))?.let {
                    // When both arguments are present this block runs second, so a matching period
                    // column overrides the column and title taken from the dictionary. A period
                    // column that matches none of the three constants leaves both as they were.
                    period = it as CropPeriodItem
                    when {
                        period?.column == cropManagementViewModel.COLUMN_DISEASE_MANAGEMENT -> {
                            column = "bh"
                            tvTitle.text = "选择病害"
                        }
                        period?.column == cropManagementViewModel.COLUMN_GRASS_MANAGEMENT -> {
                            column = "caoh"
                            tvTitle.text = "选择草害"
                        }
                        period?.column == cropManagementViewModel.COLUMN_PESTIS_MANAGEMENT -> {
                            column = "ch"
                            tvTitle.text = "选择虫害"
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cropDiseaseAdapter = CropDiseaseCommonAdapter2(activity!!, cropDiseaseList)
        recyclerView.layoutManager = GridLayoutManager(activity!!, 3)
        recyclerView.adapter = cropDiseaseAdapter
        cropDiseaseAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The list field is read at tap time, so after a refresh the position maps into
                // the latest data.
                dataCallBack?.callBack(cropDiseaseList[position])
                this@ChooseDiseaseFragment.dismiss()
            }
        })
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                getDisease()
            }
        })
        // Loads once when the dialog opens; later loads come only from pull-to-refresh.
        getDisease()
    }

    private fun getDisease() {
        loadingView.show()
        // A null crop ID or column is sent as an empty string, for example when neither argument
        // supplied a column.
        cropManagementViewModel.getDiseaseByCropIdAndColumn(cropId
                ?: "", column ?: "")?.observe(this, Observer {
            if (it is CropsDiseaseModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    updateUI(it.body?.cropConSubList)
                } else {
                    Toast.makeText(requireActivity(), it.header?.statusMessage
                            ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                    tvEmpty.visibility = View.VISIBLE
                    tvEmpty.text = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                }
            } else if (it is Exception) {
                val str = resources.getString(R.string.disconnect_server)
                Toast.makeText(requireActivity(), str, Toast.LENGTH_SHORT).show()
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = str
            }
            // Runs after any emitted value, including one that is neither a model nor an
            // exception, so the spinner and refresh indicator stop whenever a result arrives.
            refreshLayout.finishRefreshing()
            loadingView.hide()
        })
    }

    private fun updateUI(data: ArrayList<CropsInfoCommon>?) {
        // A null body list becomes an empty list, which shows the no-data text; a non-empty list
        // hides any earlier error text.
        cropDiseaseList = data ?: ArrayList()
        if (cropDiseaseList.size == 0) {
            tvEmpty.text = resources.getString(R.string.no_data)
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
        }
        cropDiseaseAdapter?.refresh(cropDiseaseList)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = UIFragChooseCropDisease().createView(AnkoContext.create(requireActivity(), this))
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))

        val window = dialog.window
        val lp = window!!.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Fills the screen width and half its height, anchored to the bottom; on a 1920-pixel-high
        // screen the dialog is 960 pixels tall.
        lp.height = Util.getScreenHeight(activity!!) / 2
        window.attributes = lp
        window.setGravity(Gravity.BOTTOM)
        // These fields must be bound here because onActivityCreated, which runs later, reads them.
        refreshLayout = view.findViewById(UIFragChooseCropDisease.instance.id_refresh_view)
        recyclerView = view.findViewById(UIFragChooseCropDisease.instance.id_recyclerview)
        loadingView = view.findViewById(UIFragChooseCropDisease.instance.id_loading)
        tvEmpty = view.findViewById(UIFragChooseCropDisease.instance.id_empty)
        tvClose = view.findViewById(UIFragChooseCropDisease.instance.id_close)
        tvTitle = view.findViewById(UIFragChooseCropDisease.instance.id_title)
        tvClose.setOnClickListener(this)
        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, recyclerView, true, false)
        return dialog
    }

    override fun onClick(v: View?) {
        this.let {
            when (v?.id) {
                // Only the close view dismisses the dialog; other clicks routed here are ignored.
                UIFragChooseCropDisease.instance.id_close ->
                    it.dismiss()
            }
        }
    }

    override fun networkUnavailable() {
        // Leaves the current list as it is and only shows the network message, both in the empty
        // view and in a toast.
        loadingView.hide()
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(this.requireActivity(), resources.getString(R.string.netword_is_not_connectted),
                Toast.LENGTH_SHORT).show()
    }
}
