/*
 * A message dialog on the network-tips layout; after the base constructor wires the confirm
 * button, the button's text is replaced with the caller's text.
 */
package com.veldeza.game.common.sdk.ui;

import android.content.Context;
import android.widget.Button;

import com.veldeza.game.common.sdk.util.ResourceUtil;

/**
 * 网络异常提示框，按钮文字由调用方给出（如“重试”）。
 */
public class NetworkDialog extends MessageDialog {

    public NetworkDialog(Context context, String title, String message, String buttonText) {
        super(context, title, message, "console_game_common_net_tips_dialog");
        ((Button) findViewById(ResourceUtil.getIdentifier(context, "id", "btn_confirm"))).setText(buttonText);
    }
}
