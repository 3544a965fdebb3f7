/*
 * Shows a bottom dialog for choosing a crop from a two-level list: top categories on the left, and
 * the crops of the selected category in a three-column grid. onCreateDialog builds the layout and
 * looks up every view, then onActivityCreated sets up the adapters and loads the top categories. A
 * successful top-level load then loads the crops for the category at mPosition. Tapping a category
 * cancels any pending crop request and reloads the grid for that category. Tapping a crop passes
 * it to dataCallBack, sends it in a local broadcast and closes the dialog.
 */
package com.brinerix.app.fragment.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DialogFragment
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.CropSecondCategoryAdapter2
import com.brinerix.app.adapter.CropTopCategoryAdapter
import com.brinerix.app.httptask.agriculture.CropKnowledgeHttpTask
import com.brinerix.app.layout.fragment.UIFragChooseCrop
import com.brinerix.app.model.SecondCropCategory
import com.brinerix.app.model.TopCropCategory
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory
import com.brinerix.app.util.ViewsUtil

import java.io.Serializable
import java.util.ArrayList

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.http.NetworkInstable
import notL.common.library.util.Util
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

class ChooseCropFragment1 : DialogFragment(), View.OnClickListener, NetworkInstable, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * The HTTP tasks call this because each request registers the fragment as its networkInstable.
     * It stops the pull-to-refresh, hides both loading indicators, and shows the not-connected
     * message in tvTips and as a toast.
     */
    override fun networkInstable() {
        refreshLayout.finishRefreshing()
        loadingView.hide()
        loadingView2.hide()
        tvTips.visibility = View.VISIBLE
        tvTips.text = resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(activity, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    private lateinit var tvClose: TextView
    /**
     * Each request carries one of these tags; onItemClick cancels pending crop requests by the
     * second tag.
     */
    val TAG_TOP_CROP_CATEGORY = "getTopCropCategory"
    val TAG_SENOND_CROP_CATEGORY = "getSecondCropCategory"

    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var loadingView2: AVLoadingIndicatorView

    private lateinit var tvTips: TextView
    private lateinit var tvEmpty: TextView

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var topRecyclerView: RecyclerView
    private lateinit var secondRecyclerView: RecyclerView
    /**
     * Both adapters stay null until onActivityCreated creates them, so calls on them use safe
     * calls.
     */
    private var cropSecondCategoryAdapter: CropSecondCategoryAdapter2?= null
    private var cropTopCategoryAdapter: CropTopCategoryAdapter?= null

    /**
     * Receives the chosen Crop before the broadcast is sent; when it is null, only the broadcast
     * reports the choice.
     */
    var dataCallBack: DataCallBack? = null

    interface DataCallBack {
        fun callBack(crop: Crop)
    }

    /**
     * 顶级分类集合
     */
    var cropCategoryList: ArrayList<CropCategory> = ArrayList()

    /**
     * 子级种类集合
     */
    var cropSecondCategoryList: ArrayList<Crop> = ArrayList()

    /**
     * Index into cropCategoryList of the selected top category. It starts at 0, matching
     * setClickPosition(0), and the first load and pull-to-refresh read it.
     */
    private var mPosition = 0

    /**
     * 发广播
     */
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * The views used here are lateinit fields that onCreateDialog assigns, so this must run after
     * the dialog has been created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val context = this.activity!!
        cropTopCategoryAdapter = CropTopCategoryAdapter(context)
        cropTopCategoryAdapter?.setClickPosition(0)
        topRecyclerView.layoutManager = LinearLayoutManager(context)
        topRecyclerView.adapter = cropTopCategoryAdapter
        cropTopCategoryAdapter?.setOnItemClickListener(this)

        // A successful crop load later replaces cropSecondCategoryList with a new list and passes
        // that list to refresh. The click handler reads the field, so a tapped position indexes
        // the most recently loaded list.
        cropSecondCategoryAdapter = CropSecondCategoryAdapter2(context, cropSecondCategoryList)
        secondRecyclerView.layoutManager = GridLayoutManager(context, 3)
        secondRecyclerView.adapter = cropSecondCategoryAdapter
        cropSecondCategoryAdapter?.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                dataCallBack?.callBack(cropSecondCategoryList[position])
                val intent = Intent()
                // Receivers must use exactly this action and extra key; the Crop is sent as a
                // Serializable extra.
                intent.action = "com.brinerix.app.action.settleIn.select.crop"
                intent.putExtra("com.brinerix.app.settleIn.select.crop", cropSecondCategoryList[position] as Serializable)
                localBroadcastManager.sendBroadcast(intent)
                // Closes the dialog only after both the callback and the broadcast have run.
                dismiss()
            }

        })

        localBroadcastManager = LocalBroadcastManager.getInstance(context)

        // At startup only the top-level indicator is visible; getSecondCropCategory shows the
        // second one when it starts.
        loadingView2.hide()

        getTopCropCategory()

        //下拉刷新
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            // Pull-to-refresh reloads only the crop grid for the current mPosition; it does not
            // reload the top categories.
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // no top categories loaded yet: nothing to refresh, the indicator is just stopped
                val category = cropCategoryList.getOrNull(mPosition) ?: run { refreshLayout?.finishRefreshing(); return }
                getSecondCropCategory(category.classificationId ?: "")
            }
        })
    }

    /**
     * Loads the top-level categories. On a SUCCESS status it replaces cropCategoryList, and a null
     * body becomes an empty list. Any other status shows the server message in tvTips, or
     * data_exception if there is none.
     */
    private fun getTopCropCategory() {
        loadingView.show()
        CropKnowledgeHttpTask.getTopCropCategory({
            networkInstable = this@ChooseCropFragment1
            tag = TAG_TOP_CROP_CATEGORY

            success<TopCropCategory> {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    // This assigns a new list object, and updateTopCategoryUI hands it straight to
                    // the adapter.
                    cropCategoryList = it.body?.queryAllCropCftList ?: ArrayList()
                    updateTopCategoryUI(cropCategoryList)
                    loadingView.hide()
                } else {
                    Toast.makeText(activity, it.header?.statusMessage
                            ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                    tvTips.visibility = View.VISIBLE
                    tvTips.text = it.header?.statusMessage
                            ?: resources.getString(R.string.data_exception)
                    loadingView2.hide()
                    loadingView.hide()
                }
            }

            failed {
                val e = it as Exception
                // A failed request shows disconnect_server, while a reply with a non-success
                // status shows the server's own message.
                Toast.makeText(activity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                tvTips.visibility = View.VISIBLE
                tvTips.text = resources.getString(R.string.disconnect_server)
                loadingView2.hide()
                loadingView.hide()
            }
        })
    }

    /**
     * Refreshes the adapter with the field, not with the parameter; the only caller passes the
     * same list. With a non-empty list it requests the crops of list[mPosition], which on the
     * first load is index 0. An empty list shows no_data in tvTips and sends no crop request.
     */
    fun updateTopCategoryUI(list: ArrayList<CropCategory>) {
        cropTopCategoryAdapter?.refresh(cropCategoryList)
        if (list.size > 0) {
            // A category with a null classificationId is requested with an empty string.
            getSecondCropCategory(list[mPosition].classificationId ?: "")
        } else {
            tvTips.visibility = View.VISIBLE
            tvTips.text = resources.getString(R.string.no_data)
        }
    }

    /**
     * Requests the crops for one category, sending classificationId as a key-value parameter.
     * Every outcome ends by stopping the refresh and hiding both indicators. Success and
     * non-success statuses put their messages in tvEmpty, which sits over the grid, instead of
     * tvTips.
     */
    private fun getSecondCropCategory(classificationId: String) {
        loadingView2.show()
        CropKnowledgeHttpTask.getSecondCropCategory({
            networkInstable = this@ChooseCropFragment1
            tag = TAG_SENOND_CROP_CATEGORY
            keyValue("classificationId", classificationId)

            success<SecondCropCategory> {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    cropSecondCategoryList = it.body?.cropList ?: ArrayList()
                    // For example, a reply with zero crops shows no_data in tvEmpty, and the
                    // adapter is still refreshed with the empty list, which clears the grid.
                    if (cropSecondCategoryList.size > 0) {
                        tvEmpty.visibility = View.GONE
                    } else {
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = resources.getString(R.string.no_data)
                    }
                    cropSecondCategoryAdapter?.refresh(cropSecondCategoryList)
                } else {
                    Toast.makeText(activity, it.header?.statusMessage
                            ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                    tvEmpty.visibility = View.VISIBLE
                    tvEmpty.text = it.header?.statusMessage
                            ?: resources.getString(R.string.data_exception)
                }
                // This clean-up runs for both success and non-success statuses. It hides any
                // earlier top-level tip and also hides loadingView, which stays visible when the
                // first crop load follows a top-level load.
                tvTips.visibility = View.GONE
                refreshLayout.finishRefreshing()
                loadingView2.hide()
                loadingView.hide()
            }

            // Network failure: the grid area shows disconnect_server, and tvTips is left
            // unchanged.
            failed {
                val e = it as Exception
                Toast.makeText(activity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = resources.getString(R.string.disconnect_server)
                refreshLayout.finishRefreshing()
                loadingView2.hide()
                loadingView.hide()
            }
        })
    }

    override fun onItemClick(view: View, position: Int) {
        // Cancels any pending second-level request by its tag, so the tapped category decides
        // which second-level list loads.
        CropKnowledgeHttpTask.cancel(TAG_SENOND_CROP_CATEGORY)
        // mPosition is saved first, so a later pull-to-refresh reloads this category.
        mPosition = position
        // Clears the grid at once, so the previous category's crops are not shown while the new
        // request is loading.
        cropSecondCategoryAdapter?.refresh(ArrayList())
        // The adapter's highlighted row only changes after a full notifyDataSetChanged.
        cropTopCategoryAdapter?.setClickPosition(mPosition)
        cropTopCategoryAdapter?.notifyDataSetChanged()
        getSecondCropCategory(cropCategoryList[position].classificationId ?: "")
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The layout comes from the UIFragChooseCrop Anko component, and all view ids below are
        // read from UIFragChooseCrop.instance.
        val view = UIFragChooseCrop().createView(AnkoContext.create(activity!!, this, false))
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val window = dialog.window!!
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The dialog fills the screen width and half the screen height; for example, a
        // 1920-pixel-tall screen gives a 960-pixel dialog.
        lp.height = Util.getScreenHeight(activity!!) / 2
        window.attributes = lp
        // Bottom gravity pins the half-height window to the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM)

        refreshLayout = view.findViewById(UIFragChooseCrop.instance.id_refresh_view)
        topRecyclerView = view.findViewById(UIFragChooseCrop.instance.id_recyclerview)
        secondRecyclerView = view.findViewById(UIFragChooseCrop.instance.id_recyclerview2)
        loadingView = view.findViewById(UIFragChooseCrop.instance.id_loading)
        loadingView2 = view.findViewById(UIFragChooseCrop.instance.id_loading2)

        tvEmpty = view.findViewById(UIFragChooseCrop.instance.id_empty)
        tvTips = view.findViewById(UIFragChooseCrop.instance.id_tip)

        tvClose = view.findViewById(UIFragChooseCrop.instance.id_close)
        tvClose.setOnClickListener(this)

        // Attaches the refresh layout to the crop grid, so pull-to-refresh acts on the
        // second-level list.
        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, secondRecyclerView, true, false)

        return dialog
    }

    /**
     * Only the close button is registered with this listener, and clicking it dismisses the dialog
     * without choosing a crop.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UIFragChooseCrop.instance.id_close -> {
                dismiss()
            }
        }
    }

}
