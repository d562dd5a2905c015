/*
 * Turns the server's config reply into fields on the channel, then moves on to the channel's login
 * flow. On success it saves the raw JSON and copies the payment callback timings, app id and mode
 * flags. When ads are on, it also builds the ad adapter and a scene map keyed by the game's scene
 * id. It then calls beforeLogin with a GameLauncher, which starts the 4399 SDK in single or online
 * mode. A network failure or a parse failure shows a tip dialog whose confirm button runs channel
 * init again.
 */
package com.veldeza.game.common.channels.m4399.adapter;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigResponseHandler implements RequestCallback {
    final ConfigLoader loader;

    ConfigResponseHandler(ConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onFail(String code, String message) {
        LogUtils.e("code = " + code + ",message = " + message);
        loader.channel.showTipDialog("提示", "融合服务器初始化接口：" + message);
    }

    @Override
    public void onSuccess(String code, String message) {
        LogUtils.d("code = " + code + ",message = " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            // saveConfig and applyExtraConfig run before any required key is read, so they take
            // effect even if a later get call throws.
            loader.channel.saveConfig(jsonObject);
            loader.channel.applyExtraConfig(jsonObject);
            // getJSONObject, getJSONArray, getString and getInt throw JSONException on a missing
            // key, which lands in the catch below and leaves some fields set and others not. Only
            // real_name_option uses optInt, so it falls back to 0.
            JSONObject packageCfg = jsonObject.getJSONObject("package_cfg");
            JSONObject payCallbackRule = jsonObject.getJSONObject("pay_callback_rule");

            JSONArray array = payCallbackRule.getJSONArray("times");
            loader.channel.payCallbackTimes = new ArrayList<>();
            // The count always equals the number of entries. For example, times [3,5,10] gives a
            // count of 3, and both values feed OrderDialog for single-mode payments.
            loader.channel.payCallbackCount = array.length();
            for (int i = 0; i < array.length(); i++) {
                loader.channel.payCallbackTimes.add(array.getInt(i));
            }

            loader.channel.appId = packageCfg.getString("app_id");
            loader.channel.isOnline = jsonObject.getInt("is_online");
            loader.channel.isServer = jsonObject.getInt("is_server");
            loader.channel.isRole = jsonObject.getInt("is_role");
            loader.channel.onlineTimeRule = jsonObject.getInt("online_time_rule");
            loader.channel.realNameOption = jsonObject.optInt("real_name_option");
            loader.channel.adStatus = jsonObject.getInt("ad_status");

            // Ad fields are set only when ad_status is 1. Otherwise adManager and sceneMap are not
            // touched here, and showAd refuses to play when either is null or the map is empty.
            if (loader.channel.adStatus == 1) {
                loader.channel.adExpand = jsonObject.getInt("expand");
                if (jsonObject.has("ad_cfg")) {
                    JSONObject adCfg = jsonObject.getJSONObject("ad_cfg");
                    if (adCfg.has("app_id")) {
                        String adAppId = adCfg.getString("app_id");
                        // The adapter is built and initialised only when ad_cfg has an app_id.
                        // Without one, adManager stays as it was even though ads are switched on.
                        loader.channel.adManager = new AdUnionAdapter(loader.activity, adAppId);
                        loader.channel.adManager.initSdk();
                    }
                }
                if (jsonObject.has("scene_cfg")) {
                    JSONArray sceneArray = jsonObject.getJSONArray("scene_cfg");
                    loader.channel.sceneMap = new HashMap<>();
                    for (int i = 0; i < sceneArray.length(); i++) {
                        JSONObject object = sceneArray.getJSONObject(i);
                        String cpSceneId = object.getString("cp_scene_id");
                        String sceneId = object.getString("scene_id");

                        String adType = object.getString("ad_type");
                        CommonSceneBean sceneBean = new CommonSceneBean();
                        sceneBean.setSceneId(sceneId);
                        sceneBean.setType(adType);
                        sceneBean.setCpSceneId(cpSceneId);
                        // A repeated cp_scene_id overwrites the earlier entry, so the last scene
                        // listed for an id wins.
                        loader.channel.sceneMap.put(cpSceneId, sceneBean);
                    }
                }
            }
            // Login continues through the GameLauncher passed here; nothing after this call runs
            // further setup.
            loader.channel.beforeLogin(new GameLauncher(this));
        } catch (JSONException e) {
            LogUtils.e(e);
            loader.channel.showTipDialog("提示", "数据解析异常，请联系技术人员!");
        }
    }
}
