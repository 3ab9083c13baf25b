// Stand-in for the payment library's PayTask (tests only, not packaged into the SDK).
// No billing: the answer follows the flag a test sets, default unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {}

	public String payV2(String orderInfo, boolean showLoading) {
		return paid ? "resultStatus={9000};memo={支付成功};result={" + orderInfo + "}"
				: "resultStatus={6001};memo={用户取消};result={}";
	}

	public static void setPaid(boolean paid) { PayTask.paid = paid; }
}
