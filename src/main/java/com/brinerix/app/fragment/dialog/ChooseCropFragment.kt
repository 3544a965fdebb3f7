/*
 * Shows a bottom-anchored dialog for picking a crop from a two-level list. Top categories appear
 * in a vertical list, and the crops of the selected category appear in a three-column grid.
 * onCreateDialog builds the layout and binds the lateinit views. onActivityCreated then wires the
 * adapters and the view model and loads the top categories; a successful load triggers the crop
 * request for the selected category. Each request's observer receives either a response object or
 * an Exception. A chosen crop goes to dataCallBack and to a local broadcast, then the dialog
 * closes.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.content.Intent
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.CropSecondCategoryAdapter2
import com.brinerix.app.adapter.CropTopCategoryAdapter
import com.brinerix.app.layout.fragment.UIFragChooseCrop
import com.brinerix.app.model.SecondCropCategory
import com.brinerix.app.model.TopCropCategory
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel

import java.io.Serializable
import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.Util
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

class ChooseCropFragment : DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable,
    BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Replaced as a whole on each successful top-category response; mPosition indexes into it.
     */
    private var cropCategoryList = ArrayList<CropCategory>()
    /**
     * The grid click handler reads crops from this field by position, so it is reassigned on every
     * successful crop response along with the adapter refresh.
     */
    private var cropSecondCategoryList = ArrayList<Crop>()
    private lateinit var loadingView2: AVLoadingIndicatorView
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var tvEmpty: TextView
    private lateinit var tvTips: TextView
    private var cropKnowLedgeViewModel: CropKnowLedgeViewModel? = null
    private lateinit var tvClose: TextView
    private lateinit var secondRecyclerView: RecyclerView
    private lateinit var topRecyclerView: RecyclerView
    private var cropTopCategoryAdapter: CropTopCategoryAdapter? = null
    private var cropSecondCategoryAdapter: CropSecondCategoryAdapter2? = null
    /**
     * Index of the selected top category; it starts at 0 to match setClickPosition(0) and is
     * reused by pull-to-refresh and updateTopCategoryUI.
     */
    private var mPosition = 0
    private lateinit var refreshLayout: XRefreshLayout
    /**
     * Optional hook set by the host; it is called before the broadcast is sent.
     */
    var dataCallBack: DataCallBack? = null

    interface DataCallBack {
        fun callBack(crop: Crop)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        cropTopCategoryAdapter = CropTopCategoryAdapter(activity!!)
        cropTopCategoryAdapter?.setClickPosition(0)
        topRecyclerView.layoutManager = LinearLayoutManager(activity!!)
        topRecyclerView.adapter = cropTopCategoryAdapter
        cropTopCategoryAdapter?.setOnItemClickListener(this)

        // The adapter starts with the empty initial list, and later data arrives through refresh.
        cropSecondCategoryAdapter = CropSecondCategoryAdapter2(activity!!, cropSecondCategoryList)
        secondRecyclerView.layoutManager = GridLayoutManager(activity!!, 3)
        secondRecyclerView.adapter = cropSecondCategoryAdapter
        cropSecondCategoryAdapter?.setOnItemClickListener(object:BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                dataCallBack?.callBack(cropSecondCategoryList[position])
                var intent = Intent()
                // A receiver has to match this action string and read the crop under the extra key
                // on the next line.
                intent.action = "com.brinerix.app.action.settleIn.select.crop"
                // The cast picks the Serializable overload of putExtra.
                intent.putExtra("com.brinerix.app.settleIn.select.crop", cropSecondCategoryList[position] as Serializable)
                localBroadcastManager.sendBroadcast(intent)
                dismiss()
            }
        })

        // This is assigned after the click listener is registered, which works because the
        // listener only reads it at click time.
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)

        // Scoped to this fragment, so the view model is shared by every request this dialog makes.
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        // Lets the view model report a missing network back through networkUnavailable().
        cropKnowLedgeViewModel?.setNetworkUnavailable(this)

        // The grid indicator stays hidden until a crop request starts.
        loadingView2.hide()

        // Starts the chain: the top categories load first, and their success requests the crops.
        getTopCropCategory()
        //xrefresh配置
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Pull-to-refresh reloads the currently selected top category; with no categories
                // loaded the indicator is just stopped, and a null id is sent as an empty string.
                if (mPosition < cropCategoryList.size) {
                    // A null classificationId is sent as an empty string, the same fallback used
                    // on each crop request.
                    getSecondCropCategory(cropCategoryList[mPosition].classificationId?:"")
                } else {
                    refreshLayout?.finishRefreshing()
                }
            }
        })

    }


    /**
     * 获取顶层分类
     */
    private fun getTopCropCategory() {
        // Hidden at the end of every outcome handled by the observer.
        loadingView.show()
        // Observes with this fragment as lifecycle owner; the value is typed Any because it is
        // either a TopCropCategory or an Exception.
        cropKnowLedgeViewModel?.getTopCropCategory()?.observe(this, object : Observer<Any> {
            override fun onChanged(any: Any?) {
                when (any) {
                    is TopCropCategory -> {
                        if (any.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // A null body or list becomes an empty list, which updateTopCategoryUI
                            // shows as no data.
                            cropCategoryList = any.body?.queryAllCropCftList ?: ArrayList()
                            updateTopCategoryUI(cropCategoryList)
                        } else {
                            // The server's status message is shown if present, otherwise the
                            // generic data exception text; the same text goes into tvTips.
                            Toast.makeText(
                                requireActivity(), any.header?.statusMessage
                                    ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT
                            ).show()
                            tvTips.visibility = View.VISIBLE
                            tvTips.text = any.header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                        }
                    }
                    is Exception -> {
                        Toast.makeText(
                            requireActivity(),
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_SHORT
                        ).show()
                        tvTips.visibility = View.VISIBLE
                        tvTips.text = resources.getString(R.string.disconnect_server)
                    }
                }
                // Runs after every branch, including values of any other type.
                loadingView.hide()
            }
        })
    }

    private fun updateTopCategoryUI(list: ArrayList<CropCategory>) {
        // Refreshes from the field rather than the parameter; both are the same list when called
        // from the success branch.
        cropTopCategoryAdapter?.refresh(cropCategoryList)
        if (list.size > 0) {
            // On the first load mPosition is 0, so the first category's crops are requested.
            getSecondCropCategory(list[mPosition].classificationId?:"")
        } else {
            // With no categories, no crop request is made and only the no-data tip is shown.
            tvTips.visibility = View.VISIBLE
            tvTips.text = resources.getString(R.string.no_data)
        }
    }


    /**
     * 获取二级分类
     */
    private fun getSecondCropCategory(classificationId: String) {
        // Hidden again once the response or exception arrives.
        loadingView2.show()
        cropKnowLedgeViewModel?.getSecondCropCategory(classificationId)?.observe(this, object : Observer<Any> {
            override fun onChanged(any: Any?) {
                // Stops the pull-to-refresh indicator whatever the outcome, including refreshes
                // started from the listener.
                refreshLayout.finishRefreshing()
                when (any) {
                    is SecondCropCategory -> {
                        if (any.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            cropSecondCategoryList = any.body?.cropList ?: ArrayList()
                            // An empty but successful list shows the no-data text over the grid
                            // instead of leaving it blank.
                            if (cropSecondCategoryList.size > 0) {
                                tvEmpty.visibility = View.GONE
                            } else {
                                tvEmpty.visibility = View.VISIBLE
                                tvEmpty.text = resources.getString(R.string.no_data)
                            }
                            cropSecondCategoryAdapter?.refresh(cropSecondCategoryList)
                        } else {
                            Toast.makeText(
                                requireActivity(),
                                any.header?.statusMessage ?: resources.getString(R.string.data_exception),
                                Toast.LENGTH_SHORT
                            ).show()
                            tvEmpty.visibility = View.VISIBLE
                            tvEmpty.text = any.header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                        }
                        // Any server response, success or error, clears an earlier top-level or
                        // network tip; the Exception branch leaves it in place.
                        tvTips.visibility = View.GONE
                    }
                    is Exception -> {
                        Toast.makeText(
                            requireActivity(),
                            resources.getString(R.string.disconnect_server),
                            Toast.LENGTH_SHORT
                        ).show()
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = resources.getString(R.string.disconnect_server)
                    }
                }
                // Both indicators are hidden on every outcome, so a crop response also clears the
                // top-level indicator.
                loadingView2.hide()
                loadingView.hide()
            }
        })
    }


    /**
     * Handles a click on a top category: cancelSecondCropCategory is called on the view model
     * before the new request is made.
     */
    override fun onItemClick(view: View, position: Int) {
        cropKnowLedgeViewModel?.cancelSecondCropCategory()
        mPosition = position
        // The grid is emptied before the new crops arrive, so the previous category's crops are
        // not shown during loading.
        cropSecondCategoryAdapter?.refresh(ArrayList())
        // Moves the highlight to the clicked row, and notifyDataSetChanged redraws the list.
        cropTopCategoryAdapter?.setClickPosition(mPosition)
        cropTopCategoryAdapter?.notifyDataSetChanged()
        // The click position is used directly as an index into cropCategoryList.
        getSecondCropCategory(cropCategoryList[position].classificationId?:"")
    }


    /**
     * Runs before onActivityCreated, so every lateinit view used there is bound here.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Builds the Anko layout with this fragment as owner and adds it at full width with
        // wrapped height.
        val view = UIFragChooseCrop().createView(AnkoContext.create(requireActivity(), this))
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        //dialog显示大小
        val dialogWindow = dialog.window
        val lp = dialogWindow!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT//宽度
        // The window is half the screen height, so a 1920-pixel-tall screen gives a 960-pixel
        // dialog.
        lp.height = Util.getScreenHeight(activity!!) / 2//高度
        dialogWindow.attributes = lp
        dialogWindow.setGravity(Gravity.BOTTOM)

        // View ids come from the shared UIFragChooseCrop.instance, the same ids onClick compares
        // against.
        refreshLayout = view.findViewById(UIFragChooseCrop.instance.id_refresh_view)
        topRecyclerView = view.findViewById(UIFragChooseCrop.instance.id_recyclerview)
        secondRecyclerView = view.findViewById(UIFragChooseCrop.instance.id_recyclerview2)
        loadingView = view.findViewById(UIFragChooseCrop.instance.id_loading)
        loadingView2 = view.findViewById(UIFragChooseCrop.instance.id_loading2)
        tvEmpty = view.findViewById(UIFragChooseCrop.instance.id_empty)
        tvTips = view.findViewById(UIFragChooseCrop.instance.id_tip)
        tvClose = view.findViewById(UIFragChooseCrop.instance.id_close)
        tvClose.setOnClickListener(this)
        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, secondRecyclerView,true,false)
        return dialog
    }

    /**
     * Only the close button is handled; it dismisses without reporting a crop.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UIFragChooseCrop.instance.id_close -> {
                dismiss()
            }
        }
    }

    /**
     * Called by the view model when there is no network: it stops the refresh and both indicators,
     * then shows the message in tvTips and as a toast.
     */
    override fun networkUnavailable() {
        refreshLayout.finishRefreshing()
        loadingView.hide()
        loadingView2.hide()
        tvTips.visibility = View.VISIBLE
        tvTips.text = resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT)
            .show()
    }

}
