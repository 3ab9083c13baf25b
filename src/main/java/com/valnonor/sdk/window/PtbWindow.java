/*
 * Top-up window where the user picks one of three preset amounts or types one, then orders payment
 * in-app or as a QR code. Choosing a tab writes its amount into the input field, and the field's
 * text watcher mirrors the text into two labels. The Alipay and WeChat buttons send pay types
 * "zfb" and "wx" through requestOrder with mode 0 (in-app) or 1 (QR image). A mode-0 reply either
 * goes to the Alipay SDK on a pool thread or opens in a WebWindow, and a mode-1 reply is shown as
 * an image in a dialog.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.domain.AlipayResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.ui.DialogBuilder;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ThreadPool;

public class PtbWindow extends BaseWindow implements View.OnClickListener {

	/**
	 * The three preset amount tabs, in the order tv1, tv2, tv3; selectTab indexes into this array.
	 */
	private TextView[] tabViews;
	private EditText amountInput;
	public PtbWindow(Context context) {
		super(context);
	}

	@Override
	public String getLayoutName() {
		return "valnonor_window_ptb";
	}

	@Override
	public void initViews() {
		bindClicks(this, "tv1", "tv2", "tv3", "tv_alipay", "tv_wechat", "tv_alipay_qrcode", "tv_wechat_qrcode");
		tabViews = new TextView[3];
		tabViews[0] = (TextView) findView("tv1");
		tabViews[1] = (TextView) findView("tv2");
		tabViews[2] = (TextView) findView("tv3");
		amountInput = (EditText) findView("et");

		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The listener detaches itself while the labels update, so no text change made
				// during the update can re-enter it.
				amountInput.removeTextChangedListener(this);
				fillAmount(s.toString());
				amountInput.addTextChangedListener(this);
			}
		});

		amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Any index past the tab array only clears the highlights, so focusing the
					// field to type a custom amount deselects every preset.
					selectTab(100);
				}
			}
		});

		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view with a fresh lookup by id; payment branches do
		// nothing while isOrderInProgress reports an order under way.
		hideKeyboard();
		if (v == findView("tv1")) {
			selectTab(0);
		} else if (v == findView("tv2")) {
			selectTab(1);
		} else if (v == findView("tv3")) {
			selectTab(2);
		} else if (v == findView("tv_alipay")) {
			if (!isOrderInProgress()) {
				placeOrder("zfb");
			}
		} else if (v == findView("tv_wechat")) {
			if (!isOrderInProgress()) {
				placeOrder("wx");
			}
		} else if (v == findView("tv_alipay_qrcode")) {
			if (!isOrderInProgress()) {
				requestOrder("zfb", 1);
			}
		} else if (v == findView("tv_wechat_qrcode")) {
			if (!isOrderInProgress()) {
				requestOrder("wx", 1);
			}
		}
	}
	private void fillAmount(String s) {
		// The points label is the typed text with a 0 appended, so "30" shows 300 and an empty
		// field shows 0, while tv_amount repeats the text unchanged.
		setText("tv_ptb", s + "0");
		setText("tv_amount", s);
	}

	private void selectTab(int index) {
		for (TextView tv : tabViews) {
			tv.setSelected(false);
		}
		if (index < tabViews.length) {
			String amount = tabViews[index].getText().toString();
			// The last four characters of the tab label are dropped to leave the number, e.g.
			// "100" followed by a four-character suffix gives "100". Setting the text fires the
			// watcher, which updates both labels. Clearing focus means the next tap into the field
			// fires the focus callback again.
			amountInput.setText(amount.substring(0, amount.length() - 4));
			tabViews[index].setSelected(true);
			amountInput.clearFocus();
		}
	}
	private void placeOrder(final String payType) {
		requestOrder(payType, 0);
	}

	private void showQrDialog(Bitmap qr) {

		DialogBuilder.ButtonClickListener onConfirm = new DialogBuilder.ButtonClickListener() {
			@Override
			public void onClick(DialogBuilder dialog, View v) {
				dialog.dismiss();
			}
		};
		new DialogBuilder(context)
				.setLayout("valnonor_dialog_pay_confirm")
				.setCancelable()
				.setVisible("tv_cancel", false)
				.setOnClick("tv_confirm", onConfirm)
				.setText("tv_confirm", "确定")
				.setVisible("pb", false)
				.setVisible("iv", true)
				.setVisible("tv", false)
				.setImage("iv", qr)
				.show();

	}
	private void requestOrder(final String payType, final int mode) {
		// The raw field text is sent as the amount. The reply is used only when getZ() returns 1:
		// mode 1 treats getC() as a Base64 image for the QR dialog, and mode 0 hands a getC()
		// starting with "alipay_sdk" to the Alipay SDK and any other value to a WebWindow.
		// Otherwise the text from getB() is toasted.
		ApiClient.getInstance().createOrder(payType, amountInput.getText().toString(), mode, new ApiCallback<Result>() {
			@Override
			public void onSuccess(Result result) {
				if (result.getZ() == 1) {
					if (mode == 1) {
						byte[] bytes = Base64.decode(result.getC(), Base64.DEFAULT);
						Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						showQrDialog(bitmap);
					} else {
						if (result.getC().startsWith("alipay_sdk")) {
							payWithAlipay(result);
						} else {
							openPayPage(result);
						}
					}
				} else {
					showToast(result.getB());
				}
			}

			@Override
			public void onError(Exception exception) {
				// A network failure only shows a toast and logs the message; no other state is
				// changed.
				showToast("连接异常，请稍后再试");
				Logger.msg(exception.getLocalizedMessage());

			}
		});
	}

	private void openPayPage(Result result) {
		new WebWindow(context, "支付", result.getC());
	}

	private void payWithAlipay(final Result payResult) {
		// payV2 blocks until the Alipay flow ends, so it runs on a pool thread, and context must
		// be an Activity for the cast. The outcome is posted to the main looper so that the toast
		// is shown from there.
		ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask((Activity) context);
				String payResultStr = alipay.payV2(payResult.getC(), true);
				final AlipayResult result = new AlipayResult(payResultStr);

				Handler mainHandler = new Handler(context.getMainLooper());
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						String resultStatus = result.getResultStatus();
						// 9000 表示支付成功
						if ("9000".equals(resultStatus)) {
							showToast("支付成功");
						} else {

							showToast("支付失败");
						}
					}
				});
			}
		});
	}



}
