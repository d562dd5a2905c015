/*
 * Parses the config server's reply to the init request and fills the channel's shared state with
 * it: signing keys, the pay polling schedule, real-name and anti-addiction flags, role and server
 * switches and, when ads are on, the ad scene map and the ad manager. It also registers the
 * handler through which the union SDK reports unfinished orders, then starts login through the
 * channel's beforeLogin. A failed request, or any JSONException while reading the reply, shows a
 * dialog, and that dialog's confirm button reruns init on the channel.
 */
package com.veldeza.game.common.channels.vivo.ad;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InitResponseCallback implements RequestCallback {

    final InitStepCallback stepCallback;

    InitResponseCallback(InitStepCallback stepCallback) {
        this.stepCallback = stepCallback;
    }

    @Override
    public void onFail(String code, String message) {
        LogUtils.e("code = " + code + ",message = " + message);
        // showDialog reruns init when the player confirms, so a failed config request is only
        // retried after the player acts.
        stepCallback.channel.showDialog("提示", "融合服务器初始化接口：" + message);
    }

    @Override
    public void onSuccess(String code, String message) {
        LogUtils.d("code = " + code + ",message = " + message);
        try {
            JSONObject data = new JSONObject(message);
            stepCallback.channel.saveConfig(data);
            stepCallback.channel.applyExtraConfig(data);
            JSONObject packageConfig = data.optJSONObject("package_cfg");
            // appKey and cpId are later used by queryOrder and buildOrderSign to sign requests, so
            // no order query or payment can be signed correctly before this point.
            stepCallback.channel.appKey = packageConfig.optString("app_key");
            stepCallback.channel.cpId = packageConfig.optString("cp_id");

            // Registered only after appKey and cpId are stored, because the handler's process call
            // leads straight into the signed queryOrder.
            VivoUnionSDK.registerOrderResultEventHandler(new OrderResultHandler(this));

            // The get* calls throw JSONException when a key is missing, which ends in the catch
            // dialog with nothing after that point stored; the opt* calls give a default instead.
            JSONObject payCallbackRule = data.getJSONObject("pay_callback_rule");
            JSONArray times = payCallbackRule.getJSONArray("times");
            stepCallback.channel.payCallbackTimes = new ArrayList<>();
            // The count always equals the number of entries copied below; for example times [3, 5,
            // 10] gives count 3 and the list [3, 5, 10]. Both go to the OrderDialog after a
            // successful standalone payment.
            stepCallback.channel.payCallbackCount = times.length();
            for(int i = 0; i < times.length(); i ++){
                int time = times.getInt(i);
                stepCallback.channel.payCallbackTimes.add(time);
            }
            stepCallback.channel.onlineTimeRule = data.getInt("online_time_rule");
            stepCallback.channel.realNameOption = data.optInt("real_name_option");
            stepCallback.channel.remindStatus = data.getInt("remind_status");
            stepCallback.channel.isIndulgence = data.getInt("is_indulgence");
            stepCallback.channel.isOnline = data.getInt("is_online");
            stepCallback.channel.isServer = data.getInt("is_server");
            stepCallback.channel.isRole = data.getInt("is_role");

            stepCallback.channel.adStatus = data.getInt("ad_status");
            // Only the value 1 makes this method read expand, ad_cfg and scene_cfg and build the
            // ad manager; otherwise they are not set here, and showAd refuses to play while the
            // map or the manager is null or empty.
            if (stepCallback.channel.adStatus == 1) {
                stepCallback.channel.adExpand = data.getInt("expand");
                JSONObject adConfig = data.optJSONObject("ad_cfg");
                String adAppId = adConfig.optString("app_id");

                JSONArray scenes = data.optJSONArray("scene_cfg");
                // A fresh map is made on every run, so rerunning init drops scenes from an earlier
                // reply. It is keyed by cp_scene_id, and a duplicate id keeps the later entry.
                stepCallback.channel.sceneBeans = new HashMap<>();
                for (int i = 0; i < scenes.length(); i++) {
                    JSONObject scene = scenes.getJSONObject(i);
                    String cpSceneId = scene.getString("cp_scene_id");
                    String sceneId = scene.getString("scene_id");
                    String type = scene.getString("ad_type");
                    CommonSceneBean sceneBean = new CommonSceneBean();
                    sceneBean.setSceneId(sceneId);
                    sceneBean.setType(type);
                    sceneBean.setCpSceneId(cpSceneId);
                    stepCallback.channel.sceneBeans.put(cpSceneId, sceneBean);
                }

                stepCallback.channel.adManager = new VivoVideoManager(stepCallback.activity);
                stepCallback.channel.adManager.initSdk(adAppId);
            }
            // Login starts only after every config field above is stored; beforeLogin gets a
            // LoginCallback that holds this response object.
            stepCallback.channel.beforeLogin(new LoginCallback(this));
        } catch (JSONException e) {
            LogUtils.e(e);
            stepCallback.channel.showDialog("提示", "融合服务器初始化接口数据异常，请联系技术人员!");
        }
    }
}
