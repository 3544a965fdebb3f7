/*
 * Displays a searchable list of sign bank data items for a city and returns the item the user taps
 * to the caller. setLayoutId inflates UIActOpenBankSign and binds the views. initData reads the
 * "city" extra, creates MerSignViewModel, wires pull-to-refresh and item clicks, then shows the
 * loader and makes the first loadData call. Pull-to-refresh, the search button and that first call
 * all go through loadData, which queries with the city and the current search text. Each result
 * either replaces the list or shows an error.
 */
package com.brinerix.app.activity.personal_center.sign

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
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
import com.brinerix.app.adapter.SignBankDataAdapter
import com.brinerix.app.layout.activity.UIActOpenBankSign
import com.brinerix.app.model.sign.SignBaseDataModel
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.sign.MerSignViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView

class SignOpenBankQueryActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    private lateinit var merSignViewModel: MerSignViewModel

    override fun setLayoutId() {
        UIActOpenBankSign().setContentView(this)
        // initData and loadData use these lateinit views, so they must be assigned before either
        // of them runs.
        refreshLayout = findViewById(UIActOpenBankSign.instance.id_refresh_view)
        recyclerView = findViewById(UIActOpenBankSign.instance.id_recyclerview)
        tvEmpty = findViewById(UIActOpenBankSign.instance.id_empty)
        search = findViewById(UIActOpenBankSign.instance.id_search_edt)
        back = findViewById(UIActOpenBankSign.instance.id_back)
        tvSearch = findViewById(UIActOpenBankSign.instance.id_search_btn)
        loading = findViewById(UIActOpenBankSign.instance.id_loading)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, true)

        back.setOnClickListener(this)
        tvSearch.setOnClickListener(this)
    }

    private fun loadData() {
        // If getSignBankData returns null, no observer is attached, and this method never ends the
        // refresh or hides the loader.
        merSignViewModel.getSignBankData(cityId, search.text.toString())?.observe(this, Observer<Any> { returnData ->

            if (returnData is SignBaseDataModel) {
                // Only code "0" counts as success; any other code, including null, takes the error
                // branch.
                if (returnData.code == "0") {
                    // A null data field becomes an empty list, so the list clears and the empty
                    // label stays hidden. The field is reassigned so item clicks index the same
                    // list the adapter shows.
                    signBaseDataList = returnData.data ?: ArrayList()
                    signBaseAdapter?.refresh(signBaseDataList)
                    tvEmpty.visibility = View.GONE
                } else {
                    // The server message is preferred; the data_exception string is used only when
                    // msg is null.
                    val requestErrorInfo = returnData.msg
                            ?: resources.getString(R.string.data_exception)
                    Toast.makeText(this, requestErrorInfo, Toast.LENGTH_SHORT).show()
                    tvEmpty.text = requestErrorInfo
                    tvEmpty.visibility = View.VISIBLE
                }
            } else if (returnData is Exception) {
                Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                tvEmpty.text = resources.getString(R.string.disconnect_server)
                tvEmpty.visibility = View.VISIBLE
            }
            // Runs for every emitted value, including values that are neither a model nor an
            // Exception, so the spinner and refresh always stop once data arrives.
            refreshLayout.finishRefreshing()
            loading.hide()
        })
    }

    override fun initData() {
        val intent = intent
        // A missing intent or extra yields an empty city id rather than null.
        cityId = intent?.getStringExtra("city") ?: ""
        merSignViewModel = ViewModelProviders.of(this).get(MerSignViewModel::class.java)
        merSignViewModel.setNetworkUnavailable(this)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                loadData()
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts with the empty list assigned in init.
        signBaseAdapter = SignBankDataAdapter(this, signBaseDataList)
        recyclerView.adapter = signBaseAdapter
        signBaseAdapter?.setOnItemClickListener(
                object : BaseRecyclerAdapter.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Position indexes the list most recently assigned in loadData. The tapped
                        // item is kept in openBankModel before it is sent back.
                        openBankModel = signBaseDataList[position]
                        val intent = Intent()
                        intent.putExtra("openBankModel", openBankModel)
                        // The caller receives the item under the "openBankModel" key with
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
        loading.show()
        loadData()

    }

    private lateinit var back: LinearLayout
    private lateinit var tvSearch: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var search: XEditText
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var signBaseDataList: ArrayList<SignBaseDataModel.SignBaseDataItem>
    private var signBaseAdapter: SignBankDataAdapter? = null
    private lateinit var cityId: String
    private lateinit var loading: AVLoadingIndicatorView
    private var openBankModel: SignBaseDataModel.SignBaseDataItem? = null

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == UIActOpenBankSign.instance.id_back) {
            hintKbTwo()
            finish()
        } else if (id == UIActOpenBankSign.instance.id_search_btn) {
            hintKbTwo()
            // An empty query only triggers a toast; loadData still runs with the empty text.
            if (TextUtils.isEmpty(search.text.toString()))
                Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
            loadData()
        }
    }

    init {
        // Gives the lateinit list and city id values before setLayoutId or initData run.
        signBaseDataList = ArrayList()
        cityId = ""
    }

    /**
     * Called through the view model when the network is unavailable. It hides the loader but does
     * not finish a pull-to-refresh in progress.
     */
    override fun networkUnavailable() {
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
        loading.hide()
    }
}
