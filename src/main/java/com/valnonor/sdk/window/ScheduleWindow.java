/*
 * Shows the page UConstants builds for "schedule" in a WebWindow titled 开服表.
 */
package com.valnonor.sdk.window;

import android.content.Context;

import com.valnonor.sdk.util.UConstants;

/**
 * The platform's schedule page.
 */
public class ScheduleWindow extends WebWindow {
	public ScheduleWindow(Context context) {
		super(context, "开服表", UConstants.getPageUrl("schedule"));
	}
}
