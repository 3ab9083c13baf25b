/*
 * Holds small static helpers. loadImage downloads on the shared ThreadPool and posts the decoded
 * bitmap to the main thread, and openUrl opens a WebWindow. saveValue writes to the SDK's private
 * preferences file, and openFeature launches the box app with the feature number as an intent
 * extra.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import com.valnonor.sdk.window.WebWindow;

import java.io.InputStream;
import java.net.URL;

public class CommonUtil {

	/**
	 * Downloads the image off the main thread and shows it in the view; a failed download leaves
	 * the view as it was.
	 */
	public static void loadImage(final String url, final ImageView view, final int sampleSize) {
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sampleSize of 2 decodes every second pixel in each direction, so a 400x400
				// image comes out 200x200; a value of 1 or less keeps full size.
				options.inSampleSize = sampleSize;
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
					// Views may be changed only on the main thread, so the bitmap is handed over
					// through a main-looper Handler.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Logger.msg(e.getLocalizedMessage());
				}
			}
		});
	}

	public static void openUrl(Context context, String title, String url) {
		new WebWindow(context, title, url);
	}

	public static void saveValue(Context context, String key, String value) {
		// apply writes to disk in the background, but readers of the same preferences see the
		// value at once.
		context.getSharedPreferences("valnonor_sdk", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/**
	 * Opens the box app at the given feature.
	 */
	public static void openFeature(Context context, int feature) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(UConstants.BOX_PACKAGE_NAME);
		// getLaunchIntentForPackage gives null when no launchable app with that package is
		// installed, and in that case the user is asked to install the box app.
		if (intent == null) {
			Toast.makeText(context, "请先安装盒子", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra("feature", feature);
		context.startActivity(intent);
	}
}
