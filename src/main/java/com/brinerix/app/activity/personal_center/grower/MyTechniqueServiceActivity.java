/*
 * Shows the signed-in grower's technique-service strategies as a paged, pull-to-refresh list, and
 * opens a detail screen when an entry is tapped. initView wires the views, the
 * ExpertStrategyViewModel and the adapter, then asks for the first page. Every request goes
 * through getTechniqueList, and every response reaches the single observer. That observer updates
 * the shared paging state (pageNum, hasNextPage, isLoadMore) and the backing list mTechniques. The
 * refresh and load-more listeners only change that state before requesting, so the observer
 * decides whether results replace or extend the list. Empty results and lost connectivity both end
 * in setEmptView.
 */
package com.brinerix.app.activity.personal_center.grower;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinerix.app.BaseData;
import com.brinerix.app.R;
import com.brinerix.app.activity.BaseActivity;
import com.brinerix.app.adapter.TechniqueServiceAdapter;
import com.brinerix.app.model.TechStrategyData;
import com.brinerix.app.model.expert.StrategyData;
import com.brinerix.app.model.expert.StrategyInfo;
import com.brinerix.app.model.expert.StrategyList;
import com.brinerix.app.util.RecyclerItemDecoration;
import com.brinerix.app.util.ViewsUtil;
import com.brinerix.app.viewmodel.BaseViewModel;
import com.brinerix.app.viewmodel.user.ExpertStrategyViewModel;

import java.util.ArrayList;
import java.util.List;

import notL.common.library.adapter.BaseRecyclerAdapter;
import notL.widgets.library.aVLoadingIndicatorView.AVLoadingIndicatorView;
import notL.widgets.library.imagepicker.utils.Utils;
import notL.widgets.library.refreshlayout.RefreshListenerAdapter;
import notL.widgets.library.refreshlayout.XRefreshLayout;

import org.jetbrains.anko.ToastsKt;

/**
 * 种植户：我的技术服务页面
 */

