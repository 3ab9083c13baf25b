package com.valnonor.sdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the host app, so the SDK needs no R class of its own.
 */
public class MResource {
	public static int getId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return getId(context, "id", name);
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, "layout", name);
	}
}
