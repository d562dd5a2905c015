/*
 * Holds the logged-in user and is filled through setters. Because it is Serializable, it can be
 * written out whole and survive to the next start.
 */
package com.veldeza.game.kkk.entity;

import java.io.Serializable;

/**
 * The logged-in KKK user, kept under user_bean_key for the next start's login.
 */
public class UserBean implements Serializable {

    /**
     * Kept at 1 so a copy stored by an earlier run still reads back while the fields stay
     * compatible; changing it makes stored copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String guid;
    private String userId;
    private String bindUid;
    private String bindUser;
    private String bindType;
    private String uuid;
    private String name;
    private String identity;
    /**
     * Stays 0 until setRealNameStatus is called.
     */
    private int realNameStatus;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBindUid() {
        return bindUid;
    }

    public void setBindUid(String bindUid) {
        this.bindUid = bindUid;
    }

    public String getBindUser() {
        return bindUser;
    }

    public void setBindUser(String bindUser) {
        this.bindUser = bindUser;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }
}
