/*
 * Logs at debug level under one tag; a null message becomes the text null.
 */
package com.valnonor.sdk.util;

import android.util.Log;

public class Logger {
	public static void msg(String msg) {
		Log.d("ValnonorSDK", String.valueOf(msg));
	}
}
