/*
 * Lets the user attach a pesticide list to each pest, disease or weed entry of one crop, then
 * hands the result back by local broadcast. The launch intent supplies a type string, the
 * diagnosis record and any existing per-entry lists. loadData fetches the crop's entries, fills
 * the spinner and rebuilds mapData from those lists. The spinner selection sets diseaseId and
 * diseaseName, which together form the mapData key that the adapter, the delete dialog and the
 * pesticide picker all read and write. Saving turns mapData back into DiseaseCommonCure objects
 * under the same extra key and closes the screen.
 */
package com.brinerix.app.activity.personal_center.expert

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.PesticideSelectCommonAdapter
import com.brinerix.app.fragment.dialog.DiseaseAllSelectPesticideFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActDiseaseAllAdd
import com.brinerix.app.model.VarietyDetailList
import com.brinerix.app.model.agricultural.cropKnowledge.CropInfo
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.model.expert.DiseaseCommonCure
import com.brinerix.app.model.mall.MicroelementModel
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.widget.LoadingDialog
import notL.common.library.http.BaseHttpRequest
import notL.common.library.util.NetworkUtil
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

/**
 * Clicks on back, the pesticide picker row and save all go through onClick, which dispatches on
 * the view id.
 */
class DiseaseAllAddActivity : BaseActivity(), BaseViewModel.NetworkUnavailable, View.OnClickListener {
    /**
     * Read from the launch intent. Its fCropId selects which crop's entries are fetched, and the
     * whole object is forwarded to the picker dialog; it stays null when the extra is absent.
     */
    private var diagnosisInfo: DiagnosisInfo? = null
    lateinit var loading: LoadingDialog
    private lateinit var cropKnowLedgeViewModel: CropKnowLedgeViewModel
    lateinit var refreshLayout: XRefreshLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var tvTitle: TextView
    private lateinit var tvSave: TextView
    lateinit var spDiseaseType: Spinner
    private lateinit var tvDiseaseTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutSelectPesticide: LinearLayout
    /**
     * Only the list that matches type is filled from the intent and rebuilt on save; the other two
     * stay empty for the life of the screen.
     */
    var diseasePesticideListBH = arrayListOf<DiseaseCommonCure>()
    var diseasePesticideListCH = arrayListOf<DiseaseCommonCure>()
    var diseasePesticideListCAOH = arrayListOf<DiseaseCommonCure>()

    /**
     * Backing list of the spinner's ArrayAdapter. It is cleared and refilled in place, so its
     * positions match diseaseList.
     */
    val spinnerItems = arrayListOf<String>()

    private lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * True while a pull-to-refresh load runs, so loadData skips the blocking loading dialog; it is
     * reset once any response arrives.
     */
    var isRefresh = false
    /**
     * Entries returned for the crop; the spinner position indexes directly into this list.
     */
    var diseaseList = arrayListOf<CropInfo>()

    //疾病，虫害防治，草害
    var type = ""

    /**
     * Shows the pesticide list of the selected entry. It is created empty and refreshed on
     * selection, on deletion and on picker results.
     */
    var microelementAdapter: PesticideSelectCommonAdapter? = null
    //key diseaseId,diseaseName
    var mapData = hashMapOf<String, ArrayList<MicroelementModel>>()

    /**
     * baseColumn is sent with the crop query and baseColumn2 goes to the picker dialog. They are
     * equal except for weeds, where the query uses caoh and the picker gets ccj.
     */
    private var baseColumn = ""
    private var baseColumn2 = ""
    /**
     * The currently selected entry. Together they form the mapData key, e.g. id 12 and name Aphid
     * give "12,Aphid".
     */
    var diseaseId = ""
    var diseaseName = ""

