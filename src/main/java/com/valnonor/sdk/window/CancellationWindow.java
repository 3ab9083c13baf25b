/*
 * Shows the page UConstants builds for key "cancellation" in a WebWindow titled 账号注销.
 */
package com.valnonor.sdk.window;

import android.content.Context;

import com.valnonor.sdk.util.UConstants;

/**
 * The platform's cancellation page.
 */
public class CancellationWindow extends WebWindow {
	public CancellationWindow(Context context) {
		super(context, "账号注销", UConstants.getPageUrl("cancellation"));
	}
}
