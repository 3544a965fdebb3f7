/*
 * Loads the crop dictionary entries for the view model's class column and shows them in a
 * three-column grid inside a dialog pinned to the bottom of the screen. A tap passes the entry to
 * the caller's callback and closes the dialog. onCreateDialog builds the Anko layout and binds
 * every view field. onActivityCreated then gets the view model, wires the adapter and
 * pull-to-refresh, and starts the first load. Each load observes the view model's result and
 * either fills the grid or puts an error message in the empty-state text.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.ClassClassifyAdapter2
import com.brinerix.app.layout.fragment.UIFragChooseClassClassify
import com.brinerix.app.model.CropsDictionaryModel
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary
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

class ClassClassifyFragment : DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private lateinit var cropManagementViewModel: CropManagementViewModel

    private var cropDiseaseAdapter: ClassClassifyAdapter2? = null

    /**
     * The whole list is replaced in updateUI and the same list is handed to the adapter, so a
     * clicked position indexes the entry that is shown.
     */
    private var classClassifyList:ArrayList<CropsDictionary> = arrayListOf()

    private lateinit var tvEmpty: TextView
    private lateinit var tvClose: TextView
    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var loadingView: AVLoadingIndicatorView

    interface DataCallBack {
        fun callBack(cropsDictionary: CropsDictionary)
    }

    /**
     * Set by the caller before the user taps an item; if it is null, a tap only closes the dialog.
     */
    var dataCallBack: DataCallBack? = null

    /**
     * The lateinit views used here are assigned in onCreateDialog, which DialogFragment runs
     * before this callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        cropManagementViewModel = ViewModelProviders.of(this)[CropManagementViewModel::class.java]
        // Registers this fragment so the view model can call networkUnavailable() on it.
        cropManagementViewModel.setNetworkUnavailable(this)

        tvClose.text = resources.getString(R.string.close)

        cropDiseaseAdapter = ClassClassifyAdapter2(activity!!, classClassifyList)
        recyclerView.layoutManager = GridLayoutManager(activity!!, 3)
        recyclerView.adapter = cropDiseaseAdapter
        cropDiseaseAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                dataCallBack?.run {
                    // The callback runs before dismiss(), so the caller gets the entry while the
                    // dialog is still attached.
                    callBack(classClassifyList[position])
                }
                dismiss()
            }
        })

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                getClassClassify()
            }
        })
        getClassClassify()
    }

    /**
     * Shows the loader and observes the result. A success status fills the grid, any other status
     * shows the header's message or data_exception, and an Exception shows disconnect_server.
     */
    private fun getClassClassify() {
        loadingView.show()
        cropManagementViewModel.getDictionaryByMode(cropManagementViewModel.COLUMN_CLASS)?.observe(this, object : Observer<Any> {
            override fun onChanged(any: Any?) {
                if (any is CropsDictionaryModel) {
                    if (any.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        updateUI(any.body?.cropDictionaryList ?: arrayListOf())
                    }else {
                        Toast.makeText(requireActivity(), any.header?.statusMessage
                                ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = any.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    }
                } else if (any is java.lang.Exception) {
                    val string = resources.getString(R.string.disconnect_server)
                    Toast.makeText(requireActivity(), string, Toast.LENGTH_SHORT).show()
                    tvEmpty.visibility = View.VISIBLE
                    tvEmpty.text = string
                }
                // Runs for every value received, including failures and unrecognised types, so
                // both the pull-to-refresh spinner and the loader stop.
                refreshLayout.finishRefreshing()
                loadingView.hide()
            }
        })
    }

    private fun updateUI(list: ArrayList<CropsDictionary>?) {
        // A null list becomes empty. For example, 0 items shows the no_data text, while 5 items
        // hides the empty text and refreshes the grid.
        classClassifyList = list ?: arrayListOf()
        if(classClassifyList.size == 0)  {
            tvEmpty.setText(resources.getString(R.string.no_data))
            tvEmpty.visibility = View.VISIBLE
        } else {
            tvEmpty.visibility = View.GONE
        }
        cropDiseaseAdapter?.refresh(classClassifyList)
    }

    /**
     * Width fills the screen and height is half the screen height; a 1920-pixel-high screen gives
     * a 960-pixel-high dialog anchored to the bottom.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val ankoContext = AnkoContext.create(requireActivity(), this)
        val view = UIFragChooseClassClassify().createView(ankoContext)
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val window: Window = dialog.window!!
        val wlp = window.attributes

        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp.height = Util.getScreenHeight(activity!!) /2

        window.attributes = wlp
        window.setGravity(Gravity.BOTTOM)

        // The views are bound here so that onActivityCreated can use the lateinit fields.
        refreshLayout = view.findViewById(UIFragChooseClassClassify.instance.id_refresh_view)
        recyclerView = view.findViewById(UIFragChooseClassClassify.instance.id_recyclerview)
        loadingView = view.findViewById(UIFragChooseClassClassify.instance.id_loading)
        tvEmpty = view.findViewById(UIFragChooseClassClassify.instance.id_empty)
        tvClose = view.findViewById(UIFragChooseClassClassify.instance.id_close)
        tvTitle = view.findViewById(UIFragChooseClassClassify.instance.id_title)
        tvClose.setOnClickListener(this)

        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, recyclerView, true, false)

        return dialog
    }

    override fun onClick(v: View?) {
        // The id is compared with the layout's close id, which is the only view given this
        // listener.
        if (v?.id == UIFragChooseClassClassify.instance.id_close) {
            dismiss()
        }
    }

    /**
     * Hides the loader and shows the no-connection message in both the empty text and a toast.
     */
    override fun networkUnavailable() {
        loadingView.hide()
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.setText(resources.getString(R.string.netword_is_not_connectted))
        val string = resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(requireActivity(), string, Toast.LENGTH_SHORT).show()
    }
}
