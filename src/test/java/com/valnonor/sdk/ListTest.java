/*
 * Tests the panel's paged lists of gifts, guides, messages and tasks against the stub server. Each
 * test opens a list, then fakes a scroll to its end or taps rows and buttons. It waits on the main
 * looper for the server's answer, then checks rows, footer text, toasts and the server's per-user
 * state.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.util.UConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

public class ListTest extends SdkTest {

	private ListView lv() {
		return (ListView) view(R.id.lv);
	}

	/**
	 * A ListView with a header or footer wraps its adapter in HeaderViewListAdapter, so this
	 * unwraps it to reach the BaseListAdapter that holds the loaded items.
	 */
	private BaseListAdapter<?> adapter() {
		Object adapter = lv().getAdapter();
		return (BaseListAdapter<?>) (adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
	}

	private String footer() {
		ListView lv = lv();
		// The last row of the ListView's own adapter is the footer, which shows the loading state.
		return ((TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getText().toString();
	}

	/** The list reports that its end is in sight. */
	private void reachEnd() {
		int count = lv().getAdapter().getCount();
		// Passes first visible 0 and visible count equal to the total, so the adapter sees its
		// last row on screen and asks for the next page.
		adapter().onScroll(lv(), 0, count, count);
	}

	/** Opens the list from its panel entry; on a tall screen it may load more pages by itself. */
	private void openList(int entry, int firstPage) {
		openPanel();
		click(entry);
		await(() -> adapter().getCount() >= firstPage);
	}

	@Test
	public void giftsPageAndClaimOnceThenCopyCode() {
		openList(R.id.tv_gift, 10);
		reachEnd();
		// The server has 12 gifts at 10 per page: the second page adds 2, giving 12, and the
		// footer then says there is no more.
		await(() -> adapter().getCount() == 12);
		assertEquals("没有更多了", footer());
		reachEnd();
		assertEquals("没有更多了", footer());

		View row = adapter().getView(0, null, lv());
		click(row.findViewById(R.id.btn));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(() -> "领取成功".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Row 0 is gift id 1, so the code the server stored for id 1 must be the one the row now
		// holds.
		String code = server.user(user).gifts.get(1);
		assertEquals(code, ((GiftResult.ListsBean) adapter().getItem(0)).getCode());
		click(adapter().getView(0, null, lv()).findViewById(R.id.btn));
		assertEquals(code, clipboard());
	}

	@Test
	public void failedLoadKeepsPageForRetry() throws Exception {
		openPanel();
		// A server started on a free port and then stopped leaves an address where nothing
		// listens, so the strategy load fails.
		PlatformServer stopped = new PlatformServer(0);
		stopped.stop();
		String base = UConstants.BASE_URL;
		UConstants.setBaseUrl(stopped.baseUrl());
		click(R.id.tv_strategy);
		await(() -> footer().equals("加载失败，点击重试"));
		assertEquals("连接异常，请稍后再试", toast());
		// The base URL is restored before the footer tap retries the failed page.
		UConstants.setBaseUrl(base);
		ListView lv = lv();
		click(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv));
		await(() -> adapter().getCount() >= 6);
		// Position 5 is the sixth guide, hence guide/6.
		lv().performItemClick(null, 5, 5);
		assertEquals(base + "page/guide/6", page());
	}

	@Test
	public void messagesPageUntilServerSaysNoMore() {
		openList(R.id.tv_message, 10);
		reachEnd();
		// 15 messages at 10 per page. The next request gets a=0 and that toast, and the count
		// stays 15.
		await(() -> adapter().getCount() == 15);
		reachEnd();
		await(() -> "没有更多消息了".equals(toast()));
		assertEquals("没有更多了", footer());
		assertEquals(15, adapter().getCount());
		lv().performItemClick(null, 14, 14);
		assertEquals(UConstants.BASE_URL + "page/message/15", page());
	}

	@Test
	public void tasksTabsTipAndClaim() {
		// Only finished tasks are listed at first, and the server has two of them.
		openList(R.id.tv_task, 2);
		assertEquals("有2个任务奖励可领取", text(R.id.tv));
		View claim = ((ListView) view(R.id.lv)).getAdapter().getView(0, null, lv()).findViewById(R.id.btn);
		click(claim);
		// The second, immediate tap claims the same task again, so the server answers 奖励已领取.
		claim.performClick();
		await(() -> text(R.id.tv).equals("有1个任务奖励可领取") && ShadowToast.showedToast("奖励已领取"));
		// 100 to start plus 10 times tid 1.
		assertEquals(110, server.user(user).money);
		assertTrue(ShadowToast.showedToast("领取成功，获得10平台币"));
		// btn0 lists the open tasks, where the claim tip is hidden and row 0 has finished "0".
		click(R.id.btn0);
		assertTrue(view(R.id.btn0).isSelected());
		assertFalse(view(R.id.btn1).isSelected());
		await(() -> view(R.id.tv).getVisibility() == View.GONE);
		assertEquals("0", ((com.valnonor.sdk.domain.TaskResult.CBean) lv().getAdapter().getItem(0)).getFinished());
	}
}
