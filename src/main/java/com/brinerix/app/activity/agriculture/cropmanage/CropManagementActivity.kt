/*
 * Shows one saved crop record with the local weather and a list of growth periods, each of which
 * opens a management screen. setLayoutId binds the views and creates the loading dialog. initData
 * then registers the view models and a local broadcast receiver, fills the crop texts from the
 * intent extra, starts the city lookup and runs the first crop data load. Weather results fill the
 * temperature and weather fields, which are later passed as extras to the period screens. The
 * companion instance and the isRefresh flag are shared across the loads, the refresh listener, the
 * broadcast receiver and the failure handlers; isRefresh decides whether the blocking loading
 * dialog is shown.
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
import com.brinerix.app.adapter.CropPeriodManagementAdapter
import com.brinerix.app.adapter.WeatherAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropManagement
import com.brinerix.app.model.CropInfo
import com.brinerix.app.model.ResultForWeather
import com.brinerix.app.model.WeatherFuture
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropManagement.CropPeriodItem
import com.brinerix.app.model.agricultural.cropManagement.CropsPeriodInRecord
import com.brinerix.app.model.agricultural.cropManagement.MyCrops
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.CommonViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel
import com.brinerix.app.widget.LoadingDialog
import kotlin.properties.Delegates
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.common.library.util.Util
import notL.common.library.util.WeatherUtil
import notL.gaode.map.library.LocationCallBackListener
import notL.gaode.map.library.LocationEntity
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * Acts as its own click listener, as the no-network handler for commonViewModel only, and as the
 * location callback through success and failed.
 */
