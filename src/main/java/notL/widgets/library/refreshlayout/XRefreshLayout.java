/*
 * Stacks a header container above its content and a footer container below it, and moves all three
 * together by one offset through CoProcessor.moveTo. The inner CoProcessor is the one handle the
 * decorator and its refresh processor get: it exposes the flags, heights and offset, moves or
 * animates the content, and decides on release whether to refresh, load more or spring back. While
 * a refresh or a load runs, neither can start until the matching finish call animates the content
 * back to 0.
 */
package notL.widgets.library.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import notL.widgets.library.refreshlayout.footer.LoadingView;
import notL.widgets.library.refreshlayout.header.SinaRefreshView;
import notL.widgets.library.refreshlayout.processor.OverScrollDecorator;
import notL.widgets.library.refreshlayout.processor.RefreshProcessor;

/**
 * Pull-to-refresh layout around one content view. Pulling the content down from its top past the
 * header's height calls onRefresh, pulling it up from its bottom past the footer's height calls
 * onLoadMore; the header or footer then stays shown until finishRefreshing or finishLoadmore.
 * Touches go through the decorator; after initGestureDetector, flings make the content bounce at
 * its ends (setOverScrollTopShow / setOverScrollBottomShow).
 */
public class XRefreshLayout extends ViewGroup {
	/**
	 * Created during field initialisation, before the decorator below, which takes it. As an inner
	 * class it reads and writes this layout's fields.
	 */
	private final CoProcessor cp = new CoProcessor();
	private final FrameLayout headContainer;
	private final FrameLayout bottomContainer;
	/**
	 * Converted to pixels by density: 70 dp for the header and 60 dp for the footer. At density 3
	 * the header needs 210 px of pull and its container is 420 px tall.
	 */
	private final float headHeight;
	private final float bottomHeight;
	private SinaRefreshView headerView;
	private LoadingView bottomView;
	private View targetView;
	private RefreshListenerAdapter listener;
	/**
	 * Gets every intercept and touch event, and each vertical fling velocity once
	 * initGestureDetector has run; setDecorator replaces it.
	 */
	private OverScrollDecorator decorator = new OverScrollDecorator(cp, new RefreshProcessor(cp));
	private GestureDetector gestureDetector;
	private boolean enableRefresh = true;
	private boolean enableLoadmore = true;
	private boolean overScrollTopShow = true;
	private boolean overScrollBottomShow = true;
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * The content's current vertical translation: positive when pulled down, negative when pulled
	 * up, 0 at rest.
	 */
	private float offset;
	/**
	 * Only one runs at a time; animTo and detaching from the window cancel it.
	 */
	private ValueAnimator animator;

	public XRefreshLayout(Context context) {
		this(context, null);
	}

