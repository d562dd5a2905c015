// Stand-in for the Bilibili data collection's model (com.android.data.sdk), which can't be had: written from the callers.
package com.android.data.sdk.domain.model;

/** The ids the data collection starts with. */
public class DataParamsModel {

    private String appId;
    private String merchantId;
    private String serverId;
    private String uid;

    public void setApp_id(String appId) {
        this.appId = appId;
    }

    public void setMerchant_id(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setServer_id(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
