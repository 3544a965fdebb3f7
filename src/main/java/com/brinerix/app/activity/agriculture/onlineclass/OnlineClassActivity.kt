/*
 * Runs an online-class landing screen that shows a banner of featured courses, a four-cell
 * category grid and a paged list of upcoming course previews, all fetched through
 * OnlineClassViewModel. initData relies on the views that setLayoutId looks up, so it must run
 * after it; it wires the adapters and listeners and then starts the first banner and preview
 * requests. Each request returns LiveData of Any: successful responses go to updateBanner or
 * updateClassPreview, while error statuses, exceptions and the view model's no-network callback
 * all go to httpFailed. The refresh listener and the response handlers share pageNum, hasNextPage,
 * isRefresh and isLoadMore to decide whether to replace or append results and whether to roll back
 * a failed page.
 */
package com.brinerix.app.activity.agriculture.onlineclass

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.agriculture.BaseDemonstrationActivity
import com.brinerix.app.adapter.ClassCategoryAdapter
import com.brinerix.app.adapter.ClassPreViewAdapter
import com.brinerix.app.layout.activity.UIActOnlineClass
import com.brinerix.app.model.OnlineCourseAdModel
import com.brinerix.app.model.OnlineCoursePreviewModel
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.util.UImageLoad
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.OnlineClassViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.adapter.BaseRecyclerAdapter2
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.banner.Banner
import notL.widgets.library.banner.listener.OnBannerListener
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.scrollerview.StickyScrollView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

/**
 * Acts as click listener for the back and search views, as item listener for the category grid,
 * and as the view model's no-network callback.
 */
