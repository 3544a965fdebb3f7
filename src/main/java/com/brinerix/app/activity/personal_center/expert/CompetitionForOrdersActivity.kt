/*
 * Shows a paged list of diagnosis questions that the expert can claim, filtered by crop and by
 * question category through a two-column drop-down menu. Every request goes through one of the two
 * view models, and the LiveData it returns is observed by the single shared `observer`, which
 * branches on the type of the result. Each branch ends by clearing `isLoadMore`, hiding the
 * loading view and stopping the refresh animations. Filter changes and pull-to-refresh reset
 * `pageNum` to 1 and replace the list, while load-more increments `pageNum` and appends. Claiming
 * an item remembers it in `mCurrenDiagnosisInfo` so that a success response can remove it from the
 * list.
 */
package com.brinerix.app.activity.personal_center.expert

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.CompettionDropMenuAdapter
import com.brinerix.app.adapter.DiagnosisCommonAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCompetitionForOrders
import com.brinerix.app.model.BaseModelStr
import com.brinerix.app.model.DiagnosisListData
import com.brinerix.app.model.DictionaryData
import com.brinerix.app.model.SecondCropCategory
import com.brinerix.app.model.TopCropCategory
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.model.expert.DictionaryInfo
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.dropDownMenu.DropDownMenu
import notL.widgets.library.dropDownMenu.interfaces.OnFilterDoneListener
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

/**
 * Receives item clicks from `DiagnosisCommonAdapter` through `onItem`, network loss from
 * `ExpertStrategyViewModel` through `networkUnavailable`, and menu completion through
 * `onFilterDone`.
 */
class CompetitionForOrdersActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable, DiagnosisCommonAdapter.OnItemService, OnFilterDoneListener {

    private var mViewModel: ExpertStrategyViewModel? = null
    private var mKnowLedgeViewModel: CropKnowLedgeViewModel? = null
    private var mRefreshLayout: XRefreshLayout? = null
    private var dropDownMenu: DropDownMenu? = null
    private var recyclerView: RecyclerView? = null
    private var layoutEmpty: LinearLayout? = null
    private var rootView: RelativeLayout? = null
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var compettionDropMenuAdapter: CompettionDropMenuAdapter? = null
    private var adapter: DiagnosisCommonAdapter? = null
    private var titleList: Array<String>? = null
    /**
     * When true, the next diagnosis response is appended to the list; the observer and
     * `setEmptView` reset it to false.
     */
    private var isLoadMore = false
    /**
     * Sent to the server as a string, so each page asks for 15 rows.
     */
    private var pageSize = "15"
    private var pageNum = 1
    /**
     * Starts as true so the first load-more is allowed before any response has said otherwise.
     */
    private var hasNextPage = true
    private var mDiagnosisList = arrayListOf<DiagnosisInfo>()
    private var mQuestionData = arrayListOf<DictionaryInfo>()
    private var mCropCategories = arrayListOf<CropCategory>()
    private var mSecondCropCategory = arrayListOf<Crop>()
    /**
     * An empty string means no crop filter; the same holds for `questionId`.
     */
    private var cropId = ""
    private var questionId = ""
    /**
     * The item from the most recent claim request; it is removed from the list when a
     * `BaseModelStr` with status "200" arrives.
     */
    private var mCurrenDiagnosisInfo: DiagnosisInfo? = null

