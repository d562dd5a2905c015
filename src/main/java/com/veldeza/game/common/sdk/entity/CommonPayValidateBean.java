/*
 * Keeps the server's record of one order as strings only. It repeats the product id, amount,
 * callback, role and server fields of CommonPayInfoBean and adds the order id, both user ids and
 * notifyUrl. It has no product name, description or pay type.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * An order as the server made it; the order pollers ask about it.
 */
public class CommonPayValidateBean {

    /**
     * Null until set; no setter here validates it.
     */
    private String orderId;
    /**
     * channelUserId and commonUserId are independent strings; nothing here ties one to the other.
     */
    private String channelUserId;
    private String commonUserId;
    private String cpProductId;
    /**
     * Kept as text, so comparing amounts means parsing them: "600" and "600.00" differ as strings.
     */
    private String amount;
    private String amountType;
    private String callbackInfo;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Stored verbatim; this bean neither builds nor calls it.
     */
    private String notifyUrl;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getCommonUserId() {
        return commonUserId;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountType() {
        return amountType;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
