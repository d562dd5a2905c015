package com.huawei.hms.support.api.pay;

/**
 * Stand-in for the HMS pay result. A paid result carries the fields HMS signs and the signature
 * (com.huawei.android.hms.agent.pay.PaySignUtil).
 */
public class PayResultInfo {

    private final int returnCode;
    private final String errMsg;
    private final String requestId;
    private final String orderID;
    private final String amount;
    private final String time;
    private String sign;

    public PayResultInfo(int returnCode, String errMsg, String requestId, String orderID, String amount, String time) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
        this.requestId = requestId;
        this.orderID = orderID;
        this.amount = amount;
        this.time = time;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
