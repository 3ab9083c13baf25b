/*
 * Shows a paged list of guide items fetched from the API and opens an item's URL in a WebWindow
 * when it is tapped. initViews resets the page counter, wires the adapter and its load-more hook,
 * then requests the first page. loadPage serves every later page too: its success callback
 * replaces or appends items and then advances the counter, so page always holds the next page to
 * fetch.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.GuideAdapter;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

public class GuideListWindow extends BaseWindow{
	/**
	 * Next page number to request; while it is 1 the response replaces the list instead of
	 * extending it.
	 */
	private int page;

	private GuideAdapter adapter;

	public GuideListWindow(Context context) {
		super(context);
	}

	@Override
	public String getLayoutName() {
		return "valnonor_window_list";
	}

	@Override
	public void initViews() {
		page = 1;
		((TextView) findView("tv_title")).setText("资讯攻略");
		adapter = new GuideAdapter(true);
		ListView lv = (ListView) findView("lv");
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new WebWindow(context, "详情", adapter.getItem(position).getUrl());
			}
		});
		adapter.attachTo(lv, new BaseListAdapter.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadPage();
			}
		});
		adapter.attachTo(lv);
		loadPage();
	}

	private void loadPage() {
		// Asks for six items per page. On failure page is not advanced, so the next load-more
		// retries the same page.
		ApiClient.getInstance().fetchStrategies(page, 6, new ApiCallback<StrategyResult>() {
			@Override
			public void onSuccess(StrategyResult result) {
				if (page == 1) {
					adapter.replaceItems(result.getLists());
				} else {
					adapter.addItems(result.getLists());
				}
				page++;
				// Example: with total_page 3, the response for page 3 has now_page 3, so load-more
				// is switched off; any earlier page leaves it on.
				if (result.getNow_page() >= result.getTotal_page()) {
					adapter.setNoMore();
				} else {
					adapter.setHasMore();
				}
			}

			@Override
			public void onError(Exception exception) {
				showToast("连接异常，请稍后再试");
				Logger.msg(exception.getLocalizedMessage());
				adapter.setLoadFailed();
			}
		});
	}
}
