/*
 * Shows an agreement page in a web view on a detail screen whose refresh and load-more are both
 * switched off. setLayoutId builds the content view, finds the title, back button, refresh layout,
 * scroll view, empty text and web view, and makes this activity the back button's click listener.
 * initData then reads the page address from the launching intent and loads it, so the web view
 * must already be found by then. Tapping back destroys the inner web view and finishes.
 */
package com.brinerix.app.activity.personal_center

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActBaseDemonstrationDetail
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.widget.jsbrowse.view.ProgressBarWebView

import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

/**
 *  协议详情H5
 */

class AgreementActivity: BaseActivity(),View.OnClickListener{

    private var tvTitle : TextView? = null
    private var refreshLayout: XRefreshLayout? = null
    private var webView: ProgressBarWebView? = null
    private var scrollerView: NestedScrollView? = null
    private var tvEmpty: TextView? = null
    /**
     * Set in initData from the intent extra; it stays null if the intent is null, the extra is
     * absent or reading it throws.
     */
    private var agreementUrl:String? = null

    override fun setLayoutId() {
        UIActBaseDemonstrationDetail().setContentView(this)
        //标题
        val view = find<View>(UIActBaseDemonstrationDetail.instance.id_action_bar)

        tvTitle = view.find<TextView>(UICommonViews.id_title_tv)

        var actionBarLayout: LinearLayout = view.find(UICommonViews.id_back)
        actionBarLayout.setOnClickListener(this)
        refreshLayout = find<XRefreshLayout>(UIActBaseDemonstrationDetail.instance.id_refreshlayout)
        scrollerView = find<NestedScrollView>(UIActBaseDemonstrationDetail.instance.id_scrollview)
        tvEmpty = find<TextView>(UIActBaseDemonstrationDetail.instance.id_empty)
        webView = find<ProgressBarWebView>(UIActBaseDemonstrationDetail.instance.id_webview)

        ViewsUtil.initXRefreshLayout(context = this, refreshView = refreshLayout, targetView = scrollerView,
            enableRefresh = false, enableLoadmore = false)
    }

    override fun initData() {
        if(intent != null){
            try {
                 agreementUrl =  intent.getStringExtra("com.brinerix.app.key.agreement")
            }catch (e: Exception){

            }

        }
        loadData()
    }

    private fun loadData() {
       // If the web view was never found, the safe call skips loading; a null address is passed on
       // unchanged.
       webView?.loadUrl(agreementUrl)
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when(viewId){
            UICommonViews.id_back ->{
                webView?.webView?.destroy()
                finish()
            }
        }



    }

}
