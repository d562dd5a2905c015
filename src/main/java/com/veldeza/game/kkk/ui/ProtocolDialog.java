/*
 * Shows a blocking agreement dialog whose only exit is the confirm button. The constructor builds
 * everything, so the caller only has to call show(). The checkbox state is read only at click
 * time, and nothing is written to storage until the box is ticked.
 */
package com.veldeza.game.kkk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.util.ResourceUtil;
import com.veldeza.game.common.sdk.widget.ToastUtil;

/**
 * The user agreement and privacy notice after login. It stays until the player ticks the privacy
 * box and agrees (without the tick, the tips text is shown); the agreement is kept under
 * 3k_protocol_key.
 */
public class ProtocolDialog extends Dialog {

    /**
     * No reference to the activity is kept apart from the click listener's capture, which it uses
     * for the toast and the preference write.
     */
    public ProtocolDialog(final Activity activity, String privacyText, String noticeText, final String tipsText) {
        super(activity);
        // Both switches are off, so neither an outside tap nor the back key can close the dialog;
        // dismiss() after consent is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This must run before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getIdentifier(activity, "layout", "kkk_console_game_protocol_notice_dialog"));
        ((TextView) findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_title"))).setText("用户协议与隐私政策");
        ((TextView) findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_content"))).setText(noticeText);
        final CheckBox agreeBox = (CheckBox) findViewById(ResourceUtil.getIdentifier(activity, "id", "cb"));
        agreeBox.setText(privacyText);
        findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box leaves the dialog open and stores nothing, so the player can
                // tick and press again.
                if (!agreeBox.isChecked()) {
                    ToastUtil.makeText(activity, tipsText, Toast.LENGTH_SHORT).show();
                    return;
                }
                // KkkSdkTest expects that after this write the dialog is not shown again on a
                // later start.
                SPUtils.put(activity, "3k_protocol_key", true);
                dismiss();
            }
        });
    }
}
