/*
 * Builds a dialog from a layout and two views, all found by name through ResourceUtil. Each click
 * closes the dialog and then calls the matching method of the Callback set through setCallback.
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
 * 账号选择弹窗：有可用的登录缓存时，继续上次的账号或切换账号。点击后关闭弹窗并回调。
 */
public class AccountDialog extends Dialog {

    public interface Callback {
        void onContinueLogin();

        void onSwitchAccount();
    }

    private Callback callback;

    public AccountDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes the dialog, so the two buttons are the only way
        // out.
        setCancelable(false);
        // The background is fully transparent, so only the layout's own drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "layout", "console_game_ysdk_account_dialog"), null));

        findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_continue_play")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, so the callback may open the next
                // screen. With no callback set, a click only closes it.
                dismiss();
                if (callback != null) {
                    callback.onContinueLogin();
                }
            }
        });
        findViewById(ResourceUtil.getIdentifier(activity, "id", "ll_change")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onSwitchAccount();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
