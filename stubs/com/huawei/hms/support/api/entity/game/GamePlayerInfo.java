package com.huawei.hms.support.api.entity.game;

/** Stand-in for the role the HMS game service saves: level, name, server and guild. */
public class GamePlayerInfo {

    public String rank;
    public String role;
    public String area;
    public String sociaty;
}
