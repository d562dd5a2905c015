/*
 * Inflates a layout found by name through ResourceUtil and wires its ll_qq_login, ll_wechat_login
 * and ll_visitor_login views. Any click dismisses the dialog and then calls the matching Callback
 * method, if one was set.
 */
package com.veldeza.game.common.channels.ysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.veldeza.game.common.sdk.util.ResourceUtil;

/**
 * 登录方式选择弹窗：QQ、微信、游客。点击后关闭弹窗并回调所选方式，登录结果由 YSDK 的监听返回。
 */
public class LoginDialog extends Dialog {

    public interface Callback {
        void onGuestLogin();

        void onQQLogin();

        void onWxLogin();
    }

    private Callback callback;

    public LoginDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
        // Back and outside taps do not cancel the dialog, so one of the three choices must be
        // made.
        setCancelable(false);
        // ColorDrawable(0) is transparent, so the window shows no frame of its own behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This has to come before setContentView; requesting a feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "layout", "console_game_ysdk_login_dialog"), null));

        findViewById(ResourceUtil.getIdentifier(activity, "id", "ll_qq_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the chosen login flow starts with this dialog gone.
                dismiss();
                if (callback != null) {
                    callback.onQQLogin();
                }
            }
        });
        findViewById(ResourceUtil.getIdentifier(activity, "id", "ll_wechat_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onWxLogin();
                }
            }
        });
        // The visitor view leads to onGuestLogin.
        findViewById(ResourceUtil.getIdentifier(activity, "id", "ll_visitor_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onGuestLogin();
                }
            }
        });
    }

    /**
     * Clicks before a callback is set only dismiss the dialog.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
