/*
 * Shows the list of other farm-management records for one crop period, loads them from
 * CropManagementViewModel, and lets the user delete entries or open the add screen. setLayoutId
 * builds and binds the views, then initData reads the period and record from the Intent extras,
 * wires the pull-to-refresh, adapter and broadcast receiver, and starts the first load. Every load
 * and delete goes through LiveData observers, and every failure ends in httpFailed, which resets
 * the refresh and loading state. A local broadcast reaches the activity through the companion
 * instance and restarts the refresh, which reloads the list. The isRefresh flag is shared between
 * the refresh listener, loadData and httpFailed.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.CropPeriodOtherManageAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropPeriodCommonManagement
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.CropsPeriodManageModel
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecord
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodManage
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel
import com.brinerix.app.widget.LoadingDialog

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class CropPeriodOtherManagementActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutContrast: LinearLayout
    private lateinit var tvAdd: TextView
    private lateinit var tvEmpty: TextView
    /**
     * Created in initData around cropManageList. Each later change is pushed with refresh()
     * because loadData swaps in a new list object.
     */
    var adapterCropPeriodOther: CropPeriodOtherManageAdapter? = null
    private lateinit var cropManagementViewModel: CropManagementViewModel
    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Modal progress dialog. It is shown only for loads that did not start from a pull-to-refresh.
     */
    lateinit var loading: LoadingDialog
    /**
     * Both keys are read from the launching Intent. They stay null if an extra is missing, and the
     * view-model calls then fall back to defaults.
     */
    private var cropPeriodItem: CropPeriodItem? = null
    private var groupBean: CropsPeriodInRecord? = null
    private var weather: String? = null
    private var temperature: String? = null
    /**
     * Set to true only by the refresh listener. It suppresses the loading dialog in loadData and
     * is cleared again on success or in httpFailed.
     */
    private var isRefresh = false
    private val dataReceiver = DataReceiver()

    companion object {
        // Holds the most recently initialised activity for the static DataReceiver. The notNull
        // delegate throws if it is read before initData has assigned it.
        var instance by Delegates.notNull<CropPeriodOtherManagementActivity>()
    }

    /**
     * Replaced, not mutated, on every successful load. Deletions remove from whichever list is
     * current, so adapter positions must match this list.
     */
    var cropManageList: ArrayList<CropsPeriodManage> = arrayListOf()

    /**
     * Inflates the layout and binds views only. The listeners that need the view model or Intent
     * data are attached later, in initData.
     */
    override fun setLayoutId() {
        UIActCropPeriodCommonManagement().setContentView(this)
        val actionBar: View = find(UIActCropPeriodCommonManagement.instance.id_action_bar)
        val title: TextView = actionBar.find(UICommonViews.id_title_tv)
        title.text = "灌其他农事管理"

        val back: LinearLayout = actionBar.find(UICommonViews.id_back)
        back.setOnClickListener(this)

        refreshLayout = find(UIActCropPeriodCommonManagement.instance.id_refresh_view)
        recyclerView = find(UIActCropPeriodCommonManagement.instance.id_recyclerview)
        tvEmpty = find(UIActCropPeriodCommonManagement.instance.id_empty)
        tvAdd = find(UIActCropPeriodCommonManagement.instance.id_add)
        layoutContrast = find(UIActCropPeriodCommonManagement.instance.id_contrast_layout)
        scrollView = find(UIActCropPeriodCommonManagement.instance.id_scrollview)
        // The two flags passed to initXRefreshLayout are library-specific and left as they are.
        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)
        loading = LoadingDialog(this)
        // The contrast section of the shared layout is not used on this screen.
        layoutContrast.visibility = View.GONE
        tvAdd.setOnClickListener(this)
    }

    override fun initData() {
        // Assigned before anything else so a broadcast arriving later resolves to this activity.
        instance = this
        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        cropManagementViewModel.setNetworkUnavailable(this)

        if (intent != null) {
            // Each cast to a non-null type throws if its extra is absent. The empty catch then
            // stops at that point, so a failure on the first cast leaves all four fields null.
            try {
                cropPeriodItem = intent?.getSerializableExtra("com.brinerix.app.key.crop.period.column") as CropPeriodItem
                groupBean = intent?.getSerializableExtra("com.brinerix.app.key.crop.period.manage") as CropsPeriodInRecord
                weather = intent.getStringExtra("com.brinerix.app.key.crop.period.weather")
                temperature = intent.getStringExtra("com.brinerix.app.key.crop.period.temperature")
            } catch (e: Exception) {
            }
        }
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Without a network connection, no request is made. The spinner is stopped at once
                // so the refresh header does not hang.
                if (NetworkUtil.isNetworkAvailable(this@CropPeriodOtherManagementActivity)) {
                    // Marks this load as user-initiated, so loadData skips the blocking dialog.
                    isRefresh = true
                    loadData()
                } else {
                    val msg = resources.getString(R.string.netword_is_not_connectted)
                    Toast.makeText(this@CropPeriodOtherManagementActivity, msg, Toast.LENGTH_SHORT).show()
                    this@CropPeriodOtherManagementActivity.refreshLayout.finishRefreshing()
                }
            }
        })
        adapterCropPeriodOther = CropPeriodOtherManageAdapter(this, cropManageList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapterCropPeriodOther
        adapterCropPeriodOther?.setOnDeleteClickListener(object : CropPeriodOtherManageAdapter.OnDeleteClickListener {
            override fun delete(position: Int) {
                showDeleteDialog(position)
            }
        })
        // Registration happens here, so onDestroy must check that localBroadcastManager was
        // initialised before unregistering.
        initBroadcastReceiver()
        loadData()
    }

    /**
     * The position is captured when the dialog opens and is used after the server confirms. It
     * indexes cropManageList both for the id and for the removal.
     */
    private fun showDeleteDialog(position: Int) {
        AlertDialog.Builder(this).setMessage("确定删除吗？")
                .setPositiveButton(getString(R.string.confirm), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        di?.dismiss()
                        val delPestLiveData = cropManagementViewModel.deleteCropOther(cropManageList[position].otherOperationsId?:"")
                        delPestLiveData?.observe(this@CropPeriodOtherManagementActivity, Observer<Any> { o ->
                            when (o) {
                                is CropsCommonModel -> {
                                    // The row is removed locally only on a success status code.
                                    // Any other status shows the server message, or a generic one
                                    // if none is given.
                                    if (o.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                                        //刷新数据
                                        cropManageList.removeAt(position)
                                        adapterCropPeriodOther?.refresh(cropManageList)
                                        Toast.makeText(this@CropPeriodOtherManagementActivity, "删除成功", Toast.LENGTH_SHORT).show()
                                    } else {
                                        val msg = o.header?.statusMessage ?: resources.getString(R.string.data_exception)
                                        httpFailed(msg)
                                    }
                                }
                                is Exception -> {
                                    httpFailed(resources.getString(R.string.disconnect_server))
                                }
                            }
                            loading.dismiss()
                        })
                    }
                })
                .setNegativeButton(getString(R.string.cancel)) { di, which -> di?.dismiss() }.show()
    }

    private fun loadData() {
        //获取数据
        if (!isRefresh) {
            loading.show("获取其他农事管理")
        }
        // The manage id comes from the record and the column from the period item. A missing value
        // is replaced by the elvis default.
        val delPestLiveData = cropManagementViewModel.getManagementOfPeriodById(groupBean?.manageId?:"", cropPeriodItem?.column?:"")
        delPestLiveData?.observe(this, Observer<Any> { o ->
            when (o) {
                is CropsPeriodManageModel -> {
                    if (o.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A null body or list becomes an empty list. An empty result shows the
                        // no-data text instead of leaving a blank screen.
                        cropManageList = o.body?.cropManageList ?: arrayListOf()
                        if (cropManageList.size == 0) {
                            tvEmpty.text = resources.getString(R.string.no_data)
                            tvEmpty.visibility = View.VISIBLE
                        } else {
                            tvEmpty.visibility = View.GONE
                        }
                        adapterCropPeriodOther?.refresh(cropManageList)
                        // All three resets happen only on the success path. Both failure branches
                        // leave them to httpFailed.
                        loading.dismiss()
                        isRefresh = false
                        refreshLayout.finishRefreshing()
                    } else {
                        val msg = o.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        httpFailed(msg)
                    }
                }
                is Exception -> {
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * This is the single exit for load, delete and no-network failures. It clears isRefresh so the
     * next load shows the dialog again, and it puts the message in the empty view as well as in a
     * toast.
     */
    fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        tvEmpty.text = msg
        tvEmpty.visibility = View.VISIBLE
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Listens only for the add action. A matching broadcast reaches DataReceiver while this
     * activity is alive.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.key.crop.period.manage.add")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    override fun onDestroy() {
        if (::localBroadcastManager.isInitialized) {
            localBroadcastManager.unregisterReceiver(dataReceiver)
        }
        super.onDestroy()
    }

    /**
     * Declared as a nested, not inner, class, so it has no outer reference. It reaches the screen
     * through the companion instance.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.key.crop.period.manage.add") {
                // startRefresh runs the refresh listener, which does the network check and then
                // calls loadData.
                instance.refreshLayout.startRefresh()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }
            UIActCropPeriodCommonManagement.instance.id_add -> {
                // Forwards the same four extras under the same keys to the add screen.
                startActivity<CropAddOtherManageActivity>("com.brinerix.app.key.crop.period.column" to cropPeriodItem,
                        "com.brinerix.app.key.crop.period.manage" to groupBean, "com.brinerix.app.key.crop.period.weather" to weather,
                        "com.brinerix.app.key.crop.period.temperature" to temperature)
            }
        }
    }

    /**
     * Called back by the view model when it detects no connection. The result is reported the same
     * way as a request failure.
     */
    override fun networkUnavailable() {
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }
}