class CropManagementActivity : BaseActivity(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable, LocationCallBackListener{

    private lateinit var tvTitle: TextView
    /**
     * Internal so that DataReceiver can start a refresh through the companion instance.
     */
    internal lateinit var refreshLayout: XRefreshLayout
    private lateinit var scrollView: NestedScrollView
    internal lateinit var tvLocation: TextView
    private lateinit var tvTemperatureNow: TextView
    private lateinit var tvWeatherNow: TextView
    private lateinit var layout1: LinearLayout
    private lateinit var tvWind: TextView
    private lateinit var tvAirCondition: TextView
    private lateinit var tvTemperatureDayNow: TextView
    private lateinit var tvWeek: TextView
    private lateinit var recyclerViewWeather: RecyclerView
    private lateinit var tvCropName: TextView
    private lateinit var tvCropInfoExpand: TextView //作物信息
    private lateinit var tvPlantingTarget: TextView
    private lateinit var layoutCropInfo: LinearLayout
    private lateinit var tvCropVarieties: TextView
    private lateinit var tvPlantingArea: TextView
    private lateinit var tvPlantingTime: TextView
    private lateinit var tvPlantingAddress: TextView
    private lateinit var tvPlantingMode: TextView
    private lateinit var tvAddManagement: TextView //添加生育期
    private lateinit var periodList: RecyclerView
    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy with the same object, so
     * both calls must refer to this one instance.
     */
    private var dataReceiver: DataReceiver = DataReceiver()

    private var adapterWeather : WeatherAdapter? = null
    internal var adapterCropPeriodManagement : CropPeriodManagementAdapter? = null
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel
    /**
     * Replaced by a new list each time weather arrives, then handed to adapterWeather.refresh.
     */
    private var weatherFuture = ArrayList<WeatherFuture>()
    private lateinit var commonViewModel: CommonViewModel
    private var locationEntity: LocationEntity? = null
    internal lateinit var cropManagementViewModel : CropManagementViewModel
    /**
     * The list given to CropPeriodManagementAdapter when it is created in initData.
     */
    internal var cropsPeriodInRecordList = ArrayList<CropsPeriodInRecord>()
    /**
     * True only while a pull-to-refresh runs, so getCropManagement skips the loading dialog;
     * httpFailed and the no-network handlers set it back to false.
     */
    internal var isRefresh = false
    internal lateinit var loading: LoadingDialog
    /**
     * Fallback city used until success() or the city lookup fallback replaces it; loadData
     * requests weather for whatever value it holds.
     */
    internal var city = "昆明"
    /**
     * Stays null until the first weather result, so a period screen opened earlier receives null
     * for this extra and for weather.
     */
    private var temperature : String? = null
    private var weather : String? = null
    /**
     * Stays null if the intent extra is missing or of another type, and every text template in
     * initData then shows "null" for its fields.
     */
    private var myCrop : MyCrops? = null
    /**
     * First element of the crop info response; only the disease, pest and grass screens receive
     * it.
     */
    private var crop : Crop? = null
    /**
     * Flipped by each tap on tvCropInfoExpand to decide whether the next tap hides or shows
     * layoutCropInfo.
     */
    private var isCropExpand = true


    /**
     * Inflates the layout and binds every view by id; the back button is looked up inside the
     * included action bar rather than in the activity root.
     */
    override fun setLayoutId() {
        UIActCropManagement().setContentView(this)
        val includeActionBar = findViewById<View>(UIActCropManagement.instance.id_action_bar)
        tvTitle = includeActionBar.findViewById(UICommonViews.id_title_tv)
        includeActionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)

        refreshLayout = findViewById(UIActCropManagement.instance.id_refresh_view)
        scrollView = findViewById(UIActCropManagement.instance.id_scrollview)
        tvLocation = findViewById(UIActCropManagement.instance.id_location)
        tvTemperatureNow = findViewById(UIActCropManagement.instance.id_temperature_now)
        tvWeatherNow = findViewById(UIActCropManagement.instance.id_weather_now)
        layout1 = findViewById(UIActCropManagement.instance.id_layout1)
        tvWind = findViewById(UIActCropManagement.instance.id_wind)
        tvAirCondition = findViewById(UIActCropManagement.instance.id_air_condition)
        tvTemperatureDayNow = findViewById(UIActCropManagement.instance.id_temperature_day_now)
        tvWeek = findViewById(UIActCropManagement.instance.id_week)
        recyclerViewWeather = findViewById(UIActCropManagement.instance.id_recyclerview_weather)
        tvCropName = findViewById(UIActCropManagement.instance.id_crop_name)
        tvCropInfoExpand = findViewById(UIActCropManagement.instance.id_crop_info_expand)
        tvPlantingTarget = findViewById(UIActCropManagement.instance.id_planting_target)
        layoutCropInfo = findViewById(UIActCropManagement.instance.id_crop_layout)
        tvCropVarieties = findViewById(UIActCropManagement.instance.id_crop_varieties)
        tvPlantingArea = findViewById(UIActCropManagement.instance.id_planting_area)
        tvPlantingTime = findViewById(UIActCropManagement.instance.id_planting_time)
        tvPlantingAddress = findViewById(UIActCropManagement.instance.id_planting_address)
        tvPlantingMode = findViewById(UIActCropManagement.instance.id_planting_mode)
        tvAddManagement = findViewById(UIActCropManagement.instance.id_add_management)
        periodList = findViewById(UIActCropManagement.instance.id_period_list)

        tvCropInfoExpand.setOnClickListener(this)
        tvPlantingMode.setOnClickListener(this)
        tvAddManagement.setOnClickListener(this)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)
        // Created here because getCropManagement and httpFailed use it, so this must run before
        // initData.
        loading = LoadingDialog(this)
    }

    override fun initData() {

        // Published for DataReceiver; whichever activity last ran initData is the one a broadcast
        // reaches.
        instance = this
        commonViewModel = ViewModelProviders.of(this).get(CommonViewModel::class.java)
        // Routes commonViewModel's no-network case to this activity's own networkUnavailable,
        // which resets the refresh state.
        commonViewModel.setNetworkUnavailable(this)

        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java)
        // When the periods request has no network, the loading dialog is closed, the refresh state
        // is cleared and the header collapsed, so the next load shows the loading dialog again.
        cropManagementViewModel.setNetworkUnavailable(object : BaseViewModel.NetworkUnavailable{
            override fun networkUnavailable() {
                Toast.makeText(this@CropManagementActivity, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                isRefresh = false
                refreshLayout.finishRefreshing()
                loading.dismiss()
            }
        })

        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        // Unlike the periods handler, this one only shows a toast and leaves the loading dialog
        // and refresh state as they are.
        cropKnowLedgeViewModel.setNetworkUnavailable(object : BaseViewModel.NetworkUnavailable {
            override fun networkUnavailable() {
                Toast.makeText(this@CropManagementActivity, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
            }
        })

        // Registered before any data loads, so an add-period broadcast can trigger a refresh at
        // any point after this.
        initBroadcastReceiver()

        if (intent != null) {
            try {
                // A missing extra makes the cast of null to MyCrops throw, and the empty catch
                // leaves myCrop null.
                myCrop = intent?.getSerializableExtra("com.brinerix.app.key.crop.record") as MyCrops
            } catch (e: Exception) {
            }

            tvTitle.text = "作物管理-我的${myCrop?.cropName}"
            tvCropName.text = "作物名称：${myCrop?.cropName}"
            tvPlantingTarget.text = "种植目标：${myCrop?.objectiveName}"
            tvCropVarieties.text = "品种：${myCrop?.varietiesName}"
            tvPlantingArea.text = "种植面积：${myCrop?.plantingArea}亩"
            tvPlantingAddress.text = "${myCrop?.plantingRegion} ${myCrop?.plantAddress}"
            // A null plant time reaches Util.toDateOnly as an empty string.
            tvPlantingTime.text = "种植时间：${Util.toDateOnly(myCrop?.plantTime ?: "")}"
            tvPlantingMode.text = "种植方式：${myCrop?.plantModeName}"

            try {
                // The region string is split on spaces and handed to CityLookupTask off the main
                // thread. The default city is used only if starting that task throws here.
                val plantinglocation= myCrop?.plantingRegion?.split(" ");
                // plantinglocation is null when myCrop or its region is null, and it is passed on
                // that way.
                doAsync(task = CityLookupTask(this@CropManagementActivity, plantinglocation))
            } catch (e: Exception) {
                city = "昆明"
                tvLocation.text = city
                getWeather(city)
            }
        }

        adapterWeather = WeatherAdapter(this, weatherFuture)
        // Five columns match the cap of five forecast days applied in getWeather.
        recyclerViewWeather.layoutManager = GridLayoutManager(this, 5)
        recyclerViewWeather.adapter = adapterWeather

        // Online, sets isRefresh and reloads both weather and crop data; offline, shows a toast
        // and stops the spinner without loading.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@CropManagementActivity)) {
                    isRefresh = true
                    loadData()
                } else {
                    Toast.makeText(this@CropManagementActivity, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@CropManagementActivity.refreshLayout.finishRefreshing()
                }
            }
        })

        adapterCropPeriodManagement = CropPeriodManagementAdapter(this, cropsPeriodInRecordList)
        periodList.layoutManager = LinearLayoutManager(this)
        periodList.adapter = adapterCropPeriodManagement

        // A group's delete tap opens a confirmation dialog for that group.
        adapterCropPeriodManagement?.setOnGroupItemDeleteClickListener(object : CropPeriodManagementAdapter.OnGroupItemDeleteClickListener{
            override fun itemClicked(groupBean: CropsPeriodInRecord) {
                showDeleteDialog(groupBean)
            }
        })

        // Dispatches on the tapped child's column, using the same view-model constants
        // initPeriodItems assigns. A null child or an unmatched column opens nothing. The disease,
        // pest and grass columns share one screen and also receive myCrop and crop; the other
        // screens get only the column, group, weather and temperature.
        adapterCropPeriodManagement?.setOnChildItemClickListener(object :CropPeriodManagementAdapter.OnChildItemClickListener{
            override fun itemClicked(groupBean: CropsPeriodInRecord, childBean: CropPeriodItem?) {
                if(childBean?.column == cropManagementViewModel.COLUMN_FERTILIZATION_MANAGEMENT){
                    startActivity<CropPeriodFertilizationManagementActivity>(
                        "com.brinerix.app.key.crop.period.column" to childBean,
                        "com.brinerix.app.key.crop.period.manage" to groupBean,
                        "com.brinerix.app.key.crop.period.weather" to weather,
                        "com.brinerix.app.key.crop.period.temperature" to temperature
                    )
                }else if(childBean?.column == cropManagementViewModel.COLUMN_IRRIGATION_MANAGEMENT){
                    startActivity<CropPeriodIrrigationManagementActivity>(
                        "com.brinerix.app.key.crop.period.column" to childBean,
                        "com.brinerix.app.key.crop.period.manage" to groupBean,
                        "com.brinerix.app.key.crop.period.weather" to weather,
                        "com.brinerix.app.key.crop.period.temperature" to temperature
                    )
                }else if(childBean?.column == cropManagementViewModel.COLUMN_DISEASE_MANAGEMENT){//病害
                    startActivity<CropPeriodDiseaseManageCommonActivity>(
                        "com.brinerix.app.key.crop.period.column" to childBean,
                        "com.brinerix.app.key.crop.period.manage" to groupBean,
                        "com.brinerix.app.key.crop.record" to myCrop,
                        "com.brinerix.app.key.crop.period.weather" to weather,
                        "com.brinerix.app.key.crop.info" to crop,
                        "com.brinerix.app.key.crop.period.temperature" to temperature
                    )
                }else if(childBean?.column == cropManagementViewModel.COLUMN_PESTIS_MANAGEMENT){//虫害
                    startActivity<CropPeriodDiseaseManageCommonActivity>(
                        "com.brinerix.app.key.crop.period.column" to childBean,
                        "com.brinerix.app.key.crop.period.manage" to groupBean,
                        "com.brinerix.app.key.crop.record" to myCrop,
                        "com.brinerix.app.key.crop.period.weather" to weather,
                        "com.brinerix.app.key.crop.info" to crop,
                        "com.brinerix.app.key.crop.period.temperature" to temperature
                    )
                }else if(childBean?.column == cropManagementViewModel.COLUMN_GRASS_MANAGEMENT){//草害
                    startActivity<CropPeriodDiseaseManageCommonActivity>(
                        "com.brinerix.app.key.crop.period.column" to childBean,
                        "com.brinerix.app.key.crop.period.manage" to groupBean,
                        "com.brinerix.app.key.crop.record" to myCrop,
                        "com.brinerix.app.key.crop.period.weather" to weather,
                        "com.brinerix.app.key.crop.info" to crop,
                        "com.brinerix.app.key.crop.period.temperature" to temperature
                    )
                }else if(childBean?.column == cropManagementViewModel.COLUMN_OTHER_MANAGEMENT){
                    startActivity<CropPeriodOtherManagementActivity>(
                        "com.brinerix.app.key.crop.period.column" to childBean,
                        "com.brinerix.app.key.crop.period.manage" to groupBean,
                        "com.brinerix.app.key.crop.period.weather" to weather,
                        "com.brinerix.app.key.crop.period.temperature" to temperature
                    )
                }
            }
        })

        // The first load requests only crop info and periods; weather is requested by success(),
        // by the lookup fallback or by a pull-to-refresh.
        getCropManagement()
    }

    /**
     * Used by the pull-to-refresh; it reloads weather for the current city and province along with
     * the crop data.
     */
    private fun loadData() {
        getWeather(city)
        getCropManagement()
    }


    /**
     * Confirming goes to DeleteCropPeriodClickListener with the tapped group; cancelling only closes the
     * dialog.
     */
    private fun showDeleteDialog(groupBean: CropsPeriodInRecord) {
        AlertDialog.Builder(this)
            .setMessage("确定删除吗？")
            .setPositiveButton(getString(R.string.confirm), DeleteCropPeriodClickListener(this, groupBean))
            .setNegativeButton(getString(R.string.cancel), CancelDeleteListener)
            .show()
    }

    /**
     * Handles the back button, the crop info toggle and the add-period entry; other view ids are
     * ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }
            UIActCropManagement.instance.id_crop_info_expand -> {
                val drawable : Drawable
                // Hiding the info switches the label to "展开" with a right arrow; showing it
                // switches to "收起" with a down arrow.
                if (isCropExpand) {
                    layoutCropInfo.visibility = View.GONE
                    isCropExpand = false
                    drawable = resources.getDrawable(R.mipmap.ic_small_arrow_right)
                    tvCropInfoExpand.text = "展开"
                } else {
                    layoutCropInfo.visibility = View.VISIBLE
                    isCropExpand = true
                    drawable = resources.getDrawable(R.mipmap.ic_small_arrow_down)
                    tvCropInfoExpand.text = "收起"
                }
                // setCompoundDrawables draws a drawable within its own bounds, so without these
                // bounds the arrow would have zero size.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                tvCropInfoExpand.setCompoundDrawables(null, null, drawable, null)
            }
            UIActCropManagement.instance.id_add_management -> {
                //增加生育期
                startActivity<CropAddGrowthPeriodActivity>("com.brinerix.app.key.crop.record" to myCrop)

            }
        }
    }

    companion object {
        /**
         * Reading this before initData assigns it throws IllegalStateException, because of the
         * notNull delegate.
         */
        var instance: CropManagementActivity by Delegates.notNull()
    }

    /**
     * Shows the loading dialog unless a refresh is running, then starts two requests: crop info by
     * cropId and periods by recordsId. A null crop record sends an empty string as each id.
     */
    private fun getCropManagement() {
        if (!isRefresh) {loading.show("获取数据中")}
        val cropId : String = myCrop?.cropId ?: ""
        val cropInfoHttpData = cropKnowLedgeViewModel.getCropInfoById(cropId)
        cropInfoHttpData?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                when (t) {
                    is CropInfo -> {
                        // On success only a non-empty data list changes crop; an empty or null
                        // list keeps the previous value.
                        if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            try {
                                if (t.body?.data != null && t.body?.data!!.size > 0) {
                                    crop = t.body?.data!![0]
                                }
                            } catch (e: Exception) {
                            }
                        } else {
                            // A failed status shows the server message or, when there is none, the
                            // generic data error.
                            httpFailed(t.header?.statusMessage ?: resources.getString(R.string.data_exception))
                        }
                    }
                    is Exception -> {
                        // An Exception value from the request shows the server disconnect message.
                        httpFailed(resources.getString(R.string.disconnect_server))
                    }
                }
            }
        })

        val recordsId : String = myCrop?.recordsId ?: ""
        val cropPeriods = cropManagementViewModel.getCropPeriodsByRecordId(recordsId)
        // Period results go to CropListObserver, which is given this activity.
        cropPeriods?.observe(this@CropManagementActivity, CropListObserver(this@CropManagementActivity))
    }

    /**
     * Stops both progress indicators and clears isRefresh, so the next getCropManagement shows the
     * loading dialog again.
     */
    internal fun httpFailed(msg : String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }


    /**
     * Returns six new items in a fixed order: fertilization, irrigation, disease, pest, grass,
     * other. Each call creates new objects, so two groups never share an item.
     */
    internal fun initPeriodItems() : ArrayList<CropPeriodItem> {
        val list = ArrayList<CropPeriodItem>()
        var peroidItem = CropPeriodItem()
        peroidItem.column = cropManagementViewModel.COLUMN_FERTILIZATION_MANAGEMENT
        peroidItem.name = "施肥管理"
        var peroidItem1 = CropPeriodItem()
        peroidItem1.column = cropManagementViewModel.COLUMN_IRRIGATION_MANAGEMENT
        peroidItem1.name = "灌溉管理"
        var peroidItem2 = CropPeriodItem()
        peroidItem2.column = cropManagementViewModel.COLUMN_DISEASE_MANAGEMENT
        peroidItem2.name = "病害及防治方法"
        var peroidItem3 = CropPeriodItem()
        peroidItem3.column = cropManagementViewModel.COLUMN_PESTIS_MANAGEMENT
        peroidItem3.name = "虫害及防治方法"
        var peroidItem4 = CropPeriodItem()
        peroidItem4.column = cropManagementViewModel.COLUMN_GRASS_MANAGEMENT
        peroidItem4.name = "草害及防治方法"
        var peroidItem5 = CropPeriodItem()
        peroidItem5.column = cropManagementViewModel.COLUMN_OTHER_MANAGEMENT
        peroidItem5.name = "其他农事操作"
        list.add(peroidItem)
        list.add(peroidItem1)
        list.add(peroidItem2)
        list.add(peroidItem3)
        list.add(peroidItem4)
        list.add(peroidItem5)
        return list
    }


    /**
     * LocalBroadcastManager delivers only in-process broadcasts, and this filter accepts only the
     * add-period action.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.key.crop.period.add")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    /**
     * A "com.brinerix.app.key.crop.period.add" broadcast starts the pull-to-refresh. The refresh
     * listener then reloads weather and periods, or shows the no-network toast and stops.
     */
    class DataReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action){
                "com.brinerix.app.key.crop.period.add" -> {
                    // Goes through the companion instance, not through the context passed in, so
                    // it acts on the last activity that ran initData.
                    instance.refreshLayout.startRefresh()
                }
            }
        }
    }

    /**
     * Keeps the entity so getWeather can use its province. The request uses the filtered city name
     * while the label shows the raw one; a missing city falls back to the defaults.
     */
    override fun success(data: LocationEntity) {
        locationEntity = data
        city = WeatherUtil.filterCity(locationEntity?.city ?: "昆明")
        tvLocation.text = locationEntity?.city ?: "昆明市"
        getWeather(city)
    }

    /**
     * The province comes from the last location result, or the default when no location has
     * arrived yet.
     */
    internal fun getWeather(city : String) {
        val province = locationEntity?.province ?: "云南省"
        val weatherData = commonViewModel.getWeather(city, province)
        weatherData?.observe(this, object : Observer<Any?> {
            override fun onChanged(it: Any?) {
                when (it) {
                    is ResultForWeather -> {
                        try {
                            // Only a non-empty list changes the views; its first entry is treated
                            // as today.
                            if (it.data != null && it.data?.isNotEmpty()!! && it.data?.size ?: 0 > 0) {
                                temperature = WeatherUtil.getNo(it.data?.get(0)?.tem ?: "")
                                tvTemperatureNow.text = temperature
                                weather = it.data?.get(0)?.wea
                                tvWeatherNow.text = weather
                                layout1.visibility = View.VISIBLE
                                // An empty wind list makes get(0) throw, and the catch below
                                // silently leaves the rest of the views unfilled.
                                tvWind.text = it.data?.get(0)?.win?.get(0)
                                tvWeek.text = it.data?.get(0)?.week
                                tvAirCondition.text = "空气质量：${it.data?.get(0)?.air_level}"
                                // The day range is shown as tem2 followed by tem1, joined with a
                                // hyphen.
                                tvTemperatureDayNow.text = "${it.data?.get(0)?.tem2}-${it.data?.get(0)?.tem1}"

                                // 去掉当天，最多保留后面5天的预报
                                val weatherFutureTemp = it.data ?: ArrayList()
                                var weatherFutureTemp2 = ArrayList<WeatherFuture>()
                                // Example: 7 entries lose today and leave 6, so the first 5 are
                                // copied; 3 entries leave 2, which are used as they are.
                                if (weatherFutureTemp.size > 0) {
                                    weatherFutureTemp.removeAt(0)
                                    if (weatherFutureTemp.size > 5) {
                                        weatherFutureTemp2 = ArrayList(weatherFutureTemp.subList(0, 5))
                                    } else {
                                        weatherFutureTemp2 = weatherFutureTemp
                                    }
                                }
                                // The field is replaced before the adapter refresh, so the period
                                // extras and the grid read the same result.
                                weatherFuture = weatherFutureTemp2

                                adapterWeather?.refresh(weatherFuture)
                            }
                        } catch (e: Exception) {
                        }
                    }
                    is Exception -> {
                        // Only a toast; the earlier weather texts and forecast stay on screen.
                        Toast.makeText(this@CropManagementActivity, "获取天气预报失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * One stateless listener shared by every delete dialog; it only closes the dialog it is given.
     */
    object CancelDeleteListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }


    /**
     * Shows the code and message together in the location label, e.g. code 12 with message "x"
     * gives "12x"; no weather is requested and city keeps its value.
     */
    override fun failed(errorCode: Int, errorMsg: String) {
        tvLocation.text = errorCode.toString() + errorMsg
    }


    /**
     * Called by commonViewModel; httpFailed already closes the dialog and clears the flag, and the
     * next two lines repeat those steps.
     */
    override fun networkUnavailable() {

        httpFailed(resources.getString(R.string.netword_is_not_connectted))
        loading.dismiss()
        isRefresh = false
    }


    override fun onDestroy() {
        super.onDestroy()
        // Relies on initBroadcastReceiver having run in initData, since localBroadcastManager is
        // lateinit.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }
}
