/*
 * Shows the farm-supplies mall screen: a banner, a list of activity entries, an icon menu grid and
 * a two-column grid of top goods, plus shortcut views for reports and a weather page. setLayoutId
 * builds the layout and binds the views. initData then fills them with placeholders and calls
 * initMenu and loadData. loadData observes three LiveData sources from MallViewModel; each
 * observer replaces placeholder data when the response reports success, and the activity and goods
 * observers show a toast when an Exception arrives instead. Menu, adapter and shortcut clicks each
 * start another screen, and four menu entries first check login and settle-in audit status. Banner
 * autoplay follows onStart and onStop, and onDestroy releases the banner and clears the static
 * instance.
 */
package com.brinerix.app.activity

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brinerix.app.ActionAndKey
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.agriculture.BaseDemonstrationActivity
import com.brinerix.app.activity.agriculture.WebViewDetailActivity
import com.brinerix.app.activity.agriculture.cropknowledge.CropCategoryActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropManagementListActivity
import com.brinerix.app.activity.agriculture.onlineclass.OnlineClassActivity
import com.brinerix.app.activity.personal_center.expert.ExpertDiagnosisActivity
import com.brinerix.app.activity.personal_center.settlein.ApplyEnterActivity
import com.brinerix.app.activity.personal_center.settlein.ApplyProgressActivity
import com.brinerix.app.adapter.HomeActivityAdapter
import com.brinerix.app.adapter.HomeAdapter
import com.brinerix.app.adapter.HomeTopGoodsAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAgricultion
import com.brinerix.app.model.mall.ActiviesModel
import com.brinerix.app.model.mall.BannerModel
import com.brinerix.app.model.mall.TopGoodsListModel
import com.brinerix.app.rnmodule.RctUtil
import com.brinerix.app.rnmodule.ui.DiscountActivity
import com.brinerix.app.rnmodule.ui.GoodsDetailActivity
import com.brinerix.app.rnmodule.ui.GoodsSearchListEnterActivity
import com.brinerix.app.rnmodule.ui.GroupBuyActivity
import com.brinerix.app.rnmodule.ui.JoinTheGroupActivity
import com.brinerix.app.rnmodule.ui.RankingListActivity
import com.brinerix.app.util.UImageLoad
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.mall.MallViewModel
import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.adapter.BaseRecyclerAdapter2
import notL.common.library.util.NetworkUtil
import notL.gaode.map.library.LocationCallBackListener
import notL.gaode.map.library.LocationEntity
import notL.widgets.library.banner.Banner
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * Acts as its own click listener for the menu grid (onItemClick) and the shortcut views (onClick),
 * and receives network-loss callbacks from the view model through networkUnavailable.
 */
class AgricultMallActivity : BaseActivity(), BaseViewModel.NetworkUnavailable, BaseRecyclerAdapter2.OnItemClickListener, View.OnClickListener, LocationCallBackListener {


    companion object {
        /**
         * Set in init, so this holds the most recently constructed activity until its onDestroy.
         */
        var instance: AgricultMallActivity? = null

    }

    init {
        instance = this
    }


    /**
     * Assigned in setLayoutId; initData, onStart, onStop and onDestroy all use it, so reading it
     * before setLayoutId has run throws UninitializedPropertyAccessException.
     */
    lateinit var banner: Banner
    private var activityAdapter: HomeActivityAdapter? = null
    private var goodsAdapter: HomeTopGoodsAdapter? = null

    /**
     * Both lists are var because updateGoodsUI and updateActiviesUI replace them; the click
     * handlers read the property at click time, so a position always indexes the latest list.
     */
    private var goodsList = ArrayList<TopGoodsListModel.GoodsInfo>()
    private var activities = ArrayList<ActiviesModel.ActiviesInfo>()

    private lateinit var mallViewModel: MallViewModel

