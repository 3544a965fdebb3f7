/*
 * Paged list of the expert's diagnosis orders with pull-to-refresh and load-more. initData wires
 * the adapter and ExpertStrategyViewModel, shows the loading spinner and requests page 1. Every
 * request goes through getDiagnosisList, and observer handles the LiveData result. pageNum,
 * isLoadMore and hasNextPage are set before a request and corrected by observer or
 * networkUnavailable afterwards; both also stop the spinner and the refresh and load-more
 * animations. Empty results and network loss share one empty layout with different text, and
 * network loss also swaps in a network image.
 */
package com.brinerix.app.activity.personal_center.expert

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinerix.app.BaseData
import com.brinerix.app.R
import com.brinerix.app.activity.BaseActivity
import com.brinerix.app.adapter.MyDiagnosisOrderAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UICommonActNewRecycler
import com.brinerix.app.model.DiagnosisOrderModel
import com.brinerix.app.model.expert.DiagnosisOrder
import com.brinerix.app.util.ViewsUtil
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

/**
 * 我的诊断订单
 */
class MyDiagnosisOrderActivity : BaseActivity(), BaseViewModel.NetworkUnavailable {
    //数据列表
    private var mDiagnosisOrderList: ArrayList<DiagnosisOrder> = ArrayList()
    //是否为上拉加载，默认false
    private var isLoadMore = false
    //是否有下一页数据，默认true
    private var hasNextPage = true
    //页码 默认从1开始
    private var pageNum = 1

    //适配器
    private var adapter: MyDiagnosisOrderAdapter? = null

    private var mRefreshLayout: XRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    //视图
    private var layoutEmpty: LinearLayout? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null

    private var fId: String? = null

    private var mViewModel: ExpertStrategyViewModel? = null

    override fun setLayoutId() {
        //设置布局
        UICommonActNewRecycler().setContentView(this)

        // The action bar is looked up in the layout just set, so this must run after
        // setContentView.
        val actionBar = this.find<View>(UICommonActNewRecycler.instance.id_action_bar)
        val titles = actionBar.find<TextView>(UICommonViews.id_title_tv)
        titles.text = "诊断订单"

        //初始化布局
        mRefreshLayout = this.find<XRefreshLayout>(UICommonActNewRecycler.instance.id_refresh_view)
        recyclerView = this.find<RecyclerView>(UICommonActNewRecycler.instance.id_recyclerview)
        loadingView = this.find<AVLoadingIndicatorView>(UICommonActNewRecycler.instance.id_loading)
        layoutEmpty = this.find<LinearLayout>(UICommonActNewRecycler.instance.id_empty_layout)
        ivEmpty = this.find<ImageView>(UICommonActNewRecycler.instance.id_empty_image)
        tvEmpty = this.find<TextView>(UICommonActNewRecycler.instance.id_empty_data)

        // The empty layout starts hidden and is made visible only through setEmptView.
        layoutEmpty?.visibility = View.GONE

        //返回
        val title = actionBar.find<LinearLayout>(UICommonViews.id_back)
        title.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initData() {
        fId = intent.getStringExtra("fId")
        adapter = MyDiagnosisOrderAdapter(this@MyDiagnosisOrderActivity, mDiagnosisOrderList)

        recyclerView?.layoutManager = LinearLayoutManager(this@MyDiagnosisOrderActivity)
        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel::class.java)

        recyclerView?.adapter = adapter
        // Registers this activity so the view model can call networkUnavailable on network loss.
        mViewModel?.setNetworkUnavailable(this)

        // The spinner is hidden again by whichever result path runs: observer, setEmptView or
        // networkUnavailable.
        loadingView?.show()

        //初始化刷新空间
        ViewsUtil.initXRefreshLayout(this@MyDiagnosisOrderActivity, mRefreshLayout, recyclerView, true, true)
        //设置监听器
        setListener()
        //获取数据
        getDiagnosisList()
    }