    /**
     * Shared by every request in this activity, so the cleanup at the end runs for whichever
     * response arrives.
     */
    private val observer = Observer<Any> {
        when {
            it is DiagnosisListData ->{

                // A missing list undoes the page increment made by load-more, so the same page can
                // be asked for again, then falls back to the empty view.
                val list = it.body?.data?.list ?: run {
                    if (isLoadMore) pageNum--
                    return@Observer setEmptView(R.string.no_data)
                }
                list.run {
                    // `setEmptView` shows the empty layout only when `mDiagnosisList` is also
                    // empty, so an empty load-more page keeps the rows already shown.
                    if (isEmpty()) {
                        setEmptView(R.string.no_data)
                        return@Observer
                    } else {
                        layoutEmpty?.visibility = View.GONE
                    }
                    // A missing flag counts as true, so load-more stays enabled.
                    hasNextPage = it.body?.data?.hasNextPage ?: true
                    //addAll元素到mDiagnosisList
                    if (isLoadMore) mDiagnosisList.addAll(this)
                    else mDiagnosisList = this
                    adapter?.refresh(mDiagnosisList)
                }
            }

            it is BaseModelStr ->{
                // The server message is shown whether or not the claim succeeded.
                Toast.makeText(this, it.header?.statusMessage?:"", Toast.LENGTH_SHORT).show()
                if (it.header?.statusCode == "200") {
                    mCurrenDiagnosisInfo?.run {
                        mDiagnosisList.remove(this)
                    }
                    adapter?.refresh(mDiagnosisList)//抢单成功
                }
            }
            it is DictionaryData ->{//询问分类

                // Rebuilt on every response with a synthetic "全部" entry (id "-1") first; the
                // question callback turns "-1" into an empty `questionId`.
                mQuestionData = arrayListOf()
                mQuestionData.add(DictionaryInfo().apply {
                    this.fId = "-1"
                    this.fName = "全部"
                })
                mQuestionData.addAll(it.body?.dictionaryModuleDetailList?: arrayListOf())
                compettionDropMenuAdapter?.setQuestionList(mQuestionData)
            }
            it is TopCropCategory->{//获取category
                // Same pattern as the question list: a synthetic entry with id "-1" goes first,
                // and the crop callback treats it as "no crop filter".
                var cropCategory = CropCategory()
                cropCategory.classificationId = "-1"
                cropCategory.classificationName = "全部"
                mCropCategories = arrayListOf<CropCategory>()
                mCropCategories.add(cropCategory)
                mCropCategories.addAll(it.body?.queryAllCropCftList?: arrayListOf())
                compettionDropMenuAdapter?.setCropCategory(mCropCategories)
                //默认请求一级菜单的第一个值
                getSecondCropCategory(mCropCategories[0].classificationId!!)
            }

            it is SecondCropCategory ->{//二级菜单
                //更新二级菜单
                mSecondCropCategory = it.body?.cropList?:arrayListOf()
                compettionDropMenuAdapter?.setCropSecondLevel(mSecondCropCategory)
            }
            it is Exception ->{

                // Only a toast; the cleanup below still stops the loading view and the refresh
                // animations.
                Toast.makeText(this, R.string.data_exception, Toast.LENGTH_SHORT).show()
            }

        }
        // Reached by every branch that does not return early; the early-return paths do the same
        // work inside `setEmptView`.
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
    }

