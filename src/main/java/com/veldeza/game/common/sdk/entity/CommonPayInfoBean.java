/*
 * Carries one purchase from the game to a channel's pay or setPayInfo as plain strings plus one
 * int; no setter parses or checks a value.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * One purchase as the game asks for it; amount in cents. Pay type: 0 the default cashier, 1 WeChat, 2 Alipay.
 */
public class CommonPayInfoBean {

    private String cpProductId;
    private String productName;
    private String productDesc;
    /**
     * A string of cents, so "600" stands for six whole units; nothing here checks that it is
     * numeric.
     */
    private String amount;
    private String amountType;
    private String callbackInfo;
    /**
     * The role and server fields are independent copies; nothing links them to a CommonRoleBean.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Left unset it stays 0, the default cashier.
     */
    private int payType;

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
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

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
