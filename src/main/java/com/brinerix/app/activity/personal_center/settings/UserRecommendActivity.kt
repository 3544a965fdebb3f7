/*
 * Shows a paged, pull-to-refresh list of recommended users loaded through UserViewModel, and opens
 * LocalImageActivity from a recommend-message link. setLayoutId builds the views and wires the
 * listeners, and initData then attaches the adapter and requests the first page. The paging state
 * (pageNum, isLoadMore, hasNextPage) is shared by the refresh listener, the observer in
 * getRecommUserInfo and networkUnavailable. A load-more raises pageNum before its request, and a
 * failed load-more lowers it again. Each handled result hides the spinner and ends both the
 * refresh and load-more animations.
 */
package com.brinerix.app.activity.personal_center.settings

import android.graphics.Color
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
import com.brinerix.app.adapter.RecommendUserAdapter
import com.brinerix.app.layout.UICommonViews
import com.brinerix.app.layout.activity.UIActUserRecommend
import com.brinerix.app.model.UserInfo
import com.brinerix.app.model.UsersInfoModel
import com.brinerix.app.viewmodel.BaseViewModel
import com.brinerix.app.viewmodel.user.UserViewModel

import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView
import notL.widgets.library.citypicker.adapter.decoration.DividerItemDecoration
import notL.widgets.library.refreshlayout.RefreshListenerAdapter
import notL.widgets.library.refreshlayout.XRefreshLayout

