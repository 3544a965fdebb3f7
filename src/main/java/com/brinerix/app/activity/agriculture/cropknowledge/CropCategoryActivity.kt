/*
 * Shows a two-level crop browser: a list of top crop categories and a two-column grid of the crops
 * in the selected category, both loaded through CropKnowLedgeViewModel. setLayoutId binds the
 * views and pull-to-refresh, then initData reads the intent extras, wires the adapters and
 * requests the top categories. A successful top-level response triggers the second-level request
 * for the category at mPosition. In normal mode, tapping a crop stores its name in
 * BaseData.cropPreferences and opens CropDetailActivity. In selection mode, taps add crops to
 * selectCrops, and the right title button broadcasts that list locally and finishes.
 */
package com.brinerix.app.activity.agriculture.cropknowledge

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.CropSecondCategoryAdapter
import com.brinerix.app.adapter.CropSelectAdapter
import com.brinerix.app.adapter.CropTopCategoryAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropCategory
import com.brinerix.app.model.SecondCropCategory
import com.brinerix.app.model.TopCropCategory
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropCategory
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * 作物分类
 */

class CropCategoryActivity : BaseActivity(), BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Created in initData, so it is null until then; every use goes through a safe call.
     */
    private var cropKnowLedgeViewModel: CropKnowLedgeViewModel? = null
    /**
     * Holds the top categories from the last successful response and is replaced on each success,
     * not merged. mPosition indexes into it.
     */
    private var cropCategoryList: ArrayList<CropCategory> = ArrayList()
    private var cropTopCategoryAdapter: CropTopCategoryAdapter? = null
    private var cropSecondCategoryAdapter: CropSecondCategoryAdapter? = null
    /**
     * Holds the crops of the category now shown. The grid click handler indexes it by adapter
     * position, so it must be replaced together with the adapter refresh.
     */
    private var cropSecondCategoryList: ArrayList<Crop> = ArrayList()
    /**
     * Holds the crops chosen in selection mode. It is seeded from the intent extra, shown by
     * selectCropsAdapter, changed by both click handlers and sent in the broadcast.
     */
    private var selectCrops = ArrayList<Crop>()

    private var topRecyclerView: RecyclerView? = null
    private var secondRecyclerView: RecyclerView? = null
    /**
     * loadingView covers the first top-level load; loadingView2 covers switching between
     * categories.
     */
    private var loadingView: AVLoadingIndicatorView? = null
    private var loadingView2: AVLoadingIndicatorView? = null
    /**
     * tvTips reports top-level errors and empty results; tvEmpty does the same for the crop grid.
     */
    private var tvTips: TextView? = null
    private var tvEmpty: TextView? = null
    private var refreshLayout: XRefreshLayout? = null
    /**
     * Index of the selected top category. It starts at 0, which matches setClickPosition(0) in
     * initData.
     */
    private var mPosition: Int = 0
    private lateinit var tvRightTilte: TextView
    /**
     * Set from an intent extra. When true, grid taps add crops to the selection instead of opening
     * the detail screen.
     */
    private var isSelectCrop = false
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var selectLayout: RelativeLayout
    private lateinit var tvSelectTips: TextView
    private var selectCropsRecyclerView: RecyclerView? = null
    private var selectCropsAdapter: CropSelectAdapter? = null

    /**
     * Inflates the layout, sets the action bar title and back/right-title listeners, looks up
     * every view, and configures pull-to-refresh on the crop grid.
     */
    override fun setLayoutId() {
        UIActCropCategory().setContentView(this)

        val title = findViewById<View>(UIActCropCategory.instance.id_action_bar)
        val tvTitle = title.findViewById<View>(UICommonViews.id_title_tv) as TextView
        tvTitle.text = "作物分类"
        title.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        tvRightTilte = title.findViewById<View>(UICommonViews.id_right_title) as TextView
        tvRightTilte.setOnClickListener(this)

        refreshLayout = findViewById(UIActCropCategory.instance.id_refresh_view)
        topRecyclerView = findViewById(UIActCropCategory.instance.id_recyclerview)
        secondRecyclerView = findViewById(UIActCropCategory.instance.id_recyclerview2)
        loadingView = findViewById(UIActCropCategory.instance.id_loading)
        tvTips = findViewById(UIActCropCategory.instance.id_tip)
        loadingView2 = findViewById(UIActCropCategory.instance.id_loading2)
        tvEmpty = findViewById(UIActCropCategory.instance.id_empty)
        selectLayout = findViewById(UIActCropCategory.instance.id_select_layout)
        tvSelectTips = findViewById(UIActCropCategory.instance.id_tip_select_crop)
        selectCropsRecyclerView = findViewById(UIActCropCategory.instance.id_rv_select_crop)

        // Wraps secondRecyclerView in refreshLayout through ViewsUtil. The boolean flags are
        // passed as they stand.
        ViewsUtil.initXRefreshLayout(this, refreshLayout, secondRecyclerView, true, false)
        refreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Before the top categories arrive, or when the list is empty (size 0, mPosition
                // 0), a pull only stops the spinner instead of indexing out of range.
                if (mPosition < cropCategoryList.size) {
                    // A null classificationId is sent as an empty string rather than skipping the
                    // request.
                    getSecondCropCategory(cropCategoryList[mPosition].classificationId ?: "")
                } else {
                    refreshLayout?.finishRefreshing()
                }
            }
        })
    }

    /**
     * Must run after setLayoutId, because it writes to views found there. It ends by starting the
     * top-level load.
     */
    override fun initData() {
        if (intent != null) {
            isSelectCrop = intent.getBooleanExtra("com.brinerix.app.settleIn.is.select.crop", false)
            // The extra is read twice and cast without a check. When it is absent, selectCrops
            // stays the empty list.
            if (intent.getSerializableExtra("com.brinerix.app.settleIn.select.crop") != null) {
                selectCrops = intent.getSerializableExtra("com.brinerix.app.settleIn.select.crop") as ArrayList<Crop>
            }
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        if (isSelectCrop) {
            tvSelectTips.text = "请选择擅长作物，最多5种"
            selectLayout.visibility = View.VISIBLE
            selectCropsAdapter = CropSelectAdapter(this, selectCrops)
            // Five columns match the five-crop limit, so the chosen crops fit in a single row.
            selectCropsRecyclerView?.layoutManager = GridLayoutManager(this, 5)
            selectCropsRecyclerView?.adapter = selectCropsAdapter
            selectCropsAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Removes the element at the tapped position by value. remove(Object) drops
                    // the first equal element in the list.
                    selectCrops.remove(selectCrops[position])
                    selectCropsAdapter?.refresh(selectCrops)
                    if (selectCrops.size > 0) {
                        tvSelectTips.text = "点击所选作物取消选择"
                    } else {
                        tvSelectTips.text = "请选择擅长作物，最多5种"
                    }
                }
            })
            tvRightTilte.text = "完成"
        } else {
            selectLayout.visibility = View.GONE
        }

        cropTopCategoryAdapter = CropTopCategoryAdapter(this)
        // Highlights the first category, which matches mPosition's starting value of 0.
        cropTopCategoryAdapter?.setClickPosition(0)
        topRecyclerView?.layoutManager = LinearLayoutManager(this)
        topRecyclerView?.adapter = cropTopCategoryAdapter
        cropTopCategoryAdapter?.setOnItemClickListener(this)

        cropSecondCategoryAdapter = CropSecondCategoryAdapter(this, cropSecondCategoryList)
        secondRecyclerView?.layoutManager = GridLayoutManager(this, 2)
        secondRecyclerView?.adapter = cropSecondCategoryAdapter
        cropSecondCategoryAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (isSelectCrop) {
                    // The duplicate check compares cropId against every selected crop in a
                    // background block. The limit and duplicate decisions and the view updates are
                    // made in onComplete.
                    doAsync {
                        var isExists = false
                        for (crop in selectCrops) {
                            if (crop.cropId == cropSecondCategoryList[position].cropId) {
                                isExists = true
                            }
                        }
                        onComplete {
                            // The limit is checked before duplicates. With 5 crops chosen, any tap
                            // shows the limit toast; with 4 chosen, a new crop is added and the
                            // size becomes 5.
                            if (selectCrops.size >= 5) {
                                Toast.makeText(this@CropCategoryActivity, "最多只能选5中作物", Toast.LENGTH_SHORT).show()
                            } else {
                                if (isExists) {
                                    Toast.makeText(this@CropCategoryActivity, "已经选中该作物", Toast.LENGTH_SHORT).show()
                                } else {
                                    selectCrops.add(cropSecondCategoryList[position])
                                    selectCropsAdapter?.refresh(selectCrops)
                                }

                                // The tip text switches between the prompt and the "tap to
                                // deselect" hint depending on whether anything is selected.
                                if (selectCrops.size > 0) {
                                    tvSelectTips.text = "点击所选作物取消选择"
                                } else {
                                    tvSelectTips.text = "请选择擅长作物，最多5种"
                                }
                            }
                        }
                    }
                } else {
                    val cropInfo = cropSecondCategoryList[position]
                    // Falls back to R.string.default_crop when the crop has no name.
                    BaseData.cropPreferences = (cropInfo.cropName ?: getString(R.string.default_crop))
                    startActivity<CropDetailActivity>("com.brinerix.app.key.crop.info" to cropSecondCategoryList[position])
                }
            }
        })

        // Registers this activity as the NetworkUnavailable callback, so networkUnavailable() can
        // report a missing connection.
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        cropKnowLedgeViewModel?.setNetworkUnavailable(this)
        // loadingView2 starts hidden; only onItemClick shows it.
        loadingView2?.hide()

        getTopCropCategory()
    }

    /**
     * Shows loadingView and observes the top-category result. The same method serves as the retry
     * when tvTips is tapped.
     */
    private fun getTopCropCategory() {
        loadingView?.show()
        cropKnowLedgeViewModel?.getTopCropCategory()?.observe(this, object : Observer<Any> {
            // The observed value is either a TopCropCategory or an Exception; any other type is
            // ignored.
            override fun onChanged(t: Any?) {
                if (t is TopCropCategory) {
                    if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // A null body becomes an empty list, which leads to the no-data tip.
                        // loadingView stays visible on success until the second-level response
                        // hides it.
                        cropCategoryList = t.body?.queryAllCropCftList ?: ArrayList()
                        updateTopCategoryUI(cropCategoryList)
                    } else {
                        loadingView?.hide()
                        Toast.makeText(this@CropCategoryActivity, t.header?.statusMessage
                                ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                        tvTips?.visibility = View.VISIBLE
                        tvTips?.text = t.header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                    }
                } else if (t is Exception) {
                    loadingView?.hide()
                    Toast.makeText(this@CropCategoryActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                    tvTips?.visibility = View.VISIBLE
                    tvTips?.text = resources.getString(R.string.disconnect_server)
                }
            }
        })
    }

    /**
     * Refreshes the adapter from cropCategoryList; its only caller passes that same list. It then
     * requests crops for the category at mPosition.
     */
    private fun updateTopCategoryUI(list: ArrayList<CropCategory>) {
        cropTopCategoryAdapter?.refresh(cropCategoryList)
        if (list.size > 0) {
            getSecondCropCategory(list[mPosition].classificationId ?: "")
        } else {
            tvTips?.visibility = View.VISIBLE
            tvTips?.text = resources.getString(R.string.no_data)
        }
    }

    /**
     * Used for the first load, category taps and pull-to-refresh alike. Every outcome ends the
     * refresh and hides both spinners.
     */
    private fun getSecondCropCategory(classificationId: String) {
        cropKnowLedgeViewModel?.getSecondCropCategory(classificationId)?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                // Called first so pull-to-refresh stops whatever the result type is.
                refreshLayout?.finishRefreshing()
                if (t is SecondCropCategory) {
                    if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // Replacing the field is required, because the grid click handler reads
                        // crops from it by position.
                        cropSecondCategoryList = t.body?.cropList ?: ArrayList()
                        if (cropSecondCategoryList.size > 0) {
                            tvEmpty?.visibility = View.GONE
                        } else {
                            tvEmpty?.visibility = View.VISIBLE
                            tvEmpty?.text = resources.getString(R.string.no_data)
                        }
                        cropSecondCategoryAdapter?.refresh(cropSecondCategoryList)
                    } else {
                        Toast.makeText(this@CropCategoryActivity, t.header?.statusMessage
                                ?: resources.getString(R.string.data_exception), Toast.LENGTH_SHORT).show()
                        tvEmpty?.visibility = View.VISIBLE
                        tvEmpty?.text = t.header?.statusMessage
                                ?: resources.getString(R.string.data_exception)
                    }
                    // Once any SecondCropCategory response arrives, top-level loading has
                    // finished, so the top-level tip is hidden on both success and server error.
                    tvTips?.visibility = View.GONE
                } else if (t is Exception) {
                    Toast.makeText(this@CropCategoryActivity, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                    tvEmpty?.visibility = View.VISIBLE
                    tvEmpty?.text = resources.getString(R.string.disconnect_server)
                }
                // Both spinners are hidden here, since either may be showing depending on whether
                // this is the first load or a category switch.
                loadingView2?.hide()
                loadingView?.hide()
            }
        })
    }

    /**
     * Handles taps on the top-category list. It cancels the pending second-level request before
     * requesting crops for the tapped category.
     */
    override fun onItemClick(view: View, position: Int) {
        cropKnowLedgeViewModel?.cancelSecondCropCategory()
        mPosition = position
        cropTopCategoryAdapter?.setClickPosition(mPosition)
        // The adapter is told the new position, then redrawn so the highlight moves.
        cropTopCategoryAdapter?.notifyDataSetChanged()
        loadingView2?.show()
        getSecondCropCategory(cropCategoryList[mPosition].classificationId ?: "")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }
            // Retries the top-level load after an error or empty result and hides the tip while it
            // runs.
            UIActCropCategory.instance.id_tip -> {
                tvTips?.visibility = View.GONE
                getTopCropCategory()
            }
            // Sends selectCrops under the same extra key that initData reads it from, then closes
            // the screen.
            UICommonViews.id_right_title -> {
                val intent = Intent()
                intent.action = "com.brinerix.app.action.settleIn.select.crop"
                intent.putExtra("com.brinerix.app.settleIn.select.crop", selectCrops)
                localBroadcastManager.sendBroadcast(intent)
                finish()
            }
        }
    }

    /**
     * Cancels both requests so no response is delivered to this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        cropKnowLedgeViewModel?.cancelTopCropCategory()
        cropKnowLedgeViewModel?.cancelSecondCropCategory()
    }

    /**
     * Hides only loadingView and shows the message in both tvTips and a toast.
     */
    override fun networkUnavailable() {
        loadingView?.hide()
        tvTips?.visibility = View.VISIBLE
        tvTips?.text = resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }
}
