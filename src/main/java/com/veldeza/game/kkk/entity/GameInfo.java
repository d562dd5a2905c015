/*
 * Plain data holder for one game of the more-games list, filled through setters.
 * ImageSlideFrameLayout reads gameName, sloganDesc and bigLogo: an empty slogan leaves just the
 * name in the caption, and an empty bigLogo leaves the picture cleared so only the frame's
 * background colour shows.
 */
package com.veldeza.game.kkk.entity;

/**
 * A game of the more-games list.
 */
public class GameInfo {

    /**
     * Address the slide loads into its picture through BitmapCacheManager, after a
     * TextUtils.isEmpty check.
     */
    private String bigLogo;
    private String smallLogo;
    private String gameName;
    /**
     * When not empty, the slide's caption appends this to the name after two spaces.
     */
    private String sloganDesc;
    private String locationDesc;
    private String downloadUrl;
    private String downloadType;
    private String gameType;

    public String getBigLogo() {
        return bigLogo;
    }

    public void setBigLogo(String bigLogo) {
        this.bigLogo = bigLogo;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getSloganDesc() {
        return sloganDesc;
    }

    public void setSloganDesc(String sloganDesc) {
        this.sloganDesc = sloganDesc;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(String downloadType) {
        this.downloadType = downloadType;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }
}
