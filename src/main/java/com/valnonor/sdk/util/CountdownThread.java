package com.valnonor.sdk.util;

import android.widget.Button;

/**
 * Disables the SMS code button and counts 60 seconds down on it, then makes it ready again.
 */
public class CountdownThread extends Thread {
	private final Button button;

	public CountdownThread(Button button) {
		this.button = button;
		setDaemon(true);
	}

	@Override
	public void run() {
		final CharSequence text = button.getText();
		try {
			for (int i = 60; i > 0; i--) {
				final int left = i;
				button.post(new Runnable() {
					@Override
					public void run() {
						button.setEnabled(false);
						button.setText(left + "s");
					}
				});
				Thread.sleep(1000);
			}
		} catch (InterruptedException ignore) {
		}
		button.post(new Runnable() {
			@Override
			public void run() {
				button.setEnabled(true);
				button.setText(text);
			}
		});
	}
}
