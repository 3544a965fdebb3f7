/*
 * Shows an online course's detail page. onActivityCreated reads a serialized course from the
 * arguments, fills the header views from it, and then starts two view-model requests: expert info
 * by baseId and course detail by courseId. Each request returns LiveData that is observed with
 * this fragment as the lifecycle owner, and every result is either a response model or an
 * Exception. Views are built in code in onCreateView and stored in lateinit fields, so they exist
 * before onActivityCreated writes to them. Pull-to-refresh sends both requests again, and the host
 * can set a listener to receive the course data.
 */
package com.brinerix.app.fragment.agriculture

import android.text.TextUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.fragment.UIFragCourseDetail
import com.brinerix.app.model.OnlineCourseDetailModel
import com.brinerix.app.model.OnlineCourseExpertModel
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseExpertData
import com.brinerix.app.util.Util
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.OnlineClassViewModel
import com.brinerix.app.widget.richtext.ImageHolder
import com.brinerix.app.widget.richtext.RichText
import com.bumptech.glide.Glide

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

/**
 * Implements NetworkUnavailable so the view model can call networkUnavailable here after
 * setNetworkUnavailable(this) registers the fragment.
 */
class CourseDetailFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {

    private lateinit var nestedScrollView: NestedScrollView
    private lateinit var refreshLayout: XRefreshLayout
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

    private lateinit var onlineClassViewModel: OnlineClassViewModel
    /**
     * Set by the host; while it is null, the callBack calls are skipped.
     */
    var dataCallBackListener: DataCallBackListener? = null

    /**
     * Stays null when the arguments are missing or hold no OnlineCourse, and the request ids then
     * fall back to empty strings.
     */
    private var onlineCourse: OnlineCourse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets up the RichText cache directory before updateCourseUI renders any description.
        RichText.initCacheDir(activity!!)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it lasts across
        // configuration changes of the fragment.
        onlineClassViewModel = ViewModelProviders.of(this).get(OnlineClassViewModel::class.java)
        onlineClassViewModel.setNetworkUnavailable(this)
        // 取数据并更新课程UI
        if (arguments != null) {
            // The cast throws if the stored value is null or of another type; the exception is
            // swallowed and onlineCourse stays null.
            try {
                onlineCourse =
                    arguments?.getSerializable("com.brinerix.app.key.onlineClass.course") as OnlineCourse
            } catch (e: Exception) {

            }
        }
        // Builds the title with an optional bracketed part on each side, for example categoryName
        // "Fruit", courseName "Pruning" and courseSubjectsName "Apple" give
        // "【Fruit】Pruning【Apple】", and an empty category or subject adds no brackets.
        var courseName = ""
        if (!TextUtils.isEmpty(onlineCourse?.categoryName)) {
            courseName += "【${onlineCourse?.categoryName}】"
        }
        courseName += onlineCourse?.courseName
        if (!TextUtils.isEmpty(onlineCourse?.courseSubjectsName)) {
            courseName += "【${onlineCourse?.courseSubjectsName}】"
        }
        tvCourseName.text = courseName
        tvPrice.text = "¥${onlineCourse?.price}"
        // A null clickNums counts as 0 before Util.clickExchange formats it.
        val clicknums = "累计学习${Util.clickExchange(onlineCourse?.clickNums ?: 0)}人"
        tvCourseStudyNumber.text = clicknums
        tvCourseInfo.text = onlineCourse?.introduction



