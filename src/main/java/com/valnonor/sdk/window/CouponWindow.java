/*
 * Shows the page UConstants builds for "coupon" in a WebWindow titled 代金券.
 */
package com.valnonor.sdk.window;

import android.content.Context;

import com.valnonor.sdk.util.UConstants;

/**
 * The platform's coupon page.
 */
public class CouponWindow extends WebWindow {
	public CouponWindow(Context context) {
		super(context, "代金券", UConstants.getPageUrl("coupon"));
	}
}
