/*
 * Shows the page UConstants builds for "gm" in a WebWindow titled GM权限.
 */
package com.valnonor.sdk.window;

import android.content.Context;

import com.valnonor.sdk.util.UConstants;

/**
 * The platform's gm page.
 */
public class GmWindow extends WebWindow {
	public GmWindow(Context context) {
		super(context, "GM权限", UConstants.getPageUrl("gm"));
	}
}
