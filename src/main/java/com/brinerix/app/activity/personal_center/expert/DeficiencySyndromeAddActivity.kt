/*
 * Builds one DiseaseControl entry (deficiency syndrome, fertilization method, fertilizer product,
 * per-mu amount and a note), appends it to the list passed in through the Intent, and sends the
 * whole list out as a local broadcast. initData reads the Intent extras and fills the syndrome
 * spinner from the view model's jsonStr. loadData then fetches the fertilization-method dictionary
 * to fill the second spinner. Both spinner listeners, the fertilizer dialog's callback and
 * checkInput all write into the same diseaseControl object, which submit appends once validation
 * passes. The views bound in setLayoutId are used by initData's adapters and listeners, so those
 * lookups must already have run.
 */
package com.brinerix.app.activity.personal_center.expert

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.fragment.dialog.SelectFertilizerFragment
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActDeficiencySyndromeAdd
import com.brinerix.app.model.DictionaryData
import com.brinerix.app.model.expert.DiagnosisInfo
import com.brinerix.app.model.expert.DictionaryInfo
import com.brinerix.app.model.expert.DiseaseControl
import com.brinerix.app.model.expert.Microelement
import com.brinerix.app.model.mall.MicroelementModel
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.onComplete
import org.jetbrains.anko.setContentView

