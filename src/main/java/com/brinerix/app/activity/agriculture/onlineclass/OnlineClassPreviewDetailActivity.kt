/*
 * Shows a preview page for one online course. The course passed in the launching intent fills the
 * name, price and introduction at once, and two view-model requests then fill the expert panel and
 * the course detail. setLayoutId binds every view and must run before initData, which reads the
 * intent, starts both loads and wires pull-to-refresh to repeat them. The shared isRefresh flag
 * decides whether the loading dialog appears, and isCollect decides whether the collect button
 * adds or removes the course. A successful collect change is announced through a local broadcast.
 */
package com.brinerix.app.activity.agriculture.onlineclass

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActOnlineClassPreviewDetail
import com.brinerix.app.model.OnlineCourseCommonModel
import com.brinerix.app.model.OnlineCourseDetailModel
import com.brinerix.app.model.OnlineCourseExpertModel
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseExpertData
import com.brinerix.app.util.Util
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.OnlineClassViewModel
import com.brinerix.app.widget.LoadingDialog
import com.brinerix.app.widget.richtext.ImageHolder
import com.brinerix.app.widget.richtext.RichText
import com.bumptech.glide.Glide
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import org.jetbrains.anko.setContentView

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

/**
 * Acts as its own click listener for back, share, collect and consult, as the share callback, and
 * as the view model's network-unavailable callback, so all these events arrive on this one
 * instance.
 */
