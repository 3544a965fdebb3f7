/*
 * Collects a crop question with photos, validates it and sends it through ExpertStrategyViewModel.
 * setLayoutId binds the views and routes their clicks to onClick. initData then reads the "type"
 * and "expertId" extras, which decide whether the price row is shown, and starts a location
 * request whose result later fills the geography fields. Crop, variety and problem come from three
 * dialog fragments and photos from PictureSelector via onActivityResult; releaseReward checks them
 * in a fixed order, builds a string map plus image files and observes the reply with the shared
 * observer, which either opens QuestionPayActivity or finishes.
 */
package com.brinerix.app.activity.personal_center.grower

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment.STYLE_NORMAL
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.activity.personal_center.expert.QuestionPayActivity
import com.brinerix.app.adapter.GridImageAdapter
import com.brinerix.app.fragment.dialog.CropSelectNameFragment
import com.brinerix.app.fragment.dialog.ProblemSelectFragment
import com.brinerix.app.fragment.dialog.VarietySelectFragment
import com.brinerix.app.layout.UICommonViews.id_back
import com.brinerix.app.layout.UICommonViews.id_title_tv
import com.brinerix.app.layout.activity.UIActReleaseReward
import com.brinerix.app.layout.activity.UIActReleaseReward.Companion.instance
import com.brinerix.app.model.ReleaseQuestionModel
import com.brinerix.app.model.agricultural.cropKnowledge.Crop
import com.brinerix.app.model.agricultural.cropKnowledge.CropInfo
import com.brinerix.app.model.expert.DictionaryInfo
import com.brinerix.app.util.FullyGridLayoutManager
import com.brinerix.app.util.RegularValidateUtil
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.brinerix.app.widget.LoadingDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File

import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.gaode.map.library.LocationCallBackListener
import notL.gaode.map.library.LocationEntity
import notL.gaode.map.library.LocationUtil
import notL.widgets.library.edittext.XEditText
import notL.widgets.library.refreshlayout.XRefreshLayout
import notL.widgets.library.refreshlayout.processor.OverScrollDecorator
import notL.widgets.library.refreshlayout.processor.RefreshProcessor

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

/**
 * Acts as its own click listener for every tappable row and as the location callback, so onClick
 * and success/failed are entered directly from the views and LocationUtil.
 */
class ReleaseRewardActivity : BaseActivity(), View.OnClickListener, LocationCallBackListener {

