/*
 * Makes a loading dialog with no title bar and a transparent background that shows one message.
 * The dialog can only be made through the nested Builder, because the constructor is private. The
 * layout and its text view are found by name at run time, so both resources must exist in the host
 * package.
 */
package com.veldeza.game.common.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veldeza.game.common.sdk.util.ResourceUtil;

/**
 * 加载中弹窗，由 {@link Builder} 创建。
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Starts as true, so the back key closes the dialog unless the caller turns this off.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //窗口背景透明处理
            // This has to come before setContentView, because the platform rejects window features
            // that are requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflating with no parent drops the root's layout attributes, so the dialog window
            // decides the size.
            View rootView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", "console_game_common_loading_dialog_layout"), null);
            ((TextView) rootView.findViewById(ResourceUtil.getIdentifier(context, "id", "tipTextView"))).setText(message);
            // The message is set on the view before it becomes the content, so a null message just
            // leaves the text empty.
            dialog.setContentView(rootView);
            dialog.setCancelable(cancelable);
            // Outside touches never close the dialog, whatever cancelable says; only the back key
            // follows that setting.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
