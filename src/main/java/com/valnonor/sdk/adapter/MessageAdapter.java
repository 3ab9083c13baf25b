/*
 * Fills each message row through the guide row layout, setting only its tv_title to the message
 * title; the message url is not shown.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.MessageResult;

public class MessageAdapter extends BaseListAdapter<MessageResult.CBean> {

	@Override
	protected String getItemLayout() {
		return "valnonor_item_guide";
	}

	@Override
	protected void bindItem(View view, MessageResult.CBean item) {
		setText(view, "tv_title", item.getTitle());
	}
}
