/*
 * Shows a bottom-anchored dialog, half the screen tall, that loads one crop's growth periods over
 * HTTP and lets the user pick one. onCreateDialog builds the layout and binds its views, then
 * onActivityCreated reads the crop id, wires the three-column grid adapter and pull-to-refresh,
 * and starts the first fetch. getGrowthPeriod routes a success, a failure or a network-instability
 * report into the shared empty label, loading indicator and refresh state, with good lists going
 * through updateUI. Tapping an item hands that entry to dataCallBack and closes the dialog.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.UrlHttpAction
import com.brinerix.app.adapter.CropGrowthPeriodAdapter
import com.brinerix.app.httptask.agriculture.CropKnowledgeHttpTask
import com.brinerix.app.layout.fragment.UIFragChooseCropDisease
import com.brinerix.app.model.CropGrowthPeriodModel
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo
import com.brinerix.app.util.ViewsUtil

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.util.Util
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

/**
 * The lateinit views are assigned in onCreateDialog, so they must not be touched before it runs.
 */
class ChooseCropGrowthPeriodFragment1 : DialogFragment(),View.OnClickListener,NetworkInstable {

    lateinit var loadingView: AVLoadingIndicatorView
    lateinit var refreshLayout: XRefreshLayout
    lateinit var tvEmpty: TextView
    private lateinit var tvClose: TextView
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private var cropGrowthPeriodAdapter: CropGrowthPeriodAdapter? = null

    /**
     * Stays null when no arguments are given, and is sent in the request as it stands.
     */
    var cropId: String? = null
    /**
     * Item clicks index into this field, so it must hold the same list the adapter was last
     * refreshed with.
     */
    var cropPeriodList: ArrayList<CropGrowthPeriodInfo> = ArrayList()

    /**
     * Set by the caller before showing the dialog; when null, a tap only dismisses.
     */
    var dataCallBack: DataCallBack? = null

    interface DataCallBack {
        fun callBack(cropGrowthPeriodInfo: CropGrowthPeriodInfo)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tvTitle.text = "选择生育期"
        if (arguments != null) {
            val args = arguments
            cropId = args?.getString("com.brinerix.app.key.crop.id")
        }
        // activity!! throws if the fragment is not attached at this point.
        cropGrowthPeriodAdapter = CropGrowthPeriodAdapter(activity!!, cropPeriodList)
        recyclerView.layoutManager = GridLayoutManager(activity!!, 3)
        recyclerView.adapter = cropGrowthPeriodAdapter
        cropGrowthPeriodAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // The position is looked up in cropPeriodList, which updateUI keeps in step with the
            // adapter.
            override fun onItemClick(view: View, position: Int) {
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
        // The first load runs here; pull-to-refresh repeats the same request with the same cropId.
        getGrowthPeriod()
    }

    private fun getGrowthPeriod() {
        // Every outcome below hides this again: the success path through updateUI, the others
        // directly.
        loadingView.show()
        CropKnowledgeHttpTask.getCropGrowthPeriod {
            // Registers this fragment so the task can report network trouble through
            // networkInstable().
            networkInstable = this@ChooseCropGrowthPeriodFragment1
            keyValue(UrlHttpAction.CropKnowledge.KEY_CROP_ID, cropId)
            keyValue(UrlHttpAction.CropKnowledge.KEY_CROP_ABSTRACT_IDENTIFICATION, "syq")
            success {
                val model = it as CropGrowthPeriodModel
                refreshLayout.finishRefreshing()
                // Only a SUCCESS status counts; a null header also lands in the else branch, which
                // shows the server message or the generic data_exception text.
                if (model.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    cropPeriodList = model.body?.cropPeriodList ?: ArrayList()
                    updateUI(model.body?.cropPeriodList)
                } else {
                    Toast.makeText(activity!!, model.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                    tvEmpty.visibility = View.VISIBLE
                    tvEmpty.text = model.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    loadingView.hide()
                }
            }
            failed {
                // The failed branch clears the loading and refresh state just as the error branch
                // does, but with the disconnect_server text.
                Toast.makeText(activity!!, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = resources.getString(R.string.disconnect_server)
                refreshLayout.finishRefreshing()
                loadingView.hide()
            }
        }
    }

    /**
     * A null list becomes empty; 0 entries shows the no_data label, while 5 entries hide it and
     * fill two rows of the 3-column grid.
     */
    internal fun updateUI(list: ArrayList<CropGrowthPeriodInfo>?) {
        loadingView.hide()
        cropPeriodList = list ?: ArrayList()
        if (cropPeriodList.size==0) {
            tvEmpty.text = resources.getString(R.string.no_data)
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
        }
        cropGrowthPeriodAdapter?.refresh(cropPeriodList)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The built layout is added on top of the default dialog, filling its width and wrapping
        // its height.
        val dialog = super.onCreateDialog(savedInstanceState)
        val disease = UIFragChooseCropDisease()
        val view = disease.createView(AnkoContext.create(activity!!, this@ChooseCropGrowthPeriodFragment1))
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val window = dialog.window!!
        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Half the screen height, e.g. 1920 pixels gives a 960-pixel dialog.
        params.height = Util.getScreenHeight(activity!!) / 2
        window.attributes = params
        window.setGravity(Gravity.BOTTOM)

        // These ids come from the same UIFragChooseCropDisease layout that created the view, so
        // each lookup resolves within it.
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
        // Only the close view is handled; clicks from any other view are ignored.
        val id = v?.id
        if (id == UIFragChooseCropDisease.instance.id_close) {
            dismiss()
        }

    }

    /**
     * Clears the same loading and refresh state as the failed branch, but shows the
     * network-not-connected text.
     */
    override fun networkInstable() {
        refreshLayout.finishRefreshing()
        loadingView.hide()
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = resources.getString(R.string.netword_is_not_connectted)
        val toast = Toast.makeText(activity!!, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT)
        toast.show()
    }
}
