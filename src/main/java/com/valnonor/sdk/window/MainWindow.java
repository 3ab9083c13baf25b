/*
 * Builds the account home window: user info, two settings toggles, a short strategy list and a set
 * of entries that open other windows, web pages or dialogs. initViews finds the views, routes
 * every clickable id to the single onClick method, and starts two independent requests,
 * loadUserInfo and loadStrategies, whose callbacks fill in the views. loadUserInfo also sets
 * phoneBound, which later decides which phone dialog opens. It is run again after the recharge
 * window closes and after the phone dialog is dismissed, so the shown balance and binding stay
 * current. The dialog helpers read their input from the DialogBuilder passed to them and report
 * the server's message by toast.
 */
package com.valnonor.sdk.window;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.adapter.GuideAdapter;
import com.valnonor.sdk.domain.BaseResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.domain.WindowResult;
import com.valnonor.sdk.ui.DialogBuilder;
import com.valnonor.sdk.ui.PhoneBindDialog;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.CommonUtil;
import com.valnonor.sdk.util.CountdownThread;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;

public class MainWindow extends BaseWindow implements View.OnClickListener {

    /**
     * Shows the auto-login setting through its selected state. Clicks toggle it and save it.
     */
    public TextView autoLoginSwitch;
    /**
     * Shows the floating-window setting through its selected state. Clicks toggle it in memory
     * only.
     */
    public TextView windowSwitch;
    public TextView usernameText;
    public TextView versionText;
    public TextView postText;
    public TextView welfareText;
    /**
     * Selected means the account is already verified, which makes a click on it do nothing.
     */
    public TextView authText;
    public TextView ptbText;
    public ImageView avatarImage;
    /**
     * Set from the user info reply. It chooses between the bind and change variants of
     * PhoneBindDialog and gates the password entry.
     */
    public boolean phoneBound = false;

    public MainWindow(Context context) {
        super(context);
    }

    @Override
    public String getLayoutName() {
        return "valnonor_window_main";
    }

    @Override
    public void initViews() {
        autoLoginSwitch = (TextView) findView("switch_auto");
        // The toggles start from the values held in UConstants, so they match what was last
        // chosen.
        autoLoginSwitch.setSelected(UConstants.AUTO_LOGIN);
        autoLoginSwitch.setOnClickListener(this);
        autoLoginSwitch.setVisibility(View.VISIBLE);

        windowSwitch = (TextView) findView("switch_window");
        windowSwitch.setSelected(UConstants.SHOW_WINDOW);
        windowSwitch.setOnClickListener(this);

        usernameText = (TextView) findView("tv_username");
        authText = (TextView) findView("tv_auth");
        ptbText = (TextView) findView("tv_ptb");
        avatarImage = (ImageView) findView("iv_user");
        avatarImage.setOnClickListener(this);
        postText = (TextView) findView("tv_post");
        welfareText = (TextView) findView("tv_welfare");
        versionText = (TextView) findView("tv_version");
        usernameText.setText(UConstants.USERNAME);
        versionText.setText("v1.1");

        // Shows a default logo until loadUserInfo replaces it with the user's avatar.
        CommonUtil.loadImage(UConstants.URL_WINDOW_LOGO,avatarImage, 1);

        // All these ids go to onClick, which tells them apart by comparing the clicked view with
        // findView results.
        bindClicks(this,
                "iv_back",
                "tv_logout",
                "tv_copy",
                "tv_auth",
                "tv_coupon",
                "tv_schedule",
                "tv_gift",
                "tv_service",
                "tv_gm",
                "tv_task",
                "tv_ptb_charge",
                "tv_phone",
                "tv_password",
                "tv_message",
                "btn_welfare",
                "tv_strategy",
                "tv_agreement",
                "tv_policy");

        // The two requests are independent; each callback fills only its own views.
        loadUserInfo();
        loadStrategies();
        // The welfare button is hidden when no box package name is configured.
        if(TextUtils.isEmpty(UConstants.BOX_PACKAGE_NAME)){
            findView("btn_welfare").setVisibility(View.GONE);
        }
    }