    /**
     * 布局设置.拿到空间及设置标题
     */
    override fun setLayoutId() {
        // Builds the layout from the code-defined UI class instead of an XML resource.
        UIActCompetitionForOrders().setContentView(this)
        /**
         *actionBar : titleTv：抢单诊断 background：ic_actionbar_back_grey
         */
        find<View>(UIActCompetitionForOrders.instance.id_action_bar).run {
            this.find<TextView>(UICommonViews.id_title_tv).run {
                text = "抢单诊断"
                setTextColor(Color.BLACK )
            }
            this.find<View>(UICommonViews.id_back_icon).run {
                background = resources.getDrawable(R.mipmap.ic_actionbar_back_grey)
            }
            this.find<LinearLayout>(UICommonViews.id_back).run {
                // Handled in `onClick`, which finishes the activity.
                this.setOnClickListener(this@CompetitionForOrdersActivity)
            }
        }
        /**
         * 获取：刷新布局/过滤布局/空数据布局/空数据图片/空数据文字/loading
         */
        mRefreshLayout = findViewById(R.id.layout_loaddata)
        // `mRefreshLayout` must be assigned before `initFilterDropDownView`, because that method
        // makes it the drop-down menu's content view.
        recyclerView = findViewById(R.id.mFilterRecyclerView)
        layoutEmpty =
            find<LinearLayout>(UIActCompetitionForOrders.instance.id_empty_layout)
        rootView = find<RelativeLayout>(UIActCompetitionForOrders.instance.id_root_view)
        ivEmpty = find<ImageView>(UIActCompetitionForOrders.instance.id_empty_image)
        tvEmpty = find<TextView>(UIActCompetitionForOrders.instance.id_empty_data)
        loadingView = find<AVLoadingIndicatorView>(UIActCompetitionForOrders.instance.id_loading)
        dropDownMenu = find<DropDownMenu>(UIActCompetitionForOrders.instance.id_drop_down_menu)
        //dropdown初始化
        initFilterDropDownView()
        //空数据隐藏
        layoutEmpty?.visibility = View.GONE

        // Only `mViewModel` reports network loss back to this activity; `mKnowLedgeViewModel` has
        // no such callback set here.
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        mKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        mViewModel?.setNetworkUnavailable(this@CompetitionForOrdersActivity)
        initXRefreshLayout(mRefreshLayout, recyclerView,
            true, true)
        setListener()
        // Three requests start together and all feed `observer`, so the first response to arrive
        // hides the loading view.
        loadingView?.show()
        getDiagnosisInfo()
        getCropCategory()
        getQuestionClassify()


    }
    //初始化dropdown
    private fun initFilterDropDownView() {
        // The title order fixes the column order: crop first, question category second.
        titleList = arrayOf(getString(R.string.filter_crop_name),
                getString(R.string.filter_question_category))
        // The activity is passed in as the `OnFilterDoneListener`.
        compettionDropMenuAdapter = CompettionDropMenuAdapter(this, titleList, this)
        dropDownMenu?.setContentView(mRefreshLayout)
        dropDownMenu?.setMenuAdapter(compettionDropMenuAdapter)

        compettionDropMenuAdapter?.onCropCallbackListener = object :CompettionDropMenuAdapter.OnCropCallbackListener{
            override fun onCropCallbackListener(category: CropCategory?) {
                // Choosing the "-1" entry clears the crop filter and the second-level menu, then
                // reloads page 1; any other category only loads its second level, and the list is
                // not reloaded until a crop from that level is picked.
                if (category!!.classificationId =="-1"){
                    cropId = ""
                    mDiagnosisList.clear()
                    compettionDropMenuAdapter?.setCropSecondLevel(null)//如果选全部把二级分类置为null
                    adapter?.refresh(mDiagnosisList)//把列表置为空 重新请求
                    dropDownMenu?.close()
                    loadingView?.show()
                    pageNum = 1
                    getDiagnosisInfo()//全部分类请求的是所有问题
                }else{
                    //选中一级菜单获取二级菜单详情
                    getSecondCropCategory(category.classificationId!!)
                }
            }
        }
        compettionDropMenuAdapter?.onQuestionCallbackListener = object :CompettionDropMenuAdapter.OnQuestionCallbackListener{
            override fun onQuestionCallbackListener(info: DictionaryInfo?) {
                // Example: choosing the synthetic entry sends `questionId` as "", and choosing an
                // entry with fId "12" sends "12".
                if (info?.fId =="-1"){
                    questionId = ""
                }else{
                    questionId = info?.fId?:""
                }
                // The list is cleared and the adapter refreshed so that old rows disappear while
                // page 1 loads with the new filter.
                loadingView?.show()
                pageNum = 1
                getDiagnosisInfo()
                mDiagnosisList.clear()
                adapter?.refresh(mDiagnosisList)
            }
        }
        compettionDropMenuAdapter?.onSecondCallbackListener = object :CompettionDropMenuAdapter.OnSecondCallbackListener{
            override fun onSecondCallbackListener(crop: Crop?) {
                // A crop without an id removes the crop filter.
                cropId = crop?.cropId?:""
                pageNum = 1
                getDiagnosisInfo()
                mDiagnosisList.clear()
                adapter?.refresh(mDiagnosisList)
            }
        }
    }

