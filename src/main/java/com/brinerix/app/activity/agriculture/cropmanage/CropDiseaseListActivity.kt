/*
 * Shows the previous-year disease records for one crop record and column, and lets the user delete
 * an entry or open the add screen. Views are bound in setLayoutId. initData then reads the crop
 * and menu extras, wires pull-to-refresh and the adapter, and makes the first load through
 * CropManagementViewModel. Both the load and the delete observe a result that is either a response
 * model or an Exception, and each handled result closes the loading dialog. A local broadcast from
 * the add flow reaches the activity through the static instance and starts a refresh, and
 * networkUnavailable is the view model's callback for a missing connection.
 */
package com.brinerix.app.activity.agriculture.cropmanage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.CropDiseaseListCommonAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropDiseaseList
import com.brinerix.app.model.CropsCommonModel
import com.brinerix.app.model.CropsDiseaseCommonModel
import com.brinerix.app.model.agricultural.cropKnowledge.CropAbstractMenu
import com.brinerix.app.model.agricultural.cropManagement.CropsDiseaseCommon
import com.brinerix.app.model.agricultural.cropManagement.MyCrops
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropManagementViewModel
import com.brinerix.app.widget.LoadingDialog

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class CropDiseaseListActivity : BaseActivity(), View.OnClickListener,
        BaseViewModel.NetworkUnavailable {

    lateinit var cropManagementViewModel: CropManagementViewModel
    private lateinit var tvTitle: TextView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    /**
     * True while a pull-to-refresh load is running. loadData skips the loading dialog while it is
     * set, and every handled result resets it to false.
     */
    private var isRefresh = false
    /**
     * Backing list for the adapter. updateUI replaces it with the server list, and a successful
     * delete removes from it by adapter position, so positions given to showDeleteDialog index
     * into this list.
     */
    var cropPreviousDiseaseList =
            ArrayList<CropsDiseaseCommon>()// 列表数据
    private var myCrop: MyCrops? = null        // 基地作物数据
    private var cropsDictionary: CropAbstractMenu? = null   //父级条目中数据
    var adapterDiseaseListCommon: CropDiseaseListCommonAdapter? = null
    lateinit var loading: LoadingDialog
    private val dataReceiver = DataReceiver()
    private lateinit var localBroadcastManager: LocalBroadcastManager

    companion object {
        /**
         * Assigned in initData before the receiver is registered, so DataReceiver can read it.
         * Reading it before assignment throws from the notNull delegate.
         */
        var instance: CropDiseaseListActivity by Delegates.notNull()
    }

    /**
     * Inflates the layout and binds the action bar and list views. initData uses tvTitle,
     * refreshLayout, recyclerView and tvEmpty, so these lateinit fields must be set here first.
     */
    override fun setLayoutId() {
        UIActCropDiseaseList().setContentView(this)
        val actionBar = findViewById<View>(UIActCropDiseaseList.instance.id_action_bar)
        tvTitle = actionBar.findViewById(UICommonViews.id_title_tv)
        val ivBack = actionBar.findViewById<LinearLayout>(UICommonViews.id_back)
        ivBack.setOnClickListener(this)
        val ivAdd = actionBar.findViewById<RelativeLayout>(UICommonViews.id_right)
        // The right action bar item is shown as an add button, and its clicks go to onClick, which
        // opens CropAddDiseaseActivity.
        ivAdd.visibility = View.VISIBLE
        ivAdd.setOnClickListener(this)
        val tvAdd = actionBar.findViewById<TextView>(UICommonViews.id_right_title)
        tvAdd.text = "+新增"
        tvAdd.textSize = 18f
        tvAdd.setTextColor(resources.getColor(R.color.colorAccent))

        refreshLayout = findViewById(UIActCropDiseaseList.instance.id_refresh_view)
        recyclerView = findViewById(UIActCropDiseaseList.instance.id_recyclerview)
        tvEmpty = findViewById(UIActCropDiseaseList.instance.id_empty)
        //  初始化下拉刷新控件属性
        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, false)
        loading = LoadingDialog(this)
    }

    override fun initData() {
        instance = this
        cropManagementViewModel = ViewModelProviders.of(this)[CropManagementViewModel::class.java]
        cropManagementViewModel.setNetworkUnavailable(this)
        initBroadcastReceiver()

        // 获取当前作物数据
        if (intent != null) {
            // Both extras are cast with as, so a missing extra or a wrong type throws and the
            // empty catch leaves the fields null. Because myCrop is read first, a failure there
            // also leaves cropsDictionary unread.
            try {
                myCrop = intent.getSerializableExtra("com.brinerix.app.key.crop.record") as MyCrops
                cropsDictionary =
                        intent.getSerializableExtra("com.brinerix.app.key.crop.menu") as CropAbstractMenu
            } catch (e: Exception) {
            }
            // If cropsDictionary is null, the safe call yields null and the string template
            // renders it as the text null after the prefix.
            tvTitle.text = "往年${cropsDictionary?.columnName}"
        }

        // 监听下拉刷新
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // The network is checked before requesting. When offline, the spinner is stopped
                // here because no observer callback will run to stop it.
                if (NetworkUtil.isNetworkAvailable(this@CropDiseaseListActivity)) {
                    //   加载网络数据
                    isRefresh = true
                    loadData()
                } else {
                    val netMsg = resources.getString(R.string.netword_is_not_connectted)
                    Toast.makeText(this@CropDiseaseListActivity, netMsg, Toast.LENGTH_SHORT).show()
                    this@CropDiseaseListActivity.refreshLayout.finishRefreshing()
                }
            }
        })

        // With no menu data the adapter gets "" as the column name.
        adapterDiseaseListCommon =
            CropDiseaseListCommonAdapter(this,
                cropsDictionary?.columnName ?: "",
                cropPreviousDiseaseList
            )
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapterDiseaseListCommon
        // A delete tap on a row opens a confirmation dialog before any request is made.
        adapterDiseaseListCommon?.onDeleteClickListener = object : CropDiseaseListCommonAdapter.OnDeleteClickListener {
            override fun delete(position: Int) {
                showDeleteDialog(position)
            }
        }

        // The first load runs with isRefresh false, so the loading dialog is shown.
        loadData()
    }

    // 注册广播 （每次完成一个添加操作后发送修改广播 接收到后刷新数据）
    private fun initBroadcastReceiver() {
        // The receiver is registered with the local manager only, so it hears broadcasts sent
        // within the app through LocalBroadcastManager. onDestroy unregisters the same receiver
        // object.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.key.crop.disease.add")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    /**
     * Requests the disease records for the current record id and column id, passing an empty
     * string for either when the extras did not load. The observed result is handled in a single
     * callback.
     */
    private fun loadData() {
        if (!isRefresh) {
            loading.show("加载数据中")
        }
        //  调用 网络请求 病虫害防治信息
        cropManagementViewModel
                .getCropDiseaseByRecordIdAndTypeId(myCrop?.recordsId ?: "", cropsDictionary?.cropColumnId ?: "")
                ?.observe(this, object : Observer<Any> {
                    override fun onChanged(t: Any?) {
                        // A model whose header status is not SUCCESS counts as a failure, and so
                        // does a model with a missing header, since null never equals SUCCESS. The
                        // server message is shown, or a generic one when the message is null.
                        if (t is CropsDiseaseCommonModel) {
                            if (t.header?.statusCode != BaseHttpRequest.RequestCode.SUCCESS) {
                                val msg =
                                    t.header?.statusMessage ?: resources.getString(R.string.data_exception)
                                httpFailed(msg)
                            } else
                                updateUI(t.body?.cropPreviousDiseaseList)
                        } else if (t is Exception) {
                            tvEmpty.text = resources.getString(R.string.disconnect_server)
                            tvEmpty.visibility = View.GONE
                            httpFailed(resources.getString(R.string.disconnect_server))
                        }
                        // These resets run after both branches, so the dialog and spinner close
                        // even after httpFailed has already closed them. A value of any other type
                        // reaches only these lines.
                        isRefresh = false
                        loading.dismiss()
                        refreshLayout.finishRefreshing()
                    }
                })
    }

    /**
     * A null body list becomes an empty list, which shows the no-data text. For example, a
     * response with three records hides tvEmpty and hands all three to the adapter.
     */
    private fun updateUI(data: ArrayList<CropsDiseaseCommon>?) {
        cropPreviousDiseaseList = data ?: ArrayList()
        if (cropPreviousDiseaseList.size == 0) {
            tvEmpty.text = resources.getString(R.string.no_data)
            tvEmpty.visibility = View.VISIBLE
        } else
            tvEmpty.visibility = View.GONE
        // The adapter receives the new list object, since the field is reassigned rather than
        // filled in place.
        adapterDiseaseListCommon?.refresh(cropPreviousDiseaseList)
    }

    /**
     * Shared failure path for loading, deleting and network loss. It stops both progress
     * indicators and toasts the message, leaving the current list on screen.
     */
    fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    // 删除操作
    private fun showDeleteDialog(position: Int) {
        // Asks for confirmation, then deletes the record at position by its previousDiseaseId.
        AlertDialog.Builder(this).setMessage("确定删除吗？")
                .setPositiveButton(getString(R.string.confirm), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, each: Int) {
                        di?.dismiss()
                        loading.show("删除中")
                        cropManagementViewModel
                                .deleteCropDiseaseById(cropPreviousDiseaseList[position].previousDiseaseId ?: "")
                                ?.observe(this@CropDiseaseListActivity, object : Observer<Any> {
                                    override fun onChanged(t: Any?) {
                                        if (t is CropsCommonModel) {
                                            if (t.header?.statusCode != BaseHttpRequest.RequestCode.SUCCESS) {
                                                val msg =
                                                    t.header?.statusMessage ?: resources.getString(R.string.data_exception)
                                                httpFailed(msg)
                                            } else {
                                                // The row is removed locally only after the server
                                                // reports SUCCESS, so a failed delete leaves the
                                                // list unchanged.
                                                cropPreviousDiseaseList.removeAt(position)
                                                adapterDiseaseListCommon?.refresh(cropPreviousDiseaseList)
                                                Toast.makeText(
                                                        this@CropDiseaseListActivity,
                                                        "删除成功",
                                                        Toast.LENGTH_SHORT)
                                                        .show()
                                            }
                                        } else if (t is Exception) {
                                            httpFailed(resources.getString(R.string.disconnect_server))
                                        }
                                        // Runs after every handled result, so the "删除中" dialog
                                        // shown before the request is closed on success as well as
                                        // failure.
                                        loading.dismiss()
                                    }
                                })
                    }
                })
                .setNegativeButton(getString(R.string.cancel), object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, each: Int) {
                        di?.dismiss()
                    }
                })
                .show()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> finish()
            // The crop record and menu are passed under the same keys this screen reads, so the
            // add screen gets the same record and column.
            UICommonViews.id_right -> startActivity<CropAddDiseaseActivity>(
                    "com.brinerix.app.key.crop.record" to myCrop,
                    "com.brinerix.app.key.crop.menu" to cropsDictionary)
        }
    }

    /**
     * The view model's callback when the network is unavailable. Unlike the other failures, it
     * also shows the message in the empty-state text.
     */
    override fun networkUnavailable() {
        val msg = resources.getString(R.string.netword_is_not_connectted)
        tvEmpty.text = msg
        tvEmpty.visibility = View.VISIBLE
        httpFailed(msg)
    }

    /**
     * Reacts only to the add action named in initBroadcastReceiver's filter. It reaches the
     * activity through the static instance and tells its refresh layout to start refreshing.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.key.crop.disease.add")
                instance.refreshLayout.startRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the registration made in initData, so the manager no longer
        // holds the receiver after the activity is destroyed.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }
}
