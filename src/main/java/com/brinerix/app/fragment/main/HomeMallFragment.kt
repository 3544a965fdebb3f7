/*
 * Hosts the React Native "HomePage" screen and supplies it with home data fetched through
 * MallViewModel. onCreate stores the fragment in the companion's instance and registers
 * DataReceiver, onCreateView finds the ReactRootView, and onActivityCreated creates the view model
 * before calling initRnView. initRnView starts the React app and requests the data. Each String
 * result is saved to RctUtil.homeData and BaseData.homeDataPreferences, and then a
 * "com.brinerix.app.home.refresh" local broadcast is sent. onKeyUp passes back presses to the
 * shared React instance manager.
 */
package com.brinerix.app.fragment.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brinerix.app.AnXinApplication
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.fragment.UIFragHomeMall
import com.brinerix.app.rnmodule.RctUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.mall.MallViewModel
import com.facebook.react.ReactRootView
import kotlin.properties.Delegates
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.AnkoContext

class HomeMallFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {

    private val dataReceiver = DataReceiver()

    private lateinit var mallViewModel: MallViewModel
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private lateinit var rnHomeView: ReactRootView
    private lateinit var refreshLayout: XRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each new fragment overwrites the companion reference, so instance always points to the
        // one created most recently.
        instance = this
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        // The filter holds only the update-info action, so DataReceiver gets no other local
        // broadcasts.
        localBroadcastManager.registerReceiver(dataReceiver, IntentFilter().apply {
            // 更新页面的fragment的数据
            addAction("com.brinerix.app.action.home.update.info")
        })
    }

    /**
     * 初始化 RN 视图
     */
    private fun initRnView() {
        rnHomeView.visibility = View.VISIBLE
        // Runs from onActivityCreated, after onCreateView has set rnHomeView and after
        // mallViewModel exists, which getHomeData needs.
        rnHomeView.startReactApplication(AnXinApplication.instance.mReactInstanceManager, "HomePage", null)
        getHomeData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 商城页面的数据管理对象
        mallViewModel = ViewModelProviders.of(this).get(MallViewModel::class.java)
        // Lets the view model call networkUnavailable on this fragment when a request cannot reach
        // the network.
        mallViewModel.networkUnavailable = this

        initRnView()
    }

    /**
     * 获取首页数据，并通知首页刷新
     */
    private fun getHomeData() {
        // If getHomeData returns null, nothing is observed and no refresh broadcast is sent. With
        // the fragment as lifecycle owner, updates arrive only while it is at least started.
        mallViewModel.getHomeData()?.observe(this, object :Observer<Any> {
            override fun onChanged(any: Any?) {
                when (any) {
                    is String -> {
                        // Both stores are written before the broadcast, so anything reacting to
                        // the refresh action finds the new value already saved.
                        RctUtil.homeData = any
                        BaseData.homeDataPreferences = any
                        val intent = Intent()
                        intent.action = "com.brinerix.app.home.refresh"
                        localBroadcastManager.sendBroadcast(intent)
                    }
                    is Exception -> {}
                }
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = UIFragHomeMall().createView(AnkoContext.create(requireActivity(), this))
        rnHomeView = view.findViewById(UIFragHomeMall.instance.id_rn_home_view)

        return view
    }

    /**
     * 网络不可用
     */
    override fun networkUnavailable() {
        // This class never assigns refreshLayout, so the isInitialized check prevents an
        // UninitializedPropertyAccessException here.
        if (::refreshLayout.isInitialized) refreshLayout.finishRefreshing()
        Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    fun onKeyUp(): Boolean {
        // Returns true whenever the shared manager exists, meaning React took the back press, and
        // false otherwise so the caller handles it.
        if (AnXinApplication.instance.mReactInstanceManager != null) {
            AnXinApplication.instance.mReactInstanceManager?.onBackPressed()
            return true
        }
        return false
    }

    /**
     * 接收首页信息更新的广播
     */
    class DataReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.brinerix.app.action.home.update.info" -> {

                }
            }
        }

    }

    companion object {
        /**
         * Delegates.notNull throws IllegalStateException if instance is read before any onCreate
         * has set it.
         */
        var instance: HomeMallFragment by Delegates.notNull()
    }
}