    private fun setListener() {
        mRefreshLayout?.run {
            this.setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: XRefreshLayout?) {
                    // `isLoadMore` stays false, so the page-1 response replaces the list instead
                    // of appending to it.
                    pageNum = 1
                    getDiagnosisInfo()
                    super.onRefresh(refreshLayout)
                }
                override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    // Example: after page 2 reports `hasNextPage` true, this asks for page 3; if
                    // that page comes back with a null list, the observer sets `pageNum` back to
                    // 2.
                    if (hasNextPage) {
                        pageNum++
                        isLoadMore = true
                        getDiagnosisInfo()
                    } else {
                        // The spinner must be stopped here, because no request is sent and so the
                        // observer will not stop it.
                        mRefreshLayout?.finishLoadmore()
                        Toast.makeText(this@CompetitionForOrdersActivity,resources.getText(R.string.no_data),Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    override fun initData() {
        // The adapter starts on the initial list object; later responses pass their list in
        // through `refresh`.
        adapter = DiagnosisCommonAdapter(this, mDiagnosisList, 3)
        recyclerView?.layoutManager = LinearLayoutManager(this@CompetitionForOrdersActivity)
        recyclerView?.adapter = adapter
        adapter?.onItemService = this
    }

    /**
     * 专家抢单
     */
    private fun expertSnatchTicket(fQuestionId: String, fUserId: String) {
        // The claiming expert is identified by the signed-in user's `fId`, or by an empty string
        // when it is missing.
        mViewModel?.snatchTicket(fQuestionId, BaseData.user.fId?:"", fUserId)?.observe(this, observer)
    }

    /**
     * 获取一级作物菜单
     */
    private fun getCropCategory() {
        mKnowLedgeViewModel?.getTopCropCategory()?.observe(this, observer)
    }

    /**
     * 获取二级作物分类
     */
    private fun getSecondCropCategory(classificationId:String) {
        mKnowLedgeViewModel?.getSecondCropCategory(classificationId)?.observe(this,observer)
    }

    /**
     * 获取问题分类
     */
    private fun getQuestionClassify() {
        mViewModel?.getSelectDictionary("zwwtfl")!!.observe(this, observer)
    }
    /**
     * 获取抢单诊断
     */
    private fun getDiagnosisInfo() {
        // The current `pageNum`, `cropId` and `questionId` are read at call time, so callers set
        // them before calling.
        mViewModel?.getDiagnosisSnatch(pageNum.toString(),
                pageSize,
                cropId,
                questionId)
                ?.observe(this, observer)
    }

    /**
     * 设置空数据
     */
    private fun setEmptView(txtRes: Int) {
        // Repeats the observer's cleanup, because the observer returns early before reaching its
        // own cleanup.
        isLoadMore = false
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        // Shows the empty layout only when no rows are loaded, so a failed load-more keeps the
        // existing rows visible.
        if (mDiagnosisList.isEmpty()) {
            layoutEmpty?.visibility = View.VISIBLE
            tvEmpty?.text = resources.getText(txtRes)
        }
    }

    /**
     * 专家抢单
     */
    override fun onItem(bean: DiagnosisInfo) {
        val fQuestionId = bean.fId
        val fUserId = bean.fUserId
        // A claim needs both the question id and the asker's id; without them nothing is sent and
        // `mCurrenDiagnosisInfo` is left unchanged.
        if (fUserId != null&&fQuestionId!=null) {
            expertSnatchTicket(
                    fQuestionId,
                    fUserId)
            mCurrenDiagnosisInfo = bean
        }
    }

    override fun networkUnavailable() {
        loadingView?.hide()
        mRefreshLayout?.finishLoadmore()
        mRefreshLayout?.finishRefreshing()
        // Reuses the empty view with the network text, then swaps in the network image.
        setEmptView(R.string.netword_is_not_connectted)
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }
    override fun onFilterDone(position: Int, positionTitle: String?, urlValue: String?) {
        // Closes the menu whatever position or value was chosen; the filter callbacks handle the
        // request itself.
        dropDownMenu?.close()
    }
    /**
     * actionBar 返回按键
     */
    override fun onClick(v: View?) {
        when(v?.id){
            // Only the action bar's back view is handled.
            UICommonViews.id_back->{finish()}
        }
    }
}
