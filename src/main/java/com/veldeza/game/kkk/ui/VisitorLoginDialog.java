/*
 * Offers three ways to log in; every successful path ends in login(), which sends one JSON object
 * to ReportManager. The visitor path finishes at once with an id stored on the device. QQ is
 * asynchronous: the same qqLoginListener gets the answer, whether it arrives from the login call
 * or from onActivityResult. WeChat only sends the auth request here, and its answer comes back
 * outside this class. The dialog never dismisses itself.
 */
package com.veldeza.game.kkk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.sdk.kkk.channel.report.ReportManager;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.veldeza.game.common.sdk.util.ResourceUtil;
import com.veldeza.game.common.sdk.widget.ToastUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The KKK login for an online game without a usable saved user: as a visitor (when the config's
 * visitor switch is 1; bind_type 4, one id per device), with QQ (bind_type 3) or with WeChat. Each
 * logs in through ReportManager, and the channel then closes the dialog. QQ answers through the host
 * activity's results, which the channel forwards here; WeChat through the app's WeChat entry
 * activity (KkkBaseActivity, bind_type 2).
 */
public class VisitorLoginDialog extends Dialog {

    private final Activity activity;

    /**
     * A single listener is kept as a field so that login() and onActivityResult() report to the
     * same place.
     */
    private final IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject without a check. A missing openid is turned into
            // an empty string and caught by the check below.
            String openId = ((JSONObject) response).optString("openid");
            if (TextUtils.isEmpty(openId)) {
                ToastUtil.makeText(activity, "QQ登录失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // The QQ openid is used as both user_id and bind_uid.
            login(openId, openId, "QQ用户", 3);
        }

        @Override
        public void onError(UiError error) {
            ToastUtil.makeText(activity, "QQ登录失败：" + error.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            ToastUtil.makeText(activity, "QQ登录已取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * @param loginType 2 when the last login was refused
     */
    public VisitorLoginDialog(Activity host, int visitorFlag, int loginType) {
        // The host is kept in a field because the click handlers and the QQ listener use it after
        // construction.
        super(host);
        activity = host;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getIdentifier(host, "layout", "kkk_console_game_other_login_dialog"));
        ((TextView) findViewById(ResourceUtil.getIdentifier(host, "id", "tv_title")))
                .setText(loginType == 2 ? "登录异常，请重新登录" : "请选择登录方式");
        View visitorView = findViewById(ResourceUtil.getIdentifier(host, "id", "ll_visitor_login"));
        // With visitorFlag other than 1 the visitor entry is GONE, but its click listener is still
        // attached below.
        visitorView.setVisibility(visitorFlag == 1 ? View.VISIBLE : View.GONE);
        visitorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String visitorId = (String) SPUtils.get(activity, "visitor_user_id_key", "");
                if (TextUtils.isEmpty(visitorId)) {
                    // The id is "v" followed by the first 16 hex digits of a random UUID with its
                    // dashes removed, so it is always 17 characters. It is stored, so later
                    // visitor logins on the same install reuse it.
                    visitorId = "v" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    SPUtils.put(activity, "visitor_user_id_key", visitorId);
                }
                // Visitors get bind_uid "0" and bind_type 4; KkkSdkTest reads these back as "0/4"
                // from the server's login report.
                login(visitorId, "0", "游客", 4);
            }
        });
        findViewById(ResourceUtil.getIdentifier(host, "id", "ll_qq_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app id comes from preferences and defaults to an empty string when it has
                // not been saved.
                String appId = (String) SPUtils.get(activity, "qq_app_id_key", "");
                Tencent.createInstance(appId, activity).login(activity, "all", qqLoginListener);
            }
        });
        findViewById(ResourceUtil.getIdentifier(host, "id", "ll_wechat_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, (String) SPUtils.get(activity, "wechat_app_id_key", ""));
                // Without the WeChat app installed, only a toast is shown and no request is sent.
                if (!wxApi.isWXAppInstalled()) {
                    ToastUtil.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks for user-info authorization; the resulting answer
                // is not handled in this class.
                req.scope = "snsapi_userinfo";
                wxApi.sendReq(req);
            }
        });
    }

    /**
     * The host must forward its activity results here; otherwise a QQ login that returns through
     * the activity never reaches qqLoginListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }

    /**
     * All three paths build the same four-key object. The dialog stays open, and on a
     * JSONException the error is only logged, with no toast for the player.
     */
    private void login(String userId, String bindUid, String bindUser, int bindType) {
        try {
            JSONObject object = new JSONObject();
            object.put("user_id", userId);
            object.put("bind_uid", bindUid);
            object.put("bind_user", bindUser);
            object.put("bind_type", bindType);
            ReportManager.getInstance().login(object.toString());
        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }
}
