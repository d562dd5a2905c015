/*
 * Carries the player's role from the game to the channel and, through BaseAdEvent.setRole and
 * AdReportRequest.setRole, into request JSON. Those setters convert it with
 * BaseRequestParams.toJson, which reads every non-static field by reflection and puts an
 * underscore before each capital before lower-casing. So roleId becomes role_id and powerNum
 * becomes power_num, while partyname, professionid and balanceid stay as they are. Renaming a
 * field therefore renames the key the server receives, and an unset field is left out of that
 * JSON.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * The player's role as the game reports it. Type: 1 create, 2 level-up, 3 exit.
 */
public class CommonRoleBean {

    private String roleId;
    private String roleName;
    /**
     * Levels are text, so "10" and "9" compare as strings unless parsed.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * The only non-string field; toJson writes it as a number, and an unset bean sends 0, which
     * matches none of the three listed kinds.
     */
    private int type;
    /**
     * balance, vipLevel and powerNum hold numbers as text; nothing here parses or checks them.
     */
    private String balance;
    private String vipLevel;
    /**
     * These all-lowercase names, from partyname down to partyrolename, reach the JSON unchanged,
     * unlike the camel-case fields above.
     */
    private String partyname;
    private String profession;
    private String professionid;
    private String gender;
    private String powerNum;
    private String balanceid;
    private String balancename;
    private String partyroleid;
    private String partyid;
    private String partyrolename;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfessionid() {
        return professionid;
    }

    public void setProfessionid(String professionid) {
        this.professionid = professionid;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPowerNum() {
        return powerNum;
    }

    public void setPowerNum(String powerNum) {
        this.powerNum = powerNum;
    }

    public String getBalanceid() {
        return balanceid;
    }

    public void setBalanceid(String balanceid) {
        this.balanceid = balanceid;
    }

    public String getBalancename() {
        return balancename;
    }

    public void setBalancename(String balancename) {
        this.balancename = balancename;
    }

    public String getPartyroleid() {
        return partyroleid;
    }

    public void setPartyroleid(String partyroleid) {
        this.partyroleid = partyroleid;
    }

    public String getPartyid() {
        return partyid;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }
}
