/*
 * Shows the records kept for one management column (disease, grass or pest) of a crop growth
 * period, together with a three-column grid of reference entries for that period. initData reads
 * the crop, period and column from the launching intent, sets the titles and a lookup identity,
 * wires both adapters and the local broadcast receiver, then starts loadData. loadData chains two
 * requests: the reference list is fetched first, and only its success triggers the record list
 * fetch, so a failure in the first step stops the second. The flags isRefresh and isTaskRunning
 * are shared between callbacks to decide whether a loading dialog is shown and to allow one
 * medicament lookup at a time. The static instance lets the broadcast receiver start a
 * pull-to-refresh on this screen.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.agriculture.cropknowledge.CropCommonDetailActivity
import com.brinerix.app.adapter.CropDiseaseManageCommonAdapter
import com.brinerix.app.adapter.DiseaseAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropPeriodCommonManagement
import com.brinerix.app.model.CropDiseaseModel
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.CropsMedicamentModel
import com.brinerix.app.model.CropsPeriodManageModel
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropInfo
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecord
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodManage
import com.brinerix.app.model.agricultural.cropManagement.MyCrops
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel
import com.brinerix.app.widget.LoadingDialog

import java.util.ArrayList

import kotlin.properties.Delegates

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * Listens for its own clicks (back, add, expand) and receives the network-unavailable callback
 * from the management view model.
 */
