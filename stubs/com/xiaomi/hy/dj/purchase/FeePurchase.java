package com.xiaomi.hy.dj.purchase;

/** Stand-in of the Xiaomi standalone (HyDJ) SDK's purchase: cp order id, fee, product name. */
public class FeePurchase {

    private String cpOrderId;
    private String feeValue;
    private String displayName;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }
}
