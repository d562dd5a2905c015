/*
 * Holds a channel's ad settings as plain fields; nothing here fetches or checks them.
 */
package com.veldeza.game.common.sdk.entity;

import java.util.Map;

/**
 * The ad config of a channel: its scenes by cp scene id.
 */
public class CommonAdConfigBean {

    private int adConfigId;
    private String appId;
    /**
     * getSceneBeans returns this same map, so a caller's changes show up here. It is null until
     * set.
     */
    private Map<String, CommonSceneBean> sceneBeans;

    public int getAdConfigId() {
        return adConfigId;
    }

    public void setAdConfigId(int adConfigId) {
        this.adConfigId = adConfigId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Map<String, CommonSceneBean> getSceneBeans() {
        return sceneBeans;
    }

    public void setSceneBeans(Map<String, CommonSceneBean> sceneBeans) {
        this.sceneBeans = sceneBeans;
    }
}
