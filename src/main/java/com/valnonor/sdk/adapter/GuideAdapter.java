package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.StrategyResult;

import java.util.List;

public class GuideAdapter extends BaseListAdapter<StrategyResult.ListsBean> {

	/** A fixed list, as the account panel shows it. */
	public GuideAdapter(List<StrategyResult.ListsBean> guides) {
		replaceItems(guides);
	}

	/** An empty list that the paged window fills page by page. */
	public GuideAdapter(boolean paged) {
	}

	@Override
	protected String getItemLayout() {
		return "valnonor_item_guide";
	}

	@Override
	protected void bindItem(View view, StrategyResult.ListsBean item) {
		setText(view, "tv_title", item.getPost_title());
	}
}
