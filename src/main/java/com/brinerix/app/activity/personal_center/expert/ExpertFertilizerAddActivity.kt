/*
 * Builds a form for adding one fertilizer entry to a disease-control scheme and returns the
 * updated entry list to other screens through a local broadcast. The entry list and the diagnosis
 * come in through the starting intent. The fertilization-method choices are loaded from a
 * dictionary request on ExpertStrategyViewModel and shown in a spinner. The fertilizer itself is
 * picked in a MicroelementFragment dialog. On save, the inputs are validated and copied into one
 * DiseaseControl, which is appended to the received list and broadcast before the screen closes.
 */
package com.brinerix.app.activity.personal_center.expert

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.fragment.dialog.MicroelementFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActExpertFertilizerAdd
import com.brinerix.app.model.DictionaryData
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.model.expert.DictionaryInfo
import com.brinerix.app.model.expert.DiseaseControl
import com.brinerix.app.model.mall.MicroelementModel
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.brinerix.app.widget.LoadingDialog

import java.util.ArrayList

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

class ExpertFertilizerAddActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    /**
     * Backing list for the spinner adapter; it is cleared and refilled in place each time the
     * method dictionary loads.
     */
    internal val spinnerItems: ArrayList<String> = ArrayList()
    private var fertilizerUseMethod: String? = null
    private var diagnosisInfo: DiagnosisInfo? = null
    /**
     * The single entry being filled in: the spinner sets its method, the dialog callback sets its
     * fertilizer, and checkInput sets its count and note.
     */
    private var diseaseControl = DiseaseControl()
    /**
     * Entries already present in the scheme; submit appends diseaseControl here and broadcasts the
     * whole list.
     */
    private var diseaseControlList: ArrayList<DiseaseControl> = ArrayList()


    /**
     * 业务ViewModel
     */
    private lateinit var expertStrategyViewModel: ExpertStrategyViewModel
    private lateinit var localBroadcastManager: LocalBroadcastManager


    /**
     * Inflates the Anko-built layout and binds every view field; initData uses spFertilizerType
     * and loadData uses refreshLayout and loading, so this must run before them.
     */
    override fun setLayoutId() {
        UIActExpertFertilizerAdd().setContentView(this)

        //设置actionBar标题和展示方式
        val actionBar = findViewById<View>(UIActExpertFertilizerAdd.instance.id_action_bar)
        (actionBar.findViewById<View>(UICommonViews.id_title_tv) as TextView).text = "添加病害防治施肥方案"
        val layout = actionBar.findViewById<LinearLayout>(UICommonViews.id_back)
        layout.setOnClickListener(this)

        refreshLayout = findViewById(UIActExpertFertilizerAdd.instance.id_refreshview)
        scrollView = findViewById(UIActExpertFertilizerAdd.instance.id_scrollview)
        tvSave = findViewById(UIActExpertFertilizerAdd.instance.id_save)
        spFertilizerType = findViewById(UIActExpertFertilizerAdd.instance.id_fertilizer_sp)
        layoutSelectFertilizerName = findViewById(UIActExpertFertilizerAdd.instance.id_select_fertilizer)
        tvFertilizerName = findViewById(UIActExpertFertilizerAdd.instance.id_fertilizer_name)
        edtCount = findViewById(UIActExpertFertilizerAdd.instance.id_fertilizer_count_edt)
        edtAdditional = findViewById(UIActExpertFertilizerAdd.instance.id_fertilizer_additional_edt)

        layoutSelectFertilizerName.setOnClickListener(this)
        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)
        loading = LoadingDialog(this)
        tvSave.setOnClickListener(this)
    }

    override fun initData() {
        if (intent != null) {
            try {
                // A missing or mistyped extra throws on the cast and is swallowed, leaving the
                // defaults: a null diagnosisInfo and an empty list. If only the second extra
                // fails, diagnosisInfo is still set.
                diagnosisInfo = intent.getSerializableExtra("com.brinerix.app.key.expert.scheme") as DiagnosisInfo
                diseaseControlList = intent.getSerializableExtra("com.brinerix.app.key.expert.fertilizer.list") as ArrayList<DiseaseControl>
            } catch (e: Exception) {
            }

        }
        expertStrategyViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        expertStrategyViewModel.setNetworkUnavailable(this)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        // Each spinner pick copies that dictionary item's id and name into diseaseControl, so
        // position indexes must line up with fertilizerType, which loadData keeps in the same
        // order as spinnerItems.
        spFertilizerType.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                fertilizerUseMethod = fertilizerType[position].fId
                diseaseControl.methodId = fertilizerType[position].fId
                diseaseControl.methodName = fertilizerType[position].fName
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        })
        loadData()
    }


    /**
     * Requests the fertilization-method dictionary and fills the spinner from it. The observer
     * gets either a DictionaryData or an Exception; every failure path ends in httpFailed so the
     * loading UI is reset.
     */
    private fun loadData() {
        // The blocking dialog is skipped during a pull-to-refresh, where the refresh header
        // already shows progress.
        if (!isRefresh) {
            loading!!.show("获取肥料施用方法")
        }
        //施肥方法
        expertStrategyViewModel.getSelectDictionary(expertStrategyViewModel.COLUMN_FERTILIZATION_METHOD)?.observe(this, Observer<Any> { o ->
            if (o is DictionaryData) {
                if (o.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                    // A null body or detail list becomes an empty list, so the later loop and the
                    // size check never meet null.
                    fertilizerType = o.body?.dictionaryModuleDetailList ?: ArrayList<DictionaryInfo>()
                    if (fertilizerType.size > 0) {
                        fertilizerUseMethod = fertilizerType[0].fId
                    }
                    // Item names are collected off the main thread. onComplete posts the adapter
                    // swap back to the main thread, so the spinner may update after the dialog
                    // below is already dismissed.
                    doAsync {
                        val names = ArrayList<String>()
                        for (sltType in fertilizerType!!) {
                            names.add(sltType.fName ?: "")
                        }
                        onComplete {
                            spinnerItems.clear()
                            spinnerItems.addAll(names)
                            val spinnerAdapter = ArrayAdapter(this@ExpertFertilizerAddActivity, android.R.layout.simple_spinner_item, spinnerItems)
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spFertilizerType!!.adapter = spinnerAdapter
                        }
                    }
                    isRefresh = false
                    refreshLayout.finishRefreshing()
                    loading.dismiss()
                } else {
                    // The server's status message is preferred. Only when it is null does the
                    // generic data_exception text appear.
                    val statusMessage = o.header?.statusMessage
                    val msg: String
                    msg = if (statusMessage != null) {
                        statusMessage
                    } else {
                        resources.getString(R.string.data_exception)
                    }
                    httpFailed(msg)
                }
            } else if (o is java.lang.Exception) {
                val msg: String = resources.getString(R.string.disconnect_server)
                httpFailed(msg)
            }
        })
    }

    /**
     * Common end of every failed load: clears the refresh state, closes both progress indicators
     * and shows msg as a short toast.
     */
    internal fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        val toast = Toast.makeText(this@ExpertFertilizerAddActivity, msg, Toast.LENGTH_SHORT)
        toast!!.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        hintKbTwo()
    }

    private lateinit var tvFertilizerName: TextView
    internal lateinit var spFertilizerType: Spinner
    private lateinit var edtCount: XEditText
    private lateinit var edtAdditional: XEditText
    private lateinit var layoutSelectFertilizerName: LinearLayout
    private lateinit var scrollView: NestedScrollView
    internal var isRefresh: Boolean = false
    internal lateinit var loading: LoadingDialog
    internal var fertilizerType = ArrayList<DictionaryInfo>()
    internal lateinit var refreshLayout: XRefreshLayout
    private lateinit var tvSave: TextView
    private var count: String? = null
    private var additional: String? = null
    /**
     * Handles three click targets: back closes the screen, the fertilizer row opens the picker
     * dialog, and save validates and then submits.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == UICommonViews.id_back) {
            hintKbTwo()
            finish()
        } else if (id == UIActExpertFertilizerAdd.instance.id_select_fertilizer) {
            hintKbTwo()
            val microelementFragment = MicroelementFragment()
            val bundle = Bundle()
            // The picker gets the same list and scheme this screen received, under the same keys.
            bundle.putSerializable("com.brinerix.app.key.expert.fertilizer.list", diseaseControlList)
            bundle.putSerializable("com.brinerix.app.key.expert.scheme", diagnosisInfo)
            microelementFragment.dataCallBack = object : MicroelementFragment.DataCallBack {
                override fun callBack(microelement: MicroelementModel) {
                    tvFertilizerName!!.text = microelement.fertilizer_product_general
                    // The product's reno_id becomes fertilizerId, which checkInput requires to be
                    // non-empty.
                    diseaseControl.fertilizerId = microelement.reno_id   //肥料id
                    diseaseControl.fertilizerName = microelement.fertilizer_product_general   //肥料名称
                }
            }
            microelementFragment.arguments = bundle
            microelementFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
            microelementFragment!!.show(supportFragmentManager, "dialog")
        } else if (id == UIActExpertFertilizerAdd.instance.id_save) {
            if (checkInput()) {
                // Detaching the save listener before submit stops a second tap from appending the
                // same entry again while the screen finishes.
                tvSave!!.setOnClickListener(null)
                submit()
            }
        }
    }

    /**
     * Copies both text fields into diseaseControl and returns true only when a fertilizer, a count
     * and a note are all present. Checks run in that order and only the first missing one is
     * reported.
     */
    private fun checkInput(): Boolean {
        count = edtCount!!.text.toString()
        if (count != null && "" != count)
            // Pipe characters are removed from the input, so an input of only pipes, such as "||",
            // becomes empty and fails the count check below.
            count = count!!.replace("|", "")
        additional = edtAdditional!!.text.toString()
        if (additional != null && "" != additional)
            additional = additional!!.replace("|", "")
        diseaseControl.count = count//数量（亩/公斤）
        diseaseControl.additional = additional//补充说明
        if (TextUtils.isEmpty(diseaseControl.fertilizerId)) {
            val toast = Toast.makeText(this, "请选择肥料", Toast.LENGTH_SHORT)
            toast!!.show()
            return false
        } else if (TextUtils.isEmpty(diseaseControl.count)) {
            val toast = Toast.makeText(this, "请输入亩用量", Toast.LENGTH_SHORT)
            toast!!.show()
            return false
        } else if (TextUtils.isEmpty(diseaseControl.additional)) {
            val toast = Toast.makeText(this, "请输入补充说明", Toast.LENGTH_SHORT)
            toast!!.show()
            return false
        } else {
            // The unit is appended only after validation passes; for example, an input of "20" is
            // stored as "20(kg/亩)".
            diseaseControl.count = diseaseControl.count + "(kg/亩)"
        }
        return true
    }

    /**
     * Appends the finished entry to diseaseControlList and sends the whole list, not just the new
     * entry, as a local broadcast. Receivers therefore replace their list with this one, and then
     * the screen closes.
     */
    private fun submit() {
        hintKbTwo()
        val intent = Intent()
        diseaseControlList.add(diseaseControl!!)
        intent.action = "com.brinerix.app.action.expert.fertilizer.list"
        intent.putExtra("com.brinerix.app.key.expert.add.fertilizer", diseaseControlList)
        localBroadcastManager!!.sendBroadcast(intent)

        val toast = Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT)
        toast!!.show()


        finish()
    }

    /**
     * A network-unavailable callback from the view model is handled like a failed request, with
     * the not-connected message.
     */
    override fun networkUnavailable() {
        val msg = getString(R.string.netword_is_not_connectted)
        httpFailed(msg)
    }

}
