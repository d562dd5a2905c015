/*
 * Holds the role the game last reported. Because it is Serializable, the whole object can be
 * written out and read back.
 */
package com.veldeza.game.kkk.entity;

import java.io.Serializable;

/**
 * The player's last reported role, kept under role_bean_key.
 */
public class RoleInfoBean implements Serializable {

    /**
     * Fixed at 1 so a stored copy still deserializes after changes that keep the fields
     * compatible; changing it makes older stored copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String roleId;
    private String roleName;
    /**
     * The level, like the balance, is stored as a string, so no numeric comparison happens on it
     * here.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String balance;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getBalance() {
        return balance;
    }
}
