/*
 * Collects a code string in a small dialog and hands it to a PasswordListener when the user
 * confirms. A confirm click with text and a listener submits the text and closes the dialog. Any
 * other confirm click only shows a toast. The close icon and the back key dismiss the dialog
 * without telling the listener. The dialog's width is sized from the screen's orientation, like
 * the other dialogs in this package.
 */
package com.veldeza.game.common.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.util.ResourceUtil;

/**
 * 补单密码输入框
 */
public class SupplyOrderDialog extends Dialog {

    private Context context;
    private EditText orderEdit;
    private Button confirmButton;
    private ImageView closeView;
    private PasswordListener listener;

    public SupplyOrderDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Outside touches are ignored, but setCancelable keeps its default, so the back key can
        // still close the dialog.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //窗口背景透明处理
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context,"layout","console_game_common_supply_order_dialog"), null); //获取根布局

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

        closeView = (ImageView) findViewById(ResourceUtil.getIdentifier(context,"id","iv_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here sends nothing to the listener.
                dismiss();
            }
        });

        TextView tvTitle = (TextView) findViewById(ResourceUtil.getIdentifier(context,"id","tv_title"));
        TextView tvContent = (TextView) findViewById(ResourceUtil.getIdentifier(context,"id","tv_content"));
        orderEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context,"id","edit_serect_order"));
        confirmButton = (Button) findViewById(ResourceUtil.getIdentifier(context,"id","btn_confirm"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so a value of only spaces passes the empty check and is
                // submitted exactly as typed.
                String orderStr = orderEdit.getText().toString();
                // If no listener is set, the dialog shows the same toast as for empty input and
                // stays open, so setListener must be called before the user confirms.
                if (!TextUtils.isEmpty(orderStr) && listener != null) {
                    listener.submit(orderStr);
                    // Dismiss comes after submit, so the listener runs while the dialog is still
                    // showing.
                    dismiss();
                } else {
                    ToastUtil.makeText(context, "请输入正确的密令!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the entered text on a successful confirm.
     */
    public interface PasswordListener {

        void submit(String password);
    }
}
