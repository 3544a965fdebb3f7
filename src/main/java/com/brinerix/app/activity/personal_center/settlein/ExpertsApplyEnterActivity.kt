/*
 * Collects an expert's application to settle in and submits it, either as a new application or as
 * an edit of a saved one. initData wires five image grids, three single-choice option grids, a
 * good-at-field grid and a crop list. It then starts a request chain: certificate types, unit
 * types, education levels, academic titles and good-at fields, each step starting the next only on
 * success. In edit mode the chain ends by fetching the saved application and filling the form.
 * Address and crop choices arrive as local broadcasts that DataReceiver applies through the
 * companion's instance. Confirm runs checkInput, which copies the form into fields and file lists,
 * and then submit sends them.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.agriculture.cropknowledge.CropCategoryActivity
import com.brinerix.app.activity.personal_center.AddressSelectActivity
import com.brinerix.app.activity.personal_center.AgreementActivity
import com.brinerix.app.adapter.CommonOptionAdapter
import com.brinerix.app.adapter.CommonOptionAdapter2
import com.brinerix.app.adapter.CropSelectAdapter
import com.brinerix.app.adapter.GoodAtFieldAdapter
import com.brinerix.app.adapter.GridImageAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActExpertsApplyEnter
import com.brinerix.app.model.AcademicTitleModel
import com.brinerix.app.model.CommonSettleIn
import com.brinerix.app.model.SettleInInfoModel
import com.brinerix.app.model.SettleInModel
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.user.AcademicTitle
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
import java.util.ArrayList
import java.util.HashMap

import kotlin.properties.Delegates

import notL.common.library.adapter.BaseRecyclerAdapter
import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.edittext.MailBoxAssociateTokenizer
import notL.widgets.library.edittext.MailBoxAssociateView
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.uiThread

/**
 * Implements BaseViewModel.NetworkUnavailable so that initData can register this activity with the
 * view model, which then reports a missing network through networkUnavailable.
 */
class ExpertsApplyEnterActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    companion object {
        /**
         * Holds the most recently initialised activity. initData assigns it, and DataReceiver
         * reads it because, as a nested non-inner class, the receiver has no reference of its own
         * to the activity. Delegates.notNull throws IllegalStateException if this is read before
         * the first assignment.
         */
        var instance: ExpertsApplyEnterActivity by Delegates.notNull()
    }

    private lateinit var title : TextView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var scrollView: NestedScrollView
    private lateinit var recyclerView1: RecyclerView
    private lateinit var recyclerView1B: RecyclerView
    private lateinit var recyclerView2: RecyclerView
    private lateinit var recyclerView3: RecyclerView
    private lateinit var recyclerView4: RecyclerView
    private lateinit var edtName: XEditText
    private lateinit var tvConfirm : TextView
    private lateinit var cbIsAgree: CheckBox
    private lateinit var radioGroup: RadioGroup
    private lateinit var male : RadioButton
    private lateinit var female : RadioButton
    private lateinit var edtPhone : XEditText
    private lateinit var edtIdCard : XEditText
    private lateinit var edtEmail : MailBoxAssociateView
    private lateinit var rvUnitOfExpert : RecyclerView
    private lateinit var rvEducation : RecyclerView
    private lateinit var rvAcademicTitle : RecyclerView
    private lateinit var rvGoodAtField : RecyclerView
    private lateinit var selectCrop : LinearLayout
    private lateinit var rvGoodAtCrop : RecyclerView
    private lateinit var tvHomeAddress : TextView
    private lateinit var tvUnitAddress : TextView
    private lateinit var btnHomeAddress : TextView
    private lateinit var btnUnitAddress : TextView
    private lateinit var edtHomeAddressDetail : XEditText
    private lateinit var edtUnitAddressDetail : XEditText
    private lateinit var edtIntroduction : XEditText
    lateinit var spCertificates : Spinner
    private lateinit var edtOtherCertificates : XEditText
    private lateinit var edtUnitName : XEditText
    private lateinit var tvAgreement : TextView

    private lateinit var loading: LoadingDialog

    /**
     * Tells onActivityResult which image group the gallery result belongs to. The codes are 0 for
     * selectList, 8 for selectListB, 1 for selectList2, 2 for selectList3 and 3 for selectList4.
     * Any other value leaves all five lists unchanged.
     */
    var selected : Int = 0
    var adapter: GridImageAdapter? = null
    var adapterB: GridImageAdapter? = null
    var adapter2: GridImageAdapter? = null
    var adapter3: GridImageAdapter? = null
    var adapter4: GridImageAdapter? = null
    /**
     * Each list is handed to its GridImageAdapter through setList. onActivityResult replaces a
     * list with a new object, so it has to call setList again, or the adapter would keep showing
     * the old list.
     */
    var selectList = ArrayList<LocalMedia>()
    var selectListB = ArrayList<LocalMedia>()
    var selectList2 = ArrayList<LocalMedia>()
    var selectList3 = ArrayList<LocalMedia>()
    var selectList4 = ArrayList<LocalMedia>()
    private val maxSelectNum1 = 2
    /**
     * Caps both the gallery selection and the grid size for the three multi-image groups. The two
     * ID-certificate groups use a cap of 1 instead.
     */
    private val maxSelectNum2 = 9
    private val chooseMode = PictureMimeType.ofImage()
    private val spinnerItems = ArrayList<String>()
    /**
     * Filled by the load chain, with positions matching the positions shown by each option
     * adapter. Click handlers and updateUI turn a position into an fId, so these lists must stay
     * the same objects that were last passed to refresh. The certificate spinner shows one extra
     * trailing entry that has no counterpart in optionsCertificates.
     */
    var optionsCertificates = ArrayList<SettleInDetail>()
    var optionsUnit = ArrayList<SettleInDetail>()
    var optionsEducation = ArrayList<SettleInDetail>()
    var optionsAcademicTitle = ArrayList<AcademicTitle>()
    var adapterUnit : CommonOptionAdapter? = null
    var adapterEducation: CommonOptionAdapter? = null
    var adapterAcademicTitle: CommonOptionAdapter2? = null
    var adapterGoodAtField: GoodAtFieldAdapter? = null
    var goodAtFieldList = ArrayList<AcademicTitle>()
    var selectCropsAdapter: CropSelectAdapter? = null

    /**
     * Passed unchanged to AddressSelectActivity for the home and unit address pickers
     * respectively. Nothing in this activity reassigns them.
     */
    private var isCountry = true
    private var isCountry2 = true
    /**
     * Mirrors the agreement checkbox through its change listener. Because it starts true,
     * checkInput treats consent as given until the listener reports an unchecked state.
     */
    private var isAgree = true

    /**
     * Set from the intent. It decides whether the load chain ends with getSettleInInfo, how
     * checkInput judges whether an image group is filled, and which mode is passed to
     * expertApplyEnter.
     */
    private var isEdit = false
    /**
     * True only while a pull-to-refresh reload runs, so that each load step skips showing the
     * loading dialog. The final load step, getSettleInInfo and httpFailed reset it.
     */
    private var isRefresh = false
    private var role : SettleInRoleListData? = null
    /**
     * Rebuilt by checkInput on every confirm and holding only images picked from the device, never
     * images already on the server. fileIdCard collects the files of both ID-certificate groups.
     */
    private val fileIdCard = ArrayList<File>()
    private val fileEducation = ArrayList<File>()
    private val fileAcademicTitle = ArrayList<File>()
    private val fileAcademicThesis = ArrayList<File>()

    /**
     * Hold the fId of the chosen option. Each load step defaults its value to the first option,
     * and taps or updateUI then change it. A certificatesType of "0" marks the trailing
     * other-certificates spinner entry.
     */
    var certificatesType: String? = null
    var unitType: String ? = null
    var education: String? = null
    var academicTitle: String? = null

    private var gender: String? = null
    private var name: String? = null
    private var phone: String? = null
    private var idCard: String? = null
    private var email: String? = null
    private var homeAddress: String? = null
    private var homeAddressDetail: String? = null
    private var unitAddress: String? = null
    private var unitAddressDetail: String? = null
    private var unitName: String? = null
    private var introduce: String? = null
    private var otherCertificates: String? = null

    /**
     * Come from Util.addressIds through DataReceiver, or from the saved application in updateUI.
     * submit sends them next to the address text.
     */
    private var homeAddressId: String? = null
    private var unitAddressId: String? = null

    /**
     * Record whether each image group counts as filled for validation. Edit mode presets them to
     * true, but checkInput recomputes all five before it validates anything.
     */
    private var isCertificatesSelected = false
    private var isCertificatesSelectedB = false
    private var isEducationSelected = false
    private var isAcademicTitleSelected = false
    private var isAcademicThesisSelected = false

    /**
     * Comma-terminated id lists that checkInput builds from scratch on each confirm. submit drops
     * the final comma before sending them.
     */
    private var goodAtCrops = ""
    private var goodAtField = ""
    var selectCrops = ArrayList<Crop>()

    /**
     * Comma-terminated storage keys of server-hosted images the user removed from a grid. Both
     * ID-certificate grids append to deleteIdCardImages. Nothing clears these strings, so every
     * removal made while the activity is open is sent.
     */
    private var deleteIdCardImages = ""
    private var deleteAcademicTitleImages = ""
    private var deleteEducationImages = ""
    private var deleteThesisImages = ""

    private lateinit var settleInViewModel : SettleInViewModel
    private lateinit var localBroadcastManager:LocalBroadcastManager

    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy.
     */
    private val dataReceiver = DataReceiver()

    // Each picker records in [selected] which image group the gallery result belongs to
    private val onAddPicClickListener = object : GridImageAdapter.PicClickListener {
        // Opens the gallery for images only, with the group's current images pre-ticked and a
        // limit of one. The result returns to onActivityResult under PictureConfig.CHOOSE_REQUEST,
        // which replaces the whole group with what comes back.
        override fun onAddPicClick() {
            selected = 0
            PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                    .openGallery(chooseMode)
                    .maxSelectNum(1)
                    .selectionMedia(selectList)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    private val onAddPicClickListenerB = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 8
            PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                    .openGallery(chooseMode)
                    .maxSelectNum(1)
                    .selectionMedia(selectListB)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    /**
     * Follows the same flow as the single-image pickers, but allows up to maxSelectNum2 images,
     * and the same cap is set on the grid in initData.
     */
    private val onAddPicClickListener2 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 1
            PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum2)
                    .selectionMedia(selectList2)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    private val onAddPicClickListener3 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 2
            PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum2)
                    .selectionMedia(selectList3)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }
    private val onAddPicClickListener4 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 3
            PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum2)
                    .selectionMedia(selectList4)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    /**
     * Builds the content view from the UIActExpertsApplyEnter layout DSL and binds every view
     * through the ids its instance exposes. initData and all listeners use these lateinit views,
     * so reading one before this method has run throws UninitializedPropertyAccessException.
     */
    override fun setLayoutId() {

        UIActExpertsApplyEnter().setContentView(this)
        val actionBar = findViewById<View>(UIActExpertsApplyEnter.instance.id_action_bar)
        title = actionBar.findViewById(UICommonViews.id_title_tv)
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)
        refreshLayout =  findViewById(UIActExpertsApplyEnter.instance.id_refreshview)
        scrollView = findViewById(UIActExpertsApplyEnter.instance.id_scrollview)
        recyclerView1 = findViewById(UIActExpertsApplyEnter.instance.id_recyclerview)
        recyclerView1B = findViewById(UIActExpertsApplyEnter.instance.id_recyclerviewId2)
        recyclerView2 = findViewById(UIActExpertsApplyEnter.instance.id_recyclerview2)
        recyclerView3 = findViewById(UIActExpertsApplyEnter.instance.id_recyclerview3)
        recyclerView4 = findViewById(UIActExpertsApplyEnter.instance.id_recyclerview4)
        edtName = findViewById(UIActExpertsApplyEnter.instance.id_name_edt)
        tvConfirm = findViewById(UIActExpertsApplyEnter.instance.id_confirm)
        cbIsAgree = findViewById(UIActExpertsApplyEnter.instance.id_is_agree)
        radioGroup = findViewById(UIActExpertsApplyEnter.instance.id_gender_group)
        male = findViewById(UIActExpertsApplyEnter.instance.id_male)
        female = findViewById(UIActExpertsApplyEnter.instance.id_female)
        edtPhone = findViewById(UIActExpertsApplyEnter.instance.id_phone)
        edtIdCard = findViewById(UIActExpertsApplyEnter.instance.id_card)
        edtEmail = findViewById(UIActExpertsApplyEnter.instance.id_email)
        rvUnitOfExpert = findViewById(UIActExpertsApplyEnter.instance.id_rv_unit_of_expert)
        rvEducation = findViewById(UIActExpertsApplyEnter.instance.id_education)
        rvAcademicTitle = findViewById(UIActExpertsApplyEnter.instance.id_academic_title)
        rvGoodAtField = findViewById(UIActExpertsApplyEnter.instance.id_rv_good_at_field)
        selectCrop = findViewById(UIActExpertsApplyEnter.instance.id_select_crop)
        rvGoodAtCrop = findViewById(UIActExpertsApplyEnter.instance.id_rv_good_at_crop)
        tvHomeAddress = findViewById(UIActExpertsApplyEnter.instance.id_home_address)
        tvUnitAddress = findViewById(UIActExpertsApplyEnter.instance.id_unit_address)
        btnHomeAddress = findViewById(UIActExpertsApplyEnter.instance.id_tv_home_address)
        btnUnitAddress = findViewById(UIActExpertsApplyEnter.instance.id_tv_unit_address)
        edtHomeAddressDetail = findViewById(UIActExpertsApplyEnter.instance.id_home_address_detail)
        edtUnitAddressDetail = findViewById(UIActExpertsApplyEnter.instance.id_unit_address_detail)
        edtIntroduction = findViewById(UIActExpertsApplyEnter.instance.id_introduce)
        spCertificates = findViewById(UIActExpertsApplyEnter.instance.id_certificates_sp)
        edtOtherCertificates = findViewById(UIActExpertsApplyEnter.instance.id_certificates_edt)
        edtUnitName = findViewById(UIActExpertsApplyEnter.instance.id_unit_name)
        tvAgreement = findViewById(UIActExpertsApplyEnter.instance.id_agreement_tv)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)

        // Each of these views routes to onClick, which dispatches on the view id.
        tvConfirm.setOnClickListener(this)
        selectCrop.setOnClickListener(this)
        btnHomeAddress.setOnClickListener(this)
        btnUnitAddress.setOnClickListener(this)
        tvAgreement.setOnClickListener(this)

        // One dialog shared by every load step and by submit. httpFailed, networkUnavailable, the
        // last load step and the submit observer dismiss it.
        loading = LoadingDialog(this)
    }

    /**
     * Reads the launch extras, registers the broadcast receiver and the view model, configures
     * every grid and spinner listener, and finally starts the option-loading chain with
     * loadCertificates.
     */
    override fun initData() {

        // Assigned before the receiver is registered, so any broadcast DataReceiver handles
        // reaches this activity.
        instance = this

        if(intent!=null){
            // The role extra must be present, because the non-null cast throws otherwise. The
            // title shows the role's name, or a fallback string resource when that name is null.
            role = intent.getSerializableExtra("com.brinerix.app.action.settleIn.role") as SettleInRoleListData
            title.text = role?.fName ?: resources.getString(R.string.expert_apply)
            isEdit =  intent.getBooleanExtra("com.brinerix.app.settleIn.is.need.edit",false)
            // A saved application already has its images on the server, so every group starts out
            // counted as filled. checkInput later recomputes these flags from the grids.
            if(isEdit){
                isCertificatesSelected = true
                isCertificatesSelectedB = true
                isEducationSelected = true
                isAcademicTitleSelected = true
                isAcademicThesisSelected = true
            }
        }

        initBroadcastReceiver()

        settleInViewModel = ViewModelProviders.of(this).get(SettleInViewModel::class.java)
        // Makes the view model report a missing network through networkUnavailable instead of
        // through an observed value.
        settleInViewModel.setNetworkUnavailable(this)

        // The tokenizer supplies both the suffix list shown in the dropdown and the rule for where
        // a suffix completion applies in the email field.
        val tokenizer = MailBoxAssociateTokenizer()
        val emailAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, tokenizer.emailSufixs)
        edtEmail.setAdapter(emailAdapter)
        edtEmail.setTokenizer(tokenizer)


        // The two ID-certificate grids and the selectList2 grid use four columns, while the
        // selectList3 and selectList4 grids use three.
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val managerB = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView1.layoutManager = manager
        recyclerView1B.layoutManager = managerB

        adapter = GridImageAdapter(this)
        adapter?.setList(selectList)
        adapter?.setPicClickListener(onAddPicClickListener)
        adapter?.setSelectMax(1)
        adapter?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener{
            // Only images whose url carries the image-server prefix are recorded, because locally
            // picked files were never uploaded. Stripping the prefix leaves the stored key. For
            // example, removing two server images keyed a.jpg and b.jpg yields "a.jpg,b.jpg,",
            // which submit sends as "a.jpg,b.jpg".
            override fun delete(url: String) {
                if(url.contains("https://pic-storage.example/")){
                    deleteIdCardImages += url.replace("https://pic-storage.example/","")+","
                }
            }
        })

        adapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // The size check covers a click arriving on an empty list. The position indexes
                // selectList, which is the list the adapter displays.
                if (selectList.size > 0) {
                    val media = selectList[position]
                    // 1: image, 2: video, 3: audio
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_IMAGE -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .themeStyle(R.style.Picture_Style)
                                .openExternalPreview(position, selectList)
                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureAudio(media.path)
                    }
                }
            }

        })

        recyclerView1.adapter = adapter


        // Behaves like the first ID-certificate grid, with its own list and picker code 8, but its
        // removals go into the same deleteIdCardImages string.
        adapterB = GridImageAdapter(this)
        adapterB?.setList(selectListB)
        adapterB?.setPicClickListener(onAddPicClickListenerB)
        adapterB?.setSelectMax(1)
        adapterB?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                if(url.contains("https://pic-storage.example/")){
                    deleteIdCardImages += url.replace("https://pic-storage.example/","")+","
                }
            }
        })
        adapterB?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectListB.size > 0) {
                    val media = selectListB[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_IMAGE -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .themeStyle(R.style.Picture_Style)
                                .openExternalPreview(position, selectListB)
                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureAudio(media.path)
                    }
                }
            }

        })

        recyclerView1B.adapter = adapterB


        val manager2 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView2.layoutManager = manager2
        adapter2 = GridImageAdapter(this)
        adapter2?.setList(selectList2)
        adapter2?.setPicClickListener(onAddPicClickListener2)
        adapter2?.setSelectMax(maxSelectNum2)
        // Removed server images in this group go into deleteEducationImages, which submit sends
        // under its own parameter.
        adapter2?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                if(url.contains("https://pic-storage.example/")){
                    deleteEducationImages += url.replace("https://pic-storage.example/","")+","
                }
            }
        })
        adapter2?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList2.size > 0) {
                    val media = selectList2[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_IMAGE -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .themeStyle(R.style.Picture_Style)
                                .openExternalPreview(position, selectList2)
                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureAudio(media.path)
                    }
                }
            }

        })
        recyclerView2.adapter = adapter2

        val manager3 = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recyclerView3.layoutManager = manager3
        adapter3 = GridImageAdapter(this)
        adapter3?.setList(selectList3)
        adapter3?.setPicClickListener(onAddPicClickListener3)
        adapter3?.setSelectMax(maxSelectNum2)
        // Removals here feed deleteAcademicTitleImages.
        adapter3?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                if(url.contains("https://pic-storage.example/")){
                    deleteAcademicTitleImages += url.replace("https://pic-storage.example/","")+","
                }
            }
        })
        adapter3?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList3.size > 0) {
                    val media = selectList3[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_IMAGE -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .themeStyle(R.style.Picture_Style)
                                .openExternalPreview(position, selectList3)
                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureAudio(media.path)
                    }
                }
            }

        })
        recyclerView3.adapter = adapter3

        val manager4 = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        recyclerView4.layoutManager = manager4
        adapter4 = GridImageAdapter(this)
        adapter4?.setList(selectList4)
        adapter4?.setPicClickListener(onAddPicClickListener4)
        adapter4?.setSelectMax(maxSelectNum2)

        // Removals here feed deleteThesisImages.
        adapter4?.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                if(url.contains("https://pic-storage.example/")){
                    deleteThesisImages += url.replace("https://pic-storage.example/","")+","
                }
            }
        })

        adapter4?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList4.size > 0) {
                    val media = selectList4[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_IMAGE -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .themeStyle(R.style.Picture_Style)
                                .openExternalPreview(position, selectList4)
                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@ExpertsApplyEnterActivity as Activity)
                                .externalPictureAudio(media.path)
                    }
                }
            }

        })
        recyclerView4.adapter = adapter4

        // Keeps isAgree in step with the checkbox. checkInput reads only the field, never the
        // checkbox itself.
        cbIsAgree.setOnCheckedChangeListener { button, b -> isAgree = b }

        adapterUnit = CommonOptionAdapter(this, optionsUnit)
        rvUnitOfExpert.layoutManager = GridLayoutManager(this,2)
        rvUnitOfExpert.adapter = adapterUnit
        // The tap stores the position for the adapter to highlight and records that option's fId
        // in unitType. A full notifyDataSetChanged is used so that the previously highlighted cell
        // is redrawn too.
        adapterUnit?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                adapterUnit?.selectPosition = position
                unitType = optionsUnit[position].fId
                adapterUnit?.notifyDataSetChanged()
            }
        })

        adapterEducation = CommonOptionAdapter(this, optionsEducation)
        rvEducation.layoutManager = GridLayoutManager(this,3)
        rvEducation.adapter = adapterEducation
        // Same single-choice pattern as the unit grid, writing education.
        adapterEducation?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                adapterEducation?.selectPosition = position
                education = optionsEducation[position].fId
                adapterEducation?.notifyDataSetChanged()
            }
        })

        adapterAcademicTitle = CommonOptionAdapter2(this, optionsAcademicTitle)
        rvAcademicTitle.layoutManager = GridLayoutManager(this,3)
        rvAcademicTitle.adapter = adapterAcademicTitle
        // Same single-choice pattern, writing academicTitle from the AcademicTitle list.
        adapterAcademicTitle?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                adapterAcademicTitle?.selectPosition = position
                academicTitle = optionsAcademicTitle[position].fId
                adapterAcademicTitle?.notifyDataSetChanged()
            }
        })

        // Its selection lives inside the adapter as selectData, and checkInput reads that when
        // building goodAtField.
        adapterGoodAtField = GoodAtFieldAdapter(this, goodAtFieldList)
        rvGoodAtField.layoutManager = GridLayoutManager(this,3)
        rvGoodAtField.adapter = adapterGoodAtField

        selectCropsAdapter = CropSelectAdapter(this, selectCrops)
        rvGoodAtCrop.layoutManager = GridLayoutManager(this,5)
        rvGoodAtCrop.adapter = selectCropsAdapter
        // Tapping a crop removes it. remove(element) drops the first entry equal to the tapped
        // one, and refresh then redraws the adapter from selectCrops.
        selectCropsAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                selectCrops.remove(selectCrops[position])
                selectCropsAdapter?.refresh(selectCrops)
            }
        })

        // Sets isRefresh before restarting the whole chain from certificate types, so no loading
        // dialog appears over the pull-to-refresh indicator.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                isRefresh = true
                loadCertificates()
            }
        })

        spCertificates.onItemSelectedListener =object :AdapterView.OnItemSelectedListener{ override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // The other-certificates entry is always the last spinner item. For example, with
                // three loaded types, position 3 selects it and sets certificatesType to "0",
                // while positions 0 to 2 index optionsCertificates directly. Leaving that entry
                // hides and empties the free-text field, so a stale name is not submitted.
                if(spinnerItems[position] == resources.getString(R.string.other_certificates)){
                    certificatesType = "0"
                    edtOtherCertificates.visibility = View.VISIBLE
                }else{
                    certificatesType = optionsCertificates[position].fId
                    edtOtherCertificates.visibility = View.INVISIBLE
                    edtOtherCertificates.setText(null as CharSequence?)
                }

            }
        }

        // Each later load step is started only from the success branch of the one before it.
        loadCertificates()
    }

    /**
     * Listens for three local actions: the selected crops, the home address and the unit address.
     * All three are handled in DataReceiver.
     */
    private fun initBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.brinerix.app.action.settleIn.select.crop")
        intentFilter.addAction("com.brinerix.app.action.settleIn.home.address")
        intentFilter.addAction("com.brinerix.app.action.settleIn.unit.address")
        localBroadcastManager.registerReceiver(dataReceiver, intentFilter)
    }

    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            // Replaces selectCrops with the list carried in the extra and points the adapter at
            // that new list. checkInput reads selectCrops, so the replacement is what gets
            // submitted.
            if(intent?.action == "com.brinerix.app.action.settleIn.select.crop"){
                instance.selectCrops = intent.getSerializableExtra("com.brinerix.app.settleIn.select.crop") as
                        ArrayList<Crop>
                instance.selectCropsAdapter?.refresh(instance.selectCrops)
            }

            // Copies the shared Util.address values into the home fields and reveals the address
            // label. onClick clears those values before opening the picker, so this copies
            // whatever was written after that.
            if (intent?.action == "com.brinerix.app.action.settleIn.home.address"){
                instance.homeAddress = Util.address
                instance.homeAddressId = Util.addressIds
                instance.tvHomeAddress.visibility = View.VISIBLE
                instance.tvHomeAddress.text = Util.address
            }

            // Does the same for the unit address, filling unitAddress, which checkInput requires.
            if (intent?.action == "com.brinerix.app.action.settleIn.unit.address"){
                instance.unitAddress = Util.address
                instance.unitAddressId = Util.addressIds
                instance.tvUnitAddress.visibility = View.VISIBLE
                instance.tvUnitAddress.text = Util.address
            }

        }

    }

    /**
     * First step of the chain. It observes the certificate-type options, rebuilds the spinner from
     * them and then calls loadUnitData. On a non-success status or an Exception it stops the chain
     * through httpFailed.
     */
    private fun loadCertificates() {
        if(!isRefresh) loading.show("获取证件类型")

        settleInViewModel.getSettleInOptions(settleInViewModel.TYPE_CERTIFICATES)
                ?.observe(this, Observer {
                    if(it is SettleInModel){

                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){

                            // A missing body gives an empty list, and certificatesType then keeps
                            // its previous value because only a non-empty list sets a default.
                            optionsCertificates = it.body?.dictionaryModuleDetailList ?: ArrayList()
                            if(optionsCertificates.size > 0) certificatesType = optionsCertificates[0].fId
                            spinnerItems.clear()
                            optionsCertificates.forEach {options->
                                spinnerItems.add(options.fName ?: "")
                            }

                            // The other-certificates entry is appended after the loaded types, so
                            // the spinner always has at least one item even when the list is
                            // empty.
                            spinnerItems.add(resources.getString(R.string.other_certificates))

                            val adapter = ArrayAdapter<String>(this, R.layout.spinner_simple_item, spinnerItems)
                            adapter.setDropDownViewResource(R.layout.spinner_simple_dropdown_item)
                            spCertificates.adapter = adapter

                            loadUnitData()

                        }else{
                            val statusMessage = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            httpFailed(statusMessage)
                        }

                    }else{
                        // Values that are neither a SettleInModel nor an Exception are ignored,
                        // and the chain goes no further.
                        if(it is Exception){
                            httpFailed(resources.getString(R.string.disconnect_server))
                        }
                    }

                })
    }

    /**
     * Second step. It fills optionsUnit, defaults unitType to the first option and continues with
     * loadEducation.
     */
    fun loadUnitData() {
        if(!isRefresh) loading.show("获取单位类型")

        settleInViewModel.getSettleInOptions(settleInViewModel.TYPE_UNIT_OF_EXPERTS)
                ?.observe(this, Observer {
                    if(it is SettleInModel){

                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                            optionsUnit = it.body?.dictionaryModuleDetailList ?: ArrayList()

                            if(optionsUnit.size > 0) unitType = optionsUnit[0].fId

                            adapterUnit?.refresh(optionsUnit)
                            loadEducation()
                        }else{
                            val statusMessage = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            httpFailed(statusMessage)
                        }

                    }else{
                        if(it is Exception){
                            httpFailed(resources.getString(R.string.disconnect_server))
                        }
                    }
                })
    }

    /**
     * Third step. It fills optionsEducation, defaults education to the first option and continues
     * with loadAcademicTitle.
     */
    private fun loadEducation() {
        if(!isRefresh) loading.show("获取学历")

        settleInViewModel.getSettleInOptions(settleInViewModel.TYPE_EDUCATION)
                ?.observe(this, Observer {
                    if(it is SettleInModel){
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                            optionsEducation = it.body?.dictionaryModuleDetailList ?: ArrayList()

                            if(optionsEducation.size > 0) education = optionsEducation[0].fId
                            adapterEducation?.refresh(optionsEducation)
                            loadAcademicTitle()
                        }else{
                            val statusMessage = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            httpFailed(statusMessage)
                        }
                    }else{
                        if(it is Exception){
                            httpFailed(resources.getString(R.string.disconnect_server))
                        }
                    }
                })
    }

    /**
     * Fourth step. The titles arrive as an AcademicTitleModel whose body.data fills
     * optionsAcademicTitle, with academicTitle defaulting to the first entry before
     * loadGoodAtField runs.
     */
    private fun loadAcademicTitle() {
        if(!isRefresh) loading.show("获取职称")

        settleInViewModel.getAcademicTitle()
                ?.observe(this, Observer {
                    if(it is AcademicTitleModel){
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                            optionsAcademicTitle = it.body?.data ?: ArrayList()

                            if(optionsAcademicTitle.size > 0) academicTitle = optionsAcademicTitle[0].fId
                            adapterAcademicTitle?.refresh(optionsAcademicTitle)
                         loadGoodAtField()
                        }else{
                            val statusMessage = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            httpFailed(statusMessage)
                        }
                    }else{
                        if(it is Exception){
                            httpFailed(resources.getString(R.string.disconnect_server))
                        }
                    }
                })
    }

    /**
     * Last loading step. In edit mode it hands over to getSettleInInfo, which then finishes the
     * refresh and dismisses the dialog. Otherwise it does both here.
     */
    private fun loadGoodAtField() {
        if(!isRefresh) loading.show("获取擅长领域")
                settleInViewModel.getGoodAtField()
                ?.observe(this, Observer {
                    if(it is AcademicTitleModel){
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                            goodAtFieldList = it.body?.data ?: ArrayList()

                            adapterGoodAtField?.refresh(goodAtFieldList)

                            if(isEdit){
                                getSettleInInfo()
                            }else{
                                 isRefresh = false
                                 refreshLayout.finishRefreshing()
                                 loading.dismiss()
                            }
                        }else{
                            val statusMessage = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            httpFailed(statusMessage)
                        }
                    }else{
                        if(it is Exception){
                            httpFailed(resources.getString(R.string.disconnect_server))
                        }
                    }
                })
    }

    /**
     * Runs only in edit mode, after all option lists are loaded, because updateUI looks up saved
     * ids in those lists. The refresh indicator and dialog are cleared after every outcome,
     * including ignored values.
     */
    private fun getSettleInInfo() {
        settleInViewModel.getSettleInInfo()
                ?.observe(this, Observer {
                    if(it is SettleInInfoModel){
                        if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                            updateUI(it.body?.responseBody)
                        }else{
                            val statusMessage = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            httpFailed(statusMessage)
                        }
                    }else{
                        if(it is Exception){
                            httpFailed(resources.getString(R.string.disconnect_server))
                        }
                    }

                    isRefresh = false
                    refreshLayout.finishRefreshing()
                    loading.dismiss()

                })
    }

    /**
     * Fills the form from a saved application. Text fields are set directly, while option ids are
     * matched against the loaded lists to find positions to highlight. The good-at data and photos
     * are handled by SettleInUiUpdater.
     */
    private fun updateUI(settleInInfo: SettleInInfo?){
        edtName.setText(settleInInfo?.fName)
        // A saved sex of "0" checks the male button, and any other value, including null, checks
        // the female button. checkInput recomputes gender from the radio group before submitting.
        gender = if(settleInInfo?.fSex == "0") {
            male.isChecked = true
            "男"
        } else {
            female.isChecked = true
            "女"
        }
        // The other-certificates type has no entry in optionsCertificates, so the last spinner
        // position (spinnerItems.size - 1) is selected and the saved free-text name is restored.
        if(settleInInfo?.fCertificatesType == "0"){
            certificatesType = "0"
            spCertificates.setSelection(spinnerItems.size - 1)
            edtOtherCertificates.setText(settleInInfo.fOtherCertificates)
        }else{
            // Searches optionsCertificates off the main thread and posts the spinner selection
            // back to it. setSelection then triggers onItemSelected, which also resets
            // certificatesType from the selected position.
            doAsync {

                for(i in optionsCertificates.indices){
                    if(optionsCertificates[i].fId == settleInInfo?.fCertificatesType){
                        uiThread {
                            certificatesType = settleInInfo?.fCertificatesType
                            spCertificates.setSelection(i)
                        }
                    }
                }

            }
        }

        edtPhone.setText(settleInInfo?.fMobileNo)
        edtEmail.setText(settleInInfo?.fEmail)
        edtIdCard.setText(settleInInfo?.fCertificatesNo)
        homeAddress = settleInInfo?.fAddress
        tvHomeAddress.text = settleInInfo?.fAddress
        tvHomeAddress.visibility = View.VISIBLE
        edtHomeAddressDetail.setText(settleInInfo?.fAddressDetail)
        edtUnitName.setText(settleInInfo?.fCompanyName)
        unitAddress = settleInInfo?.fCompanyAddress
        tvUnitAddress.text = settleInInfo?.fCompanyAddress
        tvUnitAddress.visibility = View.VISIBLE
        edtUnitAddressDetail.setText(settleInInfo?.fCompanyAddressDetail)
        edtIntroduction.setText(settleInInfo?.fIntroduce)
        homeAddressId = settleInInfo?.fAddressId
        unitAddressId = settleInInfo?.fCompanyAddressId

        val fExpertCompanyType = settleInInfo?.fExpertCompanyType
        val fExpertEducation = settleInInfo?.fExpertEducation
        val fPositionalTitle = settleInInfo?.fPositionalTitle

        // Each matching index is applied on the UI thread, which sets the adapter's highlight and
        // the chosen id together. A saved id with no match leaves the default first option in
        // place.
        doAsync {
            for (i in optionsUnit.indices){
                if(optionsUnit[i].fId == fExpertCompanyType){
                    uiThread {
                        adapterUnit?.selectPosition = i
                        unitType = settleInInfo?.fExpertCompanyType
                        adapterUnit?.notifyDataSetChanged()
                    }
                }
            }

            for (i in optionsEducation.indices){
                 if(optionsEducation[i].fId == fExpertEducation){
                     uiThread {
                          adapterEducation?.selectPosition = i
                          education = settleInInfo?.fExpertEducation
                          adapterEducation?.notifyDataSetChanged()
                     }
                 }
            }

            for (i in optionsAcademicTitle.indices){
                if(optionsAcademicTitle[i].fId == fPositionalTitle){
                    uiThread {
                        adapterAcademicTitle?.selectPosition = i
                        academicTitle = settleInInfo?.fPositionalTitle
                        adapterAcademicTitle?.notifyDataSetChanged()
                    }
                }
            }

        }
        // The good-at crops and fields and the stored photos are restored by SettleInUiUpdater
        doAsync(task = SettleInUiUpdater(this, fExpertCompanyType, fExpertEducation, fPositionalTitle, settleInInfo))

    }

    /**
     * Only a successful CHOOSE_REQUEST changes anything. The list named by selected is replaced
     * with the picker's result. For example, selected = 2 replaces selectList3, and any image the
     * user unticked in the gallery disappears from the group.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    when (selected) {
                        0 -> selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        1 -> selectList2 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        2 -> selectList3 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        3 -> selectList4 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        8 -> selectListB = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    }
                    // All five adapters are re-pointed because the replaced list is a new object.
                    // The other four calls leave their groups unchanged.
                    adapter?.setList(selectList)
                    adapter?.notifyDataSetChanged()
                    adapterB?.setList(selectListB)
                    adapterB?.notifyDataSetChanged()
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
     * Dispatches every click registered in setLayoutId.
     */
    override fun onClick(v: View?) {
         when(v?.id){
             // Hides the keyboard and cancels the view model's pending requests before finishing.
             UICommonViews.id_back -> {hintKbTwo()
                 settleInViewModel.cancelExpertSettleIn()
                 settleInViewModel.cancelLoadGoodAtField()
                 settleInViewModel.cancelLoadRoleList()
                 settleInViewModel.cancelLoadSettleInOptions()
                 finish()}

             // The loading dialog is shown only once checkInput has passed. The submit observer
             // dismisses it.
             UIActExpertsApplyEnter.instance.id_confirm -> {
                 if(checkInput()){
                     loading.show("提交中，请稍后")
                     submit()
                 }
             }
             // Passes the current selection and a selecting flag to CropCategoryActivity. The new
             // selection comes back through DataReceiver's crop action.
             UIActExpertsApplyEnter.instance.id_select_crop -> {
                 startActivity(intentFor<CropCategoryActivity>(
                         "com.brinerix.app.settleIn.is.select.crop" to true,
                         "com.brinerix.app.settleIn.select.crop" to selectCrops))
             }
             // Clears the shared address values that DataReceiver copies on the home or unit
             // broadcast. The select type tells the picker which field is being chosen.
             UIActExpertsApplyEnter.instance.id_tv_home_address -> {
                 Util.address = ""
                 Util.addressIds = ""
                 startActivity(intentFor<AddressSelectActivity>("com.brinerix.app.settleIn.select.type" to "home",
                         "com.brinerix.app.settleIn.select.home.address.is.country" to isCountry))
             }
             UIActExpertsApplyEnter.instance.id_tv_unit_address -> {
                 Util.address = ""
                 Util.addressIds = ""
                 startActivity(intentFor<AddressSelectActivity>("com.brinerix.app.settleIn.select.type" to "unit",
                         "com.brinerix.app.settleIn.select.home.address.is.country" to isCountry2))
             }
             // Opens the protocol page, appending the logged-in user's token to the page address.
             UIActExpertsApplyEnter.instance.id_agreement_tv -> {
                 startActivity(intentFor<AgreementActivity>("com.brinerix.app.key.agreement" to
                         "https://portal.example/website/api/front/user/userIn/userExpertProtocolForm??type=1&token="+BaseData.user.loginToken))
             }
         }
    }

    /**
     * Must only follow a true checkInput, which fills every field read here and guarantees that
     * goodAtCrops and goodAtField are non-empty. That guarantee is what lets the substring calls
     * drop their trailing comma.
     */
    private fun submit() {

        val params = HashMap<String, Any?>()
        params["sessionId"] = BaseData.user.sessionId
        params["fRoleId"] = role?.fId
        params["fName"] = name
        params["fSex"] = gender
        params["fCertificatesType"] = certificatesType
        // The free-text certificate name is sent only for the other-certificates type "0".
        if(certificatesType == "0") params["fOtherCertificates"] = otherCertificates
        params["fCertificatesNo"] = idCard
        params["fMobileNo"] = phone
        params["fEmail"] = email
        params["fAddress"] = homeAddress
        params["fAddressId"] = homeAddressId
        params["fAddressDetail"] = homeAddressDetail
        params["fCompanyAddress"] = unitAddress
        params["fCompanyAddressId"] = unitAddressId
        params["fCompanyAddressDetail"] = unitAddressDetail
        params["fExpertCompanyType"] = unitType
        params["fCompanyName"] = unitName
        params["fExpertEducation"] = education
        params["fPositionalTitle"] = academicTitle
        // Drops the final comma. For example, crops 12 and 40 are built as "12,40," and sent as
        // "12,40".
        params["fGoodAtCrops"] = goodAtCrops.substring(0,goodAtCrops.length-1)
        params["fExcelInTheField"] = goodAtField.substring(0,goodAtField.length-1)
        params["fIntroduce"] = introduce

        // A deletion parameter is sent only when that group had at least one server image removed,
        // again without its final comma.
        if(!TextUtils.isEmpty(deleteIdCardImages)){
            params["delfCertificatesImg"] = deleteIdCardImages.substring(0,deleteIdCardImages.length-1)
        }
        if(!TextUtils.isEmpty(deleteEducationImages)){
            params["delfExpertEducationImg"] = deleteEducationImages.substring(0,deleteEducationImages.length-1)
        }
        if(!TextUtils.isEmpty(deleteAcademicTitleImages)){
            params["delfPositionalTitleAttr"] = deleteAcademicTitleImages.substring(0,deleteAcademicTitleImages.length-1)
        }
        if(!TextUtils.isEmpty(deleteThesisImages)){
            params["delfThesis"] = deleteThesisImages.substring(0,deleteThesisImages.length-1)
        }

        // Sends the form together with the four local file lists, in the mode given by isEdit.
        settleInViewModel.expertApplyEnter(isEdit,params,fileIdCard,fileEducation,fileAcademicTitle,fileAcademicThesis)
                ?.observe(this, Observer {

                        if(it is CommonSettleIn) {
                            if (it.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                                val toast = Toast.makeText(this, it.header?.statusMessage ?: "入驻成功", Toast.LENGTH_SHORT)
                                toast.show()

                                // On success, two local broadcasts announce that user info and the
                                // role list should update, and then the activity finishes.
                                var intent = Intent()
                                intent.action = "com.brinerix.app.action.update.info"
                                localBroadcastManager.sendBroadcast(intent)

                                intent  = Intent()
                                intent.action = "com.brinerix.app.settlein.update.rolelist"
                                localBroadcastManager.sendBroadcast(intent)

                                finish()
                            } else {
                                val statusMessage = it.header?.statusMessage ?: resources.getString(R.string.data_exception)
                                httpFailed(statusMessage)
                            }

                        }else{
                            if(it is Exception){
                                httpFailed(resources.getString(R.string.disconnect_server))
                            }
                        }

                    // Runs for every value observed, so the dialog closes on success, failure and
                    // ignored values alike.
                    loading.dismiss()

                })
        }

    /**
     * Copies the form into fields, rebuilds the id lists and local file lists, recomputes the
     * image flags and then validates. The checks run in a fixed order: agreement, required text,
     * images, unit details, proofs, crops, fields, phone format and the other-certificate name.
     * The first failure shows a toast and returns false.
     */
    private fun checkInput() : Boolean{
        goodAtCrops = ""
        goodAtField = ""

        name = edtName.text.toString()
        phone = edtPhone.text.toString()
        idCard = edtIdCard.text.toString()
        email = edtEmail.text.toString()
        unitName = edtUnitName.text.toString()

        val checkedRadioButtonId = radioGroup.checkedRadioButtonId
        // The checked button, not any value restored by updateUI, decides the gender. Any id other
        // than male's, including no selection, counts as "1".
        gender = if(checkedRadioButtonId == male.id) "0" else "1"

        if(selectCrops.size > 0){
            selectCrops.forEach {
                goodAtCrops += "${it.cropId},"
            }
        }

        // Each value in the adapter's selectData map is appended with a comma. An empty map leaves
        // goodAtField empty, which fails validation further down.
        if (adapterGoodAtField != null){
            val data = adapterGoodAtField?.selectData
            if (data != null) {
                data.entries.forEach {
                    val dataValue = it.value
                    goodAtField += "$dataValue,"
                }
            }
        }

        homeAddressDetail = edtHomeAddressDetail.text.toString()
        unitAddressDetail = edtUnitAddressDetail.text.toString()
        introduce = edtIntroduction.text.toString()
        otherCertificates = edtOtherCertificates.text.toString()

        // Images whose path already points at the image server were uploaded before and are not resent
        fileIdCard.clear()
        // Both ID-certificate grids feed fileIdCard. Their separate filtered lists
        // (filterIdCardImages for adapter and filterEducationImages for adapterB) only decide the
        // two presence flags.
        if (adapter != null){
            val filterIdCardImages = ArrayList<File>()
            val filterEducationImages = ArrayList<File>()
            adapter?.list!!.forEach {
                if(!it.path.contains("https://pic-storage.example/")){
                    val file = File(it.path)
                    filterIdCardImages.add(file)
                    fileIdCard.add(file)
                }

            }
            adapterB?.list!!.forEach {
                if(!it.path.contains("https://pic-storage.example/")){
                    val file = File(it.path)
                    filterEducationImages.add(file)
                    fileIdCard.add(file)
                }
            }

            // In new mode a group is filled only if it has at least one local file. In edit mode
            // any image counts, including server ones, so a group holding only a server image
            // passes while an empty list fails.
            isCertificatesSelected = if(!isEdit) {
                filterIdCardImages.size > 0
            }else{
                adapter?.list == null || adapter?.list?.size != 0
            }

            isCertificatesSelectedB = if(!isEdit) {
                filterEducationImages.size > 0
            }else{
                adapterB?.list == null || adapterB?.list?.size != 0
            }
        }

        // Rebuilds fileEducation from local images in the selectList2 grid.
        fileEducation.clear()
        if (adapter2 != null){
            val filterEducationImages = ArrayList<File>()
            adapter2?.list!!.forEach {
                if(!it.path.contains("https://pic-storage.example/")){
                    val file = File(it.path)
                    filterEducationImages.add(file)
                    fileEducation.add(file)
                }
            }

            isEducationSelected = if(!isEdit) {
                filterEducationImages.size > 0
            }else{
                adapter2?.list == null || adapter2?.list?.size != 0
            }
        }

        // Rebuilds fileAcademicTitle from local images in the selectList3 grid.
        fileAcademicTitle.clear()
        if (adapter3 != null){
            val filterAcademicTitleImages = ArrayList<File>()
            adapter3?.list!!.forEach {
                if(!it.path.contains("https://pic-storage.example/")){
                    val file = File(it.path)
                    filterAcademicTitleImages.add(file)
                    fileAcademicTitle.add(file)
                }
            }

            isAcademicTitleSelected = if(!isEdit) {
                filterAcademicTitleImages.size > 0
            }else{
                adapter3?.list == null || adapter3?.list?.size != 0
            }
        }

        // Rebuilds fileAcademicThesis from local images in the selectList4 grid.
        fileAcademicThesis.clear()
        if (adapter4 != null){
            val filterAcademicThesisImages = ArrayList<File>()
            adapter4?.list!!.forEach {
                if(!it.path.contains("https://pic-storage.example/")){
                    val file = File(it.path)
                    filterAcademicThesisImages.add(file)
                    fileAcademicThesis.add(file)
                }
            }

            isAcademicThesisSelected = if(!isEdit) {
                filterAcademicThesisImages.size > 0
            }else{
                adapter4?.list == null || adapter4?.list?.size != 0
            }
        }


        // Agreement is checked first, so a user who has not agreed sees only that message whatever
        // else is missing.
        if (!isAgree) {
            val toast = Toast.makeText(this, "请同意入驻协议才能申请", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(name)) {
            val toast = Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(phone)) {
            val toast = Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(email)) {
            val toast = Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(idCard)) {
            val toast = Toast.makeText(this, "请输入证件号码", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (!isCertificatesSelected) {
            val toast = Toast.makeText(this, "请选择证件正面", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (!isCertificatesSelectedB) {
            val toast = Toast.makeText(this, "请选择证件反面", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(unitName)) {
            val toast = Toast.makeText(this, "请输入单位名称", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(unitAddress)){
            val toast = Toast.makeText(this, "请选择单位地址", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(unitAddressDetail)){
            val toast = Toast.makeText(this, "请输入单位详细地址", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (!isEducationSelected) {
            val toast = Toast.makeText(this, "请选择学历证明", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (!isAcademicTitleSelected) {
            val toast = Toast.makeText(this, "请选择职称证明", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (!isAcademicThesisSelected) {
            val toast = Toast.makeText(this, "请选择论文或专著证明", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(goodAtCrops)) {
            val toast = Toast.makeText(this, "请选择擅长作物", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (TextUtils.isEmpty(goodAtField)) {
            val toast = Toast.makeText(this, "请选择擅长领域", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }
        // The format check runs only after every presence check has passed. The elvis keeps a null
        // phone out of the library call.
        if (!notL.common.library.util.Util.isMobileNO(phone ?: "")) {
            val toast = Toast.makeText(this, "手机号不正确", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        // A non-empty free-text name is required only for the other-certificates type.
        if(certificatesType == "0" && TextUtils.isEmpty(otherCertificates)){
            val toast = Toast.makeText(this, "请填写其他证件名称", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        return true
    }

    /**
     * Ends any refresh state and loading dialog before showing the message, so that a failed load
     * or submit never leaves the indicator spinning.
     */
    fun httpFailed(msg: String) {
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Dismisses the dialog and stops the refresh indicator, but does not reset isRefresh.
     */
    override fun networkUnavailable() {
        loading.dismiss()
        refreshLayout.finishRefreshing()
        val toast = Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Cancels the view model's outstanding requests and unregisters the receiver. The companion's
     * instance still refers to this activity afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        settleInViewModel.cancelExpertSettleIn()
        settleInViewModel.cancelLoadGoodAtField()
        settleInViewModel.cancelLoadSettleInOptions()
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

}