class OnlineClassPreviewDetailActivity: BaseActivity(), BaseViewModel.NetworkUnavailable,
        View.OnClickListener, UMShareListener {

    /**
     * Obtained in initData through ViewModelProviders, so it is scoped to this activity; every
     * load and collection request goes through it.
     */
    private lateinit var onlineClassViewModel: OnlineClassViewModel

    private lateinit var tvTitle: TextView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var tvContent: TextView
    private lateinit var tvCourseName: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvCourseStudyNumber: TextView
    private lateinit var tvCourseInfo: TextView
    private lateinit var tvExpertName: TextView
    private lateinit var avatar: CircleImageView
    private lateinit var tvCourseReleaseNumber: TextView
    private lateinit var tvAllStudyNumber: TextView
    private lateinit var tvIntroduce: TextView
    private lateinit var ivHeader: ImageView
    private lateinit var tvConsult: TextView
    private lateinit var tvCollection: TextView
    private lateinit var ivCollection: ImageView
    private lateinit var layoutConsult: LinearLayout
    private lateinit var layoutCollection: LinearLayout

    /**
     * Starts as the course read from the intent; updateCourseUI overwrites it with the server's
     * copy, so share and collect later use the refreshed ids and may see null if the response
     * carried no data.
     */
    private var onlineCourse: OnlineCourse? = null

    /**
     * True only while a pull-to-refresh load is in flight; it keeps the loading dialog hidden, and
     * updateCourseUI and httpFailed set it back to false.
     */
    private var isRefresh = false

    /**
     * Mirrors the server's collection state; collectAction reads it to choose between removing and
     * adding, and it flips only after a successful response.
     */
    private var isCollect = false

    /**
     * Built once in initData from category, course name and subject, then reused as the share
     * title.
     */
    private var courseName = ""

    private lateinit var loading: LoadingDialog
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Binds the generated layout and caches every view; initData reads these fields, so this has
     * to run first or the lateinit access throws.
     */
    override fun setLayoutId() {
        val component = UIActOnlineClassPreviewDetail()
        component.setContentView(this)

        // The title, back button and right icon all sit inside the shared action-bar view, so each
        // is looked up within it rather than from the activity root.
        tvTitle = findViewById<View>(UIActOnlineClassPreviewDetail.instance.id_action_bar)
                .findViewById(UICommonViews.id_title_tv)
        findViewById<View>(UIActOnlineClassPreviewDetail.instance.id_action_bar)
                .findViewById<LinearLayout>(UICommonViews.id_back)
                .setOnClickListener(this)
        findViewById<View>(UIActOnlineClassPreviewDetail.instance.id_action_bar)
                .findViewById<View>(UICommonViews.id_right_icon)
                .background = resources.getDrawable(R.mipmap.ic_share)
        // Making the right container visible is what exposes the share entry; its clicks reach
        // onClick under id_right.
        findViewById<View>(UIActOnlineClassPreviewDetail.instance.id_action_bar)
                .findViewById<RelativeLayout>(UICommonViews.id_right).apply {
                    visibility = View.VISIBLE
                    setOnClickListener(this@OnlineClassPreviewDetailActivity)
                }

        refreshLayout = findViewById(UIActOnlineClassPreviewDetail.instance.id_refreshview)
        nestedScrollView = findViewById(UIActOnlineClassPreviewDetail.instance.id_scrollview)
        tvContent = findViewById(UIActOnlineClassPreviewDetail.instance.id_content)
        tvCourseName = findViewById(UIActOnlineClassPreviewDetail.instance.id_name)
        tvPrice = findViewById(UIActOnlineClassPreviewDetail.instance.id_price)
        tvCourseStudyNumber = findViewById(UIActOnlineClassPreviewDetail.instance.id_study_number)
        tvCourseInfo = findViewById(UIActOnlineClassPreviewDetail.instance.id_course_info)
        tvExpertName = findViewById(UIActOnlineClassPreviewDetail.instance.id_expert_name)
        avatar = findViewById(UIActOnlineClassPreviewDetail.instance.id_avatar)
        tvCourseReleaseNumber = findViewById(UIActOnlineClassPreviewDetail.instance.id_course_number)
        tvAllStudyNumber = findViewById(UIActOnlineClassPreviewDetail.instance.id_all_study_number)
        tvIntroduce = findViewById(UIActOnlineClassPreviewDetail.instance.id_introduce)
        ivHeader = findViewById(UIActOnlineClassPreviewDetail.instance.id_class_preview_picture)
        tvConsult = findViewById(UIActOnlineClassPreviewDetail.instance.id_consult_tv)
        tvCollection = findViewById(UIActOnlineClassPreviewDetail.instance.id_collect_tv)
        ivCollection = findViewById(UIActOnlineClassPreviewDetail.instance.id_collect_icon)
        layoutConsult = findViewById(UIActOnlineClassPreviewDetail.instance.id_consult)
        layoutCollection = findViewById(UIActOnlineClassPreviewDetail.instance.id_collect)

        layoutConsult.setOnClickListener(this)
        layoutCollection.setOnClickListener(this)

        // One dialog instance is shared, so loadCourseDetail can show it and the success and
        // failure handlers can dismiss the same one.
        loading = LoadingDialog(this)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, nestedScrollView, true, false)
    }

    override fun initData() {
        // Prepares RichText's cache before updateCourseUI renders the description through it.
        RichText.initCacheDir(this)

        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        onlineClassViewModel = ViewModelProviders.of(this).get(OnlineClassViewModel::class.java)
        onlineClassViewModel.setNetworkUnavailable(this)

        // If the extra is missing or not an OnlineCourse, the cast throws, the exception is
        // dropped and onlineCourse stays null; every later read goes through a safe call.
        if (intent != null) {
            try {
                onlineCourse = intent.getSerializableExtra("com.brinerix.app.key.onlineClass.course") as OnlineCourse
            } catch (e: Exception) {

            }
            tvTitle.text = "${onlineCourse?.courseName}预告"
        }

        // Example: category A, name B and subject C give 【A】B【C】; an empty category or subject
        // adds nothing for that part.
        onlineCourse?.let {
            if (!TextUtils.isEmpty(it.categoryName)) {
                courseName += "【${it.categoryName}】"
            }
        }
        courseName += onlineCourse?.courseName
        onlineCourse?.let {
            if (!TextUtils.isEmpty(it.courseSubjectsName)) {
                courseName += "【${it.courseSubjectsName}】"
            }
        }
        tvCourseName.text = courseName
        tvPrice.text = "¥${onlineCourse?.price}"
        tvCourseInfo.text = onlineCourse?.introduction

        // Pull-to-refresh repeats both loads only when the network is up; otherwise it shows a
        // toast and stops the animation at once, since no response handler would run to stop it.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@OnlineClassPreviewDetailActivity)) {
                    isRefresh = true
                    loadExpertInfo()
                    loadCourseDetail()
                } else {
                    Toast.makeText(this@OnlineClassPreviewDetailActivity, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@OnlineClassPreviewDetailActivity.refreshLayout.finishRefreshing()
                }
            }
        })

        // Initial load; isRefresh is still false here, so loadCourseDetail shows the loading
        // dialog.
        loadExpertInfo()
        loadCourseDetail()
    }

    /**
     * Only redraws the collect button's text, colour and icon; callers must keep the isCollect
     * field in step themselves.
     */
    private fun initCollection(isCollect: Boolean) {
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
     * Called by the view model when it finds no network. It goes through httpFailed so the dialog
     * and the refresh animation are cleared the same way as for a failed request.
     */
    override fun networkUnavailable() {
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }

    /**
     * The view model may return null, in which case no observer is registered. Result types other
     * than the detail model or an Exception are ignored. A non-success status shows the server
     * message, falling back to a generic error string.
     */
    private fun loadCourseDetail() {
        if (!isRefresh) loading.show("加载课程详情")
        onlineClassViewModel.getCourseDetail(onlineCourse?.courseId ?: "")?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                when(t) {
                    is OnlineCourseDetailModel -> {
                        when (t.header?.statusCode) {
                            BaseHttpRequest.RequestCode.SUCCESS -> updateCourseUI(t.body?.data)
                            else -> httpFailed(t.header?.statusMessage ?: resources.getString(R.string.data_exception))
                        }
                    }
                    is Exception -> httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * Runs only on a successful detail response. Dismissing the dialog and clearing isRefresh here
     * ends the loading started in loadCourseDetail. Unlike updateExpertUI, it does not stop the
     * refresh animation.
     */
    private fun updateCourseUI(data: OnlineCourse?) {
        loading.dismiss()
        isRefresh = false

        // a collection state of 0 marks the course as already collected
        isCollect = data?.collectionState != null && data.collectionState == 0
        // Replacing the cached course means later share and collect actions use the server's ids,
        // introduction and cover.
        onlineCourse = data
        initCollection(isCollect)

        Glide.with(ivHeader).load(data?.cover).into(ivHeader)

        // Bound under the same tag that onClick and onDestroy clear, so the rendered content can
        // be released by that tag.
        RichText.from(data?.courseDescription)
                .autoFix(true)
                .showBorder(false)
                .scaleType(ImageHolder.ScaleType.fit_center)
                .size(Int.MIN_VALUE, Int.MIN_VALUE)
                .resetSize(false)
                .bind("coursePreviewDescription")
                .into(tvContent)
    }

    /**
     * Keyed on the course's baseId rather than its courseId. Results are handled as in
     * loadCourseDetail, but no loading dialog is shown.
     */
    private fun loadExpertInfo() {
        onlineClassViewModel.getExpertInfo(onlineCourse?.baseId ?: "")?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                when(t) {
                    is OnlineCourseExpertModel -> {
                        when (t.header?.statusCode) {
                            BaseHttpRequest.RequestCode.SUCCESS -> updateExpertUI(t.body?.data)
                            else -> httpFailed(t.header?.statusMessage ?: resources.getString(R.string.data_exception))
                        }
                    }
                    is Exception -> httpFailed(resources.getString(R.string.disconnect_server))
                }
            }
        })
    }

    /**
     * Stops the refresh animation, so on a successful pull refresh it is the expert response that
     * ends the spinner. A null click count reaches Util.clickExchange as 0.
     */
    private fun updateExpertUI(data: OnlineCourseExpertData?) {
        tvExpertName.text = data?.fName
        Glide.with(avatar).load(data?.fProfilePhoto).apply(GlideOptions.avatarOption()).into(avatar)
        tvIntroduce.text = data?.fIntroduce
        tvCourseReleaseNumber.text = "发布课程数：${data?.detailsNums}"
        tvAllStudyNumber.text = "总课程学习人数：${Util.clickExchange(data?.clickNums ?: 0)}人"
        refreshLayout.finishRefreshing()
    }

    /**
     * Shared failure path for every load. It resets refresh, dialog and isRefresh together, so a
     * failure leaves the screen in the same idle state as a success.
     */
    private fun httpFailed(msg: String) {
        refreshLayout.finishRefreshing()
        loading.dismiss()
        isRefresh = false
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Back clears the RichText tag and recycles before finishing; onDestroy repeats the same
     * calls, which covers exits that bypass this button.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            UICommonViews.id_back -> {
                RichText.clear("coursePreviewDescription")
                RichText.recycle()
                finish()
            }
            // The share link embeds the current courseId. The introduction and cover fall back to
            // a default text or an empty string when absent, and this activity receives the share
            // callbacks.
            UICommonViews.id_right -> Util.shareAction(this,
                    "https://share.example/website/api/front/onlineClassroom/courseDetail?courseId=${onlineCourse?.courseId}",
                    courseName,
                    onlineCourse?.introduction ?: "示例学堂精品课程",
                    onlineCourse?.cover ?: "",
                    this)
            UIActOnlineClassPreviewDetail.instance.id_collect -> collectAction()
            UIActOnlineClassPreviewDetail.instance.id_consult -> {

            }
        }
    }

    /**
     * Each click registers a new observer on the LiveData returned for that request. On success
     * the flag flips, a toast confirms, the broadcast goes out and the button redraws. On a
     * failure status or an exception only a toast appears, and isCollect keeps its value.
     */
    private fun collectAction() {
        if (isCollect) {
            onlineClassViewModel.removeCollection(onlineCourse?.courseId ?: "")?.observe(this, object : Observer<Any> {
                override fun onChanged(t: Any?) {
                    when(t) {
                        is OnlineCourseCommonModel -> {
                            when (t.header?.statusCode) {
                                BaseHttpRequest.RequestCode.SUCCESS -> {
                                    isCollect = false
                                    Toast.makeText(this@OnlineClassPreviewDetailActivity, "已取消收藏", Toast.LENGTH_SHORT).show()
                                    updateCollection()
                                    initCollection(false)
                                }
                                else -> Toast.makeText(this@OnlineClassPreviewDetailActivity, t.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                            }
                        }
                        is Exception -> Toast.makeText(this@OnlineClassPreviewDetailActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            onlineClassViewModel.addCollection(onlineCourse?.courseId ?: "")?.observe(this,  object : Observer<Any> {
                override fun onChanged(t: Any?) {
                    when(t) {
                        is OnlineCourseCommonModel -> {
                            when (t.header?.statusCode) {
                                BaseHttpRequest.RequestCode.SUCCESS -> {
                                    isCollect = true
                                    Toast.makeText(this@OnlineClassPreviewDetailActivity, "收藏成功", Toast.LENGTH_SHORT).show()
                                    updateCollection()
                                    initCollection(true)
                                }
                                else -> Toast.makeText(this@OnlineClassPreviewDetailActivity, t.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                            }
                        }
                        is Exception -> Toast.makeText(this@OnlineClassPreviewDetailActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    /**
     * Sends an action-only local broadcast with no extras, so receivers learn that a collection
     * changed but not which course.
     */
    private fun updateCollection() {
        val intent = Intent()
        intent.action = "com.brinerix.app.online.class.update.collection"
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Clears the tagged description and recycles RichText once the activity is destroyed,
     * whichever way it was closed.
     */
    override fun onDestroy() {
        super.onDestroy()
        RichText.clear("coursePreviewDescription")
        RichText.recycle()
    }

    /**
     * Share lifecycle callbacks; their bodies are empty, so start, result, cancel and error
     * produce no feedback on this screen.
     */
    override fun onCancel(p0: SHARE_MEDIA?) {
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
    }

    override fun onResult(p0: SHARE_MEDIA?) {
    }

    override fun onStart(p0: SHARE_MEDIA?) {
    }
}