    /**
     * Limits the picker to images only, whatever the later preview options for video or audio say.
     */
    private val chooseMode = PictureMimeType.ofImage()
    /**
     * Holds the picked photos. The adapter is given this list in setLayoutId, it is passed back to
     * the picker so earlier picks start out checked, and onActivityResult replaces it with a new
     * list object.
     */
    var selectList: ArrayList<LocalMedia?> = arrayListOf()
    /**
     * Caps both the picker's selection and the adapter's grid at 10 photos.
     */
    private val maxSelectNum = 10
    private val permission by lazy {
        arrayOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
    private var recyclerView: RecyclerView? = null
    private var adapter: GridImageAdapter? = null
    private var spCorpName: TextView? = null
    private var sProblemName: TextView? = null
    /**
     * Current crop, variety and problem choices; releaseReward refuses to submit while any of them
     * is null.
     */
    private var mCurrentCrop: Crop? = null
    private var mCropInfo: CropInfo? = null
    private var mProblem: DictionaryInfo? = null
    private var problemDesc: TextView? = null
    private var layoutCrop: LinearLayout? = null
    private var layoutPrice: LinearLayout? = null
    private var layoutProblem: LinearLayout? = null
    private var layoutVariety: LinearLayout? = null
    private var tvVariety: TextView? = null
    private var submitAction: TextView? = null
    private var edtSymptomDescription: XEditText? = null
    private var edtRewardPrice: XEditText? = null
    private var tvRewardPrice: TextView? = null
    private var refreshLayout: XRefreshLayout? = null
    private var scrollerView: NestedScrollView? = null
    /**
     * Stays null until the location callback succeeds, and keeps its last value if a later request
     * fails.
     */
    private var mLocation: LocationEntity? = null

    private var mViewModel: ExpertStrategyViewModel? = null
    private var loading: LoadingDialog? = null

    /**
     * Reused on every submit; cleared before being refilled so files from an earlier attempt are
     * not sent twice.
     */
    private var files = arrayListOf<File>()

    private lateinit var title: TextView

    /**
     * Both fields are "" when the intent lacks the extra. Type "1" means a question to the expert
     * in expertId with no price; any other value shows the price row and sends fFlag "0".
     */
    private var expertId: String = ""
    private var type: String = ""

    /**
     * Shared by every submit; handles the view model's reply or an exception, and dismisses the
     * loading dialog after any emission, including types it does not match.
     */
    private val observer = Observer<Any> {
        when (it) {
            is ReleaseQuestionModel -> {
                Toast.makeText(
                    this,
                    "${it.header?.statusMessage}",
                    Toast.LENGTH_SHORT
                ).show()
                // The status code is compared as a string. Any other code only shows the server
                // message, so the activity stays open and the user can submit again.
                if (it.header?.statusCode == "200") {
                    // Only type "0" can lead to payment; a successful consultation (type "1") or
                    // any other type simply shows success and closes.
                    if(type == "0") {
                        val data = it.body?.data
                        // A null isNeedPay counts as false, so the question is treated as already
                        // settled.
                        if(data?.isNeedPay == true) {
                            // Hands the order number, the price exactly as typed and the crop name
                            // to the payment screen, then finishes so going back does not return
                            // to a submitted form.
                            startActivity<QuestionPayActivity>(
                                "com.brinerix.app.key.expert.question.order.no" to data.orderNo,
                                "price" to tvRewardPrice?.text.toString(),
                                "questionName" to mCurrentCrop?.cropName
                            )
                            finish()
                        } else {
                            Toast.makeText(
                                this,
                                "问诊成功",
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    }  else {
                        Toast.makeText(
                            this,
                            "问诊成功",
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                }
            }
            is Exception -> Toast.makeText(
                this,
                R.string.disconnect_server,
                Toast.LENGTH_SHORT
            ).show()
        }
        loading?.dismiss()
    }


    override fun setLayoutId() {
        // Builds the layout in code; all later lookups use the ids exposed by its companion
        // instance.
        UIActReleaseReward().setContentView(this)
        // title is lateinit and initData writes it, so this lookup has to run before initData.
        title = find<View>(instance.id_action_bar).find(id_title_tv)
        find<View>(instance.id_action_bar).find<LinearLayout>(id_back).apply {
            this.setOnClickListener(this@ReleaseRewardActivity)
        }

        refreshLayout = find(instance.id_refreshlayout)
        scrollerView = find(instance.id_scrollview)
        layoutPrice = find(instance.id_layout_price)
        spCorpName = find(instance.id_spinner_crop)
        sProblemName = find(instance.id_spinner_problem)
        recyclerView = find(instance.id_recyclerview)
        layoutCrop = find(instance.id_layout_crop)
        layoutProblem = find(instance.id_layout_problem)
        layoutVariety = find(instance.id_layout_variety)
        tvVariety = find(instance.id_tv_variety)
        submitAction = find(instance.id_action)
        problemDesc = find(instance.id_symptom_description)
        tvRewardPrice = find(instance.id_reward_price)

        // Four columns per row for the picked-image grid.
        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = manager
        adapter = GridImageAdapter(this)
        adapter?.apply {
            // The adapter keeps this list reference, so onActivityResult must call setList again
            // after selectList is reassigned.
            setList(selectList)
            setPicClickListener(onAddPicClickListener)
            setSelectMax(maxSelectNum)
        }
        recyclerView?.adapter = adapter

        loading = LoadingDialog(this)

        // The refresh layout is used only for its overscroll bounce on the scroll view; both
        // refresh and load-more are switched off below.
        refreshLayout?.apply {
            setDecorator(OverScrollDecorator(getCp(), RefreshProcessor(getCp())))
        }?.initGestureDetector()
        refreshLayout?.setTargetView(scrollerView)

        refreshLayout?.setEnableLoadmore(false)
        refreshLayout?.setEnableRefresh(false)

        // Both each row container and the view inside it are wired, so a tap anywhere on a row
        // opens the same dialog.
        spCorpName?.setOnClickListener(this)
        sProblemName?.setOnClickListener(this)
        layoutProblem?.setOnClickListener(this)
        layoutCrop?.setOnClickListener(this)
        tvVariety?.setOnClickListener(this)
        layoutVariety?.setOnClickListener(this)
        submitAction?.setOnClickListener(this)
    }

    override fun initData() {
        expertId = intent?.getStringExtra("expertId") ?: ""
        type = intent?.getStringExtra("type") ?:  ""
        // "1" hides the price row and uses a fixed title; every other value, including a missing
        // extra, shows the price row.
        if(type == "1") {
            layoutPrice?.visibility = View.GONE
            title.text="咨询专家"
        } else{
            layoutPrice?.visibility = View.VISIBLE
            title.text=getString(R.string.release_reward)
        }
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        // Passes this as the callback, so the result arrives in success or failed.
        LocationUtil.startSingleLocation(this, this)
    }

    override fun success(data: LocationEntity) {
        this.mLocation = data
    }

    /**
     * A failure is ignored. If no fix arrives before submit, fGeography is sent as null and
     * fCoordinate as "null,null", since toString on a null value yields "null".
     */
    override fun failed(errorCode: Int, errorMsg: String) {
    }


    private fun showProblemDialog() {
        ProblemSelectFragment().also {
            it.setStyle(STYLE_NORMAL, R.style.MyDialogStyle)
            it.show(supportFragmentManager, "dialog")
            // The listener is attached after show; a null choice is ignored and the previous
            // problem stays selected.
            it.setOnProblemClickListener(object : ProblemSelectFragment.OnProblemClickListener {
                override fun onProblemClick(info: DictionaryInfo?) {
                    info?.let {
                        this@ReleaseRewardActivity.mProblem = info
                        this@ReleaseRewardActivity.sProblemName?.text = (info.fName)
                    }
                }

            })
        }
    }

    private fun showVarietyDialog() {
        // The variety list is loaded for a crop id, so a crop must be chosen first.
        if (mCurrentCrop == null) {
            Toast.makeText(
                this,
                getString(R.string.select_crop_tip),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        VarietySelectFragment().also {
            it.arguments =
                bundleOf("cropId" to mCurrentCrop?.cropId)
            it.setStyle(STYLE_NORMAL, R.style.MyDialogStyle)
            it.show(supportFragmentManager, "dialog")
            it.setOnVarietyClickListener(object : VarietySelectFragment.OnVarietyClickListener {
                override fun onVarietyClick(info: CropInfo?) {
                    // A null result clears the variety, which makes releaseReward block until one
                    // is picked again.
                    this@ReleaseRewardActivity.mCropInfo = info
                    this@ReleaseRewardActivity.tvVariety?.text = info?.subsectionConName
                }

            })
        }
    }

    private fun showCropNameDialog() {
        CropSelectNameFragment().also {
            it.setStyle(STYLE_NORMAL, R.style.MyDialogStyle)
            it.show(supportFragmentManager, "dialog")
            it.setOnSecondCropClick(object : CropSelectNameFragment.OnSecondCropClick {
                override fun onCropClick(crop: Crop?) {
                    mCurrentCrop = crop
                    spCorpName?.text = crop?.cropName
                    // Changing crop drops the variety, so a variety that belongs to the previous
                    // crop cannot be submitted with the new one.
                    this@ReleaseRewardActivity.mCropInfo = null
                    tvVariety?.text = ""
                }

            })
        }
    }

    /**
     * Validates in this order: crop, variety, problem, description, at least one photo, then for
     * type "0" a non-empty price, an accepted number format and a value above zero. The first
     * failure shows a toast and returns before anything is sent.
     */
    private fun releaseReward() {
        var map = hashMapOf<String, String?>()
        if (mCurrentCrop == null) {
            Toast.makeText(
                this,
                "请选择作物",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        map.put("fCropId", mCurrentCrop?.cropId)
        if (mCropInfo == null) {
            Toast.makeText(
                this,
                "请选择品种",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        map.put("fCropVarietyId", mCropInfo?.subsectionConId)
        if (mProblem == null) {
            Toast.makeText(
                this,
                "请选择问题分类",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        map.put("fQuestionType", mProblem?.fId)
        // Only an empty field is rejected; text made of spaces passes.
        if (TextUtils.isEmpty(problemDesc?.text.toString())) {
            Toast.makeText(
                this,
                "请填写症状说明",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (selectList.isEmpty()) {
            Toast.makeText(
                this,
                "请选择图片",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if(type == "0") {
            if(TextUtils.isEmpty(tvRewardPrice?.text.toString())) {
                Toast.makeText(
                    this,
                    "请填写价格",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }
        if(type == "0") {
           val success =  RegularValidateUtil.isNumberIncludeDecimal(tvRewardPrice?.text.toString())
           if(!success){
               Toast.makeText(
                   this,
                   "方案价格只能为正整数或小数",
                   Toast.LENGTH_SHORT
               ).show()
               return
           }
       }
        if(type == "0") {
            // For example "0.00" parses to 0.0 and is rejected, while "12.5" passes.
            if(tvRewardPrice?.text.toString().toDouble() <= 0) {
                Toast.makeText(
                    this,
                    "方案价格必须大于零",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }
        map.put("fSymptomInfo", problemDesc?.text.toString())
        // Type "1" sends the expert id and no price. Every other type sends the price text as
        // fPrice, although it was validated only for type "0".
        if(this.type == "1") {
            map.put("fFlag", "1")
            map.put("fExpertId", expertId)
            map.put("fUserId", BaseData.user.fId)
        } else {
            map.put("fFlag", "0")
            map.put("fUserId", BaseData.user.fId)
            map.put("fPrice", tvRewardPrice?.text.toString())
        }
        map.put("sessionId", BaseData.user.sessionId)
        map.put("fGeography", mLocation?.district)
        map.put("fCoordinate", "${mLocation?.longitude.toString()},${mLocation?.latitude.toString()}")
        files.clear()
        // Builds the upload from the adapter's list rather than selectList, turning each media
        // path into a File.
        adapter?.list?.forEach {
            val file = File(it.path)
            files.add(file)
        }
        loading?.show("提交中，请稍后")
        // Each submit observes a new LiveData with the same observer; the loading dialog shown
        // above is dismissed there.
        mViewModel?.setReleaseReward(map, files)?.observe(this, observer)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Calls hintKbTwo after super.onDestroy; the back button in onClick does the same before
        // finishing.
        hintKbTwo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            instance.id_layout_crop, instance.id_spinner_crop -> {
                showCropNameDialog()
            }
            instance.id_layout_problem, instance.id_spinner_problem -> {
                showProblemDialog()
            }
            instance.id_layout_variety, instance.id_tv_variety -> {
                showVarietyDialog()
            }
            //开始悬赏
            instance.id_action -> {
                releaseReward()
            }
            // id_back comes from the shared action-bar ids rather than this layout's instance,
            // matching the listener set in setLayoutId.
            id_back -> {
                hintKbTwo()
                finish()
            }
        }
    }

    /**
     * onAddPicClick sets this to 0 before opening the picker, and onActivityResult only replaces
     * selectList while it is 0.
     */
    private var selected = 0

    /**
    图片选择事件回调
     */
    private val onAddPicClickListener = object : GridImageAdapter.PicClickListener {
        // Asks for storage and camera access, not the permission field's list, and opens the
        // picker only once both are granted.
        override fun onAddPicClick() {
            selected = 0
            PermissionsUtil.requestPermission(
                this@ReleaseRewardActivity, object : PermissionListener {
                    override fun permissionGranted(permission: Array<String>) {
                        // Because the current selection is passed in, the picker returns the full
                        // new set, which replaces the list instead of being appended; the total
                        // stays within maxSelectNum.
                        PictureSelector.create(this@ReleaseRewardActivity)
                            .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                            .theme(R.style.Picture_Style)//主题样式设置 具体参考 values/styles
                            .maxSelectNum(maxSelectNum)// 最大图片选择数量
                            .minSelectNum(1)// 最小选择数量
                            .imageSpanCount(4)// 每行显示个数
                            .selectionMode(PictureConfig.MULTIPLE)// 多选or单选
                            .previewImage(true)// 是否可预览图片
                            .previewVideo(true)// 是否可预览视频
                            .enablePreviewAudio(true) // 是否可播放音频
                            .isCamera(true)// 是否显示拍照按钮
                            .isZoomAnim(true)// 图片列表点击 缩放效果
                            .enableCrop(false)// 是否裁剪 true or false
                            .compress(true)// 是否压缩 true or false
                            .synOrAsy(true)//同步true或异步false 压缩
                            .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                            .hideBottomControls(false)// 是否显示uCrop工具栏
                            .isGif(false)// 是否显示gif图片
                            .selectionMedia(selectList)
                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    }

                    // On refusal only a toast appears and the existing photos stay as they are.
                    override fun permissionDenied(permission: Array<String>) {
                        Toast.makeText(
                            this@ReleaseRewardActivity,
                            "您未授权，无法使用该功能!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            )
        }
    }

    /**
    获取返回的结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the picker, or any other request code, leaves selectList and the grid
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    if (selected == 0) {
                        // 图片选择结果回调
                        selectList = PictureSelector.obtainMultipleResult(data) as ArrayList<LocalMedia?>
                    }
                    // Re-points the adapter at the new list object and redraws the whole grid.
                    adapter?.setList(selectList)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

}
