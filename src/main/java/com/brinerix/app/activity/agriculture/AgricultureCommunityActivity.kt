/*
 * Shows the farm hall screen: a three-column grid of shortcut entries built from resource arrays,
 * plus a featured crop whose picture and rich-text introduction come from the view model in two
 * chained requests. setLayoutId binds all views and the pull-to-refresh listener, and the views
 * must be bound before initData runs. initData builds the grid off the main flow and starts
 * loadData. loadData resolves the crop by name, stores it in the crop field, then calls
 * getCropIntroduction with its id. The back button, back key and onDestroy all clear the RichText
 * content bound under the "content" tag.
 */
package com.brinerix.app.activity.agriculture

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.agriculture.cropknowledge.CropCategoryActivity
import com.brinerix.app.activity.agriculture.cropknowledge.CropDetailActivity
import com.brinerix.app.activity.agriculture.cropmanage.CropManagementListActivity
import com.brinerix.app.activity.personal_center.expert.ExpertDiagnosisActivity
import com.brinerix.app.adapter.HomeAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAgricultureCommunity
import com.brinerix.app.model.CropDetail
import com.brinerix.app.model.CropInfos
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.widget.richtext.ImageHolder
import com.brinerix.app.widget.richtext.RichText
import com.bumptech.glide.Glide

import notL.common.library.adapter.BaseRecyclerAdapter2
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.scrollerview.StickyScrollView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * 农技圈首页
 */
