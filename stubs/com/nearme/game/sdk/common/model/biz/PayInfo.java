// Stand-in for the OPPO game SDK (com.nearme.game.sdk), which can't be had: written from the callers.
package com.nearme.game.sdk.common.model.biz;

/** An order as the game centre takes it (amount in fen). */
public class PayInfo {

    private final String orderId;
    private String attach;
    private final int amount;
    private String productName;
    private String productDesc;
    private String callbackUrl;

    public PayInfo(String orderId, String attach, int amount) {
        this.orderId = orderId;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }
}
