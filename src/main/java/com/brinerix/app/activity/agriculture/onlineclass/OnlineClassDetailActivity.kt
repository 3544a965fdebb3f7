/*
 * Shows one online course: a video player or cover image above two pager tabs, a course detail tab
 * and a catalog tab, with a bottom bar to collect or obtain the course. The course arrives as a
 * serializable intent extra and is handed to both fragments in one shared bundle. The detail
 * fragment's callback refreshes the collect and buy state and sends a local catalog-load
 * broadcast. The catalog fragment's callback then shows the player or the cover. Obtaining the
 * course runs an order creation followed by an order update, and collecting toggles through the
 * view model.
 */
package com.brinerix.app.activity.agriculture.onlineclass

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.brinerix.app.BaseData
import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.fragment.agriculture.CourseCatalogFragment
import com.brinerix.app.fragment.agriculture.CourseDetailFragment
import com.brinerix.app.fragment.dialog.CourseBuyFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActOnlineClassDetail
import com.brinerix.app.model.OnlineCourseCommonModel
import com.brinerix.app.model.OnlineCourseOrderModel
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseCatalog
import com.brinerix.app.util.Util
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.OnlineClassViewModel
import com.brinerix.app.widget.LoadingDialog
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.pageindicator.VpiPageAdapter

import org.jetbrains.anko.setContentView

import xx.video.library.StandardVideoController
import xx.video.library.player.IjkVideoView
import xx.video.library.player.PlayerConfig
import xx.video.library.player.VideoViewManager

/**
 * Acts as its own click listener, network-unavailable handler and share callback, so every button,
 * view-model failure and share result is routed back into this class.
 */
class OnlineClassDetailActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable, UMShareListener {

    private lateinit var loading: LoadingDialog
    private lateinit var tvTitle: TextView
    private lateinit var tabLayout: TabLayout
    private lateinit var mViewpager: ViewPager
    private lateinit var videoPlayer: IjkVideoView
    private lateinit var tvConsult: TextView
    private lateinit var tvCollection: TextView
    private lateinit var tvBuy: TextView
    private lateinit var ivCollection: ImageView
    private lateinit var layoutConsult: LinearLayout
    private lateinit var layoutCollection: LinearLayout
    private lateinit var layoutCover: RelativeLayout
    private lateinit var ivCover: ImageView

    /**
     * Starts as the intent's course and is replaced by the detail fragment's callback; it may stay
     * null, so every read uses safe calls.
     */
    private var onlineCourse: OnlineCourse? = null
    /**
     * Mirrors collectionState == 0 from the latest course data and flips after each successful add
     * or remove request.
     */
    private var isCollect = false
    /**
     * True when paymentState is 0, after a successful order update, or after the buy-success
     * broadcast; the catalog callback and the buy button both branch on it.
     */
    private var isBuy = false

    /**
     * PlayerConfig是视频的配置项
     */
    private val mPlayerConfig = PlayerConfig.Builder()
        .enableCache()//启动边播边存

        .autoRotate()//自动旋转屏幕
        .addToPlayerManager()//将该配置加入播放器管理

        .savingProgress()//保存播放进度
        .build()

    /**
     * Holds the page order detail then catalog, which must match mTitles so that index 1 is the
     * catalog tab selected elsewhere.
     */
    private val mFragments = ArrayList<Fragment>()
    private lateinit var mTitles: Array<String>
    private lateinit var tabAdapter: VpiPageAdapter
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Registered in initData and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private val dataReceiver = DataReceiver()

    private lateinit var onlineClassViewModel: OnlineClassViewModel

