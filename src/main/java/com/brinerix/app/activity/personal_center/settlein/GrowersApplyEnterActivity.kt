/*
 * Runs the form for a grower's settle-in application: text fields, yes/no radio groups, a
 * certificate-type spinner filled from the server, a home address chosen in another screen, and
 * three image grids for the ID card front, the ID card back and poor-household proof. initData
 * wires the grids and listeners, then calls loadCertificates; in edit mode a successful load
 * chains into getSettleInInfo and updateUI, which fill the form from the saved application. The
 * address screen reports back by local broadcast to DataReceiver, which writes through the static
 * instance. On confirm, checkInput copies the form into fields and validates it, then submit sends
 * the data, new image files and removed remote images.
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
import com.brinerix.app.activity.personal_center.AddressSelectActivity
import com.brinerix.app.activity.personal_center.AgreementActivity
import com.brinerix.app.adapter.GridImageAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActGrowersApplyEnter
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
import java.util.ArrayList
import java.util.HashMap

import kotlin.properties.Delegates

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.edittext.MailBoxAssociateTokenizer
import notL.widgets.library.edittext.MailBoxAssociateView
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

/**
 * 描述:种养户入驻信息录入界面
 */

class GrowersApplyEnterActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Pull-to-refresh reloads the certificate options and, in edit mode, the saved application as
     * well.
     */
    internal lateinit var refreshLayout: XRefreshLayout

    private lateinit var scrollView: NestedScrollView

    private lateinit var edtName: XEditText

    //身份证正面
    private lateinit var recyclerView1: RecyclerView
    //身份证反面
    private lateinit var recyclerViewB: RecyclerView
    //贫困户证明
    private lateinit var recyclerView2: RecyclerView
    private val maxSelectNum1 = 2
    /**
     * Cap for the poor-household proof picker and its grid; the two ID card grids are capped at
     * one image each.
     */
    internal val maxSelectNum2 = 9

    /**
     * All three pickers open in image mode with this value.
     */
    internal val chooseMode = PictureMimeType.ofImage()
    /**
     * Grid adapters for the front, back and proof images; checkInput reads their list rather than
     * selectList, so each reassignment of a selectList is followed by setting the matching adapter
     * list.
     */
    internal var adapter: GridImageAdapter? = null
    internal var adapterB: GridImageAdapter? = null
    internal var adapter2: GridImageAdapter? = null
    /**
     * Current selection per grid. These are replaced wholesale by picker results and by updateUI,
     * never edited in place here.
     */
    internal var selectList: ArrayList<LocalMedia> = ArrayList()
    internal var selectListB: ArrayList<LocalMedia> = ArrayList()
    internal var selectList2: ArrayList<LocalMedia> = ArrayList()

    private lateinit var rgIsPoorHouseholds: RadioGroup
    private lateinit var rbPoorHouseholds: RadioButton
    private lateinit var rbPoorHouseholdsNot: RadioButton
    //带贫困户证明的layout
    private lateinit var layoutPoorHouseholds: LinearLayout

    private lateinit var edtPhone: XEditText

    private lateinit var edtEmail: MailBoxAssociateView

    private lateinit var rgGenderGroup: RadioGroup
    private lateinit var rbMale: RadioButton
    private lateinit var rbFemale: RadioButton

    internal lateinit var spCertificates: Spinner

    private lateinit var edtOtherCertificates: XEditText

    /**
     * Spinner labels parallel to optionsCertificates (label i belongs to option i), plus one
     * trailing "other certificates" label, so it always has one more entry than
     * optionsCertificates.
     */
    internal val spinnerItems: ArrayList<String> = ArrayList()

    private lateinit var edtIdCard: XEditText

    private lateinit var rgTechnologyTrusteeship: RadioGroup
    private lateinit var rbTechnologyTrusteeship: RadioButton
    private lateinit var rbTechnologyTrusteeshipNot: RadioButton

    private lateinit var rgSaleGroup: RadioGroup
    private lateinit var rbNeedSale: RadioButton
    private lateinit var rbNotNeedSale: RadioButton

    private lateinit var rgPurchasingAMGroup: RadioGroup
    private lateinit var rbPurchasingAM: RadioButton
    private lateinit var rbPurchasingAMNot: RadioButton

    private lateinit var tvHomeAddress: TextView
    private lateinit var edtHomeAddressDetail: XEditText

    private lateinit var edtLabourForce: XEditText

    private lateinit var cbIsAgree: CheckBox

    private lateinit var tvConfirm: TextView

    /**
     * Role passed in by the caller; its fId is sent as fRoleId.
     */
    private var role: SettleInRoleListData? = null

    private lateinit var settleInViewModel: SettleInViewModel

    /**
     * Values below are filled from the form by checkInput just before submit. The yes/no ones and
     * gender end up as "0"/"1" codes.
     */
    private var name: String? = null
    private var gender: String? = null
    /**
     * "0" means another certificate typed by hand; otherwise it is the fId of the chosen option.
     * Set by the spinner listener and by updateUI.
     */
    internal var certificatesType: String? = null
    private var otherCertificates: String? = null
    private var phone: String? = null
    private var idCard: String? = null
    private var email: String? = null
    /**
     * Filled only by DataReceiver or updateUI; the address text view is never read back, so this
     * field is what checkInput and submit use.
     */
    private var homeAddress: String? = null
    private var homeAddressId: String? = null
    private var homeAddressDetail: String? = null
    private var labourForce: String? = null
    private var poorHouseholds: String? = null
    private var technologyTrusteeship: String? = null
    private var needSale: String? = null
    private var purchasingAM: String? = null

    /**
     * Mirrors the poor-household radio group through its listener and decides whether proof images
     * are required.
     */
    private var isPoorHousehold: Boolean = false

    /**
     * Read from the launching intent; edit mode loads the saved application and relaxes the image
     * checks.
     */
    internal var isEdit: Boolean = false

    internal lateinit var loading: LoadingDialog

    /**
     * True while a pull-to-refresh is running, so loadCertificates skips the loading dialog; every
     * completion path sets it back to false.
     */
    internal var isRefresh = false

    /**
     * Whether the back ID image requirement is met; recomputed on every checkInput.
     */
    private var isCertificatesSelectedB = false

    /**
     * Start false for a new application; set to true in edit mode because saved images already
     * exist. checkInput recomputes them.
     */
    private var isCertificatesSelected = false
    private var isPoorHouseholdsSelected = false

    /**
     * Newly picked local files to upload: front and back ID images share fileIdCard, proof images
     * go to filePoorHouseholds.
     */
    private var fileIdCard: ArrayList<File> = ArrayList()
    private var filePoorHouseholds: ArrayList<File> = ArrayList()

    private lateinit var tvSelectAddress: TextView

    private lateinit var tvAgreement: TextView

    private lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Certificate options from the server in spinner order, used to map a spinner position to an
     * fId.
     */
    internal var optionsCertificates: ArrayList<SettleInDetail> = ArrayList()

    /**
     * Starts true and follows the agreement checkbox.
     */
    private var isAgree = true

    /**
     * Registered in initBroadcastReceiver and unregistered in onDestroy.
     */
    private val dataReceiver = DataReceiver()

    /**
     * Which grid opened the picker: 0 front, 1 back, 2 proof. All pickers share CHOOSE_REQUEST, so
     * onActivityResult uses this value to decide which list to replace.
     */
    internal var selectPictureID: Int = 0

    /**
     * Server-relative paths of removed remote images, each followed by a comma, for example
     * "a.jpg,b.jpg,". Front and back share the first string; submit drops the trailing comma.
     */
    private var deleteIdCardImages:String = ""
    private var deletePoorHouseholdsImages:String = ""

    /**
     * Passed to the address picker; nothing in this class changes it from true.
     */
    private var isCountry = true

    // 选择身份证正面图片
    private val onAddPicClickListener = object : GridImageAdapter.PicClickListener {
        // Front picker: at most one image, opened with the current selection preselected.
        override fun onAddPicClick() {
            selectPictureID = 0
            PictureSelector.create(this@GrowersApplyEnterActivity)
                    .openGallery(chooseMode)
                    .maxSelectNum(1)
                    .selectionMedia(selectList)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    // 选择身份证反面图片
    private val onAddPicClickListenerB = object : GridImageAdapter.PicClickListener {
        // Back picker: at most one image, opened with the current back selection preselected.
        override fun onAddPicClick() {
            selectPictureID = 1
            PictureSelector.create(this@GrowersApplyEnterActivity)
                    .openGallery(chooseMode)
                    .maxSelectNum(1)
                    .selectionMedia(selectListB)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    // 选择贫困户证明图片
    private val onAddPicClickListener2 = object : GridImageAdapter.PicClickListener {
        // Proof picker: up to maxSelectNum2 images, opened with the current proof selection
        // preselected.
        override fun onAddPicClick() {
            selectPictureID = 2
            PictureSelector.create(this@GrowersApplyEnterActivity)
                    .openGallery(chooseMode)
                    .maxSelectNum(maxSelectNum2)
                    .selectionMedia(selectList2)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    /**
     * Builds the layout in code and finds every view. initData and the listeners use these
     * lateinit views, so they must be assigned here first.
     */
    override fun setLayoutId() {
        UIActGrowersApplyEnter().setContentView(this)
        val bar = find<View>(UIActGrowersApplyEnter.instance.id_action_bar)
        bar.find<TextView>(UICommonViews.id_title_tv).text = resources.getString(R.string.grower_apply)
        bar.find<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)

        edtName = find(UIActGrowersApplyEnter.instance.id_name_edt)

        refreshLayout = find(UIActGrowersApplyEnter.instance.id_refreshview)
        scrollView = find(UIActGrowersApplyEnter.instance.id_scrollview)

        recyclerView1 = find(UIActGrowersApplyEnter.instance.id_recyclerview)
        recyclerViewB = find(UIActGrowersApplyEnter.instance.id_recyclerviewB)
        recyclerView2 = find(UIActGrowersApplyEnter.instance.id_recyclerview2)

        rgIsPoorHouseholds = find(UIActGrowersApplyEnter.instance.id_is_poor_households_group)
        rbPoorHouseholds = find(UIActGrowersApplyEnter.instance.id_poor_households)
        rbPoorHouseholdsNot = find(UIActGrowersApplyEnter.instance.id_poor_households_not)
        layoutPoorHouseholds = find(UIActGrowersApplyEnter.instance.id_img_layout)

        rgTechnologyTrusteeship = find(UIActGrowersApplyEnter.instance.id_technology_trusteeship_group)
        rbTechnologyTrusteeship = find(UIActGrowersApplyEnter.instance.id_technology_trusteeship)
        rbTechnologyTrusteeshipNot = find(UIActGrowersApplyEnter.instance.id_technology_trusteeship_not)

        rgGenderGroup = find(UIActGrowersApplyEnter.instance.id_gender_group)
        rbMale = find(UIActGrowersApplyEnter.instance.id_male)
        rbFemale = find(UIActGrowersApplyEnter.instance.id_female)

        rgSaleGroup = find(UIActGrowersApplyEnter.instance.id_sale_group)
        rbNeedSale = find(UIActGrowersApplyEnter.instance.id_sale)
        rbNotNeedSale = find(UIActGrowersApplyEnter.instance.id_sale_not)

        rgPurchasingAMGroup = find(UIActGrowersApplyEnter.instance.id_purchasing_am_group)
        rbPurchasingAM = find(UIActGrowersApplyEnter.instance.id_purchasing_am)
        rbPurchasingAMNot = find(UIActGrowersApplyEnter.instance.id_purchasing_am_not)

        tvHomeAddress = find(UIActGrowersApplyEnter.instance.id_home_address)
        edtHomeAddressDetail = find(UIActGrowersApplyEnter.instance.id_address_detail)

        edtLabourForce = find(UIActGrowersApplyEnter.instance.id_labour_force)

        edtPhone = find(UIActGrowersApplyEnter.instance.id_phone_edt)
        spCertificates = find(UIActGrowersApplyEnter.instance.id_certificates_sp)
        edtOtherCertificates = find(UIActGrowersApplyEnter.instance.id_certificates_edt)
        edtIdCard = find(UIActGrowersApplyEnter.instance.id_card)

        tvConfirm = find(UIActGrowersApplyEnter.instance.id_confirm)
        cbIsAgree = find(UIActGrowersApplyEnter.instance.id_is_agree)

        tvSelectAddress = find(UIActGrowersApplyEnter.instance.id_select_address)

        edtEmail = find(UIActGrowersApplyEnter.instance.id_email)

        tvAgreement = find(UIActGrowersApplyEnter.instance.id_agreement_tv)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)

        // Shared dialog shown during loading and submitting; every completion path dismisses it.
        loading = LoadingDialog(this)

        tvConfirm.setOnClickListener(this)
        tvSelectAddress.setOnClickListener(this)
        tvAgreement.setOnClickListener(this)
    }

    override fun initData() {
        // Stores this activity so the static DataReceiver can reach its fields.
        instance = this
        settleInViewModel = ViewModelProviders.of(this).get(SettleInViewModel::class.java)
        // Lets the view model call networkUnavailable when there is no connection.
        settleInViewModel.setNetworkUnavailable(this)

        // 初始化邮箱
        val tokenizer = MailBoxAssociateTokenizer()
        // Offers email domain suffixes as the user types, split by the tokenizer.
        val emailAdapter = ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, tokenizer.emailSufixs)
        edtEmail.setAdapter(emailAdapter)
        edtEmail.setTokenizer(tokenizer)

        if(intent!=null){
            // Role and edit flag come from the launching intent; the flag defaults to false when
            // absent.
            role = intent.getSerializableExtra("com.brinerix.app.action.settleIn.role") as SettleInRoleListData
            isEdit = intent.getBooleanExtra("com.brinerix.app.settleIn.is.need.edit",false)

            if(isEdit){
                // 如果是编辑，初始为true
                isCertificatesSelected = true
                isPoorHouseholdsSelected = true
            }
        }

        // Registered before the address picker can be opened, so its reply is not missed.
        initBroadcastReceiver()

        //身份证正面
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView1.layoutManager = manager
        adapter = GridImageAdapter(this)
        adapter!!.list = selectList
        adapter!!.setPicClickListener(onAddPicClickListener)
        // One image for each side of the ID card.
        adapter!!.setSelectMax(1)
        recyclerView1.adapter = adapter!!
        adapter!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, v: View) {
                // Tapping an entry previews it by media type. The size guard skips the preview
                // when the list is empty.
                if (selectList.size > 0) {
                    val media = selectList[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@GrowersApplyEnterActivity)
                                    .themeStyle(R.style.Picture_Style)
                                    .openExternalPreview(position, selectList)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@GrowersApplyEnterActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@GrowersApplyEnterActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        // Records only images that came from the server, identified by the bucket URL prefix. The
        // prefix is stripped and a comma appended, so prefix + "x/1.jpg" adds "x/1.jpg,". Removed
        // local picks leave no trace.
        adapter!!.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                if(url.contains("https://media-bucket.example/")){
                    deleteIdCardImages = deleteIdCardImages+url.replace("https://media-bucket.example/","")+","
                }
            }
        })

        //身份证反面
        val managerB = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerViewB.layoutManager = managerB
        adapterB = GridImageAdapter(this)
        adapterB!!.list = selectListB
        adapterB!!.setPicClickListener(onAddPicClickListenerB)
        adapterB!!.setSelectMax(1)
        recyclerViewB.adapter = adapterB!!
        adapterB!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, v: View) {
                if (selectListB.size > 0) {
                    val media = selectListB[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@GrowersApplyEnterActivity)
                                    .themeStyle(R.style.Picture_Style)
                                    .openExternalPreview(position, selectListB)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@GrowersApplyEnterActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@GrowersApplyEnterActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        // Back images are appended to the same delete string as front images.
        adapterB!!.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                if(url.contains("https://media-bucket.example/")){
                    deleteIdCardImages = deleteIdCardImages + url.replace("https://media-bucket.example/","") + ","
                }
            }
        })

        //贫困户证明
        val manager2 = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView2.layoutManager = manager2
        adapter2 = GridImageAdapter(this)
        adapter2!!.list = selectList2
        adapter2!!.setPicClickListener(onAddPicClickListener2)
        adapter2!!.setSelectMax(maxSelectNum2)
        recyclerView2.adapter = adapter2
        adapter2!!.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, v: View) {
                if (selectList2.size > 0) {
                    val media = selectList2[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@GrowersApplyEnterActivity)
                                    .themeStyle(R.style.Picture_Style)
                                    .openExternalPreview(position, selectList2)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@GrowersApplyEnterActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@GrowersApplyEnterActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        // Removed proof images get their own delete string, sent separately by submit.
        adapter2!!.setOnDeleteListener(object : GridImageAdapter.OnDeleteListener{
            override fun delete(url: String) {
                if(url.contains("https://media-bucket.example/")){
                    deletePoorHouseholdsImages = deletePoorHouseholdsImages+url.replace("https://media-bucket.example/","")+","
                }
            }
        })

        // Keeps isPoorHousehold and the proof layout in step with the radio group. updateUI checks
        // buttons, which fires this listener too.
        rgIsPoorHouseholds.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == UIActGrowersApplyEnter.instance.id_poor_households){
                // 选择带贫困户证明
                isPoorHousehold = true
                layoutPoorHouseholds.visibility = View.VISIBLE
            }else{
                // 选择不带贫困户证明
                isPoorHousehold = false
                layoutPoorHouseholds.visibility = View.GONE
            }
        }

        // A refresh repeats the whole load chain, including the saved application in edit mode.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout) {
                super.onRefresh(refreshLayout)
                isRefresh = true

                loadCertificates()
            }
        })

        // Sets the initial visibility to match the starting radio state, since the listener fires
        // only on change.
        if(rbPoorHouseholds.isChecked){
            layoutPoorHouseholds.visibility = View.VISIBLE
        }else{
            layoutPoorHouseholds.visibility = View.GONE
        }

        cbIsAgree.setOnCheckedChangeListener { _, isChecked ->
            isAgree = isChecked
        }


        // The last entry is "other": it sets certificatesType to "0" and shows the text field. Any
        // other position indexes optionsCertificates and hides and clears the field.
        spCertificates.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if(spinnerItems[position] == resources.getString(R.string.other_certificates)){
                    certificatesType = "0"
                    edtOtherCertificates.visibility = View.VISIBLE
                }else{
                    certificatesType = optionsCertificates[position].fId
                    edtOtherCertificates.visibility = View.INVISIBLE
                    edtOtherCertificates.text = null
                }
            }

        }

        // Starts the load chain after all listeners are wired.
        loadCertificates()
    }

    private fun initBroadcastReceiver(){
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val intent = IntentFilter()
        intent.addAction("com.brinerix.app.action.settleIn.home.address")
        localBroadcastManager.registerReceiver(dataReceiver, intent)
    }

    /**
     * Nested class without an outer reference, so it reaches the form through instance. It reads
     * the address text and ids that the picker left in Util.
     */
    class DataReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action){
                "com.brinerix.app.action.settleIn.home.address" -> {
                    //地址选择回调
                    instance.homeAddress = Util.address
                    instance.homeAddressId = Util.addressIds
                    instance.tvHomeAddress.visibility = View.VISIBLE
                    instance.tvHomeAddress.text = Util.address
                }
            }
        }
    }

    /**
     * Fetches the certificate options and rebuilds the spinner. In edit mode success continues to
     * getSettleInInfo; otherwise it ends the refresh and dialog here. Failures go through
     * httpFailed.
     */
    private fun loadCertificates(){
        if(!isRefresh) {
            val err = resources.getString(R.string.get_certificates_type)
            loading.show(err)
        }

        // The observer receives either a response model or an Exception for a connection failure.
        settleInViewModel.getSettleInOptions(settleInViewModel.TYPE_CERTIFICATES)?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if(t is SettleInModel){
                    if(t.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        // 证件类型列表，最后一项为其他证件
                        optionsCertificates.clear()
                        spinnerItems.clear()
                        // A null body leaves only the "other" entry.
                        t.body?.dictionaryModuleDetailList?.let { optionsCertificates.addAll(it) }
                        // A null name becomes an empty label, which keeps positions aligned with
                        // optionsCertificates.
                        optionsCertificates.forEach { spinnerItems.add(it.fName ?: "") }
                        spinnerItems.add(resources.getString(R.string.other_certificates))
                        spCertificates.adapter = ArrayAdapter<String>(this@GrowersApplyEnterActivity,
                                android.R.layout.simple_spinner_dropdown_item, spinnerItems)
                        // In edit mode the dialog and refresh stay active until the saved info
                        // arrives. It is requested only now so its certificate type can be matched
                        // against the fresh options.
                        if(isEdit){
                            getSettleInInfo()
                        }else{
                            isRefresh = false
                            refreshLayout.finishRefreshing()
                            loading.dismiss()
                        }
                    }else{
                        val error = t.header?.statusMessage?:
                        resources.getString(R.string.data_exception)
                        httpFailed(error)
                    }
                }else if(t is Exception){
                    val error = resources.getString(R.string.disconnect_server)
                    httpFailed(error)
                }
            }
        })
    }

    /**
     * Loads the saved application. Whatever the outcome, it finally resets isRefresh, stops
     * refreshing and dismisses the dialog.
     */
    internal fun getSettleInInfo(){
        settleInViewModel.getSettleInInfo()?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if(t is SettleInInfoModel){
                    val settleInInfo : SettleInInfoModel = t
                    if(settleInInfo?.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        updateUI(settleInInfo?.body?.responseBody)
                    }else{
                        val error = settleInInfo?.header?.statusMessage?:
                        resources.getString(R.string.data_exception)
                        httpFailed(error)
                    }
                }else if(t is Exception){
                    val error = resources.getString(R.string.disconnect_server)
                    httpFailed(error)
                }

                isRefresh = false
                refreshLayout.finishRefreshing()
                loading.dismiss()
            }
        })
    }

    /**
     * Fills the form from a saved application. A null info leaves text fields empty and falls into
     * the else branches below.
     */
    private fun updateUI(settleInInfo: SettleInInfo?){
        edtName.setText(settleInInfo?.fName)
        // fSex "0" is male; any other value, including null, checks female. This display string is
        // later replaced by checkInput's "0"/"1" code.
        gender = if(settleInInfo?.fSex == "0"){
            rbMale.isChecked = true
            resources.getString(R.string.male)
        }else{
            rbFemale.isChecked = true
            resources.getString(R.string.female)
        }

        // An "other" type selects the trailing spinner entry and restores the typed certificate
        // name.
        if(settleInInfo?.fCertificatesType == "0"){
            certificatesType = "0"
            val lastIndex = spinnerItems.size - 1
            spCertificates.setSelection(lastIndex)
            edtOtherCertificates.setText(settleInInfo?.fOtherCertificates)
        }else{
            doAsync {
                // Position of the option whose fId matches the saved type, or -1 when none
                // matches. It relies on optionsCertificates having been loaded just before.
                val certificateIndex = optionsCertificates.indexOf(optionsCertificates.find { it.fId == settleInInfo?.fCertificatesType })
                uiThread {
                    spCertificates.setSelection(certificateIndex)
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
        homeAddressId = settleInInfo?.fAddressId
        // A missing worker count shows as 1.
        edtLabourForce.setText((settleInInfo?.fWorkerNum?:1).toString())
        val isPoor = settleInInfo?.fIsPoor
        // For this and the three flags below, "0" checks the "no" button; any other value,
        // including null, checks "yes".
        if(isPoor == "0"){
            rbPoorHouseholdsNot.isChecked = true
        }else{
            rbPoorHouseholds.isChecked = true
        }
        if(settleInInfo?.fIsTechnologyTrusteeship == "0"){
            rbTechnologyTrusteeshipNot.isChecked = true
        }else{
            rbTechnologyTrusteeship.isChecked = true
        }
        if(settleInInfo?.fIsEntrustmentSales == "0"){
            rbNotNeedSale.isChecked = true
        }else{
            rbNeedSale.isChecked = true
        }
        if(settleInInfo?.fIsEntrustmentPurchase == "0"){
            rbPurchasingAMNot.isChecked = true
        }else{
            rbPurchasingAM.isChecked = true
        }

        // Splits the saved images by fUsedFor and fImageName. fUsedFor "0" marks an ID card image:
        // fImageName "0" is the front and any other value the back. Every other fUsedFor is proof.
        // Paths are taken as stored.
        doAsync {
            val idCardList = ArrayList<LocalMedia>()
            val idCardListB = ArrayList<LocalMedia>()
            val poorHouseholdsList = ArrayList<LocalMedia>()
            settleInInfo?.certificatesInfo?.forEach{
                val localMedia = LocalMedia()
                localMedia.path = it.fCustomeField
                if(it.fUsedFor == "0"){
                    if(it.fImageName == "0"){
                        idCardList.add(localMedia)
                    }else{
                        idCardListB.add(localMedia)
                    }
                }else{
                    poorHouseholdsList.add(localMedia)
                }
            }
            // Swaps in the new lists and points each adapter at its new list before redrawing.
            uiThread {
                selectList = idCardList
                selectListB = idCardListB
                selectList2 = poorHouseholdsList
                adapter?.setList(selectList)
                adapter?.notifyDataSetChanged()
                adapterB?.setList(selectListB)
                adapterB?.notifyDataSetChanged()
                adapter2?.setList(selectList2)
                adapter2?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Shared failure path: resets the refresh state, hides the dialog and shows the message.
     */
    internal fun httpFailed(msg: String){
        isRefresh = false
        refreshLayout.finishRefreshing()
        loading.dismiss()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The picker opened with the current selection preselected, so its result is the complete new
     * list for the grid named by selectPictureID. All three adapters are then rebound.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                when(selectPictureID){
                    0 -> selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    1 -> selectListB = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                    2 -> selectList2 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                }
                adapter?.list = selectList
                adapter?.notifyDataSetChanged()
                adapterB?.list = selectListB
                adapterB?.notifyDataSetChanged()
                adapter2?.list = selectList2
                adapter2?.notifyDataSetChanged()
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            UICommonViews.id_back -> {finish()}
            UIActGrowersApplyEnter.instance.id_confirm -> {
                // checkInput must run first because it fills the fields and file lists that submit
                // sends.
                if(checkInput()){
                    val tip = resources.getString(R.string.submitting)
                    loading.show(tip)
                    submit()
                }
            }

            UIActGrowersApplyEnter.instance.id_select_address -> {
                // Clears the shared address values before opening the picker, so DataReceiver
                // reads only what this pick writes.
                Util.address = ""
                Util.addressIds = ""
                startActivity<AddressSelectActivity>("com.brinerix.app.settleIn.select.type" to "home", "com.brinerix.app.settleIn.select.home.address.is.country" to isCountry)
            }

            UIActGrowersApplyEnter.instance.id_agreement_tv -> {
                // Opens the agreement page with the user's login token as a query parameter.
                val token = BaseData.user.loginToken
                val agreement = "https://portal.example/website/api/front/user/userIn/userExpertProtocolForm??type=0&token=$token"
                startActivity<AgreementActivity>("com.brinerix.app.key.agreement" to agreement)
            }
        }
    }

    /**
     * Builds the request from the fields set by checkInput. fOtherCertificates is sent only for
     * type "0", and the delete lists only when non-empty, with the trailing comma cut, so
     * "a.jpg,b.jpg," becomes "a.jpg,b.jpg". isEdit is passed to the view model together with the
     * new files.
     */
    private fun submit(){
        val param = HashMap<String, Any?>()
        param.put("sessionId", BaseData.user.sessionId)
        param.put("fRoleId", role?.fId)
        param.put("fName", name)
        param.put("fSex", gender)
        param.put("fCertificatesType", certificatesType)  // 证件类型
        if(certificatesType == "0"){
            param.put("fOtherCertificates", otherCertificates)
        }
        param.put("fCertificatesNo", idCard)
        param.put("fMobileNo", phone)
        param.put("fEmail", email)
        param.put("fAddress", homeAddress)
        param.put("fAddressId", homeAddressId)
        param.put("fAddressDetail", homeAddressDetail)
        param.put("fWorkerNum", labourForce)
        param.put("fIsPoor", poorHouseholds)
        param.put("fIsTechnologyTrusteeship", technologyTrusteeship)
        param.put("fIsEntrustmentSales", needSale)
        param.put("fIsEntrustmentPurchase", purchasingAM)

        if(!TextUtils.isEmpty(deleteIdCardImages)){
            param.put("delfCertificatesImg",deleteIdCardImages.substring(0,deleteIdCardImages.length-1))
        }

        if(!TextUtils.isEmpty(deletePoorHouseholdsImages)){
            param.put("delfPoorCertificates",deletePoorHouseholdsImages.substring(0,deletePoorHouseholdsImages.length-1))
        }

        // On success it closes the dialog, shows the server message or a default, broadcasts the
        // info-update and role-list refresh actions, and finishes. Any other outcome goes to
        // httpFailed.
        settleInViewModel.growersApplyEnter(isEdit, param, fileIdCard, filePoorHouseholds)?.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                if(t is CommonSettleIn){
                    val response: CommonSettleIn = t
                    if(response?.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS){
                        loading.dismiss()
                        val msg = response?.header?.statusMessage?:
                        resources.getString(R.string.apply_success)
                        Toast.makeText(this@GrowersApplyEnterActivity, msg, Toast.LENGTH_SHORT).show()
                        val intent = Intent()
                        intent.action = "com.brinerix.app.action.update.info"
                        localBroadcastManager.sendBroadcast(intent)
                        val intent2 = Intent()
                        intent2.action = "com.brinerix.app.settlein.update.rolelist"
                        localBroadcastManager.sendBroadcast(intent2)  // 刷新入驻列表数据

                        finish()
                    }else{
                        val error = response?.header?.statusMessage?:
                        resources.getString(R.string.data_exception)
                        httpFailed(error)
                    }
                }else if(t is Exception){
                    val error = resources.getString(R.string.disconnect_server)
                    httpFailed(error)
                }
            }
        })
    }

    /**
     * Copies the form into fields, rebuilds the upload lists and recomputes the image flags, then
     * checks in a fixed order. The first failing check shows its message and returns false.
     */
    private fun checkInput(): Boolean{
        name = edtName.text.toString()
        phone = edtPhone.text.toString()
        email = edtEmail.text.toString()
        idCard = edtIdCard.text.toString()
        labourForce = edtLabourForce.text.toString()
        // An unchecked gender group counts as "1"; each yes/no group maps to "1" only when its
        // "yes" button is checked.
        gender = if(rgGenderGroup.checkedRadioButtonId == rbMale.id) "0" else "1"
        homeAddressDetail = edtHomeAddressDetail.text.toString()
        otherCertificates = edtOtherCertificates.text.toString()
        poorHouseholds = if(rgIsPoorHouseholds.checkedRadioButtonId == rbPoorHouseholds.id) "1" else "0"
        technologyTrusteeship = if(rgTechnologyTrusteeship.checkedRadioButtonId == rbTechnologyTrusteeship.id) "1" else "0"
        needSale = if(rgSaleGroup.checkedRadioButtonId == rbNeedSale.id) "1" else "0"
        purchasingAM = if(rgPurchasingAMGroup.checkedRadioButtonId == rbPurchasingAM.id) "1" else "0"

        // Cleared so repeated confirms do not add the same files twice.
        fileIdCard.clear()
        adapter?.let {

            val idCardFiles = ArrayList<File>()
            val idCardFilesB = ArrayList<File>()

            // Paths without the bucket prefix are new local picks to upload; paths with it are
            // already on the server.
            for (media in it.list) {
                if (!media.path.contains("https://media-bucket.example/")) {
                    val idCardFile = File(media.path)
                    fileIdCard.add(idCardFile)
                    idCardFiles.add(idCardFile)
                }
            }

            for (media in adapterB!!.list) {
                if (!media.path.contains("https://media-bucket.example/")) {
                    val idCardFileB = File(media.path)
                    fileIdCard.add(idCardFileB)
                    idCardFilesB.add(idCardFileB)
                }
            }

            // A new application needs a local front file. In edit mode any entry counts, remote or
            // local: a saved remote front image alone gives size 1, so the flag is true with
            // nothing to upload.
            isCertificatesSelected = if (!isEdit) {
                idCardFiles.size > 0
            } else {
                it.list == null || it.list.size != 0
            }

            isCertificatesSelectedB = if (!isEdit) {
                idCardFilesB.size > 0
            } else {
                // The same rule for the back grid; a missing back adapter counts as satisfied in
                // edit mode.
                adapterB?.let { adapterBack ->
                    adapterBack.list == null || adapterBack.list.size != 0
                }?:true
            }
        }

        filePoorHouseholds.clear()
        adapter2?.let {
            for(media in it.list){
                if(!media.path.contains("https://media-bucket.example/")) {
                    val poorHouseholdsFile = File(media.path)
                    filePoorHouseholds.add(poorHouseholdsFile)
                }
            }

            // Proof rule: a new application needs a local proof file, while edit mode accepts any
            // entry. It is enforced only when isPoorHousehold is set.
            isPoorHouseholdsSelected = if(!isEdit){
                filePoorHouseholds.size > 0
            }else{
                it.list == null || it.list.size != 0
            }
        }

        // Agreement first, then required text, the two ID images, address, detail and labour
        // force.
        if(!isAgree){
            val error = resources.getString(R.string.need_agree_protocol)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(name)){
            val error = resources.getString(R.string.input_name)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(phone)){
            val error = resources.getString(R.string.input_phone)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(email)){
            val error = resources.getString(R.string.input_email)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(idCard)){
            val error = resources.getString(R.string.input_id_card)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        if(!isCertificatesSelected){
            val error = resources.getString(R.string.need_select_id_card_picture)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        if(!isCertificatesSelectedB){
            val error = resources.getString(R.string.need_select_id_card_picture)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(homeAddress)){
            val error = resources.getString(R.string.need_select_home_address)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(homeAddressDetail)){
            val error = resources.getString(R.string.input_home_address_detail)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(labourForce)){
            val error = resources.getString(R.string.input_labour_force)
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
            return false
        }

        // Proof images are required only when the user chose "poor household".
        if(isPoorHousehold){
            if(!isPoorHouseholdsSelected){
                val error = resources.getString(R.string.need_select_poor_households)
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
                return false
            }
        }
        run {
            // The phone format is checked only after the emptiness checks have passed.
            if(!notL.common.library.util.Util.isMobileNO(phone?:"")){
                val tip = resources.getString(R.string.phone_number_wrong)
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
                return false
            }else{
                // Labour force must parse as a positive integer: "3" passes, while "0", "-1" and
                // "abc" fail with the same message.
                labourForce?.let {
                    try {
                        val force = it.toInt()
                        if(force<=0){
                            val tip = resources.getString(R.string.labour_force_wrong)
                            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
                            return false
                        }
                    }catch (e: Exception){
                        val tip = resources.getString(R.string.labour_force_wrong)
                        Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
                        return false
                    }
                }
            }
        }

        // The free-text certificate name is required only when "other" is selected.
        if(certificatesType == "0"){
            if(TextUtils.isEmpty(otherCertificates)){
                val tip = resources.getString(R.string.input_other_certificates)
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show()
                return false
            }
        }

        return true
    }

    /**
     * Called by the view model when there is no network; it stops the dialog and refresh and tells
     * the user.
     */
    override fun networkUnavailable() {
        loading.dismiss()
        refreshLayout.finishRefreshing()
        val error = resources.getString(R.string.netword_is_not_connectted)
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the address receiver registered in initData.
        localBroadcastManager.unregisterReceiver(dataReceiver)
    }

    companion object{
        /**
         * Set in initData; the notNull delegate throws if it is read before then.
         */
        var instance : GrowersApplyEnterActivity by Delegates.notNull()
    }
}
