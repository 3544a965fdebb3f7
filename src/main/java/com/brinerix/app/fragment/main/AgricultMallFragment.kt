/*
 * Shows the agricultural mall home screen: a rotating banner, a four-column menu grid, a
 * two-column top-goods grid, an activity adapter, and shortcut views for disease reports, pest
 * reports and weather. onCreate stores the fragment in the companion and onCreateView builds the
 * Anko layout and binds the views. onActivityCreated then calls initData, which seeds placeholder
 * rows, wires the adapters and menu, and subscribes to the view model's LiveData. Results replace
 * the list contents and refresh the adapters, and the banner's autoplay follows onStart, onStop
 * and onDestroy.
 */
package com.brinerix.app.fragment.main

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.brinerix.app.ActionAndKey
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.DiseaseReportActivity
import com.brinerix.app.activity.LoginActivity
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
import com.brinerix.app.fragment.BaseFragment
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
import kotlin.properties.Delegates
import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.adapter.BaseRecyclerAdapter2
import notL.common.library.util.NetworkUtil
import notL.gaode.map.library.LocationCallBackListener
import notL.gaode.map.library.LocationEntity
import notL.widgets.library.banner.Banner
import notL.widgets.library.banner.listener.OnBannerListener
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * Menu taps arrive through onItemClick and the other view taps through onClick; both location
 * callbacks are empty.
 */
