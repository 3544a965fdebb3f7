/*
 * Shows one crop growth period's text in a scrolling view, next to a left-hand menu of four fixed
 * sections. When the lazy view is created, initView builds the layout and the menu adapter,
 * initData reads the period from the arguments and fills the menu, and loadData requests the
 * period's details through the view model. A successful response is cached in
 * copGrowthPeriodDetails2. Each menu tap then renders one field of that cached object as rich text
 * into tvContent, under a tag built from the period id.
 */
package com.brinerix.app.fragment.agriculture

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.LeftMenuAdapter
import com.brinerix.app.fragment.LazyFragment
import com.brinerix.app.layout.fragment.UIFragGrowthPeriodCommon
import com.brinerix.app.model.CropGrowthPeriodDetails
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodDetails2
import com.brinerix.app.model.agricultural.cropKnowledge.CropGrowthPeriodInfo
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.widget.richtext.ImageHolder
import com.brinerix.app.widget.richtext.RichText

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

/**
 * Works as its own menu click listener and as the network-unavailable callback of its view model.
 */
class GrowthPeriodCommonFragment : LazyFragment(), BaseRecyclerAdapter.OnItemClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Only the id constants of the layout are read through this instance; initView inflates a
     * separate one.
     */
    private val ui by lazy { UIFragGrowthPeriodCommon.instance }

    private var refreshLayout: XRefreshLayout? = null
    private var scrollView: NestedScrollView? = null
    /**
     * Assigned in initView, which must run before updateMenu or onItemClick touch it.
     */
    private lateinit var tvContent: TextView

    private var recyclerViewLeft: RecyclerView? = null
    private var loadingView: AVLoadingIndicatorView? = null

    /**
     * Shared by reference with menuAdapter; list order fixes which position onItemClick maps to
     * which field.
     */
    private val menus = ArrayList<CropAbstractMenu>()

    /**
     * Stays null until the first successful response, so earlier taps render the no-data string.
     */
    private var copGrowthPeriodDetails2: CropGrowthPeriodDetails2? = null

    private var menuAdapter: LeftMenuAdapter? = null
    private var cropKnowLedgeViewModel: CropKnowLedgeViewModel? = null

    /**
     * Stays null when the argument is missing or unreadable; its periodId feeds both the request
     * and the RichText tag.
     */
    private var cropGrowthPeriodInfo: CropGrowthPeriodInfo? = null


    /**
     * Registered with the view model in initData and shown as a short toast.
     */
    override fun networkUnavailable() {
        Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    /**
     * Order matters: initData refreshes the adapter that initView creates, and loadData needs the
     * view model that initData obtains.
     */
    override fun onCreateViewLazy(savedInstanceState: Bundle?) {
        initView()
        initData()
        loadData()
    }

    override fun onResumeLazy() {
    }

    override fun onFragmentStartLazy() {
    }

    override fun onFragmentStopLazy() {
    }

    override fun onPauseLazy() {
    }

    /**
     * Releases the content bound under this period's tag, then the shared RichText resources.
     */
    override fun onDestroyViewLazy() {
        RichText.clear("content" + cropGrowthPeriodInfo?.periodId)
        RichText.recycle()
    }

    private fun initView() {
        val view = UIFragGrowthPeriodCommon().createView(AnkoContext.create(requireActivity(), this, false))

        /**刷新布局*/
        refreshLayout = view.findViewById(ui.id_refreshview)

        /**内容容器*/
        scrollView = view.findViewById(ui.id_scrollview)

        /**内容*/
        tvContent = view.findViewById(ui.id_content)


        recyclerViewLeft = view.findViewById(ui.id_recyclerview_left)
        loadingView = view.findViewById(ui.id_loading)

        // Wires the refresh layout to the scroll view; both boolean options are passed as false.
        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, scrollView, false, false)

        setContentView(view)


        // Given the same menus list that initData later fills, so the refresh call shows the four
        // entries.
        menuAdapter = LeftMenuAdapter(activity!!, menus)
        recyclerViewLeft?.layoutManager = LinearLayoutManager(activity)
        recyclerViewLeft?.adapter = menuAdapter
        menuAdapter?.setOnItemClickListener(this)
    }

    private fun initData() {
        // Prepares the RichText cache before any text is rendered in updateMenu or onItemClick.
        RichText.initCacheDir(activity!!)

        try {
            // Any failure is swallowed, leaving cropGrowthPeriodInfo null instead of crashing
            // creation.
            cropGrowthPeriodInfo = arguments?.getSerializable("com.brinerix.app.key.crop.info") as CropGrowthPeriodInfo
        } catch (e: Exception) {
        }

        // Scoped to this fragment, so the view model lives as long as the fragment does.
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        cropKnowLedgeViewModel?.setNetworkUnavailable(this)

        val menu1 = CropAbstractMenu()
        menu1.columnName = "形态特征"

        val menu2 = CropAbstractMenu()
        menu2.columnName = "管理要点"

        val menu3 = CropAbstractMenu()
        menu3.columnName = "需肥规律"

        val menu4 = CropAbstractMenu()
        menu4.columnName = "需水规律"

        // Clearing first keeps the list at exactly four entries if initData runs again.
        menus.clear()
        menus.add(menu1)
        menus.add(menu2)
        menus.add(menu3)
        menus.add(menu4)

        menuAdapter?.refresh(menus)
    }

    private fun loadData() {

        // Hidden again in the observer once any result arrives.
        loadingView?.show()

        // A missing period falls back to an empty id rather than skipping the request.
        cropKnowLedgeViewModel?.getCropGrowthPeriodInfo(cropGrowthPeriodInfo?.periodId
                ?: "")?.observe(this as LifecycleOwner, object : Observer<Any> {
            override fun onChanged(it: Any?) {
                // The observer receives Any, so the type is checked: details for a reply,
                // Exception for a failed call.
                if (it is CropGrowthPeriodDetails) {
                    if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A success with no body becomes an empty details object, so every section
                        // shows the no-data text instead of stale content.
                        copGrowthPeriodDetails2 = it.body?.cropPeriodDetails ?: CropGrowthPeriodDetails2()
                        updateMenu(copGrowthPeriodDetails2)
                    } else {
                        // Prefers the server's own message and falls back to a generic data error.
                        Toast.makeText(requireActivity(), it.header?.statusMessage
                                ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                    }
                } else if (it is Exception) {
                    Toast.makeText(requireActivity(), resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                }
                // Runs for every emission, whatever its type, so the spinner never stays up after
                // a response.
                loadingView?.hide()
            }
        })
    }

    /**更新页面*/
    private fun updateMenu(copGrowthPeriodDetails2: CropGrowthPeriodDetails2?) {

        // Always renders the first section, matching menu position 0, after each successful load.
        val text = copGrowthPeriodDetails2?.characteristics
                ?: resources.getString(R.string.no_data)

        // The bind tag is "content" plus the period id; with no period it becomes "contentnull",
        // the same tag onDestroyViewLazy clears.
        RichText.from(text)
                .autoFix(true)
                .showBorder(false)
                .scaleType(ImageHolder.ScaleType.fit_center)
                .size(Int.MIN_VALUE, Int.MIN_VALUE)
                .resetSize(false)
                .bind("content" + cropGrowthPeriodInfo?.periodId)
                .into(tvContent)
    }

    /**
     * Clears the previous binding before rendering, so only one section's content is held under
     * the tag.
     */
    override fun onItemClick(view: View, position: Int) {
        RichText.clear("content" + cropGrowthPeriodInfo?.periodId)

        // Positions 0 to 3 follow the order of the menus list built in initData; any other
        // position renders nothing.
        when (position) {
            0 -> {
                val text = copGrowthPeriodDetails2?.characteristics
                        ?: resources.getString(R.string.no_data)

                RichText.from(text)
                        .autoFix(true)
                        .showBorder(false)
                        .scaleType(ImageHolder.ScaleType.fit_center)
                        .size(Int.MIN_VALUE, Int.MIN_VALUE)
                        .resetSize(false)
                        .bind("content" + cropGrowthPeriodInfo?.periodId)
                        .into(tvContent)
            }
            1 -> {
                val text = copGrowthPeriodDetails2?.points
                        ?: resources.getString(R.string.no_data)

                RichText.from(text)
                        .autoFix(true)
                        .showBorder(false)
                        .scaleType(ImageHolder.ScaleType.fit_center)
                        .size(Int.MIN_VALUE, Int.MIN_VALUE)
                        .resetSize(false)
                        .bind("content" + cropGrowthPeriodInfo?.periodId)
                        .into(tvContent)
            }
            2 -> {
                val text = copGrowthPeriodDetails2?.fertilizer
                        ?: resources.getString(R.string.no_data)

                RichText.from(text)
                        .autoFix(true)
                        .showBorder(false)
                        .scaleType(ImageHolder.ScaleType.fit_center)
                        .size(Int.MIN_VALUE, Int.MIN_VALUE)
                        .resetSize(false)
                        .bind("content" + cropGrowthPeriodInfo?.periodId)
                        .into(tvContent)
            }
            3 -> {
                val text = copGrowthPeriodDetails2?.water
                        ?: resources.getString(R.string.no_data)

                RichText.from(text)
                        .autoFix(true)
                        .showBorder(false)
                        .scaleType(ImageHolder.ScaleType.fit_center)
                        .size(Int.MIN_VALUE, Int.MIN_VALUE)
                        .resetSize(false)
                        .bind("content" + cropGrowthPeriodInfo?.periodId)
                        .into(tvContent)
            }
        }

        // Marks the tapped row and redraws the whole list so the previous selection is no longer
        // highlighted.
        menuAdapter?.selectPosition = position
        menuAdapter?.notifyDataSetChanged()
    }

}
