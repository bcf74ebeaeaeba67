/*
 * Keeps two one-shot flags, refreshing and loading, that gate the listener callbacks, so a second
 * tap or scroll cannot start the same work again while it runs. Refresh ends only through
 * stopRefresh. Loading also ends when the registered adapter reports a data change or a new
 * adapter is set. The header and footer texts and progress bars always mirror the flags, because
 * the flags change only through setRefreshing and setLoading.
 */
package com.garvavia.core.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvavia.student.R;

/**
 * A ListView with a header row and a footer. The header is row 0, so the adapter's items start
 * at position 1. A tap on the header refreshes (when pull refresh is on); a tap on the footer, or
 * a scroll that stops at the end of the list, loads more (when pull load is on). Either runs until
 * stopRefresh / stopLoadMore, or until the adapter's data changes.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Both callbacks run on the UI thread, from a click or a scroll-state change, and each fires
	 * once per start until the matching stop call.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Optional: with none set, a tap still switches the header or footer to its busy text.
	 */
	private IXListViewListener listener;
	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	private View footerContent;
	private TextView footerHint;
	private ProgressBar footerProgress;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private ListAdapter adapter;
	// The next page arrives as a change of the adapter's data: the footer is ready again.
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setLoading(false);
		}
	};

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullRefreshEnable && !refreshing) {
					setRefreshing(true);
					if (listener != null) {
						listener.onRefresh();
					}
				}
			}
		});
		// Added as not selectable, so the list's item click never fires for it and only the click
		// listener above handles the tap; as the first header it takes position 0.
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added before any adapter is set, and it becomes the last row, which onScrollStateChanged
		// compares against.
		addFooterView(footer, null, false);
		// The view listens to its own scrolling; a later setOnScrollListener call from outside
		// replaces this listener and ends load-on-scroll.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first so its later changes no longer reset the footer.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A pending load is dropped whenever the data source is replaced.
		setLoading(false);
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		headerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Only the content is hidden; the footer row stays in the list, and startLoadMore ignores
		// it while disabled.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		setLoading(false);
	}

	public void stopRefresh() {
		if (refreshing) {
			setRefreshing(false);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			setLoading(false);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading) {
			setLoading(true);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		headerProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		headerHint.setText(refreshing ? "正在刷新..." : "点击刷新");
	}

	private void setLoading(boolean loading) {
		this.loading = loading;
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(loading ? "正在加载..." : "查看更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last position is the footer: with 10
		// items the count is 12 and the footer sits at 11, so a load starts only if the footer is
		// on screen when scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
