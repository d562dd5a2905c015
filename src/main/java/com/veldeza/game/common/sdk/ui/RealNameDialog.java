/*
 * Shows a form that cannot be cancelled and that collects a real name and an ID card number, then
 * submits them with the stored channel and common user ids through RealNameRequest. The
 * constructor builds the whole view. The caller must set an AdCallback before a response can
 * arrive, because a successful response is parsed from its message JSON and passed to that
 * callback after the dialog closes. A failed request only logs and shows a toast, and the form
 * stays open for another try. The dialog's minimum width is a fraction of the screen width, chosen
 * by orientation.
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
import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.request.RealNameRequest;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends Dialog {
    private Context context;
    private EditText realNameEdit, identityEdit;
    private Button verificationButton;
    private View lineRealName, lineIdentity;
    /**
     * Hold the trimmed input from the most recent confirm click, and every click overwrites them.
     */
    private String realName, identity;
    /**
     * Receives the verified result from the request's success path, so it must be set through
     * setCallback before a response arrives.
     */
    private AdCallback callback;

    public RealNameDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Together with setCancelable(false), neither an outside touch nor the back key closes the
        // form, so the only way out is a successful verification.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //窗口背景透明处理
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(context).inflate(ResourceUtil.getIdentifier(context,"layout","console_game_common_real_name_dialog"), null); //获取根布局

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

        // The findViewById lookups below search this content, so they only work after this call.
        setContentView(rootView);

        lineRealName = findViewById(ResourceUtil.getIdentifier(context,"id","line_real_name"));
        lineIdentity = findViewById(ResourceUtil.getIdentifier(context,"id","line_identity"));

        realNameEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context,"id","et_real_name"));
        // Only one underline is visible at a time, and it marks the focused field. Losing focus
        // does nothing here, because the other field's gain-focus branch makes the switch.
        realNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lineRealName.setVisibility(View.VISIBLE);
                    lineIdentity.setVisibility(View.INVISIBLE);
                }
            }
        });

        realNameEdit.setFocusable(true);
        realNameEdit.setFocusableInTouchMode(true);
        // This listener is attached first, so the initial focus also shows the name field's
        // underline.
        realNameEdit.requestFocus();

        identityEdit = (EditText) findViewById(ResourceUtil.getIdentifier(context,"id","et_identity"));
        identityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lineIdentity.setVisibility(View.VISIBLE);
                    lineRealName.setVisibility(View.INVISIBLE);
                }
            }
        });

        verificationButton = (Button) findViewById(ResourceUtil.getIdentifier(context,"id","btn_verification"));
        verificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName = realNameEdit.getText().toString().trim();
                identity = identityEdit.getText().toString().trim();
                // Both fields must be non-empty after trimming, so input of only spaces counts as
                // empty. No format check is made on the ID number here.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(identity)) {
                    Toast.makeText(context, "请输入正确的姓名和身份证!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // SPUtils reads both ids with an empty default. If either one is missing, no
                // request is sent and the form stays open.
                String channelUserId = (String) SPUtils.get(context, "channel_user_id_key", "");
                String commonUserId = (String) SPUtils.get(context, "common_user_id_key", "");
                if (!TextUtils.isEmpty(channelUserId) && !TextUtils.isEmpty(commonUserId)) {
                    RealNameRequest realNameRequest = new RealNameRequest();
                    realNameRequest.setChannelUserId(channelUserId);
                    realNameRequest.setCommonUserId(commonUserId);
                    realNameRequest.setIdCard(identity);
                    realNameRequest.setRealName(realName);
                    realNameRequest.request(context, new RequestCallback() {
                        @Override
                        public void onSuccess(String code, String message) {
                            LogUtils.d("实名认证：code = " + code + ",message = " + message);
                            // The dialog closes before the message is parsed. A malformed message
                            // therefore still closes it, but the JSONException is only logged and
                            // the callback is never called.
                            dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(message);
                                // The opt getters give 0 or an empty string for missing keys. For
                                // example, a message of {"is_indulgence":1} leads to onSuccess(1,
                                // 1, "", "").
                                int isIndulgence = jsonObject.optInt("is_indulgence");
                                String name = jsonObject.optString("real_name");
                                String idCard = jsonObject.optString("id_card");
                                callback.onSuccess(isIndulgence, 1, name, idCard);
                            } catch (JSONException e) {
                                LogUtils.e(e);
                            }
                        }

                        @Override
                        public void onFail(String code, String message) {
                            LogUtils.e("实名认证：code = " + code + ",message = " + message);
                            // The dialog is not dismissed here, so the user can correct the input
                            // and submit again.
                            Toast.makeText(context, "实名认证：message = " + message, Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(context, "获取用户信息失败，无法进行验证!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }
}
