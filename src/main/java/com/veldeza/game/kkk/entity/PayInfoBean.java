/*
 * Holds the order shown on the pay page. Each field is private and filled through its own setter.
 */
package com.veldeza.game.kkk.entity;

/**
 * The order the KKK pay page shows.
 */
public class PayInfoBean {

    private String rhOrderId;
    /**
     * The amount is a string, so its unit and format are exactly what the caller passes; no
     * parsing happens here.
     */
    private String amount;
    private String amountType;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String notifyUrl;
    /**
     * The timestamp is likewise a plain string, and its format is never checked.
     */
    private String timestamp;
    private String userId;
    /**
     * The uuid is stored as given.
     */
    private String uuid;

    public void setRhOrderId(String rhOrderId) {
        this.rhOrderId = rhOrderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountType(String amountType) {
        this.amountType = amountType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
