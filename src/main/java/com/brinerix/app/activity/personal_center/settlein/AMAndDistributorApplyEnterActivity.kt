/*
 * Runs the settle-in application form for agricultural supply manufacturers and distributors, both
 * for a new application and, when the edit flag arrives in the intent, for changing a stored one.
 * setLayoutId binds the views and builds the two date pickers, so it has to run before initData,
 * which reads those views. initData wires four photo grids, three option grids, a certificate
 * spinner and pull-to-refresh, then starts a chain of requests: unit type, enterprise type,
 * business scope, certificates and, in edit mode, the stored application that updateUI copies into
 * the form. All four photo grids share one picker request code, and the `selected` field records
 * which grid onActivityResult should fill. On confirm, checkInput reads the form into fields and
 * builds upload file lists, and submit sends them through SettleInViewModel. The chosen address
 * comes back through a local broadcast that DataReceiver applies to the static instance.
 */
package com.brinerix.app.activity.personal_center.settlein

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.personal_center.AddressSelectActivity
import com.brinerix.app.adapter.CommonOptionAdapter
import com.brinerix.app.adapter.CommonOptionAdapter3
import com.brinerix.app.adapter.GridImageAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAgriculturalProductionApply
import com.brinerix.app.model.CommonSettleIn
import com.brinerix.app.model.SettleInInfoModel
import com.brinerix.app.model.SettleInModel
import com.brinerix.app.model.user.SettleInDetail
import com.brinerix.app.model.user.SettleInInfo
import com.brinerix.app.model.user.SettleInRoleListData
import com.brinerix.app.util.FullyGridLayoutManager
import com.brinerix.app.util.Util
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.SettleInViewModel
import com.brinerix.app.widget.LoadingDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.properties.Delegates

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.datepickview.TimePickerView
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * 农资厂家、经销商入驻申请
 */
