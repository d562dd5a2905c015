/*
 * Each setter stores one named parameter, with the two beans first passed through toJson.
 * makeParams builds the request from the context.
 */
package com.veldeza.game.common.channels.ysdk.request;

import android.content.Context;

import com.veldeza.game.common.sdk.entity.CommonPayValidateBean;
import com.veldeza.game.common.sdk.entity.CommonQQPayValidateBean;
import com.veldeza.game.common.sdk.request.BaseRequestParams;

import java.util.Map;

/**
 * YSDK's payment notice (ct=pay, ac=ysdk_notify): the order, the YSDK account and zone it was paid
 * with, and the amount YSDK says was saved. The server checks them and marks the order paid.
 */
public class PayNotify extends BaseRequestParams {

    public void setPayValidateBean(CommonPayValidateBean payValidateBean) {
        // Each setter writes its own key, so the setters may be called in any order.
        put("order", toJson(payValidateBean));
    }

    public void setQQPayValidateBean(CommonQQPayValidateBean qqPayValidateBean) {
        put("ysdk", toJson(qqPayValidateBean));
    }

    public void setRealSaveNum(int realSaveNum) {
        put("real_save_num", realSaveNum);
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "pay", "ysdk_notify");
    }
}
