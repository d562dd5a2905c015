package com.meizu.gamesdk.model.model;

import android.os.Bundle;

/** Stand-in of the Meizu online order: its fields, handed over as a Bundle. */
public class MzBuyInfo {

    private final Bundle bundle = new Bundle();

    public MzBuyInfo setBuyCount(int v) { bundle.putInt("buyCount", v); return this; }
    public MzBuyInfo setCpUserInfo(String v) { bundle.putString("cpUserInfo", v); return this; }
    public MzBuyInfo setOrderAmount(String v) { bundle.putString("orderAmount", v); return this; }
    public MzBuyInfo setOrderId(String v) { bundle.putString("orderId", v); return this; }
    public MzBuyInfo setPerPrice(String v) { bundle.putString("perPrice", v); return this; }
    public MzBuyInfo setProductBody(String v) { bundle.putString("productBody", v); return this; }
    public MzBuyInfo setProductId(String v) { bundle.putString("productId", v); return this; }
    public MzBuyInfo setProductSubject(String v) { bundle.putString("productSubject", v); return this; }
    public MzBuyInfo setProductUnit(String v) { bundle.putString("productUnit", v); return this; }
    public MzBuyInfo setSign(String v) { bundle.putString("sign", v); return this; }
    public MzBuyInfo setSignType(String v) { bundle.putString("signType", v); return this; }
    public MzBuyInfo setCreateTime(long v) { bundle.putLong("createTime", v); return this; }
    public MzBuyInfo setAppid(String v) { bundle.putString("appid", v); return this; }
    public MzBuyInfo setUserUid(String v) { bundle.putString("userUid", v); return this; }
    public MzBuyInfo setPayType(int v) { bundle.putInt("payType", v); return this; }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }
}