public class MyTechniqueServiceActivity extends BaseActivity implements View.OnClickListener,
        BaseRecyclerAdapter.OnItemClickListener, BaseViewModel.NetworkUnavailable {

    private Context mContext;
    private RelativeLayout headerBackIv;
    private TextView headerContent;
    private RecyclerView recycleView;
    private XRefreshLayout refreshView;
    private View emptyView;

    private ExpertStrategyViewModel mViewModel;
    private TechniqueServiceAdapter mAdapter;
    private AVLoadingIndicatorView loadingView;
    /**
     * Backing list for the adapter. After a refresh it becomes the list object from the response
     * itself; load-more appends into it.
     */
    private List<StrategyInfo> mTechniques = new ArrayList<>();
    /**
     * Next page to request, starting at 1. The observer advances it only when the response reports
     * another page: page 1 with hasNextPage true leaves pageNum at 2 for the next load-more.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Boxed so that a missing server flag stays null; every check treats null like false.
     */
    private Boolean hasNextPage = true;
    /**
     * Chooses append or replace in the observer. Load-more sets it; refresh and setEmptView clear
     * it.
     */
    private Boolean isLoadMore = false;

    @Override
    public void setLayoutId() {
        setContentView(R.layout.technique_list_view);
    }

    @Override
    public void initData() {
        initView();
    }

    private void initView() {
        mContext = this;

        headerBackIv = findViewById(R.id.header_back);
        headerContent = findViewById(R.id.header_content);
        headerContent.setText(getString(R.string.my_technique_hint));
        headerBackIv.setOnClickListener(this);
        refreshView = findViewById(R.id.refresh_ll);
        recycleView = findViewById(R.id.recycle_view);
        emptyView = findViewById(R.id.empty_view);
        loadingView = findViewById(R.id.loading_view);

        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        // Spacing between items is 15 dp, converted to pixels.
        recycleView.addItemDecoration(new RecyclerItemDecoration(Utils.dip2px(mContext, 15.0F), 1));
        recycleView.setNestedScrollingEnabled(false);
        refreshView.setTargetView(recycleView);
        ViewsUtil.INSTANCE.initXRefreshLayout(this, refreshView, recycleView, true, true);

        mViewModel = ViewModelProviders.of(this).get(ExpertStrategyViewModel.class);
        // Lets the view model report lost connectivity through networkUnavailable.
        mViewModel.setNetworkUnavailable(this);

        mAdapter = new TechniqueServiceAdapter(mContext);
        recycleView.setAdapter(mAdapter);

        setListener();

        // The spinner stays visible until the observer, setEmptView or networkUnavailable hides
        // it.
        loadingView.show();

        getTechniqueList();
    }

    private void getTechniqueList() {
        // Requests page pageNum of size pageSize for the current user's id. Each call subscribes
        // the same observer, tied to this activity's lifecycle, to the LiveData returned for that
        // request.
        mViewModel.getStrategyList(String.valueOf(pageNum), String.valueOf(pageSize),
                BaseData.INSTANCE.getUser().getFId()).observe(this, observer);
    }

    private void setListener() {
        mAdapter.setOnItemClickListener(this);
        refreshView.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(XRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Restarts at the first page and makes the observer replace the list instead of
                // appending.
                pageNum = 1;
                isLoadMore = false;
                getTechniqueList();
            }

            @Override
            public void onLoadMore(XRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

                // When the last response reported no further page, or gave no flag, only the
                // indicator is closed and no request is sent.
                if (hasNextPage == null || !hasNextPage) {
                    ToastsKt.toast(mContext, R.string.no_more);
                    refreshLayout.finishLoadmore();
                    return;
                }

                isLoadMore = true;
                getTechniqueList();
            }
        });

        // Starts the detail screen with the edit flag and the row's strategyId. If the entry is
        // null, the screen is started without either extra.
        mAdapter.setOnItemClickListener((view, position) -> {
            if (mTechniques != null) {
                // position indexes mTechniques, the same list last passed to mAdapter.refresh.
                StrategyInfo strategyInfo = mTechniques.get(position);
                Intent intent = new Intent(mContext, MyTechniqueDetailActivity.class);

                if (strategyInfo != null) {
                    intent.putExtra("com.brinerix.app.key.expert.scheme.is.edit", true);
                    intent.putExtra("strategyId", strategyInfo.getFStrategyId());
                }

                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_back) {
            finish();
        }
    }

    private Observer<Object> observer = new Observer<Object>() {
        @Override
        public void onChanged(Object o) {
            // Only TechStrategyData and Exception are handled. Any other value just closes the
            // indicators below.
            if (o instanceof TechStrategyData) {
                // 返回的数据
                StrategyData strategyData = ((TechStrategyData) o).getBody();
                // setEmptView closes the indicators itself, so these early returns skip nothing
                // that is needed.
                if (strategyData == null) {
                    setEmptView(R.string.no_data);
                    return;
                }

                StrategyList strategyList = strategyData.getData();
                if (strategyList == null) {
                    setEmptView(R.string.no_data);
                    return;
                }

                emptyView.setVisibility(View.GONE);

                // 是否有下一页
                hasNextPage = strategyList.getHasNextPage();
                if (hasNextPage != null && hasNextPage) {
                    pageNum++;
                }

                ArrayList<StrategyInfo> techniques = strategyList.getList();
                // An empty page leaves mTechniques untouched. setEmptView shows the empty view
                // only when nothing has been loaded at all.
                if (techniques != null && !techniques.isEmpty()) {
                    if (isLoadMore) {
                        mTechniques.addAll(techniques);
                    } else {
                        mTechniques = techniques;
                    }

                    emptyView.setVisibility(View.GONE);
                    mAdapter.refresh(mTechniques);
                } else {
                    setEmptView(R.string.no_data);
                }

            } else if (o instanceof Exception) {
                // On a failure the current list stays on screen; only a toast is shown.
                ToastsKt.toast(mContext, R.string.disconnect_server);
            }
            // 关闭刷新
            loadingView.hide();
            refreshView.finishLoadmore();
            refreshView.finishRefreshing();
        }
    };

    /**
     * Ends any pending refresh or load. The message appears only while no item is loaded, so an
     * empty or failed later page keeps the list visible. Clearing isLoadMore makes the next
     * successful response replace the list.
     */
    private void setEmptView(int stringId) {
        isLoadMore = false;
        loadingView.hide();
        refreshView.finishRefreshing();
        refreshView.finishLoadmore();

        if (mTechniques.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.empty_tv)).setText(stringId);
        }
    }

    @Override
    public void networkUnavailable() {
        loadingView.hide();
        refreshView.finishRefreshing();
        refreshView.finishLoadmore();
        ((ImageView) findViewById(R.id.empty_im)).setImageResource(R.mipmap.ic_empty_network);
        // The network icon is set before delegating. The text appears only if the list is empty,
        // but the icon stays for any later empty state.
        setEmptView(R.string.netword_is_not_connectted);
    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
