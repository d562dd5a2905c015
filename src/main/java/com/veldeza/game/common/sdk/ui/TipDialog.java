/*
 * A message dialog on the notice layout that can optionally be closed with the back key.
 */
package com.veldeza.game.common.sdk.ui;

import android.content.Context;

/**
 * 提示框（如“订单未处理完成”的通知、初始化失败的重试）。没有设置确定监听时，确定只关闭弹窗。
 */
public class TipDialog extends MessageDialog {

    public TipDialog(Context context, String title, String message) {
        this(context, title, message, false);
    }

    /**
     * @param cancelable 是否可用返回键关闭
     */
    public TipDialog(Context context, String title, String message, boolean cancelable) {
        super(context, title, message, "console_game_common_notice_dialog");
        // This runs after the base constructor has turned cancel off, so the caller's choice wins.
        setCancelable(cancelable);
    }
}
