/*
 * Lists the roles a user can apply to settle in as, loaded through SettleInViewModel. A tap on a
 * role opens that role's application screen, picked by the role's type and the user's audit
 * status. setLayoutId looks up the refresh layout and the list, and initData uses them, so they
 * must be found first or the lateinit fields throw. initData connects the view model, adapter,
 * pull-to-refresh listener and a local broadcast receiver, then starts the first load. The
 * companion instance lets the nested DataReceiver reach the live screen; it is set in initData and
 * cleared in onDestroy.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.ActionAndKey
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.RoleListAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActApplyEnter
import com.brinerix.app.model.SettleInRoleListModel
import com.brinerix.app.model.user.SettleInRoleListData
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.SettleInViewModel
import com.brinerix.app.widget.LoadingDialog


import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class ApplyEnterActivity : BaseActivity(), View.OnClickListener,
    BaseRecyclerAdapter.OnItemClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Replaced with a new list on each successful load, not changed in place; onItemClick reads
     * positions from this field, so it matches the rows the adapter last got through refresh.
     */
    private var roleList = ArrayList<SettleInRoleListData>()

    private lateinit var refreshLayout: XRefreshLayout

    private lateinit var recyclerView: RecyclerView
    private var adapter: RoleListAdapter? = null

    /**
     * True only while a pull-to-refresh load is running, so loadData skips the loading dialog; the
     * observer sets it back to false after every response.
     */
    private var isRefresh = false

    private lateinit var loading: LoadingDialog

    private lateinit var settleInViewModel: SettleInViewModel
    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * DataReceiver is a nested, not inner, class, so it holds no reference to this activity and
     * finds it only through instance.
     */
    private var dataReceiver =
        DataReceiver()

    companion object {
        // Current activity, used by the receiver to trigger a refresh; cleared in onDestroy
        var instance: ApplyEnterActivity? = null
    }

    override fun setLayoutId() {
        UIActApplyEnter().setContentView(this)

        val actionBar: View = findViewById(UIActApplyEnter.instance.id_action_bar)
        (actionBar.findViewById(UICommonViews.id_title_tv) as TextView).text =
            getString(R.string.new_apply)
        (actionBar.findViewById(UICommonViews.id_back) as LinearLayout).setOnClickListener(this)

        refreshLayout = findViewById(UIActApplyEnter.instance.id_refresh_layout)
        recyclerView = findViewById(UIActApplyEnter.instance.id_recyclerview)

        ViewsUtil.initXRefreshLayout(
            this,
            refreshLayout,
            recyclerView,
            true,
            false
        )
    }

    override fun initData() {
        // Must be set before initBroadcastReceiver() registers the receiver, or a broadcast finds
        // no screen to refresh.
        instance = this

        // Scoped to this activity through ViewModelProviders, so the same view model is handed
        // back after a configuration change.
        settleInViewModel = ViewModelProviders.of(this).get(SettleInViewModel::class.java)
        // Lets the view model call networkUnavailable on this screen.
        settleInViewModel.setNetworkUnavailable(this)

        adapter = RoleListAdapter(this, roleList)
        adapter?.setOnItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.adapter = adapter

        loading = LoadingDialog(this)

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                // When offline, the refresh is ended at once; otherwise the spinner stays until
                // the observer in loadData calls finishRefreshing.
                if (NetworkUtil.isNetworkAvailable(this@ApplyEnterActivity)) {
                    isRefresh = true
                    loadData()
                } else {
                    val text = this@ApplyEnterActivity.resources.getString(R.string.netword_is_not_connectted)
                    this@ApplyEnterActivity.toast(text)
                    this@ApplyEnterActivity.refreshLayout.finishRefreshing()
                }
            }
        })

        initBroadcastReceiver()

        // The first load runs with isRefresh false, so the loading dialog is shown.
        loadData()

    }

    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        // Must match the action string that DataReceiver checks, or broadcasts are delivered but
        // ignored.
        intentFilter.addAction("com.brinerix.app.settlein.update.rolelist")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    private fun loadData(){
        if (!isRefresh) {
            loading.show(resources.getString(R.string.data_loading))
        }
        // The observed value is a SettleInRoleListModel for a server reply or an Exception for a
        // failed request; any other value only ends the refresh and the dialog.
        settleInViewModel.getRoleList()?.observe(this, Observer {
            if (it is SettleInRoleListModel) {
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    // A null body or null data gives an empty list, so the screen is cleared
                    // instead of keeping old rows.
                    roleList = it.body?.data ?: ArrayList()
                    this.adapter?.refresh(roleList)
                } else {
                    // The server's own status message is preferred, with generic text only when it
                    // is null.
                    val text = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                    toast(text)
                }
            } else if (it is Exception) {
                loading.dismiss()
                toast(resources.getString(R.string.disconnect_server))
            }
            // Runs for every value emitted, whatever its type, so the spinner and the dialog are
            // always ended.
            isRefresh = false
            refreshLayout.finishRefreshing()
            loading.dismiss()
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                // Cancels any pending role-list request before the screen closes.
                settleInViewModel.cancelLoadRoleList()
                finish()
            }
        }
    }

    /**
     * Role types "detail_1" to "detail_4" each have their own application screen. With status
     * unAudit, that screen opens with the edit flag false. With auditing, only the in-audit
     * message is shown. Any other status opens it with the edit flag true. "detail_5" shows the
     * not-open message, and any other type, including a null one turned into "", does nothing.
     * Example: type "detail_3" with status auditing shows a toast and opens no screen.
     */
    override fun onItemClick(view: View, position: Int) {
        // An index outside roleList, such as a tap after a reload made the list shorter, throws
        // here; the empty catch swallows it, so the tap does nothing.
        try {
            val isCheck = this.resources.getString(R.string.in_audit)
            if ((roleList[position].fTbType
                    ?: "") == "detail_1"
            ) {
                if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.unAudit) {
                    startActivity<GrowersApplyEnterActivity>(
                        "com.brinerix.app.action.settleIn.role" to roleList[position],
                        "com.brinerix.app.settleIn.is.need.edit" to false
                    )
                } else if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.auditing) {
                    toast(isCheck)
                } else {
                    startActivity<GrowersApplyEnterActivity>(
                        "com.brinerix.app.action.settleIn.role" to roleList[position],
                        "com.brinerix.app.settleIn.is.need.edit" to true
                    )
                }
            }
            if ((roleList[position].fTbType
                    ?: "") == "detail_2"
            ) {
                if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.unAudit) {
                    startActivity<ExpertsApplyEnterActivity>(
                        "com.brinerix.app.action.settleIn.role" to roleList[position],
                        "com.brinerix.app.settleIn.is.need.edit" to false
                    )
                } else if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.auditing) {
                    toast(isCheck)
                } else {
                    startActivity<ExpertsApplyEnterActivity>(
                        "com.brinerix.app.action.settleIn.role" to roleList[position],
                        "com.brinerix.app.settleIn.is.need.edit" to true
                    )
                }
            }
            if ((roleList[position].fTbType
                    ?: "") == "detail_3"
            ) {
                if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.unAudit) {
                    startActivity<AEAndCooperativesApplyEnterActivity>(
                        "com.brinerix.app.action.settleIn.role" to roleList[position],
                        "com.brinerix.app.settleIn.is.need.edit" to false
                    )
                } else if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.auditing) {
                    toast(isCheck)
                } else {
                    startActivity<AEAndCooperativesApplyEnterActivity>(
                        "com.brinerix.app.action.settleIn.role" to roleList[position],
                        "com.brinerix.app.settleIn.is.need.edit" to true
                    )
                }
            }
            if ((roleList[position].fTbType
                    ?: "") == "detail_4"
            ) {
                if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.unAudit) {
                    startActivity<AMAndDistributorApplyEnterActivity>(
                        "com.brinerix.app.action.settleIn.role" to roleList[position],
                        "com.brinerix.app.settleIn.is.need.edit" to false
                    )
                } else if (BaseData.user.fAuditStatus == ActionAndKey.User.AuditStatus.auditing) {
                    toast(isCheck)
                } else {
                    startActivity<AMAndDistributorApplyEnterActivity>(
                        "com.brinerix.app.action.settleIn.role" to roleList[position],
                        "com.brinerix.app.settleIn.is.need.edit" to true
                    )
                }
            }
            if ((roleList[position].fTbType
                    ?: "") == "detail_5"
            ) {
                val text = this.resources.getString(R.string.not_open)
                toast(text)
            }
        } catch (e: Exception) {
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and clearing instance stop later broadcasts from reaching this destroyed
        // screen.
        localBroadcastManager.unregisterReceiver(dataReceiver)
        instance = null
        // Stops an in-flight load so its result is not handled after the activity is gone.
        settleInViewModel.cancelLoadRoleList()
    }

    /**
     * Called by the view model when no network is available; it closes the dialog that loadData
     * may have shown.
     */
    override fun networkUnavailable() {
        loading.dismiss()
        toast(resources.getString(R.string.netword_is_not_connectted))
    }

    /**
     * On the role-list action, starts the refresh layout's refresh on the current screen. While
     * instance is null, such as before initData or after onDestroy, the broadcast has no effect.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.settlein.update.rolelist") {
                instance?.refreshLayout?.startRefresh()
            }
        }
    }

}
