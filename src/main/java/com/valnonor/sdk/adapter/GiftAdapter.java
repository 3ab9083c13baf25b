/*
 * Fills gift rows: a gift with getstatus 1 shows its code and the copy label on btn, and any other
 * status shows its content and the claim label.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.GiftResult;

public class GiftAdapter extends BaseListAdapter<GiftResult.ListsBean> {

	@Override
	protected String getItemLayout() {
		return "valnonor_item_gift";
	}

	@Override
	protected void bindItem(View view, GiftResult.ListsBean item) {
		setText(view, "tv_name", item.getName());
		setText(view, "tv_content", item.getGetstatus() == 1 ? "礼包码：" + item.getCode() : item.getContent());
		setText(view, "btn", item.getGetstatus() == 1 ? "复制" : "领取");
	}
}