    public final void loadUserInfo() {
        ApiClient.getInstance().fetchWindowInfo(new ApiCallback<WindowResult>() {
            @Override
            public void onSuccess(final WindowResult result) {
                // Nothing is updated when the reply carries no getC payload, so the views keep
                // their current text.
                if(result.getC()!= null){
                    // An id_card value of "1" means verified. The selected state then drives both
                    // the label here and the early return in onClick.
                    authText.setSelected("1".equals(result.getC().getUinfo().getId_card()));
                    authText.setText(authText.isSelected() ? "已实名认证" : "未实名认证"); //已实名认证 未实名认证

                    ptbText.setText("平台币："+result.getC().getUinfo().getMoney());  // 平台币
                    CommonUtil.loadImage(result.getC().getUinfo().getAvatar(),avatarImage, 1);

                    postText.setText(result.getC().getPost().getT_desc());
                    if(!TextUtils.isEmpty(result.getC().getPost().getUrl())){
                        // The post opens as a details page only when it has a URL.
                        postText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new WebWindow(context, "详情", result.getC().getPost().getUrl());
                            }
                        });
                    }else {
                        setVisible("ll_post",true);
                    }
                    // A mobile value of "1" counts as bound, and anything else counts as unbound.
                    phoneBound = "1".equals(result.getC().getUinfo().getMobile());

                    welfareText.setText(result.getC().getGinfo().getFanli());
                    setVisible("ll_welfare", TextUtils.isEmpty(result.getC().getGinfo().getFanli()));

                    // The flag values flshow and redpacket are compared with 0 and passed to
                    // setVisible for the GM and task entries.
                    setVisible("tv_gm", result.getC().getGinfo().getFlshow() == 0);
                    setVisible("tv_task", result.getC().getGinfo().getRedpacket() == 0);

                }


            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public final void loadStrategies() {
        // Fetches strategies with arguments 1 and 3 and puts them into a fresh GuideAdapter each
        // time.
        ApiClient.getInstance().fetchStrategies(1, 3, new ApiCallback<StrategyResult>() {
            @Override
            public void onSuccess(StrategyResult result) {
                ListView lv = (ListView) findView("lv");
                final GuideAdapter adapter = new GuideAdapter(result.getLists());

                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Opens the tapped strategy in a WebWindow, titled with its post title.
                        new WebWindow(context, adapter.getItem(i).getPost_title(), adapter.getItem(i).getUrl());
                    }
                });

                if(result.getLists().size()>0){
                    // Size the list so that all items show without scrolling
                    View itemView = adapter.getView(0, null, lv);
                    // measure(0, 0) measures with unspecified size limits to get the row's natural
                    // height. Every row is assumed to be as tall as the first one, so a 40 px row
                    // and 3 items give a height of 120 px.
                    itemView.measure(0, 0);
                    int itemHeight = itemView.getMeasuredHeight() * result.getLists().size();
                    ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
                    layoutParams.height = itemHeight;
                    lv.setLayoutParams(layoutParams);
                } else {
                    // The empty-list branch calls setVisible on the "ll_list" container instead of
                    // sizing the list.
                    setVisible("ll_list", true);
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Ignores repeated quick taps, so a double tap does not open two windows or send two
        // requests.
        if (isFastClick())
            return;

        if (v == findView("iv_back")) {
            close();
            // After closing, the floating view comes back only if that setting is on.
            if (UConstants.SHOW_WINDOW) {
                ValnonorSDKManager.getInstance().showFloatView();
            }
        } else if (v == findView("tv_logout")) {
            close();
            ValnonorSDKManager.getInstance().logout();
        } else if (v == findView("tv_copy")) {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", UConstants.USERNAME);
            cm.setPrimaryClip(mClipData);
            showToast("复制成功");
        } else if (v == authText) {
            // An account that is already verified gets no verification dialog.
            if (v.isSelected()) {
                return;
            }
            new DialogBuilder(context)
                    .setLayout("valnonor_dialog_auth")
                    .setOnClick("btn", new DialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogBuilder builder, View view) {
                            // Validation and the request happen in verifyRealName, which closes
                            // the dialog only on success.
                            verifyRealName(builder);
                        }
                    })
                    .setOnClick("iv_back", new DialogBuilder.ButtonClickListener() {
                        @Override
                        public void onClick(DialogBuilder builder, View view) {
                            builder.dismiss();
                        }
                    })
                    .show();
        } else if(v == avatarImage){
            CommonUtil.openUrl(context,"个人中心", UConstants.getUrlUserCenter());
        } else if (v == findView("tv_coupon")) {
            new CouponWindow(context);
        } else if (v == findView("tv_ptb_charge")) {
            // When the recharge window is destroyed, the user info is reloaded so the coin balance
            // text gets refreshed.
            new PtbWindow(context).setDestroyCallback(new DestroyCallback() {
                @Override
                public void onDestroy() {
                    loadUserInfo();
                }
            });
        } else if (v == findView("tv_schedule")) {
            new ScheduleWindow(context);
        } else if (v == findView("tv_gift")) {
            new GiftListWindow(context);
        } else if (v == findView("tv_service")) {
            new WebWindow(context, "客服", UConstants.getServiceUrl());
        } else if (v == findView("tv_gm")) {
            new GmWindow(context);
        } else if (v == findView("tv_task")) {
            new TaskWindow(context);
        } else if (v == autoLoginSwitch) {
            autoLoginSwitch.setSelected(!autoLoginSwitch.isSelected());
            // The new state goes to UConstants at once and is saved as "1" or "0" under the key
            // "auto".
            UConstants.AUTO_LOGIN = autoLoginSwitch.isSelected();
            String  flag = autoLoginSwitch.isSelected() ? "1" : "0";
            CommonUtil.saveValue(context,"auto",flag);

        } else if (v == windowSwitch) {
            windowSwitch.setSelected(!windowSwitch.isSelected());
            // Only the in-memory flag changes here. The toast tells the user that turning it off
            // takes a game restart before the floating view can show again.
            UConstants.SHOW_WINDOW = windowSwitch.isSelected();
            if (!windowSwitch.isSelected()) {
                showToast("关闭后需要重新启动游戏才能再次显示悬浮窗");
            }
        } else if (v == findView("tv_phone")) {
            // Opens the bind variant when no phone is bound and the other variant when one is.
            // Dismissing it reloads the user info, which updates phoneBound.
            new PhoneBindDialog(context, !phoneBound)
                    .setDismissListener(new DialogBuilder.DismissListener() {
                        @Override
                        public void onDismiss() {
                            loadUserInfo();
                        }
                    })
                    .show();
        } else if (v == findView("tv_password")) {
            if (phoneBound) {
                DialogBuilder.ButtonClickListener listener = new DialogBuilder.ButtonClickListener() {
                    @Override
                    public void onClick(DialogBuilder builder, View view) {
                        // The "et_phone" text is read on every tap, but only the send-code branch
                        // uses it.
                        String code = ((EditText) builder.findView("et_phone")).getText().toString();
                        // One listener serves three buttons, so each branch matches the view id
                        // resolved through MResource.
                        if (view.getId() == MResource.getViewId(context, "btn")) {
                            bindPhone(builder);
                        } else if (view.getId() == MResource.getViewId(context, "iv_back")) {
                            builder.dismiss();
                        } else if (view.getId() == MResource.getViewId(context, "btn_code")) {
                            onSendCodeClicked((Button) view, code);
                        }
                    }
                };

                new DialogBuilder(context)
                        .setLayout("valnonor_dialog_phone")
                        .setOnClick("btn", listener)
                        .setOnClick("iv_back", listener)
                        .setOnClick("btn_code", listener)
                        .show();
            } else {
                showToast("请先绑定手机号");
            }
        } else if (v == findView("tv_message")) {
            new MessageWindow(context);
        } else if (v == findView("btn_welfare")) {
            // Opens feature 6 through CommonUtil.
            CommonUtil.openFeature(context,6);
        } else if (v == findView("tv_strategy")) {
            new GuideListWindow(context);
        } else if (v == findView("tv_agreement")) {
            CommonUtil.openUrl(context,"用户协议", UConstants.URL_AGREEMENT);
        } else if (v == findView("tv_policy")) {
            CommonUtil.openUrl(context,"隐私政策", UConstants.URL_POLICY);
        }
    }

