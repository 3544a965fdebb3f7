/*
 * Shows the fertilization records for one crop growth period, with a collapsible reference text
 * above the list. initData reads the period and record from the intent, wires the adapter and
 * listeners, registers a local broadcast receiver, and then calls loadData. Loading is chained:
 * getFertilizationContrast fetches the period details and renders their fertilizer text with
 * RichText, and only on success calls getDataList, which replaces cropManageList and refreshes the
 * adapter. isRefresh decides whether the loading dialog is shown, and isTaskRunning allows only
 * one component lookup at a time. The companion instance lets the broadcast receiver start a pull
 * refresh on the live screen.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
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
import com.brinerix.app.adapter.CropPeriodFertilizerAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropPeriodCommonManagement
import com.brinerix.app.model.CropGrowthPeriodDetails
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.CropsMedicamentModel
import com.brinerix.app.model.CropsPeriodManageModel
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodDetails2
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecord
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodManage
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel
import com.brinerix.app.widget.LoadingDialog
import com.brinerix.app.widget.richtext.ImageHolder
import com.brinerix.app.widget.richtext.RichText


import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * Handles clicks for back, add and expand, and acts as the NetworkUnavailable callback for
 * cropManagementViewModel, which serves both the list loads and the component lookups.
 */
class CropPeriodFertilizationManagementActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Holds the period details from the last successful reference load; it becomes an empty object
     * when the response body has no details.
     */
    private var copGrowthPeriodDetails2: CropGrowthPeriodDetails2? = null
    private var cropPeriodItem: CropPeriodItem? = null
    /**
     * True only while a pull refresh is running. It is cleared by a successful getDataList, by
     * httpFailed and by both network-unavailable callbacks.
     */
    private var isRefresh: Boolean = false
    /**
     * Built once in initData around the initial cropManageList; later loads hand the adapter the
     * new list through refresh.
     */
    private var adapterCropPeriodFertilizer: CropPeriodFertilizerAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var scrollView: NestedScrollView
    private lateinit var tvAdd: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var tvContrastTitle: TextView
    private lateinit var rvContrast: RecyclerView
    private lateinit var tvContrastContentExpand: TextView
    private lateinit var tvContrastContent: TextView
    private lateinit var layoutContrastContent: LinearLayout
    private lateinit var loading: LoadingDialog
    /**
     * Supplies periodId for the reference query and manageId for the list query; when it is null,
     * both ids are sent as empty strings.
     */
    private var groupBean: CropsPeriodInRecord? = null
    private lateinit var cropManagementViewModel: CropManagementViewModel
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel

    /**
     * getDataList reassigns this field. Positions reported by the adapter are used as indexes into
     * it, so it must match the list the adapter last received through refresh.
     */
    var cropManageList = java.util.ArrayList<CropsPeriodManage>()
    /**
     * DataReceiver is a nested class with no reference to the activity, so it reaches the screen
     * only through the companion instance.
     */
    private var dataReceiver = DataReceiver()
    /**
     * Starts false, which matches the hidden content set in setLayoutId; the expand click flips
     * it.
     */
    private var isExpand = false
    /**
     * weather and temperature are only read from the intent and passed on to the add screen.
     */
    private var weather: String? = null
    private var temperature: String? = null
    /**
     * Set before a component lookup and cleared when its observer fires or the network is reported
     * unavailable; while it is set, further lookups are refused with a toast.
     */
    private var isTaskRunning = false
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Builds the layout from UIActCropPeriodCommonManagement and looks views up by its ids.
     * initData uses these lateinit views, so they must be assigned before it runs.
     */
    override fun setLayoutId() {
        UIActCropPeriodCommonManagement().setContentView(this)

        val idActionBar = UIActCropPeriodCommonManagement.instance.id_action_bar
        val topBar = findViewById<View>(idActionBar)
        topBar.findViewById<TextView>(UICommonViews.id_title_tv).text = "施肥管理"
        val idBack = UICommonViews.id_back
        topBar.findViewById<LinearLayout>(idBack).setOnClickListener(this)

        val idRefreshView = UIActCropPeriodCommonManagement.instance.id_refresh_view
        refreshLayout = findViewById(idRefreshView)

        val id_recyclerview = UIActCropPeriodCommonManagement.instance.id_recyclerview
        recyclerView = findViewById(id_recyclerview)

        val id_empty = UIActCropPeriodCommonManagement.instance.id_empty
        tvEmpty = findViewById(id_empty)

        val id_add = UIActCropPeriodCommonManagement.instance.id_add
        tvAdd = findViewById(id_add)
        scrollView = findViewById(UIActCropPeriodCommonManagement.instance.id_scrollview)

        tvContrastContent = findViewById(UIActCropPeriodCommonManagement.instance.id_contrast_content)
        tvContrastTitle = findViewById(UIActCropPeriodCommonManagement.instance.id_contrast)
        tvContrastContentExpand = findViewById(UIActCropPeriodCommonManagement.instance.id_crop_contrast_expand)
        rvContrast = findViewById(UIActCropPeriodCommonManagement.instance.id_contrast_rv)
        layoutContrastContent = findViewById(UIActCropPeriodCommonManagement.instance.id_contrast_expand_content)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)

        loading = LoadingDialog(this)

        // Both the reference list and the expandable content start hidden. The expand toggle only
        // ever shows layoutContrastContent; nothing in this file makes rvContrast visible.
        rvContrast.visibility = View.GONE
        layoutContrastContent.visibility = View.GONE

        tvAdd.setOnClickListener(this)
        tvContrastContentExpand.setOnClickListener(this)

    }

    override fun initData() {
        // Set first so the broadcast receiver can reach this screen as soon as it is registered
        // further down.
        instance = this

        // The cache directory is set up here, before getFertilizationContrast first calls
        // RichText.from.
        RichText.initCacheDir(this)
        tvContrastTitle.text = "施肥参照"

        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        cropManagementViewModel.setNetworkUnavailable(this)

        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        // Unlike the activity's own networkUnavailable, this only toasts, stops the pull refresh
        // and closes the loading dialog. It leaves the empty view unchanged.
        cropKnowLedgeViewModel.setNetworkUnavailable(object : BaseViewModel.NetworkUnavailable {
            override fun networkUnavailable() {
                val connectFailedMsg = resources.getString(R.string.netword_is_not_connectted)
                Toast.makeText(this@CropPeriodFertilizationManagementActivity, connectFailedMsg, Toast.LENGTH_SHORT).show()
                isRefresh = false
                refreshLayout.finishRefreshing()
                loading.dismiss()
            }
        })

        // The extras are read in order inside a single try. A missing or mistyped value makes the
        // non-null cast throw, and the catch swallows it, so every field after the failing one
        // stays null. For example, if the column extra is absent, groupBean, weather and
        // temperature are never read.
        if (intent != null) {
            try {
                cropPeriodItem = intent.getSerializableExtra("com.brinerix.app.key.crop.period.column") as CropPeriodItem
                groupBean = intent.getSerializableExtra("com.brinerix.app.key.crop.period.manage") as CropsPeriodInRecord
                weather = intent.getStringExtra("com.brinerix.app.key.crop.period.weather")
                temperature = intent.getStringExtra("com.brinerix.app.key.crop.period.temperature")
            } catch (e: Exception) {
            }
        }

        // The network is checked before a pull refresh. When offline, the listener only toasts and
        // stops the spinner, leaving the list and empty view as they were.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@CropPeriodFertilizationManagementActivity)) {
                    // Setting isRefresh first makes loadData skip the loading dialog, since the
                    // refresh header already shows progress.
                    isRefresh = true
                    loadData()
                } else {
                    val connectFailedMsg = resources.getString(R.string.netword_is_not_connectted)
                    Toast.makeText(this@CropPeriodFertilizationManagementActivity, connectFailedMsg, Toast.LENGTH_SHORT).show()
                    this@CropPeriodFertilizationManagementActivity.refreshLayout.finishRefreshing()
                }
            }
        })

        adapterCropPeriodFertilizer = CropPeriodFertilizerAdapter(this, cropManageList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapterCropPeriodFertilizer

        adapterCropPeriodFertilizer?.onDeleteClickListener = object : CropPeriodFertilizerAdapter.OnDeleteClickListener {
            override fun delete(position: Int) {
                showDeleteDialog(position)
            }
        }

        adapterCropPeriodFertilizer?.onComponentClickListener = object : CropPeriodFertilizerAdapter.OnComponentClickListener {
            override fun show(position: Int) {
                // Only one component lookup runs at a time. A second tap while one is in flight
                // only shows a toast and does not queue.
                if (isTaskRunning) {
                    Toast.makeText(this@CropPeriodFertilizationManagementActivity, "上一个任务正在执行，请稍等", Toast.LENGTH_SHORT).show()
                } else {
                    isTaskRunning = true
                    getFertilizerComponent(position)
                }
            }
        }

        initBroadcastReceiver()

        loadData()
    }

    /**
     * Marks the row as loading, fetches the medicaments for that record's fertilizationId (an
     * empty string when the id is null), and writes the result into the same record.
     */
    private fun getFertilizerComponent(position: Int) {
        adapterCropPeriodFertilizer?.setLoading(position)

        val fertilizationId = cropManageList[position].fertilizationId
        // The observer handles either a response model or an Exception. Any other emitted type
        // only reaches the cleanup below.
        cropManagementViewModel.getMedicamentByBaseId(fertilizationId ?: "")?.observe(this, Observer {
            when (it) {
                is CropsMedicamentModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // Only the tapped record gets its cropMedicamentList, but the whole list
                        // is handed to refresh so the adapter redraws from it.
                        cropManageList[position].cropMedicamentList = it.body?.cropMedicamentList
                        adapterCropPeriodFertilizer?.refresh(cropManageList)
                    } else {
                        val respMsg = it.header?.statusMessage
                            ?: this@CropPeriodFertilizationManagementActivity.resources.getString(R.string.data_exception)
                        Toast.makeText(this@CropPeriodFertilizationManagementActivity, respMsg, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
                is Exception -> {
                    val connectFailedMsg =
                        this@CropPeriodFertilizationManagementActivity.resources.getString(R.string.disconnect_server)
                    Toast.makeText(this@CropPeriodFertilizationManagementActivity, connectFailedMsg, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            // Runs for each emitted value, whether success, failure or another type, so the row
            // spinner and the guard are released once a response arrives.
            adapterCropPeriodFertilizer?.hideLoading()
            isTaskRunning = false
        })
    }

    /**
     * Asks for confirmation. The position is captured when the dialog opens and is used when the
     * user confirms.
     */
    private fun showDeleteDialog(position: Int) {
        AlertDialog.Builder(this).setMessage("确定删除吗？")
            .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                dialog?.dismiss()
                // Deletes on the server by the record's fertilizationId, or by an empty string
                // when it is null.
                cropManagementViewModel.deleteCropFertilization(cropManageList[position].fertilizationId ?: "")
                    ?.observe(this, Observer {
                        when (it) {
                            is CropsCommonModel -> {
                                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                                    // The item is removed locally only after the server reports
                                    // success, and no reload follows. For example, deleting
                                    // position 1 of 3 leaves 2 items in the adapter.
                                    cropManageList.removeAt(position)
                                    adapterCropPeriodFertilizer?.refresh(cropManageList)
                                    Toast.makeText(
                                        this@CropPeriodFertilizationManagementActivity,
                                        "删除成功",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    val respMsg = it.header?.statusMessage
                                        ?: resources.getString(R.string.data_exception)
                                    // httpFailed also writes the message into tvEmpty and shows
                                    // it, even though list items may still be displayed.
                                    this@CropPeriodFertilizationManagementActivity.httpFailed(respMsg)
                                }
                            }
                            is Exception -> {
                                val connectFailedMsg = resources.getString(R.string.disconnect_server)
                                this@CropPeriodFertilizationManagementActivity.httpFailed(connectFailedMsg)
                            }
                        }
                        // The dismiss runs after every result of the delete call, whichever branch
                        // was taken.
                        loading.dismiss()
                    })

            }.setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
            dialog?.dismiss()
        }.show()
    }

    /**
     * The dialog is shown only on non-refresh loads, such as the first load from initData; pull
     * refresh relies on its own header instead.
     */
    private fun loadData() {
        if (!isRefresh) {
            loading.show("获取施肥管理")
        }
        getFertilizationContrast()
    }

    private fun getFertilizationContrast() {
        // Clears whatever was bound under this tag before rendering again. The same tag is used in
        // bind below and in richTextDispose.
        RichText.clear("FertilizationContrast")
        cropKnowLedgeViewModel.getCropGrowthPeriodInfo(groupBean?.periodId ?: "")
            ?.observe(this, Observer {
                when (it) {
                    is CropGrowthPeriodDetails -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // A body without details is replaced by an empty object, so fertilizer
                            // is then null and the text falls back to the no_data string.
                            copGrowthPeriodDetails2 =
                                it.body?.cropPeriodDetails
                                    ?: CropGrowthPeriodDetails2()
                            val value = copGrowthPeriodDetails2?.fertilizer
                                ?: this@CropPeriodFertilizationManagementActivity.resources.getString(R.string.no_data)
                            RichText.from(value).autoFix(true).showBorder(false)
                                .scaleType(ImageHolder.ScaleType.fit_center).size(
                                Int.MIN_VALUE,
                                Int.MIN_VALUE
                            ).resetSize(false).bind("FertilizationContrast").into(tvContrastContent)
                            // The list loads only after the reference call succeeds. Any failure
                            // here ends the chain through httpFailed and leaves the previous list
                            // in place.
                            getDataList()
                        } else {
                            val respMsg = it.header?.statusMessage
                                ?: this@CropPeriodFertilizationManagementActivity.resources.getString(R.string.data_exception)
                            this@CropPeriodFertilizationManagementActivity.httpFailed(respMsg)
                        }
                    }
                    is Exception -> {
                        val connectFailedMsg =
                            this@CropPeriodFertilizationManagementActivity.resources.getString(R.string.disconnect_server)
                        this@CropPeriodFertilizationManagementActivity.httpFailed(connectFailedMsg)
                    }
                }
            })
    }

    /**
     * Fetches the records for this manageId and period column; an empty string is sent for either
     * value when it is missing.
     */
    private fun getDataList() {
        cropManagementViewModel.getManagementOfPeriodById(groupBean?.manageId ?: "", cropPeriodItem?.column ?: "")
            ?.observe(this, Observer {
                when (it) {
                    is CropsPeriodManageModel -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // Replaces the field itself. A null list in the body becomes an empty
                            // list, which shows the no_data text in tvEmpty.
                            cropManageList = it.body?.cropManageList ?: java.util.ArrayList()
                            if (cropManageList.size == 0) {
                                tvEmpty.text = resources.getString(R.string.no_data)
                                tvEmpty.visibility = View.VISIBLE
                            } else {
                                tvEmpty.visibility = View.GONE
                            }
                            adapterCropPeriodFertilizer?.refresh(cropManageList)
                            // The success path ends both progress indicators and clears isRefresh,
                            // so the next pull refresh starts from a clean state.
                            loading.dismiss()
                            isRefresh = false
                            refreshLayout.finishRefreshing()
                        } else {
                            val respMsg = it.header?.statusMessage
                                ?: this@CropPeriodFertilizationManagementActivity.resources.getString(R.string.data_exception)
                            this@CropPeriodFertilizationManagementActivity.httpFailed(respMsg)
                        }
                    }
                    is Exception -> {
                        val connectFailedMsg =
                            this@CropPeriodFertilizationManagementActivity.resources.getString(R.string.disconnect_server)
                        this@CropPeriodFertilizationManagementActivity.httpFailed(connectFailedMsg)
                    }
                }
            })
    }

    /**
     * The common failure path: it resets isRefresh, stops both indicators, shows msg in the empty
     * view and toasts it. For example, a failed delete with no statusMessage shows the
     * data_exception text in both places.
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
     * Registered once from initData and unregistered in onDestroy, using the same dataReceiver
     * object.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.key.crop.period.manage.add")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    /** Refreshes the current screen when a new fertilization record has been added. */
    class DataReceiver : BroadcastReceiver() {
        /**
         * Reacts only to the add action it was registered for. When no screen is alive, instance
         * is null and the call is skipped.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.brinerix.app.key.crop.period.manage.add" -> {
                    instance?.refreshLayout?.startRefresh()
                }
            }
        }
    }

    /**
     * Unregisters the receiver and clears instance, so later broadcasts cannot reach a destroyed
     * screen, and then releases RichText resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(dataReceiver)
        instance = null
        richTextDispose()
    }

    /**
     * Called both from the back click and from onDestroy, so leaving with the back button runs it
     * twice.
     */
    private fun richTextDispose() {
        RichText.clear("FertilizationContrast")
        RichText.recycle()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                richTextDispose()
                hintKbTwo()
                finish()
            }
            UIActCropPeriodCommonManagement.instance.id_add -> {
                // Forwards the same four extras that initData read, under the same keys, so the
                // add screen receives the same period context.
                startActivity<CropAddPeriodFertilizationActivity>(
                    "com.brinerix.app.key.crop.period.column" to cropPeriodItem,
                    "com.brinerix.app.key.crop.period.manage" to groupBean,
                    "com.brinerix.app.key.crop.period.weather" to weather,
                    "com.brinerix.app.key.crop.period.temperature" to temperature
                )
            }
            // Toggles the reference content and switches the arrow icon and label between the
            // expanded and collapsed states.
            UIActCropPeriodCommonManagement.instance.id_crop_contrast_expand -> {
                val drawable: Drawable
                if (isExpand) {
                    layoutContrastContent.visibility = View.GONE
                    isExpand = false
                    drawable = resources.getDrawable(R.mipmap.ic_small_arrow_right)
                    tvContrastContentExpand.text = "展开"
                } else {
                    layoutContrastContent.visibility = View.VISIBLE
                    isExpand = true
                    drawable = resources.getDrawable(R.mipmap.ic_small_arrow_down)
                    tvContrastContentExpand.text = "收起"
                }
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvContrastContentExpand.setCompoundDrawables(null, null, drawable, null)
            }
        }
    }

    /**
     * Besides ending list loading through httpFailed, this clears the row spinner and the one-task
     * guard, because this view model also serves component lookups.
     */
    override fun networkUnavailable() {
        val connectFailedMsg = resources.getString(R.string.netword_is_not_connectted)
        httpFailed(connectFailedMsg)
        adapterCropPeriodFertilizer?.hideLoading()
        isTaskRunning = false
    }

    companion object {
        /**
         * Set in initData and cleared in onDestroy, so a destroyed screen is not kept.
         */
        var instance: CropPeriodFertilizationManagementActivity? = null
    }

}
