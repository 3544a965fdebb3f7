/*
 * Shows a list of sign-up base-data items and returns the tapped choice to the calling screen
 * through setResult. initData reads the dataType, mark and title extras, then fills the list
 * either from MerSignViewModel via loadData or from the fixed profession list. Tapping an item
 * either drills down a level, by swapping mark for the item's own mark and reloading, or finishes
 * with the chosen items as extras. The mark, preMark and signBaseDataList fields are shared
 * between the click handler and loadData and record how far the drill-down has gone. initData
 * needs the views that setLayoutId looks up.
 */
package com.brinerix.app.activity.personal_center.sign

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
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
import com.brinerix.app.adapter.SignBaseDataAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAddressSelect
import com.brinerix.app.model.sign.SignBaseDataModel
import com.brinerix.app.model.sign.SignBaseDataModel.SignBaseDataItem
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.sign.MerSignViewModel
import com.brinerix.app.widget.LoadingDialog

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView

class SignBaseDataSelectActivity : BaseActivity(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable {

    private lateinit var merSignViewModel: MerSignViewModel
    private lateinit var loadingDialog: LoadingDialog

    private lateinit var tvTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var tvEmpty: TextView

    //基础数据
    private var signBaseDataList = ArrayList<SignBaseDataItem>()
    private var signBaseAdapter: SignBaseDataAdapter? = null

    //省市区选择
    private var provinceModel: SignBaseDataItem? = null
    private var cityModel: SignBaseDataItem? = null
    private var areaModel: SignBaseDataItem? = null

    //银行开户行选择
    private var bankProvinceModel: SignBaseDataItem? = null
    private var bankCityModel: SignBaseDataItem? = null

    //行业类型
    private var industryModel: SignBaseDataItem? = null

    //行业性质
    private var industryNatureModel: SignBaseDataItem? = null

    //职业
    private var professionalModel: SignBaseDataItem? = null

    /**
     * Values 3, 4 and 5 pick industry type, industry nature and profession respectively; any other
     * value makes item taps do nothing.
     */
    private var dataType: String = "0" //0:无 1:省市区 2:银行开户行

    /**
     * Key handed to getSignBaseData; on each drill-down it becomes the tapped item's mark, and
     * "zy" means the fixed local profession list is shown instead.
     */
    private var mark: String = ""
    /**
     * Holds "qys" only while the city level is shown after a province tap, so the next tap in
     * dataType 1 can tell a city from an area.
     */
    private var preMark: String = ""


    override fun setLayoutId() {
        UIActAddressSelect().setContentView(this)
        // The title text and back button live inside the action bar view, so they are looked up
        // from it and not from the activity root.
        val uiTitleBar = findViewById<View>(UIActAddressSelect.instance.id_action_bar)
        tvTitle = uiTitleBar.findViewById(UICommonViews.id_title_tv)
        uiTitleBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        recyclerView = findViewById(UIActAddressSelect.instance.id_recyclerview)
        refreshLayout = findViewById(UIActAddressSelect.instance.id_refreshlayout)
        tvEmpty = findViewById(UIActAddressSelect.instance.id_empty)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, recyclerView, true, false)
    }

    override fun initData() {
        dataType = intent?.getStringExtra("dataType") ?: "0"
        mark = intent?.getStringExtra("mark") ?: ""
        tvTitle.text = intent?.getStringExtra("title") ?: ""

        merSignViewModel =
            ViewModelProviders.of(this).get(MerSignViewModel::class.java)
        merSignViewModel.setNetworkUnavailable(this)

        loadingDialog = LoadingDialog(this)

        // Pull-to-refresh reloads with the current mark, so it refreshes the level being shown,
        // not the top level.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                loadData()
            }
        })

        // setProfessional fills signBaseDataList before the adapter is built below, so the adapter
        // starts with the eight profession entries and no request is made.
        if (mark != "zy")
            loadData()
        else
            setProfessional()

        recyclerView.layoutManager = LinearLayoutManager(this)
        signBaseAdapter = SignBaseDataAdapter(this, signBaseDataList)
        recyclerView.adapter = signBaseAdapter
        signBaseAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Region drill-down, traced for a starting mark of "qys": a province tap stores
                // the province and loads its cities, a city tap stores the city and loads its
                // areas, and an area tap returns all three. With any other starting mark, the
                // first tap reaches the area branch and province and city are returned as null.
                if (dataType == "1") {
                    if (mark == "qys") {
                        preMark = "qys"
                        mark = ""
                        mark = signBaseDataList[position].mark ?: ""
                        provinceModel = signBaseDataList[position]
                        // Clearing and refreshing before the reload empties the list on screen
                        // while the next level loads.
                        signBaseDataList.clear()
                        signBaseAdapter?.refresh(signBaseDataList)
                        loadData()
                    } else if (preMark == "qys") {
                        preMark = ""
                        mark = ""
                        mark = signBaseDataList[position].mark ?: ""
                        cityModel = signBaseDataList[position]
                        signBaseDataList.clear()
                        signBaseAdapter?.refresh(signBaseDataList)
                        loadData()
                    } else {
                        areaModel = signBaseDataList[position]
                        val intent = Intent()
                        intent.putExtra("province", provinceModel)
                        intent.putExtra("city", cityModel)
                        intent.putExtra("area", areaModel)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                } else if (dataType == "2") {
                    // Bank opening location has two levels only: a province tap with mark "qys"
                    // loads that province's cities, and a city tap returns both items.
                    if (mark == "qys") {
                        preMark = "qys"
                        mark = ""
                        mark = signBaseDataList[position].mark ?: ""
                        bankProvinceModel = signBaseDataList[position]
                        signBaseDataList.clear()
                        signBaseAdapter?.refresh(signBaseDataList)
                        loadData()
                    } else {
                        bankCityModel = signBaseDataList[position]
                        val intent = Intent()
                        intent.putExtra("province", bankProvinceModel)
                        intent.putExtra("city", bankCityModel)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                } else if (dataType == "3") {
                    // Single-level lists: the tapped item is returned at once under a key chosen
                    // by dataType.
                    industryModel = signBaseDataList[position]
                    val intent = Intent()
                    intent.putExtra("industry", industryModel)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else if (dataType == "4") {
                    industryNatureModel = signBaseDataList[position]
                    val intent = Intent()
                    intent.putExtra("industryNature", industryNatureModel)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else if (dataType == "5") {
                    professionalModel = signBaseDataList[position]
                    val intent = Intent()
                    intent.putExtra("professional", professionalModel)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        })
    }


    /**
     * Shows the loading dialog and observes the view model's result for the current mark. Code "0"
     * replaces signBaseDataList with the returned data, or an empty list if the data is null, and
     * hides the empty view. Any other code shows the server message, or a default, in both a toast
     * and the empty view. An Exception shows the disconnect message. Every branch ends by stopping
     * the refresh animation and dismissing the dialog.
     */
    private fun loadData() {
        loadingDialog.show(resources.getString(R.string.data_loading))
        merSignViewModel.getSignBaseData(mark)?.observe(
            this,
            Observer<Any> { result ->
                if (result is SignBaseDataModel) {
                    if (result.code == "0") {
                        // The field is reassigned, not filled, so click positions index into the
                        // list that was just displayed.
                        signBaseDataList = result.data ?: ArrayList()
                        signBaseAdapter?.refresh(signBaseDataList)
                        tvEmpty.visibility = View.GONE
                    } else {
                        val msg = result.msg ?: resources.getString(R.string.data_exception)
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                        tvEmpty.text = msg
                        tvEmpty.visibility = View.VISIBLE
                    }
                } else if (result is Exception) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.disconnect_server),
                        Toast.LENGTH_SHORT
                    ).show()
                    tvEmpty.text = resources.getString(R.string.disconnect_server)
                    tvEmpty.visibility = View.VISIBLE
                }
                refreshLayout.finishRefreshing()
                loadingDialog.dismiss()
            })
    }

    /**
     * The back button closes the screen without a result; a click from the view with id_empty
     * retries with the same mark.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> finish()
            UIActAddressSelect.instance.id_empty -> loadData()
        }
    }

    /**
     * Builds the profession choices locally, with ids "0" to "7" in display order. It appends to
     * signBaseDataList, so it only gives exactly these eight entries when the list starts empty,
     * as it does in initData.
     */
    private fun setProfessional() {
        val sb = SignBaseDataItem()
        sb.dictionaryId = "0"
        sb.dictionaryValue = "专业技术人员"
        signBaseDataList.add(sb)

        val sb1 = SignBaseDataItem()
        sb1.dictionaryId = "1"
        sb1.dictionaryValue = "国家机关、党群组织、企事业单位的负责人"
        signBaseDataList.add(sb1)

        val sb2 = SignBaseDataItem()
        sb2.dictionaryId = "2"
        sb2.dictionaryValue = "办事人员和有关人员"
        signBaseDataList.add(sb2)

        val sb3 = SignBaseDataItem()
        sb3.dictionaryId = "3"
        sb3.dictionaryValue = "商业工作人员"
        signBaseDataList.add(sb3)

        val sb4 = SignBaseDataItem()
        sb4.dictionaryId = "4"
        sb4.dictionaryValue = "服务性工作人员"
        signBaseDataList.add(sb4)

        val sb5 = SignBaseDataItem()
        sb5.dictionaryId = "5"
        sb5.dictionaryValue = "农林牧渔劳动者"
        signBaseDataList.add(sb5)

        val sb6 = SignBaseDataItem()
        sb6.dictionaryId = "6"
        sb6.dictionaryValue = "生产工作、运输工作和部分体力劳动者"
        signBaseDataList.add(sb6)

        val sb7 = SignBaseDataItem()
        sb7.dictionaryId = "7"
        sb7.dictionaryValue = "不便分类的其他劳动者"
        signBaseDataList.add(sb7)
    }

    /**
     * The hardware back key always closes the whole screen, even mid drill-down. No result is set,
     * so the caller receives RESULT_CANCELED.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Callback registered with the view model in initData; it hides the loading dialog shown by
     * loadData and tells the user the network is down.
     */
    override fun networkUnavailable() {
        loadingDialog.dismiss()
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

}
