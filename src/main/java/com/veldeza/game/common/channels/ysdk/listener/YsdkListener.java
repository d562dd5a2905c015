/*
 * Sorts each login and pay notice by its ret code, with 0 meaning success, and passes it on to the
 * YsdkChannel given at construction.
 */
package com.veldeza.game.common.channels.ysdk.listener;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.channels.ysdk.login.YsdkChannel;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Takes YSDK's answers to the channel: a usable login goes on to the fusion login, a failed one
 * logs out and shows the reason with a retry; a paid recharge goes on to the payment notice, any
 * other recharge result is shown.
 */
public class YsdkListener implements UserListener, BuglyListener, PayListener {

    private final YsdkChannel channel;

    public YsdkListener(YsdkChannel channel) {
        this.channel = channel;
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        LogUtils.d("YSDK登录回调: " + ret);
        if (ret.ret == 0) {
            channel.onLoginSuccess(ret);
        } else {
            // The session is cleared before the reason is shown.
            channel.logout();
            channel.showTip("登录失败：" + ret.msg);
        }
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        if (ret.ret == 0) {
            channel.onPaySuccess(ret);
        } else {
            // Only the message goes on; a failed pay's ret code is dropped.
            channel.onPayFail(ret.msg);
        }
    }
}