class OnlineClassActivity : BaseActivity(), View.OnClickListener , BaseRecyclerAdapter2.OnItemClickListener,
    BaseViewModel.NetworkUnavailable{

    private lateinit var refreshLayout:XRefreshLayout
    private lateinit var nestedScrollView: StickyScrollView
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerView2:RecyclerView
    private lateinit var banner:Banner
    private lateinit var bannerTitle:TextView
    private lateinit var bannerNum:TextView
    private lateinit var search:RelativeLayout

    private lateinit var tvEmpty:TextView

    /**
     * banners, bannerTitles and bannerImages are kept index-aligned, so the position from any
     * banner callback indexes all three.
     */
    internal var banners = arrayListOf<OnlineCourse>()
    internal var bannerTitles = arrayListOf<String>()
    internal var bannerImages = arrayListOf<String>()

    /**
     * Starts as the list handed to ClassPreViewAdapter, but updateClassPreview can swap in a new
     * list object, so readers must use this field rather than a saved copy.
     */
    private var classPreviewList:ArrayList<OnlineCourse> = arrayListOf()

    /**
     * One-based page of previews; it is raised before a load-more request and lowered again by
     * httpFailed if that request fails.
     */
    private var pageNum = 1
    /**
     * Set from the last successful preview response and defaults to false when the response has no
     * value, which stops further load-more requests.
     */
    private var hasNextPage:Boolean = true
    private var adapter: ClassCategoryAdapter? = null
    private var classPreViewAdapter: ClassPreViewAdapter? = null

    private lateinit var back:LinearLayout
    /**
     * isRefresh keeps loadAdAndNotice from showing the dialog during pull-to-refresh; isLoadMore
     * marks a load-more in flight, blocks a second one and makes updateClassPreview append instead
     * of replace.
     */
    private var isRefresh:Boolean = false
    private var isLoadMore:Boolean = false
    private lateinit var loading: LoadingDialog

    private lateinit var onlineClassViewModel: OnlineClassViewModel

    override fun setLayoutId() {
        UIActOnlineClass().setContentView(this)
        refreshLayout = findViewById(UIActOnlineClass.instance.id_refresh_view)
        nestedScrollView = findViewById(UIActOnlineClass.instance.id_scrollview)
        recyclerView = findViewById(UIActOnlineClass.instance.id_recyclerview)
        recyclerView2 = findViewById(UIActOnlineClass.instance.id_recyclerview2)
        back = findViewById(UIActOnlineClass.instance.id_back)
        banner = findViewById(UIActOnlineClass.instance.id_banner)
        bannerTitle = findViewById(UIActOnlineClass.instance.id_banner_title)
        bannerNum = findViewById(UIActOnlineClass.instance.id_banner_num)
        tvEmpty = findViewById(UIActOnlineClass.instance.id_empty)
        search = findViewById(UIActOnlineClass.instance.id_search)

        back.setOnClickListener(this)
        search.setOnClickListener(this)

        ViewsUtil.initXRefreshLayout(this,refreshLayout,nestedScrollView,true,true)

        // Created here so that loadAdAndNotice can show it on the first load in initData.
        loading = LoadingDialog(this)
    }


    override fun initData() {

        // The cast selects the FragmentActivity overload, which scopes the view model to this
        // activity; registering this lets the view model call networkUnavailable.
        onlineClassViewModel = ViewModelProviders.of(this as FragmentActivity).get(OnlineClassViewModel::class.java)
        onlineClassViewModel.setNetworkUnavailable(this)

        // 列表类型
        val types = arrayOf("视频\n课程","农技\n指导","大咖\n说农","电商\n学院")
        //列表图标
        val imgRes = intArrayOf(R.mipmap.ic_home_fine_quality_class, R.mipmap.ic_home_technology_class,
            R.mipmap.ic_home_big_shot_class, R.mipmap.ic_home_classify)

        // types and imgRes pair by index, and four cells in a four-column grid fill one row; cell
        // positions 0 to 3 map to the branches of onItemClick.
        adapter = ClassCategoryAdapter(this,types,imgRes)
        adapter?.setOnItemClickListener(this)
        recyclerView.layoutManager = GridLayoutManager(this,4)
        recyclerView.adapter = adapter

        //课程预告
        classPreViewAdapter =
            ClassPreViewAdapter(
                this,
                classPreviewList
            )
        recyclerView2.layoutManager = LinearLayoutManager(this)
        recyclerView2.adapter = classPreViewAdapter
        // Reads classPreviewList by position when the click happens, so it sees whichever list
        // updateClassPreview last installed.
        classPreViewAdapter?.setOnItemClickListener(object :BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                startActivity(
                    this@OnlineClassActivity.intentFor<OnlineClassPreviewDetailActivity>(
                        "com.brinerix.app.key.onlineClass.course" to classPreviewList[position]
                    )
                )
            }
        })


        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // A refresh resets to page 1 and reloads both the banner and the previews;
                // isRefresh suppresses the loading dialog for this pass.
                if (NetworkUtil.isNetworkAvailable(this@OnlineClassActivity)){
                    isRefresh = true
                    pageNum = 1
                    loadAdAndNotice()
                    loadClassPreview()
                }else{
                    Toast.makeText(
                        this@OnlineClassActivity, resources.getString(R.string.netword_is_not_connectted),
                        Toast.LENGTH_SHORT
                    ).show()
                    this@OnlineClassActivity.refreshLayout.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@OnlineClassActivity)){
                    // Only one load-more may run at a time. For example, pageNum 2 with
                    // hasNextPage true requests page 3; otherwise the user sees "no more" and the
                    // footer closes.
                    if (!isLoadMore && hasNextPage){
                        isLoadMore = true
                        pageNum += 1
                        loadClassPreview()
                    }else{
                        Toast.makeText(
                            this@OnlineClassActivity, resources.getString(R.string.load_no_more),
                            Toast.LENGTH_SHORT
                        ).show()
                        this@OnlineClassActivity.refreshLayout.finishLoadmore()
                    }
                }else{
                    Toast.makeText(
                        this@OnlineClassActivity, resources.getString(R.string.netword_is_not_connectted),
                        Toast.LENGTH_SHORT
                    ).show()
                    this@OnlineClassActivity.refreshLayout.finishLoadmore()
                }
            }
        })

        banner.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Converts the zero-based page to a one-based counter, so page 2 of five titles shows
            // "3/5".
            override fun onPageSelected(p0: Int) {
                bannerTitle.text = bannerTitles[p0]
                bannerNum.text = "${p0+1}/${bannerTitles.size}"
            }
        })

        banner.setOnBannerListener (object :OnBannerListener{
            override fun OnBannerClick(p0: Int) {
                // Type 1 opens the preview detail screen; a null or any other type opens the
                // course detail screen.
                if (banners[p0].type != null && banners[p0].type == 1){
                    startActivity(this@OnlineClassActivity.intentFor<OnlineClassPreviewDetailActivity>("com.brinerix.app.key.onlineClass.course" to banners[p0]))
                }else {
                    startActivity(this@OnlineClassActivity.intentFor<OnlineClassDetailActivity>("com.brinerix.app.key.onlineClass.course" to banners[p0]))
                }
            }
        })

        loadAdAndNotice()
        loadClassPreview()
    }

    override fun onStart() {
        super.onStart()
        // Autoplay runs only between onStart and onStop, while the screen is visible.
        banner.startAutoPlay()
    }
    override fun onStop() {
        super.onStop()
        banner.stopAutoPlay()
    }

    /**
     * 获取广告和通知栏
     */
    private fun loadAdAndNotice(){
        // The dialog appears only on loads that were not started by pull-to-refresh.
        if (!isRefresh){
            loading.show("数据加载中")
        }

        // The emitted value is either the response model or an Exception; any other type is
        // ignored.
        onlineClassViewModel.getAdAndNotice()?.observe(this, Observer<Any>{
            when(it){
                is OnlineCourseAdModel ->{
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        updateBanner(it.body?.data)
                    }else{
                        httpFailed(it.header?.statusMessage?: this@OnlineClassActivity.resources.getString(R.string.data_exception))
                    }
                }
                is Exception->{
                    httpFailed(this@OnlineClassActivity.resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * 更新轮播
     */
    private fun updateBanner(data: ArrayList<OnlineCourse>?) {
        if (data != null){
            // Titles and image URLs are built off the main thread, with "unknown" standing in for
            // a missing name or cover; Anko runs the onComplete block on the main thread to update
            // the views.
            doAsync {
                val titles = arrayListOf<String>()
                val images = arrayListOf<String>()
                for (item in data){
                    titles.add(item.courseName?:"unknown")
                    images.add(item.cover?:"unknown")
                }
                onComplete {
                    // The title and image lists are cleared and refilled in place rather than
                    // reassigned, so the banner keeps working on the same list objects.
                    banners = data
                    bannerImages.clear()
                    bannerTitles.clear()
                    bannerTitles.addAll(titles)
                    bannerImages.addAll(images)
                    banner.setImages(bannerImages)
                        .setBannerTitles(bannerTitles)
                        .setImageLoader(UImageLoad())
                        .setDelayTime(5000)
                        .setImageScaleType(ImageView.ScaleType.FIT_XY)
                        .setBannerStyle(3)
                        .isAutoPlay(true)
                        .start()
                    // An empty response leaves the caption blank because firstOrNull yields null.
                    bannerTitle.text = bannerTitles.firstOrNull() ?: ""
                    bannerNum.text = "1/${bannerTitles.size}"
                }
            }
        }
        // This runs right away, before the background work ends, and also when data is null, so
        // the refresh header closes in every case.
        this@OnlineClassActivity.refreshLayout.finishRefreshing()
    }

    /**
     * 获取预告
     */
    private fun loadClassPreview(){
        // On success, a missing hasNextPage becomes false and a missing list becomes an empty one
        // before the list is applied.
        onlineClassViewModel.getNoticeCourseOrderByDate(pageNum)?.observe(this, Observer<Any>{
            when(it){
                is OnlineCoursePreviewModel ->{
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        hasNextPage = it.body?.data?.hasNextPage?:false
                        updateClassPreview(it.body?.data?.list?:arrayListOf())
                    }else{
                        httpFailed(it.header?.statusMessage?:this@OnlineClassActivity.resources.getString(R.string.data_exception))
                    }
                }
                is Exception->{
                    httpFailed(this@OnlineClassActivity.resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * During load-more the page is appended. Otherwise the old list is emptied and replaced by the
     * new one, and the empty label is shown when the new list has no items.
     */
    private fun updateClassPreview(list: ArrayList<OnlineCourse>){
        if (isLoadMore){
            classPreviewList.addAll(list)
        }else{
            classPreviewList.clear()
            classPreviewList = list
            if (classPreviewList.size>0){
                tvEmpty.visibility = View.GONE
            }else{
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text = this@OnlineClassActivity.resources.getString(R.string.no_data)
            }
        }
        // The flags must be cleared here, after the isLoadMore check above, so the next refresh or
        // load-more is not blocked.
        hideDialog()
        classPreViewAdapter?.refresh(classPreviewList)
    }

    /**
     * 隐藏加载框并结束刷新
     */
    private fun hideDialog(){
        // Clears both flags and closes both indicators, whichever action started the request.
        isRefresh = false
        isLoadMore = false
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        loading.dismiss()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            UIActOnlineClass.instance.id_back->{
                // The banner is released before the activity finishes.
                banner.releaseBanner()
                finish()
            }
            UIActOnlineClass.instance.id_search->{
                startActivity(this.intentFor<OnlineClassCommonActivity>("com.brinerix.app.key.onlineClass.viewType" to "onlineClassSearch"))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the view model's outstanding requests so that no response arrives after this
        // screen is destroyed.
        onlineClassViewModel.cancelOnlineClassAll()
    }

    /**
     * Positions 0 to 2 open the shared list screen with a column constant and the
     * "onlineClassModule" view type; position 3 opens the demonstration screen with a title and a
     * mark.
     */
    override fun onItemClick(view: View, position: Int) {
        if (position == 0){
            startActivity(this.intentFor<OnlineClassCommonActivity>(
                "com.brinerix.app.key.onlineClass.column" to onlineClassViewModel.COLUMN_EXCELLENT_COURSE,
                "com.brinerix.app.key.onlineClass.viewType" to "onlineClassModule"
            ))
        }else if (position == 1){
            startActivity(this.intentFor<OnlineClassCommonActivity>(
                "com.brinerix.app.key.onlineClass.column" to onlineClassViewModel.COLUMN_TECHNOLOGY_COURSE,
                "com.brinerix.app.key.onlineClass.viewType" to "onlineClassModule"
            ))
        }else if (position == 2){
            startActivity(this.intentFor<OnlineClassCommonActivity>(
                "com.brinerix.app.key.onlineClass.column" to onlineClassViewModel.COLUMN_BIG_SHOT_COURSE,
                "com.brinerix.app.key.onlineClass.viewType" to "onlineClassModule"
            ))
        }else if (position == 3){
           startActivity(this.intentFor<BaseDemonstrationActivity>("title" to "电商学院", "mark" to "dsxy"))
        }
    }

    /**
     * 请求错误
     */
    private fun httpFailed(msg:String){
        // Undoes the page increment made for a failed load-more, so a retry asks for the same page
        // again; for example, pageNum 3 goes back to 2.
        if (isLoadMore){
            isLoadMore = false
            pageNum -= 1
        }
        loading.dismiss()
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The view model calls this when there is no network, and it is handled the same way as a
     * failed request.
     */
    override fun networkUnavailable() {
        httpFailed(this@OnlineClassActivity.resources.getString(R.string.netword_is_not_connectted))
    }
}
