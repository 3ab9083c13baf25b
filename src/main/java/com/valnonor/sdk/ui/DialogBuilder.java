/*
 * Wraps an untitled Dialog whose content is a layout found by name. The chained setters each look
 * up a named view in that content and return the builder, so calls can be strung together. show
 * and dismiss pass straight to the dialog, and the button and dismiss listeners receive the
 * builder or nothing instead of Android's own arguments.
 */
package com.valnonor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * A dialog built from the layout named by setLayout; call setLayout before the setters that name
 * its views. It can't be cancelled from outside unless setCancelable is called.
 */
public class DialogBuilder {

	public interface ButtonClickListener {
		void onClick(DialogBuilder builder, View view);
	}

	public interface DismissListener {
		void onDismiss();
	}

	protected final Context context;
	private final Dialog dialog;
	private View contentView;

	public DialogBuilder(Context context) {
		this.context = context;
		dialog = new Dialog(context);
		// A window feature has to be requested before any content is set, so this runs before
		// setLayout can be called.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
	}

	/**
	 * Returns the builder and does nothing else, since the dialog already exists from the
	 * constructor.
	 */
	public DialogBuilder build() {
		return this;
	}

	public DialogBuilder setLayout(String name) {
		// Inflating with no parent drops the root's layout_ attributes; a second setLayout
		// replaces the content, and later lookups search only the new view.
		contentView = LayoutInflater.from(context).inflate(MResource.getLayoutId(context, name), null);
		dialog.setContentView(contentView);
		return this;
	}

	/**
	 * Searches only the content from the latest setLayout.
	 */
	public View findView(String name) {
		return contentView.findViewById(MResource.getViewId(context, name));
	}

	public DialogBuilder setOnClick(String name, final ButtonClickListener listener) {
		findView(name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the builder so the listener can dismiss the dialog or read its other
				// views.
				listener.onClick(DialogBuilder.this, v);
			}
		});
		return this;
	}

	public DialogBuilder setCancelable() {
		dialog.setCancelable(true);
		return this;
	}

	public DialogBuilder setVisible(String name, boolean visible) {
		findView(name).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public DialogBuilder setText(String name, CharSequence text) {
		((TextView) findView(name)).setText(text);
		return this;
	}

	public DialogBuilder setImage(String name, Bitmap bitmap) {
		((ImageView) findView(name)).setImageBitmap(bitmap);
		return this;
	}

	public DialogBuilder setDismissListener(final DismissListener listener) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Runs on every dismissal, whether from dismiss() or, once setCancelable was
				// called, from a cancel.
				listener.onDismiss();
			}
		});
		return this;
	}

	public DialogBuilder show() {
		dialog.show();
		return this;
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
