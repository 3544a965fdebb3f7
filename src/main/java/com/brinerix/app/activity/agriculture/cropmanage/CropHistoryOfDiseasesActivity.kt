/*
 * Shows the menu entries fetched under the code "zb" for a crop passed in through the intent, and
 * opens CropDiseaseListActivity for a tapped entry. setLayoutId binds the views and creates the
 * loading dialog; initData wires both view models, reads the crop, sets up pull-to-refresh and the
 * adapter, then starts the first load. loadData observes the view model's result: a successful
 * header goes to updateUI, and a failed header, an Exception or the view models'
 * networkUnavailable callback goes to httpFailed. The isRefresh flag decides whether loadData
 * shows the loading dialog.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.DiseaseZBCommonAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropHistoryOfDiseases
import com.brinerix.app.model.CropAbstractMenus
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu
import com.brinerix.app.model.agricultural.cropManagement.MyCrops
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView

/**
 * 病虫草害历史记录
 */
class CropHistoryOfDiseasesActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private lateinit var tvTitle: TextView //标题
    private lateinit var loading: LoadingDialog
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: XRefreshLayout //刷新控件
    private var adapterDisease: DiseaseZBCommonAdapter? = null //病虫草害适配器
    /**
     * Replaced wholesale in updateUI; the item click indexes this list, so it must stay the same
     * list last handed to the adapter.
     */
    private var diseaseList: ArrayList<CropAbstractMenu> = arrayListOf()
    private var myCrop: MyCrops? = null // 我的作物

    private lateinit var tvEmpty: TextView // 空布局

    /**
     * Set to true only by pull-to-refresh and back to false only in httpFailed.
     */
    private var isRefresh = false // 刷新
    private lateinit var cropManagementViewModel: CropManagementViewModel // 作物管理
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel // 作物知识

    private lateinit var mainLayout: LinearLayout //主布局

    override fun setLayoutId() {
        UIActCropHistoryOfDiseases().setContentView(this) // view widget
        // The title and back button sit inside the action bar view, so they are looked up from it
        // rather than from the activity root.
        findViewById<View>(UIActCropHistoryOfDiseases.instance.id_action_bar).let {
            tvTitle = it.findViewById(UICommonViews.id_title_tv) //标题
            it.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        }
        refreshLayout = findViewById(UIActCropHistoryOfDiseases.instance.id_refresh_view)
        recyclerView = findViewById(UIActCropHistoryOfDiseases.instance.id_recyclerview)
        tvEmpty = findViewById(UIActCropHistoryOfDiseases.instance.id_empty)
        mainLayout = findViewById(UIActCropHistoryOfDiseases.instance.id_main_layout)
        // 初始化 XRefreshLayout
        ViewsUtil.initXRefreshLayout(this, refreshLayout, mainLayout, true, false)
        // loadData calls show on this, so it must exist before the first loadData in initData.
        loading = LoadingDialog(this)
    }

    override fun initData() {
        cropManagementViewModel = ViewModelProviders.of(this).get(CropManagementViewModel::class.java) // 作物管理
        // Makes each view model report a missing network through networkUnavailable below instead
        // of returning data.
        cropManagementViewModel.networkUnavailable = this
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java) // 作物知识
        cropKnowLedgeViewModel.networkUnavailable = this
        // 初始化 数据
        intent?.let {
            // 获取传递过来的数据
            try {
                // If the extra is missing or is not MyCrops, the exception is swallowed and myCrop
                // stays null, so the title becomes "我的null" and the click passes a null crop.
                myCrop = it.getSerializableExtra("com.brinerix.app.key.crop.record") as MyCrops
            } catch (e: Exception) {
            }
            tvTitle.text = "我的${myCrop?.cropName}"
        }
        // XRefreshLayout 实例化
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                // 检查网路是否可用
                if (NetworkUtil.isNetworkAvailable(this@CropHistoryOfDiseasesActivity)) {
                    isRefresh = true
                    loadData()
                } else {
                    val text = resources.getString(R.string.netword_is_not_connectted)
                    Toast.makeText(this@CropHistoryOfDiseasesActivity, text, Toast.LENGTH_SHORT).show()
                    this@CropHistoryOfDiseasesActivity.refreshLayout.finishRefreshing()
                }
            }
        })
        // RvList 实例化
        adapterDisease = DiseaseZBCommonAdapter(this, diseaseList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapterDisease
        // 注册点击事件
        adapterDisease?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            // position indexes diseaseList.
            override fun onItemClick(view: View, position: Int) {
                // 病虫草害列表
                startActivity(intentFor<CropDiseaseListActivity>(
                    "com.brinerix.app.key.crop.record" to myCrop, // 我的作物
                    "com.brinerix.app.key.crop.menu" to diseaseList[position])) // 选择的病虫草害
            }
        })

        // 请求数据
        loadData()
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // A pull-to-refresh already shows its own indicator, so the dialog is only shown for
        // non-refresh loads.
        if (!isRefresh)
            loading.show("获取病虫草表单")
        // Each call attaches a new observer tied to this activity's lifecycle; if the view model
        // returns null, nothing is observed and the dialog shown above stays up.
        cropKnowLedgeViewModel.getCropAbstractMenu("zb")?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                // Results that are neither CropAbstractMenus nor Exception are ignored, leaving
                // the spinner and dialog as they are.
                when (t) {
                    is CropAbstractMenus -> {
                        // A missing header or a non-success code counts as failure; the server
                        // message is used when present, else the data_exception string.
                        if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // 更新界面
                            updateUI(t.body?.columnList)
                        } else {
                            // 请求失败
                            val errorMessage = t.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            httpFailed(errorMessage)
                        }
                    }
                    is Exception -> {
                        val errorMessage = resources.getString(R.string.disconnect_server)
                        // The empty view shows the error text, so the screen explains itself if
                        // the list is empty.
                        tvEmpty.text = errorMessage
                        tvEmpty.visibility = View.VISIBLE
                        httpFailed(errorMessage)
                    }
                }
            }
        })
    }

    /**
     * 更新界面
     */
    private fun updateUI(dictionaryList: ArrayList<CropAbstractMenu>?) {
        // A null column list becomes an empty list, which then shows the no_data text.
        diseaseList = dictionaryList ?: arrayListOf()
        if (diseaseList.size == 0) {
            tvEmpty.text = resources.getString(R.string.no_data)
            tvEmpty.visibility = View.VISIBLE
        }
        adapterDisease?.refresh(diseaseList)
        refreshLayout.finishRefreshing()
        loading.dismiss()
    }

    /**
     * 请求失败
     */
    private fun httpFailed(msg: String) {
        // Clearing the flag makes the next loadData show the dialog again.
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        // Only the back button registers this listener, so any other id is ignored.
        if (v?.id == UICommonViews.id_back)
            finish()
    }

    /**
     * Called by either view model; the message is put on the empty view and passed through the
     * shared failure path.
     */
    override fun networkUnavailable() {
        val errorMessage = resources.getString(R.string.netword_is_not_connectted)
        tvEmpty.text = errorMessage
        tvEmpty.visibility = View.VISIBLE
        httpFailed(errorMessage)
    }
}
