/*
 * Each subclass fixes the ac value through the constructor. The setters store values under
 * ad_placement, ad_id, ad_type, role and scene until request calls makeParams.
 */
package com.veldeza.game.common.sdk.report;

import android.content.Context;

import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.request.BaseRequestParams;

import java.util.Map;

/**
 * An ad lifecycle event sent to the server (ct=ad, ac given by the event): the channel-side id,
 * the common id, the expand value, the role and the scene.
 */
public abstract class BaseAdEvent extends BaseRequestParams {

    private final String action;

    protected BaseAdEvent(String action) {
        this.action = action;
    }

    public void setAdPlacement(String adPlacement) {
        put("ad_placement", adPlacement);
    }

    public void setAdId(String adId) {
        put("ad_id", adId);
    }

    /**
     * Stored as a JSON number, not a string.
     */
    public void setAdType(int adType) {
        put("ad_type", adType);
    }

    /**
     * Role and scene go out as nested JSON objects built by toJson; a null bean leaves the key
     * out.
     */
    public void setRole(CommonRoleBean role) {
        put("role", toJson(role));
    }

    public void setScene(CommonSceneBean scene) {
        put("scene", toJson(scene));
    }

    @Override
    protected Map<String, String> makeParams(Context context) {
        return buildParams(context, "ad", action);
    }
}
