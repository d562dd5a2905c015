/*
 * Builds a dialog from a named layout that holds a title, a content text and a confirm button;
 * subclasses pass their own layout name and reuse this setup. Back and outside touches are both
 * off, so by default confirm is the only way to close it. The confirm listener sits in a field
 * that is read only on click, so setOnConfirmListener works whether it is called before or after
 * show.
 */
package com.veldeza.game.common.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veldeza.game.common.sdk.util.ResourceUtil;

/**
 * 提示框：标题、内容和一个确定按钮。点击确定先关闭弹窗，再回调确定监听（多用于重试）。
 */
public class MessageDialog extends Dialog {

    /**
     * Kept so subclasses can reach the context after construction.
     */
    protected Context context;
    private View.OnClickListener confirmListener;

    public MessageDialog(Context context, String title, String message) {
        this(context, title, message, "console_game_common_tips_dialog");
    }

    /**
     * @param layoutName 布局名称，需含 tv_title、tv_content、btn_confirm
     */
    protected MessageDialog(Context context, String title, String message, String layoutName) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
        // TipDialog turns back-key cancel on again after this constructor has run.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //窗口背景透明处理
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context, "layout", layoutName), null);
        //横屏时宽为屏幕的一半，竖屏时为屏幕的0.8
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // For example, a 1920-pixel-wide landscape display gives a minimum width of 960, and a
        // 1080-pixel portrait one gives 864.
        rootView.setMinimumWidth((int) (width * (landscape ? 0.5 : 0.8)));
        // This must come before the findViewById calls below, because they search the content view
        // set here.
        setContentView(rootView);

        ((TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "tv_title"))).setText(title);
        ((TextView) findViewById(ResourceUtil.getIdentifier(context, "id", "tv_content"))).setText(message);
        findViewById(ResourceUtil.getIdentifier(context, "id", "btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so a listener that retries work or opens another
                // dialog finds this one already gone.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; with null, confirm only closes the dialog.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
