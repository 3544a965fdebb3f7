/*
 * Shows a paged list of experts that can be filtered by crop, by question field and by ranking
 * type through a three-tab drop-down menu. The list sits inside a pull-to-refresh and load-more
 * layout, with a five-column shortcut grid above it. Each request goes through one of two view
 * models, and the returned LiveData is observed by one shared observer that tells results apart by
 * their runtime type. Filter callbacks from the menu adapter update the query fields, reset paging
 * to page 1 and call getExpertList again. After each delivered value, the observer clears
 * isLoadMore and finishes both refresh animations.
 */
package com.brinerix.app.activity.personal_center.expert

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.personal_center.grower.ExpertDiagnosisProgressActivity
import com.brinerix.app.activity.personal_center.grower.ReleaseRewardActivity
import com.brinerix.app.adapter.AdvisoryDropMenuAdapter
import com.brinerix.app.adapter.ExpertDiagnosisAdapter
import com.brinerix.app.adapter.HomeAMAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActExpertDiagnosis
import com.brinerix.app.model.ExpertListData
import com.brinerix.app.model.QuestionData
import com.brinerix.app.model.SecondCropCategory
import com.brinerix.app.model.TopCropCategory
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory
import com.brinerix.app.model.expert.AdvisoryRanking
import com.brinerix.app.model.expert.ExpertInfo
import com.brinerix.app.model.expert.StrategyDetail
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.adapter.BaseRecyclerAdapter2
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.dropDownMenu.DropDownMenu
import notL.widgets.library.dropDownMenu.interfaces.OnFilterDoneListener
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * Acts as its own back-button click listener, network-failure callback and filter-done listener,
 * so it passes itself to the menu adapter and the view model.
 */
