package com.valnonor.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valnonor.sdk.util.UConstants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/** Starts the stub server once, a new user and game Activity per test, and the SDK on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	protected static PlatformServer server;
	protected Activity activity;
	protected String user;

	@Before
	public void startSdk() throws Exception {
		if (server == null) {
			server = new PlatformServer(0);
		}
		UConstants.setBaseUrl(server.baseUrl());
		UConstants.SHOW_WINDOW = true;
		UConstants.BOX_PACKAGE_NAME = "";
		user = "user" + System.nanoTime();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ValnonorSDKManager.getInstance().init(activity);
		UConstants.USERNAME = user;
	}

	/** Signs in as the test's user, then opens the panel through the float button. */
	protected void openPanel() {
		ValnonorSDKManager.getInstance().showFloatView();
		top().performClick();
		await(() -> text(R.id.tv_ptb).startsWith("平台币："));
	}

	/** The root view of the top-most window. */
	protected View top() {
		List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
		return views.get(views.size() - 1);
	}

	protected View view(int id) {
		return top().findViewById(id);
	}

	protected String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** A tap, well after the last one, so that isFastClick lets it through. */
	protected void click(int id) {
		click(view(id));
	}

	protected void click(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		v.performClick();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected String clipboard() {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	protected void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** The address the top window's web view loaded last. */
	protected String page() {
		return shadowOf((WebView) view(R.id.wv)).getLastLoadedUrl();
	}

	protected void back() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Runs the main looper until the condition holds: server answers arrive from pool threads. */
	protected void await(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not reached");
	}
}
