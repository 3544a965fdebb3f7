/*
 * Shows a paged, filterable list of online courses. Intent extras set the starting category, crop
 * dictionary and view mode, and user actions change a set of nullable filter fields. Every change
 * goes through loadData into the view model's getAllCourse query. Each response reaches an
 * observer that either replaces the list (first page) or appends to it (load more), then hands it
 * to the adapter. The refresh callbacks, the response handlers and the failure path share
 * isLoadMore, isShowDialog and pageNum, so callers set them before loadData, and hideDialog or
 * httpFailed reset them afterwards.
 */
package com.brinerix.app.activity.agriculture.onlineclass

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.OnlineClassCommonAdapter
import com.brinerix.app.fragment.dialog.ConditionChooseFragment
import com.brinerix.app.fragment.dialog.OnlineClassCommonPopup
import com.brinerix.app.layout.activity.UIActOnlineClassCommon
import com.brinerix.app.model.OnlineAllCourseModel
import com.brinerix.app.model.agricultural.cropManagement.CropsDictionary
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseFilter
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.OnlineClassViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * Handles clicks on its own header views and gets the view model's no-network notice through
 * NetworkUnavailable, which ends in the same failure path as an HTTP error.
 */
class OnlineClassCommonActivity : BaseActivity(),View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /** normal param **/
    private lateinit var onlineClassViewModel: OnlineClassViewModel

    private var isRefresh = false // 是否刷新
    /**
     * True while a next-page request is in flight: updateUI reads it to choose append over
     * replace, onLoadMore uses it to refuse a second page load, and httpFailed uses it to roll
     * pageNum back.
     */
    private var isLoadMore = false // 是否加载更多

    /** business param **/
    private var cropsDictionary: CropsDictionary? = null // 作物(模块)
    /**
     * Comes from the intent and may be replaced by the filter dialog, depending on viewType; it
     * also picks the search hint, and null means no category constraint.
     */
    private var categoryId: String? = null // 板块(分类)
    private var classType: String? = null
    /**
     * chargeType and priceState are never both set by initCondition: each popup entry sets at most
     * one of them, and search or the clicks sort clear both.
     */
    private var chargeType: String? = null
    private var platform: String? = null
    private var priceState: String? = null
    /**
     * Only the clicks header sets this, to "0"; initCondition and search reset it to null, while
     * the filter dialog leaves it as it is.
     */
    private var clickNumState: String? = null
    /**
     * Copy of the search box text, taken on search, refresh or load more, so typing alone does not
     * change what the next sort or filter query sends.
     */
    private var courseName: String? = null

    /**
     * Five fixed entries built in initData; their order defines the popup positions that
     * initCondition receives.
     */
    private val popupList1 = ArrayList<OnlineCourseFilter>()

    /**
     * 1-based page index: reset to 1 on any condition change, raised on load more and rolled back
     * when a load more fails.
     */
    private var pageNum = 1

    /**
     * Copied from each successful response, and false when the response lacks it; once it is
     * false, onLoadMore asks for no further pages.
     */
    private var hasNextPage: Boolean = true

    /**
     * Mode from the intent: "onlineClassSearch" opens with the keyboard and no first load, while
     * "onlineClassModule" and "onlineClassClassify" decide which filter field search, the filter
     * dialog and arrowIcon treat as user-controlled.
     */
    private var viewType: String = ""

    /**
     * Decides whether loadData shows the centered loading indicator; the pull gestures set it
     * false, and hideDialog and httpFailed set it back to true.
     */
    private var isShowDialog = true

    /** view param **/
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var search: XEditText
    private lateinit var tvSearch: TextView
    private lateinit var back: LinearLayout
    private lateinit var layoutFilter: RelativeLayout
    private lateinit var tvFilter: TextView
    private lateinit var layoutDropComprehensive: RelativeLayout
    private lateinit var tvComprehensive: TextView
    private lateinit var layoutClicks: RelativeLayout
    private lateinit var tvClicks: TextView
    private var commonPopup1: OnlineClassCommonPopup? = null
    private lateinit var loading: AVLoadingIndicatorView

    /**
     * The list the adapter is refreshed with; updateUI swaps the reference for a first page and
     * appends to it on load more.
     */
    private var classList: ArrayList<OnlineCourse> = ArrayList()

    private var onlineClassAdapter: OnlineClassCommonAdapter? = null

    /**
     * Builds the layout in code through UIActOnlineClassCommon and binds views by the ids it
     * exposes; onClick switches on the same ids.
     */
    override fun setLayoutId() {
        UIActOnlineClassCommon().setContentView(this)
        refreshLayout = findViewById(UIActOnlineClassCommon.instance.id_refresh_view)
        recyclerView = findViewById(UIActOnlineClassCommon.instance.id_recyclerview)
        tvEmpty = findViewById(UIActOnlineClassCommon.instance.id_empty)
        search = findViewById(UIActOnlineClassCommon.instance.id_search_edt)
        back = findViewById(UIActOnlineClassCommon.instance.id_back)
        layoutFilter = findViewById(UIActOnlineClassCommon.instance.id_condition_filter)
        tvFilter = findViewById(UIActOnlineClassCommon.instance.id_condition_filter_text)
        layoutDropComprehensive = findViewById(UIActOnlineClassCommon.instance.id_drop_comprehensive)
        tvComprehensive = findViewById(UIActOnlineClassCommon.instance.id_drop_text_comprehensive)
        layoutClicks = findViewById(UIActOnlineClassCommon.instance.id_drop_clicks)
        tvClicks = findViewById(UIActOnlineClassCommon.instance.id_drop_text_clicks)
        tvSearch = findViewById(UIActOnlineClassCommon.instance.id_search_btn)
        loading = findViewById(UIActOnlineClassCommon.instance.id_loading)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, true)

        back.setOnClickListener(this)
        layoutFilter.setOnClickListener(this)
        layoutDropComprehensive.setOnClickListener(this)
        layoutClicks.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
    }

    /**
     * Reads the intent extras, builds the sort popup and list adapter, and wires refresh, load
     * more and keyboard search, then either focuses the search box or starts the first load; it
     * relies on setLayoutId having bound the views.
     */
    override fun initData() {
        onlineClassViewModel = ViewModelProviders.of(this).get(OnlineClassViewModel::class.java)
        onlineClassViewModel.networkUnavailable = this

        if(intent != null) {
            categoryId = intent.getStringExtra("com.brinerix.app.key.onlineClass.column")
            try {
                // A missing or mismatched extra leaves cropsDictionary null because of the safe
                // cast and the empty catch.
                cropsDictionary = intent.getSerializableExtra("com.brinerix.app.key.onlineClass.dictionary") as? CropsDictionary
            } catch (_: Exception) {}
            viewType = intent.getStringExtra("com.brinerix.app.key.onlineClass.viewType")
        }

        // 设置输入框提示文字
        when(categoryId) {
            onlineClassViewModel.COLUMN_EXCELLENT_COURSE -> {
                search.hint = "视频课程"
            }
            onlineClassViewModel.COLUMN_TECHNOLOGY_COURSE -> {
                search.hint = "农技指导"
            }
            onlineClassViewModel.COLUMN_BIG_SHOT_COURSE -> {
                search.hint = "大咖说农"
            }
            else -> {
                // Any category other than the three known columns falls back to the crop name, or
                // to the generic hint when there is no crop.
                search.hint = cropsDictionary?.name ?: "在线课堂"
            }
        }

        // The values here mirror what initCondition assigns, but initCondition matches entries by
        // name, so renaming an entry needs the same change there.
        val filter1 = OnlineCourseFilter().apply {
            name = "综合"
            value = ""
        }
        val filter2 = OnlineCourseFilter().apply {
            name = "免费课程"
            value = "1"
        }
        val filter3 = OnlineCourseFilter().apply {
            name = "收费课程"
            value = "0"
        }
        val filter4 = OnlineCourseFilter().apply {
            name = "价格高"
            value = "0"
        }
        val filter5 = OnlineCourseFilter().apply {
            name = "价格低"
            value = "1"
        }
        popupList1.add(filter1)
        popupList1.add(filter2)
        popupList1.add(filter3)
        popupList1.add(filter4)
        popupList1.add(filter5)

        commonPopup1 = OnlineClassCommonPopup(this)
        commonPopup1?.setAdapter(popupList1)
        // Position 0 starts highlighted, matching the initial state with no charge or price
        // constraint.
        commonPopup1?.getAdapter()?.clickPosition = 0
        commonPopup1?.getAdapter()?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            // Picking a sort entry highlights the comprehensive header, greys the clicks header,
            // closes the popup and reloads page one through initCondition.
            override fun onItemClick(view: View, position: Int) {
                commonPopup1?.getAdapter()?.clickPosition = position
                commonPopup1?.getAdapter()?.notifyDataSetChanged()
                tvComprehensive.text = popupList1[position].name
                tvClicks.setTextColor(resources.getColor(R.color.grey_main))
                tvComprehensive.setTextColor(resources.getColor(R.color.colorPrimary))
                val drawableRight = arrowIcon2(true)
                tvComprehensive.setCompoundDrawables(null,null,drawableRight,null)
                commonPopup1?.dismiss()
                initCondition(position)
            }
        })

        onlineClassAdapter = OnlineClassCommonAdapter(this, classList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = onlineClassAdapter

        onlineClassAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Courses whose type is 1 open the preview detail screen and all others open the
                // full detail screen; both get the course under the same extra key.
                if (classList[position].type == 1) {
                    startActivity<OnlineClassPreviewDetailActivity>("com.brinerix.app.key.onlineClass.course" to classList[position])
                } else {
                    startActivity<OnlineClassDetailActivity>("com.brinerix.app.key.onlineClass.course" to classList[position])
                }
            }
        })

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Pull-to-refresh reads the search text again and restarts at page 1 without the
                // center indicator; offline, it only ends the refresh animation.
                if (NetworkUtil.isNetworkAvailable(this@OnlineClassCommonActivity)) {
                    hintKbTwo()
                    courseName = search.text.toString()
                    isRefresh = true
                    isShowDialog = false
                    pageNum = 1
                    loadData()
                } else {
                    Toast.makeText(this@OnlineClassCommonActivity, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@OnlineClassCommonActivity.refreshLayout.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@OnlineClassCommonActivity)) {
                    // This guard stops overlapping page loads and requests past the last page, and
                    // both cases show the no-more toast. Example: on page 2 with hasNextPage true,
                    // pageNum becomes 3 before loadData, and a failure would bring it back to 2.
                    if (!isLoadMore && hasNextPage) {
                        hintKbTwo()
                        courseName = search.text.toString()
                        isLoadMore = true
                        isShowDialog = false
                        pageNum ++
                        loadData()
                    } else {
                        Toast.makeText(this@OnlineClassCommonActivity, resources.getString(R.string.load_no_more), Toast.LENGTH_SHORT).show()
                        this@OnlineClassCommonActivity.refreshLayout.finishLoadmore()
                    }
                } else {
                    Toast.makeText(this@OnlineClassCommonActivity, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@OnlineClassCommonActivity.refreshLayout.finishLoadmore()
                }
            }
        })

        // The keyboard's search action runs the same search() as the search button and consumes
        // the event; other actions return false.
        search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hintKbTwo()
                search()
                return@setOnEditorActionListener true
            }
            false
        }

        // In search mode the list stays empty until the user submits a query.
        if (viewType == "onlineClassSearch") {
            loading.hide()
            search.setFocusable(true)
            search.setFocusableInTouchMode(true)
            search.requestFocus()
            showInput(search)
        } else {
            hideInput(search)
            loadData()
        }
    }

    /**
     * Maps a sort popup position to chargeType or priceState by comparing entry names. Example:
     * position 3 matches the fourth entry and gives priceState "0" with chargeType null; position
     * 0 clears both. Crop, category, platform, class type and course name stay as they are.
     */
    private fun initCondition(position: Int){
        clickNumState = null
        pageNum = 1
        if (popupList1[position].name.equals("综合")) {
            chargeType = null
            priceState = null
        }
        if (popupList1[position].name.equals("免费课程")) {
            chargeType = "1"
            priceState = null
        }
        if (popupList1[position].name.equals("收费课程")) {
            chargeType = "0"
            priceState = null
        }
        if (popupList1[position].name.equals("价格高")) {
            priceState = "0"
            chargeType = null
        }
        if (popupList1[position].name.equals("价格低")) {
            priceState = "1"
            chargeType = null
        }
        loadData()
    }

    /**
     * Single entry point for every query; it reads the current fields, so callers update pageNum
     * and the filters first.
     */
    private fun loadData(){
        if(isShowDialog) {
            loading.show()
        }

        getAllCourseByCondition(pageNum, courseName, cropsDictionary?.mark, categoryId, platform, classType, chargeType, priceState, clickNumState)
    }

    /**
     * A keyword query drops the sort and dialog filters but keeps the filter the view mode does
     * not own: in module mode categoryId stays and cropsDictionary is cleared, otherwise the
     * reverse.
     */
    private fun search(){
        courseName = search.text.toString()
        clickNumState = null
        pageNum = 1
        chargeType = null
        priceState = null
        if (viewType == "onlineClassModule") {
            cropsDictionary = null
        } else {
            categoryId = null
        }

        platform = null
        classType = null
        // Recomputed after the clearing, so the filter header shows whatever filter is still set.
        val drawableRight = arrowIcon()
        tvFilter.setCompoundDrawables(null, null, drawableRight, null)
        loadData()
    }

    /**
     * 根据条件筛选查询在线课程
     */
    private fun getAllCourseByCondition(
        pageNum: Int,
        courseName: String?,
        courseSubjectsId: String?,
        categoryId: String?,
        source: String?,
        type: String?,
        chargeType: String?,
        priceState: String?,
        clickNumState: String?
    ){
        // A success status passes the page list (empty if absent) to updateUI. Any other status
        // shows the server message or a generic data error, and an Exception shows the disconnect
        // message. Values of other types are ignored.
        onlineClassViewModel.getAllCourse(pageNum, courseName, courseSubjectsId, categoryId, source, type, chargeType, priceState, clickNumState)?.observe(this, object : Observer<Any>{
            override fun onChanged(obj: Any?) {
                when {
                    obj is OnlineAllCourseModel -> when (obj.header?.statusCode) {
                        BaseHttpRequest.RequestCode.SUCCESS -> {
                            hasNextPage = obj.body?.data?.hasNextPage ?: false
                            val data = obj.body?.data?.list ?: ArrayList()
                            updateUI(data)
                        }
                        else -> httpFailed(obj.header?.statusMessage ?: resources.getString(R.string.data_exception))
                    }
                    obj is Exception -> httpFailed(resources.getString(R.string.disconnect_server))
                }
            }

        })
    }

    /**
     * For a first page the received list becomes classList and the empty label follows its size.
     * On load more the page is appended and the label is left alone. Example: 10 items shown, load
     * more returns 10, and the adapter gets 20.
     */
    private fun updateUI(arrayList: ArrayList<OnlineCourse>){
        hideDialog()
        if (isLoadMore) {
            classList.addAll(arrayList)
        } else {
            classList.clear()
            classList = arrayList
            if (classList.size > 0) {
                tvEmpty.visibility = View.GONE
            } else {
                tvEmpty.visibility = View.VISIBLE
                tvEmpty.text =  resources.getString(R.string.no_data)
            }
        }

        isLoadMore = false
        onlineClassAdapter?.refresh(classList)

    }

    /**
     * Ends both pull animations and the center indicator, and restores isShowDialog so the next
     * non-gesture load shows the indicator again.
     */
    private fun hideDialog(){
        isShowDialog = true
        isRefresh = false
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        loading.hide()
    }

    /**
     * Shared by HTTP errors, exceptions and the no-network callback. Rolling pageNum back keeps a
     * retried load more on the same page, and the empty label shows the message even if classList
     * still holds items.
     */
    private fun httpFailed(msg: String){
        isShowDialog = true
        isRefresh = false
        if (isLoadMore) pageNum--
        isLoadMore = false
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        loading.hide()
        tvEmpty.text = msg
        tvEmpty.visibility = View.VISIBLE
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UIActOnlineClassCommon.instance.id_back -> {
                hintKbTwo()
                finish()
            }
            UIActOnlineClassCommon.instance.id_condition_filter -> {
                showFilter()
            }
            UIActOnlineClassCommon.instance.id_search_btn -> {
                hintKbTwo()
                search()
            }
            // Sorting by clicks clears the charge and price filters and the dialog's platform and
            // class type; only in module mode does it also drop the crop filter.
            UIActOnlineClassCommon.instance.id_drop_clicks -> { // 点击数
                tvClicks.setTextColor(resources.getColor(R.color.colorPrimary))
                tvComprehensive.setTextColor(resources.getColor(R.color.grey_main))

                // 设置综合下拉图标的布局属性与图标颜色,且加载到控件中
                val drawableRight = arrowIcon2(false)
                tvComprehensive.setCompoundDrawables(null, null, drawableRight, null)
                clickNumState = "0"

                pageNum = 1
                chargeType = null
                priceState = null
                if (viewType == "onlineClassModule") {
                    cropsDictionary = null
                }
                platform = null
                classType = null

                loadData()
            }
            UIActOnlineClassCommon.instance.id_drop_comprehensive -> { // 综合
                showPopup(layoutDropComprehensive, commonPopup1)
            }
        }
    }

    /**
     * 弹出popupWindow
     */
    private fun showPopup(view: View?, popup: OnlineClassCommonPopup?) {
        // Does nothing while either the anchor or the popup is missing.
        if (view == null || popup == null) {
            return
        }
        popup.showOnAnchor(view, 2, 0, true)
    }

    private fun showFilter() {
        // Passes the current filters to the dialog as arguments. The callback writes back only the
        // fields the view mode lets the dialog change, then reloads page one.
        val bundle = Bundle()
        bundle.putSerializable("com.brinerix.app.key.onlineClass.dictionary", cropsDictionary)
        bundle.putString("com.brinerix.app.key.onlineClass.classType", classType)
        bundle.putString("com.brinerix.app.key.onlineClass.platform", platform)
        bundle.putString("com.brinerix.app.key.onlineClass.viewType", viewType)
        bundle.putString("com.brinerix.app.key.onlineClass.column", categoryId)
        val fragment = ConditionChooseFragment()
        fragment.arguments = bundle
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle2)
        fragment.show(supportFragmentManager, "dialog")
        fragment.setDataCallBack(object : ConditionChooseFragment.DataCallBack {
            override fun callBack(classModule: CropsDictionary?, classClassify: CropsDictionary?, platform: String?, classType: String?) {
                // In module mode cropsDictionary comes from classClassify, in classify mode
                // categoryId comes from classModule's mark, and any other mode takes both.
                if (viewType == "onlineClassModule") {
                    cropsDictionary = classClassify
                } else if (viewType == "onlineClassClassify"){
                    categoryId = classModule?.mark
                } else {
                    cropsDictionary = classClassify
                    categoryId = classModule?.mark
                }
                this@OnlineClassCommonActivity.platform = platform
                this@OnlineClassCommonActivity.classType = classType
                pageNum = 1

                val drawableRight = arrowIcon()
                tvFilter.setCompoundDrawables(null,null,drawableRight,null)
                loadData()
            }

            // Clears the same fields callBack may set, plus platform and class type, then reloads
            // page one.
            override fun reset() {
                if (viewType == "onlineClassModule") {
                    cropsDictionary = null
                } else if (viewType == "onlineClassClassify"){
                    categoryId = null
                } else {
                    cropsDictionary = null
                    categoryId = null
                }
                this@OnlineClassCommonActivity.platform = null
                this@OnlineClassCommonActivity.classType = null
                pageNum = 1

                val drawableRight = arrowIcon()
                tvFilter.setCompoundDrawables(null,null,drawableRight,null)
                loadData()
            }
        })
    }

    /**
     * Colours the filter header and picks the matching arrow: grey when no field owned by the
     * current mode is set, primary colour otherwise. Example: in classify mode with only platform
     * set, the header turns primary.
     */
    private fun arrowIcon(): Drawable{
        val drawableRight: Drawable
        /** 设置筛选下拉图标的布局属性与图标颜色 **/
        if (viewType == "onlineClassModule") {
            if (cropsDictionary == null && TextUtils.isEmpty(platform) && TextUtils.isEmpty(classType)) {
                tvFilter.setTextColor(resources.getColor(R.color.grey_main))

                drawableRight = resources.getDrawable(R.mipmap.ic_actionbar_dropdown_grey)
            } else {
                tvFilter.setTextColor(resources.getColor(R.color.colorPrimary))

                drawableRight = resources.getDrawable(R.mipmap.ic_actionbar_dropdown)
            }
        } else if (viewType == "onlineClassClassify") {
            if (categoryId == null && TextUtils.isEmpty(platform) && TextUtils.isEmpty(classType)) {
                tvFilter.setTextColor(resources.getColor(R.color.grey_main))

                drawableRight = resources.getDrawable(R.mipmap.ic_actionbar_dropdown_grey)
            } else {
                tvFilter.setTextColor(resources.getColor(R.color.colorPrimary))

                drawableRight = resources.getDrawable(R.mipmap.ic_actionbar_dropdown)
            }
        } else {
            if (cropsDictionary == null && categoryId == null && TextUtils.isEmpty(platform) && TextUtils.isEmpty(classType)) {
                tvFilter.setTextColor(resources.getColor(R.color.grey_main))

                drawableRight = resources.getDrawable(R.mipmap.ic_actionbar_dropdown_grey)
            } else {
                tvFilter.setTextColor(resources.getColor(R.color.colorPrimary))

                drawableRight = resources.getDrawable(R.mipmap.ic_actionbar_dropdown)
            }
        }
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size here.
        drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
        return drawableRight
    }

    /**
     * Works like arrowIcon for the comprehensive header, but the caller gives the highlighted
     * state instead of it being derived from fields.
     */
    private fun arrowIcon2(isGreen: Boolean): Drawable{
        val drawableRight: Drawable

        if (isGreen) {
            tvComprehensive.setTextColor(resources.getColor(R.color.colorPrimary))
            drawableRight = resources.getDrawable(R.mipmap.ic_actionbar_dropdown)
        } else {
            tvComprehensive.setTextColor(resources.getColor(R.color.grey_main))
            drawableRight = resources.getDrawable(R.mipmap.ic_actionbar_dropdown_grey)
        }

        drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)

        return drawableRight
    }

    /**
     * Arrives through BaseViewModel.NetworkUnavailable and is handled exactly like a failed
     * request, so the flags and the page number roll back the same way.
     */
    override fun networkUnavailable() {
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }
}