class ExpertDiagnosisActivity : BaseActivity(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable, OnFilterDoneListener {
    private var recyclerView: RecyclerView? = null
    private var recyclerView2: RecyclerView? = null
    private var homeAdapter: HomeAMAdapter? = null
    private var edAdapter: ExpertDiagnosisAdapter? = null
    private var refreshLayout: XRefreshLayout? = null
    private var dropDownMenu: DropDownMenu? = null
    private var titleList: Array<String>? = null
    private var advisoryDropMenuAdapter: AdvisoryDropMenuAdapter? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var layoutEmpty: LinearLayout? = null
    private var tvEmpty: TextView? = null
    private var ivEmpty: ImageView? = null
    /**
     * The page requested next. Any filter change or pull-to-refresh resets it to 1, and only
     * onLoadMore increments it.
     */
    private var pageNum = 1
    /**
     * Kept as a string because getExpertList passes every query value to the view model as a
     * string.
     */
    private var pageSize = "15"
    /**
     * The three query filters. An empty string is what gets sent once the "-1" entry is picked in
     * the crop or question tab, or when a callback delivers a null item.
     */
    private var beGoodAtCropsId = ""
    private var beGoodAtFieldId = ""
    private var queryRankType = ""
    private var mGoodAtField =
        mutableListOf<StrategyDetail>()
    private var mCropCategories = mutableListOf<CropCategory>()
    private var mSecondCropCategory = mutableListOf<Crop>()
    /**
     * Starts true so the first load-more attempt is allowed. It is updated from each non-empty
     * page, and set to false when a load-more page comes back empty.
     */
    private var hasNextPage = true
    /**
     * Tells the observer whether to append the incoming page or replace the list. It is set only
     * in onLoadMore and cleared after every result.
     */
    private var isLoadMore = false
    /**
     * The list shown by edAdapter and indexed by item clicks. The observer may swap it for a new
     * list, so the adapter is refreshed with the current reference each time.
     */
    private var mExpertList = arrayListOf<ExpertInfo>()

    private var mViewModel: ExpertStrategyViewModel? = null
    private var mKnowLedgeViewModel: CropKnowLedgeViewModel? = null
    override fun setLayoutId() {
        UIActExpertDiagnosis().setContentView(this)
        this.findViewById<View>(UIActExpertDiagnosis.instance.id_action_bar).apply {
            this.findViewById<TextView>(UICommonViews.id_title_tv).text = "问诊"
            this.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this@ExpertDiagnosisActivity)
        }
        // The views are looked up before initFilterDropDownView runs, because that method hands
        // refreshLayout to the drop-down menu as its content view.
        refreshLayout = findViewById(R.id.layout_loaddata)
        recyclerView = findViewById(R.id.mFilterRecyclerView)
        recyclerView2 = findViewById(UIActExpertDiagnosis.instance.id_recyclerview2)
        layoutEmpty = findViewById(UIActExpertDiagnosis.instance.id_empty_layout)
        ivEmpty = findViewById(UIActExpertDiagnosis.instance.id_empty_image)
        tvEmpty = findViewById(UIActExpertDiagnosis.instance.id_empty_data)
        loadingView = findViewById(UIActExpertDiagnosis.instance.id_loading)
        dropDownMenu = findViewById(UIActExpertDiagnosis.instance.id_drop_down_menu)
        layoutEmpty?.visibility = View.GONE

        initFilterDropDownView()
        ViewsUtil.initXRefreshLayout(
            context = this,
            refreshView = refreshLayout,
            targetView = recyclerView,
            enableRefresh = true,
            enableLoadmore = true
        )
    }

    /**
     * Builds the three menu titles and the fixed ranking choices, then wires the four adapter
     * callbacks. Those callbacks are the only places where the filter fields change.
     */
    private fun initFilterDropDownView() {
        titleList = arrayOf(
            getString(R.string.filter_crop_name),
            getString(R.string.filter_question_name),
            getString(R.string.filter_rangking_name)
        )
        // Two fixed ranking options with ids "0" and "1". The chosen id is sent unchanged as
        // queryRankType.
        val mRankingList = mutableListOf<AdvisoryRanking>()
        val rankingListItem1 = AdvisoryRanking()
        rankingListItem1.fName = getString(R.string.filter_ranking_level)
        rankingListItem1.fId = "0"
        val rankingListItem2 = AdvisoryRanking()
        rankingListItem2.fName = getString(R.string.ranking_filter_positional)
        rankingListItem2.fId = "1"
        mRankingList.add(rankingListItem1)
        mRankingList.add(rankingListItem2)

        advisoryDropMenuAdapter = AdvisoryDropMenuAdapter(this, titleList, this)
        advisoryDropMenuAdapter?.setRankingList(mRankingList)

        dropDownMenu?.setContentView(refreshLayout)
        dropDownMenu?.setMenuAdapter(advisoryDropMenuAdapter)
        advisoryDropMenuAdapter?.onCropCallbackListener =
            object : AdvisoryDropMenuAdapter.OnCropCallbackListener {
                override fun onCropCallbackListener(
                    category: CropCategory?
                ) {
                    // The "-1" entry is the one the observer puts first in the crop list. Picking
                    // it drops the crop filter, empties the second level and reloads from page 1.
                    // Any other category only fetches its second-level crops, and the list reloads
                    // once a crop is picked there.
                    if (category?.classificationId == "-1") {
                        beGoodAtCropsId = ""
                        advisoryDropMenuAdapter?.setCropSecondLevel(null)
                        mExpertList.clear()
                        edAdapter?.refresh(mExpertList)
                        dropDownMenu?.close()
                        loadingView?.show()
                        pageNum = 1
                        getExpertList()
                    } else
                        getSecondCropCategory(category!!.classificationId!!)
                }
            }
        advisoryDropMenuAdapter?.onQuestionCallbackListener =
            object : AdvisoryDropMenuAdapter.OnQuestionCallbackListener {
                override fun onQuestionCallbackListener(
                    detail: StrategyDetail?
                ) {
                    // The "-1" entry, added first by the observer, stands for no field filter. Any
                    // other entry's id becomes the filter, falling back to empty when it is null.
                    if (detail?.fId == "-1")
                        beGoodAtFieldId = ""
                    else
                        beGoodAtFieldId = detail?.fId?:""

                    loadingView?.show()
                    pageNum = 1
                    getExpertList()
                    // The shown list is emptied and the adapter refreshed on the same pass as the
                    // new request, so the old results disappear while page 1 is fetched.
                    mExpertList.clear()
                    edAdapter?.refresh(mExpertList)
                }
            }
        advisoryDropMenuAdapter?.onSecondCallbackListener =
            object : AdvisoryDropMenuAdapter.OnSecondCallbackListener {
                override fun onSecondCallbackListener(
                    crop: Crop?
                ) {
                    // A second-level pick replaces the crop filter with that crop's id. The
                    // question field and ranking filters stay as they were.
                    beGoodAtCropsId = crop?.cropId?:""
                    pageNum = 1
                    getExpertList()
                    mExpertList.clear()
                    edAdapter?.refresh(mExpertList)
                }
            }
        advisoryDropMenuAdapter?.onRankingCallbackListener =
            object : AdvisoryDropMenuAdapter.OnRankingCallbackListener {
                override fun onRankingCallbackListener(
                    ranking: AdvisoryRanking?
                ) {
                    queryRankType =ranking?.fId?:""
                    pageNum = 1
                    getExpertList()
                    mExpertList.clear()
                    edAdapter?.refresh(mExpertList)
                }
            }
    }

    /**
     * Must run after initData creates edAdapter and homeAdapter. Otherwise the null-safe calls
     * would register no item listeners.
     */
    private fun setListener() {
        refreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                // A pull-to-refresh keeps all current filters and only restarts paging at page 1.
                pageNum = 1
                getExpertList()
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // 判断是否还有更多数据，无更多数据
                if (hasNextPage) {
                    pageNum++
                    isLoadMore = true
                    getExpertList()
                } else {
                    refreshLayout?.finishLoadmore()
                    val toast = Toast.makeText(this@ExpertDiagnosisActivity, resources.getText(R.string.no_more), Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        })
        edAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent =
                    Intent(this@ExpertDiagnosisActivity, ExpertDetailActivity::class.java)
                // Reads from mExpertList, which matches the adapter's rows because the adapter is
                // always refreshed with this same list.
                intent.putExtra("expertId", mExpertList[position].fUserId)
                intent.putExtra("avatar", mExpertList[position].fProfilePhoto)
                startActivity(intent)
            }
        })
        homeAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter2.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Only the first two grid cells open screens: cell 0 opens the reward-release
                // screen with type "0", and cell 1 opens the progress screen. Taps on any other
                // cell do nothing.
                when (position) {
                    0 -> {
                        startActivity<ReleaseRewardActivity>(
                            "type" to "0"
                        )
                    }
                    1 -> {
                        startActivity<ExpertDiagnosisProgressActivity>()
                    }

                }
            }
        })
    }

    override fun initData() {
        // The names and the icon array are read in step. Each icon's resource id defaults to 0 if
        // an entry is not a resource, and the TypedArray is recycled once the ids are copied out.
        val nameArr = this.resources.getStringArray(R.array.expert_diagnosis_title)
        val idArr = this.resources.obtainTypedArray(R.array.icons_expert_diagnosis)
        val count = idArr.length()
        val idarray = IntArray(count)
        for (i in 0 until count) {
            idarray[i] = idArr.getResourceId(i, 0)
        }
        idArr?.recycle()


        homeAdapter = HomeAMAdapter(this, nameArr, idarray)
        // Five columns, so each row of the shortcut grid holds five entries.
        recyclerView2?.layoutManager = GridLayoutManager(this, 5)
        recyclerView2?.adapter = homeAdapter

        // The shortcut grid is hidden only when the stored user's fTbType equals "detail_2".
        if (BaseData.user.fTbType == "detail_2") {
            recyclerView2?.visibility = View.GONE
        } else {
            recyclerView2?.visibility = View.VISIBLE
        }

        edAdapter = ExpertDiagnosisAdapter(this, mExpertList)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = edAdapter

        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        mKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        // Only the expert view model reports network failure back to this activity. The crop view
        // model is not given this callback.
        mViewModel?.setNetworkUnavailable(this)

        setListener()

        // Three requests are started together. Their results can arrive in any order, because the
        // shared observer handles each one by type.
        loadingView?.show()
        getQuestionClassify()
        getExpertList()
        getCropCategory()
    }

    private fun getCropCategory() {
        mKnowLedgeViewModel?.getTopCropCategory()?.observe(this, observer)
    }

    private fun getSecondCropCategory(classificationId: String) {
        mKnowLedgeViewModel?.getSecondCropCategory(classificationId)?.observe(this, observer)
    }

    private fun getQuestionClassify() {
        // Requests the question-field list with an empty argument. Its result fills the second
        // menu tab.
        mViewModel?.getSelectExcelDomain("")?.observe(this, observer)
    }

    private fun getExpertList() {
        loadingView?.show()
        mViewModel?.getExpertList(
            pageNum = pageNum.toString(),
            pageSize = pageSize,
            beGoodAtCropsId = beGoodAtCropsId,
            beGoodAtFieldId = beGoodAtFieldId,
            queryRankType = queryRankType
        )?.observe(this, observer)
    }

    /**
     * All LiveData from both view models feeds this one observer. The tail after the when block
     * always runs except on the empty expert-list path, which returns early after setEmptView has
     * done the same resets.
     */
    private val observer = Observer<Any> { t ->
        t.apply {
            when (this) {
                is ExpertListData -> {
                    // The condition is true when the list is empty and also when any part of body,
                    // data or list is null. In both cases the page counts as having no rows.
                    if (body?.data?.list?.isEmpty() != false) {
                        if (!isLoadMore) {
                            mExpertList.clear()
                            edAdapter?.refresh(mExpertList)
                            setEmptView(R.string.no_data)
                        } else {
                            hasNextPage = false
                            setEmptView(R.string.no_data)
                        }
                        // setEmptView has already reset the refresh state
                        return@Observer
                    } else {
                        val mList = body?.data?.list ?: arrayListOf()
                        if (isLoadMore) {
                            mExpertList.addAll(mList)
                        } else {
                            // A first page replaces the list reference. Later appends and item
                            // clicks then work on this new list.
                            mExpertList = mList
                        }
                        layoutEmpty?.visibility = View.GONE
                        // Falls back to true when the server leaves hasNextPage out, so further
                        // load-more attempts stay enabled.
                        hasNextPage = body?.data?.hasNextPage ?: true
                        isLoadMore = false
                        loadingView?.hide()
                        edAdapter?.refresh(mExpertList)
                    }
                }
                is QuestionData -> {
                    // The list is rebuilt from scratch each time with a "-1" entry at index 0. The
                    // question callback treats that entry as "no field filter".
                    mGoodAtField = mutableListOf()
                    val item = StrategyDetail()
                    item.fId = "-1"
                    item.fName = "全部"
                    mGoodAtField.add(item)
                    mGoodAtField.addAll(body?.data ?: arrayListOf())

                    advisoryDropMenuAdapter?.setQuestionList(mGoodAtField)
                }
                is TopCropCategory -> {
                    // Rebuilt the same way as the question list, with a "-1" entry first. Index 0
                    // is therefore always that entry, and its id is what the following
                    // second-level request is given.
                    mCropCategories = mutableListOf()
                    val item = CropCategory()
                    item.classificationId = "-1"
                    item.classificationName = "全部"
                    mCropCategories.add(item)
                    mCropCategories.addAll(body?.queryAllCropCftList ?: arrayListOf())

                    advisoryDropMenuAdapter?.setCropCategory(mCropCategories)

                    getSecondCropCategory(mCropCategories[0].classificationId!!)
                }
                is SecondCropCategory -> {
                    // A missing cropList becomes an empty list, so the menu's second level is
                    // cleared rather than left holding the previous category's crops.
                    mSecondCropCategory = body?.cropList ?: arrayListOf()
                    advisoryDropMenuAdapter?.setCropSecondLevel(mSecondCropCategory)
                }
                is Exception -> {
                    loadingView?.hide()
                    val toast =
                        Toast.makeText(
                            this@ExpertDiagnosisActivity,
                            R.string.disconnect_server,
                            Toast.LENGTH_SHORT
                        )
                    toast.show()
                }
            }
        }
        isLoadMore = false
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
    }

    /**
     * Stops every progress indicator. The empty layout is shown only when no rows remain, so an
     * empty load-more page under existing rows only ends the animation.
     */
    private fun setEmptView(txtRes: Int) {
        isLoadMore = false
        loadingView?.hide()
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
        if (mExpertList.isEmpty()) {
            layoutEmpty?.visibility = View.VISIBLE
            tvEmpty?.text = resources.getText(txtRes)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                finish()
            }
        }
    }

    override fun networkUnavailable() {
        loadingView?.hide()
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        // Set after setEmptView, so the network image is applied on top of the empty layout. That
        // layout is shown only if the list is empty.
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
        isLoadMore = false
    }

    /**
     * Selecting a filter only closes the menu here. The reload comes from the adapter's own
     * callbacks set up in initFilterDropDownView.
     */
    override fun onFilterDone(position: Int, positionTitle: String?, urlValue: String?) {
        dropDownMenu?.close()
    }
}
