// Stand-in for the Leidian game SDK (com.ld.sdk), which can't be had: written from the callers.
package com.ld.sdk;

/** The role that enters the game. */
public class LdGameInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
}
