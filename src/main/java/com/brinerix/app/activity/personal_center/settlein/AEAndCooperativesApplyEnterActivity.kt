/*
 * Collects an application to settle in as an agricultural enterprise or cooperative: company name,
 * address and type, business scope, legal-person and certificate details, three licence validity
 * dates and five groups of photos. initData wires the five photo grids, the option lists and the
 * certificate spinner, then loadUnitType starts a chain of requests. Unit types, enterprise types,
 * business scope, certificate types and, in edit mode, the saved application load one after
 * another, each started from the previous one's success callback. The address comes back from
 * AddressSelectActivity through a local broadcast that DataReceiver applies via the static
 * instance. On confirm, checkInput copies the views into properties, splits photos into local
 * files and already uploaded URLs, and validates; submit then posts a form map with the files.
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
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.personal_center.AddressSelectActivity
import com.brinerix.app.adapter.CommonOptionAdapter
import com.brinerix.app.adapter.CommonOptionAdapter3
import com.brinerix.app.adapter.GridImageAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAEAndCooperativesApplyEnter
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
import notL.widgets.library.datepickview.listener.CustomListener
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * Implements View.OnClickListener for the back button, the three validity labels, the confirm
 * button and the address label, and BaseViewModel.NetworkUnavailable so the view model can report
 * a missing connection.
 */
