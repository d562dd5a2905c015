/*
 * Collects seven account and order strings through setters only. With no getters, the private
 * fields can be read only by reflection, such as BaseRequestParams.toJson. Since every name is
 * already lower case, toJson would keep them unchanged as JSON keys.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * The YSDK account a payment is made with (filled at login) and the zone of the order; the YSDK
 * payment notice sends it with the order.
 */
public class CommonQQPayValidateBean {

    private String openid;
    private String openkey;
    private String pf;
    private String pfkey;
    private String logintype;
    private String appid;
    private String zoneid;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setOpenkey(String openkey) {
        this.openkey = openkey;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setPfkey(String pfkey) {
        this.pfkey = pfkey;
    }

    public void setLogintype(String logintype) {
        this.logintype = logintype;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setZoneid(String zoneid) {
        this.zoneid = zoneid;
    }
}
