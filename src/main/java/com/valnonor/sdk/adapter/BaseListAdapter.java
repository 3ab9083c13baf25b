package com.valnonor.sdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.util.DensityUtil;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of T shown with the row layout named by getItemLayout. A paged list gets a load-more
 * footer: reaching it while more pages exist asks the LoadMoreListener for the next one, and a
 * tap on it after a failed load asks for the same page again.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

	public interface LoadMoreListener {
		void onLoadMore();
	}

	public interface ItemClickListener {
		void onItemClick(BaseListAdapter adapter, View view, int position);
	}

	private static final int HAS_MORE = 0, LOADING = 1, NO_MORE = 2, LOAD_FAILED = 3;
	private static final String[] FOOTER_TEXT = {"加载更多", "加载中…", "没有更多了", "加载失败，点击重试"};

	private final List<T> items = new ArrayList<>();
	private LoadMoreListener loadMoreListener;
	private ItemClickListener itemClickListener;
	private String[] buttonIds = {};
	private int state = LOADING;
	private TextView footer;

	protected abstract String getItemLayout();

	protected abstract void bindItem(View view, T item);

	/** Pages the list: reaching its end while more pages exist calls the listener. */
	public void attachTo(ListView lv, LoadMoreListener listener) {
		loadMoreListener = listener;
		lv.setOnScrollListener(this);
	}

	/** Adds the footer that shows the paging state; lists that don't page get none. */
	public void attachTo(ListView lv) {
		if (loadMoreListener == null) {
			return;
		}
		footer = new TextView(lv.getContext());
		int padding = DensityUtil.dp2px(lv.getContext(), 10);
		footer.setPadding(padding, padding, padding, padding);
		footer.setGravity(Gravity.CENTER);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == LOAD_FAILED) {
					loadMore();
				}
			}
		});
		lv.addFooterView(footer, null, false);
		setState(state);
	}

	public void replaceItems(List<T> list) {
		items.clear();
		addItems(list);
	}

	public void addItems(List<T> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setHasMore() {
		setState(HAS_MORE);
	}

	public void setNoMore() {
		setState(NO_MORE);
	}

	public void setLoadFailed() {
		setState(LOAD_FAILED);
	}

	/** The row views with these ids report taps to the ItemClickListener. */
	public void setButtonIds(String... ids) {
		buttonIds = ids;
	}

	public void setItemClickListener(ItemClickListener listener) {
		itemClickListener = listener;
	}

	private void setState(int newState) {
		state = newState;
		if (footer != null) {
			footer.setText(FOOTER_TEXT[state]);
		}
	}

	private void loadMore() {
		setState(LOADING);
		loadMoreListener.onLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (state == HAS_MORE && loadMoreListener != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(MResource.getLayoutId(context, getItemLayout()), parent, false);
		}
		bindItem(view, getItem(position));
		for (String id : buttonIds) {
			view.findViewById(MResource.getViewId(context, id)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(BaseListAdapter.this, v, position);
					}
				}
			});
		}
		return view;
	}

	protected void setText(View view, String id, CharSequence text) {
		((TextView) view.findViewById(MResource.getViewId(view.getContext(), id))).setText(text);
	}
}
