/*
 * Shows paged system messages in a list, and a tapped message opens its URL in a WebWindow.
 * initViews sets up the adapter and the load-more hook, then starts the first loadMessages. Each
 * load that returns code 1 fills or extends the list and advances page, and any other code ends
 * paging.
 */
package com.valnonor.sdk.window;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.BaseListAdapter;
import com.valnonor.sdk.adapter.MessageAdapter;
import com.valnonor.sdk.domain.MessageResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.Logger;

public class MessageWindow extends BaseWindow {
    /**
     * Next page to request; 1 means the reply replaces the list.
     */
    public int page;
    public MessageAdapter messageAdapter;

    public MessageWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_list";
    }

    @Override
    public void initViews() {
        // Set here, not in the constructor: super(context) runs initViews, and so the first load,
        // before the constructor's own lines.
        page = 1;
        ((TextView) findView("tv_title")).setText("系统消息");
        messageAdapter = new MessageAdapter();
        ListView lv = (ListView) findView("lv");
        lv.setAdapter(messageAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window title is fixed, and the page shown is the message's own URL.
                new WebWindow(context, "详情", messageAdapter.getItem(position).getUrl());
            }
        });
        // Reaching the end of the list asks loadMessages for the current page.
        messageAdapter.attachTo(lv, new BaseListAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMessages();
            }
        });
        messageAdapter.attachTo(lv);
        loadMessages();
    }

    public final void loadMessages() {
        ApiClient.getInstance().fetchMessages(page, new ApiCallback<MessageResult>() {
            @Override
            public void onSuccess(MessageResult result) {
                // Code 1 counts as a page of data, so the adapter always reports that more may
                // exist after it. Paging ends only when a later reply has a different code.
                if(result.getA() == 1) {
                    // For example, page 1 replaces the items and moves page to 2, and page 2
                    // appends and moves it to 3.
                    if (page == 1) {
                        messageAdapter.replaceItems(result.getC());
                    } else {
                        messageAdapter.addItems(result.getC());
                    }

                    page ++;
                    messageAdapter.setHasMore();
                } else {
                    // Any other code stops further loads and toasts the message from getB.
                    messageAdapter.setNoMore();
                    showToast(result.getB());
                }
            }

            @Override
            public void onError(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
                // Marks the load as failed and leaves page unchanged, so the next attempt asks for
                // the same page.
                messageAdapter.setLoadFailed();
            }
        });
    }
}
