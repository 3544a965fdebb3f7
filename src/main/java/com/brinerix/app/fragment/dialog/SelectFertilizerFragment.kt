/*
 * Shows a bottom-anchored dialog, half the screen tall, that lists fertilizer products fetched
 * page by page from MallViewModel for the crop in the passed DiagnosisInfo and the symptom key.
 * Tapping an item not yet chosen hands it to dataCallBack and closes the dialog. onCreateDialog
 * builds the Anko layout and binds the views before onActivityCreated reads the arguments, wires
 * the adapter and refresh listeners, and makes the first loadData call. Every response goes
 * through one observer that appends or replaces the list, removes duplicates and marks products
 * already in diseaseControlList in a background block, then refreshes the adapter on completion.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.R
import com.brinerix.app.adapter.MicroelementAdapter
import com.brinerix.app.layout.fragment.UIFragSelectFertilizer
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.model.expert.DiseaseControl
import com.brinerix.app.model.mall.MicroelementModel
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.mall.MallViewModel

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.util.NetworkUtil
import notL.common.library.util.Util
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete

class SelectFertilizerFragment : DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Treatments already chosen. Products whose reno_id equals one of their fertilizerId values
     * are shown as added and cannot be picked again.
     */
    private var diseaseControlList = arrayListOf<DiseaseControl>()
    private var diagnosisInfo: DiagnosisInfo ?= null
    /**
     * Sent as the probjid argument of the request, and stays empty when the argument is absent.
     */
    private var deficiencySyndromeKey = "" // 症状（入参）

    var isSelect = true

    /**
     * Page requested next. It starts at 1, is reset to 1 on pull-to-refresh, is incremented on
     * load-more, and is decremented back if that load fails.
     */
    private var pageNo = 1
    private var microelements = arrayListOf<MicroelementModel>()
    private lateinit var  mallViewModel: MallViewModel
    var dataCallBack: DataCallBack ?= null
    var microelementAdapter: MicroelementAdapter ?= null
    var isRefresh = false

    /**
     * True while a load-more request is pending. onLoadMore refuses a second request until the
     * response observer clears it.
     */
    var isLoadMore = false

    private lateinit var recyclerView: RecyclerView

    lateinit var refreshLayout: XRefreshLayout

    lateinit var loadingView2: AVLoadingIndicatorView

    lateinit var tvEmpty: TextView

    private lateinit var tvTips: TextView


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If a cast fails, the fields assigned before it keep their new values, the rest keep
        // their defaults, and setup continues.
        try {
            arguments?.let {
                deficiencySyndromeKey = it.getString("com.brinerix.app.key.expert.select.key.fertilizer").orEmpty()
                diagnosisInfo = it.getSerializable("com.brinerix.app.key.expert.scheme") as DiagnosisInfo
                diseaseControlList = it.getSerializable("com.brinerix.app.key.expert.fertilizer.list") as ArrayList<DiseaseControl>
            }
        }catch (e: Exception){}

        mallViewModel = ViewModelProviders.of(this).get(MallViewModel::class.java)
        mallViewModel.setNetworkUnavailable(this)

        // recyclerView is already bound here because DialogFragment calls onCreateDialog before
        // onActivityCreated.
        microelementAdapter = MicroelementAdapter(activity!!, microelements)

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = microelementAdapter
        microelementAdapter?.setOnItemClickListener(object: BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Products marked as already added only show a toast. Others are passed to
                // dataCallBack and the dialog closes.
                if (microelements[position].isSelect){
                    Toast.makeText(requireActivity(), "已添加", Toast.LENGTH_SHORT).show()
                }else {
                    dataCallBack?.callBack(microelements[position])
                    dismiss()
                }
            }
        })

        refreshLayout.setOnRefreshListener(object: RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)

                // Without a network the spinner is stopped at once, since no request is made and
                // no response will arrive to stop it.
                if (!NetworkUtil.isNetworkAvailable(activity!!)) {
                    Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@SelectFertilizerFragment.refreshLayout.finishRefreshing()
                    return
                }

                isRefresh = true
                pageNo = 1 // 重置
                loadData()
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (!NetworkUtil.isNetworkAvailable(activity!!)) {
                    Toast.makeText(requireActivity(), resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
                    this@SelectFertilizerFragment.refreshLayout.finishLoadmore()
                    return
                }

                // A load-more that is still pending blocks another one, so pageNo is not advanced
                // twice for a single response.
                if (isLoadMore) {
                    Toast.makeText(requireActivity(), resources.getString(R.string.load_no_more), Toast.LENGTH_SHORT).show()
                    this@SelectFertilizerFragment.refreshLayout.finishLoadmore()
                    return
                }

                isLoadMore = true
                // Example: after pages 1 and 2 are shown, pageNo becomes 3 and only that page is
                // requested; the observer appends its items.
                pageNo++
                loadData()
            }

        })

        loadData()

    }

    private fun loadData(){
        getFertilizerByMicroelement(pageNo.toString(),diagnosisInfo?.fCropId ?: "",deficiencySyndromeKey)
    }

    /**
     * 获取肥药信息 通过微量元素
     */
    private fun getFertilizerByMicroelement(pageNO: String, cropid: String, probjid: String){

        mallViewModel.getFertilizerByMicroelement(pageNO,cropid,probjid,
               mallViewModel.MOD_GET_FERTILIZER_BY_ID,"",diagnosisInfo?.fCropName ?: "","")
                ?.observe(this, Observer {
                    when(it){
                        is ArrayList<*> -> {

                            val list = it as ArrayList<MicroelementModel>

                            // Load-more results are appended, and an empty page only shows a
                            // toast. Any other response replaces the whole list.
                            if (isLoadMore){
                                if (list.size == 0){
                                    Toast.makeText(requireActivity(), getString(R.string.no_more), Toast.LENGTH_SHORT).show()
                                }else {
                                    microelements.addAll(list)
                                }
                            }else{
                                microelements = list
                            }
                            // Deduplication keeps the first occurrence according to
                            // MicroelementModel equality, so an item repeated across pages appears
                            // once. This work runs off the main thread, and the views are touched
                            // only in onComplete.
                            doAsync {
                                // 去重
                                val tempMicroelements = arrayListOf<MicroelementModel>()
                                for (msg in microelements) {
                                    if (!tempMicroelements.contains(msg))
                                        tempMicroelements.add(msg)
                                }
                                microelements = tempMicroelements

                                if (diseaseControlList.size > 0 && microelements.size > 0){
                                    microelements.indices.forEach { i ->
                                        diseaseControlList.forEach { d ->
                                            if (microelements.get(i).reno_id == d.fertilizerId && !microelements.get(i).isSelect){
                                                // The isSelect check makes the suffix be appended
                                                // only once, even when several DiseaseControl
                                                // entries share the same fertilizerId.
                                                microelements.get(i).isSelect = true
                                                microelements[i].fertilizer_product_general = "${microelements.get(i).fertilizer_product_general}（已添加）"
                                            }
                                        }
                                    }
                                }

                                onComplete {
                                    if (microelements.size > 0){
                                        tvEmpty.visibility = View.GONE
                                    }else{
                                        tvEmpty.visibility = View.VISIBLE
                                        tvEmpty.text = getString(R.string.no_data)
                                    }
                                   // microelements now refers to a new list instance built above,
                                   // so the current list is passed to the adapter here.
                                   microelementAdapter?.refresh(microelements)
                                }
                            }

                        }
                        is java.lang.Exception -> {
                            // Undo the page increment so the next load-more asks for the same page
                            // again. For example, a failed page 3 sets pageNo back to 2, and the
                            // next attempt requests 3 again.
                            if (isLoadMore) pageNo--
                            httpFailed(getString(R.string.disconnect_server))
                        }
                    }

                    // 取消刷新控件加载
                    refreshLayout.finishLoadmore()
                    // Both spinners are stopped whichever request ran, and the flags are reset so
                    // the next refresh or load-more is accepted. This runs right after the
                    // response arrives, before the background list work completes.
                    refreshLayout.finishRefreshing()
                    isSelect = true
                    isRefresh = false
                    isLoadMore = false
                    loadingView2.hide()

                })

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)

        val view = UIFragSelectFertilizer().createView(AnkoContext.create(requireActivity(),this,false))
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))

        val window = dialog.window
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Example: on a 1920-pixel-high screen the dialog is 960 pixels tall, full width, and
        // anchored to the bottom.
        params.height = Util.getScreenHeight(activity!!) / 2
        window.attributes = params
        window.setGravity(Gravity.BOTTOM)

        // These lookups use ids from UIFragSelectFertilizer.instance, the same ids that onClick
        // compares against.
        refreshLayout = view.findViewById(UIFragSelectFertilizer.instance.id_refresh_view)
        recyclerView = view.findViewById(UIFragSelectFertilizer.instance.id_recyclerview)
        loadingView2 = view.findViewById(UIFragSelectFertilizer.instance.id_loading2)
        tvEmpty = view.findViewById(UIFragSelectFertilizer.instance.id_empty)
        tvTips = view.findViewById(UIFragSelectFertilizer.instance.id_tip)
        tvClose = view.findViewById(UIFragSelectFertilizer.instance.id_close)

        tvClose.setOnClickListener(this)

        ViewsUtil.initXRefreshLayout (activity!!,
                refreshLayout,
                recyclerView,
                true,true)


         return dialog
    }

    private lateinit var tvClose: TextView

    override fun onClick(v: View?) {

        when(v?.id){
            UIFragSelectFertilizer.instance.id_close -> {
                dismiss()
            }
        }

    }

    /**
     * Implemented by the host to receive the product picked in the list. It is called just before
     * the dialog dismisses.
     */
    interface DataCallBack{
        fun callBack(microelement: MicroelementModel)
    }

    /**
     * Called by MallViewModel after setNetworkUnavailable registers this fragment. It shows the
     * not-connected message through the same path as a server failure.
     */
    override fun networkUnavailable() {

        httpFailed(getString(R.string.netword_is_not_connectted))
    }

    /**
     * 相关请求失败处理
     */
    fun httpFailed(msg: String){

        // Stops both spinners, shows msg in the empty view and as a toast, and clears the request
        // flags. microelements is left unchanged, so the rows already loaded keep their contents.
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.setText(msg)
        isLoadMore = false
        isRefresh = false
        Toast.makeText(requireActivity(),msg, Toast.LENGTH_SHORT).show()
        loadingView2.hide()
    }


}
