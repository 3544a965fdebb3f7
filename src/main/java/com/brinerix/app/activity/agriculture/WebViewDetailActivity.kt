/*
 * Loads a web page into a progress-bar WebView inside a refresh layout and lets the user share it.
 * setLayoutId binds the toolbar and content views, and it must run before initData, because
 * initData and loadData write to the lateinit title and share views. The page address comes from
 * the intent's "url" extra. If that is absent, the address is built from the newsId of the
 * BaseContent passed in the intent. The share button first asks for storage permissions and then
 * shares the same url with the content's title and cover, and this activity receives the share
 * callbacks.
 */
package com.brinerix.app.activity.agriculture

import android.Manifest
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActBaseDemonstrationDetail
import com.brinerix.app.model.agricultural.baseDemonstration.BaseContent
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.widget.jsbrowse.view.ProgressBarWebView
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

import notL.common.library.permission.PermissionListener
import notL.common.library.permission.PermissionsUtil
import notL.ushare.library.apshare.UShare
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView

/**
 * 基地推介 webview 详情
 */
class WebViewDetailActivity : BaseActivity(), View.OnClickListener, UMShareListener {
    private lateinit var refreshLayout: XRefreshLayout
    private lateinit var scrollerView: NestedScrollView
    private lateinit var tvTitle: TextView
    private lateinit var tvEmpty: TextView

    private lateinit var rlRightShare: RelativeLayout
    private var webView: ProgressBarWebView? = null

    /**
     * Set once in loadData and read again when sharing, so the shared link is always the page that
     * was loaded.
     */
    private var url: String? = null
    /**
     * Stays null when the intent has no BaseContent extra; sharing then passes null title and
     * cover.
     */
    private var contentDetail: BaseContent? = null

    override fun setLayoutId() {
        UIActBaseDemonstrationDetail().setContentView(this)

        val toolbar = findViewById<View>(UIActBaseDemonstrationDetail.instance.id_action_bar)!!
        tvTitle = toolbar.findViewById(UICommonViews.id_title_tv)!!
        toolbar.findViewById<LinearLayout>(UICommonViews.id_back)!!.setOnClickListener(this)
        toolbar.findViewById<ImageView>(UICommonViews.id_right_icon)!!.setImageResource(R.mipmap.ic_share)
        rlRightShare = toolbar.findViewById(UICommonViews.id_right)!!
        rlRightShare.setOnClickListener(this)

        refreshLayout = findViewById(UIActBaseDemonstrationDetail.instance.id_refreshlayout)!!
        scrollerView = findViewById(UIActBaseDemonstrationDetail.instance.id_scrollview)!!
        tvEmpty = findViewById(UIActBaseDemonstrationDetail.instance.id_empty)!!
        webView = findViewById(UIActBaseDemonstrationDetail.instance.id_webview)!!

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollerView, false, false)
    }

    override fun initData() {
        intent?.run {
            // A missing extra makes the cast throw, and the empty catch leaves contentDetail null
            // instead of crashing.
            try {
                contentDetail = getSerializableExtra("com.brinerix.app.key.base.demonstration.content") as BaseContent
            } catch (e: Exception) {
            }
        }
        loadData()
    }

    private fun loadData() {
        url = intent.getStringExtra("url")
        // isEmpty is true for both null and "", so either case takes the built-address branch.
        if (TextUtils.isEmpty(url)) {
            url = "https://backend.example/nyq//api/information/openNewsView" + "?news_flag=" + contentDetail?.newsId
        } else {
            // Only an explicitly passed url gets its title from the "title" extra, and sharing is
            // hidden, so only built pages can be shared.
            tvTitle.text = intent.getStringExtra("title")
            rlRightShare.visibility = View.GONE
        }
        webView?.loadUrl(url)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> {
                // The inner WebView is destroyed before finish, and only on the toolbar back
                // button.
                webView?.webView?.destroy()
                finish()
            }
            UICommonViews.id_right -> { //跳分享页
                // Sharing starts only once both storage permissions are granted; if they are
                // denied, the user only sees a toast.
                PermissionsUtil.requestPermission(this, object : PermissionListener {
                    override fun permissionGranted(permissions: Array<String>) {
                        UShare.shareWithWeb(
                            this@WebViewDetailActivity, url, contentDetail?.newsTitle,
                            contentDetail?.newsTitle, contentDetail?.coverAddr, this@WebViewDetailActivity
                        )
                    }

                    override fun permissionDenied(permissions: Array<String>) {
                        Toast.makeText(this@WebViewDetailActivity, R.string.no_share_permission, Toast.LENGTH_SHORT).show()
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * Only a successful share gives feedback; cancel, error and start are ignored.
     */
    override fun onResult(platform: SHARE_MEDIA?) {
        Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show()
    }

    override fun onCancel(platform: SHARE_MEDIA?) {
    }

    override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
    }

    override fun onStart(platform: SHARE_MEDIA?) {
    }
}
