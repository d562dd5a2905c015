/*
 * Shows a prompt before real-name verification, using the title, text and button labels the caller
 * passes in. Confirm closes the prompt and opens a RealNameDialog with the same AdCallback, so the
 * verification result reaches the caller. Cancel closes the prompt and reports onSuccess(1, 0, "",
 * "") at once. The type value only decides whether the cancel button and its divider are shown.
 * setCallback must be called before either button is pressed.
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
import android.widget.Button;
import android.widget.TextView;

import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.util.ResourceUtil;

public class RealNameTipsDialog extends Dialog {
    private Context context;
    private String title, content, confirmText, cancelText;
    private TextView titleView, contentView;
    private Button confirmButton, cancelButton;
    private AdCallback callback;
    private View middleLine;

    /**
     * A value of 0 or 1 shows the cancel button. Any other value hides it, and then confirm is the
     * only way out, since the dialog cannot be cancelled.
     */
    private int type;

    public RealNameTipsDialog(Context context, String title, String content,
                              String confirmText, String cancelText, int type) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.type = type;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //窗口背景透明处理
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context,"layout","console_game_common_real_name_tips_dialog"), null); //获取根布局

        //1.获取当前屏幕方向
        int orientation = context.getResources().getConfiguration().orientation;
        //2.设置当前dialog的宽为屏幕的一定比例
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向
            rootView.setMinimumWidth((int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.5));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //纵向
            rootView.setMinimumWidth((int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        }

        setContentView(rootView);
        titleView = (TextView) findViewById(ResourceUtil.getIdentifier(context,"id","tv_title"));
        titleView.setText(title);
        contentView = (TextView) findViewById(ResourceUtil.getIdentifier(context,"id","tv_content"));
        contentView.setText(content);
        middleLine = findViewById(ResourceUtil.getIdentifier(context,"id","view_middle_line"));
        confirmButton = (Button) findViewById(ResourceUtil.getIdentifier(context,"id","btn_confirm"));
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出实名认证信息填写
                dismiss();
                RealNameDialog dialog = new RealNameDialog(context);
                // The callback field is read when the button is clicked, so a setCallback call
                // made after construction still reaches the verification form.
                dialog.setCallback(callback);
                dialog.show();
            }
        });
        cancelButton = (Button) findViewById(ResourceUtil.getIdentifier(context,"id","btn_cancel"));
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel reports through onSuccess as well. Its second argument is 0 here, while
                // RealNameDialog passes 1, so a receiver can tell a skipped prompt from a
                // completed verification.
                callback.onSuccess(1, 0, "", "");
            }
        });
        if (type == 0 || type == 1) {
            middleLine.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            // With type outside 0 and 1, the divider is removed together with the cancel button,
            // so confirm fills the button row alone.
            middleLine.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }
}