	public XRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headHeight = 70 * density;
		bottomHeight = 60 * density;
		// The containers are twice as tall as their views, room for pulling further; they sit just
		// outside the top and bottom edges and move in with the content.
		headContainer = new FrameLayout(context);
		addView(headContainer, new MarginLayoutParams(LayoutParams.MATCH_PARENT, (int) (headHeight * 2)));
		bottomContainer = new FrameLayout(context);
		addView(bottomContainer, new MarginLayoutParams(LayoutParams.MATCH_PARENT, (int) (bottomHeight * 2)));
		// Places both containers just outside the view before any touch: the header container is
		// moved up by its full height and the footer container down by its own.
		cp.moveTo(0);
	}

	public CoProcessor getCp() {
		return cp;
	}

	public void setDecorator(OverScrollDecorator decorator) {
		this.decorator = decorator;
	}

	/** Lets flings reach the decorator. */
	public void initGestureDetector() {
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				decorator.onFling(velocityY);
				// The result matters only to the detector; dispatchTouchEvent ignores it.
				return false;
			}
		});
	}

	/** The view whose scrolling decides when pulling starts; by default the content itself. */
	public View getTargetView() {
		return targetView;
	}

	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

	public void setEnableRefresh(boolean enableRefresh) {
		this.enableRefresh = enableRefresh;
	}

	public void setEnableLoadmore(boolean enableLoadmore) {
		this.enableLoadmore = enableLoadmore;
	}

	public void setOverScrollTopShow(boolean overScrollTopShow) {
		this.overScrollTopShow = overScrollTopShow;
	}

	public void setOverScrollBottomShow(boolean overScrollBottomShow) {
		this.overScrollBottomShow = overScrollBottomShow;
	}

	public void setHeaderView(SinaRefreshView header) {
		headContainer.removeAllViews();
		headerView = header;
		// Aligned to the bottom, so the header is the first part of its container to come into
		// view as the content moves down, and is fully shown at an offset of headHeight.
		headContainer.addView(header, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight, Gravity.BOTTOM));
	}

	public void setBottomView(LoadingView bottom) {
		bottomContainer.removeAllViews();
		bottomView = bottom;
		// Aligned to the top, so the footer is fully shown at an offset of -bottomHeight.
		bottomContainer.addView(bottom, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) bottomHeight, Gravity.TOP));
	}

	public void setOnRefreshListener(RefreshListenerAdapter listener) {
		this.listener = listener;
	}

	/** Shows the header and calls onRefresh, as if pulled; does nothing while refreshing or loading. */
	public void startRefresh() {
		cp.startRefresh();
	}

	public void finishRefreshing() {
		// Does nothing unless a refresh is running. Clearing the flag before animating lets moveTo
		// report the shrinking pull to the header again.
		if (refreshing) {
			refreshing = false;
			cp.animTo(0);
		}
	}

	public void finishLoadmore() {
		if (loadingMore) {
			loadingMore = false;
			cp.animTo(0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			// Fed every event before normal dispatch, so flings are seen even when a child
			// consumes the touch.
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The decorator decides first; the ViewGroup's default runs only when the decorator
		// declines.
		return decorator.interceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return decorator.dealTouchEvent(ev) || super.onTouchEvent(ev);
	}

	// The size comes from the content alone; the content sits at the top left, inside padding and
	// margins. Anko layouts give it the layout params of the enclosing parent's type, all margin ones.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headContainer && child != bottomContainer && child.getVisibility() != GONE) {
				// GONE children are skipped entirely, so they neither count toward the size nor
				// get measured.
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
				height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		// Measured after setMeasuredDimension because they take its width; their height stays the
		// fixed double height set in the constructor.
		for (View container : new View[]{headContainer, bottomContainer}) {
			container.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(container.getLayoutParams().height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The cast holds for every child: the containers get MarginLayoutParams in the
			// constructor, and checkLayoutParams and generateLayoutParams convert any others.
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int left = child == headContainer || child == bottomContainer ? 0 : getPaddingLeft() + lp.leftMargin;
			// The footer container is aligned to this view's bottom edge, b - t; moveTo's
			// translations then push both containers out of sight.
			int top = child == headContainer ? 0 : child == bottomContainer ? b - t - child.getMeasuredHeight()
					: getPaddingTop() + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Copying through the margin constructor keeps margins that plain params would lose.
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			// Stops animation updates from moving the content of a detached view.
			animator.cancel();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * What the processors work with: the layout's state and the moves of its content.
	 */
	public class CoProcessor {

		public View getTargetView() {
			// Falls back to the content, which is the first child that is not a container, or null
			// when there is none.
			return targetView != null ? targetView : getContent();
		}

		private View getContent() {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child != headContainer && child != bottomContainer) {
					return child;
				}
			}
			return null;
		}

		public boolean isEnableRefresh() {
			return enableRefresh;
		}

		public boolean isEnableLoadmore() {
			return enableLoadmore;
		}

		public boolean isOverScrollTopShow() {
			return overScrollTopShow;
		}

		public boolean isOverScrollBottomShow() {
			return overScrollBottomShow;
		}

		/** Refreshing or loading more. */
		public boolean isBusy() {
			return refreshing || loadingMore;
		}

		public float getOffset() {
			return offset;
		}

		public float getHeadHeight() {
			return headHeight;
		}

		public float getBottomHeight() {
			return bottomHeight;
		}

		public int getTouchSlop() {
			// ViewConfiguration scales this for the screen density.
			return ViewConfiguration.get(getContext()).getScaledTouchSlop();
		}

		/** Moves the content down (positive) or up (negative) from its place, with the header or footer. */
		public void moveTo(float y) {
			offset = y;
			View content = getContent();
			if (content != null) {
				content.setTranslationY(y);
			}
			headContainer.setTranslationY(y - headContainer.getLayoutParams().height);
			bottomContainer.setTranslationY(y + bottomContainer.getLayoutParams().height);
			// While refreshing, the header keeps its refreshing look. Otherwise it gets the pull
			// as a fraction of headHeight: 105 of 210 px gives 0.5. At an offset of 0, both the
			// header and the footer are told 0.
			if (headerView != null && y >= 0 && !refreshing) {
				headerView.onPullingDown(y / headHeight);
			}
			if (bottomView != null && y <= 0 && !loadingMore) {
				bottomView.onPullingUp(-y / bottomHeight);
			}
		}

		/** Animates the content from where it is through the given offsets. */
		public void animTo(float... to) {
			if (animator != null) {
				animator.cancel();
			}
			// values[0] is the current offset, so an interrupted animation continues from where
			// the content stands. Each target adds 250 ms: animTo(headHeight) from 300 px runs
			// from 300 to 210 in 250 ms, and animTo(a, 0) takes 500 ms.
			float[] values = new float[to.length + 1];
			values[0] = offset;
			System.arraycopy(to, 0, values, 1, to.length);
			animator = ValueAnimator.ofFloat(values).setDuration(250L * to.length);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					moveTo((Float) animation.getAnimatedValue());
				}
			});
			animator.start();
		}

		public void startRefresh() {
			// Keeps a refresh from starting over a running refresh or load. It does not check
			// enableRefresh; only release does.
			if (isBusy()) {
				return;
			}
			// Set before animTo, so the animation's moveTo calls leave the header's spinner in
			// place. onRefresh is called at once, not when the animation ends.
			refreshing = true;
			if (headerView != null) {
				headerView.onRefreshing();
			}
			animTo(headHeight);
			if (listener != null) {
				listener.onRefresh(XRefreshLayout.this);
			}
		}

		public void startLoadMore() {
			if (isBusy()) {
				return;
			}
			loadingMore = true;
			// No footer call is made here. With loadingMore set, moveTo stops updating the footer,
			// so its spinner keeps the size it had.
			animTo(-bottomHeight);
			if (listener != null) {
				listener.onLoadMore(XRefreshLayout.this);
			}
		}

		/** The finger left after a pull: refresh or load when pulled far enough, else move back. */
		public void release() {
			// Refresh is checked first. Example with a 210 px header and a 180 px footer:
			// releasing at 250 starts a refresh, at -200 loads more, and at -100 springs back to
			// 0.
			if (enableRefresh && offset >= headHeight) {
				startRefresh();
			} else if (enableLoadmore && -offset >= bottomHeight) {
				startLoadMore();
			} else {
				animTo(0);
			}
		}
	}
}
