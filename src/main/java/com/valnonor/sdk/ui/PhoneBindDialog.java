/*
 * Builds the phone dialog in two modes from one layout: binding shows the phone field, unbinding
 * hides it and sends an empty phone, and the password field stays hidden in both. Every tap goes
 * to onClick, which tells the back, code and submit buttons apart. The code and submit requests
 * share Callback, which toasts the server's message before the override checks the success flag.
 */
package com.valnonor.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.domain.BaseResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.CountdownThread;
import com.valnonor.sdk.util.Logger;

/**
 * Binds the typed phone (bind true) or unbinds the bound one (bind false), each after an SMS code.
 * A success closes the dialog.
 */
public class PhoneBindDialog extends DialogBuilder implements DialogBuilder.ButtonClickListener {
	private final boolean bind;

	public PhoneBindDialog(Context context, boolean bind) {
		super(context);
		this.bind = bind;
		setLayout("valnonor_dialog_phone");
		setText("tv_title", bind ? "绑定手机" : "解绑手机");
		setVisible("et_phone", bind);
		setVisible("et_password", false);
		// The dialog listens to all three of its buttons itself, so onClick has to tell them
		// apart.
		setOnClick("btn", this);
		setOnClick("btn_code", this);
		setOnClick("iv_back", this);
	}

	@Override
	public void onClick(DialogBuilder builder, final View view) {
		// Read on every tap, even back; when unbinding it stays empty, which requestSmsCode takes
		// to mean the bound phone.
		String phone = bind ? ((EditText) findView("et_phone")).getText().toString() : "";
		// Views are compared by identity against fresh lookups; any view that is neither iv_back
		// nor btn_code is treated as the submit button btn.
		if (view == findView("iv_back")) {
			dismiss();
		} else if (view == findView("btn_code")) {
			ApiClient.getInstance().requestSmsCode(phone, new Callback() {
				@Override
				public void onSuccess(BaseResult result) {
					super.onSuccess(result);
					if (result.getA() == 1) {
						// The countdown starts only when a is 1, so after a refusal the button
						// stays usable; view is the btn_code button at this point.
						new CountdownThread((Button) view).start();
					}
				}
			});
		} else {
			String code = ((EditText) findView("et_code")).getText().toString();
			// On a failure the dialog stays open, so the user can correct the code and submit
			// again.
			ApiClient.getInstance().changePhoneBinding(bind, phone, code, new Callback() {
				@Override
				public void onSuccess(BaseResult result) {
					super.onSuccess(result);
					if (result.getA() == 1) {
						dismiss();
					}
				}
			});
		}
	}

	/** Shows the server's message, or a connection error. */
	private class Callback implements ApiCallback<BaseResult> {
		@Override
		public void onSuccess(BaseResult result) {
			// Toasts b whatever a is, so a refusal shows its reason too; the overrides call super
			// first and check a afterwards.
			Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(Exception e) {
			Toast.makeText(context, "连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
			Logger.msg(e.getLocalizedMessage());
		}
	}
}
