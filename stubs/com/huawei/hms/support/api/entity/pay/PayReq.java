package com.huawei.hms.support.api.entity.pay;

/** Stand-in for the HMS pay request; amount is in yuan with two decimals ("6.00"). */
public class PayReq {

    public String applicationID;
    public String requestId;
    public String merchantId;
    public String merchantName;
    public String amount;
    public int sdkChannel;
    public String productName;
    public String productDesc;
    public String serviceCatalog;
    public String extReserved;
    public String sign;
    public String url;
}
