package com.valnonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnonor.sdk.util.DensityUtil;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.MainWindow;

/**
 * The SDK's entry: the game hands over its Activity with init, signs the user in (sets
 * UConstants.USERNAME) and calls showFloatView. A tap on the float button hides it and opens
 * the account panel.
 */
public class ValnonorSDKManager {
	private static ValnonorSDKManager instance;
	private Activity activity;
	private TextView floatView;

	public static synchronized ValnonorSDKManager getInstance() {
		if (instance == null) {
			instance = new ValnonorSDKManager();
		}
		return instance;
	}

	public void init(Activity activity) {
		hideFloatView();
		this.activity = activity;
		floatView = null;
	}

	public void showFloatView() {
		if (floatView == null) {
			floatView = new TextView(activity);
			floatView.setText("账号");
			floatView.setTextColor(Color.WHITE);
			floatView.setBackgroundColor(Color.parseColor("#FF7A00"));
			int padding = DensityUtil.dp2px(activity, 10);
			floatView.setPadding(padding, padding, padding, padding);
			floatView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideFloatView();
					new MainWindow(activity);
				}
			});
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
			getWindowManager().addView(floatView, params);
		}
		floatView.setVisibility(View.VISIBLE);
	}

	public void hideFloatView() {
		if (floatView != null) {
			floatView.setVisibility(View.GONE);
		}
	}

	/** Signs the user out of the SDK: no user, no float button. */
	public void logout() {
		UConstants.USERNAME = "";
		hideFloatView();
	}

	private WindowManager getWindowManager() {
		return (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
	}
}
