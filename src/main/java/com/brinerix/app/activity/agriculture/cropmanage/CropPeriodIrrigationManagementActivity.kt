/*
 * Shows the irrigation records of one crop growth period, with a collapsible reference text above
 * the list. initData reads the period from the intent extras and wires up the view models, the
 * pull-to-refresh listener, the adapter and a local broadcast receiver, then calls loadData.
 * loadData fetches the reference text first, and only after that succeeds does getDataList fetch
 * the records. Every failure path ends in httpFailed, which resets isRefresh, stops the refresh
 * animation, closes the loading dialog and shows the message. The companion instance lets the
 * static DataReceiver start a refresh, and deletions go from the adapter callback through a
 * confirm dialog to the view model.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.CropPeriodIrrigationManagementAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropPeriodCommonManagement
import com.brinerix.app.model.CropGrowthPeriodDetails
import com.brinerix.app.model.CropsPeriodManageModel
import com.brinerix.app.model.CropsCommonModel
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

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.toast

/**
 * Irrigation management for a crop growth period.
 */
class CropPeriodIrrigationManagementActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    /**
     * DataReceiver is a nested, non-inner class, so it reaches the activity only through this
     * field; Delegates.notNull throws IllegalStateException if the field is read before initData
     * assigns it.
     */
    companion object {
        var instance : CropPeriodIrrigationManagementActivity by Delegates.notNull()
    }

    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy.
     */
    private val dataReceiver = DataReceiver()
    /**
     * Starts empty and is handed to the adapter in initData; getDataList later swaps in the
     * server's list and passes it to adapter.refresh, and showDeleteDialog indexes into whichever
     * list is current.
     */
    internal var cropManageList: ArrayList<CropsPeriodManage> = ArrayList()
    internal var adapterCropPeriodIrrigationManagement: CropPeriodIrrigationManagementAdapter? = null

    internal lateinit var cropManagementViewModel: CropManagementViewModel
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel
    internal lateinit var loading: LoadingDialog
    /**
     * True only while a load is driven by pull-to-refresh, in which case loadData skips the
     * loading dialog; success, httpFailed and the knowledge model's offline handler all reset it
     * to false.
     */
    private var isRefresh = false
    /**
     * Falls back to an empty instance when a successful response carries no details, so the water
     * lookup below then yields the no-data text.
     */
    private var copGrowthPeriodDetails2: CropGrowthPeriodDetails2? = null

    // Pull-to-refresh layout
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var tvAdd: TextView
    // ForScrollView
    private lateinit var scrollView: NestedScrollView
    private lateinit var tvContrastContent: TextView    // Reference content
    private lateinit var tvContrastTitle: TextView      // Title
    private lateinit var tvContrastContentExpand: TextView  // Expand / collapse
    private lateinit var rvContrast: RecyclerView   // Reference list, hidden
    private lateinit var layoutContrastContent: LinearLayout  // Content display

    /**
     * Starts false to match layoutContrastContent being set to GONE in setLayoutId; only the
     * expand branch of onClick flips it.
     */
    private var isExpand = false        // Whether expanded

    /**
     * Its column selects which management records getDataList asks for, and it is forwarded
     * unchanged to the add screen.
     */
    private var cropPeriodItem: CropPeriodItem? = null
    // Holds the ids
    private var groupBean : CropsPeriodInRecord? = null

    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Weather and temperature are not shown here; they are only read from the intent and passed on
     * to the add screen.
     */
    private var weather : String? = null
    private var temperature : String? = null

    /**
     * Looks up and caches the views in the lateinit fields; initData reads tvContrastTitle,
     * refreshLayout and recyclerView, so these assignments have to be in place first.
     */
    override fun setLayoutId() {
        UIActCropPeriodCommonManagement().setContentView(this@CropPeriodIrrigationManagementActivity)

        // Running inside the layout instance lets the id_ constants resolve as its members.
        UIActCropPeriodCommonManagement.instance.run {
            val actionBar = findViewById<View>(id_action_bar)
            actionBar.findViewById<TextView>(UICommonViews.id_title_tv).text = "灌溉管理"
            actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this@CropPeriodIrrigationManagementActivity)

            refreshLayout = findViewById(id_refresh_view)
            recyclerView = findViewById(id_recyclerview)
            tvEmpty = findViewById(id_empty)
            tvAdd = findViewById(id_add)
            scrollView = findViewById(id_scrollview)
            tvContrastContent = findViewById(id_contrast_content)
            tvContrastTitle = findViewById(id_contrast)
            tvContrastContentExpand = findViewById(id_crop_contrast_expand)
            rvContrast = findViewById(id_contrast_rv)
            layoutContrastContent = findViewById(id_contrast_expand_content)

            ViewsUtil.initXRefreshLayout(this@CropPeriodIrrigationManagementActivity,refreshLayout,scrollView,true,false)
            loading = LoadingDialog(this@CropPeriodIrrigationManagementActivity)

            // The reference list stays hidden for good, and the reference content stays hidden
            // until the expand label is tapped.
            rvContrast.visibility = View.GONE
            layoutContrastContent.visibility = View.GONE

            tvAdd.setOnClickListener(this@CropPeriodIrrigationManagementActivity)
            tvContrastContentExpand.setOnClickListener(this@CropPeriodIrrigationManagementActivity)
        }
    }

    override fun initData() {
        instance = this@CropPeriodIrrigationManagementActivity

        // Sets up the RichText cache before getIrrigationContrast calls RichText.from.
        RichText.initCacheDir(this@CropPeriodIrrigationManagementActivity)

        tvContrastTitle.text = "灌溉参照"

        // Both view models come from the activity-scoped provider; this one reports offline to the
        // activity itself, so networkUnavailable then goes through httpFailed and also writes the
        // message into the empty label.
        cropManagementViewModel = ViewModelProviders.of(this@CropPeriodIrrigationManagementActivity).get(CropManagementViewModel::class.java)
        cropManagementViewModel.setNetworkUnavailable(this@CropPeriodIrrigationManagementActivity)
        cropKnowLedgeViewModel = ViewModelProviders.of(this@CropPeriodIrrigationManagementActivity).get(CropKnowLedgeViewModel::class.java)
        // This handler toasts, stops refreshing and closes the loading dialog. Unlike the
        // activity's own networkUnavailable, it leaves the empty label untouched.
        cropKnowLedgeViewModel.setNetworkUnavailable(object : BaseViewModel.NetworkUnavailable{
            override fun networkUnavailable() {
                val s = resources.getString(R.string.netword_is_not_connectted)
                toast(s)
                isRefresh = false
                refreshLayout.finishRefreshing()
                loading.dismiss()
            }

        })

        // A missing extra makes its cast fail, and the empty catch swallows it; if the first extra
        // is missing, the later assignments are skipped too and all four fields stay null.
        intent?.let {
            // Catch exceptions caused by missing (null) extras
            try {
                cropPeriodItem = intent?.getSerializableExtra("com.brinerix.app.key.crop.period.column") as CropPeriodItem
                groupBean = intent?.getSerializableExtra("com.brinerix.app.key.crop.period.manage") as CropsPeriodInRecord
                weather = intent.getStringExtra("com.brinerix.app.key.crop.period.weather")
                temperature = intent.getStringExtra("com.brinerix.app.key.crop.period.temperature")
            } catch (e: Exception){}
        }

        // Refresh listener
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter(){
            // When offline, this only stops the animation and shows a toast; isRefresh is left as
            // it was and nothing is loaded.
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@CropPeriodIrrigationManagementActivity)){
                    isRefresh = true
                    loadData()
                }else{
                    val s = resources.getString(R.string.netword_is_not_connectted)
                    toast(s)
                    this@CropPeriodIrrigationManagementActivity.refreshLayout.finishRefreshing()
                }
            }
        })

        // The adapter starts with the still-empty list; rows appear once getDataList calls
        // refresh.
        adapterCropPeriodIrrigationManagement = CropPeriodIrrigationManagementAdapter(this@CropPeriodIrrigationManagementActivity,cropManageList)
        recyclerView.layoutManager = LinearLayoutManager(this@CropPeriodIrrigationManagementActivity)
        recyclerView.adapter = adapterCropPeriodIrrigationManagement
        // The adapter reports the tapped row's position, and the dialog later uses it as an index
        // into cropManageList.
        adapterCropPeriodIrrigationManagement?.onDeleteClickListener = object : CropPeriodIrrigationManagementAdapter.OnDeleteClickListener{
            override fun delete(position: Int) {
                showDeleteDialog(position)
            }
        }

        initBroadcastReceiver()

        // The first load runs with isRefresh false, so the loading dialog is shown.
        loadData()
    }

    private fun showDeleteDialog(position: Int) {
        AlertDialog.Builder(this@CropPeriodIrrigationManagementActivity).setMessage("确定删除吗？")
                .setPositiveButton(this@CropPeriodIrrigationManagementActivity.getString(R.string.confirm),object:DialogInterface.OnClickListener{
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0?.let {
                            it.dismiss()
                        }
                        // On confirm, call the delete API and update the list
                        cropManagementViewModel.deleteCropIrrigation(cropManageList[position].irrigateId?:"")?.observe(this@CropPeriodIrrigationManagementActivity, Observer {
                            when(it){
                                is CropsCommonModel -> {
                                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                                        // Refresh the list
                                        cropManageList.removeAt(position)
                                        adapterCropPeriodIrrigationManagement?.refresh(cropManageList)

                                        toast("删除成功")
                                    }else{
                                        val message = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                                        httpFailed(message)
                                    }
                                }
                                is Exception -> {
                                    httpFailed(resources.getString(R.string.disconnect_server))
                                }
                            }

                            // Runs for every emitted result, success or failure.
                            loading.dismiss()
                        })
                    }
                }).setNegativeButton(this@CropPeriodIrrigationManagementActivity.getString(R.string.cancel),object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        p0?.let {
                            it.dismiss()
                        }
                    }
                }).show()
    }

    private fun loadData() {
        if (!isRefresh) {
            loading.show("获取灌溉管理")
        }

        // The list request is chained inside the reference callback, so this one call starts both
        // loads.
        getIrrigationContrast()
    }

    private fun getIrrigationContrast(){
        // Releases whatever is still bound under this tag from an earlier load before the text is
        // bound again.
        RichText.clear("IrrigationContrast")

        cropKnowLedgeViewModel.getCropGrowthPeriodInfo(groupBean?.periodId?:"")?.observe(this, Observer {
            when(it){
                is CropGrowthPeriodDetails -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        copGrowthPeriodDetails2 = it.body?.cropPeriodDetails ?: CropGrowthPeriodDetails2()
                        // A null water field shows the no-data string in place of the reference
                        // text.
                        var temp = copGrowthPeriodDetails2?.water ?: resources.getString(R.string.no_data)
                        RichText.from(temp).apply {
                            this.autoFix(true)
                            this.showBorder(false)

                            this.scaleType(ImageHolder.ScaleType.fit_center)
                            this.size(Int.MIN_VALUE, Int.MIN_VALUE)
                            this.resetSize(false)

                            // This tag matches the one cleared above and in richTextDispose.
                            this.bind("IrrigationContrast")
                        }.into(tvContrastContent)

                        // The records are fetched only after the reference succeeds; if the
                        // reference fails, the list keeps its previous contents.
                        getDataList()
                    }else{
                        val message = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        httpFailed(message)
                    }
                }
                is Exception -> {
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    // Load the list data
    private fun getDataList() {
        // Missing ids or column go out as empty strings.
        cropManagementViewModel.getManagementOfPeriodById(groupBean?.manageId?:"",cropPeriodItem?.column?:"")?.observe(this, Observer {
            when(it){
                is CropsPeriodManageModel -> {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        // Replaces the reference instead of filling the old list; a null body
                        // yields an empty list, so the no-data label appears.
                        cropManageList = it.body?.cropManageList ?: arrayListOf()
                        if (cropManageList.size == 0){
                            tvEmpty.text = this@CropPeriodIrrigationManagementActivity.resources.getString(R.string.no_data)
                            tvEmpty.visibility = View.VISIBLE
                        }else{
                            tvEmpty.visibility = View.GONE
                        }

                        adapterCropPeriodIrrigationManagement?.refresh(cropManageList)

                        // Close the loading dialog and finish refreshing
                        loading.dismiss()
                        // The loading dialog, refresh flag and animation are reset only here on
                        // success; failures reset them in httpFailed.
                        isRefresh = false
                        refreshLayout.finishRefreshing()
                    }else{
                        val message = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        httpFailed(message)
                    }
                }
                is Exception -> {
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * Shared failure path for both requests, for deletion and for offline: it shows the message in
     * the empty label and as a toast, and the label stays visible until a later successful list
     * load hides it.
     */
    internal fun httpFailed(msg: String){
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()

        tvEmpty.text = msg
        tvEmpty.visibility = View.VISIBLE

        toast(msg)
    }

    /**
     * The filter action must match the string checked in DataReceiver.onReceive.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this@CropPeriodIrrigationManagementActivity)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.key.crop.period.manage.add")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check keeps unregistering from throwing when initData ended before
        // initBroadcastReceiver ran.
        if (::localBroadcastManager.isInitialized) {
            localBroadcastManager.unregisterReceiver(dataReceiver)
        }
        richTextDispose()
    }

    /**
     * Called from both the back button and onDestroy, so after a back press the tag is cleared and
     * recycled twice.
     */
    private fun richTextDispose(){
        RichText.clear("IrrigationContrast")
        RichText.recycle()
    }

    /**
     * Handles the back button, the add label and the expand label, all registered in setLayoutId.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                richTextDispose()

                // Hide the keyboard
                hintKbTwo()

                finish()
            }
            UIActCropPeriodCommonManagement.instance.id_add -> {
                // Passes on the same four extras under the same keys this activity read in
                // initData.
                startActivity(intentFor<CropAddPeriodIrrigationActivity>(
                        "com.brinerix.app.key.crop.period.column" to cropPeriodItem,"com.brinerix.app.key.crop.period.manage" to groupBean,
                        "com.brinerix.app.key.crop.period.weather" to weather,"com.brinerix.app.key.crop.period.temperature" to temperature
                ))
            }
            // Toggles the reference content's visibility together with the label text and its
            // arrow icon.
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

                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvContrastContentExpand.setCompoundDrawables(null, null, drawable, null)
            }
        }
    }

    /**
     * Handles only the add action and acts on the activity stored in the companion instance, not
     * on the context it receives.
     */
    class DataReceiver : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.key.crop.period.manage.add"){
                // Refresh the list after an irrigation record was added
                CropPeriodIrrigationManagementActivity.instance.refreshLayout.startRefresh()
            }
        }
    }

    /**
     * Offline reports from the management view model reuse httpFailed with the not-connected text.
     */
    override fun networkUnavailable() {
        val s = resources.getString(R.string.netword_is_not_connectted)
        httpFailed(s)
    }
}
