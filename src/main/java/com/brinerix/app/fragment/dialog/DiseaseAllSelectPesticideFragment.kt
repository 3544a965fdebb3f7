/*
 * Shows a bottom-anchored dialog that loads pesticide items page by page from MallViewModel, lets
 * the user toggle rows, and hands the chosen items back through DataCallBack on confirm.
 * onCreateDialog builds the Anko layout and binds the views, and onActivityCreated needs those
 * views to attach the adapter and refresh listeners before it starts the first loadData. Each
 * response is merged, de-duplicated and matched against the previously selected items (by gid) on
 * a background thread, then written back on the main thread. The adapter's mapSelectData, keyed by
 * row position, is the selection state shared by the item click handler, loadData and the confirm
 * button.
 */
package com.brinerix.app.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import com.brinerix.app.adapter.PesticideSelectCommonAdapter
import com.brinerix.app.layout.fragment.UIFragDiseaseAllSelectPesticide
import com.brinerix.app.model.expert.DiagnosisInfo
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

/**
 * Arguments carry the disease id, column id, probj, a DiagnosisInfo and the already selected
 * items; callers set dataCallBack to receive the result.
 */
class DiseaseAllSelectPesticideFragment : DialogFragment(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    /**
     * When null, confirm still rebuilds the selection and dismisses, but nothing is reported.
     */
    var dataCallBack: DataCallBack? = null

    internal lateinit var refreshLayout: XRefreshLayout
    private lateinit var tvClose: TextView
    private lateinit var tvConfirm: TextView
    internal lateinit var loadingView2: AVLoadingIndicatorView
    internal lateinit var tvEmpty: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvTips: TextView
    internal var microelementAdapter: PesticideSelectCommonAdapter? = null
    /**
     * Replaced by a new list after each load rather than changed in place, and the new list is
     * then passed to the adapter through refresh.
     */
    internal var microelements = ArrayList<MicroelementModel>()

    //选中的数据
    internal var microelementsSelected = ArrayList<MicroelementModel>()
    internal var isRefresh = false
    /**
     * Decides whether a response is appended to the current list or replaces it; reset after every
     * response.
     */
    internal var isLoadMore = false
    /**
     * One-based page index: load-more increments it before requesting, and a failed load-more
     * steps it back.
     */
    private var pageNo = 1

    private lateinit var mallViewModel: MallViewModel

    private var diseaseId = ""
    private var baseColumn = ""
    private var diagnosisInfo: DiagnosisInfo? = null
    private var crop: String? = ""
    private var probj: String? = ""

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any exception while reading arguments is swallowed, so reading stops at the failing
        // line, e.g. a missing scheme argument leaves probj and the selected list at their
        // defaults.
        try {
            diseaseId = arguments?.getString("com.brinerix.app.key.expert.disease.id") ?: ""
            baseColumn = arguments?.getString("com.brinerix.app.key.expert.disease.column.id") ?: ""
            diagnosisInfo = arguments?.getSerializable("com.brinerix.app.key.expert.scheme") as DiagnosisInfo
            crop = diagnosisInfo?.fCropName
            probj = arguments?.getString("com.brinerix.app.key.expert.disease.column.probj") ?: ""
            microelementsSelected = arguments?.getSerializable("com.brinerix.app.key.expert.disease.selected") as ArrayList<MicroelementModel>

        } catch (ignore: Exception) {
        }

        mallViewModel = ViewModelProviders.of(this).get(MallViewModel::class.java)
        // Lets the view model report a missing connection through networkUnavailable instead of a
        // response.
        mallViewModel.setNetworkUnavailable(this)

        // recyclerView is bound in onCreateDialog, which runs before this method, so it is already
        // initialised here.
        microelementAdapter = PesticideSelectCommonAdapter(activity!!, microelements, true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = microelementAdapter
        // A tap toggles the row's position in mapSelectData: present means selected, and a second
        // tap removes it.
        microelementAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                //点击选中 再次点击取消选中
                val mapSelectData = microelementAdapter?.mapSelectData
                if (mapSelectData != null && mapSelectData.containsKey(position)) {
                    mapSelectData.remove(position)
                } else {
                    mapSelectData?.put(position, microelements[position])
                }
                microelementAdapter?.notifyDataSetChanged()
            }
        })

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                // Refresh resets to page 1 with isLoadMore false, so the next response replaces
                // the whole list.
                if (NetworkUtil.isNetworkAvailable(activity!!)) {
                    isRefresh = true
                    pageNo = 1
                    loadData()
                } else {
                    val toastMessage = resources.getString(R.string.netword_is_not_connectted)
                    Toast.makeText(requireActivity(), toastMessage, Toast.LENGTH_SHORT).show()
                    this@DiseaseAllSelectPesticideFragment.refreshLayout.finishRefreshing()
                }
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout) {
                super.onLoadMore(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(activity!!)) {
                    // A pull while a load-more is still pending is refused with a toast and the
                    // footer is closed.
                    if (!isLoadMore) {
                        isLoadMore = true
                        pageNo++
                        loadData()
                    } else {
                        val toastMessage = resources.getString(R.string.load_no_more)
                        Toast.makeText(requireActivity(), toastMessage, Toast.LENGTH_SHORT).show()
                        this@DiseaseAllSelectPesticideFragment.refreshLayout.finishLoadmore()
                    }
                } else {
                    val toastMessage = resources.getString(R.string.netword_is_not_connectted)
                    Toast.makeText(requireActivity(), toastMessage, Toast.LENGTH_SHORT).show()
                    this@DiseaseAllSelectPesticideFragment.refreshLayout.finishLoadmore()
                }
            }
        })

        // First load: page 1 with isLoadMore false, so the result becomes the whole list.
        loadData()
    }

    /**
     * Each call observes a fresh LiveData with the fragment as owner; the observer accepts either
     * a list of items or an Exception.
     */
    private fun loadData() {
        val microelementLiveData = mallViewModel.getFertilizerByMicroelement(
            pageNo.toString(),
                diagnosisInfo?.fCropId ?: "",
            diseaseId,
            mallViewModel.MOD_GET_PESTICIDE_BY_ID,
            baseColumn,
            crop ?: "",
            probj ?: ""
        )
        microelementLiveData?.observe(this, Observer { data ->
            if (data is ArrayList<*>) {
                val microelementsSource = ArrayList<MicroelementModel>()
                // Load-more keeps the old rows and appends the new page; an empty page keeps the
                // old list and only shows a toast.
                if (isLoadMore) {
                    microelementsSource.addAll(microelements)
                    if (data.size == 0) {
                        Toast.makeText(requireActivity(), getString(R.string.no_more), Toast.LENGTH_SHORT).show()
                    } else {
                        microelementsSource.addAll(data as Collection<MicroelementModel>)
                    }
                } else {
                    microelementsSource.addAll(data as Collection<MicroelementModel>)
                }
                // Snapshot taken on the main thread so the background loop does not read the
                // shared selected list.
                val selectedSource = ArrayList<MicroelementModel>(microelementsSelected)
                doAsync {
                    //去重 删除多余的重复数据
                    val microelementsTemp = ArrayList<MicroelementModel>()
                    // Keeps the first occurrence of each item using MicroelementModel equality,
                    // which drops rows that overlap between pages.
                    for (temp in microelementsSource) {
                        if (!microelementsTemp.contains(temp)) {
                            microelementsTemp.add(temp)
                        }
                    }
                    // Maps row index to item for each row whose gid matches a previously selected
                    // item, e.g. a match at row 3 gives selectedTemp[3].
                    val selectedTemp = HashMap<Int, MicroelementModel>()
                    if (microelementsTemp.size > 0 && selectedSource.size > 0) {
                        for (i in 0 until microelementsTemp.size) {
                            for (temp in selectedSource) {
                                if (microelementsTemp[i].gid == temp.gid) {
                                    selectedTemp[i] = microelementsTemp[i]
                                }
                            }
                        }
                    }

                    // Anko runs this block on the UI thread after the background work, so the list
                    // and views are only touched there.
                    onComplete {
                        //都复制完成后再赋值
                        microelements = microelementsTemp
                        // Entries are only added here, so rows the user already toggled in
                        // mapSelectData stay selected.
                        for ((key, value) in selectedTemp) {
                            microelementAdapter?.mapSelectData?.put(key, value)
                        }
                        if (microelements.size == 0) {
                            tvEmpty.visibility = View.VISIBLE
                            tvEmpty.text = resources.getString(R.string.no_data)
                        } else {
                            tvEmpty.visibility = View.GONE
                        }
                        microelementAdapter?.refresh(microelements)
                    }
                }
            } else if (data is Exception) {
                // Steps the page back so the next load-more asks for the same page again.
                if (isLoadMore) {
                    pageNo--
                }
                val toastMessage = getString(R.string.disconnect_server)
                httpFailed(toastMessage)
            }
            // Runs for both outcomes, right after the background merge starts rather than after it
            // finishes.
            refreshLayout.finishLoadmore()
            refreshLayout.finishRefreshing()
            isRefresh = false
            isLoadMore = false
            loadingView2.hide()
        })
    }

    /**
     * Adds the Anko view full width and sizes the window to two thirds of the screen height,
     * anchored at the bottom.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val pesticideUI = UIFragDiseaseAllSelectPesticide()
        val view = pesticideUI.createView(AnkoContext.create(requireActivity(), this, false))
        dialog.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val window = dialog.window
        val layoutParams = window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // Integer division comes first: a height of 1921 gives 1921 / 3 = 640, then 640 * 2 =
        // 1280.
        layoutParams.height = Util.getScreenHeight(activity!!) / 3 * 2
        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM)

        // Views are bound here because onActivityCreated runs later and depends on them.
        refreshLayout = view.findViewById(UIFragDiseaseAllSelectPesticide.instance.id_refresh_view)
        recyclerView = view.findViewById(UIFragDiseaseAllSelectPesticide.instance.id_recyclerview)
        loadingView2 = view.findViewById(UIFragDiseaseAllSelectPesticide.instance.id_loading2)
        tvEmpty = view.findViewById(UIFragDiseaseAllSelectPesticide.instance.id_empty)
        tvTips = view.findViewById(UIFragDiseaseAllSelectPesticide.instance.id_tip)
        tvClose = view.findViewById(UIFragDiseaseAllSelectPesticide.instance.id_close)
        tvConfirm = view.findViewById(UIFragDiseaseAllSelectPesticide.instance.id_confirm)

        tvClose.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)

        ViewsUtil.initXRefreshLayout(activity!!, refreshLayout, recyclerView, true, true)
        return dialog
    }

    /**
     * Close dismisses without reporting; confirm rebuilds the selection and then reports it.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UIFragDiseaseAllSelectPesticide.instance.id_close -> {
                dismiss()
            }
            UIFragDiseaseAllSelectPesticide.instance.id_confirm -> {
                // The selected list is refilled from every entry in the adapter's map off the main
                // thread; the callback and dismiss wait for the UI thread.
                doAsync {
                    microelementsSelected.clear()
                    microelementAdapter?.mapSelectData?.let {
                        for (temp in it) {
                            microelementsSelected.add(temp.value)
                        }
                    }

                    onComplete {
                        dataCallBack?.callBack(microelementsSelected)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Closes both indicators, shows the message in the empty label and as a toast, and resets the
     * paging flags.
     */
    internal fun httpFailed(msg: String) {
        refreshLayout.finishLoadmore()
        refreshLayout.finishRefreshing()
        tvEmpty.visibility = View.VISIBLE
        tvEmpty.text = msg
        isLoadMore = false
        isRefresh = false
        Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
        loadingView2.hide()
    }

    /**
     * Called by the view model when there is no connection; it is handled the same way as a failed
     * request.
     */
    override fun networkUnavailable() {
        val toastMessage = getString(R.string.netword_is_not_connectted)
        httpFailed(toastMessage)
    }

    /**
     * Receives the final list of selected items when the user confirms.
     */
    interface DataCallBack {
        fun callBack(microelement: ArrayList<MicroelementModel>)
    }
}
