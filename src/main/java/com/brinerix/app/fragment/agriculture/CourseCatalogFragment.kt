/*
 * Shows the catalog entries of one online course in a pull-to-refresh list and reports the
 * selected entry to a listener. A load starts either from a local broadcast or from a
 * pull-to-refresh gesture. `loadData` observes what `OnlineClassViewModel` returns, and that
 * result goes to `updateUI` on success or to `httpFailed` on error; both end the refresh and hide
 * the spinner. Views are bound in `onCreateView` and the refresh listener in `onViewCreated`. The
 * receiver, view model, course argument and adapter are set up in `onActivityCreated`, and the
 * receiver is released in `onDestroy`.
 */
package com.brinerix.app.fragment.agriculture

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.CourseCatalogAdapter
import com.brinerix.app.fragment.BaseFragment
import com.brinerix.app.layout.fragment.UIFragCourseCatalog
import com.brinerix.app.model.OnlineCourseCatalogModel
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourse
import com.brinerix.app.model.agricultural.onlineClass.OnlineCourseCatalog
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.OnlineClassViewModel

import kotlin.properties.Delegates

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext

class CourseCatalogFragment : BaseFragment(), BaseViewModel.NetworkUnavailable {


    /**
     * `updateUI` replaces this list as a whole and passes it to the adapter, while the click
     * handler indexes it directly, so the adapter and this list must hold the same entries.
     */
    var catalogList: ArrayList<OnlineCourseCatalog> = ArrayList()
    var dataCallBackListener: DataCallBackListener? = null
    private var onlineCourse: OnlineCourse? = null
    private var adapter: CourseCatalogAdapter? = null
    /**
     * True only while a pull-to-refresh load runs, so the centered spinner stays hidden;
     * `updateUI` and `httpFailed` reset it.
     */
    private var isRefresh = false
    private lateinit var onlineClassViewModel: OnlineClassViewModel

    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvEmpty: TextView
    private lateinit var loading: AVLoadingIndicatorView
    private lateinit var localBroadcastManager: LocalBroadcastManager
    private var dataReceiver = DataReceiver()

    companion object {
        // Reading this before the first assignment throws IllegalStateException; the most recently
        // created fragment overwrites it.
        var instance: CourseCatalogFragment by Delegates.notNull()

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Assigned before the receiver is registered, because `DataReceiver` reaches the fragment
        // only through `instance`.
        instance = this
        initBroadcastReceiver()
        onlineClassViewModel = ViewModelProviders.of(this)[OnlineClassViewModel::class.java]
        onlineClassViewModel.setNetworkUnavailable(this)
        // If the argument is missing or is not an `OnlineCourse`, the exception is swallowed and
        // `onlineCourse` stays null, so `loadData` requests with an empty id.
        if (arguments != null)
            try {
                onlineCourse = arguments!!.getSerializable("com.brinerix.app.key.onlineClass.course") as OnlineCourse
            } catch (e: Exception) {
            }
        adapter = CourseCatalogAdapter(activity!!, catalogList)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // `clickPosition` marks the highlighted row; redrawing every row clears the
                // previous highlight.
                adapter?.clickPosition = position
                adapter?.notifyDataSetChanged()
                dataCallBackListener?.data(catalogList[position])
            }
        })
    }

    /**
     * 初始化广播
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(activity!!)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.online.class.load.catalog")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    private fun loadData() {
        // A pull-to-refresh already shows its own header, so the spinner is only shown for
        // broadcast-triggered loads.
        if (!isRefresh) loading.show()

        val catalog = onlineClassViewModel.getCourseCatalog(onlineCourse?.courseId ?: "")
        val owner = this
        // The observer is tied to the fragment's lifecycle, so LiveData drops it when the fragment
        // is destroyed.
        catalog?.observe(owner, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                // Values that are neither a model nor an Exception are ignored, which leaves the
                // spinner and refresh state unchanged.
                when (t) {
                    is OnlineCourseCatalogModel -> {
                        if (t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS)
                            updateUI(t.body?.data)
                        else httpFailed(t.header?.statusMessage
                                ?: resources.getString(R.string.data_exception))
                    }

                    is Exception -> {
                        httpFailed(resources.getString(R.string.disconnect_server))
                    }
                }
            }
        })
    }

    private fun updateUI(data: ArrayList<OnlineCourseCatalog>?) {
        // Null data counts as empty. For example, three entries pre-select row 0 and send
        // `catalogList[0]` to the listener; zero entries show the no-data text and send null.
        catalogList = data ?: ArrayList()
        if (catalogList.size == 0) {
            tvEmpty.text = resources.getString(R.string.no_data)
            tvEmpty.visibility = View.VISIBLE
            dataCallBackListener?.data(null)
        } else {
            tvEmpty.visibility = View.GONE
            adapter?.clickPosition = 0
            dataCallBackListener?.data(catalogList[0])
        }
        adapter?.refresh(catalogList)
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.hide()
    }

    /**
     * The adapter keeps its previous rows, and the message appears both in `tvEmpty` and as a
     * toast.
     */
    private fun httpFailed(msg: String) {
        isRefresh = false
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = msg
        refreshLayout.finishRefreshing()
        loading.hide()
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val ui = UIFragCourseCatalog()
        val view = ui.createView(AnkoContext.create(requireActivity(), this))
        refreshLayout = view.findViewById(UIFragCourseCatalog.instance.id_refresh_view)
        recyclerView = view.findViewById(UIFragCourseCatalog.instance.id_recyclerview)
        tvEmpty = view.findViewById(UIFragCourseCatalog.instance.id_empty)
        loading = view.findViewById(UIFragCourseCatalog.instance.id_loading)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, recyclerView, true, false)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // When offline, nothing is requested and only the refresh animation is stopped.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    isRefresh = true
                    loadData()
                } else {
                    Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@CourseCatalogFragment.refreshLayout.finishRefreshing()
                }
            }
        })
    }

    /**
     * Called through the `NetworkUnavailable` hook that `onActivityCreated` registers with the
     * view model.
     */
    override fun networkUnavailable() {
        httpFailed(resources.getString(R.string.netword_is_not_connectted))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in `onActivityCreated`; `instance` still points at this
        // fragment afterwards.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    private class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The filter admits only this action, so this check repeats it.
            if (intent?.action == "com.brinerix.app.online.class.load.catalog")
                instance.loadData()
        }

    }

    interface DataCallBackListener {
        /**
         * Receives the chosen entry, the first entry after a load, or null when the loaded list is
         * empty.
         */
        fun data(courseCatalog: OnlineCourseCatalog?)
    }


}
