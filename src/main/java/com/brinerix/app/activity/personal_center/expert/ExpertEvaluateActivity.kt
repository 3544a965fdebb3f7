/*
 * Shows a paged list of evaluations for one expert, with pull-to-refresh and load-more.
 * setLayoutId finds the views, binds the ExpertStrategyViewModel and its network callback, and
 * shows the loading spinner. initData then builds the adapter, reads the intent extras and
 * requests page 1. Each request goes through getEvaluateInfo, and every result arrives in one
 * observer. The observer uses the shared pageNum, isLoadMore and hasNextPage fields to decide
 * whether to replace or append the list and whether more pages can be requested.
 */
package com.brinerix.app.activity.personal_center.expert

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.EvaluateAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActExpertEvaluate
import com.brinerix.app.model.EvaluateData
import com.brinerix.app.model.expert.ExpertEvaluate
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class ExpertEvaluateActivity:BaseActivity(),View.OnClickListener,BaseViewModel.NetworkUnavailable{
    private var recyclerView: RecyclerView?=null
    private var tvEmpty: TextView? = null
    private var ivEmpty: ImageView? = null
    private var loadingView: AVLoadingIndicatorView? = null
    /**
     * Sent to the view model as a string, together with pageNum converted to text.
     */
    private var pageSize = "15"
    private var pageNum = 1
    /**
     * Set only by load-more and cleared once a result or failure has been handled, so the observer
     * knows whether to append to the list or replace it.
     */
    private var isLoadMore=false
    /**
     * Starts true, so the first load-more is always attempted before any server answer arrives.
     */
    private var hasNextPage = true
    private var layoutEmpty: LinearLayout?=null
    private var refreshLayout: XRefreshLayout?=null
    private var evaluationStatistics: RelativeLayout?=null
    private var tvTitle: TextView?=null
    private var adapter: EvaluateAdapter?=null
    private var mExpertId=""
    private var mViewModel: ExpertStrategyViewModel?=null
    private var mEvaluateList=ArrayList<ExpertEvaluate>()
    override fun setLayoutId() {
        UIActExpertEvaluate().setContentView(this)
        tvTitle=findViewById<View>(UIActExpertEvaluate.instance.id_action_bar).find(UICommonViews.id_title_tv)
        tvTitle?.textColor = Color.BLACK
        val  back=findViewById<View>(UIActExpertEvaluate.instance.id_action_bar).find<LinearLayout>(UICommonViews.id_back)
        back.setOnClickListener(this)
        findViewById<View>(UIActExpertEvaluate.instance.id_action_bar).find<View>(UICommonViews.id_back_icon).backgroundDrawable = resources.getDrawable(R.mipmap.ic_actionbar_back_grey)
         layoutEmpty = findViewById(UIActExpertEvaluate.instance.id_empty_layout)
         ivEmpty = findViewById(UIActExpertEvaluate.instance.id_empty_image)
         tvEmpty = findViewById(UIActExpertEvaluate.instance.id_empty_data)
        loadingView= findViewById(UIActExpertEvaluate.instance.id_loading)
        layoutEmpty?.visibility = View.GONE
        recyclerView= findViewById(UIActExpertEvaluate.instance.id_recyclerview)
        refreshLayout=findViewById(UIActExpertEvaluate.instance.id_refreshview)
        evaluationStatistics=findViewById(UIActExpertEvaluate.instance.id_statistics)
        // The network-unavailable callback must be registered before initData triggers the first
        // request.
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)
        mViewModel?.setNetworkUnavailable(this)
        initXRefreshLayout(refreshLayout,recyclerView,true,true)
        evaluationStatistics?.setOnClickListener(this)
        setListener()
        loadingView?.show()
    }

    override fun initData() {
        adapter= EvaluateAdapter(this,mEvaluateList)
        recyclerView?.layoutManager=LinearLayoutManager(this)
        recyclerView?.adapter=adapter
        // The expert id comes from the "expertId" extra if present. Otherwise it falls back to the
        // current user's fId, and to an empty string if that is null too.
        mExpertId=intent?.getStringExtra("expertId")?: BaseData.user.fId?:""
        val type=intent?.getStringExtra("type")?:""
        // A type of "1" shows the "more" title and hides the statistics entry. Any other value,
        // including a missing extra, shows the user's own evaluations with statistics.
        if (type=="1"){
            tvTitle?.text=getString(R.string.more_evalute)
           evaluationStatistics?.visibility=View.GONE
        }else{
            tvTitle?.text=getString(R.string.my_evalute)
            evaluationStatistics?.visibility=View.VISIBLE
        }
        getEvaluateInfo()
    }
    /**
     * Requests page pageNum of mExpertId's evaluations and sends the result to the shared
     * observer.
     */
    private fun getEvaluateInfo(){
        mViewModel?.getEvaluateData(pageNum.toString(),pageSize,mExpertId)?.observe(this,observer)
    }

    private fun setListener() {
        refreshLayout?.setOnRefreshListener(object :RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: XRefreshLayout?) {
                // isLoadMore is left false here, so the observer replaces the list instead of
                // appending to it.
                pageNum = 1
                getEvaluateInfo()
                super.onRefresh(refreshLayout)
            }

            override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // hasNextPage reflects the last server answer. When it is false, the loading state
                // is closed and the user is told there is nothing more.
                if (hasNextPage){
                    pageNum++
                    isLoadMore=true
                    getEvaluateInfo()
                }else{
                    refreshLayout?.finishLoadmore()
                    Toast.makeText(this@ExpertEvaluateActivity,resources.getText(R.string.no_more),Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
    private val observer=object : Observer<Any>{
        override fun onChanged(t: Any?) {
            when(t){
                is EvaluateData->{
                    // On an empty page, a load-more undoes its increment. For example, if pages 1
                    // and 2 are shown and page 3 comes back empty, pageNum returns to 2, so the
                    // next load-more asks for page 3 again.
                    if (t.body?.data?.list.isNullOrEmpty()){
                        if (isLoadMore) pageNum--
                        setEmptView(R.string.no_data)
                        isLoadMore=false
                        loadingView?.hide()
                        refreshLayout?.finishLoadmore()
                        refreshLayout?.finishRefreshing()
                        return
                    }
                    // A missing flag counts as more pages available.
                    hasNextPage=t.body?.data?.hasNextPage?:true
                    layoutEmpty?.visibility = View.GONE
                    val list=t.body?.data?.list?:ArrayList()
                    if (isLoadMore){
                        mEvaluateList.addAll(list)
                    }else{
                        // Replaces the list reference, and the adapter is handed the new list on
                        // the next line. The EvaluateAdapter was built with the earlier list
                        // object.
                        mEvaluateList=list
                    }
                    adapter?.refresh(mEvaluateList)
                }
                is Exception->Toast.makeText(this@ExpertEvaluateActivity,R.string.disconnect_server,Toast.LENGTH_SHORT).show()
            }
            // Shared cleanup for the data and exception cases, which resets load-more state and
            // stops both spinners.
            isLoadMore=false
            loadingView?.hide()
            refreshLayout?.finishLoadmore()
            refreshLayout?.finishRefreshing()
        }
    }
    /**
     * Shows the empty layout with the given text but leaves the image as it is.
     */
    private fun setEmptView(txtRes: Int) {
        this.layoutEmpty?.visibility = View.VISIBLE
        this.tvEmpty?.text = resources.getText(txtRes)
    }
    /**
     * Performs the same reset as the observer, then swaps in the network-error image and text.
     */
    override fun networkUnavailable() {
        isLoadMore=false
        loadingView?.hide()
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }
    override fun onClick(v: View?) {
        // Back closes the screen, while the statistics entry opens EvaluationStatisticsActivity
        // with no extras.
        if (v?.id == UICommonViews.id_back){
            finish()
        }else if (v?.id == UIActExpertEvaluate.instance.id_statistics){
            startActivity<EvaluationStatisticsActivity>()
        }
    }
}
