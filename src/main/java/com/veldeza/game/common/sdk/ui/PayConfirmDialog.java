/*
 * A message dialog whose title and message come from string resources, shown on the pay-validate
 * layout; the caller attaches the confirm action that starts the order check.
 */
package com.veldeza.game.common.sdk.ui;

import android.content.Context;

import com.veldeza.game.common.sdk.util.ResourceUtil;

/**
 * 渠道支付完成后的确认框，文案自带；点击确定后由调用方开始查询订单。
 */
public class PayConfirmDialog extends MessageDialog {

    public PayConfirmDialog(Context context) {
        super(context, getText(context, "console_game_common_pay_confirm_title"),
                getText(context, "console_game_common_pay_confirm_message"), "console_game_common_pay_validate_dialog");
    }

    /**
     * This is static so it can run inside the super call; a missing name gives id 0, and getString
     * then throws.
     */
    private static String getText(Context context, String name) {
        return context.getString(ResourceUtil.getIdentifier(context, "string", name));
    }
}