class CropPeriodDiseaseManageCommonActivity : BaseActivity(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable {

    private lateinit var tvTitle: TextView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var tvAdd: TextView
    private lateinit var cropManagementViewModel: CropManagementViewModel
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel
    private lateinit var loading: LoadingDialog


    /**
     * These four are filled from serializable intent extras in initData and stay null if the
     * extras are absent or a cast fails.
     */
    private var myCrop: MyCrops? = null
    private var crop: Crop? = null
    private var cropPeriodItem: CropPeriodItem? = null
    private var groupBean: CropsPeriodInRecord? = null

    private lateinit var scrollView: NestedScrollView

    private lateinit var tvContrastContent: TextView

    /**
     * Tracks whether the reference panel is open; it starts false to match the panel being set to
     * GONE in setLayoutId.
     */
    private var isExpand: Boolean = false
    private lateinit var tvContrastContentExpand: TextView
    private lateinit var rvContrast: RecyclerView
    /**
     * Backs the reference grid; getDiseaseContrast replaces this reference, and the grid click
     * handler indexes into whichever list is current.
     */
    private var cropDisease = ArrayList<CropInfo>()
    private var diseaseAdapter: DiseaseAdapter? = null

    private lateinit var layoutContrastContent: LinearLayout
    private lateinit var tvContrastTitle: TextView
    private lateinit var tvEmpty2: TextView

    private var weather: String? = null
    private var temperature: String? = null
    /**
     * Tag sent with the reference request, set from the column in initData; it keeps its initial
     * value when no known column matches.
     */
    private var identity = ""

    private var adapterDiseaseManageCommon:CropDiseaseManageCommonAdapter?=null

    private lateinit var localBroadcastManager: LocalBroadcastManager
    private val dataReceiver = DataReceiver()
    /**
     * True while a pull-to-refresh is in progress, so loadData skips the blocking loading dialog;
     * every finishing path resets it.
     */
    private var isRefresh = false
    /**
     * Guards the medicament lookup so a second row cannot start one before the first response
     * arrives or the network callback clears it.
     */
    private var isTaskRunning = false

    private var title: String? = null


    /**
     * Builds the layout in code and looks up every view by the ids the layout class exposes, so
     * all lateinit views are ready before initData runs.
     */
    override fun setLayoutId() {
        with(UIActCropPeriodCommonManagement()) {
            setContentView(this@CropPeriodDiseaseManageCommonActivity)

            // The title text and back button sit inside the action bar view, so they are found
            // through that view rather than the root.
            tvTitle=findViewById<View>(UIActCropPeriodCommonManagement.instance.id_action_bar).findViewById(UICommonViews.id_title_tv)
            val v = findViewById<View>(UIActCropPeriodCommonManagement.instance.id_action_bar).findViewById<LinearLayout>(UICommonViews.id_back)
            v.setOnClickListener(this@CropPeriodDiseaseManageCommonActivity)

            refreshLayout = findViewById(UIActCropPeriodCommonManagement.instance.id_refresh_view)
            recyclerView = findViewById(UIActCropPeriodCommonManagement.instance.id_recyclerview)
            tvEmpty = findViewById(UIActCropPeriodCommonManagement.instance.id_empty)
            tvAdd = findViewById(UIActCropPeriodCommonManagement.instance.id_add)
            scrollView = findViewById(UIActCropPeriodCommonManagement.instance.id_scrollview)

            tvContrastContent = findViewById(UIActCropPeriodCommonManagement.instance.id_contrast_content)

            tvContrastTitle = findViewById(UIActCropPeriodCommonManagement.instance.id_contrast)
            tvContrastContentExpand = findViewById(UIActCropPeriodCommonManagement.instance.id_crop_contrast_expand)
            rvContrast = findViewById(UIActCropPeriodCommonManagement.instance.id_contrast_rv)

            layoutContrastContent = findViewById(UIActCropPeriodCommonManagement.instance.id_contrast_expand_content)

            tvEmpty2 = findViewById(UIActCropPeriodCommonManagement.instance.id_empty2)
            // Sets up pull-to-refresh around the scroll view; the refresh listener itself is
            // attached later in initData.
            ViewsUtil.initXRefreshLayout(this@CropPeriodDiseaseManageCommonActivity, refreshLayout, scrollView, true, false)
            loading = LoadingDialog(this@CropPeriodDiseaseManageCommonActivity)
            layoutContrastContent.visibility = View.GONE

            tvAdd.setOnClickListener(this@CropPeriodDiseaseManageCommonActivity)
            tvContrastContentExpand.setOnClickListener(this@CropPeriodDiseaseManageCommonActivity)
        }
    }


    override fun initData() {
        // Must be set before any broadcast arrives, because DataReceiver reaches this activity
        // only through the companion property.
        instance = this
        cropManagementViewModel = ViewModelProviders.of(this)[CropManagementViewModel::class.java]
        cropManagementViewModel.setNetworkUnavailable(this)

        cropKnowLedgeViewModel = ViewModelProviders.of(this)[CropKnowLedgeViewModel::class.java]
        // This callback toasts, ends the pull-to-refresh and closes the loading dialog. Unlike the
        // activity's own networkUnavailable, it leaves the empty view as it is.
        cropKnowLedgeViewModel.setNetworkUnavailable(object : BaseViewModel.NetworkUnavailable {
            override fun networkUnavailable() {
                Toast.makeText(
                    this@CropPeriodDiseaseManageCommonActivity,
                    resources.getString(R.string.netword_is_not_connectted),
                    Toast.LENGTH_SHORT
                ).show()
                isRefresh = false
                refreshLayout.finishRefreshing()
                loading.dismiss()
            }

        })

        if (intent != null) {
            try {
                // All extras are cast in one try block, so a missing or wrong extra throws, skips
                // every assignment after it and leaves the titles unset.
                myCrop = intent?.getSerializableExtra("com.brinerix.app.key.crop.record") as MyCrops

                crop = intent?.getSerializableExtra("com.brinerix.app.key.crop.info") as Crop

                cropPeriodItem = intent?.getSerializableExtra("com.brinerix.app.key.crop.period.column") as CropPeriodItem

                groupBean = intent?.getSerializableExtra("com.brinerix.app.key.crop.period.manage") as CropsPeriodInRecord

                weather = intent.getStringExtra("com.brinerix.app.key.crop.period.weather")
                temperature = intent.getStringExtra("com.brinerix.app.key.crop.period.temperature")

                // The column decides the screen title, the loading text, the reference heading and
                // the identity tag; for example the grass column gives title 草害管理 and heading
                // 草害参照.
                if (cropPeriodItem?.column == cropManagementViewModel.COLUMN_DISEASE_MANAGEMENT) {
                    tvTitle.text="病害管理"
                    title = "病害管理"
                    identity = "bh"
                    tvContrastTitle.text = "病害参照"
                } else if (cropPeriodItem?.column == cropManagementViewModel.COLUMN_GRASS_MANAGEMENT) {
                    tvTitle.text="草害管理"
                    title = "草害管理"
                    identity = "caoh"
                    tvContrastTitle.text = "草害参照"
                } else if (cropPeriodItem?.column == cropManagementViewModel.COLUMN_PESTIS_MANAGEMENT) {
                    tvTitle.text="虫害管理"
                    title = "虫害管理"
                    identity = "ch"
                    tvContrastTitle.text = "虫害参照"
                }
            } catch (ignored: Exception) {
            }

            // The contrast text is hidden whenever an intent is present, whatever the column.
            tvContrastContent.visibility = View.GONE
        }

        // A pull only reloads when the network is reachable; otherwise it toasts and closes the
        // refresh indicator at once, without changing isRefresh.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@CropPeriodDiseaseManageCommonActivity)) {
                    isRefresh = true
                    loadData()
                } else {
                    Toast.makeText(
                        this@CropPeriodDiseaseManageCommonActivity,
                        resources.getString(R.string.netword_is_not_connectted),
                        Toast.LENGTH_SHORT
                    ).show()
                    this@CropPeriodDiseaseManageCommonActivity.refreshLayout.finishRefreshing()

                }
            }
        })
        // The adapter starts with the activity's initial empty list; later loads hand it new lists
        // through refresh rather than rebuilding it.
        adapterDiseaseManageCommon = CropDiseaseManageCommonAdapter(this, cropManageList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapterDiseaseManageCommon

        adapterDiseaseManageCommon?.onDeleteClickListener = object : CropDiseaseManageCommonAdapter.OnDeleteClickListener {
            override fun delete(position: Int) {
                showDeleteDialog(position)
            }
        }

        adapterDiseaseManageCommon?.onComponentClickListener = object :
            CropDiseaseManageCommonAdapter.OnComponentClickListener {
            override fun show(position: Int) {
                // A tap while a lookup is running is refused with a toast, and the flag is set
                // before the request so repeated taps are blocked.
                if (isTaskRunning) {
                    Toast.makeText(
                        this@CropPeriodDiseaseManageCommonActivity,
                        "上一个任务正在执行，请稍等",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                isTaskRunning = true

                getDiseaseComponent(position)
            }
        }
        rvContrast.layoutManager = GridLayoutManager(this, 3)
        diseaseAdapter = DiseaseAdapter(this, cropDisease)
        rvContrast.adapter = diseaseAdapter
        diseaseAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Opens the detail screen for the tapped reference entry and passes along the crop
                // image of the current crop.
                startActivity<CropCommonDetailActivity>("com.brinerix.app.key.crop.info" to cropDisease[position], "com.brinerix.app.key.crop.picture" to crop?.cropImg)
            }
        })

        // The receiver is registered before the first load so an add broadcast that arrives during
        // loading still triggers a refresh.
        initBroadcastReceiver()
        loadData()
    }

    /**
     * Asks for confirmation, then deletes the record at position on the server and removes it
     * locally only after a success status.
     */
    private fun showDeleteDialog(position: Int) {
        AlertDialog.Builder(this).setMessage("确定删除吗？").setPositiveButton(
            getString(R.string.confirm)
        ) { dialog, which ->
            dialog?.dismiss()
            // A record without an id is sent as an empty id; the observer receives either a parsed
            // model or an Exception.
            cropManagementViewModel.deleteCropDiseaseCommon(cropManageList[position].diseasePreventionId ?: "")
                ?.observe(this@CropPeriodDiseaseManageCommonActivity, Observer {
                    if (it is CropsCommonModel) {
                        val model = it
                        if (model.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // Removes by the position captured when the dialog opened, then pushes
                            // the shortened list to the adapter.
                            cropManageList.removeAt(position)
                            adapterDiseaseManageCommon?.refresh(cropManageList as List<CropsPeriodManage>)
                            Toast.makeText(this@CropPeriodDiseaseManageCommonActivity, "删除成功", Toast.LENGTH_SHORT).show()
                        } else {
                            val msg =
                                if (model.header == null || model.header!!.statusMessage == null) resources.getString(
                                    R.string.data_exception
                                ) else model.header!!.statusMessage
                            // A failed delete goes through httpFailed, which also writes the
                            // message into the empty view and ends any refresh.
                            this@CropPeriodDiseaseManageCommonActivity.httpFailed(msg!!)
                        }
                    } else if (it is Exception) {
                        this@CropPeriodDiseaseManageCommonActivity.httpFailed(resources.getString(R.string.disconnect_server))
                    }
                    // Runs for both success and failure, dismissing the dialog however the request
                    // ended.
                    loading.dismiss()
                })
        }.setNegativeButton(
            getString(R.string.cancel)
        ) { dialog, _ ->
            dialog?.dismiss()
        }.show()
    }

    /**
     * Fetches the medicaments for one record, stores them on that record and redraws the list; the
     * row shows a spinner meanwhile.
     */
    private fun getDiseaseComponent(position: Int) {
        adapterDiseaseManageCommon?.setLoading(position)
        cropManagementViewModel.getMedicamentByBaseId(cropManageList[position].diseasePreventionId ?: "")
            ?.observe(this@CropPeriodDiseaseManageCommonActivity, Observer {
                if (it is CropsMedicamentModel) {
                    val model = it
                    if (model.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // Stores the result on the list entry itself, so it is kept until
                        // getDataList replaces the whole list.
                        cropManageList[position].cropMedicamentList =
                            model.body?.cropMedicamentList
                        adapterDiseaseManageCommon?.refresh(cropManageList as List<CropsPeriodManage>)
                    } else {
                        // Falls back to the generic data error text when the header or its message
                        // is missing; errors here only toast and leave the empty view alone.
                        val msg = if (model.header == null || model.header!!.statusMessage == null) resources.getString(R.string.data_exception) else model.header!!.statusMessage
                        Toast.makeText(this@CropPeriodDiseaseManageCommonActivity, msg, Toast.LENGTH_SHORT).show()
                    }
                } else if (it is Exception) {
                    Toast.makeText(
                        this@CropPeriodDiseaseManageCommonActivity,
                        resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Always clears the row spinner and the guard, whether the response was a success,
                // a server error or an exception.
                adapterDiseaseManageCommon?.hideLoading()
                isTaskRunning = false
            })
    }

    /**
     * Common failure path for the load and delete requests: it stops the refresh and dialog, shows
     * msg in the empty view and toasts it.
     */
    internal fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        tvEmpty.text = msg
        tvEmpty.visibility = View.VISIBLE
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Registers for the add action only, through the app-local broadcast manager, so only
     * broadcasts sent within this app reach the receiver.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.key.crop.period.manage.add")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    /**
     * Unregisters the receiver, which otherwise would keep pointing at this activity through the
     * static instance.
     */
    override fun onDestroy() {
        localBroadcastManager.unregisterReceiver(dataReceiver)
        super.onDestroy()
    }

    /**
     * The loading text is the prefix 获取 plus the screen title, for example 获取病害管理 for the disease
     * column.
     */
    private fun loadData() {
        if (!isRefresh) {
            loading.show("获取" + title)
        }
        getDiseaseContrast()
    }

    /**
     * Requests reference entries for the period id with the identity tag; on success it refreshes
     * the grid and then calls getDataList.
     */
    private fun getDiseaseContrast() {
        cropKnowLedgeViewModel.getCropDiseaseByPeriodId(groupBean?.periodId ?: "",identity)
            ?.observe(this@CropPeriodDiseaseManageCommonActivity, Observer {
                if (it is CropDiseaseModel) {
                    val model = it
                    if (model.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A missing body becomes an empty list, so a success with no entries shows
                        // the second empty view instead of failing.
                        cropDisease = model.body?.cropConSubList ?: ArrayList<CropInfo>()
                        diseaseAdapter?.refresh(cropDisease)
                        if (cropDisease.size > 0)
                            tvEmpty2.visibility = View.GONE
                        else
                            tvEmpty2.visibility = View.VISIBLE
                        // The record list is only requested after the reference list succeeds, so
                        // loading and refresh stay active until both have returned.
                        getDataList()
                    } else {
                        val msg = if (model.header?.statusMessage != null) model.header!!.statusMessage
                        else resources.getString(R.string.data_exception)
                        httpFailed(msg!!)
                    }

                } else if (it is Exception) {
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            })
    }

    /**
     * Loads the records for the manage id and column; an empty result shows the no-data text
     * rather than an error.
     */
    private fun getDataList() {
        cropManagementViewModel.getManagementOfPeriodById(groupBean?.manageId ?: "", cropPeriodItem?.column ?: "")
            ?.observe(this@CropPeriodDiseaseManageCommonActivity, Observer {
                if (it is CropsPeriodManageModel) {
                    val model = it
                    if (model.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // Replaces the public list wholesale; delete and medicament callbacks
                        // index into this new list afterwards.
                        cropManageList = model.body?.cropManageList ?: ArrayList<CropsPeriodManage>()
                        if (cropManageList.size == 0) {
                            tvEmpty.text = resources.getString(R.string.no_data)
                            tvEmpty.visibility = View.VISIBLE
                        } else {
                            tvEmpty.visibility = View.GONE
                        }
                        adapterDiseaseManageCommon?.refresh(cropManageList as List<CropsPeriodManage>)
                        // Only this success branch and httpFailed end the loading state, so every
                        // path of the chain reaches one of them.
                        loading.dismiss()
                        isRefresh = false
                        refreshLayout.finishRefreshing()
                    } else {
                        val msg = if (model.header == null || model.header!!.statusMessage == null) resources.getString(R.string.data_exception) else model.header!!.statusMessage
                        httpFailed(msg!!)
                    }
                } else if (it is Exception) {
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            })
    }

    /**
     * Dispatches on view id; the back button hides the keyboard before finishing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }
            UIActCropPeriodCommonManagement.instance.id_add -> {
                // Forwards the same period, record, crop, weather and temperature extras to the
                // add screen, so it works on the same period data.
                startActivity<CropAddPeriodCommonActivity>(
                "com.brinerix.app.key.crop.period.column" to cropPeriodItem,
                 "com.brinerix.app.key.crop.period.manage" to groupBean,
                "com.brinerix.app.key.crop.record" to myCrop,
                "com.brinerix.app.key.crop.period.weather" to weather,
                "com.brinerix.app.key.crop.period.temperature" to temperature
            )}
            // Toggles the reference panel, swapping the arrow icon and the label between 详情 when
            // closed and 收起 when open.
            UIActCropPeriodCommonManagement.instance.id_crop_contrast_expand -> {
                val drawable: Drawable
                if (isExpand) {
                    layoutContrastContent.visibility = View.GONE
                    isExpand = false
                    drawable = resources.getDrawable(R.mipmap.ic_small_arrow_right)
                    tvContrastContentExpand.text = "详情"
                } else {
                    layoutContrastContent.visibility = View.VISIBLE
                    isExpand = true
                    drawable = resources.getDrawable(R.mipmap.ic_small_arrow_down)
                    tvContrastContentExpand.text = "收起"
                }
                // setCompoundDrawables draws with the drawable's existing bounds, so they are set
                // to its minimum size first or the icon would not show.
                drawable.setBounds(
                    0,
                    0,
                    drawable.minimumWidth,
                    drawable.minimumHeight
                )
                tvContrastContentExpand.setCompoundDrawables(null, null, drawable, null)
            }
            else ->{}
        }
    }


    /**
     * Called by the management view model when the network is down; besides the common failure
     * path it clears the row spinner and the lookup guard.
     */
    override fun networkUnavailable() {
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
        adapterDiseaseManageCommon?.hideLoading()
        isTaskRunning = false
    }

    /**
     * Holds the record rows; it is read by the adapter callbacks and reassigned whenever
     * getDataList succeeds.
     */
    var cropManageList = ArrayList<CropsPeriodManage>()

    /**
     * A nested, not inner, class, so it has no reference to the activity and starts a refresh
     * through the companion instance, which in turn runs loadData.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (action == "com.brinerix.app.key.crop.period.manage.add") {
                instance.refreshLayout.startRefresh()
            }
        }
    }

    companion object {
        /**
         * Reading this before initData assigns it throws IllegalStateException, because the
         * notNull delegate has no initial value.
         */
        var instance: CropPeriodDiseaseManageCommonActivity by Delegates.notNull()
    }

}
