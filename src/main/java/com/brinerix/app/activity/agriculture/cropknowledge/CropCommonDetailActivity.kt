/*
 * Shows the detail page for a crop entry, used for both varieties and diseases. initData reads a
 * CropInfo and an optional picture URL from the intent. It shows the picture as a one-image banner
 * or hides the banner, and sets the title. loadData then asks CropKnowLedgeViewModel for the
 * detail by subsectionConId and observes the result. The rich-text content is rendered into
 * tvContent, or the empty view shows a message. RichText is set up with a cache directory at
 * start, and its content bound under a fixed tag is cleared and recycled when the user leaves
 * through the back button.
 */
package com.brinerix.app.activity.agriculture.cropknowledge

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActCropCommonDetail
import com.brinerix.app.model.CropDiseaseOrVarieties
import com.brinerix.app.model.agricultural.cropKnowledge.CropInfo
import com.brinerix.app.util.UImageLoad
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.agriculture.CropKnowLedgeViewModel
import com.brinerix.app.widget.richtext.ImageHolder
import com.brinerix.app.widget.richtext.RichText

import notL.common.library.http.BaseHttpRequest
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.banner.Banner
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView

/**
 * 通用 详情（物种，危害 通用）
 */
class CropCommonDetailActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {
    private lateinit var scrollView: NestedScrollView
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var tvContent: TextView
    private lateinit var banner: Banner

    private var title: TextView? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var tvEmpty: TextView? = null

    /**
     * Null when the extra is missing or of another type; the request then goes out with an empty
     * id.
     */
    private var cropInfo: CropInfo? = null
    private var cropPicture: String? = null

    /**
     * Registered with this activity as its NetworkUnavailable listener, so the view model can
     * trigger networkUnavailable.
     */
    private var cropKnowLedgeViewModel: CropKnowLedgeViewModel? = null

    override fun setLayoutId() {
        UIActCropCommonDetail().setContentView(this)

        val header = findViewById<View>(UIActCropCommonDetail.instance.id_action_bar)!!
        title = header.findViewById<TextView>(UICommonViews.id_title_tv)!!
        header.findViewById<LinearLayout>(UICommonViews.id_back)!!.setOnClickListener(this)

        scrollView = findViewById(UIActCropCommonDetail.instance.id_scrollview)!!
        refreshLayout = findViewById(UIActCropCommonDetail.instance.id_refreshview)!!
        tvContent = findViewById(UIActCropCommonDetail.instance.id_content)!!
        loadingView = findViewById<AVLoadingIndicatorView>(UIActCropCommonDetail.instance.id_loading)!!
        tvEmpty = findViewById<TextView>(UIActCropCommonDetail.instance.id_empty)!!
        banner = findViewById(UIActCropCommonDetail.instance.id_banner)!!

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, false, false)
    }

    override fun initData() {
        // The cache directory must be set before loadData calls RichText.from.
        RichText.initCacheDir(this@CropCommonDetailActivity)
        cropKnowLedgeViewModel = ViewModelProviders.of(this)[CropKnowLedgeViewModel::class.java]
        cropKnowLedgeViewModel?.setNetworkUnavailable(this)

        intent?.run {
            // If the cast fails, the picture read and the banner setup are skipped, and the banner
            // keeps its layout state; the title line below still runs.
            try {
                cropInfo = getSerializableExtra("com.brinerix.app.key.crop.info") as CropInfo
                cropPicture = getStringExtra("com.brinerix.app.key.crop.picture")
                if (TextUtils.isEmpty(cropPicture)) {
                    banner.visibility = View.GONE
                } else {
                    // Banner takes a list, so the single picture is wrapped; the elvis never
                    // applies here, because isEmpty already ruled out null.
                    val pictures = ArrayList<String>().apply {
                        add(cropPicture ?: "")
                    }
                    banner.setImages(pictures).setImageLoader(UImageLoad()).start()
                }
            } catch (e: Exception) {
            }
            // Falls back to subsectionConName when name is null; if both are null, the title text
            // is set to null.
            title?.text = cropInfo?.name ?: cropInfo?.subsectionConName
        }

        loadData()
    }

    private fun loadData() {
        // Shown here and hidden after every emission, whatever branch that emission takes.
        loadingView?.show()
        // Each call adds a new observer; the result is either a CropDiseaseOrVarieties response or
        // an Exception, and any other type only hides the loading view.
        cropKnowLedgeViewModel?.getCropDetailBySubId(cropInfo?.subsectionConId ?: "")?.observe(this, Observer { response ->
            when (response) {
                is CropDiseaseOrVarieties -> { //请求正常回来
                    // A non-success status shows the header's statusMessage, or data_exception
                    // when it is null, both as a toast and in the empty view.
                    if (response.header?.statusCode == BaseHttpRequest.RequestCode.SUCCESS) {
                        if (!TextUtils.isEmpty(response.body?.cropSubsectionCon?.content)) {
                            tvEmpty?.visibility = View.GONE
                            // The "cropDiseaseOrVarieties" tag binds this rendering to the same
                            // tag cleared in onClick; change both literals together.
                            RichText.from(response.body?.cropSubsectionCon?.content ?: getString(R.string.no_data))
                                .autoFix(true)
                                .showBorder(false)
                                .scaleType(ImageHolder.ScaleType.fit_center)
                                .size(Int.MIN_VALUE, Int.MIN_VALUE)
                                .resetSize(false)
                                .bind("cropDiseaseOrVarieties")
                                .into(tvContent)
                        } else {
                            tvEmpty?.visibility = View.VISIBLE
                            tvEmpty?.text = resources.getString(R.string.no_data)
                        }
                    } else {
                        val message = response.header?.statusMessage ?: resources.getString(R.string.data_exception)
                        Toast.makeText(this@CropCommonDetailActivity, message, Toast.LENGTH_SHORT).show()
                        tvEmpty?.visibility = View.VISIBLE
                        tvEmpty?.text = message
                    }
                }
                is Exception -> { //其他异常
                    // Every exception is reported the same way, as a lost server connection.
                    Toast.makeText(this, resources.getString(R.string.disconnect_server), Toast.LENGTH_SHORT).show()
                    tvEmpty?.text = resources.getString(R.string.disconnect_server)
                    tvEmpty?.visibility = View.VISIBLE
                }
            }
            loadingView?.hide()
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                // Clear the tagged content before recycle, and only on the back button; other ways
                // of leaving skip this cleanup.
                RichText.clear("cropDiseaseOrVarieties")
                RichText.recycle()
                finish()
            }
        }
    }

    /**
     * Called through the listener registered in initData; it shows only a toast and leaves the
     * empty view and the loading state unchanged.
     */
    override fun networkUnavailable() {
        Toast.makeText(this, resources.getString(R.string.netword_is_not_connectted), Toast.LENGTH_SHORT).show()
    }
}
