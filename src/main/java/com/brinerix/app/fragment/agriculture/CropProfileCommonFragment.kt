/*
 * Shows one crop's knowledge for one menu column, using the crop and column read from the fragment
 * arguments. When the column base is "syq" it loads growth periods and builds a tab pager with one
 * child fragment per period. Otherwise it loads a list of sub-columns into a left menu, then
 * fetches the selected sub-column's content and shows it either as a grid of entries or as HTML in
 * a WebView. Every request goes through CropKnowLedgeViewModel and is observed with this fragment
 * as the lifecycle owner; each result arrives as either a response model or an Exception. The
 * isLoaded flag blocks menu clicks while a content request is still outstanding.
 */
package com.brinerix.app.fragment.agriculture

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.brinerix.app.R
import com.brinerix.app.activity.agriculture.cropknowledge.CropCommonDetailActivity
import com.brinerix.app.adapter.DiseaseAdapter
import com.brinerix.app.adapter.LeftMenuAdapter
import com.brinerix.app.adapter.VarietyAdapter
import com.brinerix.app.fragment.LazyFragment
import com.brinerix.app.layout.fragment.UIFragCropProfileCommon
import com.brinerix.app.model.CropAbstractMenus
import com.brinerix.app.model.CropGrowthPeriodModel
import com.brinerix.app.model.CropInfos
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo
import com.brinerix.app.model.agricultural.cropKnowledge.CropInfo
import com.brinerix.app.util.UImageLoad
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.widget.richtext.RichText
import com.google.android.material.tabs.TabLayout

import java.io.Serializable

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.banner.Banner
import notL.widgets.library.banner.loader.ImageLoaderInterface
import notL.widgets.library.pageindicator.VpiPageAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.onComplete

/**
 * Acts as the left menu's click listener (registered in commonInit) and as the ViewModel's
 * network-unavailable callback (registered in initData).
 */
