/*
 * Finishes init after the real-name check that AccountLoginCallback starts. On success it reads
 * user_id and uuid from the login reply and stores them on the channel. It also saves them through
 * SPUtils under the keys that LoginCallback and getUserId read, then passes a wrapped reply to
 * initFinish. On failure it shows the confirm dialog, whose button reruns init.
 */
package com.veldeza.game.common.channels.ysdk.login;

import android.widget.Toast;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.SPUtils;

import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.widget.ToastUtil;

import org.json.JSONObject;

class TokenCallback implements AdCallback {
    final AccountLoginCallback accountLoginCallback;
    /**
     * The raw login reply body; code is the reply code from the same request.
     */
    final String userJson;
    final String code;

    TokenCallback(AccountLoginCallback accountLoginCallback, String userJson, String code) {
        this.accountLoginCallback = accountLoginCallback;
        this.userJson = userJson;
        this.code = code;
    }

    @Override
    public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
        try {
            // onLoginChecked runs before parsing, so it has already happened if the JSON lacks
            // user_id.
            accountLoginCallback.loginCallback.configCallback.initCallback.channel.onLoginChecked();

            JSONObject object = new JSONObject(userJson);
            accountLoginCallback.loginCallback.configCallback.initCallback.channel.channelUserId = object.getString("user_id");

            // 项目唯一user_id
            accountLoginCallback.loginCallback.configCallback.initCallback.channel.commonUserId = object.getString("uuid");

            SPUtils.put(accountLoginCallback.loginCallback.configCallback.initCallback.channel.activity, "channel_user_id_key", accountLoginCallback.loginCallback.configCallback.initCallback.channel.channelUserId);
            SPUtils.put(accountLoginCallback.loginCallback.configCallback.initCallback.channel.activity, "common_user_id_key", accountLoginCallback.loginCallback.configCallback.initCallback.channel.commonUserId);

            // For a reply {"user_id":"u1","uuid":"c1"}, initFinish receives
            // {"code":code,"message":"初始化成功","data":{"user_id":"u1","uuid":"c1"}}.
            JSONObject newBean = new JSONObject();
            newBean.put("code", code);
            newBean.put("message", "初始化成功");
            newBean.put("data", object);

            accountLoginCallback.loginCallback.configCallback.initCallback.channel.apiCallBack.initFinish(newBean.toString());
        } catch (Exception e) {
            LogUtils.e(e);
            ToastUtil.makeText(accountLoginCallback.loginCallback.configCallback.initCallback.channel.activity, "Acme服务器数据异常,缺少uuid字段，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFail(String message) {
        accountLoginCallback.loginCallback.configCallback.initCallback.channel.showConfirmDialog("提示", message);
    }
}
