/*
 * Collects a merchant sign-up application from form fields, a date wheel, child selection screens
 * and seven photo slots, then submits it and checks the resulting status. Each photo slot has its
 * own list, adapter, add listener and picData field. The shared selected index tells
 * onActivityResult, uploadFile and clearPic which slot a pick belongs to. Child screens return
 * their choices through onActivityResult under the request codes declared below. A confirm click
 * runs checkInput, then signApplysubmit posts the fields with the picData values, and on success
 * getMerSignStatusInfo fetches the status and may open MerchantSignQueryActivity.
 */
package com.brinerix.app.activity.personal_center.sign

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.NonNull
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.GridImageAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActMicroApplySign
import com.brinerix.app.model.CheckSignModel
import com.brinerix.app.model.SignApplyModel
import com.brinerix.app.model.SignFileUploadModel
import com.brinerix.app.model.sign.SignBaseDataModel
import com.brinerix.app.util.FullyGridLayoutManager
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.CommonViewModel
import com.brinerix.app.viewmodel.sign.MerSignViewModel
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

import notL.common.library.http.BaseHttpRequest
import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.widgets.library.datepickview.TimePickerView
import notL.widgets.library.datepickview.listener.CustomListener
import notL.widgets.library.edittext.MailBoxAssociateTokenizer
import notL.widgets.library.edittext.MailBoxAssociateView
import notL.widgets.library.edittext.XEditText

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class MicroApplySignActivity : BaseActivity(),View.OnClickListener,BaseViewModel.NetworkUnavailable {


    private lateinit var scrollView: NestedScrollView
    private lateinit var tvSignType: XEditText// 签约类型
    private lateinit var edtName: XEditText// 法人姓名
    private lateinit var tvConfirm: LinearLayout// 确定
    private lateinit var radioGroup: RadioGroup //性别
    private lateinit var male: RadioButton
    private lateinit var female: RadioButton
    private lateinit var edtPhone: XEditText //手机号
    private lateinit var edtIdCard: XEditText//身份证号
    private lateinit var edtEmail: MailBoxAssociateView//邮箱
    private lateinit var edtCardIndate: TextView//证件有效期
    /**
     * Holds the date as a yyyy-MM-dd string, set by the picker callback; checkInput requires it
     * and the submit map sends it as legalCardDeadline.
     */
    private var idCardIndateTime: String? = null
    private lateinit var tvProfession: TextView//职业
    private lateinit var recyclerViewId1: RecyclerView//法人身份证正面
    private lateinit var recyclerViewId2: RecyclerView//法人身份证反面
    private lateinit var recyclerViewId3: RecyclerView//法人身份证手持
    private lateinit var recyclerViewId4: RecyclerView//门头照
    private lateinit var recyclerViewId5: RecyclerView//内室照
    private lateinit var recyclerViewId6: RecyclerView//经营商品
    private lateinit var recyclerViewId7: RecyclerView//其他证明材料

    private lateinit var accountType: RadioGroup //账户类型
    private lateinit var rbPersion: RadioButton //对私
    private lateinit var rbBrofession: RadioButton //对公
    private lateinit var openBankAddress: TextView //开户行省市区

    private lateinit var openBankName: TextView//开户行名称
    /**
     * Holds the branch chosen in SignOpenBankQueryActivity; its code fills the branch-number field
     * and is also sent as bankNo.
     */
    private var openBankModel: SignBaseDataModel.SignBaseDataItem? = null
    private lateinit var openBankNumber: XEditText // 开户行行号

    private lateinit var openBankCardNumber: XEditText// 开户行账号
    private lateinit var openBankAccountName: XEditText// 开户账号名称
    private lateinit var openBankPhone: XEditText// 开户行预留手机号

    private lateinit var industryType: TextView // 行业类别
    /**
     * Selecting a new industry clears industryNatureModel, because the nature list is requested
     * with that industry's mark.
     */
    private var industryModel: SignBaseDataModel.SignBaseDataItem? = null
    private lateinit var industryNature: TextView // 行业性质
    private var industryNatureModel: SignBaseDataModel.SignBaseDataItem? = null

    /**
     * Holds the three business-address parts returned by the address selector; their dictionaryKey
     * values are sent as shopProvinceId, shopCityId and shopCountryId.
     */
    private var provinceModel: SignBaseDataModel.SignBaseDataItem? = null
    private var cityModel: SignBaseDataModel.SignBaseDataItem? = null
    private var areaModel: SignBaseDataModel.SignBaseDataItem? = null

    /**
     * Holds the bank region; bankCityModel must be set before the branch picker opens, because its
     * dictionaryKey is passed as the city extra.
     */
    private var bankProvinceModel: SignBaseDataModel.SignBaseDataItem? = null
    private var bankCityModel: SignBaseDataModel.SignBaseDataItem? = null

    private lateinit var engageName: XEditText//营业名称
    private lateinit var engageAddress: TextView// 营业地址
    private lateinit var engageDetailAddress: XEditText// 详细地址

    // 日期滚动选择器
    internal lateinit var datePicker: TimePickerView

    /**
     * Filled from the SELECT_PROFESSIONAL result and shown in tvProfession, which setLayoutId
     * hides.
     */
    private var professionalModel:SignBaseDataModel.SignBaseDataItem? = null
    // 图片上传：
    private var adapter1: GridImageAdapter? = null
    private var adapter2: GridImageAdapter? = null
    private var adapter3: GridImageAdapter? = null
    private var adapter4: GridImageAdapter? = null
    private var adapter5: GridImageAdapter? = null
    private var adapter6: GridImageAdapter? = null
    private var adapter7: GridImageAdapter? = null

    /**
     * Limits each slot to one photo: it sets both the adapter's select maximum and the picker's
     * maxSelectNum, and uploadFile sends only the first item.
     */
    private val maxSelectNum2 = 1 // 选择拍照张数
    /**
     * Sent unchanged as licenseType in every submission.
     */
    private val businessLicenseType = "2"// 证照类型
    /**
     * Passed to openGallery so the picker opens in image mode.
     */
    private val chooseMode = PictureMimeType.ofImage()

    /**
     * Holds the picks for each slot; onActivityResult replaces a list with a new object from the
     * picker, so the adapter must be handed that list again through setList.
     */
    private var selectList1: ArrayList<LocalMedia> = ArrayList()
    private var selectList2: ArrayList<LocalMedia> = ArrayList()
    private var selectList3: ArrayList<LocalMedia> = ArrayList()
    private var selectList4: ArrayList<LocalMedia> = ArrayList()
    private var selectList5: ArrayList<LocalMedia> = ArrayList()
    private var selectList6: ArrayList<LocalMedia> = ArrayList()
    private var selectList7: ArrayList<LocalMedia> = ArrayList()

    /**
     * Holds the server picture data for each slot, set only after a successful upload; checkInput
     * treats null as missing and signApplysubmit sends all seven in slot order.
     */
    private var picData1: String? = null // 图片信息
    private var picData2: String? = null // 图片信息
    private var picData3: String? = null // 图片信息
    private var picData4: String? = null // 图片信息
    private var picData5: String? = null // 图片信息
    private var picData6: String? = null // 图片信息
    private var picData7: String? = null // 图片信息

    // 加载页
    private lateinit var loading: LoadingDialog
    /**
     * Holds the slot index, 1 to 7, of the grid that last opened the picker; its starting value of
     * 0 matches no branch in onActivityResult, uploadFile or clearPic.
     */
    private var selected = 0//点击了哪个图片选择

    //ViewModel
    private lateinit var merSignViewModel: MerSignViewModel

    // ViewModel
    private lateinit var commonViewModel: CommonViewModel

    /**
     * Request codes for the child selection screens, which onActivityResult dispatches on; a code
     * equal to PictureConfig.CHOOSE_REQUEST would be caught by the photo branch first.
     */
    val SELECT_ADDRESS_ENGAGE = 16 // 营业地址
    val SELECT_ADDRESS_BANK = 17 // 支行地址
    val SELECT_INDUSTRY = 18    // 行业类别
    val SELECT_INDUSTRY_NATURE = 19 // 行业性质
    val SELECT_PROFESSIONAL = 20 // 职业类别
    val SELECT_OPEN_NAME = 21 // 开户行名称

    companion object {
        /**
         * Set to the latest activity in initData; because Delegates.notNull has no starting value,
         * reading it before the first initData throws.
         */
        var instance:MicroApplySignActivity by Delegates.notNull()
    }

    override fun setLayoutId() {
        /** 设置View布局 **/
        UIActMicroApplySign().setContentView(this)
        // The title and back button are looked up inside the action-bar view, since their ids come
        // from the shared UICommonViews.
        val actionBar = findViewById<View>(UIActMicroApplySign
                .instance.id_action_bar)
        val tvTitle = actionBar.findViewById<View>(UICommonViews.id_title_tv) as TextView
        tvTitle.text = "自助签约入网申请"
        val left = actionBar.findViewById<View>(UICommonViews.id_back) as LinearLayout
        left.setOnClickListener(this)

        scrollView = findViewById(UIActMicroApplySign.instance.id_scrollview)
        tvSignType = findViewById(UIActMicroApplySign.instance.id_sign_type)
        edtName =  findViewById(UIActMicroApplySign.instance.id_name_edt)
        tvConfirm =  findViewById(UIActMicroApplySign.instance.id_confirm)
        radioGroup =  findViewById(UIActMicroApplySign.instance.id_gender_group)
        male =  findViewById(UIActMicroApplySign.instance.id_male)
        female =  findViewById(UIActMicroApplySign.instance.id_female)
        edtPhone =  findViewById(UIActMicroApplySign.instance.id_phone)
        edtIdCard =  findViewById(UIActMicroApplySign.instance.id_card)
        edtEmail =  findViewById(UIActMicroApplySign.instance.id_email)
        edtCardIndate =  findViewById(UIActMicroApplySign.instance.id_card_indate)
        tvProfession =  findViewById(UIActMicroApplySign.instance.id_tv_profession)

        recyclerViewId1 =  findViewById(UIActMicroApplySign.instance.id_recyclerviewId1)
        recyclerViewId2 =  findViewById(UIActMicroApplySign.instance.id_recyclerviewId2)
        recyclerViewId3 = findViewById(UIActMicroApplySign.instance.id_recyclerviewId3)
        recyclerViewId4 = findViewById(UIActMicroApplySign.instance.id_recyclerviewId4)
        recyclerViewId5 = findViewById(UIActMicroApplySign.instance.id_recyclerviewId5)
        recyclerViewId6 = findViewById(UIActMicroApplySign.instance.id_recyclerviewId6)
        recyclerViewId7 = findViewById(UIActMicroApplySign.instance.id_recyclerviewId7)

        accountType =  findViewById(UIActMicroApplySign.instance.id_account_type)
        rbPersion =  findViewById(UIActMicroApplySign.instance.id_person)
        rbBrofession = findViewById(UIActMicroApplySign.instance.id_profession)
        openBankAddress =  findViewById(UIActMicroApplySign.instance.id_open_bank_address)
        openBankName =  findViewById(UIActMicroApplySign.instance.id_open_bank_name)
        openBankNumber =  findViewById(UIActMicroApplySign.instance.id_open_bank_number)
        openBankCardNumber =  findViewById(UIActMicroApplySign.instance.id_open_bank_card_number)
        openBankAccountName =  findViewById(UIActMicroApplySign.instance.id_open_bank_account_name)
        openBankPhone = findViewById(UIActMicroApplySign.instance.id_open_bank_phone)

        industryType =  findViewById(UIActMicroApplySign.instance.id_industry_type)
        industryNature =  findViewById(UIActMicroApplySign.instance.id_industry_nature)
        engageName =  findViewById(UIActMicroApplySign.instance.id_engage_name)
        engageAddress = findViewById(UIActMicroApplySign.instance.id_engage_address)
        engageDetailAddress =  findViewById(UIActMicroApplySign.instance.id_engage_detail_address)


        // Together with the back button above, these are the views whose clicks onClick dispatches
        // by id.
        tvConfirm.setOnClickListener(this)
        openBankName.setOnClickListener(this)
        industryNature.setOnClickListener(this)
        industryType.setOnClickListener(this)

        edtCardIndate.setOnClickListener(this)
        openBankAddress.setOnClickListener(this)
        engageAddress.setOnClickListener(this)

        tvProfession.setOnClickListener(this)

        // Created here so it exists before any upload or submission can show it.
        loading = LoadingDialog(this)

        // 隐藏行业类别和行业性质
        industryType.visibility = View.GONE
        // The industry and profession views are hidden, so the user cannot click them, and
        // checkInput does not ask for them; onClick still keeps their branches.
        industryNature.visibility = View.GONE

        // 隐藏职业选项
        tvProfession.visibility = View.GONE



    }

    override fun initData() {/** Activity数据初始化操作 **/
        // Publishes this activity through the companion as the first step of data setup.
        instance = this
        merSignViewModel = ViewModelProviders.of(this).get(MerSignViewModel::class.java)
        commonViewModel = ViewModelProviders.of(this).get(CommonViewModel::class.java)

        // Both view models report a missing network back through networkUnavailable, which closes
        // the loading dialog.
        merSignViewModel.setNetworkUnavailable(this)// 设置无网络访问的ViewModel
        commonViewModel.setNetworkUnavailable(this)

        // 邮箱提示信息
        val tokenizer = MailBoxAssociateTokenizer()
        // Offers the tokenizer's mail-domain suffixes as drop-down suggestions while the email
        // address is typed.
        val arrayAdapter = ArrayAdapter(
                this,
                android.R.layout.simple_dropdown_item_1line,
                tokenizer.getEmailSufixs()
        )
        edtEmail.setAdapter(arrayAdapter)
        edtEmail.setTokenizer(tokenizer)

        // The sign type is fixed display text; submission sends regMerType "02" whatever this
        // field shows.
        tvSignType.setText("小微商户")
        tvSignType.setClickable(false)
        // Builds datePicker here so the card-validity click in onClick can show it; the lateinit
        // property would throw if it were used before this call.
        initDatePicker()


        // ********************  图片选择部分 ***********************

        /** 法人身份证正面 **/
        // 上传组件
        val manager1 = FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false)
        // The two ID-card grids use four columns and the other five use three.
        recyclerViewId1.layoutManager = manager1
        adapter1 = GridImageAdapter(this)
        adapter1?.setList(selectList1)
        adapter1?.setSelectMax(maxSelectNum2)
        // Tapping an existing photo previews it by media type, and the size check avoids indexing
        // an empty list; adding a photo goes through the PicClickListener set below.
        adapter1?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList1.size > 0) {
                    val media = selectList1[position]
                    val pictureType = media.pictureType
                    // Maps the stored picture type to one of PictureConfig's media-type constants,
                    // which the when below checks.
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@MicroApplySignActivity).themeStyle(R.style.Picture_Style).openExternalPreview(position, selectList1)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        recyclerViewId1.adapter = adapter1
        // Links this grid's add action to slot 1, which records selected = 1 before it opens the
        // picker.
        adapter1?.setPicClickListener(onAddPicClickListener1)


        /** 法人身份证反面 **/
        // 上传组件
        val manager2 = FullyGridLayoutManager(this,
                4, GridLayoutManager.VERTICAL, false)
        recyclerViewId2.layoutManager = manager2
        adapter2 = GridImageAdapter(this)
        adapter2?.setList(selectList1)
        adapter2?.setSelectMax(maxSelectNum2)
        adapter2?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList2.size > 0) {
                    val media = selectList2[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@MicroApplySignActivity).themeStyle(R.style.Picture_Style).openExternalPreview(position, selectList2)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        recyclerViewId2.adapter = adapter2
        // Links this grid's add action to slot 2, whose upload carries file type "0011".
        adapter2?.setPicClickListener(onAddPicClickListener2)

        /** 手持身份证照片 **/
        // 上传组件
        val manager3 = FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false)
        recyclerViewId3.layoutManager = manager3
        adapter3 = GridImageAdapter(this)
        adapter3?.setList(selectList3)
        adapter3?.setSelectMax(maxSelectNum2)
        adapter3?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList3.size > 0) {
                    val media = selectList3[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@MicroApplySignActivity).themeStyle(R.style.Picture_Style).openExternalPreview(position, selectList3)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        recyclerViewId3.adapter = adapter3
        // Links this grid's add action to slot 3; slots 3 to 7 share the same preview and add
        // wiring as slot 1.
        adapter3?.setPicClickListener(onAddPicClickListener3)


        /** 门头照 **/
        // 上传组件
        val manager4 = FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false)
        recyclerViewId4.layoutManager = manager4
        adapter4 = GridImageAdapter(this)
        adapter4?.setList(selectList4)
        adapter4?.setSelectMax(maxSelectNum2)
        adapter4?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList4.size > 0) {
                    val media = selectList4[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@MicroApplySignActivity).themeStyle(R.style.Picture_Style).openExternalPreview(position, selectList4)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        recyclerViewId4.adapter = adapter4
        // Links this grid's add action to slot 4.
        adapter4?.setPicClickListener(onAddPicClickListener4)


        /** 内室照 **/
        // 上传组件
        val manager5 = FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false)
        recyclerViewId5.layoutManager = manager5
        adapter5 = GridImageAdapter(this)
        adapter5?.setList(selectList5)
        adapter5?.setSelectMax(maxSelectNum2)
        adapter5?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList5.size > 0) {
                    val media = selectList5[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@MicroApplySignActivity).themeStyle(R.style.Picture_Style).openExternalPreview(position, selectList5)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        recyclerViewId5.adapter = adapter5
        // Links this grid's add action to slot 5.
        adapter5?.setPicClickListener(onAddPicClickListener5)

        /** 经营商品 **/
        // 上传组件
        val manager6 = FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false)
        recyclerViewId6.layoutManager = manager6
        adapter6 = GridImageAdapter(this)
        adapter6?.setList(selectList6)
        adapter6?.setSelectMax(maxSelectNum2)
        adapter6?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList6.size > 0) {
                    val media = selectList6[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@MicroApplySignActivity).themeStyle(R.style.Picture_Style).openExternalPreview(position, selectList6)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        recyclerViewId6.adapter = adapter6
        // Links this grid's add action to slot 6.
        adapter6?.setPicClickListener(onAddPicClickListener6)


        /** 其他证明材料 **/
        // 上传组件
        val manager7 = FullyGridLayoutManager(this,
                3, GridLayoutManager.VERTICAL, false)
        recyclerViewId7.layoutManager = manager7
        adapter7 = GridImageAdapter(this)
        adapter7?.setList(selectList7)
        adapter7?.setSelectMax(maxSelectNum2)
        adapter7?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                if (selectList7.size > 0) {
                    val media = selectList7[position]
                    val pictureType = media.pictureType
                    val mediaType = PictureMimeType.pictureToVideo(pictureType)
                    when (mediaType) {
                        PictureConfig.TYPE_IMAGE ->
                            // 预览图片
                            PictureSelector.create(this@MicroApplySignActivity).themeStyle(R.style.Picture_Style).openExternalPreview(position, selectList7)
                        PictureConfig.TYPE_VIDEO ->
                            // 预览视频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            // 预览音频
                            PictureSelector.create(this@MicroApplySignActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        recyclerViewId7.adapter = adapter7
        // Links this grid's add action to slot 7, the last photo that checkInput requires.
        adapter7?.setPicClickListener(onAddPicClickListener7)


    }

    /** ********************* 日期滚轮选择 ***********************/
    private fun initDatePicker() {

        // In Calendar, month 0 is January, so with current year Y the earliest selectable day is 1
        // January of Y-1.
        val startDate = Calendar.getInstance()
        startDate.set(startDate.get(Calendar.YEAR) - 1, 0, 1)

        // Month 11 is December, so the latest selectable day is 30 December of Y+100.
        val endDate = Calendar.getInstance()
        endDate.set(endDate.get(Calendar.YEAR) + 100, 11, 30)

        // The select callback stores the formatted date for validation and submission, and shows
        // the same text in edtCardIndate.
        datePicker = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
            idCardIndateTime = getTime(date)
            edtCardIndate.text = getTime(date)
        })
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_common_date, object : CustomListener {
                    // Wires the custom layout's cancel icon and confirm text; confirm calls
                    // returnData before dismiss so that the select callback receives the wheel's
                    // date.
                    override fun customLayout(v: View) {
                        //自定义布局中的控件初始化及事件处理
                        val ivCancle = v.findViewById(R.id.date_pv_iv_cancel) as ImageView
                        val tvConfirm = v.findViewById(R.id.date_pv_tv_confirm) as TextView
                        ivCancle.setOnClickListener(View.OnClickListener {
                            //关闭自定义时间选择器对话框
                            datePicker.dismiss()

                        })
                        //确定
                        tvConfirm.setOnClickListener(View.OnClickListener { //关闭自定义时间选择器对话框
                            datePicker.returnData()
                            datePicker.dismiss()
                        })
                    }
                })
                .setType(booleanArrayOf(true, true, true, false, false, false))//年 月 日 时 分 秒
                .isCenterLabel(false)
                .setDividerColor(resources.getColor(R.color.colorPrimary))
                .build()
    }

    /**
     * Formats as year-month-day with zero padding; for example, the 5th of March of year Y becomes
     * Y-03-05.
     */
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        return SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(date)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {/** startActivityForResult 回调结果 **/
        super.onActivityResult(requestCode, resultCode, data)
        // A child screen that returns any result code other than RESULT_OK changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Photo results are routed by selected, which the add listener set just before it
            // launched the picker.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) { // 图片选择回调
                when (selected) {
                    1 -> {
                        // The picker returns a new list object, so the field is reassigned and
                        // handed to the adapter again before the refresh.
                        selectList1 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        adapter1?.setList(selectList1)
                        adapter1?.notifyDataSetChanged()

                        // 调用上传接口
                        uploadFile(selectList1, "0001")// 上传法人身份证正面照
                    }
                    2 -> {
                        selectList2 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        adapter2?.setList(selectList2)
                        adapter2?.notifyDataSetChanged()

                        // 调用上传接口
                        uploadFile(selectList2, "0011")// 上传法人身份证反面照
                    }
                    3 -> {
                        selectList3 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        adapter3?.setList(selectList3)
                        adapter3?.notifyDataSetChanged()

                        // 调用上传接口
                        uploadFile(selectList3, "0007") //上传手持身份证照片
                    }
                    4 -> {
                        selectList4 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        adapter4?.setList(selectList4)
                        adapter4?.notifyDataSetChanged()

                        // 调用上传接口
                        uploadFile(selectList4, "0005") // 上传门头照
                    }
                    5 -> {
                        selectList5 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        adapter5?.setList(selectList5)
                        adapter5?.notifyDataSetChanged()

                        // 调用上传接口
                        uploadFile(selectList5, "0015") // 上传内室照片
                    }
                    6 -> {
                        selectList6 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        adapter6?.setList(selectList6)
                        adapter6?.notifyDataSetChanged()

                        // 调用上传接口
                        uploadFile(selectList6, "0021") // 经营商品照片
                    }
                    7 -> {
                        selectList7 = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia>
                        adapter7?.setList(selectList7)
                        adapter7?.notifyDataSetChanged()

                        // 调用上传接口
                        uploadFile(selectList7, "0020") // 其他证明材料
                    }
                }
            } else if (requestCode == SELECT_ADDRESS_ENGAGE) { // 营业地址
                // Each cast is to a non-null type, so it throws if the selector omits any of the
                // three address parts.
                provinceModel = data?.getSerializableExtra("province") as SignBaseDataModel.SignBaseDataItem
                cityModel = data?.getSerializableExtra("city") as SignBaseDataModel.SignBaseDataItem
                areaModel = data?.getSerializableExtra("area") as SignBaseDataModel.SignBaseDataItem

                // Display text is the three dictionaryValue names joined by spaces, with a
                // trailing space; checkInput checks only that it is not empty.
                engageAddress.text = "${provinceModel?.dictionaryValue} ${cityModel?.dictionaryValue} ${areaModel?.dictionaryValue} "
            } else if (requestCode == SELECT_ADDRESS_BANK) { // 支行地址
                // The bank region keeps only province and city, and bankCityModel becomes the
                // prerequisite for the branch picker.
                bankProvinceModel = data?.getSerializableExtra("province") as SignBaseDataModel.SignBaseDataItem
                bankCityModel = data?.getSerializableExtra("city") as SignBaseDataModel.SignBaseDataItem

                openBankAddress.text = "${bankProvinceModel?.dictionaryValue} ${bankCityModel?.dictionaryValue} "
            } else if (requestCode == SELECT_INDUSTRY) { // 行业类别
                industryModel = data?.getSerializableExtra("industry") as SignBaseDataModel.SignBaseDataItem

                industryType.text = industryModel?.dictionaryValue
                // A new industry makes the earlier nature choice stale, so both its text and its
                // model are cleared.
                industryNature.text = ""
                industryNatureModel = null
            } else if (requestCode == SELECT_INDUSTRY_NATURE) { // 行业性质
                industryNatureModel = data?.getSerializableExtra("industryNature") as SignBaseDataModel.SignBaseDataItem

                industryNature.text = industryNatureModel?.dictionaryValue
            } else if (requestCode == SELECT_PROFESSIONAL) { // 职业类别
                professionalModel = data?.getSerializableExtra("professional") as SignBaseDataModel.SignBaseDataItem

                tvProfession.text = professionalModel?.dictionaryValue
            }else if(requestCode == SELECT_OPEN_NAME){// 开户行名称
                // The branch code is copied into the editable branch-number field, but submission
                // reads openBankModel.code rather than that field.
                openBankModel = data?.getSerializableExtra("openBankModel") as SignBaseDataModel.SignBaseDataItem

                openBankName.text = openBankModel?.bankBranchName

                openBankNumber.setText(openBankModel?.code)

            }
        }

    }

    override fun onClick(v: View?) {/** 按钮点击事件处理 **/
        when (v?.id) {
            UICommonViews.id_back -> {
                hintKbTwo()
                finish()
            }/* 返回键 */
            UIActMicroApplySign.instance.id_confirm -> {
                // checkInput shows its own toast on failure; the dialog opens only once every
                // check passes, and it stays open until getMerSignStatusInfo's observer or
                // httpFailed closes it.
                if (checkInput()) {

                    loading.show("提交中，请稍后")
                    signApplysubmit()
                }
            }/* 确定 */
            UIActMicroApplySign.instance.id_card_indate -> {
                // datePicker was built in initData, so it is initialized before this view can be
                // clicked.
                datePicker.show()
            }// 证件有效期

            // Each selector launch passes dataType, mark and title extras to
            // SignBaseDataSelectActivity; the choice comes back in onActivityResult under the
            // matching request code.
            UIActMicroApplySign.instance.id_engage_address -> {
                // 营业地址

                startActivityForResult<SignBaseDataSelectActivity>(SELECT_ADDRESS_ENGAGE,"dataType" to "1", "mark" to "qys", "title" to "地址选择")
            }

            UIActMicroApplySign.instance.id_open_bank_address -> {
                // 支行地址

                startActivityForResult<SignBaseDataSelectActivity>(SELECT_ADDRESS_BANK,"dataType" to "2", "mark" to "qys", "title" to "地址选择")
            }

            UIActMicroApplySign.instance.id_industry_type -> {
                // 行业类别

                startActivityForResult<SignBaseDataSelectActivity>(SELECT_INDUSTRY,"dataType" to "3", "mark" to "hylb_xw", "title" to "行业类别")
            }

            // The nature list is requested with the chosen industry's mark, so an industry has to
            // be chosen first.
            UIActMicroApplySign.instance.id_industry_nature -> {
                // 行业性质
                if(industryModel == null){
                    Toast.makeText(this,"请先选择行业类别",Toast.LENGTH_SHORT).show()
                    return
                }

                startActivityForResult<SignBaseDataSelectActivity>(SELECT_INDUSTRY_NATURE,"dataType" to "4", "mark" to industryModel?.mark, "title" to "行业性质")
            }

            UIActMicroApplySign.instance.id_tv_profession -> {
                // 选择职业
                startActivityForResult<SignBaseDataSelectActivity>(SELECT_PROFESSIONAL,"dataType" to "5", "mark" to "zy", "title" to "职业")
            }

            // The branch query needs the bank city's dictionaryKey, so the bank region has to be
            // chosen first.
            UIActMicroApplySign.instance.id_open_bank_name -> {
                // 选择开户行

                if(bankCityModel == null){
                    val toast = Toast.makeText(this, "请先选择开户行地区", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }

                startActivityForResult<SignOpenBankQueryActivity>(SELECT_OPEN_NAME,"city" to bankCityModel?.dictionaryKey )
            }
        }
    }

    /**
     * 图片上传
     */
    private fun uploadFile(mediaList: ArrayList<LocalMedia>?, fileType: String) {
        // A null or empty list does nothing and shows no dialog; otherwise only the first item is
        // uploaded, and the picker allows just one.
        if (mediaList != null && mediaList.isNotEmpty()) {
            val path = mediaList[0].path
            val file = File(path)

            loading.show()

            // The result is stored in the slot named by selected when the response arrives, not in
            // the slot that was selected when the upload started.
            val observable = commonViewModel.uploadSignFile(fileType, file)
            observable?.observe(this, Observer { obj ->
                when (obj) {
                    is SignFileUploadModel -> {
                        val intentObject = obj
                        val header = intentObject.header
                        if (header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {

                            // 赋值
                            when (selected) {
                                1 -> picData1 = obj.body?.picData
                                2 -> picData2 = obj.body?.picData
                                3 -> picData3 = obj.body?.picData
                                4 -> picData4 = obj.body?.picData
                                5 -> picData5 = obj.body?.picData
                                6 -> picData6 = obj.body?.picData
                                7 -> picData7 = obj.body?.picData
                            }

                            //成功 弹出提示信息即可
                            val code = if (obj.header?.statusMessage != null) obj.header?.statusMessage else "上传成功"
                            val toast = Toast.makeText(this@MicroApplySignActivity, code, Toast.LENGTH_SHORT)
                            toast.show()
                        } else {
                            // 失败 弹出提示并清空图片
                            val content = obj.header?.statusMessage ?: resources.getString(R.string.data_exception)
                            // On failure the slot's photo is removed from its grid, so the user
                            // has to pick again.
                            httpFailed(content)
                            clearPic()
                        }
                    }
                    is Exception -> {
                        val reason = resources.getString(R.string.disconnect_server)
                        httpFailed(reason)
                        clearPic()
                    }
                }
                // Closes the dialog after every result, including the paths where httpFailed has
                // already closed it.
                loading.dismiss()
            })
        }
    }

    /**
     *  上传失败清空图片选择
     */
    private fun clearPic() {
        // Empties the list for the slot named by selected, clearing it in place, then hands it
        // back to that slot's adapter and refreshes the grid.
        when (selected) {
            1 -> {
                selectList1.clear()
                adapter1?.setList(selectList1)
                adapter1?.notifyDataSetChanged()
            }
            2 -> {
                selectList2.clear()
                adapter2?.setList(selectList2)
                adapter2?.notifyDataSetChanged()
            }
            3 -> {
                selectList3.clear()
                adapter3?.setList(selectList3)
                adapter3?.notifyDataSetChanged()
            }
            4 -> {
                selectList4.clear()
                adapter4?.setList(selectList4)
                adapter4?.notifyDataSetChanged()
            }
            5 -> {
                selectList5.clear()
                adapter5?.setList(selectList5)
                adapter5?.notifyDataSetChanged()
            }
            6 -> {
                selectList6.clear()
                adapter6?.setList(selectList6)
                adapter6?.notifyDataSetChanged()
            }
            7 -> {
                selectList7.clear()
                adapter7?.setList(selectList7)
                adapter7?.notifyDataSetChanged()
            }
        }
    }

    // *****************  提交签约申请 ******************

    private fun signApplysubmit() {

        // Any checked id other than male's sends "2", including no selection, which RadioGroup
        // reports as -1.
        var gender = "1"// 1:男 ,2:女
        if (radioGroup.checkedRadioButtonId == male.id) {
            gender = "1"
        } else {
            gender = "2"
        }

        // Starts at "1" and becomes "0" only when rbPersion is checked, so no selection also sends
        // "1".
        var acctType = "1"//对公
        val accTypeId = accountType.checkedRadioButtonId
        if (accTypeId == rbPersion.id) { // 1：对公 0：对私
            acctType = "0"
        }

        // Lists the pictures in slot order 1 to 7; onClick runs checkInput first, which rejects
        // any null picData, so the array gets seven non-null entries.
        val imgsList = ArrayList<String?>()
        imgsList.add(picData1)
        imgsList.add(picData2)
        imgsList.add(picData3)
        imgsList.add(picData4)
        imgsList.add(picData5)
        imgsList.add(picData6)
        imgsList.add(picData7)


        // Keys are the request field names; values read from views are strings, while values from
        // selection models are null if no model was chosen.
        val map = HashMap<String,Any?>()

        map["sessionId"] = BaseData.user.sessionId
        map["regMerType"] = "02"// 小微商户
        map["legalName"] = edtName.text.toString()// 法人姓名
        map["legalMobile"] = edtPhone.text.toString()// 法人手机号
        map["legalIdcardNo"] = edtIdCard.text.toString()// 法人身份证
        map["legalEmail"] = edtEmail.text.toString()// 法人邮箱

        map["legalSex"] = gender
        // Sends the stored picker value, not the text view's content.
        map["legalCardDeadline"] = idCardIndateTime

        map["shopName"] = engageName.text.toString()
        map["shopProvinceId"] = provinceModel?.dictionaryKey
        map["shopCityId"] = cityModel?.dictionaryKey
        map["shopCountryId"] = areaModel?.dictionaryKey
        map["shopAddrExt"] = engageDetailAddress.text.toString()

        map["licenseType"] = businessLicenseType

        map["bankAcctType"] = acctType
        // Bank number and branch name come from the selected branch model, so edits made to the
        // branch-number field are not submitted.
        map["bankNo"] = openBankModel?.code
        map["bankBranchName"] = openBankModel?.bankBranchName
        map["bankAcctNo"] = openBankCardNumber.text.toString()
        map["bankAcctName"] = openBankAccountName.text.toString()
        map["accountBindPhone"] = openBankPhone.text.toString()
        // fastjson turns the list into a JSON array string of the seven picData values in slot
        // order.
        map["picList"] = JSON.toJSONString(imgsList)

        // On success this path does not close the loading dialog; getMerSignStatusInfo's observer
        // closes it.
        val observable = merSignViewModel.MerApplySgin(map)
        // The observer is tied to this activity's lifecycle through LiveData, so it stops
        // receiving results once the activity is destroyed.
        observable?.observe(this, Observer { obj ->
            when (obj) {
                is SignApplyModel -> {
                    val intentObject = obj
                    val header = intentObject.header
                    if (header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        //成功 弹出提示信息即可
                        val content = if (obj.header?.statusMessage != null) obj.header?.statusMessage else "申请成功，请等待审核"
                        val toast = Toast.makeText(this@MicroApplySignActivity, content, Toast.LENGTH_SHORT)
                        toast.show()

                        // Fetches the updated status, which may open MerchantSignQueryActivity.
                        getMerSignStatusInfo() // 更新签约状态
                    } else {
                        // 失败 弹出提示信息
                        val content = obj.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        httpFailed(content)
                    }
                }
                is Exception -> {
                    val reason = resources.getString(R.string.disconnect_server)
                    httpFailed(reason)
                }
            }
        })
    }

    // 获取签约状态信息

    private fun getMerSignStatusInfo() {

        // The CheckSignBody returned here is the same type MerchantSignQueryActivity expects as
        // its signStatus extra.
        val observable = merSignViewModel.getMerSignStatus("0")
        observable?.observe(this, Observer { obj ->
            when (obj) {
                is CheckSignModel -> {
                    val intentObject = obj
                    val header = intentObject.header
                    if (header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        // Only applyStatus "00" opens the query page; the whole body goes as the
                        // signStatus extra, and this activity stays on the back stack.
                        if(intentObject.body?.applyStatus == "00"){
                            // 跳转到签约查询页
                            startActivity<MerchantSignQueryActivity>("signStatus" to intentObject.body)
                        }

                        // Shows the status message after every successful query, and shows empty
                        // text when the body or its message is null.
                        val content = intentObject.body?.applyStatusMsg ?: ""
                        val toast = Toast.makeText(this@MicroApplySignActivity, content, Toast.LENGTH_SHORT)
                        toast.show()
                    } else {
                        // Even when the header reports failure, the toast text comes from the
                        // body, so it is empty when the body is missing.
                        val content = intentObject.body?.applyStatusMsg ?: ""
                        val toast = Toast.makeText(this@MicroApplySignActivity, content, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
                is Exception -> {
                    val reason = resources.getString(R.string.disconnect_server)
                    val toast = Toast.makeText(this@MicroApplySignActivity, reason, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
            // Closes the dialog opened by the confirm click, whatever the outcome.
            loading.dismiss()
        })
    }

    /**
     *  输入校验
     */
    private fun checkInput(): Boolean {

        // Checks run top to bottom and stop at the first failure, so each tap shows only one
        // toast.
        if(TextUtils.isEmpty(edtName.text.toString())){
            Toast.makeText(this,"请输入法人姓名",Toast.LENGTH_SHORT).show()
            return false
        }
        if(TextUtils.isEmpty(edtPhone.text.toString())){
            Toast.makeText(this,"请输法人手机号",Toast.LENGTH_SHORT).show()
            return false
        }
        // Only the length is checked here; any 11 characters pass, and 10 or 12 fail.
        if(edtPhone.text.toString().length != 11){
            Toast.makeText(this,"手机号码不正确",Toast.LENGTH_SHORT).show()
            return false
        }
        if(TextUtils.isEmpty(edtEmail.text.toString())){
            Toast.makeText(this,"请输入邮箱",Toast.LENGTH_SHORT).show()
            return false
        }
        if(TextUtils.isEmpty(edtIdCard.text.toString())){
            Toast.makeText(this,"请输入证件号码",Toast.LENGTH_SHORT).show()
            return false
        }

        // Checks the stored picker value rather than the text view.
        if(TextUtils.isEmpty(idCardIndateTime)){
            Toast.makeText(this,"请选择证件有效期",Toast.LENGTH_SHORT).show()
            return false
        }

        // The address and branch texts are set only from selector results, so a non-empty text
        // means a choice was returned.
        if(TextUtils.isEmpty(openBankAddress.text.toString())){
            Toast.makeText(this,"请选择开户行支行地址",Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(openBankName.text.toString())){
            Toast.makeText(this,"请选择开户行支行名称",Toast.LENGTH_SHORT).show()
            return false
        }


        if(TextUtils.isEmpty(openBankCardNumber.text.toString())){
            Toast.makeText(this,"请填写开户行账号",Toast.LENGTH_SHORT).show()
            return false
        }
        if(TextUtils.isEmpty(openBankAccountName.text.toString())){
            Toast.makeText(this,"请填写开户账号名称",Toast.LENGTH_SHORT).show()
            return false
        }
        if(TextUtils.isEmpty(openBankPhone.text.toString())){
            Toast.makeText(this,"请填写开户行预留手机号",Toast.LENGTH_SHORT).show()
            return false
        }

        if(openBankPhone.text.toString().length != 11){
            Toast.makeText(this,"开户行预留手机号不正确",Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(engageName.text.toString())){
            Toast.makeText(this,"请填写商户营业名称",Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(engageAddress.text.toString())){
            Toast.makeText(this,"请选择商户营业地址",Toast.LENGTH_SHORT).show()
            return false
        }

        if(TextUtils.isEmpty(engageDetailAddress.text.toString())){
            Toast.makeText(this,"请填写商户营业详细地址",Toast.LENGTH_SHORT).show()
            return false
        }

        // Photos are checked by their server picData, so a photo that was picked but never
        // uploaded successfully still counts as missing.
        if (picData1 == null) {
            val toast = Toast.makeText(this, "请选择法人身份证正面", Toast.LENGTH_SHORT)
            toast.show()
            return false
        } else if (picData2 == null) {
            val toast = Toast.makeText(this, "请选择法人身份证反面", Toast.LENGTH_SHORT)
            toast.show()
            return false
        } else if (picData3 == null) {
            val toast = Toast.makeText(this, "请选择手持身份证照片", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }  else if (picData4 == null) {
            val toast = Toast.makeText(this, "请选择门头照", Toast.LENGTH_SHORT)
            toast.show()
            return false
        } else if (picData5 == null) {
            val toast = Toast.makeText(this, "请选择室内照片", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }  else if (picData6 == null) {
            val toast = Toast.makeText(this, "请选择经营商品照片", Toast.LENGTH_SHORT)
            toast.show()
            return false
        } else if (picData7 == null) {
            val toast = Toast.makeText(this, "请选择其他小微商户证明材料", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        return true
    }

    /**
     * 拍照回调监听
     */
    private val onAddPicClickListener1 = object : GridImageAdapter.PicClickListener {
        // Each add listener records its slot in selected before it opens the picker, so the result
        // and the upload are routed to that slot.
        override fun onAddPicClick() {
            selected = 1
            startPictureSelector(selectList1)
        }
    }

    /**
     * Property initializers run when the activity is constructed, so these listeners exist before
     * initData passes them to the adapters.
     */
    private val onAddPicClickListener2 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 2
            startPictureSelector(selectList2)
        }
    }

    private val onAddPicClickListener3 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 3
            startPictureSelector(selectList3)
        }
    }


    private val onAddPicClickListener4 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 4
            startPictureSelector(selectList4)
        }
    }


    private val onAddPicClickListener5 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 5
            startPictureSelector(selectList5)
        }
    }

    private val onAddPicClickListener6 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 6
            startPictureSelector(selectList6)
        }
    }

    private val onAddPicClickListener7 = object : GridImageAdapter.PicClickListener {
        override fun onAddPicClick() {
            selected = 7
            startPictureSelector(selectList7)
        }
    }


    /**
     * 照片上传选择器
     */
    private fun startPictureSelector(selectList: ArrayList<LocalMedia>) {
        // Opens the gallery only after both storage-write and camera permission are granted; a
        // denial shows a long toast and opens nothing.
        PermissionsUtil.requestPermission(this, object : PermissionListener {
            override fun permissionGranted(@NonNull permissions: Array<String>) {
                // Allows one pick per slot with compression enabled; selectionMedia preselects the
                // slot's current photo, and the result returns to onActivityResult under
                // CHOOSE_REQUEST.
                PictureSelector.create(this@MicroApplySignActivity)
                        .openGallery(chooseMode)
                        .theme(R.style.Picture_Style)
                        .maxSelectNum(maxSelectNum2)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .enablePreviewAudio(true) // 是否可播放音频
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                        .isGif(false)// 是否显示gif图片
                        .selectionMedia(selectList)// 是否传入已选图片
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }

            override fun permissionDenied(@NonNull permissions: Array<String>) {
                Toast.makeText(this@MicroApplySignActivity,
                        "您未授权，无法使用该功能!", Toast.LENGTH_LONG).show()
            }
        }, // 读写权限及照相
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
    }


    /**
     * Shared failure path: closes the loading dialog, then shows msg as a long toast.
     */
    private fun httpFailed(msg: String) {
        loading.dismiss()

        val toast = Toast.makeText(this, msg, Toast.LENGTH_LONG)
        toast.show()
    }

    /**
     * 无网络访问
     */
    override fun networkUnavailable() {
        // Either view model calls this when there is no network; it closes any open dialog before
        // showing the message.
        loading.dismiss()
        val string = getResources().getString(R.string.netword_is_not_connectted)

        val toast = Toast.makeText(this, string, Toast.LENGTH_LONG)
        toast.show()
    }

}

/**
 * CustomListener for a picker layout that has tv_cancel, tv_finish and indefinite_period views. It
 * gives both click classes this listener so they can reach activity.datePicker, and it hides the
 * indefinite_period view. Those click handlers read the lateinit datePicker, so the activity must
 * have built it before either is clicked.
 */
class DatePickerLayoutListener(val activity: MicroApplySignActivity) : CustomListener {
    override fun customLayout(view: View?) {
        view?.find<TextView>(R.id.tv_cancel)?.setOnClickListener(DatePickerCancelClickListener(this))
        view?.find<TextView>(R.id.tv_finish)?.setOnClickListener(DatePickerFinishClickListener(this))
        view?.find<TextView>(R.id.indefinite_period)?.visibility = View.GONE
    }
}
