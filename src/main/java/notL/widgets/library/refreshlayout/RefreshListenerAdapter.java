package notL.widgets.library.refreshlayout;

/**
 * Listener of an XRefreshLayout; override the calls you need.
 */
public abstract class RefreshListenerAdapter {

	/** Pulled down far enough, or startRefresh: reload, then call finishRefreshing. */
	public void onRefresh(XRefreshLayout refreshLayout) {
	}

	/** Pulled up far enough: load more, then call finishLoadmore. */
	public void onLoadMore(XRefreshLayout refreshLayout) {
	}
}
