package com.huawei.hms.support.api.entity.game;

/** Stand-in for the HMS game login's player data; isAuth 1 marks data with a login signature. */
public class GameUserData {

    private final String playerId;
    private final String gameAuthSign;
    private final int isAuth;
    private final String ts;
    private final int playerLevel;

    public GameUserData(String playerId, String gameAuthSign, int isAuth, String ts, int playerLevel) {
        this.playerId = playerId;
        this.gameAuthSign = gameAuthSign;
        this.isAuth = isAuth;
        this.ts = ts;
        this.playerLevel = playerLevel;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public String getTs() {
        return ts;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }
}
