/*
 * Shows a paged list of gifts in a window and lets the user either claim a gift or copy its code.
 * initViews builds the adapter and list, routes load-more to loadGifts and item taps to the
 * clipboard or to receiveGift, then starts the first load. loadGifts and receiveGift share the
 * page counter and the adapter's items. Each successful load advances page, and a successful claim
 * edits an item in place so a later tap copies its code instead of claiming again.
 */
package com.valnonor.sdk.window;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.GiftAdapter;
import com.valnonor.sdk.domain.AbcResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.ui.DialogBuilder;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.DensityUtil;
import com.valnonor.sdk.util.Logger;

public class GiftListWindow extends BaseWindow {
    public GiftAdapter giftAdapter;
    /**
     * Next page to request. While it is 1, a response replaces the list instead of appending to
     * it.
     */
    public int page;
    /**
     * Holds the wait dialog of the latest claim so that its callback can dismiss it; each claim
     * overwrites it.
     */
    public DialogBuilder loadingDialog;

    public GiftListWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_list";
    }

    @Override
    public void initViews() {
        // Resetting to 1 makes the first response replace the adapter's items rather than add to
        // them.
        page = 1;

        ((TextView) findView("tv_title")).setText("礼包");

        giftAdapter = new GiftAdapter();

        ListView lv = (ListView) findView("lv");

        // Scrolling to the end asks for the next page through loadGifts, which uses the current
        // value of page.
        giftAdapter.attachTo(lv, new BaseListAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadGifts();
            }
        });

        // Converts 5 dp to pixels for the current screen, for example 10 px at density 2.
        int padding = DensityUtil.dp2px(context, 5);
        lv.setPadding(padding, padding, padding, padding);
        lv.setBackgroundColor(Color.parseColor("#F0EFEF"));
        lv.setDivider(null);
        lv.setAdapter(giftAdapter);
        giftAdapter.setButtonIds("btn");
        giftAdapter.setItemClickListener(new BaseListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseListAdapter adapter, View view, int position) {
                // A status of 1 is what receiveGift stores after a successful claim, so an already
                // claimed gift copies its code instead of being claimed again.
                if(giftAdapter.getItem(position).getGetstatus() == 1){
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("simple text",giftAdapter.getItem(position).getCode());
                    cm.setPrimaryClip(mClipData);
                    Toast.makeText(context,"复制成功",Toast.LENGTH_SHORT).show();


                }else {
                    receiveGift(position);
                }

            }
        });
        giftAdapter.attachTo(lv);

        loadGifts();
    }

    public final void receiveGift(final int position) {
        // Builds a wait dialog with its "tv" view hidden; it stays up until the claim callback
        // runs.
        loadingDialog = new DialogBuilder(context).build().setLayout("valnonor_dialog_wait")
                .setVisible("tv", false);
        loadingDialog.show();
        // Claims the gift by its id. The position is captured so the same row can be updated when
        // the reply arrives.
        ApiClient.getInstance().claimGift(giftAdapter.getItem(position).getId(), new ApiCallback<AbcResult>() {
            @Override
            public void onSuccess(AbcResult result) {
                loadingDialog.dismiss();
                showToast(result.getB());
                // Only a result code of 1 marks the row as claimed and stores the returned code
                // from getC. The message from getB is toasted in every case.
                if (result.getA() == 1) {
                    giftAdapter.getItem(position).setGetstatus(1);
                    giftAdapter.getItem(position).setCode(result.getC());
                    giftAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {
                // The dialog is dismissed on failure too, otherwise the wait dialog would stay on
                // screen.
                loadingDialog.dismiss();
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    public final void loadGifts() {
        ApiClient.getInstance().fetchGifts(page, new ApiCallback<GiftResult>() {
            @Override
            public void onSuccess(GiftResult result) {
                // For example, the first reply (page 1) replaces the list and moves page to 2;
                // later replies append to it.
                if (page == 1) {
                    giftAdapter.replaceItems(result.getLists());
                } else {
                    giftAdapter.addItems(result.getLists());
                }
                page++;
                // With now_page 3 and total_page 3 the adapter is told there is nothing more to
                // load. Otherwise it is told more is available, so scrolling calls loadGifts
                // again.
                if(result.getNow_page()>=result.getTotal_page()){
                    giftAdapter.setNoMore();
                }else {
                    giftAdapter.setHasMore();
                }


            }

            @Override
            public void onError(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
                // Lets the adapter show the failed state after a toast of the error.
                giftAdapter.setLoadFailed();
            }
        });
    }
}