        // Both requests start together, and their results can arrive in either order.
        loadExpertInfo()
        loadCourseDetail()
    }

    /**
     * 加载课程相关信息数据
     */
    private fun loadCourseDetail() {
        // The observer branches on the runtime type: a response model is checked for status, an
        // Exception shows the server-unreachable message, and any other value is ignored.
        onlineClassViewModel.getCourseDetail(onlineCourse?.courseId ?: "")
            ?.observe(this, object : Observer<Any> {
                override fun onChanged(t: Any?) {
                    when (t) {
                        is OnlineCourseDetailModel -> {
                            // On a non-success status, the server's statusMessage is shown, or the
                            // generic data-exception string if the header or message is missing.
                            if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                                updateCourseUI(t.body?.data)
                            } else {
                                val errMsg =
                                    t.header?.statusMessage ?: resources.getString(R.string.data_exception)
                                httpFailed(errMsg)
                            }
                        }
                        is Exception -> {
                            val errMsg = resources.getString(R.string.disconnect_server)
                            httpFailed(errMsg)
                        }
                    }
                }

            })
    }

    /**
     * 更新课程信息
     */
    private fun updateCourseUI(data: OnlineCourse?) {
        // The listener receives the detail data, which may be null, before the description is
        // rendered.
        dataCallBackListener?.callBack(data)
        // The "courseDescription" tag passed to bind is the same key that onDestroy clears, which
        // ties this render to the fragment's lifetime.
        RichText.from(data?.courseDescription)
            .autoFix(true)
            .showBorder(false)
            .scaleType(ImageHolder.ScaleType.fit_center)
            .size(Int.MIN_VALUE, Int.MIN_VALUE)
            .resetSize(false)
            .bind("courseDescription")
            .into(tvContent)

    }

    /**
     * 加载专家信息数据
     */
    private fun loadExpertInfo() {
        // Looks up the expert by the course's baseId; the result handling mirrors
        // loadCourseDetail.
        onlineClassViewModel.getExpertInfo(onlineCourse?.baseId ?: "")
            ?.observe(this, object : Observer<Any> {
                override fun onChanged(t: Any?) {
                    when (t) {
                        is OnlineCourseExpertModel -> {
                            if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                                updateExpertUI(t.body?.data)
                            } else {
                                val errMsg =
                                    t.header?.statusMessage ?: resources.getString(R.string.data_exception)
                                httpFailed(errMsg)
                            }
                        }
                        is Exception -> {
                            val errMsg = resources.getString(R.string.disconnect_server)
                            httpFailed(errMsg)
                        }
                    }
                }

            })
    }

    /**
     * 更新专家UI
     */
    private fun updateExpertUI(data: OnlineCourseExpertData?) {
        tvExpertName.text = data?.fName
        Glide.with(avatar).load(data?.fProfilePhoto).apply(GlideOptions.avatarOption())
            .into(avatar)
        tvIntroduce.text = data?.fIntroduce
        tvCourseReleaseNumber.text = "发布课程数：${data?.detailsNums}"
        tvAllStudyNumber.text = "总课程学习人数：${Util.clickExchange(data?.clickNums ?: 0)}人"

        // This is the only success path that stops the refresh animation, because updateCourseUI
        // does not call finishRefreshing.
        refreshLayout.finishRefreshing()
    }

    /**
     * Shared by both loaders and by networkUnavailable, so any failure ends the refresh indicator
     * before the toast appears.
     */
    private fun httpFailed(msg: String) {
        refreshLayout.finishRefreshing()
        val toast = Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Creates the Anko layout and looks up each view by the ids exposed on
        // UIFragCourseDetail.instance; every lateinit view field is assigned here.
        val courseDetailUI = UIFragCourseDetail().createView(AnkoContext.create(requireActivity(), this))
        refreshLayout = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_refreshview)
        nestedScrollView = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_scrollview)
        tvContent = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_content)
        tvCourseName = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_name)
        tvPrice = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_price)
        tvCourseStudyNumber = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_study_number)
        tvCourseInfo = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_course_info)
        tvExpertName = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_expert_name)
        avatar = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_avatar)
        tvCourseReleaseNumber = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_course_number)
        tvAllStudyNumber = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_all_study_number)
        tvIntroduce = courseDetailUI.findViewById(UIFragCourseDetail.instance.id_introduce)
        return courseDetailUI
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Links the refresh layout to the scroll view so that pulling is driven by the scroll
        // content; the two boolean flags are passed through to ViewsUtil.
        ViewsUtil.initXRefreshLayout(
            activity!!,
            refreshLayout,
            nestedScrollView,
            true,
            false
        )
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                // When the device is offline, no request is sent: a toast is shown and the refresh
                // is ended at once, so the indicator does not spin forever.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    loadExpertInfo()
                    loadCourseDetail()
                } else {
                    val errMsg = resources.getString(R.string.netword_is_not_connectted)
                    val toast = Toast.makeText(requireActivity(), errMsg, Toast.LENGTH_SHORT)
                    toast.show()
                    // Qualified with the fragment because the callback parameter refreshLayout
                    // shadows the field of the same name.
                    this@CourseDetailFragment.refreshLayout.finishRefreshing()
                }
            }
        })
    }

    override fun networkUnavailable() {
        // Passes the course from the arguments so the host still gets the data it has even though
        // no detail could be loaded.
        dataCallBackListener?.callBack(onlineCourse)
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the tagged render for this fragment first, then recycles RichText's shared
        // resources.
        RichText.clear("courseDescription")
        RichText.recycle()
    }

    /**
     * Callback for the host to receive the course data, either the loaded detail or the course
     * from the arguments when offline.
     */
    interface DataCallBackListener {
        fun callBack(data: OnlineCourse?)
    }

}
