/*
 * Lists tasks from the API, with two toggle buttons choosing which set is shown, and lets the user
 * claim a finished task by tapping it. The selected state of doneButton is the filter passed to
 * getTasks. onClick flips both buttons together, so exactly one stays selected, and then reloads.
 * A claim toasts the server's text and reloads the list when getA() returns 1.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.TaskAdapter;
import com.valnonor.sdk.domain.AbcResult;
import com.valnonor.sdk.domain.TaskResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

public class TaskWindow extends BaseWindow implements View.OnClickListener {

	private TextView tipView;
	private TaskAdapter taskAdapter;
	private Button todoButton, doneButton;

	public TaskWindow(Context context) {
		super(context);

	}

	/**
	 * Errors here are only logged: no toast is shown and the list is left unchanged.
	 */
	private void claimTask(int taskId)
	{
		ApiClient.getInstance().claimTask(taskId, new ApiCallback<AbcResult>() {
			@Override
			public void onSuccess(AbcResult result) {
				showToast(result.getB());
				if (result.getA() == 1) {
					loadTasks();
				}
			}

			@Override
			public void onError(Exception exception) {
				Log.e("onFail: ", String.valueOf(exception.getLocalizedMessage()));
			}
		});

	}

	@Override
	public String getLayoutName() {
		return "valnonor_window_task";
	}
	@Override
	public void initViews() {
		taskAdapter = new TaskAdapter();
		ListView lv = (ListView) findView("lv");
		tipView = (TextView) findView("tv");
		doneButton = (Button) findView("btn1");
		doneButton.setSelected(true);
		doneButton.setOnClickListener(this);
		todoButton = (Button) findView("btn0");
		todoButton.setOnClickListener(this);
		lv.setAdapter(taskAdapter);
		taskAdapter.attachTo(lv);
		taskAdapter.setItemClickListener(new BaseListAdapter.ItemClickListener() {
			@Override
			public void onItemClick(BaseListAdapter adapter, View view, int position) {
				// Only rows whose getFinished() equals "1" can be claimed; a tap on any other row
				// does nothing.
				if ("1".equals(taskAdapter.getItem(position).getFinished())) {
					claimTask(taskAdapter.getItem(position).getTid());
				}
			}
		});
		loadTasks();
	}

	private void loadTasks() {
		ApiClient.getInstance().getTasks(doneButton.isSelected(), new ApiCallback<TaskResult>() {
			@Override
			public void onSuccess(TaskResult result) {
				// The tip label is hidden when getD() is null or empty and otherwise shown with
				// that text. The list is always replaced, never appended, since this window has no
				// paging.
				if (TextUtils.isEmpty(result.getD())) {
					tipView.setVisibility(View.GONE);
				} else {
					tipView.setText(result.getD());
					tipView.setVisibility(View.VISIBLE);
				}
				taskAdapter.replaceItems(result.getC());
			}

			@Override
			public void onError(Exception exception) {
				showToast("连接异常，请稍后再试");
				Logger.msg(exception.getLocalizedMessage());
				taskAdapter.setLoadFailed();
			}
		});
	}
	@Override
	public void onClick(View v) {
		todoButton.setSelected(!todoButton.isSelected());
		doneButton.setSelected(!doneButton.isSelected());
		loadTasks();
	}
}