class AgricultureCommunityActivity : BaseActivity(),View.OnClickListener,
    BaseRecyclerAdapter2.OnItemClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Inflates the layout, then reads view ids from the shared UIActAgricultureCommunity instance.
     * Every lateinit view field is assigned here, so any method that touches them fails if this
     * has not run first.
     */
    override fun setLayoutId() {
        UIActAgricultureCommunity().setContentView(this)
        with(UIActAgricultureCommunity.instance) {
            val actionBarView = findViewById<View>(id_action_bar)
            actionBarView.findViewById<TextView>(UICommonViews.id_title_tv).text=getString(R.string.fram_hall)
            // The back button is handled in onClick's id_back branch, which clears RichText and
            // cancels the crop-info request before finishing.
            actionBarView.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this@AgricultureCommunityActivity)
            refreshLayout = findViewById(id_refresh_view)
            nestedScrollView = findViewById(id_scrollview)
            recyclerView = findViewById(id_recyclerview)
            layoutMore = findViewById(id_more)
            tvContent = findViewById(id_content)
            ivCropPicture = findViewById(id_crop_picture)
            loadingView = findViewById(id_loading)

            layoutMore.setOnClickListener(this@AgricultureCommunityActivity)
            ivCropPicture.setOnClickListener(this@AgricultureCommunityActivity)
        }

        // 初始化刷新控件
        ViewsUtil.initXRefreshLayout(this, refreshLayout, nestedScrollView, true, false)
        // A pull-to-refresh runs loadData again. The refresh indicator is stopped inside
        // loadData's observer, whatever the result.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                loadData()
            }
        })
        refreshLayout.setOverScrollTopShow(false)
    }

    override fun initData() {
        RichText.initCacheDir(this)
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        cropKnowLedgeViewModel.setNetworkUnavailable(this)
        val titleList = resources.getStringArray(R.array.home_farm_hall)
        val coverArray = resources.obtainTypedArray(R.array.icons_farm_hall)

        // The array length is read before doAsync, and coverArray is recycled in onComplete only
        // after the loop has read every entry; recycling earlier would break the getResourceId
        // calls.
        val length = coverArray.length()
        doAsync {
            val cIds=IntArray(length)
            (0 until length).toList().forEach {
                // If an entry is not a resource, the default 0 is stored in cIds.
                cIds[it] = coverArray.getResourceId(it, 0)
            }
            onComplete {
                coverArray.recycle()
                homeAdapter = HomeAdapter(this@AgricultureCommunityActivity, titleList, cIds)
                // Three columns, whose item positions 0, 1 and 2 are mapped to screens in
                // onItemClick.
                recyclerView.layoutManager = GridLayoutManager(this@AgricultureCommunityActivity, 3)
                recyclerView.adapter = homeAdapter
                homeAdapter?.setOnItemClickListener(this@AgricultureCommunityActivity)
            }
        }

        //获取作物信息
        loadingView.show()
        loadData()
    }

    private fun loadData(){
        // The crop name is the stored preference if it is non-null and non-empty, otherwise the
        // default_crop string; for example, an empty preference requests the default crop. The
        // observer reacts to either a CropDetail or an Exception.
        cropKnowLedgeViewModel.getCropInfoByName(if (BaseData.cropPreferences.isNullOrEmpty()) getString(R.string.default_crop) else BaseData.cropPreferences)?.observe(this, Observer {
            when (it) {
                is CropDetail ->{
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // The crop is kept in a field so that onClick can pass it to
                        // CropDetailActivity.
                        crop = it.body?.crop
                        Glide.with(ivCropPicture).load(crop?.cropImg).apply(GlideOptions.cropOption()).into(ivCropPicture)
                        // The second request depends on the first: it uses the crop id just
                        // received, and a null id becomes "" in getCropIntroduction.
                        getCropIntroduction(crop?.cropId)
                    }else{
                        //弹出错误信息
                        Toast.makeText(this,it.header?.statusMessage?:resources.getString(R.string.data_exception),Toast.LENGTH_SHORT).show()
                    }
                }
                is Exception-> {
                    loadingView.hide()
                    Toast.makeText(this,resources.getString(R.string.disconnect_server),Toast.LENGTH_SHORT).show()
                }
            }
            // This runs for every emission, so the refresh indicator stops after success, an error
            // status or an exception.
            refreshLayout.finishRefreshing()
        })
    }

    /**
     * 作物详情接口加载数据
     */
    private fun getCropIntroduction(cropId: String?) {
        cropKnowLedgeViewModel.getCropIntroduction(cropId?:"")?.observe(this, Observer {
            when (it) {
                is CropInfos ->{
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // Only the first entry is rendered. An empty or null list leaves tvContent
                        // unchanged.
                        if ((it.body?.queryAllCropCftList?.size?:0)>0){
                            RichText.from(it.body?.queryAllCropCftList?.get(0)?.content)
                                .autoFix(true)
                                .showBorder(false) //是否显示图片边框
                                .scaleType(ImageHolder.ScaleType.fit_center) //图片缩放模式
                                .size(Int.MIN_VALUE, Int.MIN_VALUE) //显示的默认宽高
                                .resetSize(false) //图片资源改变时,是否重新计算尺寸
                                .bind("content")
                                .into(tvContent) //设置目标TextView
                        }

                    }else{
                        //弹出错误信息
                        Toast.makeText(this,it.header?.statusMessage?:resources.getString(R.string.data_exception),Toast.LENGTH_SHORT).show()
                    }
                }
                is Exception-> {
                    Toast.makeText(this,resources.getString(R.string.disconnect_server),Toast.LENGTH_SHORT).show()
                }
            }
            // The spinner is hidden for every outcome of the introduction request.
            loadingView.hide()
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back ->{
                RichText.clear("content")
                RichText.recycle()
                cropKnowLedgeViewModel.cancelCropInfoByName()
                finish()
            }
            // The "more" row and the crop picture both open the detail screen with the crop from
            // the last successful loadData; before that, crop is null.
            UIActAgricultureCommunity.instance.id_more,UIActAgricultureCommunity.instance.id_crop_picture->{
                startActivity(intentFor<CropDetailActivity>("com.brinerix.app.key.crop.info" to crop))
            }
        }
    }

    override fun onItemClick(view: View, position: Int) {
        when (position) {
            0 -> startActivity<ExpertDiagnosisActivity>()
            1 -> startActivity<CropManagementListActivity>()
            // The boolean extra false is passed under the select-crop key.
            2 -> startActivity(intentFor<CropCategoryActivity>("com.brinerix.app.settleIn.is.select.crop" to false))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The Home and Back keys are consumed here. Returning true skips the default handling, so
        // the RichText cleanup happens before finish.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            RichText.clear("content")
            RichText.recycle()
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This repeats the cleanup. On the back-button and key paths, finish leads here as well, so
     * clear and recycle run a second time.
     */
    override fun onDestroy() {
        super.onDestroy()
        RichText.clear("content")
        RichText.recycle()
        cropKnowLedgeViewModel.cancelCropInfoByName()
    }

    internal lateinit var recyclerView: RecyclerView
    private lateinit var nestedScrollView: StickyScrollView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var layoutMore: LinearLayout
    private lateinit var tvContent: TextView
    private lateinit var ivCropPicture: ImageView
    private lateinit var loadingView: AVLoadingIndicatorView
    /**
     * The crop is null until loadData receives a successful response.
     */
    private var crop: Crop?=null
    internal var homeAdapter: HomeAdapter? = null
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel
    /**
     * The view model calls this when the network is unavailable; here it does nothing, so the
     * request's observers handle all user feedback.
     */
    override fun networkUnavailable() {
    }
}
