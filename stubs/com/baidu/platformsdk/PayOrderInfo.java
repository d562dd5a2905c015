package com.baidu.platformsdk;

/**
 * Stand-in for the Baidu platform SDK's order, as the Baidu channel fills it.
 */
public class PayOrderInfo {

    private String cooperatorOrderSerial;
    private String cpUid;
    private String extInfo;
    private long totalPriceCent;
    private String productName;
    private int ratio;

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
}
