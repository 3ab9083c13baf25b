/*
 * Fills task rows with the name and a btn label picked from BUTTON_TEXT by the finished string;
 * the constructor registers btn so its taps reach the item click listener.
 */
package com.valnonor.sdk.adapter;

import android.view.View;

import com.valnonor.sdk.domain.TaskResult;

/**
 * Tasks with a claim button whose word follows the task's state.
 */
public class TaskAdapter extends BaseListAdapter<TaskResult.CBean> {
	private static final String[] BUTTON_TEXT = {"未完成", "领取", "已领取"};

	public TaskAdapter() {
		setButtonIds("btn");
	}

	@Override
	protected String getItemLayout() {
		return "valnonor_item_task";
	}

	@Override
	protected void bindItem(View view, TaskResult.CBean item) {
		setText(view, "tv_name", item.getName());
		// A finished value of "2" parses to 2 and picks the third label.
		int finished = Integer.parseInt(item.getFinished());
		setText(view, "btn", BUTTON_TEXT[finished]);
	}
}