class CropProfileCommonFragment: LazyFragment(), BaseRecyclerAdapter.OnItemClickListener,
                                                BaseViewModel.NetworkUnavailable {

    private var cropKnowLedgeViewModel:CropKnowLedgeViewModel?=null
    /**
     * Replaced with the server list when the menu loads; onItemClick indexes it with the same
     * position the menu adapter reports.
     */
    private var cropAbstractMenusList:ArrayList<CropAbstractMenu> = ArrayList<CropAbstractMenu>()
    /**
     * Replaced on every multi-entry content response; the grid click listeners read it at click
     * time, so a position always refers to the latest response.
     */
    private var cropVarieties:ArrayList<CropInfo> = ArrayList<CropInfo>()

    private lateinit var recyclerViewLeft: RecyclerView
    private lateinit var tvTitle: TextView
    private lateinit var recyclerViewVariety: RecyclerView
    private lateinit var tvEmpty:TextView
    private lateinit var loadingView: AVLoadingIndicatorView
    private lateinit var loadingView2: AVLoadingIndicatorView
    private lateinit var webContent: WebView
    private lateinit var scrollView: NestedScrollView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var commonLayout: RelativeLayout
    private lateinit var tabLinearLayout: LinearLayout
    /**
     * The pager and its tab indicator are only filled in growth-period ("syq") mode.
     */
    lateinit var viewPager: ViewPager
    lateinit var indicator: TabLayout
    private lateinit var banner: Banner

    /**
     * Both stay null if an argument is missing or has another type, because the exception from the
     * cast is swallowed in initData.
     */
    private var cropDetailMenu: CropAbstractMenu? = null
    private var crop: Crop? = null

    private var menuAdapter:LeftMenuAdapter? = null
    private var varietyAdapter: VarietyAdapter?=null
    private var diseaseAdapter: DiseaseAdapter?=null

    private lateinit var tvEmpty2:TextView

    /**
     * Nothing reassigns this, so after the menu loads, the content of the first entry is the one
     * fetched.
     */
    private var mPosition: Int = 0

    /**
     * initView must run first, because initData touches the banner and layouts that initView looks
     * up.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView(){
        val uiLayout = UIFragCropProfileCommon()
        // Builds the Anko layout without attaching it to a parent; the view IDs come from the
        // layout's shared instance.
        val view = uiLayout.createView(AnkoContext.create(requireActivity(), this, false))
        recyclerViewLeft = view.findViewById(UIFragCropProfileCommon.instance.id_recyclerview_left)
        tvTitle = view.findViewById(UIFragCropProfileCommon.instance.id_title)
        webContent = view.findViewById(UIFragCropProfileCommon.instance.id_content)
        refreshLayout = view.findViewById(UIFragCropProfileCommon.instance.id_refreshview)
        scrollView = view.findViewById(UIFragCropProfileCommon.instance.id_scrollview)
        recyclerViewVariety = view.findViewById(UIFragCropProfileCommon.instance.id_recyclerview_variety)

        loadingView = view.findViewById(UIFragCropProfileCommon.instance.id_loading)
        loadingView2 = view.findViewById(UIFragCropProfileCommon.instance.id_loading2)
        tvEmpty = view.findViewById(UIFragCropProfileCommon.instance.id_empty)
        loadingView = view.findViewById(UIFragCropProfileCommon.instance.id_loading)
        tvEmpty2 = view.findViewById(UIFragCropProfileCommon.instance.id_empty2)

        banner = view.findViewById(UIFragCropProfileCommon.instance.id_banner)
        indicator = view.findViewById(UIFragCropProfileCommon.instance.id_tab_page_indicator)
        viewPager = view.findViewById(UIFragCropProfileCommon.instance.id_viewpager)
        commonLayout = view.findViewById(UIFragCropProfileCommon.instance.id_content_body)
        tabLinearLayout = view.findViewById(UIFragCropProfileCommon.instance.id_tab_layout)

        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, scrollView, false, false)
        webContent.isHorizontalScrollBarEnabled = false
        webContent.isVerticalScrollBarEnabled = false
        // JavaScript is enabled for the HTML column content, and a text zoom of 100 keeps the page
        // text from scaling with the system font size.
        webContent.settings.javaScriptEnabled = true
        webContent.settings.textZoom = 100
        // Hands the built view to LazyFragment as this fragment's content.
        setContentView(view)
    }

    private fun initData() {
        // The ViewModel is scoped to this fragment, so it survives configuration changes only for
        // as long as this fragment does.
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        cropKnowLedgeViewModel?.setNetworkUnavailable(this)

        // The RichText cache set up here is cleared per column in onItemClick and
        // onDestroyViewLazy.
        RichText.initCacheDir(activity!!)
        // A failed cast stops the block at that point; for example, a bad menu argument means the
        // crop is never read and the banner is left as it is.
        try {
            cropDetailMenu = arguments?.getSerializable("com.brinerix.app.key.crop.menu") as CropAbstractMenu
            crop = arguments?.getSerializable("com.brinerix.app.key.crop.info") as Crop
            if (TextUtils.isEmpty(crop?.cropImg)) {
                banner.visibility = View.GONE
            } else {
                // The banner gets a one-item list holding just the crop image.
                val images = ArrayList<String>()
                val cropImg = crop?.cropImg
                images.add(cropImg ?: "")

                banner.setImages(images)
                        .setImageLoader(UImageLoad() as ImageLoaderInterface<Any>)
                        .start()
            }
        } catch (ignored: Exception) {

        }

        // The elvis operator binds tighter than ==, so a null menu or column base compares as ""
        // and falls through to the common layout.
        if(cropDetailMenu?.columnBase ?: "" == "syq" ){
            tabLinearLayout.visibility = View.VISIBLE
            commonLayout.visibility = View.GONE
            tabInit()
        }else {
            tabLinearLayout.visibility = View.GONE
            commonLayout.visibility = View.VISIBLE
            commonInit()
        }

    }

    private fun tabInit(){
         loadGrowthPeriodData()
    }

    private fun loadGrowthPeriodData(){
        // The spinner is hidden at the end of the observer, whatever the result.
        loadingView.show()
        cropKnowLedgeViewModel?.getCropGrowthPeriod(crop?.cropId ?: "")?.observe(
                this, Observer {
            when(it){
                is CropGrowthPeriodModel -> {
                    when (it.header?.statusCode) {
                        BaseHttpRequest.RequestCode.SUCCESS -> {
                            // A missing list becomes an empty list, which shows the no-data text.
                            updateMenuGrowthPeriod(it.body?.cropPeriodList ?: ArrayList())
                        }
                        else -> {
                            Toast.makeText(requireActivity(), it.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                is Exception -> Toast.makeText( requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
            }
            loadingView.hide()
        })
    }

    /**
     * Builds one GrowthPeriodCommonFragment per period on a background thread and puts its title
     * at the same index. For example, with three periods you get fragments 0–2 and titles 0–2, and
     * a period with a null name is titled "unknown". onComplete then sets the pager adapter on the
     * main thread.
     */
    private fun updateMenuGrowthPeriod(cropGrowthPeriodList:ArrayList<CropGrowthPeriodInfo>){
        if(cropGrowthPeriodList.size > 0){
            val mFragments = ArrayList<Fragment>()
            val titles:Array<String?> = arrayOfNulls(cropGrowthPeriodList.size)
            doAsync {
                for (i in cropGrowthPeriodList.indices){
                    GrowthPeriodCommonFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable("com.brinerix.app.key.crop.info", cropGrowthPeriodList[i] as Serializable)
                            // Tells the child fragment to defer its own loading until it is shown.
                            putBoolean("isLazyLoad", true)
                        }
                    }.also { mFragments.add(it) }
                    titles[i] =   cropGrowthPeriodList[i].name ?: "unknown"
                }
                onComplete {
                     var mAdapter = VpiPageAdapter(childFragmentManager,mFragments, titles)
                     viewPager.adapter = mAdapter
                     indicator.setupWithViewPager(viewPager)
                }
            }
            // This runs straight away, before the pager is built in the background.
            tvEmpty2.visibility = View.GONE
        }else{
            loadingView.hide()
            tvEmpty2.visibility = View.VISIBLE
            tvEmpty2.text = resources.getString(R.string.no_data)
        }
    }

    /**
     * Wires the left menu to this fragment's onItemClick, then picks the grid by column base. "zb"
     * gives a 3-column DiseaseAdapter whose detail screen also gets the crop image; any other base
     * gives a 2-column VarietyAdapter. Only one of the two adapters is ever created, so the other
     * stays null and its refresh calls later do nothing.
     */
    private fun commonInit() {
        menuAdapter = LeftMenuAdapter(activity!!, cropAbstractMenusList)
        recyclerViewLeft.layoutManager = LinearLayoutManager(activity)
        recyclerViewLeft.adapter = menuAdapter
        menuAdapter?.setOnItemClickListener(this)

        if(cropDetailMenu?.columnBase ?: "" == "zb" ){
            recyclerViewVariety.layoutManager = GridLayoutManager(activity!!, 3)
            diseaseAdapter = DiseaseAdapter(activity!!, cropVarieties)
            recyclerViewVariety.adapter = diseaseAdapter
            diseaseAdapter?.setOnItemClickListener (object: BaseRecyclerAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    startActivity(AnkoInternals.createIntent(requireActivity(), CropCommonDetailActivity::class.java,
                            arrayOf("com.brinerix.app.key.crop.info" to cropVarieties[position],
                                    "com.brinerix.app.key.crop.picture" to crop?.cropImg)))
                }
            })
        }else{
            varietyAdapter = VarietyAdapter(activity!!, cropVarieties)
            recyclerViewVariety.layoutManager = GridLayoutManager(activity, 2)
            recyclerViewVariety.adapter = varietyAdapter
            varietyAdapter?.setOnItemClickListener (object: BaseRecyclerAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    startActivity(AnkoInternals.createIntent(requireActivity(), CropCommonDetailActivity::class.java,
                            arrayOf("com.brinerix.app.key.crop.info" to cropVarieties[position])))
                }
            })
        }

        // Loading starts only after the adapters exist, so updateMenu can refresh them.
        loadData()
    }

    private fun loadData(){
        loadingView.show()
        loadingView2.hide()
        // Requires a non-null column base; loadingView2 is hidden because the main spinner covers
        // this first load.
        cropKnowLedgeViewModel?.getCropAbstractMenu(cropDetailMenu?.columnBase!!)?.observe(
                this, Observer {
            when(it){
                is CropAbstractMenus -> {
                    when (it.header?.statusCode) {
                        BaseHttpRequest.RequestCode.SUCCESS -> {
                            // The field is replaced before updateMenu, so later clicks index the
                            // same list the adapter now shows.
                            cropAbstractMenusList = it.body?.columnList ?: ArrayList()
                            updateMenu(cropAbstractMenusList)
                        }
                        else -> {
                            Toast.makeText(requireActivity(), it.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                is Exception -> {
                    loadingView.hide()
                    Toast.makeText( requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    override fun onFragmentStartLazy() {

    }
    override fun onFragmentStopLazy() {

    }
    override fun onResumeLazy() {

    }
    override fun onPauseLazy() {

    }

    /**
     * Clears the RichText cache under the same per-column key that onItemClick uses, then releases
     * RichText.
     */
    override fun onDestroyViewLazy() {
        RichText.clear("contentProfile${cropDetailMenu?.columnBase}")
        RichText.recycle()
    }

    /**
     * A non-empty list triggers the content fetch for mPosition, and that fetch's observer hides
     * the spinner. An empty list hides the spinner here and shows the no-data text.
     */
    private fun updateMenu(cropAbstractMenusList:ArrayList<CropAbstractMenu>){

        menuAdapter?.refresh(cropAbstractMenusList)
        if (cropAbstractMenusList.size > 0) {
            tvEmpty.visibility = View.GONE
            getCropContent(cropAbstractMenusList.get(mPosition),mPosition)
        } else {
            loadingView.hide()
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = resources.getString(R.string.no_data)
        }

    }


    /**
     * Routes the result by entry count. Two or more entries fill the grid. Exactly one entry goes
     * to the WebView as HTML, or the title gets a "(no data)" suffix when its content is null or
     * "". Zero entries also get the suffix. For example, a response with 3 entries shows the grid
     * and hides the WebView.
     */
    private fun getCropContent(cropAbstractMenus: CropAbstractMenu,position:Int) {

      cropKnowLedgeViewModel?.getCropInfoByIdAndColumnID(crop?.cropId ?: "", cropAbstractMenus.cropColumnId ?: "")?.observe(
                this, Observer {
            when(it){
                is CropInfos -> {
                    when (it.header?.statusCode) {
                        BaseHttpRequest.RequestCode.SUCCESS -> {
                            // The elvis binds tighter than >, so a missing list counts as size 0.
                            if(it.body?.queryAllCropCftList?.size ?: 0 > 0) {
                                if(it.body?.queryAllCropCftList?.size ?: 0 > 1){
                                    tvTitle.text = menuAdapter?.getData()?.get(position)?.columnName
                                    // Each refresh call gets the new list, and only the adapter
                                    // that exists acts on it.
                                    cropVarieties = it.body?.queryAllCropCftList ?: ArrayList()
                                    varietyAdapter?.refresh(cropVarieties)
                                    diseaseAdapter?.refresh(cropVarieties)
                                    webContent.visibility = View.GONE
                                    recyclerViewVariety.visibility = View.VISIBLE
                                }else{
                                    when (it.body?.queryAllCropCftList?.get(0)?.content) {
                                        null, "" -> {
                                            tvTitle.text = "${menuAdapter?.getData()?.get(position)?.columnName}（${resources.getString(R.string.no_data)}）"
                                        }
                                        else ->  {
                                            val content = it.body?.queryAllCropCftList?.get(0)?.content!!.let {
                                                var queryAllCropCftList : String ?
                                                // Give tables visible borders and full width
                                                if (it.contains("<table")){
                                                    queryAllCropCftList = it.replace("<table".toRegex(), "<table style='border-collapse:collapse;width=100%'; border='1' width='100%'")
                                                            .replace("<td".toRegex(), "<td style='border:solid #000 1px' ")
                                                }else{
                                                    queryAllCropCftList = it
                                                }
                                                queryAllCropCftList
                                            }
                                            // The charset is carried in the MIME type, and the
                                            // encoding argument is left null.
                                            webContent.loadData(content, "text/html;charset=UTF-8", null)
                                            tvTitle.text = menuAdapter?.getData()?.get(position)?.columnName
                                        }
                                    }

                                    recyclerViewVariety.visibility = View.GONE
                                    webContent.visibility = View.VISIBLE
                                }
                            }else {
                                // The WebView stays visible but keeps whatever it last held;
                                // onItemClick blanks it before each fetch.
                                webContent.visibility = View.VISIBLE
                                tvTitle.text = "${menuAdapter?.getData()?.get(position)?.columnName}（${resources.getString(R.string.no_data)}）"
                                recyclerViewVariety.visibility = View.GONE
                            }
                        }
                        else -> {
                            webContent.visibility = View.VISIBLE
                            recyclerViewVariety.visibility = View.GONE
                            Toast.makeText(requireActivity(), it.header?.statusMessage ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                is Exception -> {
                    webContent.visibility = View.VISIBLE
                    recyclerViewVariety.visibility = View.GONE
                    Toast.makeText( requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
            }
          // Runs for every result type, which reopens the click gate and hides both spinners.
          isLoaded = true
          loadingView.hide()
          loadingView2.hide()
        })
    }


    /**
     * Starts true so the first click goes through; onItemClick sets it false until the content
     * observer runs.
     */
    private var isLoaded:Boolean = true
    /**
     * While a fetch is pending, clicks are dropped rather than queued. Otherwise it cancels the
     * previous content request, blanks the WebView, highlights the clicked entry, empties the grid
     * and fetches the new entry.
     */
    override fun onItemClick(view: View, position: Int) {
        if(isLoaded) {
            RichText.clear("contentProfile${cropDetailMenu?.columnBase}")
            loadingView2.show()
            isLoaded = false
            cropKnowLedgeViewModel?.cancelCropInfos()
            // Loading an empty URL blanks the previous HTML so it does not show while the new
            // content loads.
            webContent.loadUrl("")
            tvTitle.text = menuAdapter?.getData()?.get(position)?.columnName
            menuAdapter?.selectPosition = position
            menuAdapter?.notifyDataSetChanged()

            varietyAdapter?.refresh(ArrayList())
            diseaseAdapter?.refresh(ArrayList())
            getCropContent(cropAbstractMenusList[position],position)
        }
    }

    /**
     * Called by the ViewModel when there is no network; it stops both spinners so they do not spin
     * forever.
     */
    override fun networkUnavailable() {
        Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
        loadingView.hide()
        loadingView2.hide()

    }
}