    /**
     * Builds the layout and binds every view field, so it must run before initData, which writes
     * to tvTitle and tvBuy.
     */
    override fun setLayoutId() {
        val view = UIActOnlineClassDetail().setContentView(this)
        val actionBar = view.findViewById<View>(UIActOnlineClassDetail.instance.id_action_bar)
        tvTitle = actionBar.findViewById(UICommonViews.id_title_tv)
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        actionBar.findViewById<View>(UICommonViews.id_right_icon).background =  resources.getDrawable(R.mipmap.ic_share)
        val right = actionBar.findViewById<RelativeLayout>(UICommonViews.id_right)
        // The share button is hidden here, so its click branch in onClick only runs if something
        // else makes it visible.
        right.visibility = View.GONE
        right.setOnClickListener(this)
        tabLayout = view.findViewById(UIActOnlineClassDetail.instance.id_tab_page_indicator)
        mViewpager = view.findViewById(UIActOnlineClassDetail.instance.id_viewpager)
        videoPlayer = view.findViewById(UIActOnlineClassDetail.instance.id_video)
        tvConsult = view.findViewById(UIActOnlineClassDetail.instance.id_consult_tv)
        tvCollection = view.findViewById(UIActOnlineClassDetail.instance.id_collect_tv)
        tvBuy = view.findViewById(UIActOnlineClassDetail.instance.id_buy_now)
        ivCollection = view.findViewById(UIActOnlineClassDetail.instance.id_collect_icon)
        layoutConsult = view.findViewById(UIActOnlineClassDetail.instance.id_consult)
        layoutCollection = view.findViewById(UIActOnlineClassDetail.instance.id_collect)
        layoutCover = view.findViewById(UIActOnlineClassDetail.instance.id_cover_layout)
        ivCover = view.findViewById(UIActOnlineClassDetail.instance.id_cover)

        layoutConsult.setOnClickListener(this)
        layoutCollection.setOnClickListener(this)
        tvBuy.setOnClickListener(this)
        layoutCover.setOnClickListener(this)
        loading = LoadingDialog(this)
    }

    /**
     * The order matters: the static instance and the broadcast manager are set first, because the
     * receiver and the fragment callbacks read them later.
     */
    override fun initData() {
        // Stores this activity in the companion so the static DataReceiver can reach its fields.
        instance = this
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        onlineClassViewModel =  ViewModelProviders.of(this).get(OnlineClassViewModel::class.java)
        onlineClassViewModel.setNetworkUnavailable(this)
        initBroadcastReceiver()
        if (intent != null) {
            try {
                // Any failure to read or cast the extra is swallowed, leaving onlineCourse null.
                onlineCourse = intent.getSerializableExtra("com.brinerix.app.key.onlineClass.course") as OnlineCourse?
            } catch (e: Exception) {

            }

            tvTitle.text = "${onlineCourse?.courseName}课程"
        }
        mTitles = arrayOf("详情", "目录")
        val bundle = Bundle()
        // One bundle is shared by both fragments, so each one receives the same course object
        // taken from the intent.
        bundle.putSerializable("com.brinerix.app.key.onlineClass.course", onlineCourse)

        val courseDetailFragment = CourseDetailFragment()
        courseDetailFragment.arguments = bundle
        // Runs when the detail fragment delivers course data; it opens the loading dialog, which
        // stays up until the catalog callback dismisses it.
        courseDetailFragment.dataCallBackListener = object : CourseDetailFragment.DataCallBackListener {
            override fun callBack(data: OnlineCourse?) {
                loading.show("加载课程目录")
                onlineCourse = data
                // A state of 0 counts as set. For example, collectionState 0 gives isCollect true,
                // and the button then shows the collected label in the accent color.
                isCollect = data?.collectionState == 0
                isBuy = data?.paymentState == 0
                initCollection(isCollect)
                initBuyState(isBuy)
                // The intent has no extras, so any listener for this action only learns that it
                // should load the catalog now.
                val intent = Intent()
                intent.action = "com.brinerix.app.online.class.load.catalog"
                localBroadcastManager.sendBroadcast(intent)
            }
        }
        val courseCatalogFragment = CourseCatalogFragment()
        courseCatalogFragment.arguments = bundle
        courseCatalogFragment.dataCallBackListener = object :CourseCatalogFragment.DataCallBackListener{
            // Hides the loading dialog opened by the detail callback, then chooses between the
            // player and the cover by isBuy.
            override fun data(courseCatalog: OnlineCourseCatalog?) {
                loading.dismiss()
                if (isBuy) {
                    // Any player already held by VideoViewManager is released first, so each
                    // catalog entry starts on a fresh player that uses the shared config.
                    VideoViewManager.instance().releaseVideoPlayer()
                    layoutCover.visibility = View.GONE
                    videoPlayer.visibility = View.VISIBLE
                    videoPlayer.setPlayerConfig(mPlayerConfig)
                    videoPlayer.setTitle(courseCatalog?.name)
                    videoPlayer.setUrl(courseCatalog?.courseAddress)

                    val controller = StandardVideoController(this@OnlineClassDetailActivity)
                    videoPlayer.setVideoController(controller)

                    // The controller's thumbnail is loaded from the same courseAddress that is
                    // passed to the player as its URL.
                    Glide.with(this@OnlineClassDetailActivity).load(courseCatalog?.courseAddress).into(controller.thumb)
                } else {
                    videoPlayer.visibility = View.GONE
                    layoutCover.visibility = View.VISIBLE

                    // When the course has not been obtained, the course cover is shown instead,
                    // and tapping it is handled by the id_cover_layout branch of onClick.
                    Glide.with(ivCover).load(onlineCourse?.cover).apply(GlideOptions.pictureOption()).into(ivCover)
                }
            }
        }

        mFragments.add(courseDetailFragment)
        mFragments.add(courseCatalogFragment)

        // At this point both flags are still false; the buy button's text comes from
        // onlineCourse's type and paymentState, which initBuyState reads directly.
        initCollection(isCollect)
        initBuyState(isBuy)

        tabAdapter = VpiPageAdapter(supportFragmentManager, mFragments, mTitles)
        mViewpager.adapter = tabAdapter

        tabLayout.setupWithViewPager(mViewpager)
        // Posting defers setIndicator until the tabs have been laid out, so the tab strip already
        // holds its child views.
        tabLayout.post {
            setIndicator(tabLayout, 40f, 40f)
        }
    }

