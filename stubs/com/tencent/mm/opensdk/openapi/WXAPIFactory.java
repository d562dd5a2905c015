// Stand-in for the WeChat OpenSDK (its factory), which can't be had: written from the callers.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the WeChat API object; WeChat counts as installed when the package manager knows it.
 * WeChat itself is not here: requests sent to it are kept (oldest first) and nothing answers them
 * by itself; a test plays WeChat's answer with {@link #answer}. WeChat's web API for logins
 * (api.weixin.qq.com) answers in-process from the first API object on (WXWebApi).
 */
public class WXAPIFactory {

    /** The requests sent to WeChat. */
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

    /**
     * Unlike the OpenSDK factory, every call also installs WXWebApi's process-wide HTTPS handler
     * (only the first call takes effect), and the app id is never used.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        WXWebApi.install();
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sent.add(req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only the extras that answer() writes are read here, so an intent made any other
                // way gives false.
                if (intent == null || !intent.hasExtra("_wxapi_resp_type")) {
                    return false;
                }
                final int type = intent.getIntExtra("_wxapi_resp_type", 0);
                BaseResp resp;
                if (type == 1) {
                    resp = new SendAuth.Resp();
                    ((SendAuth.Resp) resp).code = intent.getStringExtra("_wxapi_auth_code");
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra("_wxapi_errcode", 0);
                resp.errStr = intent.getStringExtra("_wxapi_errstr");
                resp.transaction = intent.getStringExtra("_wxapi_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }

    /**
     * WeChat's answer as it reaches the app: the intent for the app's entry activity
     * (&lt;package&gt;.wxapi.WXPayEntryActivity) holding resp. An authorisation the player granted
     * (ERR_OK) gets a new login code when it has none.
     */
    public static Intent answer(Context context, BaseResp resp) {
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra("_wxapi_resp_type", resp.getType());
        intent.putExtra("_wxapi_errcode", resp.errCode);
        intent.putExtra("_wxapi_errstr", resp.errStr);
        intent.putExtra("_wxapi_transaction", resp.transaction);
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            if (auth.code == null && auth.errCode == BaseResp.ErrCode.ERR_OK) {
                auth.code = WXWebApi.issueCode();
            }
            intent.putExtra("_wxapi_auth_code", auth.code);
        }
        return intent;
    }
}
