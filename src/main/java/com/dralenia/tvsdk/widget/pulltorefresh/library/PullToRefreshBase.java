/*
 * Lets the user drag a wrapped child view to ask for a refresh. onInterceptTouchEvent and
 * onTouchEvent share startY and pull. Once a drag passes the slop in an allowed direction, the
 * gesture is taken from the child, and on release the distance is compared with threshold. The
 * refreshing flag then blocks touch handling until the caller ends it with onRefreshComplete.
 * Subclasses supply the child and report when it sits at either end.
 */
package com.dralenia.tvsdk.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载：竖直的 LinearLayout，依次放头部、可刷新的视图、底部。
 * 视图在顶端时下拉、在末尾时上拉，超过阈值松手即显示头部（或底部）并回调 onRefresh；
 * onRefreshComplete 把两者都收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/** 只允许下拉刷新 */
		PULL_FROM_START,
		/** 只允许上拉加载 */
		PULL_FROM_END,
		BOTH
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final String PULL_START = "下拉刷新", REFRESHING_START = "正在刷新…";
	private static final String PULL_END = "上拉加载更多", REFRESHING_END = "正在加载…";

	private final TextView header, footer;
	private final T refreshableView;
	/**
	 * threshold is 60 dp in pixels, e.g. 120 px at density 2; touchSlop is the platform's minimum
	 * drag distance.
	 */
	private final int threshold, touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	/**
	 * While true, both handlers return false, so the child receives every touch.
	 */
	private boolean refreshing;
	/** 1 正在下拉，-1 正在上拉，0 没有拖动 */
	private int pull;
	private float startY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = label(context, PULL_START);
		footer = label(context, PULL_END);
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the child all the space the two labels leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** 可刷新的视图已在顶端 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的视图已在末尾 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public boolean isHeaderShown() {
		return header.getVisibility() == VISIBLE;
	}

	public boolean isFooterShown() {
		return footer.getVisibility() == VISIBLE;
	}

	/**
	 * Call this when the listener's work is done; the label text is kept for the next show.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		show(header, null);
		show(footer, null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing)
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pull = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkPull(ev.getY() - startY);
		}
		// Returning true takes the rest of the gesture away from the child, so onTouchEvent
		// receives it.
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing)
			return false;
		// This value is stale on ACTION_DOWN, where it isn't used.
		float dy = ev.getY() - startY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			checkPull(dy);
			break;
		case MotionEvent.ACTION_UP:
			// Example at threshold 120 px: releasing a downward pull at dy 150 refreshes, while at
			// dy 80 the header just hides.
			if (pull == 1 && dy >= threshold)
				startRefresh(header, REFRESHING_START);
			else if (pull == -1 && -dy >= threshold)
				startRefresh(footer, REFRESHING_END);
			else
				onRefreshComplete();
			pull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture never refreshes.
			onRefreshComplete();
			pull = 0;
			break;
		}
		// Consumes every event while not refreshing.
		return true;
	}

	/** 拖过 touchSlop 后定下方向，并露出对应的提示 */
	private void checkPull(float dy) {
		if (pull != 0)
			return;
		// The chosen direction holds until the next ACTION_DOWN; Mode BOTH allows either
		// direction.
		if (dy > touchSlop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
			pull = 1;
			show(header, PULL_START);
		} else if (-dy > touchSlop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
			pull = -1;
			show(footer, PULL_END);
		}
	}

	private void startRefresh(TextView view, String text) {
		refreshing = true;
		show(view, text);
		// The listener runs synchronously inside the touch event.
		if (onRefreshListener != null)
			onRefreshListener.onRefresh(this);
	}

	/** text 为 null 时收起 */
	private static void show(TextView view, String text) {
		if (text != null)
			view.setText(text);
		view.setVisibility(text == null ? GONE : VISIBLE);
	}

	private static TextView label(Context context, String text) {
		TextView view = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		view.setVisibility(GONE);
		return view;
	}
}