class AgricultMallFragment : BaseFragment(), BaseViewModel.NetworkUnavailable,
    BaseRecyclerAdapter2.OnItemClickListener, View.OnClickListener, LocationCallBackListener {

    companion object {
        /**
         * Set in onCreate to the most recently created fragment; Delegates.notNull makes any read
         * before the first assignment throw IllegalStateException.
         */
        var instance: AgricultMallFragment by Delegates.notNull()
    }
    /**
     * These lateinit views are bound in onCreateView, which runs before onActivityCreated, so they
     * are set before initData uses them.
     */
    private lateinit var banner: Banner
    private lateinit var scrollView: NestedScrollView
    private lateinit var rvTopGood: androidx.recyclerview.widget.RecyclerView
    private lateinit var rvMenu: androidx.recyclerview.widget.RecyclerView
    private lateinit var bannerView: View
    private lateinit var mallViewModel: MallViewModel
    private var activityAdapter: HomeActivityAdapter? = null
    /**
     * Starts with four blank entries until getActivies delivers; updateActiviesUI swaps the
     * reference, and the click listener reads the property, so it always indexes the current list.
     */
    private var activities = ArrayList<ActiviesModel.ActiviesInfo>()
    private var goodsAdapter: HomeTopGoodsAdapter? = null
    private var goodsList = ArrayList<TopGoodsListModel.GoodsInfo>()
    private lateinit var layoutMoreGoods: LinearLayout
    private lateinit var layoutDiseaseReport: LinearLayout
    private lateinit var layoutInsectPestReport: LinearLayout
    private lateinit var tvWeatherForecast: TextView
    /**
     * Built on a background thread in updatBannerUI and handed to the banner on the UI thread.
     */
    private var bannerTitles = arrayListOf<String>()
    private var bannerImages = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because initData needs both the views from onCreateView and an attached
        // activity.
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ui = UIActAgricultion()
        // Passing false leaves the created view unattached, and onCreateView returns it.
        val view =  ui.createView(AnkoContext.create(requireActivity(), this@AgricultMallFragment, false))
        // Ids are read from UIActAgricultion.instance, the same object onClick compares view ids
        // against.
        with(UIActAgricultion.instance){
            bannerView = view.findViewById(id_banner)
            scrollView = view.findViewById(id_scrollview)
            rvMenu = view.findViewById(id_rv_menu)
            rvTopGood = view.findViewById(id_rv_top_good_list)
            layoutMoreGoods = view.findViewById(id_top_good_layout)
            // The banner widget sits inside bannerView, so it is looked up from that sub-view.
            banner = bannerView.findViewById(R.id.id_home_banner)
            layoutDiseaseReport = view.findViewById(id_disease_report)
            layoutInsectPestReport = view.findViewById(id_Insect_pest_report)
            tvWeatherForecast = view.findViewById(id_weather_forecast)
            // The action bar is hidden, yet its title and back listener are still set below.
            view.findViewById<View>(id_action_bar).visibility = View.GONE
            view.findViewById<View>(id_action_bar).findViewById<TextView>(UICommonViews.id_title_tv).text ="农资商城"
            view.findViewById<View>(id_action_bar).findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this@AgricultMallFragment)
            layoutMoreGoods.setOnClickListener(this@AgricultMallFragment)
            layoutDiseaseReport.setOnClickListener(this@AgricultMallFragment)
            layoutInsectPestReport.setOnClickListener(this@AgricultMallFragment)
            tvWeatherForecast.setOnClickListener(this@AgricultMallFragment)

            // Returning inside with() returns from onCreateView itself.
            return view
        }

    }

    private fun initData() {
        // ViewModelProviders.of(this) scopes the view model to this fragment's lifecycle.
        mallViewModel = ViewModelProviders.of(this).get(MallViewModel::class.java)
        // A default drawable fills the banner until real images arrive; pages change every 5000
        // ms.
        banner.setImages(arrayListOf<Drawable>(resources.getDrawable(R.mipmap.ic_banner_default)))
            .setImageLoader(UImageLoad()).setDelayTime(5000).setBannerStyle(1).isAutoPlay(true).start()
        activities.add(ActiviesModel.ActiviesInfo())
        activities.add(ActiviesModel.ActiviesInfo())
        activities.add(ActiviesModel.ActiviesInfo())
        activities.add(ActiviesModel.ActiviesInfo())
        // activity!! throws if the fragment is not attached when initData runs.
        activityAdapter = HomeActivityAdapter(activity!!, activities)
        activityAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Taps are ignored while offline; a type matching none of the three strings also
                // does nothing.
                if(NetworkUtil.isNetworkAvailable(activity!!)){
                    with(activities[position]){
                        when(type){
                            "pintuan" -> requireActivity().startActivity<JoinTheGroupActivity>()
                            "tuangou" -> requireActivity().startActivity<GroupBuyActivity>()
                            "xianshizhekou" -> requireActivity().startActivity<DiscountActivity>()
                        }
                    }
                }
            }
        })

        // Four blank goods fill the two-column grid as two rows of two until data arrives.
        goodsList.add(TopGoodsListModel.GoodsInfo())
        goodsList.add(TopGoodsListModel.GoodsInfo())
        goodsList.add(TopGoodsListModel.GoodsInfo())
        goodsList.add(TopGoodsListModel.GoodsInfo())
        goodsAdapter = HomeTopGoodsAdapter(activity!!, goodsList)

        rvTopGood.layoutManager = androidx.recyclerview.widget.GridLayoutManager(activity!!, 2)
        rvTopGood.adapter = goodsAdapter

        goodsAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Items without a gid, such as the blank placeholders, do nothing; otherwise the
                // gid is put in the shared RctUtil.goodsId before GoodsDetailActivity starts.
                if(!TextUtils.isEmpty(goodsList[position].gid)){
                    RctUtil.goodsId = goodsList[position].gid?: ""
                    requireActivity().startActivity<GoodsDetailActivity>()
                }
            }
        })
        // The menu is set up before loadData subscribes to network results.
        initMenu()
        loadData()
    }


    private fun initMenu() {
        // Titles and icons come from two parallel resource arrays; index i of each forms one menu
        // cell.
        val titles = resources.getStringArray(R.array.home_menu)
        val ta = resources.obtainTypedArray(R.array.icons_home_menu)
        val count = ta.length()
        val menuIcons = IntArray(count)
        for (index in 0 until count) {
            // An entry that is not a resource yields 0.
            menuIcons[index] = ta.getResourceId(index, 0)
        }
        // The TypedArray is recycled after reading, as the Android API requires.
        ta.recycle()

        val adapter = HomeAdapter(activity!!,titles,menuIcons)
        rvMenu.layoutManager = androidx.recyclerview.widget.GridLayoutManager(activity!!, 4)
        rvMenu.adapter = adapter
        rvMenu.adapter?.notifyDataSetChanged()
        // Menu taps go to this fragment's onItemClick, where the position picks the screen.
        adapter.setOnItemClickListener(this)
    }


    override fun onItemClick(view: View, position: Int) {
        // Positions 0, 1, 2 and 4 need a session and a passed audit; 3, 5 and 6 open directly.
        // Example: tapping position 2 with a null sessionId opens LoginActivity, shows the
        // need-login toast and returns.
        if (position == 0 || position == 1 || position == 2 || position == 4) {
            if (BaseData.user.sessionId == null) {
                requireActivity().startActivity<LoginActivity>()
                Toast.makeText(requireActivity(), resources.getString(R.string.need_login), Toast.LENGTH_SHORT).show()
                return
            } else if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.unAudit) { //未申请
                requireActivity().startActivity<ApplyEnterActivity>()
                Toast.makeText(requireActivity(), resources.getString(R.string.user_no_auth), Toast.LENGTH_SHORT).show()
                return
            } else if (BaseData.user.fAuditStatus != ActionAndKey.User.AuditStatus.auditPass) {
                requireActivity().startActivity<ApplyProgressActivity>()
                Toast.makeText(requireActivity(), resources.getString(R.string.user_no_pass), Toast.LENGTH_SHORT).show()
                return
            }
        }
        // Positions beyond 6 open nothing.
        when (position) {
            0 -> {
                startActivity(requireActivity().intentFor<CropCategoryActivity>("com.brinerix.app.settleIn.is.select.crop" to false))
            }
            1 -> {
                requireActivity().startActivity<CropManagementListActivity>()
            }
            2 -> {
                requireActivity().startActivity<ExpertDiagnosisActivity>()
            }
            3 -> {
                // Positions 3 and 5 open the same activity, told apart by their title and mark
                // extras.
                startActivity(requireActivity().intentFor<BaseDemonstrationActivity>("title" to "基地示范", "mark" to "jdsf"))
            }
            4 -> {
                requireActivity().startActivity<OnlineClassActivity>()
            }
            5 -> {
                startActivity(requireActivity().intentFor<BaseDemonstrationActivity>("title" to "试验示范", "mark" to "sysf"))
            }
            6 -> {
                requireActivity().startActivity<RankingListActivity>()
            }
        }
    }

    private fun loadData() {
        // getBanner may return null, in which case nothing is observed; unlike the other two
        // streams, an Exception here shows no toast.
        mallViewModel.getBanner()?.observe(this, Observer {
            it?.run {
                if (this is BannerModel) {
                    // Only a state of "success" updates the banner; any other state is ignored.
                    if (this.state == "success") {
                        updatBannerUI(this.data?.adlist)
                    }
                }
            }
        })

        mallViewModel.getActivies()?.observe(this, Observer {
            it?.run {
                if (this is ActiviesModel) {
                    if (this.state == "success") {
                        updateActiviesUI(this.data)
                    }
                } else if (this is Exception) {
                    Toast.makeText(requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }

        })

        mallViewModel.getTopGoodsList()?.observe(this, Observer {
            it?.run {
                if (this is TopGoodsListModel) {
                    // Goods success is signalled by code 200 rather than a state string.
                    if (this.code == 200) {
                        updateGoodsUI(this.datas?.goods_list)
                    }
                } else if (this is Exception) {
                    Toast.makeText(requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    private fun updatBannerUI(adlist: ArrayList<BannerModel.BannerInfo>?) {
        // Collect banner titles and images off the main thread, then refresh the banner
        doAsync {
            val titles = ArrayList<String>()
            val images = ArrayList<String>()
            // A null adlist leaves both lists empty; null titles or pics become empty strings, so
            // both lists keep adlist's length.
            adlist?.forEach { info ->
                titles.add(info.title ?: "")
                images.add(info.pic ?: "")
            }
            bannerTitles = titles
            bannerImages = images
            // The banner is a view, so setImages and start must run on the main thread.
            uiThread {
                banner.setImages(bannerImages).start()
            }
        }
        // These listeners are attached at once, before the background collection finishes.
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })
        banner.setOnBannerListener(OnBannerListener { })
    }


    private fun updateActiviesUI(data: ArrayList<ActiviesModel.ActiviesInfo>?) {
        // A null result becomes an empty list, and the reference is replaced rather than cleared.
        activities = data ?: ArrayList()
        activityAdapter?.refresh(activities)
    }

    private fun updateGoodsUI(list: ArrayList<TopGoodsListModel.GoodsInfo>?) {
        // Replacing goodsList keeps the click listener's gid lookup in step with what the adapter
        // shows.
        goodsList = list ?: ArrayList()
        goodsAdapter?.refresh(goodsList)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            UIActAgricultion.instance.id_top_good_layout -> requireActivity().startActivity<GoodsSearchListEnterActivity>()
            // The disease report passes type 2 and the pest report passes type 1 to the same
            // activity.
            UIActAgricultion.instance.id_disease_report -> startActivity(requireActivity().intentFor<DiseaseReportActivity>("type" to 2))
            UIActAgricultion.instance.id_Insect_pest_report -> startActivity(requireActivity().intentFor<DiseaseReportActivity>("type" to 1))
            // Opens the web view activity with a fixed URL and title.
            UIActAgricultion.instance.id_weather_forecast -> startActivity(requireActivity().intentFor<WebViewDetailActivity>("url" to "https://apip.weatherdt.com/h5.html?id=YOUR_WEATHER_ID","title" to "中国天气网"))
        }
    }

    override fun onStart() {
        super.onStart()
        // Autoplay resumes each time the fragment becomes visible and stops in onStop, so the
        // banner does not advance while off screen.
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner is released once, when the fragment is destroyed.
        banner.releaseBanner()
    }

    override fun networkUnavailable() {
        // requireActivity throws if this runs while the fragment is detached.
        Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    /**
     * A location result is accepted and ignored.
     */
    override fun success(data: LocationEntity) {
    }

    /**
     * Location failures are ignored as well.
     */
    override fun failed(errorCode: Int, errorMsg: String) {
    }

}