class DeficiencySyndromeAddActivity : BaseActivity(), View.OnClickListener,
        BaseViewModel.NetworkUnavailable {
    private var diagnosisInfo: DiagnosisInfo? = null
    /**
     * Entries that already exist, taken from the Intent. If the DiagnosisInfo cast fails first,
     * this extra is never read and the list stays empty.
     */
    private var deficiencySyndromeList = ArrayList<DiseaseControl>()
    private lateinit var expertStrategyViewModel: ExpertStrategyViewModel

    private lateinit var spFertilizerSyndrome: Spinner
    private lateinit var spFertilizerType: Spinner

    /**
     * Display names for the syndrome spinner, one per microelementList entry and in the same
     * order, so a spinner position is also an index into microelementList.
     */
    val spinnerItems = ArrayList<String>()
    /**
     * Display names for the method spinner, kept index-aligned with fertilizerType in the same
     * way.
     */
    val spinnerItems2 = ArrayList<String>()
    private lateinit var loading: LoadingDialog
    /**
     * Replaced by each successful dictionary response. The method spinner listener indexes into it
     * by position.
     */
    var fertilizerType = ArrayList<DictionaryInfo>()
    private lateinit var refreshLayout: XRefreshLayout
    /**
     * While false, loadData shows the loading dialog. Both the success path and httpFailed set it
     * back to false.
     */
    private var isRefresh = false

    private lateinit var edtCount: EditText
    private lateinit var edtAdditional: EditText
    private var count: String? = null
    private var additional: String? = null

    private lateinit var scrollView: NestedScrollView

    private lateinit var tvSave: TextView

    //选择肥料名称
    private lateinit var layoutSelectFertilizerName: LinearLayout
    private lateinit var tvFertilizerName: TextView

    private lateinit var localBroadcastManager: LocalBroadcastManager

    private var microelementList = ArrayList<Microelement.MicroelementInfo>()
    private var currentKey = ""//当前选中的key
    /**
     * The single record being edited. The selection listeners, the fertilizer callback and
     * checkInput each fill part of it, and submit adds this same instance to the list.
     */
    private var diseaseControl = DiseaseControl() //病害控制

    private var fertilizerUseMethod: String? = null

    /**
     * Inflates the Anko layout and binds every view used later. Back, save and the fertilizer row
     * share this activity's onClick.
     */
    override fun setLayoutId() {
        val ui = UIActDeficiencySyndromeAdd()
        ui.setContentView(this)

        val actionBar = findViewById<View>(UIActDeficiencySyndromeAdd.instance.id_action_bar)

        val tvTitle = actionBar.findViewById<TextView>(UICommonViews.id_title_tv)
        tvTitle.text = "添加缺素症及施肥方案"

        val back = actionBar.findViewById<LinearLayout>(UICommonViews.id_back)
        back.setOnClickListener(this)

        edtCount = findViewById(UIActDeficiencySyndromeAdd.instance.id_count_edt)
        edtAdditional = findViewById(UIActDeficiencySyndromeAdd.instance.id_additional_edt)
        refreshLayout = findViewById(UIActDeficiencySyndromeAdd.instance.id_refreshview)
        scrollView = findViewById(UIActDeficiencySyndromeAdd.instance.id_scrollview)
        tvSave = findViewById(UIActDeficiencySyndromeAdd.instance.id_save)
        spFertilizerSyndrome = findViewById(UIActDeficiencySyndromeAdd.instance.id_fertilizer_syndrome)
        spFertilizerType = findViewById(UIActDeficiencySyndromeAdd.instance.id_fertilizer_sp)

        layoutSelectFertilizerName = findViewById(UIActDeficiencySyndromeAdd.instance.id_select_fertilizer)
        tvFertilizerName = findViewById(UIActDeficiencySyndromeAdd.instance.id_fertilizer_name)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)
        loading = LoadingDialog(this)

        tvSave.setOnClickListener(this)
        layoutSelectFertilizerName.setOnClickListener(this)
    }

    override fun initData() {
        if (intent != null) {
            try {
                // Both extras are cast without null checks. A missing or mismatched extra throws,
                // the catch swallows it, and the fields keep their defaults.
                diagnosisInfo =
                        intent.getSerializableExtra("com.brinerix.app.key.expert.scheme") as DiagnosisInfo
                deficiencySyndromeList = intent.getSerializableExtra("com.brinerix.app.key.expert.fertilizer.list")
                as ArrayList<DiseaseControl>
            } catch (ignored: Exception) {
            }
        }

        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        expertStrategyViewModel = ViewModelProviders
                .of(this@DeficiencySyndromeAddActivity).get(ExpertStrategyViewModel::class.java)
        expertStrategyViewModel.setNetworkUnavailable(this@DeficiencySyndromeAddActivity)

        // A null data field becomes an empty list here.
        val microelement =
                JSON.parseObject(expertStrategyViewModel.jsonStr, Microelement::class.java)
        microelementList = microelement.data ?: ArrayList()
        // This needs at least one entry from jsonStr. The default key is the first entry's,
        // which matches the spinner's initial position 0.
        currentKey = microelementList[0].key ?: ""

        // Builds the name list on a background thread and attaches the adapter on the UI thread. A
        // null value becomes "" so that no entry is skipped and indices stay aligned.
        doAsync {
            //后台任务
            spinnerItems.clear()
            for (item in microelementList) {
                spinnerItems.add(item.value ?: "")
            }

            onComplete {
                //回调UI线程
                val adapter = ArrayAdapter(this@DeficiencySyndromeAddActivity
                        , android.R.layout.simple_spinner_item, spinnerItems)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spFertilizerSyndrome.adapter = adapter
            }
        }

        spFertilizerSyndrome.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Keeps currentKey in step with the selection, so the fertilizer dialog opened
                // afterwards receives the key of the syndrome currently shown.
                currentKey = microelementList[position].key ?: ""

                val micro = diseaseControl
                micro.deficiencySyndromeKey = currentKey
                micro.deficiencySyndromeName = microelementList[position].value
            }

        }

        spFertilizerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // fertilizerUseMethod and diseaseControl.methodId always receive the same fId
                // here. fertilizerType is reassigned before its adapter is set, so position
                // matches this list.
                fertilizerUseMethod = fertilizerType[position].fId
                diseaseControl.methodId = fertilizerType[position].fId
                diseaseControl.methodName = fertilizerType[position].fName
            }

        }

        loadData()
    }

    private fun loadData() {

        // The message shown is "获取肥料施用方法" while the fertilization-method dictionary loads.
        if (!isRefresh) loading.show("获取肥料施用方法")

        // Requests the fertilization-method column. The observer is tied to this activity's
        // lifecycle, and each emitted value is either a DictionaryData or an Exception.
        val observer = expertStrategyViewModel
                .getSelectDictionary(expertStrategyViewModel.COLUMN_FERTILIZATION_METHOD)
        observer?.observe(this@DeficiencySyndromeAddActivity, Observer {
            //网络请求回调

            //成功获取
            if (it is DictionaryData) {
                // Only a SUCCESS status code updates the list. Any other code falls to httpFailed
                // with the server's statusMessage, or data_exception if that message is null.
                if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {

                    val inquiry = it.body?.dictionaryModuleDetailList ?: ArrayList()

                    fertilizerType = inquiry
                    // An empty body leaves fertilizerUseMethod as it was. Otherwise the first
                    // method becomes the default, matching the spinner's initial position 0. The
                    // method fields of diseaseControl are set only by the spinner listener.
                    if (fertilizerType.size > 0) {
                        fertilizerUseMethod = fertilizerType[0].fId
                    }

                    doAsync {
                        //后台任务
                        spinnerItems2.clear()
                        for (item in fertilizerType) {
                            spinnerItems2.add(item.fName ?: "")
                        }

                        onComplete {
                            //回调UI线程
                            val adapter = ArrayAdapter(this@DeficiencySyndromeAddActivity
                                    , android.R.layout.simple_spinner_item, spinnerItems2)
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spFertilizerType.adapter = adapter
                        }
                    }

                    // Runs right after doAsync is scheduled, so the loading dialog closes before
                    // the method spinner's adapter is attached.
                    isRefresh = false
                    refreshLayout.finishRefreshing()
                    loading.dismiss()

                } else {

                    val message = it.header?.statusMessage ?: getString(R.string.data_exception)
                    httpFailed(message)
                }
            }

            //失败获取
            if (it is Exception) {
                // Any emitted Exception is reported with the generic disconnect_server message;
                // its own text is not shown.
                val message = getString(R.string.disconnect_server)
                httpFailed(message)
            }
        })
    }

    /**
     * Clears the same refresh and loading state as the success path, then shows msg as a short
     * toast.
     */
    fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()

        val toast = Toast.makeText(this@DeficiencySyndromeAddActivity, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        hintKbTwo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }

            UIActDeficiencySyndromeAdd.instance.id_select_fertilizer -> {
                hintKbTwo()

                // The dialog receives the current syndrome key, the existing entry list and the
                // diagnosis info under the same keys used for the Intent. On selection it writes
                // the product name to the label, and its reno_id and name into diseaseControl.
                val fragment = SelectFertilizerFragment()
                val bundle = Bundle()
                bundle.putSerializable("com.brinerix.app.key.expert.select.key.fertilizer", currentKey)
                bundle.putSerializable("com.brinerix.app.key.expert.fertilizer.list", deficiencySyndromeList)
                bundle.putSerializable("com.brinerix.app.key.expert.scheme", diagnosisInfo)
                fragment.dataCallBack = object : SelectFertilizerFragment.DataCallBack {
                    override fun callBack(microelement: MicroelementModel) {
                        tvFertilizerName.text = microelement.fertilizer_product_general

                        val control = diseaseControl
                        control.fertilizerId = microelement.reno_id
                        control.fertilizerName = microelement.fertilizer_product_general
                    }
                }
                fragment.arguments = bundle
                fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogStyle)
                fragment.show(supportFragmentManager, "dialog")
            }

            UIActDeficiencySyndromeAdd.instance.id_save -> {
                if (checkInput()) {
                    // The save listener is removed only once validation passes. A second tap
                    // therefore cannot append diseaseControl again, while a failed check leaves
                    // the button usable.
                    tvSave.setOnClickListener(null)
                    submit()
                }
            }
        }
    }

    /**
     * 检测输入
     */
    private fun checkInput(): Boolean {
        // Every "|" is stripped from both fields before they are checked, so "3|5" is stored as
        // "35" and an input of only "|" counts as empty.
        count = edtCount.text.toString()
        count = count?.replace("|", "")

        additional = edtAdditional.text.toString()
        additional = additional?.replace("|", "")

        diseaseControl.count = count
        diseaseControl.additional = additional

        // Checks run in the order fertilizer, amount per mu, note. The first one that fails shows
        // its own toast and stops the rest.
        if (TextUtils.isEmpty(diseaseControl.fertilizerId)) {
            val toast = Toast.makeText(this@DeficiencySyndromeAddActivity, "请选择肥料", Toast
                    .LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(diseaseControl.count)) {
            val toast = Toast.makeText(this@DeficiencySyndromeAddActivity, "请输入亩用量", Toast
                    .LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(diseaseControl.additional)) {
            val toast =
                    Toast.makeText(this@DeficiencySyndromeAddActivity, "请输入补充说明", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        return true
    }

    private fun submit() {
        hintKbTwo()

        // The same diseaseControl instance is appended, so the broadcast list holds this edited
        // object itself.
        deficiencySyndromeList.add(diseaseControl)

        //通过广播方式传值
        val intent = Intent()
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this exact action string receive the updated list.
        intent.action = "com.brinerix.app.action.expert."
        intent.putExtra("com.brinerix.app.key.expert.add.fertilizer", deficiencySyndromeList)
        localBroadcastManager.sendBroadcast(intent)

        val toast = Toast.makeText(this@DeficiencySyndromeAddActivity, "添加成功", Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }

    /**
     * Required by BaseViewModel.NetworkUnavailable; this activity takes no action when it is
     * called.
     */
    override fun networkUnavailable() {
    }


}
