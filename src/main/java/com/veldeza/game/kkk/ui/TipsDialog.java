/*
 * A tips dialog whose background drawable, layout and view ids are looked up by name at run time
 * through ResourceUtil. setType then fills it as one of several preset variants: gift exchange,
 * gift received, gift already claimed, exchange instructions, real-name notice or download notice.
 * A caller builds it, calls setType and optionally setGiftCode, setDesc or setCopyClickListener,
 * then calls show. show sets the window width to a fraction of the screen width that depends on
 * orientation. Outside touches and the back key do not close it; the close icon dismisses it.
 */
package com.veldeza.game.kkk.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldeza.game.common.sdk.util.ResourceUtil;
import com.veldeza.game.common.sdk.widget.ToastUtil;

public class TipsDialog extends Dialog {
    /**
     * Kept for resource lookups, the clipboard service, toasts and the orientation check in show.
     */
    private Context context;
    private Window window;
    /**
     * Cached in initViews so that show can read the display size.
     */
    private WindowManager windowManager;
    private ImageView closeButton;
    private TextView titleView;
    private ImageView logoView;
    private TextView descView;
    private EditText giftCodeInput;
    private Button copyButton;

    public TipsDialog(Context context) {
        // A theme id of 0 makes Dialog fall back to the default dialog theme.
        this(context,0);
    }

    public TipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Only the two public constructors force non-cancelable. The protected one uses the given
        // flag, though initViews still blocks outside touches for all of them.
        setCancelable(false);
        initViews();
    }

    protected TipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }
    private void initViews() {
        setCanceledOnTouchOutside(false);
        window = getWindow();
        windowManager = window.getWindowManager();
        int borderId = ResourceUtil.getIdentifier(context,"drawable","kkk_console_game_dialog_border");
        window.setBackgroundDrawableResource(borderId);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int rootViewId = ResourceUtil.getIdentifier(context,"layout","kkk_console_game_tips_dialog");
        // Inflated with a null parent, so the root's XML layout size is not applied; show sets the
        // width later.
        View mainRoot = LayoutInflater.from(context).inflate(rootViewId, null);
        setContentView(mainRoot);

        // Lookups only work after setContentView, so these must stay below it.
        closeButton = (ImageView) findViewById(ResourceUtil.getIdentifier(context,"id","iv_close"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleView = (TextView) findViewById(ResourceUtil.getIdentifier(context,"id","tv_title"));
        logoView = (ImageView) findViewById(ResourceUtil.getIdentifier(context,"id","iv_logo"));
        descView = (TextView) findViewById(ResourceUtil.getIdentifier(context,"id","tv_desc"));
        giftCodeInput = (EditText) findViewById(ResourceUtil.getIdentifier(context,"id","et_gift_code"));
        copyButton = (Button) findViewById(ResourceUtil.getIdentifier(context,"id","btn_copy"));
    }


    /**
     * 设置对话框样式
     * @param type:
     * 1:兑换礼包
     * 2:恭喜，礼包已领取成功！
     * 3:抱歉，您已领取过此礼包！
     * 4:礼包兑换办法说明
     * 5:实名制认证
     * 6:即将下载该游戏
     */
    public void setType(int type) {
        String title = "";
        String desc = "";
        // Each branch changes only the views it touches and never restores their visibility.
        // Calling setType twice on one dialog therefore keeps views hidden by the first call.
        switch (type){
            case 1:
                title =" · 兑换礼包 · ";
                desc = "请先复制礼包码，长按输入键可进行粘贴";
                logoView.setVisibility(View.GONE);
                // No listener is set here, so the button only does what setCopyClickListener
                // installed, if that was called.
                copyButton.setText("确定");
                break;
            case 2:
                title =" · 恭喜,礼包已领取成功! · ";
                desc = "请复制礼包码到“兑换礼包”中兑换";
                logoView.setVisibility(View.GONE);
                // Fills the input with a fixed code; calling setGiftCode after setType replaces
                // it.
                giftCodeInput.setText("14294298DFSAJ323292");
                copyButton.setText("复制礼包码");
                // Copies the input's current text at click time, so edits or a later setGiftCode
                // value are what reach the clipboard. Shows a centered toast, and the dialog stays
                // open.
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("text", giftCodeInput.getText().toString()));
                        ToastUtil toast = ToastUtil.makeText(context,"礼包已复制成功",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                });
                break;
            // Same as type 2 except for the title text.
            case 3:
                title =" · 抱歉，您已领取过此礼包！ · ";
                desc = "请复制礼包码到“兑换礼包”中兑换";
                giftCodeInput.setText("14294298DFSAJ323292");
                logoView.setVisibility(View.GONE);
                copyButton.setText("复制礼包码");
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("text", giftCodeInput.getText().toString()));
                        ToastUtil toast = ToastUtil.makeText(context,"礼包已复制成功",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,0);
                        toast.show();
                    }
                });
                break;
            case 4:
                title =" · 礼包兑换办法说明 · ";
                desc = "礼包激活办法说明礼包激活办法说明礼包激活办法说明礼包激活办法说明礼包激活办法说明礼包激活办法说明礼包激活办法说明。";
                logoView.setVisibility(View.GONE);
                // Leaves only the title, description and close icon visible.
                giftCodeInput.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                break;
            case 5:
                title =" · 提示 · ";
                desc = "您已通过实名验证";
                giftCodeInput.setVisibility(View.GONE);
                // Keeps the logo visible and swaps in an icon; the button only shows a toast and
                // does not dismiss.
                logoView.setImageResource(ResourceUtil.getIdentifier(context,"drawable","kkk_console_game_tips_dialog_real_name_icon"));
                copyButton.setText("确定");
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.makeText(context,"实名认证",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case 6:
                title =" · 温馨提示 · ";
                desc = "您将下载该游戏";
                giftCodeInput.setVisibility(View.GONE);
                logoView.setImageResource(ResourceUtil.getIdentifier(context,"drawable","kkk_console_game_tips_dialog_download_icon"));
                copyButton.setText("确定");
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.makeText(context,"开始下载",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            // Any other number writes a placeholder into the title, description, input and button
            // text.
            default:
                title =" · 未知类型 · ";
                desc = "未知类型";
                giftCodeInput.setText("未知类型");
                logoView.setVisibility(View.GONE);
                copyButton.setText("未知类型");
                break;
        }

        titleView.setText(title);
        descView.setText(desc);
    }

    public void setGiftCode(String code) {
        // The view is null only if findViewById found no view with that id during initViews.
        if(giftCodeInput != null){
            giftCodeInput.setText(code);
        }
    }

    public String getGiftCode() {
        if(giftCodeInput != null){
          return giftCodeInput.getText().toString();
        }
        // Returned only when the input view was not found.
        return null;
    }

    public void setDesc(String desc) {
        if(descView != null){
            descView.setText(desc);
        }
    }

    public void setCopyClickListener(View.OnClickListener listener) {
        if(copyButton != null){
            // Replaces any listener that setType installed, so call this after setType to override
            // it.
            copyButton.setOnClickListener(listener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the dialog stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // Sizing runs after super.show so the window attributes already exist. For example, a
        // 1920-wide landscape display gives 960, and a 1080-wide portrait display gives 864.
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高度
        android.view.WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            params.width = (int) (display.getWidth() * 0.50);
        } else {
            params.width = (int) (display.getWidth() * 0.80);
        }
        window.setAttributes(params);// 设置生效
    }
}