    /**
     * Listens only for the buy-success action; DataReceiver handles it.
     */
    private fun initBroadcastReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.online.class.buy.success")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }


    // Sets tab margins through the private "mTabStrip" field; any failure is ignored
    private fun setIndicator(tabs: TabLayout, leftDip: Float, rightDip: Float) {
        try {
            val tabStrip = tabs.javaClass.getDeclaredField("mTabStrip")
            tabStrip.isAccessible = true
            // If the field does not exist or the cast fails, the exception is caught and the tabs
            // keep their default layout.
            val llTab = tabStrip.get(tabs) as LinearLayout?

            val left =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().displayMetrics).toInt()
            // Dips are converted using the system display metrics and then truncated. For example,
            // 40 dip at density 2.75 gives 110 px, and at density 1.5 gives 60 px.
            val right =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().displayMetrics).toInt()

            // Each tab gets zero padding and an equal weight of 1 with width 0, so all tabs share
            // the strip width evenly after the margins.
            for (i in 0 until llTab!!.childCount) {
                val child = llTab.getChildAt(i)
                child.setPadding(0, 0, 0, 0)
                val params = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f
                )
                params.leftMargin = left
                params.rightMargin = right
                child.layoutParams = params
                child.invalidate()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Dispatches on view id. Both the buy branch and the cover branch switch to page 1, the
     * catalog, by setting the pager and also selecting the tab.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            UICommonViews.id_back -> finish()
            UICommonViews.id_right ->{
                // Category and subject names are wrapped in 【】 only when non-empty. For example,
                // category A, course B and an empty subject give "【A】B".
                val title = "${if(!TextUtils.isEmpty(onlineCourse?.categoryName)) {"【${onlineCourse?.categoryName}】"} else  ""}${onlineCourse?.courseName}${if(!TextUtils.isEmpty(onlineCourse?.courseSubjectsName)) { "【${onlineCourse?.courseSubjectsName}】" } else  ""}"
                val url = "https://courses.example/website/api/front/onlineClassroom/courseDetail?courseId=${onlineCourse?.courseId}"
                val summary =  onlineCourse?.introduction ?: "绿田精品课程"
                val cover = onlineCourse?.cover ?: ""
                // This activity is passed as the share listener, and its four share callbacks are
                // empty.
                Util.shareAction(this,  url, title, summary, cover,this)
            }
            UIActOnlineClassDetail.instance.id_consult -> {
            }
            UIActOnlineClassDetail.instance.id_collect ->{
               collectAction()
            }
            UIActOnlineClassDetail.instance.id_buy_now -> {
                // Once the course is obtained, the button simply jumps to the catalog; otherwise
                // it opens the purchase dialog, whose callback starts the order flow in getCourse.
                if (isBuy) {
                    mViewpager.currentItem = 1
                    tabLayout.getTabAt(1)?.select()
                } else {
                    val fragment = CourseBuyFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("com.brinerix.app.key.onlineClass.course", onlineCourse)
                    fragment.arguments = bundle

                    fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                    fragment.show(supportFragmentManager, "dialog")
                    fragment.dataCallBack = object : CourseBuyFragment.DataCallBack{
                        override fun callBack() {
                                getCourse()
                        }

                    }
                }
            }
            UIActOnlineClassDetail.instance.id_cover_layout ->{
                // Three cases: a type other than 0 points the user to the catalog; type 0 with a
                // paymentState other than 0 asks the user to obtain the course first; otherwise it
                // confirms ownership and opens the catalog.
                if (onlineCourse?.type != 0) {
                    Toast.makeText(this, "请点击课程目录观看", Toast.LENGTH_SHORT).show()
                    mViewpager.currentItem = 1
                    tabLayout.getTabAt(1)?.select()
                } else if (onlineCourse?.paymentState != 0) {
                    Toast.makeText(this, "请先获取课程", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "已获取，请点击课程目录观看", Toast.LENGTH_SHORT).show()
                    mViewpager.currentItem = 1
                    tabLayout.getTabAt(1)?.select()
                }
            }
            else ->{}
        }
    }
    /**
     * First step of obtaining the course. A successful order creation passes the returned order id
     * to updateOrder, and any failure closes the loading dialog through httpFailed.
     */
    private fun getCourse(){
        loading.show("获取课程中")
        // A null course id or user id is sent as an empty string, and the price goes as its string
        // form.
        onlineClassViewModel.createOrder(onlineCourse?.courseId ?: "", BaseData.user.fId ?: "", "${onlineCourse?.price}")?.observe(this, Observer {
            when(it){
                is OnlineCourseOrderModel ->{
                    if (it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                        // A missing order id becomes an empty string and is still passed on to
                        // updateOrder.
                        val orderId = it.body?.data ?: ""
                        updateOrder(orderId)
                    }else{
                        httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                    }
                }
                is Exception ->{
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * Second step of obtaining the course; the loading dialog opened in getCourse is dismissed
     * here on success or in httpFailed on failure.
     */
    private fun updateOrder(orderId: String){
        onlineClassViewModel.updateOrder(orderId,"${onlineCourse?.price}")?.observe(this, Observer {
            when(it){
                is OnlineCourseCommonModel ->{
                    if (it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                        Toast.makeText(this, "获取课程成功", Toast.LENGTH_SHORT).show()
                        // Only the flag and the button label change here; the player appears the
                        // next time the catalog callback runs and checks isBuy.
                        isBuy = true
                        tvBuy.text = "已获取"
                        loading.dismiss()
                    }else{
                        httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                    }
                }
                is Exception ->{
                    httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * Shared failure path: it closes any loading dialog before showing the message, so no failure
     * leaves the dialog open.
     */
    private fun httpFailed(msg: String){
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The branches read onlineCourse rather than the parameter. A type other than 0, or a
     * paymentState of 0, gives a disabled "已获取" button; any other paymentState enables it.
     */
    private fun initBuyState(isBuy: Boolean) {
        if (onlineCourse?.type != 0) {
            tvBuy.text = "已获取"
            tvBuy.isEnabled = false
        } else if (onlineCourse?.paymentState != 0) {
            tvBuy.text = "获取课程"
            tvBuy.isEnabled = true
        } else {
            tvBuy.text = "已获取"
            tvBuy.isEnabled = false
        }
    }

     /**
      * Updates only the label, its color and the icon; the isCollect field is set by the callers.
      */
     private fun initCollection(isCollect: Boolean){
        if (isCollect) {
            tvCollection.text = "已收藏"
            tvCollection.setTextColor(resources.getColor(R.color.colorAccent))
            ivCollection.background = resources.getDrawable(R.mipmap.ic_collectioned)
        } else {
            tvCollection.text = "收藏"
            tvCollection.setTextColor(resources.getColor(R.color.grey_hint))
            ivCollection.background = resources.getDrawable(R.mipmap.ic_collection)
        }
    }
    /**
     * The request sent depends on the current isCollect. The flag only flips after the server
     * reports success, so a failed request leaves the UI unchanged.
     */
    private fun collectAction(){
        val courseId = onlineCourse?.courseId ?: ""
        if (isCollect) {
           onlineClassViewModel.removeCollection(courseId)?.observe(this, Observer {
               when(it){
                   is OnlineCourseCommonModel -> {
                       if (it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                           isCollect = false
                           Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show()
                           // Broadcasts the collection update before redrawing the local button.
                           updateCollection()
                           initCollection(false)
                       }else{
                            val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                           Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                       }
                   }
                   is Exception -> {
                       val msg = resources.getString(R.string.disconnect_server)
                       Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                   }
               }
           })
        } else {
            onlineClassViewModel.addCollection(courseId)?.observe(this, Observer {
                when(it){
                    is OnlineCourseCommonModel -> {
                        if (it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                            isCollect = true
                            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
                            updateCollection()
                            initCollection(true)
                        }else{
                            val msg = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                    is Exception ->{
                        val msg = resources.getString(R.string.disconnect_server)
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }

    }

    /**
     * Sends a bare local broadcast with the collection-update action and no extras.
     */
    private fun updateCollection() {
        val intent = Intent()
        intent.action = "com.brinerix.app.online.class.update.collection"
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Forwards activity results to UMShareAPI so that share flows started from this screen can
     * complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
    }

    override fun onResult(platform: SHARE_MEDIA?) {
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }

    /**
     * Called by the view model when there is no network; it reuses httpFailed, so the loading
     * dialog is dismissed.
     */
    override fun networkUnavailable() {
        val msg =  resources.getString(R.string.netword_is_not_connectted)
        httpFailed(msg)
    }

    companion object {
        /**
         * Delegates.notNull throws if it is read before initData assigns it; after that it points
         * to the most recently initialized instance.
         */
        var instance: OnlineClassDetailActivity by Delegates.notNull()
    }

    /**
     * The class is static, so it reaches the activity through the companion instance rather than
     * through an outer reference.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action){
                "com.brinerix.app.online.class.buy.success" ->{
                    // Only the flag and the label are updated; tvBuy.isEnabled is left as it was.
                    instance.isBuy = true
                    instance.tvBuy.text = "已获取"
                }
                else ->{}
            }
        }

    }

    /**
     * Pauses whatever player VideoViewManager currently holds whenever the activity leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        VideoViewManager.instance().currentVideoPlayer?.pause()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver registered in initBroadcastReceiver and releases the shared
        // player.
        localBroadcastManager.unregisterReceiver(dataReceiver)
        VideoViewManager.instance().releaseVideoPlayer()
    }

    /**
     * Back and Home are both consumed: a full-screen player first drops back to the inline view in
     * portrait orientation, and the activity finishes only when the player is not full screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // The null check comes first so that isFullScreen is read only when a player exists.
            if (VideoViewManager.instance().currentVideoPlayer!=null && VideoViewManager.instance().currentVideoPlayer.isFullScreen) {
                VideoViewManager.instance().currentVideoPlayer?.stopFullScreen()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
