/*
 * Packs a vivo payment notification into the request map the base class sends. The common JSON
 * fields and the two order ids are serialized, logged and AES-encrypted with the base class key
 * into "p", alongside fixed "ct"/"ac" routing values and the base timestamp.
 */
package com.veldeza.game.common.channels.vivo.order;

import android.content.Context;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.encryption.AesUtils;

import com.veldeza.game.common.sdk.request.BaseRequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VivoNotifyParams extends BaseRequestParams {

    private String orderId;
    private String vivoOrderId;

    public String getOrderId() {
        return orderId;
    }

    public String getVivoOrderId() {
        return vivoOrderId;
    }

    /**
     * Returns null instead of a map when building the JSON or encrypting throws, and the exception
     * is only logged. Set both ids first, because a null id leaves its key out of the JSON.
     */
    @Override
    protected Map<String, String> makeParams(Context context) {
        try {
            JSONObject jsonObject = buildCommonParams(context);
            jsonObject.put("order_id", getOrderId());
            jsonObject.put("vivo_order_id", getVivoOrderId());
            String jsonStr = jsonObject.toString();
            LogUtils.d("请求参数:" + jsonStr);
            Map<String, String> params = new HashMap<>();
            params.put("ct", "pay");
            params.put("ac", "vivo_notify");
            params.put("ts", timestamp);
            params.put("p", AesUtils.encrypt(jsonStr, aesKey));
            return params;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setVivoOrderId(String vivoOrderId) {
        this.vivoOrderId = vivoOrderId;
    }
}
