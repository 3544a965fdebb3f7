/*
 * Shows one expert's profile and a preview of their evaluations, using the expertId and avatar URL
 * from the launching Intent. setLayoutId inflates the layout and finds the views and view model,
 * which initData then uses: it loads the avatar, attaches the adapter, and requests both the first
 * evaluation page and the expert detail. Both requests feed one shared observer that branches on
 * the result type, filling the list, filling the profile text or showing a toast. Tapping the
 * more-evaluations row opens ExpertEvaluateActivity for the same expert.
 */
package com.brinerix.app.activity.personal_center.expert

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.GlideOptions
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.EvaluateAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActExpertDetail
import com.brinerix.app.model.EvaluateData
import com.brinerix.app.model.ExpertDetailInfo
import com.brinerix.app.model.expert.ExpertDetail
import com.brinerix.app.model.expert.ExpertEvaluate
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import com.bumptech.glide.Glide

import notL.widgets.library.clip.CircleImageView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.setContentView

/**
 * @describe: 专家详情Activity
 */
class ExpertDetailActivity : BaseActivity(), View.OnClickListener {
    private var scrollView: NestedScrollView? = null
    private var refreshLayout: XRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    private var layoutMoreEvaluate: RelativeLayout? = null

    /**
     * Replaced, not appended to, by each non-empty evaluation response, so it only ever holds the
     * latest page.
     */
    private var mEvaluateList: ArrayList<ExpertEvaluate> = arrayListOf()
    private var adapter: EvaluateAdapter? = null

    /**
     * lateinit because Glide loads into it in initData; it must be found in setLayoutId first or
     * access throws.
     */
    private lateinit var avatar: CircleImageView
    private var tvName: TextView? = null
    private var tvGender: TextView? = null
    private var tvaCademic: TextView? = null
    private var tvBeExpertIn: TextView? = null
    private var tvCompany: TextView? = null
    private var tvSatisfaction: TextView? = null

    private var mViewModel: ExpertStrategyViewModel? = null
    private var mExpertDetail: ExpertDetail? = null

    /**
     * Sent to the view model as a string, while pageNum is converted with toString at request
     * time.
     */
    private var pageSize = "15"
    private var pageNum = 1
    private var expertId = ""
    private var avatarStr = ""
    
    override fun setLayoutId() {
        UIActExpertDetail().setContentView(this)
        // 顶部栏
        val actionBar = findViewById<View>(UIActExpertDetail.instance.id_action_bar)
        actionBar.findViewById<TextView>(UICommonViews.id_title_tv).text = "专家详情"
        actionBar.findViewById<LinearLayout>(UICommonViews.id_back).setOnClickListener(this)

        scrollView = findViewById(UIActExpertDetail.instance.id_scrollerview)
        refreshLayout = findViewById(UIActExpertDetail.instance.id_refreshlayout)
        recyclerView = findViewById(UIActExpertDetail.instance.id_recyclerview)

        layoutMoreEvaluate = findViewById(UIActExpertDetail.instance.id_more_evaluate)

        avatar = findViewById(UIActExpertDetail.instance.id_avatar)
        tvName = findViewById(UIActExpertDetail.instance.id_name)
        tvGender = findViewById(UIActExpertDetail.instance.id_gender)
        tvaCademic = findViewById(UIActExpertDetail.instance.id_academic_title)
        tvBeExpertIn = findViewById(UIActExpertDetail.instance.id_be_expert_in)
        tvCompany = findViewById(UIActExpertDetail.instance.id_company)
        tvSatisfaction = findViewById(UIActExpertDetail.instance.id_satisfaction)

        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)

        ViewsUtil.initXRefreshLayout(this, refreshLayout, scrollView, true, false)

        layoutMoreEvaluate?.setOnClickListener(this)
    }

    override fun initData() {
        // Missing extras become empty strings rather than null, so the requests and Glide never
        // get a null argument.
        expertId = intent?.getStringExtra("expertId") ?: ""
        avatarStr = intent?.getStringExtra("avatar") ?: ""

        Glide.with(this).load(avatarStr).apply(GlideOptions.avatarOption()).into(avatar)

        adapter = EvaluateAdapter(this, mEvaluateList)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter

        // Both calls share the same observer, which handles each result type on its own, so it
        // does not depend on which response arrives first.
        getEvaluateInfo()
        getEvaluateDetail()

        refreshLayout?.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Pull-to-refresh reloads only the evaluations from page 1; the expert detail is
                // not requested again.
                pageNum = 1
                getEvaluateInfo()
            }
        })
    }

    private fun bindData() {
        tvName?.text = mExpertDetail?.fExpertName ?: ""
        tvGender?.text = "性别：" + (mExpertDetail?.fSexCHS ?: "")
        tvaCademic?.text = "职称：" + (mExpertDetail?.fPositionalTitleName ?: "")
        tvCompany?.text = "所在单位：" + (mExpertDetail?.fCompanyName ?: "")
        tvBeExpertIn?.text = "擅长领域：" + (mExpertDetail?.fExcelDomainName ?: "")
        // With no detail or no satisfaction value the fallback text is used, so the label reads
        // "满意度：0.0%".
        tvSatisfaction?.text = "满意度：" + (mExpertDetail?.fSatisfiedPer ?: "0.0") + "%"
    }

    private fun getEvaluateInfo() {
        // Attaches the shared observer, bound to this activity's lifecycle, to whatever LiveData
        // the view model returns for the current page.
        val liveData = mViewModel?.getEvaluateData(pageNum.toString(), pageSize, expertId)
        liveData?.observe(this, observer)
    }

    private fun getEvaluateDetail() {
        val liveData = mViewModel?.getExperDetail(expertId)
        liveData?.observe(this, observer)
    }

    /**
     * Single handler for both requests; the result type, not the caller, decides which branch
     * runs.
     */
    private val observer: Observer<Any?> = Observer { it ->
        if (it is EvaluateData) {
            // A missing or empty list stops the refresh spinner and returns early, so the adapter
            // keeps its previous items and finishLoadmore is skipped.
            if (it.body?.data != null && it.body?.data?.list?.isEmpty() == false) {
                mEvaluateList = it.body?.data?.list ?: arrayListOf()

                // Only a preview is shown here: with 15 items the adapter gets indices 0 to 2, and
                // the rest are reached through the more-evaluations screen.
                if (mEvaluateList.size > 3) {
                    adapter?.refresh(mEvaluateList.subList(0, 3))
                } else {
                    adapter?.refresh(mEvaluateList)
                }
            } else {
                refreshLayout?.finishRefreshing()
                return@Observer
            }
        } else if (it is ExpertDetailInfo) {
            // The detail body may be null; bindData then fills every field with its fallback text.
            mExpertDetail = it.body?.data
            bindData()
        } else if (it is Exception) {
            // Shown for any Exception delivered by either request; the spinners are still stopped
            // below.
            val toast = Toast.makeText(this@ExpertDetailActivity, R.string.disconnect_server, Toast.LENGTH_SHORT)
            toast.show()
        }

        // Reached for detail results, exceptions, non-empty evaluation pages and any other value,
        // ending both loading states.
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            UICommonViews.id_back -> {
                finish()
            }

            UIActExpertDetail.instance.id_more_evaluate -> {
                // Passes the same expertId so the full evaluation list covers the expert shown
                // here.
                val intent = Intent(this, ExpertEvaluateActivity::class.java)
                intent.putExtra("expertId", expertId)
                intent.putExtra("type", "1")
                startActivity(intent)
            }
        }
    }
}
