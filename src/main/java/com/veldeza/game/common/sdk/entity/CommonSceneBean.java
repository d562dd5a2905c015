/*
 * One ad scene as plain fields. BaseAdEvent.setScene and AdReportRequest.setScene turn it into
 * JSON with toJson, so sceneId, cpSceneId and adClickUrl go out as scene_id, cp_scene_id and
 * ad_click_url.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * One ad scene of the server's config. Type: 1 reward video, 2 interstitial, 3 banner, 4 native.
 */
public class CommonSceneBean {

    private String sceneId;
    /**
     * The type code is a string, so callers must compare with "1", not 1.
     */
    private String type;
    private String cpSceneId;
    private String adUrl;
    private String adClickUrl;
    /**
     * An int sent as a JSON number; 0 when unset.
     */
    private int orientation;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCpSceneId() {
        return cpSceneId;
    }

    public void setCpSceneId(String cpSceneId) {
        this.cpSceneId = cpSceneId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdClickUrl() {
        return adClickUrl;
    }

    public void setAdClickUrl(String adClickUrl) {
        this.adClickUrl = adClickUrl;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