import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class UserRecommendActivity : BaseActivity(), View.OnClickListener, BaseViewModel.NetworkUnavailable {

    /**
     * Decides whether a result is appended to or replaces mUserList, and whether pageNum is rolled
     * back after a failed request.
     */
    private var isLoadMore: Boolean = false
    private var pageSize = "15"
    private var pageNum = 1
    /**
     * Starts true so the first load-more is allowed; it is overwritten from each response, and a
     * missing flag counts as true.
     */
    private var hasNextPage = true
    /**
     * Refresh results replace this reference, so adapter.refresh must be called to hand the new
     * list to the adapter.
     */
    private var mUserList = ArrayList<UserInfo>()

    private var tvTitle: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: RecommendUserAdapter? = null
    private var refreshLayout: XRefreshLayout? = null
    private var loadingView: AVLoadingIndicatorView? = null
    private var layoutEmpty: LinearLayout? = null
    private var ivEmpty: ImageView? = null
    private var tvEmpty: TextView? = null
    private var tvCommend: TextView? = null
    private var mViewModel: UserViewModel? = null

    override fun setLayoutId() {
        UIActUserRecommend().setContentView(this@UserRecommendActivity)
        val actionBar = find<View>(UIActUserRecommend.instance.id_action_bar)

        val titlte = actionBar.find<TextView>(UICommonViews.id_title_tv)
        tvTitle = titlte
        tvTitle?.setTextColor(Color.BLACK)

        val actionLeft = actionBar.find<LinearLayout>(UICommonViews.id_back)
        actionLeft.setOnClickListener(this@UserRecommendActivity)
        val actionIcon = actionBar.find<View>(UICommonViews.id_back_icon)
        actionIcon.setBackgroundDrawable(resources.getDrawable(R.mipmap.ic_actionbar_back_grey))

        layoutEmpty = find<LinearLayout>(UIActUserRecommend.instance.id_empty_layout)
        ivEmpty = find<ImageView>(UIActUserRecommend.instance.id_empty_image)
        tvEmpty = find<TextView>(UIActUserRecommend.instance.id_empty_data)
        loadingView = find<AVLoadingIndicatorView>(UIActUserRecommend.instance.id_loading)
        // The empty layout shows from the start and is hidden only once a page leaves mUserList
        // non-empty.
        layoutEmpty?.visibility = View.VISIBLE

        recyclerView = find<RecyclerView>(UIActUserRecommend.instance.id_recyclerview)
        refreshLayout = find<XRefreshLayout>(UIActUserRecommend.instance.id_refreshview)
        tvCommend = find<TextView>(UIActUserRecommend.instance.id_recommend_msg)
        tvCommend?.setOnClickListener(this@UserRecommendActivity)
        mViewModel = ViewModelProviders.of(this@UserRecommendActivity).get(UserViewModel::class.java)
        mViewModel?.setNetworkUnavailable(this)
        // The non-null assertions depend on both views having been found just above, so this call
        // must stay after those lookups.
        initXRefreshLayout(refreshLayout!!, recyclerView!!, true, true)
        setListener()
    }

    override fun initData() {
        tvTitle?.text = resources.getString(R.string.user_recommend_title)
        loadingView?.show()
        adapter =
            RecommendUserAdapter(context = this@UserRecommendActivity, userInfo = mUserList)
        recyclerView?.layoutManager = LinearLayoutManager(this@UserRecommendActivity)
        recyclerView?.addItemDecoration(DividerItemDecoration(this@UserRecommendActivity))
        recyclerView?.adapter = adapter
        // The first request uses pageNum 1 with isLoadMore false, so its result replaces the list.
        getRecommUserInfo()
    }

    /**
     * 获取推荐的用户
     */
    private fun getRecommUserInfo() {
        mViewModel?.let {
            // Each call registers another observer on the returned data; fId falls back to an
            // empty string. Only UsersInfoModel and Exception results are handled, and any other
            // type is ignored.
            it.getUserList("$pageNum", pageSize, BaseData.user.fId ?: "")?.observe(this, object : Observer<Any> {
                override fun onChanged(obj: Any) {
                    if (obj is UsersInfoModel) {
                        val userList = obj.body?.data?.list
                        // A null list on a load-more lowers pageNum. For example, if page 3 comes
                        // back empty, pageNum returns to 2 and the next load-more asks for page 3
                        // again.
                        if (userList != null) {
                            hasNextPage = obj.body?.data?.hasNextPage ?: true
                            val temp = obj.body?.data?.list ?: ArrayList()
                            if (isLoadMore) {
                                mUserList.addAll(temp)
                            } else {
                                mUserList = temp
                            }
                            adapter?.refresh(mUserList)
                        } else if (isLoadMore) pageNum--

                        if (mUserList.isEmpty()) {
                            // This check runs whether or not a list arrived, so a failed refresh
                            // on an empty list still shows the no-data text.
                            setEmptView(R.string.no_data)
                        } else {
                            layoutEmpty?.visibility = View.GONE
                        }

                        loadingView?.hide()
                        refreshLayout?.finishLoadmore()
                        refreshLayout?.finishRefreshing()
                    } else if (obj is Exception) {
                        // On an exception the rows already shown stay in place; only the page
                        // counter and the animations are reset.
                        if (isLoadMore) pageNum--
                        loadingView?.hide()
                        refreshLayout?.finishLoadmore()
                        refreshLayout?.finishRefreshing()
                    }
                }
            })
        }
    }

    private fun setListener() {
        refreshLayout?.let {
            it.setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: XRefreshLayout?) {
                    // A refresh starts again from page 1 in replace mode, so earlier pages are
                    // dropped when the result arrives.
                    pageNum = 1
                    isLoadMore = false
                    getRecommUserInfo()
                    super.onRefresh(refreshLayout)
                }

                override fun onLoadMore(refreshLayout: XRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    // With no next page, no request is sent; the load-more animation is ended and
                    // a short toast is shown instead.
                    if (hasNextPage) {
                        // The page number is raised before the request, and the failure paths
                        // lower it again.
                        pageNum += 1
                        isLoadMore = true
                        getRecommUserInfo()
                    } else {
                        refreshLayout?.finishLoadmore()
                        val noMoreToast = Toast.makeText(
                            this@UserRecommendActivity,
                            resources.getText(R.string.no_more),
                            Toast.LENGTH_SHORT
                        )
                        noMoreToast.show()
                    }
                }
            })
        }
    }

    /**
     * Shows the empty layout with the given text and ends both animations, whatever the list
     * currently holds.
     */
    private fun setEmptView(txtRes: Int) {
        layoutEmpty?.visibility = View.VISIBLE
        tvEmpty?.let { it.text = resources.getText(txtRes) }
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
    }

    override fun networkUnavailable() {
        // Rolls back a pending load-more, then shows the empty layout with the network message and
        // the network image.
        if (isLoadMore) pageNum--
        loadingView?.hide()
        refreshLayout?.finishLoadmore()
        refreshLayout?.finishRefreshing()
        setEmptView(R.string.netword_is_not_connectted)
        ivEmpty?.setImageDrawable(resources.getDrawable(R.mipmap.ic_empty_network))
    }


    override fun onClick(v: View?) {
        // A null view has no id, so it falls through to the empty else branch.
        when (v?.id) {
            UICommonViews.id_back -> {
                finish()
            }

            UIActUserRecommend.instance.id_recommend_msg -> {
                // Passes the extra "imageName" with the value "server" to the started activity.
                startActivity<LocalImageActivity>(
                    "imageName" to "server"
                )
            }

            else -> {
            }
        }
    }
}
