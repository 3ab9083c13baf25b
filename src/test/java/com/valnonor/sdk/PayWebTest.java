/*
 * Tests the platform-coin charge window and web pages. Selecting an amount tab or typing one fills
 * the coin labels at ten coins per unit. The pay buttons place orders on the stub server and take
 * them through the payment stub, the web pay page or a QR dialog. The service page's WebViewClient
 * is checked on the link schemes it handles itself. Closing the web windows destroys the web view
 * and returns to the panel.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.util.UConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayWebTest extends SdkTest {

	private void openPtb() {
		openPanel();
		click(R.id.tv_ptb_charge);
	}

	@Test
	public void tabsAndTypedAmountFillLabels() {
		openPtb();
		assertTrue(view(R.id.tv1).isSelected());
		assertEquals("6", text(R.id.et));
		// 6 units give 60 coins, 10 per unit.
		assertEquals("60", text(R.id.tv_ptb));
		click(R.id.tv2);
		assertEquals("30", text(R.id.tv_amount));
		assertEquals("300", text(R.id.tv_ptb));
		((EditText) view(R.id.et)).setText("25");
		assertEquals("250", text(R.id.tv_ptb));
		view(R.id.et).requestFocus();
		// Focusing the field clears the tab selection and keeps the typed amount.
		assertFalse(view(R.id.tv2).isSelected());
		assertEquals("25", text(R.id.et));
	}

	@Test
	public void payInPlaceAlipayThenWechatAndRefusal() {
		openPtb();
		click(R.id.tv_alipay);
		// The payment stub answers 6001 unless told it is paid, so this first order fails.
		await(() -> "支付失败".equals(toast()));
		assertEquals("zfb", server.user(user).orders.get(0).type());
		// The flag is static, so finally resets it and later tests see unpaid again.
		PayTask.setPaid(true);
		try {
			click(R.id.tv_alipay);
			await(() -> "支付成功".equals(toast()));
		} finally {
			PayTask.setPaid(false);
		}
		click(R.id.tv_wechat);
		await(() -> view(R.id.wv) != null);
		// The third order, index 2, is opened as the server's pay page in a web view.
		assertEquals(UConstants.BASE_URL + "page/pay?order=" + server.user(user).orders.get(2).id(), page());
		back();
		((EditText) view(R.id.et)).setText("0");
		click(R.id.tv_alipay);
		// An amount of 0 is refused, and the server still holds 3 orders.
		await(() -> "请输入正确的金额".equals(toast()));
		assertEquals(3, server.user(user).orders.size());
	}

	@Test
	public void qrPayShowsServerImage() {
		openPtb();
		click(R.id.tv_wechat_qrcode);
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ImageView iv = dialog.findViewById(R.id.iv);
		assertNotNull(iv.getDrawable());
		// The drawable is decoded from the server's 200-pixel QR image.
		assertEquals(200, iv.getDrawable().getIntrinsicWidth());
		assertEquals("wx", server.user(user).orders.get(0).type());
		click(dialog.findViewById(R.id.tv_confirm));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void webPageLinksAndCancellation() {
		openPanel();
		click(R.id.tv_service);
		WebView wv = (WebView) view(R.id.wv);
		assertEquals(UConstants.BASE_URL, shadowOf(wv).getLastAdditionalHttpHeaders().get("Referer"));
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// A plain http link returns false and is left to the web view.
		assertFalse(client.shouldOverrideUrlLoading(wv, "https://example.com/a"));
		// The query is decoded, + becoming a space, and copied.
		assertTrue(client.shouldOverrideUrlLoading(wv, "wancopy://?%E7%A4%BC%E5%8C%85+AB12"));
		assertEquals("礼包 AB12", clipboard());
		// A query that is not valid percent-encoding is copied as it stands.
		assertTrue(client.shouldOverrideUrlLoading(wv, "wancopy://?100%"));
		assertEquals("100%", clipboard());
		// With checkActivities on, starting an activity nothing handles throws, so the client
		// shows 请先安装微信.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(wv, "weixin://dl/business"));
		assertEquals("请先安装微信", toast());
		shadowOf(activity.getApplication()).checkActivities(false);
		assertTrue(client.shouldOverrideUrlLoading(wv, "tel:10086"));
		assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());

		click(R.id.tv_cancellation);
		assertEquals(UConstants.getPageUrl("cancellation"), page());
		back();
		// Two backs close the cancellation and service windows. The second destroys the web view
		// and leaves the panel on top.
		back();
		assertTrue(shadowOf(wv).wasDestroyCalled());
		assertEquals(user, text(R.id.tv_username));
	}
}