class AMAndDistributorApplyEnterActivity : BaseActivity(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable {

    /**
     * Shared progress dialog. The load steps and submit open it. It is closed at the end of the
     * load chain, in httpFailed, in networkUnavailable and after the submit response.
     */
    lateinit var loading: LoadingDialog

    private lateinit var tvConfirm: TextView
    /**
     * Pull-to-refresh container. A pull restarts the option-loading chain, and finishRefreshing is
     * called when that chain ends or any step fails.
     */
    internal lateinit var refreshLayout: XRefreshLayout

    private lateinit var scrollView: NestedScrollView
    /**
     * The four photo grids match, in order, the certificate photos (selectList, at most 2), the
     * business license (selectList2), the bank account permit (selectList3) and the production and
     * business license (selectList4). This mapping follows from the file list and delete parameter
     * that each grid feeds.
     */
    private lateinit var recyclerView1: RecyclerView
    private lateinit var recyclerView2: RecyclerView
    private lateinit var recyclerView3: RecyclerView
    private lateinit var recyclerView4: RecyclerView

    /**
     * 单位名称
     */
    private lateinit var edtUnitName: XEditText

    /**
     * 法人姓名
     */
    private lateinit var edtName: XEditText

    /**
     * Certificate number for whichever certificate type the spinner holds. checkInput requires it
     * to be non-empty, and it is sent as fCertificatesNo.
     */
    private lateinit var edtIdCard: XEditText

    /**
     * 法人性别
     */
    private lateinit var rgGenderGroup: RadioGroup
    /**
     * checkInput turns a checked male button into "0", and anything else, including no checked
     * button, into "1". updateUI checks this button only when the stored fLegalPersonSex is "0".
     */
    private lateinit var rbMale: RadioButton
    private lateinit var rbFemale: RadioButton

    /**
     * 证件类型
     */
    lateinit var spCertificates: Spinner
    /**
     * Visible only while the spinner's last, appended entry is selected, and cleared when any
     * other entry is chosen. It must be filled when certificatesType is "0".
     */
    private lateinit var edtOtherCertificates: XEditText

    /**
     * 本地图片的选择类型
     */
    internal val chooseMode = PictureMimeType.ofImage()

    /**
     * 单位详细地址
     */
    private lateinit var edtUnitAddressDetail: XEditText

    /**
     * Must be non-empty and must also pass isMobileNO. The format check runs only after every
     * emptiness and photo check has passed.
     */
    private lateinit var edtPhone: XEditText


    /**
     * 营业执照有效期
     */
    internal lateinit var datePicker: TimePickerView
    /**
     * Shows businessLicenseValidTime and opens datePicker when clicked. The picker callback and
     * updateUI keep the text and the field equal.
     */
    private lateinit var tvValidityPeriodBC: TextView

    /**
     * Second picker and its label. They work like datePicker and tvValidityPeriodBC but write
     * nongziManagementLicenseValidTime.
     */
    internal lateinit var datePicker2: TimePickerView
    private lateinit var tvValidityPeriodPO: TextView

    /**
     * 单位类型
     */
    private lateinit var rvUnitType: RecyclerView
    /**
     * Replaced by a new list on each successful load rather than cleared. The click handler reads
     * this property by position, so it always indexes the latest list that adapterUnit was
     * refreshed with.
     */
    var optionsUnit = arrayListOf<SettleInDetail>()
    /**
     * Single-choice adapter. Its selectPosition drives the highlight, while unitType holds the
     * matching fId sent to the server.
     */
    var adapterUnit: CommonOptionAdapter? = null

    //  经营范围
    private lateinit var rvEnterpriseScope: RecyclerView
    //  企业类型
    var optionsEnterpriseType = arrayListOf<SettleInDetail>()
    /**
     * Single-choice adapter for enterprise type. It works the same way as adapterUnit, with
     * enterpriseType holding the selected fId.
     */
    var adapterEnterprise: CommonOptionAdapter? = null

    /**
     * Two-column grid for the enterprise type options.
     */
    private lateinit var rvEnterpriseType: RecyclerView
    /**
     * Clicking this label opens AddressSelectActivity. The result is shown in tvUnitAddress, which
     * starts hidden and is made visible by DataReceiver or updateUI.
     */
    private lateinit var tvSelectAddress: TextView
    private lateinit var tvUnitAddress: TextView

    /**
     * Multi-choice list. The adapter's selectData map, keyed by position and holding each chosen
     * option's fId, records the current picks.
     */
    var optionsBusinessScope = arrayListOf<SettleInDetail>()
    var adapterBusinessScope: CommonOptionAdapter3? = null

    /**
     * Photo grid adapters. Each is given its select list by reference. onActivityResult swaps in
     * new list objects and so has to hand them to the adapters again.
     */
    var adapter: GridImageAdapter? = null
    var adapter2: GridImageAdapter? = null
    var adapter3: GridImageAdapter? = null
    var adapter4: GridImageAdapter? = null

    /**
     * One entry per certificate option's fName, with "其他证件" appended last. An index below
     * optionsCertificates.size maps straight to that option, and the last index means a custom
     * type. For example, three options give four items, and index 3 selects the custom one.
     */
    val spinnerItems = arrayListOf<String>()

    /**
     * Assigned in initData. It receives the address broadcast and sends the update-info broadcast
     * after a successful submit.
     */
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * 同意入驻协议
     */
    private lateinit var cbIsAgree: CheckBox

    /**
     * Photo limits: 2 for the first grid and 9 for the other three. The picker is opened with the
     * limit minus the photos already shown, so one photo in grid 1 lets the picker add only one
     * more.
     */
    val maxSelectNum1 = 2
    val maxSelectNum2 = 9

    private lateinit var settleInViewModel: SettleInViewModel
    /**
     * Read from the intent in initData. Its fId is sent as fRoleId.
     */
    private var role: SettleInRoleListData? = null
    /**
     * Photos shown in each grid, either remote images whose path contains the image URL prefix or
     * newly picked local files. Only the local ones are uploaded.
     */
    var selectList = arrayListOf<LocalMedia>()
    var selectList2 = arrayListOf<LocalMedia>()
    var selectList3 = arrayListOf<LocalMedia>()
    var selectList4 = arrayListOf<LocalMedia>()

    /**
     * Form values copied from the views by checkInput and read by submit, so submit relies on
     * checkInput having just run. unitAddress and unitAddressId are set by DataReceiver or
     * updateUI instead.
     */
    private var unitName: String? = null
    private var name: String? = null
    private var phone: String? = null
    private var idCard: String? = null
    private var unitAddress: String? = null
    private var unitAddressId: String? = null
    private var unitAddressDetail: String? = null
    /**
     * Holds "0" or "1" after checkInput. updateUI may first store a display word here, but
     * checkInput always overwrites it before submit.
     */
    private var gender: String? = null
    private var otherCertificates: String? = null
    /**
     * Rebuilt on each checkInput from the grid's local paths only, then passed to the upload call
     * in the fixed order certificate, business license, bank permit, production license.
     */
    private var fileIdCard = arrayListOf<File>()
    private var fileBusinessLicense = arrayListOf<File>()
    private var fileBankAccountPermit = arrayListOf<File>()
    private var fileProductionAndBusinessLicense = arrayListOf<File>()

    /**
     * Follows the agreement checkbox. It starts true, so unless the view is initially unchecked
     * and the user never touches it, the first check passes.
     */
    private var isAgree = true
    /**
     * Comma-terminated list of selected scope fIds built by checkInput. For example, picks "a" and
     * "b" give "a,b,", and submit strips the last comma to send "a,b".
     */
    private var businessScope = ""
    /**
     * Empty until a date is picked or loaded, which makes checkInput reject the form. It holds
     * "无限期" when the picker reports a null date, and a yyyy-MM-dd string otherwise.
     */
    private var businessLicenseValidTime = ""
    private var nongziManagementLicenseValidTime = ""

    /**
     * Defaults to the first option's fId after each load. Clicks in the matching grid replace it.
     */
    var unitType: String? = null
    var enterpriseType: String? = null
    /**
     * "0" marks the appended custom certificate entry. Any other value is an fId from
     * optionsCertificates.
     */
    var certificatesType: String? = null
    /**
     * Index of the grid that last opened the picker (0 to 3). All grids use the same request code,
     * so onActivityResult uses this to decide where the result goes.
     */
    var selected = 0

    companion object {
        /**
         * Set in initData and read by DataReceiver. Delegates.notNull throws IllegalStateException
         * if it is read before the first assignment.
         */
        var instance: AMAndDistributorApplyEnterActivity by Delegates.notNull()
    }

    /**
     * Set from the intent. When true, the load chain ends by fetching the stored application, the
     * photo checks accept grids that only hold remote images, and the upload call receives true.
     */
    var isEdit = false

    /**
     * Comma-terminated lists of deleted remote images, with the URL prefix removed, one for each
     * grid. For example, deleting ".../a.jpg" then ".../b.jpg" gives "a.jpg,b.jpg,", and submit
     * trims this to "a.jpg,b.jpg".
     */
    private var deleteIdCardImages = ""
    private var deleteBusinessLicenseImages = ""
    private var deleteBankAccountPermitImages = ""
    private var deleteProductionAndBusinessLicenseImages = ""

    /**
     * Never reassigned in this class. It is passed to the address screen as the is-country extra.
     */
    private var isCountry = true

    /**
     * Inflates the layout, binds every view this class uses, registers the click targets that
     * onClick handles, and creates the dialog and both date pickers. Everything later depends on
     * these lateinit assignments.
     */
    override fun setLayoutId() {
        UIActAgriculturalProductionApply().setContentView(this)
        val actionBar: View = findViewById(UIActAgriculturalProductionApply.instance.id_action_bar)
        val tvTitle: TextView = actionBar.findViewById(UICommonViews.id_title_tv)
        tvTitle.text = "农资厂家、经销商入驻申请"
        val imgBack: LinearLayout = actionBar.findViewById(UICommonViews.id_back)
        imgBack.setOnClickListener(this)

        refreshLayout = findViewById(UIActAgriculturalProductionApply.instance.id_refreshview)
        scrollView = findViewById(UIActAgriculturalProductionApply.instance.id_scrollview)
        recyclerView1 = findViewById(UIActAgriculturalProductionApply.instance.id_recyclerview)
        recyclerView2 = findViewById(UIActAgriculturalProductionApply.instance.id_recyclerview2)
        recyclerView3 = findViewById(UIActAgriculturalProductionApply.instance.id_recyclerview3)
        recyclerView4 = findViewById(UIActAgriculturalProductionApply.instance.id_recyclerview4)
        spCertificates = findViewById(UIActAgriculturalProductionApply.instance.id_certificates_sp)
        tvValidityPeriodBC = findViewById(UIActAgriculturalProductionApply.instance.id_validity_period_bc)
        rvUnitType = findViewById(UIActAgriculturalProductionApply.instance.id_rv_unit_type)
        rvEnterpriseType = findViewById(UIActAgriculturalProductionApply.instance.id_rv_enterprise_type)
        edtOtherCertificates = findViewById(UIActAgriculturalProductionApply.instance.id_certificates_edt)
        rvEnterpriseScope = findViewById(UIActAgriculturalProductionApply.instance.id_rv_business_scope)
        edtName = findViewById(UIActAgriculturalProductionApply.instance.id_legal_person)
        edtIdCard = findViewById(UIActAgriculturalProductionApply.instance.id_card_number)
        edtUnitName = findViewById(UIActAgriculturalProductionApply.instance.id_unit_name)
        rgGenderGroup = findViewById(UIActAgriculturalProductionApply.instance.id_gender_group)
        rbMale = findViewById(UIActAgriculturalProductionApply.instance.id_male)
        rbFemale = findViewById(UIActAgriculturalProductionApply.instance.id_female)
        edtUnitAddressDetail = findViewById(UIActAgriculturalProductionApply.instance.id_unit_address_detail)
        tvConfirm = findViewById(UIActAgriculturalProductionApply.instance.id_confirm)
        edtPhone = findViewById(UIActAgriculturalProductionApply.instance.id_phone_number)
        tvSelectAddress = findViewById(UIActAgriculturalProductionApply.instance.id_tv_unit_address)
        tvUnitAddress = findViewById(UIActAgriculturalProductionApply.instance.id_unit_address)
        tvValidityPeriodPO = findViewById(UIActAgriculturalProductionApply.instance.id_validity_period_po)
        cbIsAgree = findViewById(UIActAgriculturalProductionApply.instance.id_is_agree)

        ViewsUtil.initXRefreshLayout(
            this, refreshLayout, scrollView, true, false
        )

        tvValidityPeriodBC.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
        tvSelectAddress.setOnClickListener(this)
        tvValidityPeriodPO.setOnClickListener(this)

        // Created here, before initData issues its first load and shows the dialog.
        loading = LoadingDialog(this)
        // false means both pickers offer only year, month and day, and getTime formats their
        // results as yyyy-MM-dd.
        initDatePicker(false)
    }

    /**
     * Reads the intent, then wires each adapter and listener before the first loadUnitType. That
     * order matters because the load responses refresh adapters that must already exist.
     */
    override fun initData() {
        // Assigned first so that DataReceiver, registered a few lines below, always finds a value.
        instance = this
        if (intent != null) {
            // The role extra must be present: a missing extra yields null, and this cast to a
            // non-null type throws.
            role = intent.getSerializableExtra("com.brinerix.app.action.settleIn.role") as SettleInRoleListData
            isEdit = intent.getBooleanExtra("com.brinerix.app.settleIn.is.need.edit", false)
            // In edit mode the three photo flags start true. checkInput still recomputes them from
            // the grids before validating.
            if (isEdit) {
                isCertificatesSelected = true
                isBusinessLicenseSelected = true
                isBankAccountPermitCertificateSelected = true
            }
        }

        // The activity-scoped view model serves every request in this class. Registering this
        // activity as the network-unavailable listener routes that case to networkUnavailable.
        settleInViewModel = ViewModelProviders.of(this).get(SettleInViewModel::class.java)
        settleInViewModel.setNetworkUnavailable(this)

        // Registers dataReceiver for the address action. onDestroy removes it again.
        initBroadcastReceiver()

        // Four-column grid for the certificate photos, limited to maxSelectNum1.
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView1.layoutManager = manager
        adapter = GridImageAdapter(this)
        adapter?.setList(selectList)
        adapter?.setPicClickListener(onAddPicClickListener)
        adapter?.setSelectMax(maxSelectNum1)
        recyclerView1.adapter = adapter
        // Only remote images, whose URL contains the prefix, are recorded for server-side
        // deletion. A removed local pick simply stops being uploaded.
        adapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                if (url.contains("https://images.example/")) {
                    deleteIdCardImages += (url.replace("https://images.example/", "") + ",")
                }
            }
        })
        adapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // Opens a preview that matches the media type. With chooseMode limited to images,
                // the image branch is the one normally reached.
                if (selectList.size > 0) {
                    val media = selectList[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).externalPictureAudio(media.path)
                        PictureConfig.TYPE_IMAGE -> {
                            // 预览图片
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).themeStyle(
                                R.style.Picture_Style
                            ).openExternalPreview(
                                position,
                                selectList
                            )
                        }
                    }
                }
            }
        })

        // Business license grid: same wiring as the first grid, with a limit of maxSelectNum2 and
        // its own delete list.
        val manager2 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView2.layoutManager = manager2
        adapter2 = GridImageAdapter(this)
        adapter2?.setList(selectList2)
        adapter2?.setPicClickListener(onAddPicClickListener2)
        adapter2?.setSelectMax(maxSelectNum2)
        recyclerView2.adapter = adapter2
        adapter2?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                if (url.contains("https://images.example/")) {
                    deleteBusinessLicenseImages += (url.replace("https://images.example/", "") + ",")
                }
            }
        })
        adapter2?.setOnItemClickListener(object :  GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                if (selectList2.size > 0) {
                    val media = selectList2[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).externalPictureAudio(media.path)
                        PictureConfig.TYPE_IMAGE -> {
                            // 预览图片
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).themeStyle(
                                R.style.Picture_Style
                            ).openExternalPreview(
                                position,
                                selectList2
                            )
                        }
                    }
                }
            }
        })

        // Bank account permit grid: same wiring, with a limit of maxSelectNum2.
        val manager3 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView3.layoutManager = manager3
        adapter3 = GridImageAdapter(this)
        adapter3?.setList(selectList3)
        adapter3?.setPicClickListener(onAddPicClickListener3)
        adapter3?.setSelectMax(maxSelectNum2)
        recyclerView3.adapter = adapter3
        adapter3?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                if (url.contains("https://images.example/")) {
                    deleteBankAccountPermitImages += (url.replace("https://images.example/", "") + ",")
                }
            }
        })
        adapter3?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                if (selectList3.size > 0) {
                    val media = selectList3[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).externalPictureAudio(media.path)
                        PictureConfig.TYPE_IMAGE -> {
                            // 预览图片
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).themeStyle(
                                R.style.Picture_Style
                            ).openExternalPreview(
                                position,
                                selectList3
                            )
                        }
                    }
                }
            }
        })

        // Production and business license grid: same wiring, with a limit of maxSelectNum2.
        val manager4 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView4.layoutManager = manager4
        adapter4 = GridImageAdapter(this)
        adapter4?.setList(selectList4)
        adapter4?.setPicClickListener(onAddPicClickListener4)
        adapter4?.setSelectMax(maxSelectNum2)
        recyclerView4.adapter = adapter4
        adapter4?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            override fun delete(url: String) {
                if (url.contains("https://images.example/")) {
                    deleteProductionAndBusinessLicenseImages += (url.replace("https://images.example/", "") + ",")
                }
            }
        })
        adapter4?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                if (selectList4.size > 0) {
                    val media = selectList4[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).externalPictureAudio(media.path)
                        PictureConfig.TYPE_IMAGE -> {
                            // 预览图片
                            PictureSelector.create(this@AMAndDistributorApplyEnterActivity).themeStyle(
                                R.style.Picture_Style
                            ).openExternalPreview(
                                position,
                                selectList4
                            )
                        }
                    }
                }
            }
        })

        // Two-column single-choice grid. It starts with the empty optionsUnit and is filled by
        // loadUnitType through refresh.
        adapterUnit = CommonOptionAdapter(this, optionsUnit)
        rvUnitType.layoutManager = GridLayoutManager(this, 2)
        rvUnitType.adapter = adapterUnit
        adapterUnit?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Moves the highlight and records the picked fId together, so what the user sees
                // and what is sent stay in step.
                adapterUnit?.selectPosition = position
                unitType = optionsUnit[position].fId
                adapterUnit?.notifyDataSetChanged()
            }
        })

        adapterEnterprise = CommonOptionAdapter(this, optionsEnterpriseType)
        rvEnterpriseType.layoutManager = GridLayoutManager(this, 2)
        rvEnterpriseType.adapter = adapterEnterprise
        adapterEnterprise?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                adapterEnterprise?.selectPosition = position
                enterpriseType = optionsEnterpriseType[position].fId
                adapterEnterprise?.notifyDataSetChanged()
            }
        })

        //  同意入驻协议
        cbIsAgree.setOnCheckedChangeListener { _, isChecked -> isAgree = isChecked }

        // Three-column multi-choice grid for business scope.
        adapterBusinessScope = CommonOptionAdapter3(this, optionsBusinessScope)
        rvEnterpriseScope.layoutManager = GridLayoutManager(this, 3)
        rvEnterpriseScope.adapter = adapterBusinessScope
        adapterBusinessScope?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Toggles the clicked position. If the map already holds this option's fId at that
                // position it is removed, otherwise it is added. checkInput later joins the map's
                // values.
                if (adapterBusinessScope?.selectData?.get(position) == optionsBusinessScope[position].fId) {
                    adapterBusinessScope?.selectData?.remove(position)
                } else {
                    adapterBusinessScope?.selectData?.put(position, optionsBusinessScope[position].fId)
                }
                adapterBusinessScope?.notifyDataSetChanged()
            }
        })

        // Keeps certificatesType and the custom-name field in step with the spinner.
        spCertificates.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                //  选中“其他证件”时显示编辑框
                if (spinnerItems[position] == "其他证件") {
                    certificatesType = "0"
                    edtOtherCertificates.visibility = View.VISIBLE
                } else {
                    // Valid because spinnerItems lists optionsCertificates in the same order, with
                    // only the custom entry added after them.
                    certificatesType = optionsCertificates[position].fId
                    edtOtherCertificates.visibility = View.INVISIBLE
                    edtOtherCertificates.text = null
                }
            }
        }

        //  通过下拉刷新重新请求每个列表的数据
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {

            // Sets isRefresh so the steps skip their dialogs, then restarts the whole chain from
            // the first request.
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                isRefresh = true
                loadUnitType()
            }
        })

        // First load. Each step starts the next only from its success branch, so any failure ends
        // the chain through httpFailed.
        loadUnitType()
    }

    /**
     * The address screen's result arrives as the action registered here, and dataReceiver handles
     * it.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.action.settleIn.unit.address")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    /**
     * While true, the load steps do not show the dialog. The final step or httpFailed resets it to
     * false.
     */
    var isRefresh: Boolean = false

    //  单位类型
    private fun loadUnitType() {
        // First chain step. It fills the unit type grid, preselects its first entry, then calls
        // loadEnterpriseType.
        if (!isRefresh) {
            loading.show("获单位类型")
        }
        settleInViewModel.getSettleInOptions(
            settleInViewModel.TYPE_UNIT_OF_AGRICULTURAL_PRODUCT_MANUFACTURER//  单位类型
        )?.observe(
            this, androidx.lifecycle.Observer {
                // The observed value is either a SettleInModel or an Exception. A non-success
                // status code and an exception both go through httpFailed, with different
                // messages.
                when (it) {
                    is SettleInModel -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            // A missing body or list becomes an empty list. The grid is then empty
                            // and unitType keeps its previous value.
                            optionsUnit = it.body?.dictionaryModuleDetailList
                                ?: arrayListOf()
                            if (optionsUnit.size > 0) {
                                unitType = optionsUnit[0].fId
                            }
                            adapterUnit?.refresh(optionsUnit)
                            loadEnterpriseType()
                        } else {
                            httpFailed(
                                it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            )
                        }
                    }
                    is java.lang.Exception -> {
                        httpFailed(resources.getString(R.string.disconnect_server))
                    }
                }
            }
        )
    }

    //  企业类型
    private fun loadEnterpriseType() {
        // Second step. It opens no dialog of its own, because the one from loadUnitType is still
        // showing unless this is a refresh.
        settleInViewModel.getSettleInOptions(
            settleInViewModel.ENTERPRISE_TYPE //  企业类型
        )?.observe(
            this, androidx.lifecycle.Observer {
                when (it) {
                    is SettleInModel -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            optionsEnterpriseType = it.body?.dictionaryModuleDetailList
                                ?: arrayListOf()
                            if (optionsEnterpriseType.size > 0) {
                                enterpriseType = optionsEnterpriseType[0].fId
                            }
                            adapterEnterprise?.refresh(optionsEnterpriseType)
                            loadEnterpriseScope()
                        } else {
                            httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                        }
                    }
                    is java.lang.Exception -> {
                        httpFailed(resources.getString(R.string.disconnect_server))
                    }
                }
            }
        )
    }

    //  获取经营范围
    private fun loadEnterpriseScope() {
        if (!isRefresh) {
            loading.show("获取经营范围")
        }
        // Third step. Unlike the single-choice grids, it sets no default selection.
        settleInViewModel.getSettleInOptions(
            settleInViewModel.BUSINESS_SCOPE_OF_AGRICULTURAL_PRODUCT_MANUFACTURER //  经营范围
        )?.observe(
            this, androidx.lifecycle.Observer {
                when (it) {
                    is SettleInModel -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            optionsBusinessScope = it.body?.dictionaryModuleDetailList
                                ?: arrayListOf()
                            adapterBusinessScope?.refresh(optionsBusinessScope)
                            loadCertificates()
                        } else {
                            httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                        }
                    }
                    is java.lang.Exception -> {
                        httpFailed(resources.getString(R.string.disconnect_server))
                    }
                }
            }
        )
    }

    var optionsCertificates = arrayListOf<SettleInDetail>()
    /**
     * Last option step. It rebuilds the spinner items, then either continues to getSettleInInfo in
     * edit mode or ends the chain by resetting isRefresh, the refresh indicator and the dialog.
     */
    private fun loadCertificates() {
        if (!isRefresh) {
            loading.show("获取证件类型")
        }

        settleInViewModel.getSettleInOptions(
            settleInViewModel.TYPE_CERTIFICATES  //   证件类型
        )?.observe(
            this, androidx.lifecycle.Observer {
                when (it) {
                    is SettleInModel -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            optionsCertificates = it.body?.dictionaryModuleDetailList
                                ?: arrayListOf()
                            // Cleared first so that a refresh does not add a second copy of every
                            // entry and of the custom one.
                            spinnerItems.clear()
                            optionsCertificates.forEach { detail -> spinnerItems.add(detail.fName ?: "") }
                            spinnerItems.add("其他证件")
                            spCertificates.adapter = ArrayAdapter(
                                this, android.R.layout.simple_spinner_dropdown_item, spinnerItems
                            )
                            if (isEdit) {
                                getSettleInInfo()
                            } else {
                                isRefresh = false
                                refreshLayout.finishRefreshing()
                                loading.dismiss()
                            }
                        } else {
                            httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                        }
                    }
                    is java.lang.Exception -> {
                        httpFailed(resources.getString(R.string.disconnect_server))
                    }
                }
            }
        )
    }

    /**
     * Final step in edit mode. The reset after the when block runs on every branch, so the dialog
     * and the refresh indicator end here whether the fetch succeeds or fails.
     */
    fun getSettleInInfo() {
        settleInViewModel.getSettleInInfo()?.observe(
            this, androidx.lifecycle.Observer {
                when (it) {
                    is SettleInInfoModel -> {
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                            updateUI(it.body?.responseBody)
                        } else {
                            httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                        }
                    }
                    is java.lang.Exception -> {
                        httpFailed(resources.getString(R.string.disconnect_server))
                    }
                }
                isRefresh = false
                refreshLayout.finishRefreshing()
                loading.dismiss()
            }
        )
    }

    //  页面的 UI 更新
    private fun updateUI(info: SettleInInfo?) {
        // Copies the stored application into the views and fields. It runs only after all option
        // lists have loaded, because the spinner and grid positions are looked up in those lists.
        edtName.setText(info?.fLegalPersonName)
        // "0" selects male. Any other value, including a null info, selects female.
        gender = if (info?.fLegalPersonSex == "0") {
            rbMale.isChecked = true
            "男"
        } else {
            rbFemale.isChecked = true
            "女"
        }

        // A custom type selects the last spinner entry. The smart cast from the "0" comparison
        // lets info be used without a null check here.
        if (info?.fCertificatesType == "0") {
            certificatesType = "0"
            spCertificates.setSelection(spinnerItems.size - 1)
            edtOtherCertificates.setText(info.fOtherCertificates)
        } else {
            // Searches the loaded options off the main thread and posts the spinner selection back
            // to it. If no fId matches, the spinner keeps its current item.
            doAsync {
                for (i in 0 until optionsCertificates.size) {
                    if (info?.fCertificatesType == optionsCertificates[i].fId) {
                        uiThread {
                            spCertificates.setSelection(i)
                        }
                        break
                    }
                }
            }
        }

        edtUnitName.setText(info?.fCompanyName)
        edtIdCard.setText(info?.fCertificatesNo)
        edtPhone.setText(info?.fLegalPersonMobileNo)
        // Restoring both address fields lets checkInput pass its address check without the user
        // picking an address again.
        unitAddress = info?.fCompanyAddress
        tvUnitAddress.text = info?.fCompanyAddress
        tvUnitAddress.visibility = View.VISIBLE
        unitAddressId = info?.fCompanyAddressId
        edtUnitAddressDetail.setText(info?.fCompanyAddressDetail)

        // A missing value becomes "", which checkInput rejects until a date is picked.
        businessLicenseValidTime = info?.fBusinessLicenseValidTime ?: ""
        tvValidityPeriodBC.text = businessLicenseValidTime

        nongziManagementLicenseValidTime = info?.fNongziManagementLicenseValidTime ?: ""
        tvValidityPeriodPO.text = nongziManagementLicenseValidTime

        val unitNature = info?.fCompanyType
        val enterpriseNature = info?.fCompanyProperties

        // These loops move only the adapters' highlighted positions, on the UI thread, and stop at
        // the first matching fId.
        doAsync {
            for (i in 0 until optionsUnit.size) {
                if (unitNature == optionsUnit[i].fId) {
                    uiThread {
                        adapterUnit?.selectPosition = i
                        adapterUnit?.notifyDataSetChanged()
                    }
                    break
                }
            }

            for (i in 0 until optionsEnterpriseType.size) {
                if (enterpriseNature == optionsEnterpriseType[i].fId) {
                    uiThread {
                        adapterEnterprise?.selectPosition = i
                        adapterEnterprise?.notifyDataSetChanged()
                    }
                    break
                }
            }
        }
        // The types, the business scope and the stored photos are restored by UpdateUiSelectionTask
        doAsync(task = UpdateUiSelectionTask(this, unitNature, enterpriseNature, info))
    }

    /**
     * Common failure path for every request. It ends the refresh state and the dialog, then shows
     * the message.
     */
    fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds two date pickers that differ only in the field and label they write. Both open on
     * January 1 (month index 0), five years after the current year.
     */
    private fun initDatePicker(needHour: Boolean) {
        //  当前时间的日历对象
        val currentDate = Calendar.getInstance()
        currentDate.set(currentDate.get(Calendar.YEAR) + 5, 0, 1) //  通过加年份修改默认显示年限
        //  时间选择器
        val builder = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, _ ->
            if (date == null) {
                // A null date is stored as "无限期", which is non-empty and therefore passes
                // checkInput.
                businessLicenseValidTime = "无限期"
                tvValidityPeriodBC.text = "无限期" }
            else {
                // getTime chooses the pattern from needHour, so both branches store the same kind
                // of string.
                if (needHour) {
                    businessLicenseValidTime = getTime(date, needHour)
                    tvValidityPeriodBC.text = getTime(date, needHour)
                  } else {
                    businessLicenseValidTime = getTime(date, needHour)
                    tvValidityPeriodBC.text = getTime(date, needHour)
                  }
                }
        })
        builder.setDate(currentDate)
            //  自定义布局
            .setLayoutRes(R.layout.pickerview_common_date, InitDatePickerListener(this))
            //  分别对应年月日时分秒，false表示不显示
            .setType(booleanArrayOf(true, true, true, needHour, needHour, needHour))
            .isCenterLabel(false)
            //  分割线颜色
            .setDividerColor(resources.getColor(R.color.colorPrimary))
        // datePicker is opened by the business license validity label in onClick.
        datePicker = builder.build()

        // Same setup as the first picker, but the result goes to nongziManagementLicenseValidTime
        // and tvValidityPeriodPO.
        val builder2 = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, _ ->
            if (date == null) {
                nongziManagementLicenseValidTime = "无限期"
                tvValidityPeriodPO.text = "无限期" }
            else {
                if (needHour) {
                    nongziManagementLicenseValidTime = getTime(date, needHour)
                    tvValidityPeriodPO.text = getTime(date, needHour)
                } else {
                    nongziManagementLicenseValidTime = getTime(date, needHour)
                    tvValidityPeriodPO.text = getTime(date, needHour)
                }
            }
        })
        builder2.setDate(currentDate)
            //  自定义布局
            .setLayoutRes(R.layout.pickerview_common_date, InitDatePicker2Listener(this))
            //  分别对应年月日时分秒，false表示不显示
            .setType(booleanArrayOf(true, true, true, needHour, needHour, needHour))
            .isCenterLabel(false)
            //  分割线颜色
            .setDividerColor(resources.getColor(R.color.colorPrimary))
        datePicker2 = builder2.build()
    }

    //  时间转换
    private fun getTime(date: Date, needHours: Boolean): String {
        // With needHours false, a date in March on day 5 formats as four-digit year, then
        // "-03-05". With true, the time is appended as HH:mm:ss.
        val format =
            if (needHours) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd"
        return SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE).format(date)
    }

    /**
     * Only an OK result for the shared picker request code is handled. The new picks are appended
     * to the grid named by `selected`.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    when (selected) {
                        0 -> {
                            // 图片选择结果回调
                            val selectList = PictureSelector.obtainMultipleResult(data)
                            // The picker result is added after the images already in this grid.
                            this.selectList = ArrayList(this.selectList + selectList)
                        }
                        1 -> {
                            // 图片选择结果回调
                            val selectList = PictureSelector.obtainMultipleResult(data)
                            this.selectList2 = ArrayList(this.selectList2 + selectList)
                        }
                        2 -> {
                            // 图片选择结果回调
                            val selectList = PictureSelector.obtainMultipleResult(data)
                            this.selectList3 = ArrayList(this.selectList3 + selectList)
                        }
                        3 -> {
                            // 图片选择结果回调
                            val selectList = PictureSelector.obtainMultipleResult(data)
                            this.selectList4 = ArrayList(this.selectList4 + selectList)
                        }
                    }

                    // Each property may now reference a new list, so every adapter is handed its
                    // current list again and redrawn.
                    adapter?.setList(selectList)
                    adapter?.notifyDataSetChanged()

                    adapter2?.setList(selectList2)
                    adapter2?.notifyDataSetChanged()

                    adapter3?.setList(selectList3)
                    adapter3?.notifyDataSetChanged()

                    adapter4?.setList(selectList4)
                    adapter4?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Routes clicks by view id: back, the two date labels, confirm and the address label.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> finish()

            UIActAgriculturalProductionApply.instance.id_validity_period_bc ->
                datePicker.show()// 显示Y:M:D
            UIActAgriculturalProductionApply.instance.id_validity_period_po ->
                datePicker2.show()// 显示Y:M:D

            UIActAgriculturalProductionApply.instance.id_confirm -> {
                // submit reads the fields that checkInput fills, so it runs only after a passing
                // check. The dialog opened here is closed when the submit response arrives.
                if (checkInput()) {
                    loading.show("提交中，请稍后")
                    submit()
                }
            }

            //  选择地址，跳转
            UIActAgriculturalProductionApply.instance.id_tv_unit_address -> {
                // Cleared before the address screen opens. DataReceiver later copies whatever
                // these two values hold when the broadcast arrives.
                Util.address = ""
                Util.addressIds = ""
                startActivity<AddressSelectActivity>(
                    "com.brinerix.app.settleIn.select.type" to "unit",
                    "com.brinerix.app.settleIn.select.home.address.is.country" to isCountry
                )
            }
        }
    }

    /**
     * Called through the view model's network-unavailable hook. It closes the dialog and refresh
     * indicator and shows a toast.
     */
    override fun networkUnavailable() {
        loading.dismiss()
        refreshLayout.finishRefreshing()
        Toast.makeText(
            this, resources.getString(R.string.netword_is_not_connectted),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Sets selected to 0 before opening the picker so the result reaches selectList. The picker
     * allows maxSelectNum1 minus the photos already present, with at least one to pick.
     */
    private val onAddPicClickListener: GridImageAdapter.PicClickListener =
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                selected = 0
                val selectMax = maxSelectNum1 - selectList.size
                // 进入相册
                PictureSelector.create(this@AMAndDistributorApplyEnterActivity)
                    .openGallery(chooseMode)
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(selectMax)
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }

    /**
     * Same as the first listener but for selectList2, with index 1 and limit maxSelectNum2.
     */
    private val onAddPicClickListener2: GridImageAdapter.PicClickListener =
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                selected = 1
                val selectMax = maxSelectNum2 - selectList2.size
                // 进入相册
                PictureSelector.create(this@AMAndDistributorApplyEnterActivity)
                    .openGallery(chooseMode)
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(selectMax)
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }

    /**
     * Same as the first listener but for selectList3, with index 2 and limit maxSelectNum2.
     */
    private val onAddPicClickListener3: GridImageAdapter.PicClickListener =
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                selected = 2
                val selectMax = maxSelectNum2 - selectList3.size
                // 进入相册
                PictureSelector.create(this@AMAndDistributorApplyEnterActivity)
                    .openGallery(chooseMode)
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(selectMax)
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }

    /**
     * Same as the first listener but for selectList4, with index 3 and limit maxSelectNum2.
     */
    private val onAddPicClickListener4: GridImageAdapter.PicClickListener =
        object : GridImageAdapter.PicClickListener {
            override fun onAddPicClick() {
                selected = 3
                val selectMax = maxSelectNum2 - selectList4.size
                // 进入相册
                PictureSelector.create(this@AMAndDistributorApplyEnterActivity)
                    .openGallery(chooseMode)
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(selectMax)
                    .minSelectNum(1)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }

    /**
     * Per-grid "has photos" flags. checkInput sets each one whenever its adapter exists, and then
     * validates against them.
     */
    private var isCertificatesSelected = false
    private var isBusinessLicenseSelected = false
    private var isBankAccountPermitCertificateSelected = false
    private var isProductionAndBusinessLicenseSelected = false

    //  检查输入的内容
    private fun checkInput(): Boolean {
        // Reset first so that repeated confirms do not keep appending scope ids.
        businessScope = ""
        unitName = edtUnitName.text.toString()
        name = edtName.text.toString()
        phone = edtPhone.text.toString()
        idCard = edtIdCard.text.toString()
        unitAddressDetail = edtUnitAddressDetail.text.toString()
        otherCertificates = edtOtherCertificates.text.toString()

        val genderId = rgGenderGroup.checkedRadioButtonId
        // Converts the radio choice into the value sent as fLegalPersonSex.
        gender = if (genderId == rbMale.id) "0" else "1"

        // Joins every selected fId with a trailing comma, which submit later removes.
        adapterBusinessScope?.selectData?.forEach {
            businessScope += (it.value + ",")
        }

        // Rebuilt each time from local paths only. Paths that contain the image URL prefix are
        // already on the server and are not uploaded again.
        fileIdCard.clear()
        if (adapter != null) {
            adapter?.list!!.forEach {
                if (!it.path.contains("https://images.example/")) {
                    val file = File(it.path)
                    fileIdCard.add(file)
                }
            }

            // A new application needs at least one local photo. In edit mode any photo counts, so
            // a grid holding one stored remote image and no new pick passes while fileIdCard stays
            // empty.
            isCertificatesSelected = if (!isEdit) {
                fileIdCard.size > 0
            } else {
                adapter?.list == null || adapter?.list?.size != 0
            }
        }

        fileBusinessLicense.clear()
        if (adapter2 != null) {
            adapter2?.list!!.forEach {
                if (!it.path.contains("https://images.example/")) {
                    val file = File(it.path)
                    fileBusinessLicense.add(file)
                }
            }

            isBusinessLicenseSelected = if (!isEdit) {
                fileBusinessLicense.size > 0
            } else {
                adapter2?.list == null || adapter2?.list?.size != 0
            }
        }

        fileBankAccountPermit.clear()
        if (adapter3 != null) {
            adapter3?.list!!.forEach {
                if (!it.path.contains("https://images.example/")) {
                    val file = File(it.path)
                    fileBankAccountPermit.add(file)
                }
            }

            isBankAccountPermitCertificateSelected = if (!isEdit) {
                fileBankAccountPermit.size > 0
            } else {
                adapter3?.list == null || adapter3?.list?.size != 0
            }
        }

        fileProductionAndBusinessLicense.clear()
        if (adapter4 != null) {
            adapter4?.list!!.forEach {
                if (!it.path.contains("https://images.example/")) {
                    val file = File(it.path)
                    fileProductionAndBusinessLicense.add(file)
                }
            }

            isProductionAndBusinessLicenseSelected = if (!isEdit) {
                fileProductionAndBusinessLicense.size > 0
            } else {
                adapter4?.list == null || adapter4?.list?.size != 0
            }
        }

        // Checks run in this fixed order, and only the first failure shows its toast. The phone
        // format and custom certificate name come last.
        return when {
            !isAgree -> {
                Toast.makeText(
                    this, "请同意入驻协议才能申请",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            TextUtils.isEmpty(unitName) -> {
                Toast.makeText(
                    this, "请输入单位名称",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            TextUtils.isEmpty(unitAddress) -> {
                Toast.makeText(
                    this, "请选择单位地址",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            TextUtils.isEmpty(unitAddressDetail) -> {
                Toast.makeText(
                    this, "请输入单位详细地址",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            TextUtils.isEmpty(businessScope) -> {
                Toast.makeText(
                    this, "请选择经营范围",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            TextUtils.isEmpty(name) -> {
                Toast.makeText(
                    this, "请输入法人姓名",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            TextUtils.isEmpty(phone) -> {
                Toast.makeText(
                    this, "请输入法人手机号",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            TextUtils.isEmpty(idCard) -> {
                Toast.makeText(
                    this, "请输入证件号码",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            !isCertificatesSelected -> {
                Toast.makeText(
                    this, "请选择证件正反面",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            TextUtils.isEmpty(businessLicenseValidTime) -> {
                Toast.makeText(
                    this, "请选择营业执照有效期",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            !isBusinessLicenseSelected -> {
                Toast.makeText(
                    this, "请选择营业执照",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            !isBankAccountPermitCertificateSelected -> {
                Toast.makeText(
                    this, "请选择银行开户许可证",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            TextUtils.isEmpty(nongziManagementLicenseValidTime) -> {
                Toast.makeText(
                    this, "请选择生产经营许可证有效期",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            !isProductionAndBusinessLicenseSelected -> {
                Toast.makeText(
                    this, "请选择生产经营许可证",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            // A null phone is checked as "". The emptiness check above has already rejected that
            // case.
            !notL.common.library.util.Util.isMobileNO(phone ?: "") -> {
                Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show()
                false
            }
            // The custom certificate name is required only when the appended spinner entry is
            // selected.
            certificatesType == "0" && TextUtils.isEmpty(otherCertificates) -> {
                Toast.makeText(
                    this, "请填写其他证件名称",
                    Toast.LENGTH_SHORT
                ).show()
                false
            }
            else -> true
        }
    }

    /**
     * Builds the request map from the fields that checkInput just filled. Optional keys are added
     * only when they have content.
     */
    private fun submit() {
        val params = HashMap<String, String?>()
        params["sessionId"] = BaseData.user.sessionId
        params["fRoleId"] = role?.fId //  角色id

        params["fLegalPersonName"] = name
        params["fLegalPersonSex"] = gender
        params["fCertificatesType"] = certificatesType
        // The custom name is sent only for the custom type, matching the checkInput rule.
        if (certificatesType == "0") params["fOtherCertificates"] = otherCertificates
        params["fCertificatesNo"] = idCard  // 证件号码
        params["fLegalPersonMobileNo"] = phone  //  法人手机号
        params["fCompanyAddress"] = unitAddress  //  单位所在地址
        params["fCompanyAddressId"] = unitAddressId //  单位所在地址代码
        params["fCompanyAddressDetail"] = unitAddressDetail //  单位所在地址详细信息
        params["fCompanyType"] = unitType
        params["fCompanyName"] = unitName //  单位名称
        params["fCompanyProperties"] = enterpriseType
        // Strips the trailing comma. For example, "a,b," with length 4 gives substring(0, 3),
        // which is "a,b".
        if (businessScope.isNotEmpty()) {
            val length = businessScope.length
            val fScopeOfOperation = businessScope.substring(0, length - 1)
            params["fScopeOfOperation"] = fScopeOfOperation
        }
        params["fBusinessLicenseValidTime"] = businessLicenseValidTime //  营业执照有效期
        params["fNongziManagementLicenseValidTime"] = nongziManagementLicenseValidTime  //  生产经营许可证有效期

        // Each delete list is sent only when something was removed, again without its trailing
        // comma.
        if (deleteIdCardImages.isNotEmpty()) {
            val fCertificatesImg = deleteIdCardImages.substring(0, deleteIdCardImages.length - 1)
            params["delfCertificatesImg"] = fCertificatesImg
        }

        if (deleteBusinessLicenseImages.isNotEmpty()) {
            val f = deleteBusinessLicenseImages.substring(0, deleteBusinessLicenseImages.length - 1)
            params["delfBusinessLicense"] = f
        }

        if (deleteBankAccountPermitImages.isNotEmpty()) {
            val f = deleteBankAccountPermitImages.substring(0, deleteBankAccountPermitImages.length - 1)
            params["delfBankAccountLicense"] = f
        }

        if (deleteProductionAndBusinessLicenseImages.isNotEmpty()) {
            val f = deleteProductionAndBusinessLicenseImages.substring(0, deleteProductionAndBusinessLicenseImages.length - 1)
            params["delfNongziManagementLicense"] = f
        }

        // The view model receives the edit flag together with the four file lists, in the same
        // grid order used throughout this class.
        val data = settleInViewModel.amAndDistributorApplyEnter(
            isEdit,
            params, fileIdCard, fileBusinessLicense, fileBankAccountPermit, fileProductionAndBusinessLicense
        )
        data
            ?.observe(
                this, androidx.lifecycle.Observer {
                    when (it) {
                        is CommonSettleIn -> {
                            // On success it shows the server's message or a fallback, broadcasts
                            // the update-info action, and closes this screen.
                            if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                                Toast.makeText(
                                    this, it.header?.statusMessage
                                    ?: "入驻成功", Toast.LENGTH_SHORT
                                ).show()

                                val intent = Intent()
                                intent.action = "com.brinerix.app.action.update.info"
                                localBroadcastManager.sendBroadcast(intent)

                                finish()
                            } else {
                                httpFailed(it.header?.statusMessage ?: resources.getString(R.string.data_exception))
                            }
                        }
                        is java.lang.Exception -> {
                            httpFailed(resources.getString(R.string.disconnect_server))
                        }
                    }
                    // Runs after either branch, so the dialog opened in onClick is always closed
                    // once a response arrives.
                    loading.dismiss()
                }
            )
    }

    /**
     * Nested, not inner, so it reaches the activity only through the static instance. It copies
     * the shared address values into the fields and the label.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.brinerix.app.action.settleIn.unit.address") {
                instance.unitAddress = Util.address
                instance.unitAddressId = Util.addressIds
                instance.tvUnitAddress.visibility = View.VISIBLE
                instance.tvUnitAddress.text = Util.address
            }
        }
    }

    /**
     * Created when the activity is constructed, so it already exists when initData registers it.
     */
    private var dataReceiver = DataReceiver()

    override fun onDestroy() {
        super.onDestroy()
        // localBroadcastManager is assigned in initData. If that never ran, this access throws
        // UninitializedPropertyAccessException.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }
}
