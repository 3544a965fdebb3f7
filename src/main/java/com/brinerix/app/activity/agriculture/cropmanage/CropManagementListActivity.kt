/*
 * Shows the user's crop records as a paged list with pull-to-refresh and load-more, and lets each
 * row be deleted or open its disease history or management screen. initData relies on the views
 * that setLayoutId finds. It registers a local broadcast receiver, gets the view model, wires the
 * refresh callbacks and the adapter, and then starts the first load. loadData asks the view model
 * for one page, and its observer hands the result to updateUI or httpFailed; both end in
 * hideDialog, which clears the paging flags and stops the spinners. pageNum, the flags and the
 * crops list are shared between the refresh callbacks, those observers and the adapter.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.MyCropAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropManagementList
import com.brinerix.app.model.MyCropsModel
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.agricultural.cropManagement.MyCrops
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel
import com.brinerix.app.widget.LoadingDialog

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class CropManagementListActivity : BaseActivity(),View.OnClickListener, BaseViewModel.NetworkUnavailable {
    /**
     * Created with the activity, registered in initBroadcastReceiver and unregistered in
     * onDestroy.
     */
    private var dataReceiver: CropManagementListActivity.DataReceiver = CropManagementListActivity.DataReceiver()
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var localBroadcastManager: LocalBroadcastManager

    var cropAdapter: MyCropAdapter? = null
    lateinit var cropManagementViewModel: CropManagementViewModel
    lateinit var loading: LoadingDialog

    private var isRefresh: Boolean = false
    /**
     * Blocks a second load-more while one is pending, makes updateUI append instead of replace,
     * and makes a failed load roll pageNum back.
     */
    private var isLoadMore: Boolean = false
    /**
     * Starts true so the first load-more is allowed. Each successful page response then overwrites
     * it.
     */
    private var hasNextPage: Boolean = true
    /**
     * Page numbers start at 1. Refresh resets the number to 1. Load-more increments it before the
     * request, and a failure decrements it again, so a failed page 3 leaves it at 2.
     */
    private var pageNum: Int = 1
    /**
     * The adapter receives this list, and row positions from the adapter index into it.
     */
    var crops: ArrayList<MyCrops> = ArrayList()

    companion object {
        // Set in initData and read by DataReceiver. Reading it before initData has run throws
        // IllegalStateException.
        var instance: CropManagementListActivity by Delegates.notNull()
    }

    override fun setLayoutId() {
        UIActCropManagementList().setContentView(this)
        val actionBar = findViewById<View>(UIActCropManagementList.instance.id_action_bar)
        val title = actionBar.findViewById<TextView>(UICommonViews.id_title_tv)
        title.text = "我的作物"


        val back = actionBar.findViewById<LinearLayout>(UICommonViews.id_back)
        back.setOnClickListener(this)

        val rightLayout = actionBar.findViewById<RelativeLayout>(UICommonViews.id_right)
        rightLayout.visibility = View.VISIBLE
        // A tap here reaches onClick and opens CropArchivingActivity.
        rightLayout.setOnClickListener(this)

        val right = actionBar.findViewById<TextView>(UICommonViews.id_right_title)
        right.text = "+新增"
        right.textSize = 18f
        right.setTextColor(resources.getColor(R.color.colorAccent))


        refreshLayout = findViewById(UIActCropManagementList.instance.id_refresh_view)
        this.recyclerView = findViewById(UIActCropManagementList.instance.id_recyclerview)
        tvEmpty = findViewById(UIActCropManagementList.instance.id_empty)
        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, true)
        loading = LoadingDialog(this)
    }

    /**
     * The adapter is created before the first loadData, because updateUI refreshes it through
     * cropAdapter.
     */
    override fun initData() {
        instance = this

        initBroadcastReceiver()

        cropManagementViewModel =
            ViewModelProviders.of(this)[CropManagementViewModel::class.java]
        // Registers this activity so the view model can call networkUnavailable.
        cropManagementViewModel.setNetworkUnavailable(this)


        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Without a network no request is made, but the spinner is still finished so it
                // does not keep spinning.
                if (NetworkUtil.isNetworkAvailable(this@CropManagementListActivity)) {
                    isRefresh = true
                    pageNum = 1
                    loadData()
                } else {
                    Toast.makeText(
                        this@CropManagementListActivity,
                        resources.getString(R.string.netword_is_not_connectted),
                        Toast.LENGTH_SHORT
                    ).show()
                    this@CropManagementListActivity.refreshLayout.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@CropManagementListActivity)) {
                    // The same "no more" toast appears when a load-more is still pending and when
                    // the last response reported no next page.
                    if (!isLoadMore && hasNextPage) {
                        isLoadMore = true
                        pageNum++
                        loadData()
                    } else {
                        Toast.makeText(
                            this@CropManagementListActivity,
                            resources.getString(R.string.load_no_more),
                            Toast.LENGTH_SHORT
                        ).show()
                        this@CropManagementListActivity.refreshLayout.finishLoadmore()
                    }
                } else {
                    Toast.makeText(
                        this@CropManagementListActivity,
                        resources.getString(R.string.netword_is_not_connectted),
                        Toast.LENGTH_SHORT
                    ).show()
                    this@CropManagementListActivity.refreshLayout.finishLoadmore()
                }
            }
        })
        // The adapter starts with the same list instance the activity mutates.
        cropAdapter = MyCropAdapter(this, crops)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = cropAdapter
        cropAdapter?.onItemsClickListener = object : MyCropAdapter.OnItemsClickListener {
            // which is compared with the adapter's own constants. Each check is independent, and
            // pos must still be a valid index into crops.
            override fun onClick(pos: Int, which: Int) {
                //删除
                if (cropAdapter?.DELETE == which) {
                    showDeleteDialog(pos)
                }
                //诊断历史
                if (cropAdapter?.HISTORY == which) {
                    // The tapped MyCrops record is passed to the next screen under this key.
                    startActivity<CropHistoryOfDiseasesActivity>("com.brinerix.app.key.crop.record" to crops[pos])
                }
                //作物管理
                if (cropAdapter?.MANAGE == which) {
                    startActivity<CropManagementActivity>("com.brinerix.app.key.crop.record" to crops[pos])


                }
            }
        }

        // The first load runs with isLoadMore false, so updateUI replaces the list and sets the
        // empty label.
        loading.show("获取我的作物")
        loadData()
    }

    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        // The sender must use exactly this action string for the list to reload.
        filter.addAction("com.brinerix.app.key.crop.add")
        localBroadcastManager.registerReceiver(dataReceiver, filter)

    }

    private fun showDeleteDialog(pos: Int){
        AlertDialog.Builder(this)
            .setMessage("确定删除吗？")
            .setPositiveButton(getString(R.string.confirm),
                object: DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface?, p1: Int) {
                        di?.dismiss()

                        loading.show("删除中")

                        val deleteWord= cropManagementViewModel.deleteMyCropById(crops[pos].recordsId ?: "")

                        // Each confirmed delete adds its own observer, tied to this activity's
                        // lifecycle.
                        deleteWord?.observe(this@CropManagementListActivity, object : Observer<Any> {
                            override fun onChanged(data: Any?) {
                                if (data is CropsCommonModel) {
                                    val header = data.header
                                    if (header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                                        // pos is the position captured when the row was tapped.
                                        // The row is removed locally only after a success status,
                                        // and then the whole list is re-sent to the adapter.
                                        crops.removeAt(pos)
                                        cropAdapter?.refresh(crops)
                                        Toast.makeText(
                                            this@CropManagementListActivity,
                                            "删除成功",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        httpFailed(
                                            header?.statusMessage
                                                ?: resources.getString(R.string.data_exception)
                                        )
                                    }
                                } else if (data is Exception) {
                                    httpFailed(resources.getString(R.string.disconnect_server))
                                }
                                // The loading dialog closes after every delivered value, whatever
                                // its type.
                                loading.dismiss()
                            }
                        })
                    }
                })
            .setNegativeButton(getString(R.string.cancel),
                object: DialogInterface.OnClickListener{
                    override fun onClick(di: DialogInterface?, p1: Int) {
                        di?.dismiss()
                    }
                })
            .show()
    }

    /**
     * Each call observes a fresh result from getAllCrops. If the view model returns null, no
     * observer is added, and the dialog and spinners are never closed by this path.
     */
    private fun loadData() {
        val allCrops = cropManagementViewModel.getAllCrops(pageNum)

        allCrops?.observe(this, object : Observer<Any> {
            override fun onChanged(data: Any?) {


                if (data is MyCropsModel) {
                    val header = data.header
                    if (header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {

                        // If any part of the body is missing this becomes false, which stops
                        // further load-more until a later response says otherwise.
                        hasNextPage = data.body?.data?.hasNextPage ?: false
                        var crops = data.body?.data?.list ?: ArrayList()
                        updateUI(crops)
                    } else {
                        // Undoes the increment from onLoadMore, so the next load-more asks for the
                        // same page again. A refresh keeps page 1.
                        if (isLoadMore) pageNum--
                        httpFailed(
                            header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                        )
                    }
                } else if (data is Exception) {
                    if (isLoadMore) pageNum--
                    val msg = resources.getString(R.string.disconnect_server)
                    httpFailed(msg)
                }

            }
        })
    }

    /**
     * On load-more the new page is appended. Otherwise the field is pointed at the new list and
     * the empty label is updated; the label is not changed on the append path.
     */
    private fun updateUI(crops: ArrayList<MyCrops>) {
        if (isLoadMore) {
            this.crops.addAll(crops)
        } else {
            this.crops.clear()
            // After this assignment the adapter still holds the old, now cleared list until the
            // refresh below hands it the new one.
            this.crops = crops
            if (crops.size > 0) {
                tvEmpty.visibility = View.GONE
            } else {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = resources.getString(R.string.no_data)
            }
        }
        // Clearing the flags and spinners here means the adapter refresh below runs after
        // isLoadMore has already been reset.
        hideDialog()
        cropAdapter?.refresh(this.crops)
    }

    /**
     * Both spinners are finished whichever one was active, so refresh and load-more share this
     * single exit.
     */
    private fun hideDialog() {
        isRefresh = false
        isLoadMore = false
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        loading.dismiss()
    }

    /**
     * Shared by page loads, deletes and network loss. It shows the message in the empty label even
     * when rows are still listed, then ends all loading state.
     */
    fun httpFailed(msg: String) {
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = msg
        hideDialog()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()

    }

    /**
     * Dispatches by view id. Only the back button and the right action-bar area react.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
           UICommonViews.id_back -> {
                finish()
            }
            UICommonViews.id_right ->{
                startActivity<CropArchivingActivity>()
            }
            else -> {
            }
        }
    }

    /**
     * Called through BaseViewModel.NetworkUnavailable when the view model finds no network; it
     * ends any pending loading through httpFailed.
     */
    override fun networkUnavailable() {
        val message = resources.getString(R.string.netword_is_not_connectted)
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = message
        httpFailed(message)
    }

    /**
     * As a nested rather than inner class it cannot reach the activity directly, so it goes
     * through the companion instance.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.key.crop.add") {
                //收到新增我的作物数据

                instance.refreshLayout.startRefresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initBroadcastReceiver so the receiver outlives no
        // activity.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }
}