    /**
     * 设置刷新监听
     */
    private fun setListener() {
        //上拉加载更多，下拉刷新
        if (mRefreshLayout != null) {
            mRefreshLayout!!.setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: XRefreshLayout?) {
                    // Refresh restarts at page 1 without touching isLoadMore, which observer
                    // clears after each response, so the next result normally replaces the list.
                    pageNum = 1
                    getDiagnosisList()
                    super.onRefresh(refreshLayout)
                }

                override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    // hasNextPage comes from the last response. For example, once page 3 reports
                    // no next page, a further pull stops the animation and shows the no-more toast
                    // without sending a request.
                    if (hasNextPage) {
                        isLoadMore = true
                        // The page is advanced before the request; observer or networkUnavailable
                        // step it back by one if the load fails, e.g. 2 returns to 1.
                        pageNum += 1
                        getDiagnosisList()
                    } else {
                        if (mRefreshLayout != null) mRefreshLayout!!.finishLoadmore()
                        val text = this@MyDiagnosisOrderActivity.resources.getText(R.string.no_more)
                        val toast = Toast.makeText(this@MyDiagnosisOrderActivity, text, Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }
            })
        }
    }

    /**
     * 当空时候显示文本提示用户
     * @param txtRes 提示文本资源的id
     */
    private fun setEmptView(txtRes: Int) {
        // Clears load-more mode and stops every progress indicator before showing the empty layout
        // with the given text; the image is left as it is.
        isLoadMore = false

        if (loadingView != null) loadingView!!.hide()
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishLoadmore()
        }
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishRefreshing()
        }

        if (layoutEmpty != null) {
            layoutEmpty!!.visibility = View.VISIBLE
        }
        if (tvEmpty != null) {
            tvEmpty!!.text = this@MyDiagnosisOrderActivity.resources.getText(txtRes)
        }
    }

    /**
     * 获取专家诊断订单数据
     */
    private fun getDiagnosisList() {
        mViewModel?.let {
            // Sends the current pageNum as text with BaseData.user.fId; the result goes to
            // observer, which is bound to this activity's lifecycle.
            it.getMyDinosisOrderList(pageNum.toString(), BaseData.user.fId ?: "")?.observe(this@MyDiagnosisOrderActivity, observer)
        }
    }


    /**
     * 诊断订单数据的监听器
     */
    private val observer = Observer<Any> { data ->
        if (data is DiagnosisOrderModel) {
            // A null list counts as no data; an empty list goes to the adapter and shows the empty
            // view when nothing is listed.
            if (data.body?.data?.list != null) {
                // A non-null list hides any earlier empty view. A missing hasNextPage counts as
                // true, so paging continues until the response says otherwise.
                if (layoutEmpty != null)
                    layoutEmpty!!.visibility = View.GONE

                //是否有下一页数据
                hasNextPage = data.body?.data?.hasNextPage ?: true
                //数据集合
                val list = data.body?.data?.list ?: ArrayList()
                //判断是否是上拉加载
                if (isLoadMore) {
                    // Load-more appends the new page to the rows already shown.
                    mDiagnosisOrderList.addAll(list)
                } else {
                    // Any other result replaces the list reference, so page 1 from a refresh drops
                    // all older rows; the adapter receives the current reference through refresh
                    // below.
                    mDiagnosisOrderList = list
                }
                adapter?.refresh(mDiagnosisOrderList)
                // Only an empty combined list shows the no-data view; e.g. an empty page 2
                // appended to 10 rows keeps those 10 rows shown.
                if (mDiagnosisOrderList.isEmpty()) setEmptView(R.string.no_data)
            } else {
                // A null list on load-more undoes the page increment, so the next pull requests
                // the same page again.
                if (isLoadMore) pageNum -= 1
                setEmptView(R.string.no_data)
            }

        } else if (data is Exception) {
            // An error leaves the shown list untouched, steps back a load-more page and shows a toast.
            if (isLoadMore) pageNum -= 1
            val toast = Toast.makeText(this@MyDiagnosisOrderActivity, R.string.data_exception, Toast.LENGTH_SHORT)
            toast.show()
        }
        // These final steps run for every emission, including values that are neither the model
        // nor an Exception, and end load-more mode and all progress animations.
        isLoadMore = false
        if (loadingView != null) loadingView!!.hide()
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishLoadmore()
        }
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishRefreshing()
        }
    }

    override fun networkUnavailable() {
        // Undoes a load-more page increment as the error path in observer does, e.g. pageNum 3
        // goes back to 2.
        if (isLoadMore) pageNum -= 1
        isLoadMore = false
        if (loadingView != null) loadingView!!.hide()
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishLoadmore()
        }
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishRefreshing()
        }

        // setEmptView repeats the indicator resets above and shows the no-connection text, and the
        // empty image is then swapped to the network icon.
        setEmptView(R.string.netword_is_not_connectted)
        if (ivEmpty != null) {
            ivEmpty!!.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
        }
    }
}
