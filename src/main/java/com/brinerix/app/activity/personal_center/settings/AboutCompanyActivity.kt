/*
 * Displays a static about-the-company screen. setLayoutId sets the action-bar title and back
 * button, then passes the refresh layout and its scroll view to ViewsUtil.initXRefreshLayout with
 * both boolean flags false. There is no data to load, so initData is empty.
 */
package com.brinerix.app.activity.personal_center.settings

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActAboutCompany
import com.brinerix.app.util.ViewsUtil

import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView

class AboutCompanyActivity: BaseActivity(), View.OnClickListener {
    private lateinit var scrollerView: NestedScrollView
    private lateinit var refreshLayout: XRefreshLayout

    override fun onClick(v: View?) {
        when (v?.id) {
            UICommonViews.id_back -> finish()
            else -> {
            }
        }
    }

    override fun setLayoutId() {
        UIActAboutCompany().setContentView(this)
        val actionBar: View = findViewById(UIActAboutCompany.instance.id_action_bar)
        val tvTitle: TextView = actionBar.findViewById(UICommonViews.id_title_tv)
        tvTitle.text = getString(R.string.about_company)
        val btnBack: LinearLayout = actionBar.findViewById(UICommonViews.id_back)
        btnBack.setOnClickListener(this)

        refreshLayout = findViewById(UIActAboutCompany.instance.id_refreshlayout)
        scrollerView = findViewById(UIActAboutCompany.instance.id_scrollerview)

        // Both lateinit views must already be assigned before this call, which is why the two
        // findViewById lookups come first.
        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollerView, false, false)
    }

    override fun initData() {}
}