    private lateinit var bannerView: View
    private lateinit var scrollView: NestedScrollView
    private lateinit var rvMenu: RecyclerView
    private lateinit var rvTopGood: RecyclerView
    private lateinit var layoutMoreGoods: LinearLayout
    private lateinit var layoutDiseaseReport: LinearLayout
    private lateinit var layoutInsectPestReport: LinearLayout
    private lateinit var tvWeatherForecast: TextView
    /**
     * Builds the view tree from UIActAgricultion and looks up each view by the ids that
     * UIActAgricultion.instance exposes. Back, more-goods, both report views and the weather text
     * all route to onClick.
     */
    override fun setLayoutId() {
        UIActAgricultion().setContentView(this)
        bannerView = findViewById(UIActAgricultion.instance.id_banner)


        scrollView = findViewById(UIActAgricultion.instance.id_scrollview)
        rvMenu = findViewById(UIActAgricultion.instance.id_rv_menu)
        rvTopGood = findViewById(UIActAgricultion.instance.id_rv_top_good_list)
        layoutMoreGoods = findViewById(UIActAgricultion.instance.id_top_good_layout)

        // Looked up inside the banner container with an R.id, not in the activity root like the
        // other views.
        banner = bannerView.findViewById(R.id.id_home_banner)
        layoutDiseaseReport = findViewById(UIActAgricultion.instance.id_disease_report)
        layoutInsectPestReport = findViewById(UIActAgricultion.instance.id_Insect_pest_report)
        tvWeatherForecast = findViewById<TextView>(UIActAgricultion.instance.id_weather_forecast)
        val actionBar = findViewById<View>(UIActAgricultion.instance.id_action_bar)
        val title = actionBar.findViewById<View>(UICommonViews.id_title_tv) as TextView
        title.text = "农资商城"
        val back = actionBar.findViewById<View>(UICommonViews.id_back) as LinearLayout
        back.setOnClickListener(this)
        layoutMoreGoods.setOnClickListener(this)
        layoutDiseaseReport.setOnClickListener(this)
        layoutInsectPestReport.setOnClickListener(this)
        tvWeatherForecast.setOnClickListener(this)
    }