    override fun setLayoutId() {
        // Views are looked up by the ids exposed on the layout's shared instance, and the same ids
        // are matched again in onClick.
        UIActDiseaseAllAdd().setContentView(this)
        val act = UIActDiseaseAllAdd.instance
        tvTitle = find<View>(act.id_action_bar).find(UICommonViews.id_title_tv)
        find<View>(act.id_action_bar).find<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        refreshLayout = find(act.id_refreshview)
        scrollView = find(act.id_scrollview)
        tvSave = find(act.id_save)
        spDiseaseType = find(act.id_crop_disease_sp)
        tvDiseaseTitle = find(act.id_disease)
        recyclerView = find(act.id_recyclerview)
        layoutSelectPesticide = find(act.id_select_pesticide)
        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)
        loading = LoadingDialog(this)
        tvSave.setOnClickListener(this)
        layoutSelectPesticide.setOnClickListener(this)
    }

    override fun initData() {
        if (intent != null) {
            try {
                // type is read before the cast below, so it survives when the diagnosis extra is
                // missing: casting null to DiagnosisInfo throws, and the catch leaves
                // diagnosisInfo null.
                type = intent.getStringExtra("com.brinerix.app.key.expert.activity.type") ?: ""
                diagnosisInfo = intent.getSerializableExtra("com.brinerix.app.key.expert.scheme") as DiagnosisInfo
            } catch (e: Exception) {
            }
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        cropKnowLedgeViewModel = ViewModelProviders.of(this).get(CropKnowLedgeViewModel::class.java)
        cropKnowLedgeViewModel.setNetworkUnavailable(this)
        // An unrecognized type matches no branch. The title keeps its default, both columns stay
        // empty, and save sends only the type with no list.
        when (type) {
            "disease.chong" -> {
                tvTitle.text = "添加虫害及防治方法"
                baseColumn = "ch"
                baseColumn2 = "ch"
                tvDiseaseTitle.text = "选择虫害"

                try {
                    // A missing or mistyped extra makes the cast throw, and the catch falls back
                    // to an empty list.
                    diseasePesticideListCH =
                        if (intent != null) intent.getSerializableExtra("com.brinerix.app.key.expert.disease.pesticide")
                                as ArrayList<DiseaseCommonCure> else arrayListOf()
                } catch (e: Exception) {
                    diseasePesticideListCH = arrayListOf()
                }
            }
            "disease.bing" -> {
                tvTitle.text = "添加病害及防治方法"
                baseColumn = "bh"
                baseColumn2 = "bh"
                tvDiseaseTitle.text = "选择病害"

                try {
                    diseasePesticideListBH =
                        if (intent != null) intent.getSerializableExtra("com.brinerix.app.key.expert.disease.pesticide")
                                as ArrayList<DiseaseCommonCure> else arrayListOf()
                } catch (e: Exception) {
                    diseasePesticideListBH = arrayListOf()
                }
            }
            "disease.cao" -> {
                tvTitle.text = "添加草害及防治方法"
                baseColumn = "caoh"
                // Weeds use different column values for the query and for the picker, unlike the
                // other two types.
                baseColumn2 = "ccj"
                tvDiseaseTitle.text = "选择草害"

                try {
                    diseasePesticideListCAOH =
                        if (intent != null) intent.getSerializableExtra("com.brinerix.app.key.expert.disease.pesticide")
                                as ArrayList<DiseaseCommonCure> else arrayListOf()
                } catch (e: Exception) {
                    diseasePesticideListCAOH = arrayListOf()
                }
            }
        }

        spDiseaseType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions line up with diseaseList because spinnerItems is built from it in the
                // same order.
                diseaseId = diseaseList[position].subsectionConId ?: ""
                diseaseName = diseaseList[position].subsectionConName ?: ""

                // An entry with no stored pesticides shows an empty list rather than keeping the
                // previous entry's items.
                if (mapData.containsKey("$diseaseId,$diseaseName")) {
                    val list = mapData.get("$diseaseId,$diseaseName") ?: arrayListOf()
                    microelementAdapter?.refresh(list)
                } else {
                    microelementAdapter?.refresh(arrayListOf())
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        microelementAdapter = PesticideSelectCommonAdapter(this, arrayListOf(), false)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = microelementAdapter
        microelementAdapter?.onDeleteClickListener = object : PesticideSelectCommonAdapter.OnDeleteClickListener {
            // position comes from the adapter and indexes the list stored in mapData for the
            // current key. With no entry for that key, the removal is skipped and an empty list is
            // shown.
            override fun delete(position: Int) {
                AlertDialog.Builder(this@DiseaseAllAddActivity)
                    .setMessage("确定删除吗？")
                    .setPositiveButton(getString(R.string.confirm), object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            p0?.dismiss()
                            mapData.get("$diseaseId,$diseaseName")?.removeAt(position)
                            microelementAdapter?.refresh(mapData.get("$diseaseId,$diseaseName") ?: arrayListOf())
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            p0?.dismiss()
                        }
                    }).show()
            }
        }

        // Without a network, the refresh is ended at once with a toast instead of calling
        // loadData.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                if (NetworkUtil.isNetworkAvailable(this@DiseaseAllAddActivity)) {
                    isRefresh = true
                    loadData()
                } else {
                    val toast = Toast.makeText(
                        this@DiseaseAllAddActivity,
                        resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT
                    )
                    toast.show()
                    this@DiseaseAllAddActivity.refreshLayout.finishRefreshing()
                }
            }
        })

        // The first load shows the loading dialog, because isRefresh is still false here.
        loadData()
    }

    /**
     * Queries the crop's entries for baseColumn and observes the result. On success it makes the
     * first entry current, then builds the spinner texts and the key-to-list map in the background
     * and applies them on the main thread. Every response, successful or not, ends by dismissing
     * the dialog and closing both refresh states.
     */
    private fun loadData() {
        if (!isRefresh) {
            loading.show("获取数据中")
        }
        cropKnowLedgeViewModel.getCropVarietyInfo(diagnosisInfo?.fCropId ?: "", baseColumn)?.observe(this,
            object : Observer<Any> {
                override fun onChanged(t: Any?) {
                    when (t) {
                        is VarietyDetailList -> {
                            when (t.header?.statusCode) {
                                BaseHttpRequest.RequestCode.SUCCESS -> {
                                    diseaseList = t.body?.cropConSubList ?: arrayListOf()

                                    // The first entry becomes current, so the picker and delete
                                    // already work before the user touches the spinner.
                                    if (diseaseList.size > 0) {
                                        diseaseId = diseaseList[0].subsectionConId ?: ""
                                        diseaseName = diseaseList[0].subsectionConName ?: ""
                                    }
                                    // The new items and entries are built off the main thread and
                                    // copied into spinnerItems and mapData in onComplete.
                                    this@DiseaseAllAddActivity.doAsync {
                                        val items = arrayListOf<String>()
                                        val data = hashMapOf<String, ArrayList<MicroelementModel>>()
                                        // Spinner texts follow diseaseList order. For entries
                                        // [Aphid, Mite], position 1 maps back to diseaseList[1].
                                        for (item in diseaseList) {
                                            items.add(item.subsectionConName ?: "")
                                        }
                                        if (diseaseList.size > 0) {
                                            diseaseName = diseaseList[0].subsectionConName ?: ""
                                        }
                                        // Each DiseaseCommonCure becomes one map entry keyed
                                        // "id,name". A later item with the same key replaces an
                                        // earlier one.
                                        when (type) {
                                            "disease.chong" -> {
                                                diseasePesticideListCH.forEach { item ->
                                                    data.put(
                                                        "${item.diseaseId},${item.diseaseName}",
                                                        item.pesticideList ?: arrayListOf()
                                                    )
                                                }
                                            }
                                            "disease.bing" -> {
                                                diseasePesticideListBH.forEach { item ->
                                                    data.put(
                                                        "${item.diseaseId},${item.diseaseName}",
                                                        item.pesticideList ?: arrayListOf()
                                                    )
                                                }
                                            }
                                            "disease.cao" -> {
                                                diseasePesticideListCAOH.forEach { item ->
                                                    data.put(
                                                        "${item.diseaseId},${item.diseaseName}",
                                                        item.pesticideList ?: arrayListOf()
                                                    )
                                                }
                                            }
                                        }
                                        onComplete {
                                            spinnerItems.clear()
                                            spinnerItems.addAll(items)
                                            // putAll keeps keys that only the user added. However,
                                            // entries from the intent list overwrite same-key
                                            // edits made since launch, because those lists change
                                            // only on save.
                                            mapData.putAll(data)
                                            val adapter = ArrayAdapter<String>(
                                                this@DiseaseAllAddActivity,
                                                android.R.layout.simple_spinner_item,
                                                spinnerItems
                                            )
                                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                            // Apply the adapter to the spinner
                                            spDiseaseType.adapter = adapter
                                        }
                                    }
                                }
                                else -> {
                                    // A non-success status shows the server's message, or a
                                    // generic one when the message is missing.
                                    httpFailed(t.header?.statusMessage ?: getString(R.string.data_exception))
                                }
                            }
                        }
                        is Exception -> {
                            httpFailed(getString(R.string.disconnect_server))
                        }
                    }
                    // Runs for every response, including values that are neither VarietyDetailList
                    // nor Exception. It runs before the posted onComplete, so the dialog closes
                    // before the spinner is filled.
                    loading.dismiss()
                    refreshLayout.finishLoadmore()
                    refreshLayout.finishRefreshing()
                    isRefresh = false
                }
            })
    }

    //http fail方法
    fun httpFailed(msg: String) {
        // Clears the refresh flag, closes both refresh states and the dialog, then shows msg. The
        // observer's final block repeats the same reset afterwards.
        isRefresh = false
        refreshLayout.finishRefreshing()
        refreshLayout.finishLoadmore()
        loading.dismiss()
        val toast = Toast.makeText(this@DiseaseAllAddActivity, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Left empty: the refresh listener checks connectivity itself, and loadData runs without such
     * a check.
     */
    override fun networkUnavailable() {

    }


    override fun onDestroy() {
        super.onDestroy()
        hintKbTwo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back leaves the screen without broadcasting, so any edits in mapData are discarded.
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }
            UIActDiseaseAllAdd.instance.id_select_pesticide -> {
                val dialog = DiseaseAllSelectPesticideFragment()
                val bundle = Bundle()
                // The picker receives the current entry, the column for this type, the diagnosis
                // record and the entry's current list as its preselection.
                bundle.putString("com.brinerix.app.key.expert.disease.id", diseaseId)
                bundle.putString("com.brinerix.app.key.expert.disease.column.id", baseColumn2)
                bundle.putString("com.brinerix.app.key.expert.disease.column.probj", diseaseName)
                bundle.putSerializable("com.brinerix.app.key.expert.scheme", diagnosisInfo)
                val list = mapData.get("$diseaseId,$diseaseName") ?: arrayListOf()
                bundle.putSerializable("com.brinerix.app.key.expert.disease.selected", list)

                dialog.dataCallBack = object : DiseaseAllSelectPesticideFragment.DataCallBack {
                    override fun callBack(microelement: ArrayList<MicroelementModel>) {
                        // The picker result replaces the whole list under the key built from
                        // diseaseId and diseaseName as they are when the callback runs.
                        mapData.put("$diseaseId,$diseaseName", microelement)
                        microelementAdapter?.refresh(microelement)
                    }
                }
                dialog.arguments = bundle
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                dialog.show(supportFragmentManager, "dialog")
            }

            UIActDiseaseAllAdd.instance.id_save -> {
                // Save rebuilds the type's list from every mapData entry, including entries left
                // empty by deletions, and sends it with the type so the receiver can tell the
                // three kinds apart.
                val intent = Intent()
                when (type) {
                    "disease.chong" -> {
                        diseasePesticideListCH.clear()
                        mapData.forEach { mutableEntry ->
                            val split = mutableEntry.key.split(",")
                            val model = DiseaseCommonCure()
                            model.diseaseId = split[0]
                            model.diseaseName = split[1]
                            model.pesticideList = mutableEntry.value
                            diseasePesticideListCH.add(model)
                        }
                        intent.putExtra("com.brinerix.app.key.expert.disease.pesticide", diseasePesticideListCH)
                    }
                    "disease.bing" -> {
                        diseasePesticideListBH.clear()
                        mapData.forEach { mutableEntry ->
                            val split = mutableEntry.key.split(",")
                            val model = DiseaseCommonCure()
                            model.diseaseId = split[0]
                            model.diseaseName = split[1]
                            model.pesticideList = mutableEntry.value
                            diseasePesticideListBH.add(model)
                        }
                        intent.putExtra("com.brinerix.app.key.expert.disease.pesticide", diseasePesticideListBH)
                    }
                    "disease.cao" -> {
                        diseasePesticideListCAOH.clear()
                        mapData.forEach { mutableEntry ->
                            val split = mutableEntry.key.split(",")
                            val model = DiseaseCommonCure()
                            model.diseaseId = split[0]
                            model.diseaseName = split[1]
                            model.pesticideList = mutableEntry.value
                            diseasePesticideListCAOH.add(model)
                        }
                        intent.putExtra("com.brinerix.app.key.expert.disease.pesticide", diseasePesticideListCAOH)
                    }
                }
                // The result is sent only through this activity's LocalBroadcastManager, so only
                // receivers registered there for this action get it. The activity then finishes
                // without setting a result code.
                intent.action = "com.brinerix.app.action.expert.disease.pesticide"
                intent.putExtra("com.brinerix.app.key.expert.activity.type", type)
                val toast = Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT)
                toast.show()
                localBroadcastManager.sendBroadcast(intent)
                finish()
            }
        }
    }
}