    public final void onSendCodeClicked(final Button button, String phone) {
        // The toast appears before the request, so the user gets feedback while it is in progress.
        showToast("正在获取验证码");
        ApiClient.getInstance().requestSmsCode(phone, new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                showToast(result.getB());
                // The countdown on the button starts only for result code 1. Failed requests leave
                // the button as it is.
                if (result.getA() == 1) {
                    CountdownThread countdownThread = new CountdownThread(button);
                    countdownThread.start();
                }
            }

            @Override
            public void onError(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Checks that both fields are filled before sending, and toasts the first one that is empty.
     */
    public final void verifyRealName(final DialogBuilder builder) {
        String name = ((EditText) builder.findView("et_name")).getText().toString();
        String id = ((EditText) builder.findView("et_id")).getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(id)) {
            Toast.makeText(context, "请输入身份证号码", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiClient.getInstance().verifyIdentity(UConstants.USERNAME, name, id, new ApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                showToast(result.getB());
                // This reply type reports success through getZ, not getA. Only a value of 1 closes
                // the dialog and selects the "iv_auth" view.
                if (result.getZ() == 1) {
                    builder.dismiss();
                    findView("iv_auth").setSelected(true);
                }
            }

            @Override
            public void onError(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends the phone, password and code as typed, without checking them locally. The server reply
     * decides whether the dialog closes.
     */
    public final void bindPhone(final DialogBuilder builder) {
        String phone = ((EditText) builder.findView("et_phone")).getText().toString();
        String pass = ((EditText) builder.findView("et_password")).getText().toString();
        String phoneCode = ((EditText) builder.findView("et_code")).getText().toString();
        ApiClient.getInstance().bindPhone(phone, pass, phoneCode, new ApiCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                showToast(result.getB());
                // The dialog closes only for code 1. On any other code it stays open with the
                // entered values so the user can correct them.
                if (result.getA() == 1) {
                    builder.dismiss();
                }
            }

            @Override
            public void onError(Exception e) {
                showToast("连接异常，请稍后再试");
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }
}