    /**
     * Filled on a background thread in updatBannerUI; entries are appended, never cleared.
     */
    var bannerTitles = ArrayList<String>()
    var bannerImages = ArrayList<String>()
    override fun initData() {
        // Must be assigned before loadData runs, because loadData reads it without a check.
        mallViewModel = ViewModelProviders.of(this).get(MallViewModel::class.java)


        // Until banner data arrives, the banner shows one local default drawable, turning pages
        // every 5000 ms.
        val images = ArrayList<Drawable>()
        val bannerDefault = resources.getDrawable(R.mipmap.ic_banner_default)
        images.add(bannerDefault)
        banner.setImages(images).setImageLoader(UImageLoad()).setDelayTime(5000)
                .setBannerStyle(1).isAutoPlay(true).start()


        //再来初始化上部的活动数据
        activities.add(ActiviesModel.ActiviesInfo())
        activities.add(ActiviesModel.ActiviesInfo())
        activities.add(ActiviesModel.ActiviesInfo())
        activities.add(ActiviesModel.ActiviesInfo())
        // The adapter starts over four empty placeholder entries so rows exist before the server
        // list arrives; updateActiviesUI swaps them for real data.
        activityAdapter = HomeActivityAdapter(this, activities)
        activityAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // When the network is unavailable, the click is silently ignored.
                if (NetworkUtil.isNetworkAvailable(this@AgricultMallActivity)) {
                    val info = activities[position]
                    // Only these three type strings start a screen; placeholder entries, whose
                    // type is unset, and any other value do nothing.
                    when (info.type) {
                        "pintuan" -> {
                            //拼团
                            this@AgricultMallActivity.startActivity<JoinTheGroupActivity>()

                        }
                        "xianshizhekou" -> {
                            //限时折扣
                            this@AgricultMallActivity.startActivity<DiscountActivity>()

                        }
                        "tuangou" -> {
                            //团购
                            this@AgricultMallActivity.startActivity<GroupBuyActivity>()

                        }
                    }

                }
            }
        })


        //首页商品数据
        goodsList.add(TopGoodsListModel.GoodsInfo())
        goodsList.add(TopGoodsListModel.GoodsInfo())
        goodsList.add(TopGoodsListModel.GoodsInfo())
        goodsList.add(TopGoodsListModel.GoodsInfo())
        // As with activities, four empty goods placeholders fill the grid until updateGoodsUI
        // replaces them.
        goodsAdapter = HomeTopGoodsAdapter(this, goodsList)
        // Two columns, so the four placeholders form two rows.
        rvTopGood.layoutManager = GridLayoutManager(this, 2)
        rvTopGood.adapter = goodsAdapter

        goodsAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Placeholders have no gid, so clicking them does nothing. The id reaches the
                // detail screen through the shared RctUtil.goodsId rather than an intent extra, so
                // it must be set before the start call.
                if (!TextUtils.isEmpty(goodsList[position].gid)) {
                    RctUtil.goodsId = goodsList[position].gid ?: ""
                    this@AgricultMallActivity.startActivity<GoodsDetailActivity>()
                }
            }
        })



        // Menu setup comes before loadData; loadData only registers observers, and their results
        // arrive later.
        initMenu()

        loadData()


    }


    //初始化首页菜单
    private fun initMenu() {
        // Titles and icons come from two parallel resource arrays; index i of home_menu pairs with
        // index i of icons_home_menu, and onItemClick relies on that order.
        val menu = resources.getStringArray(R.array.home_menu)
        val icons = resources.obtainTypedArray(R.array.icons_home_menu)
        val iconArray: IntArray
        val count = icons.length()
        iconArray = IntArray(count)
        for (i in 0 until count) {
            // A missing resource yields 0 here rather than an exception.
            iconArray[i] = icons.getResourceId(i, 0)
        }
        // The TypedArray must be recycled after reading, and iconArray already holds plain ints,
        // so nothing reads it afterwards.
        icons.recycle()
        val adapter = HomeAdapter(this, menu, iconArray)
        rvMenu.layoutManager = GridLayoutManager(this, 4)
        rvMenu.adapter = adapter

        rvMenu.adapter?.notifyDataSetChanged()
        adapter.setOnItemClickListener(this)
    }

    /**
     * Dispatches by grid position, so the branches follow the order of home_menu; positions above
     * 7 do nothing. The guarded entries (0, 1, 2, 4) check in order: a null sessionId goes to
     * login, unAudit goes to the settle-in application, and any other status except auditPass goes
     * to the progress screen. For example, a logged-in user whose status is neither unAudit nor
     * auditPass lands on ApplyProgressActivity with the user_no_pass toast.
     */
    override fun onItemClick(view: View, position: Int) {
        when (position) {
            //作物分类
            0 -> {
                //判断是否已经登录
                if (BaseData.user.sessionId == null) {
                    startActivity<LoginActivity>()
                    Toast.makeText(this, resources.getString(R.string.need_login), Toast.LENGTH_SHORT).show()
                } else if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.unAudit) {
                    //去入驻申请
                    startActivity<ApplyEnterActivity>()
                    Toast.makeText(this, resources.getString(R.string.user_no_auth), Toast.LENGTH_SHORT).show()

                } else if (BaseData.user.fAuditStatus != ActionAndKey.User.AuditStatus.auditPass) {
                    //去入驻进度
                    startActivity<ApplyProgressActivity>()

                    Toast.makeText(this, resources.getString(R.string.user_no_pass), Toast.LENGTH_SHORT).show()
                } else {
                    //认证成功以后才能进入
                    startActivity<CropCategoryActivity>("com.brinerix.app.settleIn.is.select.crop" to false)


                }

            }
            //种植管理
            1 -> {
                //判断是否登录
                if (BaseData.user.sessionId == null) {
                    startActivity<LoginActivity>()
                    Toast.makeText(this, resources.getString(R.string.need_login), Toast.LENGTH_SHORT).show()
                } else if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.unAudit) {
                    //去入驻申请
                    startActivity<ApplyEnterActivity>()
                    Toast.makeText(this, resources.getString(R.string.user_no_auth), Toast.LENGTH_SHORT).show()

                } else if (BaseData.user.fAuditStatus != ActionAndKey.User.AuditStatus.auditPass) {
                    //去入驻进度
                    startActivity<ApplyProgressActivity>()
                    Toast.makeText(this, resources.getString(R.string.user_no_pass), Toast.LENGTH_SHORT).show()
                } else {
                    //认证成功以后，才能种植管理
                    startActivity<CropManagementListActivity>()

                }
            }
            //专家诊断
            2 -> {
                //判断是否登录
                if (BaseData.user.sessionId == null) {
                    startActivity<LoginActivity>()
                    Toast.makeText(this, resources.getString(R.string.need_login), Toast.LENGTH_SHORT).show()
                } else if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.unAudit) {
                    //去入驻申请
                    startActivity<ApplyEnterActivity>()
                    Toast.makeText(this, resources.getString(R.string.user_no_auth), Toast.LENGTH_SHORT).show()

                } else if (BaseData.user.fAuditStatus != ActionAndKey.User.AuditStatus.auditPass) {
                    //去入驻进度
                    startActivity<ApplyProgressActivity>()
                    Toast.makeText(this, resources.getString(R.string.user_no_pass), Toast.LENGTH_SHORT).show()
                } else {
                    //认证成功以后才能进入
                    startActivity<ExpertDiagnosisActivity>()

                }

            }
            //基地示范
            3 -> {
                // Positions 3 and 5 open the same screen; only the title and mark extras differ,
                // and neither needs a login.
                startActivity<BaseDemonstrationActivity>("title" to "基地示范", "mark" to "jdsf")
            }
            //线上课堂
            4 -> {
                //判断是否登录
                if (BaseData.user.sessionId == null) {
                    startActivity<LoginActivity>()
                    Toast.makeText(this, resources.getString(R.string.need_login), Toast.LENGTH_SHORT).show()
                } else if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.unAudit) {
                    //去入驻申请
                    startActivity<ApplyEnterActivity>()
                    Toast.makeText(this, resources.getString(R.string.user_no_auth), Toast.LENGTH_SHORT).show()

                } else if (BaseData.user.fAuditStatus != ActionAndKey.User.AuditStatus.auditPass) {
                    //去入驻进度
                    startActivity<ApplyProgressActivity>()
                    Toast.makeText(this, resources.getString(R.string.user_no_pass), Toast.LENGTH_SHORT).show()
                } else {
                    //认证成功以后才能进入
                    startActivity<OnlineClassActivity>()
                }
            }
            //试验示范
            5 -> {
                startActivity<BaseDemonstrationActivity>("title" to "试验示范", "mark" to "sysf")
            }
            //排行榜
            6 -> {
                startActivity<RankingListActivity>()
            }
            //农资商城
            7 -> {


                // This entry points at the mall itself, so it just closes the screen.
                finish()
            }

        }
    }

    /**
     * Each getter's result is null-checked before observing. If one returns null, that section
     * keeps its placeholders. Observers take Any because a source delivers either a model object
     * or an Exception.
     */
    private fun loadData() {
        val bannerData = mallViewModel.getBanner()
        bannerData?.observe(this, Observer<Any> { obj ->
            if (obj is BannerModel) {
                // Only a state of "success" updates the banner; an Exception on this source is
                // ignored without a toast.
                if (obj.state == "success") {
                    updatBannerUI(obj.data?.adlist)
                }
            }

        })

        val activitiesData = mallViewModel.getActivies()
        activitiesData?.observe(this, Observer<Any> { obj ->
            if (obj is ActiviesModel) {
                if (obj.state == "success") {

                    updateActiviesUI(obj.data)
                }
            } else if (obj is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }

        })


        val goodsListData = mallViewModel.getTopGoodsList()
        goodsListData?.observe(this, Observer<Any> { obj ->
            if (obj is TopGoodsListModel) {
                // Unlike the other two sources, goods success is judged by code == 200 rather than
                // a state string.
                if (obj.code == 200) {
                    val topGoodsList = obj.datas
                    updateGoodsUI(topGoodsList?.goods_list)
                }
            } else if (obj is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }

        })


    }

    /**
     * Appends image URLs (a null img becomes "") on a background thread, then restarts the banner
     * on the UI thread with the accumulated list. The listeners below are set at once on the
     * calling thread, before the background loop finishes.
     */
    private fun updatBannerUI(adlist: ArrayList<BannerModel.BannerInfo>?) {
        doAsync {
            adlist?.forEach {
                bannerImages.add(it.img ?: "")
                bannerTitles.add(it.title ?: "")
            }
            uiThread { banner.setImages(bannerImages).start() }
        }

        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        //设置点击事件
        banner.setOnBannerListener({ position ->

        })
    }

    private fun updateActiviesUI(data: ArrayList<ActiviesModel.ActiviesInfo>?) {
        // A null list becomes an empty one, so the section shows no entries rather than keeping
        // placeholders.
        activities = data ?: ArrayList()
        activityAdapter?.refresh(activities)
    }

    private fun updateGoodsUI(list: ArrayList<TopGoodsListModel.GoodsInfo>?) {
        goodsList = list ?: ArrayList()
        // The adapter is refreshed with the same reference that the click handler reads, so
        // positions stay aligned with what is shown.
        goodsAdapter?.refresh(goodsList)
    }

    /**
     * Called through BaseViewModel.NetworkUnavailable when a request finds no network.
     */
    override fun networkUnavailable() {
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()

    }

    /**
     * Dispatches by view id on the ids registered in setLayoutId; a null view matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UIActAgricultion.instance.id_top_good_layout -> {
                startActivity<GoodsSearchListEnterActivity>()
            }
            UIActAgricultion.instance.id_disease_report -> {
                // Both report views open DiseaseReportActivity and differ only in the type extra:
                // 2 for disease, 1 for insect pests.
                startActivity<DiseaseReportActivity>("type" to 2)
            }
            UIActAgricultion.instance.id_Insect_pest_report -> {
                startActivity<DiseaseReportActivity>("type" to 1)


            }
            UIActAgricultion.instance.id_weather_forecast -> {
                startActivity<WebViewDetailActivity>("url" to "https://apip.weatherdt.com/h5.html?id=WEATHERDT_WIDGET_ID", "title" to "中国天气网")
            }
            UICommonViews.id_back -> {
                finish()
            }
        }

    }

    override fun failed(errorCode: Int, errorMsg: String) {
    }

    override fun success(data: LocationEntity) {
    }

    override fun onStart() {
        super.onStart()
        // Autoplay runs only while the screen is visible; onStop pauses it.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        //释放资源
        banner.releaseBanner()
        // Clears the static reference that init set.
        instance = null
    }
}
