/*
 * Tests the floating panel against the stub server. It opens the panel through the float button
 * and checks the labels filled from the server's answer. It taps each entry and checks which
 * window or web page opens, then runs the real-name, phone-binding and password dialogs through
 * their local and server-side checks. It also covers the switches, logout and the welfare button.
 * Most tests change the test user's state on the server before opening the panel, or read it
 * afterwards.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;

import com.valnonor.sdk.util.UConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

public class PanelTest extends SdkTest {

	@Test
	public void floatButtonOpensPanelFilledFromServer() {
		ValnonorSDKManager.getInstance().showFloatView();
		View floatButton = top();
		click(floatButton);
		// The float button is hidden while the panel is open.
		assertEquals(View.GONE, floatButton.getVisibility());
		// The label changes only once the server's answer is in; a new user starts with 100.
		await(() -> text(R.id.tv_ptb).equals("平台币：100"));
		assertEquals(user, text(R.id.tv_username));
		assertEquals("未实名认证", text(R.id.tv_auth));
		System.out.println("panel: " + text(R.id.tv_username) + " " + text(R.id.tv_version) + " " + text(R.id.tv_auth)
				+ " " + text(R.id.tv_ptb) + " post: " + text(R.id.tv_post) + " welfare: " + text(R.id.tv_welfare));
		click(R.id.tv_post);
		assertEquals(server.user(user).postUrl, page());
	}

	@Test
	public void rowsWithNothingToShowAreHiddenAndVerifiedLabelOpensNothing() {
		PlatformServer.User u = server.user(user);
		// Verified, no rebate text, no post URL and flshow 0 together leave the post, welfare and
		// GM rows and the welfare button with nothing to show.
		u.verified = true;
		u.fanli = "";
		u.postUrl = "";
		u.flshow = 0;
		openPanel();
		assertEquals("已实名认证", text(R.id.tv_auth));
		assertEquals(View.GONE, view(R.id.ll_post).getVisibility());
		assertEquals(View.GONE, view(R.id.ll_welfare).getVisibility());
		assertEquals(View.GONE, view(R.id.tv_gm).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.tv_task).getVisibility());
		assertEquals(View.GONE, view(R.id.btn_welfare).getVisibility());
		click(R.id.tv_auth);
		// Once verified, tapping the label opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void strategyListShowsThreeGuidesAndOpensOne() {
		openPanel();
		ListView lv = (ListView) view(R.id.lv);
		await(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
		// The height is set to a positive value for the rows it holds.
		assertTrue(lv.getLayoutParams().height > 0);
		// Position 1 is the second guide.
		lv.performItemClick(null, 1, 1);
		assertEquals(UConstants.BASE_URL + "page/guide/2", page());
	}

	@Test
	public void backShowsFloatButtonOnlyWhileSwitchIsOn() {
		ValnonorSDKManager.getInstance().showFloatView();
		View floatButton = top();
		openPanel();
		back();
		// Back from the panel brings the same float button view back on top and shows it again.
		assertSame(floatButton, top());
		assertEquals(View.VISIBLE, floatButton.getVisibility());
		openPanel();
		click(R.id.switch_window);
		assertFalse(UConstants.SHOW_WINDOW);
		assertEquals("关闭后需要重新启动游戏才能再次显示悬浮窗", toast());
		back();
		// With the switch off, back leaves the float button hidden.
		assertEquals(View.GONE, floatButton.getVisibility());
	}

	@Test
	public void logoutSignsOutAndCopyCopiesUsername() {
		openPanel();
		click(R.id.tv_copy);
		assertEquals(user, clipboard());
		assertEquals("复制成功", toast());
		View panel = top();
		click(R.id.tv_logout);
		// Logout clears the username, and the panel gives way to a new top window that starts
		// hidden.
		assertEquals("", UConstants.USERNAME);
		assertTrue(top() != panel);
		assertEquals(View.GONE, top().getVisibility());
	}

	@Test
	public void realNameIsCheckedLocallyThenByServer() {
		openPanel();
		click(R.id.tv_auth);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View btn = dialog.findViewById(R.id.btn);
		click(btn);
		// Empty fields are refused in the dialog, name first, before any request.
		assertEquals("请输入真实姓名", toast());
		type(dialog, R.id.et_name, "张三");
		click(btn);
		assertEquals("请输入身份证号码", toast());
		type(dialog, R.id.et_id, "110105194912310021");
		click(btn);
		// This number fails the server's check character, and the dialog stays open.
		await(() -> "身份证号不正确".equals(toast()));
		assertTrue(dialog.isShowing());
		// The same digits with check character X pass, so the dialog closes and the auth icon
		// turns selected.
		type(dialog, R.id.et_id, "11010519491231002X");
		click(btn);
		await(() -> !dialog.isShowing());
		assertTrue(view(R.id.iv_auth).isSelected());
		assertTrue(server.user(user).verified);
	}

	@Test
	public void entriesOpenTheirWindowsAndPages() {
		openPanel();
		String base = UConstants.BASE_URL, me = "?username=" + user;
		// Each entry pairs with the page path at the same index. Pages tied to the user carry
		// ?username=.
		int[] pages = {R.id.iv_user, R.id.tv_agreement, R.id.tv_policy, R.id.tv_coupon, R.id.tv_schedule, R.id.tv_gm, R.id.tv_service};
		String[] urls = {"user" + me, "agreement", "policy", "coupon" + me, "schedule" + me, "gm" + me, "service" + me};
		for (int i = 0; i < pages.length; i++) {
			click(pages[i]);
			assertEquals(base + "page/" + urls[i], page());
			back();
		}
		int[] lists = {R.id.tv_gift, R.id.tv_strategy, R.id.tv_message};
		String[] titles = {"礼包", "资讯攻略", "系统消息"};
		for (int i = 0; i < lists.length; i++) {
			click(lists[i]);
			assertEquals(titles[i], text(R.id.tv_title));
			back();
		}
		click(R.id.tv_task);
		// The task window opens on the btn1 tab.
		assertTrue(view(R.id.btn1).isSelected());
		back();
		// Money changed on the server shows after coming back from the charge window, so the panel
		// reloads on return.
		server.user(user).money = 555;
		click(R.id.tv_ptb_charge);
		assertTrue(view(R.id.tv_alipay) != null);
		back();
		await(() -> text(R.id.tv_ptb).equals("平台币：555"));
	}

	@Test
	public void switchesToggle() {
		openPanel();
		boolean auto = view(R.id.switch_auto).isSelected();
		click(R.id.switch_auto);
		assertEquals(!auto, UConstants.AUTO_LOGIN);
		// The switch is saved under key "auto" in the valnonor_sdk preferences, as "1" for on and
		// "0" for off.
		assertEquals(auto ? "0" : "1", activity.getSharedPreferences("valnonor_sdk", 0).getString("auto", null));
		click(R.id.switch_auto);
		assertEquals(auto ? "1" : "0", activity.getSharedPreferences("valnonor_sdk", 0).getString("auto", null));
	}

	@Test
	public void phoneIsBoundThenUnboundWithSmsCodes() {
		openPanel();
		click(R.id.tv_phone);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.et_phone, "13800138000");
		click(dialog.findViewById(R.id.btn_code));
		await(() -> server.user(user).smsCode != null);
		type(dialog, R.id.et_code, server.user(user).smsCode);
		// Money is changed before binding, so the later label check shows the panel reloaded after
		// the bind.
		server.user(user).money = 777;
		click(dialog.findViewById(R.id.btn));
		await(() -> !dialog.isShowing());
		assertEquals("13800138000", server.user(user).mobile);

		await(() -> text(R.id.tv_ptb).equals("平台币：777"));
		click(R.id.tv_phone);
		Dialog unbind = ShadowDialog.getLatestDialog();
		// Unbinding uses the bound number, so the phone field is hidden and the code goes to that
		// number.
		assertEquals(View.GONE, unbind.findViewById(R.id.et_phone).getVisibility());
		click(unbind.findViewById(R.id.btn_code));
		await(() -> server.user(user).smsCode != null);
		// A wrong code leaves the phone bound and shows 验证码错误.
		type(unbind, R.id.et_code, "x");
		click(unbind.findViewById(R.id.btn));
		await(() -> ShadowToast.showedToast("验证码错误"));
		type(unbind, R.id.et_code, server.user(user).smsCode);
		click(unbind.findViewById(R.id.btn));
		await(() -> !unbind.isShowing());
		assertNull(server.user(user).mobile);
	}

	@Test
	public void passwordNeedsBoundPhoneThenChangesWithCode() {
		openPanel();
		click(R.id.tv_password);
		// The password dialog needs a bound phone. After the server records one, the panel is
		// reopened so it reads the new state.
		assertEquals("请先绑定手机号", toast());
		server.user(user).mobile = "13900139000";
		back();
		openPanel();
		click(R.id.tv_password);
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.et_phone, "13900139000");
		View code = dialog.findViewById(R.id.btn_code);
		click(code);
		// Once the code is sent, the button counts down from 60s.
		await(() -> "60s".contentEquals(((android.widget.Button) code).getText()));
		type(dialog, R.id.et_password, "secret99");
		type(dialog, R.id.et_code, server.user(user).smsCode);
		click(dialog.findViewById(R.id.btn));
		await(() -> !dialog.isShowing());
		assertEquals("secret99", server.user(user).password);
	}

	@Test
	public void welfareOpensBoxAppAtFeatureSix() {
		// With a box package set, the welfare button works. Until an app with that package
		// resolves a launcher intent, it only toasts.
		UConstants.BOX_PACKAGE_NAME = "com.example.box";
		openPanel();
		click(R.id.btn_welfare);
		assertEquals("请先安装盒子", toast());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.box");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.box";
		info.activityInfo.name = "com.example.box.Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, info);
		click(R.id.btn_welfare);
		// The box app is started with extra feature set to 6.
		assertEquals(6, shadowOf(activity).getNextStartedActivity().getIntExtra("feature", 0));
	}
}
