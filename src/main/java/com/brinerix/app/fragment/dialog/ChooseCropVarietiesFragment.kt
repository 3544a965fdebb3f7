/*
 * Shows a bottom dialog that lists the varieties of one crop in a three-column grid and hands the
 * tapped item to a caller-supplied callback. onCreateDialog builds the view and binds every view
 * field; onActivityCreated then reads the crop id from the arguments, wires the adapter, the view
 * model and pull-to-refresh, and starts the first load. getVarieties and pull-to-refresh both send
 * results through updateUI, which swaps the shared list that item clicks index into. The view
 * fields are lateinit, so nothing may touch them before onCreateDialog has run.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.CropDiseaseCommonAdapter2
import com.brinerix.app.layout.fragment.UIFragChooseCropVarieties
import com.brinerix.app.model.CropsDiseaseModel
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

class ChooseCropVarietiesFragment : DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    /**
     * Optional receiver for the chosen variety; if it is null, a tap only dismisses the dialog.
     */
    private var dataCallBack: DataCallBack? = null
    private lateinit var tvTitle: TextView
    private var cropId: String? = null
    /**
     * Replaced wholesale by updateUI, so the click handler always indexes the list most recently
     * shown.
     */
    private var cropDiseaseList: ArrayList<CropsInfoCommon> = ArrayList()
    private lateinit var cropManagementViewModel: CropManagementViewModel
    private var cropDiseaseAdapter: CropDiseaseCommonAdapter2? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var tvEmpty: TextView
    private lateinit var tvClose: TextView

    fun getDataCallBack(): DataCallBack? {
        return dataCallBack
    }

    fun setDataCallBack(dataCallBack: DataCallBack?) {
        this.dataCallBack = dataCallBack
    }

    /**
     * Runs after onCreateDialog, which is what makes the lateinit views safe to use here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            cropId = it.getString("com.brinerix.app.key.crop.id")
        }

        // The adapter starts with the empty list; data arrives later through refresh in updateUI.
        cropDiseaseAdapter = CropDiseaseCommonAdapter2(activity!!, cropDiseaseList)
        recyclerView.layoutManager = GridLayoutManager(activity!!,3)
        recyclerView.adapter = cropDiseaseAdapter

        cropDiseaseAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Reads the field at click time, so a position refers to the list passed to the
                // adapter's last refresh.
                getDataCallBack()?.callBack(cropDiseaseList[position])
                dismiss()
            }

        })
        tvTitle.text = "选择品种"

        // Registering this fragment lets the view model call networkUnavailable instead of
        // delivering a result.
        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        cropManagementViewModel.setNetworkUnavailable(this)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                getVarieties()
            }
        })

        getVarieties()
    }

    /**
     * Shared by the first load and every pull-to-refresh.
     */
    private fun getVarieties() {
        // A missing crop id is sent as an empty string rather than skipping the request.
        cropManagementViewModel.getDiseaseByCropIdAndColumn(cropId?:"", cropManagementViewModel.COLUMN_VARIETIES)?.observe(
            this,
            Observer {
                // Only a CropsDiseaseModel or an Exception changes the list or the message; any
                // other value just ends the refresh below.
                when (it) {
                    is CropsDiseaseModel -> if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        //成功
                        updateUI(it.body?.cropConSubList)
                    } else {
                        //错误
                        val text = it.header?.statusMessage ?:resources.getString(R.string.data_exception)
                        Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = it.header?.statusMessage ?:resources.getString(R.string.data_exception)
                    }
                    is Exception -> {
                        val text = resources.getString(R.string.disconnect_server)
                        Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = text
                    }
                }
                // Runs for every delivered value, success or failure, so neither the refresh
                // spinner nor the loading view stays visible.
                refreshLayout.finishRefreshing()
                loadingView.hide()
            }
        )
    }

    private fun updateUI(cropSubsectionConList: ArrayList<CropsInfoCommon>?) {
        // A null body becomes an empty list, which then shows the no-data text instead of failing.
        cropDiseaseList  = cropSubsectionConList?: ArrayList()
        if (cropDiseaseList.size == 0) {
            tvEmpty.text = resources.getString(R.string.no_data)
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
        }
        cropDiseaseAdapter?.refresh(cropDiseaseList)
    }

    /**
     * Builds the layout in code and bottom-anchors a full-width window, then looks up every view
     * that onActivityCreated later relies on.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val view = UIFragChooseCropVarieties().createView(AnkoContext.create(requireActivity(), this))
        dialog.addContentView(
            view,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        dialog.window!!.apply {
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // The window takes half the screen height, for example 960 pixels on a screen 1920
            // pixels tall.
            params.height = Util.getScreenHeight(activity!!) / 2
            attributes = params

            setGravity(Gravity.BOTTOM)
        }


        // The ids come from the same layout instance that onClick compares against.
        refreshLayout = view.findViewById(UIFragChooseCropVarieties.instance.id_refresh_view)
        recyclerView = view.findViewById(UIFragChooseCropVarieties.instance.id_recyclerview)
        loadingView = view.findViewById(UIFragChooseCropVarieties.instance.id_loading)
        tvEmpty = view.findViewById(UIFragChooseCropVarieties.instance.id_empty)
        tvClose = view.findViewById(UIFragChooseCropVarieties.instance.id_close)
        tvTitle = view.findViewById(UIFragChooseCropVarieties.instance.id_title)

        tvClose.setOnClickListener(this)

        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, recyclerView, true, false)

        return dialog
    }

    /**
     * Only the close view is registered for clicks, so no other id can arrive here.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UIFragChooseCropVarieties.instance.id_close -> {
                dismiss()
            }
        }
    }

    /**
     * Shows the offline message in both the empty view and a toast, and hides the loading view; it
     * does not end a pull-to-refresh.
     */
    override fun networkUnavailable() {
        loadingView.hide()
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    /**
     * Implemented by the caller to receive the single variety picked before the dialog closes.
     */
    interface DataCallBack{
        fun callBack(crop: CropsInfoCommon)
    }
}
