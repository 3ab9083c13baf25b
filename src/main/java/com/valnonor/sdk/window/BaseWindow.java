package com.valnonor.sdk.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.util.MResource;

/**
 * A full-screen window over the game's Activity, built from the layout named by getLayoutName.
 * It shows as soon as it is constructed; the back key taps its iv_back, which closes it unless
 * initViews gives iv_back a listener of its own.
 */
public abstract class BaseWindow {

	public interface DestroyCallback {
		void onDestroy();
	}

	protected final Context context;
	private final View rootView;
	private DestroyCallback destroyCallback;
	/** The last accepted tap and order; 0 before the first. */
	private final long[] lastTimes = new long[2];

	public BaseWindow(Context context) {
		this.context = context;
		rootView = new FrameLayout(context) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
					return super.dispatchKeyEvent(event);
				}
				if (event.getAction() == KeyEvent.ACTION_UP) {
					findView("iv_back").performClick();
				}
				return true;
			}
		};
		rootView.setFocusableInTouchMode(true);
		LayoutInflater.from(context).inflate(MResource.getLayoutId(context, getLayoutName()), (FrameLayout) rootView);
		findView("iv_back").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		initViews();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
		params.format = PixelFormat.TRANSLUCENT;
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		getWindowManager().addView(rootView, params);
		rootView.requestFocus();
	}

	public abstract String getLayoutName();

	public abstract void initViews();

	public View findView(String name) {
		return rootView.findViewById(MResource.getViewId(context, name));
	}

	public void bindClicks(View.OnClickListener listener, String... names) {
		for (String name : names) {
			findView(name).setOnClickListener(listener);
		}
	}

	/** A true flag hides the view: callers pass true when it has nothing to show. */
	public void setVisible(String name, boolean hide) {
		findView(name).setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setText(String name, CharSequence text) {
		((TextView) findView(name)).setText(text);
	}

	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void setDestroyCallback(DestroyCallback callback) {
		destroyCallback = callback;
	}

	public void close() {
		if (rootView.getParent() == null) {
			return; // closed already
		}
		hideKeyboard();
		getWindowManager().removeViewImmediate(rootView);
		if (destroyCallback != null) {
			destroyCallback.onDestroy();
		}
	}

	/** True for a tap within half a second of the last one. */
	public boolean isFastClick() {
		return tooSoon(0, 500);
	}

	/** True while an order placed within the last three seconds may still be on its way. */
	public boolean isOrderInProgress() {
		return tooSoon(1, 3000);
	}

	/** True when the last accepted time of that kind is less than interval ms ago. */
	private boolean tooSoon(int kind, long interval) {
		long now = SystemClock.uptimeMillis();
		if (lastTimes[kind] != 0 && now - lastTimes[kind] < interval) {
			return true;
		}
		lastTimes[kind] = now;
		return false;
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
	}

	private WindowManager getWindowManager() {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
}