class AEAndCooperativesApplyEnterActivity : BaseActivity(), View.OnClickListener,
    BaseViewModel.NetworkUnavailable {
    private lateinit var tvConfirm: TextView
    private lateinit var edtIdCard: XEditText
    private lateinit var scrollView: NestedScrollView
    lateinit var loading: LoadingDialog
    /**
     * Starts true and is only changed by the checkbox listener, so the agreement check in
     * checkInput passes until the box reports it unchecked.
     */
    private var isAgree: Boolean = true
    lateinit var refreshLayout: XRefreshLayout
    private lateinit var rvIDCard: RecyclerView
    private lateinit var rvBusinessLicense: RecyclerView
    private lateinit var rvBankPermitCertificate: RecyclerView
    private lateinit var rvFoodProductionLicense: RecyclerView
    private lateinit var rvFoodHygieneLicense: RecyclerView
    private lateinit var rvUnitType: RecyclerView
    private lateinit var rvEnterpriseScope: RecyclerView
    private lateinit var cbIsAgree: CheckBox
    private lateinit var rvEnterpriseType: RecyclerView
    private lateinit var rgGenderGroup: RadioGroup
    private lateinit var rbMale: RadioButton
    private lateinit var rbFemale: RadioButton
    private lateinit var tvSelectAddress: TextView
    private lateinit var edtPhone: XEditText
    private lateinit var edtName: XEditText
    private lateinit var edtUnitName: XEditText
    private lateinit var edtUnitAddressDetail: XEditText
    private lateinit var tvUnitAddress: TextView
    private lateinit var tvValidityPeriodBC: TextView
    private lateinit var tvValidityPeriodFP: TextView
    private lateinit var tvValidityPeriodFH: TextView
    lateinit var spCertificates:Spinner
    lateinit var edtOtherCertificates:XEditText
    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Read from the launching intent. It decides whether loadCertificates goes on to fetch the
     * saved application and how checkInput judges whether a photo group is filled.
     */
    var isEdit = false
    /**
     * True only while a pull-to-refresh is running. The load functions skip the loading dialog
     * when it is set, and the end of the chain or httpFailed resets it to false.
     */
    var isRefresh = false

    /**
     * These four are filled by checkInput from the edit fields just before submit. updateUI writes
     * "男"/"女" into gender, but checkInput always overwrites it with "0"/"1" before anything is
     * sent.
     */
    private var name: String?=null
    private var phone: String?=null
    private var idCard: String?=null
    private var gender: String? = null

    /**
     * The address id and text are never read from an edit field: they come from DataReceiver after
     * an address is picked, or from updateUI in edit mode. checkInput refuses to submit while
     * unitAddress is empty.
     */
    private var unitAddressId: String? = null
    private var unitAddress: String? = null
    private var unitAddressDetail: String? = null
    private var unitName: String? = null
    /**
     * unitType and enterpriseType hold the fId of the chosen option and default to the first
     * option once each list loads. certificatesType is "0" for the manually named "其他证件" entry and
     * an option fId otherwise.
     */
    var unitType: String? = null
    var enterpriseType: String? = null
    var certificatesType: String? = null
    private var otherCertificates: String? = null
    /**
     * maxSelectNum1 limits the ID card group to 2 photos (front and back, per the checkInput
     * toast). maxSelectNum2 limits each of the other four groups to 9.
     */
    val maxSelectNum1 = 2
    val maxSelectNum2 = 9

    /**
     * The load functions replace each option list wholesale. Its indexes are the positions used by
     * the matching adapter or spinner, so position n of a grid or of spinnerItems refers to
     * element n here.
     */
    var optionsCertificates = ArrayList<SettleInDetail>()
    var optionsUnit = ArrayList<SettleInDetail>()
    var optionsEnterpriseType = ArrayList<SettleInDetail>()
    var optionsBusinessScope = ArrayList<SettleInDetail>()

    /**
     * Rebuilt on every checkInput as the selected scope fIds, each followed by a comma, e.g.
     * "3,7,". submit strips the final comma.
     */
    private var businessScope=""
    /**
     * Each validity time is "" while nothing is chosen, which makes checkInput refuse. It is "无限期"
     * for an indefinite licence, and otherwise a yyyy-MM-dd string from getTime.
     */
    private var businessLicenseValidTime=""
    private var foodProductionLicenseValidTime=""
    private var foodHygieneLicenseValidTime=""

    /**
     * Each string collects the server-side keys of uploaded images the user removed, each followed
     * by a comma. Removing the prefix plus "a.jpg" and then the prefix plus "b.jpg" gives
     * "a.jpg,b.jpg,", which submit sends as "a.jpg,b.jpg". Nothing in this class clears them.
     */
    private var deleteIdCardImages=""
    private var deleteBusinessLicenseImages=""
    private var deleteBankAccountPermitImages=""
    private var deleteFoodProductionLicenseImages=""
    private var deleteFoodHygieneLicenseImages=""

    /**
     * Passed to AddressSelectActivity as an extra. Nothing in this class changes it from true.
     */
    private var isCountry = true
    /**
     * Labels shown by the certificate spinner: one per entry of optionsCertificates, in the same
     * order, followed by one trailing "其他证件" entry.
     */
    val spinnerItems=ArrayList<String>()

    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy. It reaches the form
     * through the companion instance, not through a reference of its own.
     */
    private var dataReceiver=DataReceiver()

    /**
     * Index of the photo group the next picker result belongs to (0 ID card, 1 business licence, 2
     * bank permit, 3 food production, 4 food hygiene). The add-picture listeners set it and
     * onActivityResult reads it.
     */
    var selected=0
    val chooseMode: Int = PictureMimeType.ofImage()
    /**
     * Current selection for each photo group. onActivityResult replaces these references, which is
     * why it hands every list back to its adapter afterwards.
     */
    var imagesIDCard: ArrayList<LocalMedia> = ArrayList()
    var imagesBusinessLicense: ArrayList<LocalMedia> = ArrayList()
    var imagesBankPermitCertificate: ArrayList<LocalMedia> = ArrayList()
    var imagesFoodProductionLicense: ArrayList<LocalMedia> = ArrayList()
    var imagesFoodHygieneLicense: ArrayList<LocalMedia> = ArrayList()
    /**
     * Rebuilt by checkInput from the adapters' lists. They hold only local files; entries under
     * the remote image prefix are left out, because those are already stored on the server.
     */
    private val fileIdCard=ArrayList<File>()
    private val fileBusinessLicense=ArrayList<File>()
    private val fileBankAccountPermit=ArrayList<File>()
    private val fileFoodProductionLicense=ArrayList<File>()
    private val fileFoodHygieneLicense=ArrayList<File>()
    /**
     * Whether each photo group counts as filled. initData presets the first three to true in edit
     * mode, and checkInput recomputes all five before it validates.
     */
    private var isCertificatesSelected=false
    private var isBusinessLicenseSelected=false
    private var isBankAccountPermitCertificateSelected=false
    private var isFoodProductionLicenseSelected=false
    private var isFoodHygieneLicenseSelected=false
    private lateinit var settleInViewModel: SettleInViewModel
    /**
     * One picker per validity date: datePicker for the business licence, datePicker2 for food
     * production, datePicker3 for food hygiene. All three are built once in initDatePicker.
     */
    lateinit var datePicker: TimePickerView
    lateinit var datePicker2: TimePickerView
    lateinit var datePicker3: TimePickerView

    /**
     * Declared nullable but assigned in initData. Later code reaches them through safe calls.
     */
    var adapterIDCard: GridImageAdapter? = null
    var adapterBusinessLicense: GridImageAdapter? = null
    var adapterBankPermitCertificate: GridImageAdapter? = null
    var adapterFoodProductionLicense: GridImageAdapter? = null
    var adapterFoodHygieneLicense: GridImageAdapter? = null
    /**
     * The two CommonOptionAdapter grids hold a single choice in selectPosition.
     * CommonOptionAdapter3 holds several choices in selectData, a map from grid position to option
     * fId.
     */
    var adapterEnterprise:CommonOptionAdapter?=null
    var adapterUnit:CommonOptionAdapter?=null
    var adapterBusinessScope:CommonOptionAdapter3?=null
    /**
     * Read from the intent extra in initData. Its fId is sent as fRoleId.
     */
    private var role: SettleInRoleListData?= null

    // selected 记录当前选图的是哪一组图片，供 onActivityResult 区分
    private val onAddPicClickListener = object : GridImageAdapter.PicClickListener {
        // Opens the gallery with the current ID card photos preselected, so the result is the
        // complete new selection rather than an addition. The result arrives in onActivityResult
        // under CHOOSE_REQUEST.
        override fun onAddPicClick() {
            selected = 0
            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                .openGallery(chooseMode)
                .maxSelectNum(maxSelectNum1)
                .selectionMedia(imagesIDCard)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    private val onAddPicClickListener2 = object : GridImageAdapter.PicClickListener {
        // Same flow for the business licence group, capped at 9. selected = 1 routes the result
        // into imagesBusinessLicense.
        override fun onAddPicClick() {
            selected = 1
            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                .openGallery(chooseMode)
                .maxSelectNum(maxSelectNum2)
                .selectionMedia(imagesBusinessLicense)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    private val onAddPicClickListener3 = object : GridImageAdapter.PicClickListener {
        // Same flow for the bank account permit group; selected = 2 routes the result into
        // imagesBankPermitCertificate.
        override fun onAddPicClick() {
            selected = 2
            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                .openGallery(chooseMode)
                .maxSelectNum(maxSelectNum2)
                .selectionMedia(imagesBankPermitCertificate)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    private val onAddPicClickListener4 = object : GridImageAdapter.PicClickListener {
        // Same flow for the food production licence group; selected = 3 routes the result into
        // imagesFoodProductionLicense.
        override fun onAddPicClick() {
            selected = 3
            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                .openGallery(chooseMode)
                .maxSelectNum(maxSelectNum2)
                .selectionMedia(imagesFoodProductionLicense)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    private val onAddPicClickListener5 = object : GridImageAdapter.PicClickListener {
        // Same flow for the food hygiene licence group; selected = 4 routes the result into
        // imagesFoodHygieneLicense.
        override fun onAddPicClick() {
            selected = 4
            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                .openGallery(chooseMode)
                .maxSelectNum(maxSelectNum2)
                .selectionMedia(imagesFoodHygieneLicense)
                .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    /**
     * Builds the screen from the UIActAEAndCooperativesApplyEnter layout and binds every lateinit
     * view by its generated id. initData dereferences these views, so this binding has to run
     * before it. It also creates the loading dialog and the three date pickers.
     */
    override fun setLayoutId() {
        UIActAEAndCooperativesApplyEnter().setContentView(this)
        val view_title_bar = findViewById<View>(UIActAEAndCooperativesApplyEnter.instance.id_action_bar)
        view_title_bar.findViewById<TextView>(UICommonViews.id_title_tv)
            .setText("农企合作社入驻申请")
        // The back area is handled in onClick, which finishes the activity.
        view_title_bar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
         refreshLayout = findViewById(UIActAEAndCooperativesApplyEnter.instance.id_refreshview)
         scrollView = findViewById(UIActAEAndCooperativesApplyEnter.instance.id_scrollview)
         rvIDCard = findViewById(UIActAEAndCooperativesApplyEnter.instance.id_rvIDCard)
         rvBusinessLicense =
            findViewById(UIActAEAndCooperativesApplyEnter.instance.id_rvBusinessLicense)
         rvBankPermitCertificate = findViewById(UIActAEAndCooperativesApplyEnter.instance.id_rvBankPermitCertificate)
         rvFoodProductionLicense = findViewById(UIActAEAndCooperativesApplyEnter.instance.id_rvFoodProductionLicense)
         rvFoodHygieneLicense = findViewById(UIActAEAndCooperativesApplyEnter.instance.id_rvFoodHygieneLicense)
         spCertificates=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_certificates_sp)
         tvValidityPeriodBC=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_validity_period_bc)
         rvUnitType=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_rv_unit_type)
         rvEnterpriseType=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_rv_enterprise_type)
         edtOtherCertificates=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_certificates_edt)
         rvEnterpriseScope=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_rv_business_scope)
         edtName=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_legal_person)
         edtIdCard=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_card_number)
         edtUnitName=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_unit_name)
         rgGenderGroup=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_gender_group)
         rbMale=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_male)
         rbFemale=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_female)
         edtUnitAddressDetail=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_unit_address_detail)
         tvConfirm=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_confirm)
        edtPhone=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_phone_number)
        tvSelectAddress=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_tv_unit_address)
         tvUnitAddress=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_unit_address)
         tvValidityPeriodFP=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_validity_period_fp)
         tvValidityPeriodFH=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_validity_period_fh)
        cbIsAgree=findViewById(UIActAEAndCooperativesApplyEnter.instance.id_is_agree)
        // Connects the refresh layout to the scroll view. The actual refresh behaviour is set
        // later in initData.
        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)
        tvValidityPeriodBC.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
        tvSelectAddress.setOnClickListener(this)
        tvValidityPeriodFP.setOnClickListener(this)
        tvValidityPeriodFH.setOnClickListener(this)
        loading=LoadingDialog(this)
        // Built without hour fields, so every validity date is formatted as yyyy-MM-dd.
        initDatePicker(false)
    }

    /**
     * Listens for the unit address action on the app-local broadcast manager. DataReceiver copies
     * the shared Util address fields into the form when that action arrives.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.action.settleIn.unit.address")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    override fun initData() {
    // Stored in the companion so the static DataReceiver can reach this activity's fields.
    instance=this
        if (intent != null) {
            // The role extra is required: if it is missing, the non-null cast throws and the
            // screen cannot start.
            role = intent.getSerializableExtra("com.brinerix.app.action.settleIn.role") as SettleInRoleListData
            isEdit = intent.getBooleanExtra("com.brinerix.app.settleIn.is.need.edit", false)
            // In edit mode three of the photo flags start as satisfied. checkInput recomputes
            // every flag from the adapters before it validates.
            if (isEdit) {
                isCertificatesSelected=true
                isBusinessLicenseSelected=true
                isBankAccountPermitCertificateSelected=true
            }
        }

        settleInViewModel =
            ViewModelProviders.of(this).get(SettleInViewModel::class.java)
        // Registers this activity to receive networkUnavailable callbacks from the view model.
        settleInViewModel.setNetworkUnavailable(this)
        initBroadcastReceiver()

        // Each photo grid has four columns. A new manager is created for every grid, because a
        // layout manager can belong to only one RecyclerView.
        var manager = FullyGridLayoutManager(this, 4, OrientationHelper.VERTICAL, false)
        rvIDCard.layoutManager = manager
        adapterIDCard = GridImageAdapter(this)
        //设置默认加号按钮显示
        adapterIDCard?.setList(imagesIDCard)
        adapterIDCard?.setPicClickListener(onAddPicClickListener)
        adapterIDCard?.setSelectMax(maxSelectNum1)
        rvIDCard.adapter = adapterIDCard
        /**
         * 删除图片事件回调
         */
        adapterIDCard?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            // Only images already uploaded (their path contains the remote prefix) are recorded.
            // The prefix is removed to leave the server key, and a comma is appended. Removing a
            // local pick records nothing, because that file was never sent.
            override fun delete(deletePath: String) {
                if(deletePath.contains("https://images.oss.example/")){
                    deleteIdCardImages+=("${deletePath.replace("https://images.oss.example/","")},")
                }
            }
        })
        adapterIDCard?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Guards against an empty list before indexing it with the tapped position.
                if (imagesIDCard.size > 0) {
                    val media = imagesIDCard[position]
                    val pictureType = media.getPictureType()
                    // pictureToVideo turns the media's mime string into a PictureConfig type
                    // constant. Images open the themed preview at the tapped position; video and
                    // audio are played from their path.
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE -> {
                            //预览图片
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity).themeStyle(
                                R.style.Picture_Style
                            ) // xml设置主题
                                .openExternalPreview(position, imagesIDCard)
                        }
                        PictureConfig.TYPE_VIDEO ->
                            //预览视频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureVideo(media.getPath())
                        PictureConfig.TYPE_AUDIO ->
                            //预览音频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureAudio(media.getPath())
                    }
                }
            }
        })


        manager = FullyGridLayoutManager(this, 4, OrientationHelper.VERTICAL, false)
        // Business licence grid: same four-column layout and listeners as the ID card grid, but up
        // to 9 photos and deletions recorded in deleteBusinessLicenseImages.
        rvBusinessLicense.layoutManager = manager
        adapterBusinessLicense = GridImageAdapter(this)
        //设置默认加号按钮显示
        adapterBusinessLicense?.setList(imagesBusinessLicense)
        adapterBusinessLicense?.setPicClickListener(onAddPicClickListener2)
        adapterBusinessLicense?.setSelectMax(maxSelectNum2)
        rvBusinessLicense.adapter = adapterBusinessLicense
        /**
         * 删除图片事件回调
         */
        adapterBusinessLicense?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            // Records only removed server images, as a prefix-stripped key followed by a comma.
            override fun delete(deletePath: String) {
                if(deletePath.contains("https://images.oss.example/")){
                    deleteBusinessLicenseImages+=("${deletePath.replace("https://images.oss.example/","")},")
                }
            }
        })
        adapterBusinessLicense?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Preview handling matches the ID card grid, indexing imagesBusinessLicense.
                if (imagesBusinessLicense.size > 0) {
                    val media = imagesBusinessLicense[position]
                    val pictureType = media.getPictureType()
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE -> {
                            //预览图片
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity).themeStyle(
                                R.style.Picture_Style
                            ) // xml设置主题
                                .openExternalPreview(position, imagesBusinessLicense)
                        }
                        PictureConfig.TYPE_VIDEO ->
                            //预览视频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureVideo(media.getPath())
                        PictureConfig.TYPE_AUDIO ->
                            //预览音频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureAudio(media.getPath())
                    }
                }
            }
        })

        manager = FullyGridLayoutManager(this, 4, OrientationHelper.VERTICAL, false)
        // Bank account permit grid: same setup, up to 9 photos and deletions recorded in
        // deleteBankAccountPermitImages.
        rvBankPermitCertificate.layoutManager = manager
        adapterBankPermitCertificate = GridImageAdapter(this)
        //设置默认加号按钮显示
        adapterBankPermitCertificate?.setList(imagesBankPermitCertificate)
        adapterBankPermitCertificate?.setPicClickListener(onAddPicClickListener3)
        adapterBankPermitCertificate?.setSelectMax(maxSelectNum2)
        rvBankPermitCertificate.adapter = adapterBankPermitCertificate
        /**
         * 删除图片事件回调
         */
        adapterBankPermitCertificate?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            // Records only removed server images, as a prefix-stripped key followed by a comma.
            override fun delete(deletePath: String) {
                if(deletePath.contains("https://images.oss.example/")){
                    deleteBankAccountPermitImages+=("${deletePath.replace("https://images.oss.example/","")},")
                }
            }
        })
        adapterBankPermitCertificate?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Preview handling matches the ID card grid, indexing imagesBankPermitCertificate.
                if (imagesBankPermitCertificate.size > 0) {
                    val media = imagesBankPermitCertificate[position]
                    val pictureType = media.getPictureType()
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE -> {
                            //预览图片
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity).themeStyle(
                                R.style.Picture_Style
                            ) // xml设置主题
                                .openExternalPreview(position, imagesBankPermitCertificate)
                        }
                        PictureConfig.TYPE_VIDEO ->
                            //预览视频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureVideo(media.getPath())
                        PictureConfig.TYPE_AUDIO ->
                            //预览音频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureAudio(media.getPath())
                    }
                }
            }
        })

        manager = FullyGridLayoutManager(this, 4, OrientationHelper.VERTICAL, false)
        // Food production licence grid: same setup, up to 9 photos and deletions recorded in
        // deleteFoodProductionLicenseImages.
        rvFoodProductionLicense.layoutManager = manager
        adapterFoodProductionLicense = GridImageAdapter(this)
        //设置默认加号按钮显示
        adapterFoodProductionLicense?.setList(imagesFoodProductionLicense)
        adapterFoodProductionLicense?.setPicClickListener(onAddPicClickListener4)
        adapterFoodProductionLicense?.setSelectMax(maxSelectNum2)
        rvFoodProductionLicense.adapter = adapterFoodProductionLicense
        /**
         * 删除图片事件回调
         */
        adapterFoodProductionLicense?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            // Records only removed server images, as a prefix-stripped key followed by a comma.
            override fun delete(deletePath: String) {
                if(deletePath.contains("https://images.oss.example/")){
                    deleteFoodProductionLicenseImages+=("${deletePath.replace("https://images.oss.example/","")},")
                }
            }
        })
        adapterFoodProductionLicense?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Preview handling matches the ID card grid, indexing imagesFoodProductionLicense.
                if (imagesFoodProductionLicense.size > 0) {
                    val media = imagesFoodProductionLicense[position]
                    val pictureType = media.getPictureType()
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE -> {
                            //预览图片
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity).themeStyle(
                                R.style.Picture_Style
                            ) // xml设置主题
                                .openExternalPreview(position, imagesFoodProductionLicense)
                        }
                        PictureConfig.TYPE_VIDEO ->
                            //预览视频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureVideo(media.getPath())
                        PictureConfig.TYPE_AUDIO ->
                            //预览音频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureAudio(media.getPath())
                    }
                }
            }
        })

        manager = FullyGridLayoutManager(this, 4, OrientationHelper.VERTICAL, false)
        // Food hygiene licence grid: same setup, up to 9 photos and deletions recorded in
        // deleteFoodHygieneLicenseImages.
        rvFoodHygieneLicense.layoutManager = manager
        adapterFoodHygieneLicense = GridImageAdapter(this)
        //设置默认加号按钮显示
        adapterFoodHygieneLicense?.setList(imagesFoodHygieneLicense)
        adapterFoodHygieneLicense?.setPicClickListener(onAddPicClickListener5)
        adapterFoodHygieneLicense?.setSelectMax(maxSelectNum2)
        rvFoodHygieneLicense.adapter = adapterFoodHygieneLicense
        /**
         * 删除图片事件回调
         */
        adapterFoodHygieneLicense?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener {
            // Records only removed server images, as a prefix-stripped key followed by a comma.
            override fun delete(deletePath: String) {
                if(deletePath.contains("https://images.oss.example/")){
                    deleteFoodHygieneLicenseImages+=("${deletePath.replace("https://images.oss.example/","")},")
                }
            }
        })
        adapterFoodHygieneLicense?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // Preview handling matches the ID card grid, indexing imagesFoodHygieneLicense.
                if (imagesFoodHygieneLicense.size > 0) {
                    val media = imagesFoodHygieneLicense[position]
                    val pictureType = media.getPictureType()
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE -> {
                            //预览图片
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity).themeStyle(
                                R.style.Picture_Style
                            ) // xml设置主题
                                .openExternalPreview(position, imagesFoodHygieneLicense)
                        }
                        PictureConfig.TYPE_VIDEO ->
                            //预览视频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureVideo(media.getPath())
                        PictureConfig.TYPE_AUDIO ->
                            //预览音频
                            PictureSelector.create(this@AEAndCooperativesApplyEnterActivity)
                                .externalPictureAudio(media.getPath())
                    }
                }
            }
        })

        // Unit type grid: two columns with a single choice. A tap moves the highlight and stores
        // that option's fId in unitType, which is sent as fCompanyType.
        adapterUnit=CommonOptionAdapter(this,optionsUnit)
        rvUnitType.setLayoutManager(GridLayoutManager(this,2))
        rvUnitType.setAdapter(adapterUnit)
        adapterUnit?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                adapterUnit?.selectPosition=position
                unitType=optionsUnit[position].fId
                adapterUnit?.notifyDataSetChanged()
            }
        })

        // Enterprise type grid: two columns with a single choice. A tap stores the fId in
        // enterpriseType, which is sent as fCompanyProperties.
        adapterEnterprise=CommonOptionAdapter(this,optionsEnterpriseType)
        rvEnterpriseType.setLayoutManager(GridLayoutManager(this,2))
        rvEnterpriseType.setAdapter(adapterEnterprise)
        adapterEnterprise?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                adapterEnterprise?.selectPosition=position
                enterpriseType=optionsEnterpriseType[position].fId
                adapterEnterprise?.notifyDataSetChanged()
            }
        })

        cbIsAgree.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Mirrors the checkbox. checkInput rejects the form first of all while this is
                // false.
                isAgree=isChecked
            }
        })

        // Business scope grid: three columns, several choices allowed, with the choices kept in
        // the adapter's selectData map.
        adapterBusinessScope=CommonOptionAdapter3(this,optionsBusinessScope)
        rvEnterpriseScope.setLayoutManager(GridLayoutManager(this,3))
        rvEnterpriseScope.setAdapter(adapterBusinessScope)
        adapterBusinessScope?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // A tap toggles the option. If the map already holds this position's fId, the
                // entry is removed; otherwise it is added. Tapping position 2 (fId "7") twice
                // therefore puts {2:"7"} and then removes it.
                val fid=adapterBusinessScope?.selectData?.get(position)
                if(fid==optionsBusinessScope[position].fId){
                    adapterBusinessScope?.selectData?.remove(position)
                }else{
                    adapterBusinessScope?.selectData?.put(position,optionsBusinessScope[position].fId)
                }
                adapterBusinessScope?.notifyDataSetChanged()
            }
        })

        // Maps the spinner position to certificatesType. Positions 0..n-1 mirror
        // optionsCertificates, and the extra last entry is the manual one.
        spCertificates.onItemSelectedListener=object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Choosing the manual entry sets type "0" and shows the name field that checkInput
                // then requires.
                if(spinnerItems[position]=="其他证件"){
                    certificatesType="0"
                    edtOtherCertificates.visibility= View.VISIBLE
                }else{
                    // Any other entry takes the matching option's fId, hides the name field and
                    // clears it, so a name typed earlier is not submitted.
                    certificatesType= optionsCertificates[position].fId
                    edtOtherCertificates.visibility= View.INVISIBLE
                    edtOtherCertificates.setText(null)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // A pull-to-refresh reruns the whole chain from unit types. isRefresh keeps the loading
        // dialog hidden while the refresh indicator is showing.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                isRefresh = true
                loadUnitType()
            }
        })
        // Starts the loading chain for the first time.
        loadUnitType()
    }

    /**
     * First link of the chain. On success it preselects the first unit type and calls
     * loadEnterpriseType. On a failed status or an Exception, httpFailed shows a toast and the
     * chain stops there.
     */
    private fun loadUnitType(){
        if(!isRefresh)loading.show("获单位类型")
        // Observes the LiveData returned for the unit-of-enterprise-cooperative dictionary; the
        // result is either a SettleInModel or an Exception.
        val data=settleInViewModel.getSettleInOptions(settleInViewModel.TYPE_UNIT_OF_AGRICULTURAL_ENTERPRISE_COOPERATIVES)
        data?.observe(this, Observer{
            if (it is SettleInModel) {
                if(it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                    optionsUnit=it.body?.dictionaryModuleDetailList ?: ArrayList()
                    // When the server returns no unit types, unitType keeps its previous value.
                    if(optionsUnit.size>0)unitType=optionsUnit[0].fId
                    adapterUnit?.refresh(optionsUnit)
                    loadEnterpriseType()
                }else{
                    val statusMsg=it.header?.statusMessage
                        ?: resources.getString(R.string.data_exception)
                    httpFailed(statusMsg)
                }
            }else if (it is Exception) {
                val msg=resources.getString(R.string.disconnect_server)
                httpFailed(msg)
            }
        })
    }

    /**
     * Second link. It shows no dialog text of its own, so the one opened by loadUnitType stays up.
     * On success it defaults enterpriseType to the first option and calls loadEnterpriseScope.
     */
    private fun loadEnterpriseType(){
        val data=settleInViewModel.getSettleInOptions(settleInViewModel.ENTERPRISE_TYPE)
        data?.observe(this, Observer{
            if (it is SettleInModel) {
                if(it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                    optionsEnterpriseType=it.body?.dictionaryModuleDetailList ?: ArrayList()
                    if(optionsEnterpriseType.size>0)enterpriseType=optionsEnterpriseType[0].fId
                    adapterEnterprise?.refresh(optionsEnterpriseType)
                    loadEnterpriseScope()
                }else{
                    val statusMsg=it.header?.statusMessage
                        ?: resources.getString(R.string.data_exception)
                    httpFailed(statusMsg)
                }
            }else if (it is Exception) {
                val msg=resources.getString(R.string.disconnect_server)
                httpFailed(msg)
            }
        })
    }

    /**
     * Third link. Business scope gets no default choice, so checkInput stays unsatisfied until at
     * least one scope is tapped or restored by updateUI.
     */
    private fun loadEnterpriseScope(){
        if(!isRefresh)loading.show("获取经营范围")
        val data=settleInViewModel.getSettleInOptions(settleInViewModel.BUSINESS_SCOPE_OF_AGRICULTURAL_ENTERPRISE_COOPERATIVES)
        data?.observe(this, Observer{
            if (it is SettleInModel) {
                if(it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                    optionsBusinessScope=it.body?.dictionaryModuleDetailList ?: ArrayList()
                    adapterBusinessScope?.refresh(optionsBusinessScope)
                    loadCertificates()
                }else{
                    val statusMsg=it.header?.statusMessage
                        ?: resources.getString(R.string.data_exception)
                    httpFailed(statusMsg)
                }
            }else if (it is Exception) {
                val msg=resources.getString(R.string.disconnect_server)
                httpFailed(msg)
            }
        })
    }

    /**
     * Fourth link. It fills the spinner, then either continues to getSettleInInfo in edit mode or
     * ends the chain by clearing the refresh and loading state.
     */
    private fun loadCertificates(){
        if(!isRefresh)loading.show("获取证件类型")
        val data=settleInViewModel.getSettleInOptions(settleInViewModel.TYPE_CERTIFICATES)
        data?.observe(this, Observer{
            if (it is SettleInModel) {
                if(it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                    optionsCertificates=it.body?.dictionaryModuleDetailList ?: ArrayList()
                    spinnerItems.clear()
                    // A null name becomes an empty label, so spinner positions stay aligned with
                    // optionsCertificates.
                    for(item in optionsCertificates)spinnerItems.add(item.fName ?: "")
                    // 最后一项为"其他证件"，对应手动填写证件名称
                    spinnerItems.add("其他证件")
                    // A new adapter is built on every load, including refreshes, because
                    // spinnerItems has just been rebuilt.
                    val spinnerAdapter=ArrayAdapter(this, android.R.layout.simple_spinner_item, spinnerItems)
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    spCertificates.adapter=spinnerAdapter
                    if(isEdit){
                        getSettleInInfo()
                    }else{
                        isRefresh=false
                        refreshLayout.finishRefreshing()
                        loading.dismiss()
                    }
                }else{
                    val statusMsg=it.header?.statusMessage
                        ?: resources.getString(R.string.data_exception)
                    httpFailed(statusMsg)
                }
            }else if (it is Exception) {
                val msg=resources.getString(R.string.disconnect_server)
                httpFailed(msg)
            }
        })
    }

    /**
     * Last link, used only in edit mode. It loads the saved application into the form through
     * updateUI. Every outcome ends with the refresh and loading state cleared, including the ones
     * that already went through httpFailed.
     */
    fun getSettleInInfo(){
        val data=settleInViewModel.getSettleInInfo()
        data?.observe(this, Observer{
            if (it is SettleInInfoModel) {
                if(it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                    updateUI(it.body?.responseBody)
                }else{
                    val statusMsg=it.header?.statusMessage
                        ?: resources.getString(R.string.data_exception)
                    httpFailed(statusMsg)
                }
            }else if (it is Exception) {
                val msg=resources.getString(R.string.disconnect_server)
                httpFailed(msg)
            }
            isRefresh=false
            refreshLayout.finishRefreshing()
            loading.dismiss()
        })
    }

    /**
     * Copies a saved application into the views and properties; a null info leaves text fields
     * empty and falls into the default branches. Sex "0" checks the male button; any other value,
     * including null, checks female.
     */
    private fun updateUI(info:SettleInInfo?){
        edtName.setText(info?.fLegalPersonName)
        gender= if(info?.fLegalPersonSex=="0"){
            rbMale.isChecked=true
            "男"
        }else{
            rbFemale.isChecked=true
            "女"
        }

        // Type "0" selects the trailing manual entry and restores its typed name. That position
        // exists because loadCertificates built the spinner before calling getSettleInInfo.
        if(info?.fCertificatesType=="0"){
            certificatesType="0"
            spCertificates.setSelection(spinnerItems.size-1)
            edtOtherCertificates.setText(info?.fOtherCertificates)
        }else{
            // Searches optionsCertificates on a background thread for the saved fId and selects
            // the first match back on the UI thread. With no match, the spinner keeps its current
            // selection.
            doAsync {
                for((i,item) in optionsCertificates.withIndex()){
                    if(info?.fCertificatesType==item.fId){
                        runOnUiThread {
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
        // The address is stored in the property as well as the label, because checkInput and
        // submit read unitAddress and unitAddressId, not the view.
        unitAddress=info?.fCompanyAddress
        tvUnitAddress.text=info?.fCompanyAddress
        tvUnitAddress.visibility= View.VISIBLE
        unitAddressId=info?.fCompanyAddressId
        edtUnitAddressDetail.setText(info?.fCompanyAddressDetail)
        // A missing validity time becomes "", so checkInput asks for that date again rather than
        // sending null.
        businessLicenseValidTime=info?.fBusinessLicenseValidTime ?: ""
        tvValidityPeriodBC.text=businessLicenseValidTime
        foodProductionLicenseValidTime=info?.fFoodProductLicenseValidTime ?: ""
        tvValidityPeriodFP.text=foodProductionLicenseValidTime
        foodHygieneLicenseValidTime=info?.fFoodHygieneLicenseValidTime ?: ""
        tvValidityPeriodFH.text=foodHygieneLicenseValidTime
        val companyType=info?.fCompanyType
        val companyProperties=info?.fCompanyProperties
        // The work inside uiThread runs back on the main thread, where the adapters can be
        // changed.
        doAsync {
            uiThread {
                // The saved scope is a comma list of fIds. For "3,7", each id is matched to the
                // first option with that fId and put into selectData under its position; ids with
                // no matching option are skipped.
                var data: List<String> =info?.fScopeOfOperation?.split(",") ?: ArrayList<String>()
                for(fId in data){
                    for(a in 0 until optionsBusinessScope.size){
                        if(optionsBusinessScope[a].fId==fId){
                            adapterBusinessScope?.selectData?.put(a,fId)
                            break
                        }
                    }
                }

                data=companyType?.split(",") ?: ArrayList<String>()
                // The unit highlight defaults to position 0 and moves to the matching position for
                // each saved id, so with several ids the last one that matches wins.
                adapterUnit?.selectPosition=0
                for(fId in data){
                    for(a in 0 until optionsUnit.size){
                        if(optionsUnit[a].fId==fId){
                            adapterUnit?.selectPosition=a
                            break
                        }
                    }
                }
                adapterUnit?.notifyDataSetChanged()
                adapterBusinessScope?.notifyDataSetChanged()
            }
        }
        // The types, the business scope and the stored photos are restored by UpdateUiTask
        doAsync(task = UpdateUiTask(this, companyType, companyProperties, info))
    }


    /**
     * Ends the refresh and the loading dialog and shows msg. Because the next link is never
     * called, the loading chain or the submit stops at the failed step.
     */
    fun httpFailed(msg:String){
        isRefresh=false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * @param needHour 是否需要时分秒
     */
    private fun initDatePicker(needHour: Boolean) {
        // Kotlin's two-index set calls Calendar.set(year, month, day), so each picker opens on 1
        // January, five years after the current year.
        val calendar=Calendar.getInstance()
        calendar[calendar[Calendar.YEAR]+5,0]=1
        // Business licence picker. A null date is treated as indefinite; any other date is
        // formatted by getTime, which already picks the pattern from needHour.
        datePicker = TimePickerView.Builder(this,
            TimePickerView.OnTimeSelectListener { date, v ->
                if(date==null){
                    businessLicenseValidTime="无限期"
                    tvValidityPeriodBC.text="无限期"
                }else{
                    if(needHour){
                        businessLicenseValidTime= getTime(date,needHour)
                        tvValidityPeriodBC.text= getTime(date,needHour)
                    }else{
                        businessLicenseValidTime= getTime(date,needHour)
                        tvValidityPeriodBC.text= getTime(date,needHour)
                    }
                }
            })
            .setDate(calendar)
            .setLayoutRes(R.layout.pickerview_common_date,
                object : CustomListener {
                    override fun customLayout(v: View) {
                        // Replaces the picker's buttons. Finish calls returnData, which hands the
                        // current wheel date to the listener above. The indefinite button writes
                        // "无限期" directly without going through the listener, and cancel only
                        // closes the picker.
                        val tv_confirm = v.findViewById<TextView>(com.brinerix.app.R.id.tv_finish)
                        val tv_year = v.findViewById<TextView>(com.brinerix.app.R.id.indefinite_period)
                        val tv_cancel = v.findViewById<TextView>(com.brinerix.app.R.id.tv_cancel)

                        tv_confirm.setOnClickListener {
                            datePicker.returnData()
                            datePicker.dismiss()
                        }
                        tv_cancel.setOnClickListener { datePicker.dismiss() }

                        tv_year.setOnClickListener {
                            businessLicenseValidTime="无限期"
                            tvValidityPeriodBC.text="无限期"
                            datePicker.dismiss()
                        }
                    }
                })
            .setType(booleanArrayOf(true, true, true, needHour, needHour, needHour))
            .isCenterLabel(false)
            .setDividerColor(resources.getColor(R.color.colorPrimary))
            .build()

        // Food production licence picker: same behaviour, writing foodProductionLicenseValidTime
        // and tvValidityPeriodFP.
        datePicker2 = TimePickerView.Builder(this,
            TimePickerView.OnTimeSelectListener { date, v ->
                if(date==null){
                    foodProductionLicenseValidTime="无限期"
                    tvValidityPeriodFP.text="无限期"
                }else{
                    if(needHour){
                        foodProductionLicenseValidTime= getTime(date,needHour)
                        tvValidityPeriodFP.text= getTime(date,needHour)
                    }else{
                        foodProductionLicenseValidTime= getTime(date,needHour)
                        tvValidityPeriodFP.text= getTime(date,needHour)
                    }
                }
            })
            .setDate(calendar)
            .setLayoutRes(R.layout.pickerview_common_date,
                object : CustomListener {
                    override fun customLayout(v: View) {
                        // Same button wiring as the business licence picker, acting on
                        // datePicker2.
                        val tv_confirm = v.findViewById<TextView>(com.brinerix.app.R.id.tv_finish)
                        val tv_year = v.findViewById<TextView>(com.brinerix.app.R.id.indefinite_period)
                        val tv_cancel = v.findViewById<TextView>(com.brinerix.app.R.id.tv_cancel)

                        tv_confirm.setOnClickListener {
                            datePicker2.returnData()
                            datePicker2.dismiss()
                        }
                        tv_cancel.setOnClickListener { datePicker2.dismiss() }

                        tv_year.setOnClickListener {
                            foodProductionLicenseValidTime="无限期"
                            tvValidityPeriodFP.text="无限期"
                            datePicker2.dismiss()
                        }
                    }
                })
            .setType(booleanArrayOf(true, true, true, needHour, needHour, needHour))
            .isCenterLabel(false)
            .setDividerColor(resources.getColor(R.color.colorPrimary))
            .build()

        // Food hygiene licence picker: same behaviour, writing foodHygieneLicenseValidTime and
        // tvValidityPeriodFH.
        datePicker3= TimePickerView.Builder(this,
            TimePickerView.OnTimeSelectListener { date, v ->
                if(date==null){
                    foodHygieneLicenseValidTime="无限期"
                    tvValidityPeriodFH.text="无限期"
                }else{
                    if(needHour){
                        foodHygieneLicenseValidTime= getTime(date,needHour)
                        tvValidityPeriodFH.text= getTime(date,needHour)
                    }else{
                        foodHygieneLicenseValidTime= getTime(date,needHour)
                        tvValidityPeriodFH.text= getTime(date,needHour)
                    }
                }
            })
            .setDate(calendar)
            .setLayoutRes(R.layout.pickerview_common_date,
                object : CustomListener {
                    override fun customLayout(v: View) {
                        // Same button wiring as the business licence picker, acting on
                        // datePicker3.
                        val tv_confirm = v.findViewById<TextView>(com.brinerix.app.R.id.tv_finish)
                        val tv_year = v.findViewById<TextView>(com.brinerix.app.R.id.indefinite_period)
                        val tv_cancel = v.findViewById<TextView>(com.brinerix.app.R.id.tv_cancel)

                        tv_confirm.setOnClickListener {
                            datePicker3.returnData()
                            datePicker3.dismiss()
                        }
                        tv_cancel.setOnClickListener { datePicker3.dismiss() }

                        tv_year.setOnClickListener {
                            foodHygieneLicenseValidTime="无限期"
                            tvValidityPeriodFH.text="无限期"
                            datePicker3.dismiss()
                        }
                    }
                })
            .setType(booleanArrayOf(true, true, true, needHour, needHour, needHour))
            .isCenterLabel(false)
            .setDividerColor(resources.getColor(R.color.colorPrimary))
            .build()
    }

    /**
     * Formats the date with zero-padded fields: ten characters as year-month-day, or with a space
     * and hour:minute:second added when needHours is true.
     */
    private fun getTime(date: Date,needHours:Boolean): String{ //可根据需要自行截取数据显示
        val pattern=if(needHours) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd"
        val format = SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE)
        return format.format(date)
    }

    /**
     * Handles only a successful gallery pick with CHOOSE_REQUEST. Because each picker opens with
     * the current list preselected, its result is the complete new selection, and the group named
     * by selected is replaced rather than appended to.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 图片选择结果回调
        if (resultCode == Activity.RESULT_OK && requestCode==PictureConfig.CHOOSE_REQUEST) {
            // A value of selected outside 0..4 changes no list.
            when (selected) {
                0 -> imagesIDCard = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                1 -> imagesBusinessLicense = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                2 -> {
                    imagesBankPermitCertificate = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                }
                3 -> {
                    imagesFoodProductionLicense = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                }
                4 -> {
                    imagesFoodHygieneLicense = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                }
                else ->{

                }
            }

            // All five adapters receive their list again, since the picked group now has a new
            // list object and the adapter would otherwise keep showing the old one.
            adapterIDCard?.setList(imagesIDCard)
            adapterIDCard?.notifyDataSetChanged()
            adapterBusinessLicense?.setList(imagesBusinessLicense)
            adapterBusinessLicense?.notifyDataSetChanged()
            adapterBankPermitCertificate?.setList(imagesBankPermitCertificate)
            adapterBankPermitCertificate?.notifyDataSetChanged()
            adapterFoodProductionLicense?.setList(imagesFoodProductionLicense)
            adapterFoodProductionLicense?.notifyDataSetChanged()
            adapterFoodHygieneLicense?.setList(imagesFoodHygieneLicense)
            adapterFoodHygieneLicense?.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        // Clicks are told apart by the generated view ids.
        when (v?.id) {
            UICommonViews.id_back -> {
                finish()
            }
            UIActAEAndCooperativesApplyEnter.instance.id_validity_period_bc -> {
                datePicker.show()
            }
            UIActAEAndCooperativesApplyEnter.instance.id_validity_period_fp -> {
                datePicker2.show()
            }
            UIActAEAndCooperativesApplyEnter.instance.id_validity_period_fh -> {
                datePicker3.show()
            }
            UIActAEAndCooperativesApplyEnter.instance.id_confirm -> {
                // Nothing is sent unless checkInput passes. The dialog opened here is dismissed by
                // submit's observer after any result.
                if(checkInput()){
                    loading.show("提交中，请稍后")
                    submit()
                }
            }

            UIActAEAndCooperativesApplyEnter.instance.id_tv_unit_address -> {
                // The shared address fields are emptied before the selector opens, so DataReceiver
                // reads only what the new selection writes.
                Util.address=""
                Util.addressIds=""
                startActivity<AddressSelectActivity>("com.brinerix.app.settleIn.select.type" to "unit", "com.brinerix.app.settleIn.select.home.address.is.country" to isCountry)
            }
        }
    }

    /**
     * Copies the form into properties, rebuilds the upload lists and flags, and then returns false
     * at the first rule that fails, after showing a toast. It returns true only when every check
     * passes.
     */
    private fun checkInput():Boolean{
        // Reset first, so pressing confirm again does not append the same scope ids a second time.
        businessScope=""
        unitName=edtUnitName.text.toString()
        name=edtName.text.toString()
        phone=edtPhone.text.toString()
        idCard=edtIdCard.text.toString()
        unitAddressDetail=edtUnitAddressDetail.text.toString()
        otherCertificates=edtOtherCertificates.text.toString()
        // Any checked state other than male, including no choice at all, is sent as "1".
        gender=if(rgGenderGroup.checkedRadioButtonId==rbMale.id)"0" else "1"
        // Builds the comma-terminated fId list from the selected scope entries, e.g. {0:"3",4:"7"}
        // gives "3,7," when iterated in that order.
        adapterBusinessScope?.selectData?.let { selectData ->
            for ((_,item) in selectData.entries){
                businessScope+="${item},"
            }
        }
        // 已上传到服务器的图片不再作为文件提交
        fileIdCard.clear()
        // Items under the remote prefix are skipped because they are already stored. Every other
        // path becomes a File to upload. The list is expected to be set, since initData calls
        // setList for every adapter.
        adapterIDCard?.let { adapter ->
            for(item in adapter.list!!){
                if(item.path.contains("https://images.oss.example/"))continue
                val file = File(item.path)
                fileIdCard.add(file)
            }
            // In edit mode any item, local or remote, counts. A new application needs at least one
            // local file. For example, an edit with two server photos and no new picks yields true
            // with no files sent.
            isCertificatesSelected=if(isEdit)adapter.list?.size!=0 else fileIdCard.size>0
        }
        fileBusinessLicense.clear()
        adapterBusinessLicense?.let { adapter ->
            for(item in adapter.list!!){
                if(item.path.contains("https://images.oss.example/"))continue
                val file = File(item.path)
                fileBusinessLicense.add(file)
            }
            // Same rule for the business licence group.
            isBusinessLicenseSelected=if(isEdit)adapter.list?.size!=0 else fileBusinessLicense.size>0
        }
        fileBankAccountPermit.clear()
        adapterBankPermitCertificate?.let { adapter ->
            for(item in adapter.list!!){
                if(item.path.contains("https://images.oss.example/"))continue
                val file = File(item.path)
                fileBankAccountPermit.add(file)
            }
            // Same rule for the bank account permit group.
            isBankAccountPermitCertificateSelected=if(isEdit)adapter.list?.size!=0 else fileBankAccountPermit.size>0
        }
        fileFoodProductionLicense.clear()
        adapterFoodProductionLicense?.let { adapter ->
            for(item in adapter.list!!){
                if(item.path.contains("https://images.oss.example/"))continue
                val file = File(item.path)
                fileFoodProductionLicense.add(file)
            }
            // Same rule for the food production licence group.
            isFoodProductionLicenseSelected=if(isEdit)adapter.list?.size!=0 else fileFoodProductionLicense.size>0
        }
        fileFoodHygieneLicense.clear()
        adapterFoodHygieneLicense?.let { adapter ->
            for(item in adapter.list!!){
                if(item.path.contains("https://images.oss.example/"))continue
                val file = File(item.path)
                fileFoodHygieneLicense.add(file)
            }
            // Same rule for the food hygiene licence group.
            isFoodHygieneLicenseSelected=if(isEdit)adapter.list?.size!=0 else fileFoodHygieneLicense.size>0
        }
        when {
            // The checks run in this fixed order and only the first failure is reported, so the
            // phone format is tested only after every required field and photo group is present.
            !isAgree -> {
                Toast.makeText(this, "请同意入驻协议才能申请", Toast.LENGTH_SHORT).show()
                return false
            }
            TextUtils.isEmpty(unitName) -> {
                Toast.makeText(this, "请输入单位名称", Toast.LENGTH_SHORT).show()
                return false
            }
            TextUtils.isEmpty(unitAddress) -> {
            Toast.makeText(this, "请选择单位地址", Toast.LENGTH_SHORT).show()
            return false
        }
            TextUtils.isEmpty(unitAddressDetail) -> {
                Toast.makeText(this, "请输入单位详细地址", Toast.LENGTH_SHORT).show()
                return false
            }
            TextUtils.isEmpty(businessScope) -> {
                Toast.makeText(this, "请选择经营范围", Toast.LENGTH_SHORT).show()
                return false
            }
            TextUtils.isEmpty(name) -> {
                Toast.makeText(this, "请输入法人姓名", Toast.LENGTH_SHORT).show()
                return false
            }
            TextUtils.isEmpty(phone) -> {
                Toast.makeText(this, "请输入法人手机号", Toast.LENGTH_SHORT).show()
                return false
            }
            TextUtils.isEmpty(idCard) -> {
                Toast.makeText(this, "请输入证件号码", Toast.LENGTH_SHORT).show()
                return false
            }
            !isCertificatesSelected->{
                Toast.makeText(this, "请选择证件正反面", Toast.LENGTH_SHORT).show()
                return false
            }
            TextUtils.isEmpty(businessLicenseValidTime) -> {
                Toast.makeText(this, "请选择营业执照有效期", Toast.LENGTH_SHORT).show()
                return false
            }
            !isBusinessLicenseSelected -> {
                Toast.makeText(this, "请选择营业执照", Toast.LENGTH_SHORT).show()
                return false
            }
            !isBankAccountPermitCertificateSelected->{
                Toast.makeText(this, "请选择银行开户许可证", Toast.LENGTH_SHORT).show()
                return false
            }
            TextUtils.isEmpty(foodProductionLicenseValidTime) -> {
                Toast.makeText(this, "请选择食品生产许可证有效期", Toast.LENGTH_SHORT).show()
                return false
            }
            !isFoodProductionLicenseSelected -> {
                Toast.makeText(this, "请选择生食品生产许可证", Toast.LENGTH_SHORT).show()
                return false
                }
            TextUtils.isEmpty(foodHygieneLicenseValidTime) -> {
                Toast.makeText(this, "请选择食品卫生许可证有效期", Toast.LENGTH_SHORT).show()
                return false
            }
            !isFoodHygieneLicenseSelected -> {
                Toast.makeText(this, "请选择生食品卫生许可证", Toast.LENGTH_SHORT).show()
                return false
            }
            // The phone number must pass the library's mobile number check; an empty value never
            // reaches this branch because of the emptiness check above.
            !notL.common.library.util.Util.isMobileNO(phone ?: "") -> {
                Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT).show()
                return false
            }

            // A certificate name is required only for the manual "其他证件" type.
            certificatesType=="0" && TextUtils.isEmpty(otherCertificates)->{
                Toast.makeText(this, "请填写其他证件名称", Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    /**
     * Builds the form from the values checkInput just stored, so it must only run right after
     * checkInput has returned true.
     */
    private fun submit(){
        val map=HashMap<String,String?>()
        // The current user's session is taken from BaseData and sent with every submit.
        map["sessionId"]=BaseData.user.sessionId
        map["fRoleId"]=role?.fId
        map["fLegalPersonName"]=name
        map["fLegalPersonSex"]=gender
        map["fCertificatesType"]=certificatesType
        // The manual certificate name is sent only for type "0", matching the rule in checkInput.
        if (certificatesType=="0") map["fOtherCertificates"]=otherCertificates
        map["fCertificatesNo"]=idCard
        map["fLegalPersonMobileNo"]=phone
        map["fCompanyAddress"]=unitAddress
        map["fCompanyAddressId"]=unitAddressId
        map["fCompanyAddressDetail"]=unitAddressDetail
        map["fCompanyType"]=unitType
        map["fCompanyName"]=unitName
        map["fCompanyProperties"] = enterpriseType
        // The trailing comma is removed, so "3,7," is sent as "3,7".
        if(!TextUtils.isEmpty(businessScope))map["fScopeOfOperation"]=businessScope.substring(0,businessScope.length-1)
        map["fBusinessLicenseValidTime"]=businessLicenseValidTime
        map["fFoodProductLicenseValidTime"]=foodProductionLicenseValidTime
        map["fFoodHygieneLicenseValidTime"]=foodHygieneLicenseValidTime
        // Each deletion list is sent only when something was removed, also without its trailing
        // comma.
        if(!TextUtils.isEmpty(deleteIdCardImages))map["delfCertificatesImg"]=deleteIdCardImages.substring(0,deleteIdCardImages.length-1)
        if(!TextUtils.isEmpty(deleteBusinessLicenseImages))map["delfBusinessLicense"]=deleteBusinessLicenseImages.substring(0,deleteBusinessLicenseImages.length-1)
        if(!TextUtils.isEmpty(deleteBankAccountPermitImages))map["delfBankAccountLicense"]=deleteBankAccountPermitImages.substring(0,deleteBankAccountPermitImages.length-1)
        if(!TextUtils.isEmpty(deleteFoodProductionLicenseImages))map["delfFoodProductLicense"]=deleteFoodProductionLicenseImages.substring(0,deleteFoodProductionLicenseImages.length-1)
        if(!TextUtils.isEmpty(deleteFoodHygieneLicenseImages))map["delfFoodHygieneLicense"]=deleteFoodHygieneLicenseImages.substring(0,deleteFoodHygieneLicenseImages.length-1)
        // Sends the map together with the five lists of local files and the isEdit flag.
        val data=settleInViewModel.aeAndCooperativesApplyEnter(isEdit,map,fileIdCard,fileBusinessLicense,fileBankAccountPermit,fileFoodProductionLicense,fileFoodHygieneLicense)
        data?.observe(this, Observer{
            if (it is CommonSettleIn) {
                if(it.header?.statusCode==BaseHttpRequest.RequestCode.SUCCESS){
                    Toast.makeText(this, it.header?.statusMessage
                        ?: "入驻成功", Toast.LENGTH_SHORT).show()
                    // On success the update action is broadcast so other local receivers can
                    // refresh their data, and then the screen closes.
                    val intent=Intent()
                    intent.action = "com.brinerix.app.action.update.info"
                    localBroadcastManager.sendBroadcast(intent)
                    finish()
                }else{
                    val statusMsg=it.header?.statusMessage
                        ?: resources.getString(R.string.data_exception)
                    httpFailed(statusMsg)
                }
            }else if (it is Exception) {
                val msg=resources.getString(R.string.disconnect_server)
                httpFailed(msg)
            }
            // Runs after any result, so the dialog opened in onClick always closes.
            loading.dismiss()
        })
    }

    /**
     * Called by the view model when there is no connection. It clears the dialog and the refresh
     * indicator but leaves isRefresh unchanged.
     */
    override fun networkUnavailable() {
        loading.dismiss()
        refreshLayout.finishRefreshing()
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver that initBroadcastReceiver registered, matching that call.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    /**
     * Copies the address that AddressSelectActivity left in the shared Util fields into the form.
     * It relies on the companion instance having been set in initData.
     */
    class DataReceiver:BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action){
                "com.brinerix.app.action.settleIn.unit.address"->{
                    instance.unitAddress=Util.address
                    instance.unitAddressId=Util.addressIds
                    instance.tvUnitAddress.visibility= View.VISIBLE
                    instance.tvUnitAddress.text=Util.address
                }
            }
        }
    }

    companion object {
        /**
         * Set in initData. Reading it earlier throws IllegalStateException from Delegates.notNull,
         * and it always refers to the most recently initialized activity of this class.
         */
        var instance: AEAndCooperativesApplyEnterActivity by Delegates.notNull()
    }
}
