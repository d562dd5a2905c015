/*
 * Turns the config server's init reply into HuaweiChannel fields, then passes a ConnectStep to
 * beforeLogin, which leads on to connecting HMS. Any missing required key throws a JSONException,
 * and a failed request calls onFail; both show an alert whose confirm restarts init.
 */
package com.veldeza.game.common.channels.huawei.hms;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InitResultCallback implements RequestCallback {
    final InitStep initStep;

    InitResultCallback(InitStep initStep) {
        this.initStep = initStep;
    }

    @Override
    public void onFail(String code, String message) {
        LogUtils.e("初始化失败code = " + code + ",message = " + message);

        initStep.channel.showAlertDialog("提示", "融合服务器初始化接口：" + message);
    }

    @Override
    public void onSuccess(String code, String message) {
        LogUtils.d("初始化结果 code = " + code + ",message = " + message);

        try {
            JSONObject obj = new JSONObject(message);

            // These run before any required key below is read, so they still receive the reply
            // even when a later get call throws.
            initStep.channel.saveConfig(obj);

            initStep.channel.applyExtraConfig(obj);

            JSONObject packageCfg = obj.getJSONObject("package_cfg");

            JSONArray timesInfoJsonArray = obj.getJSONObject("pay_callback_rule").getJSONArray("times");

            // A fresh list on every init, so a repeated init replaces the earlier poll delays
            // instead of appending to them.
            initStep.channel.payCallbackTimes = new ArrayList<>();

            initStep.channel.payCallbackTimesCount = timesInfoJsonArray.length();

            for (int i = 0; i < timesInfoJsonArray.length(); i++) {
                int time = timesInfoJsonArray.getInt(i);
                initStep.channel.payCallbackTimes.add(time);
            }

            initStep.channel.appId = packageCfg.getString("app_id");

            initStep.channel.isOnline = obj.getInt("is_online");
            initStep.channel.isServer = obj.getInt("is_server");
            initStep.channel.isRole = obj.getInt("is_role");
            initStep.channel.onlineTimeRule = obj.getInt("online_time_rule");

            //实名认证选项
            initStep.channel.realNameOption = obj.getInt("real_name_option");
            initStep.channel.remindStatus = obj.getInt("remind_status");
            initStep.channel.isIndulgence = obj.getInt("is_indulgence");
            LogUtils.d("real_name_option=" + initStep.channel.realNameOption + " remind_status=" + initStep.channel.remindStatus + " is_indulgence=" + initStep.channel.isIndulgence);

            //广告-是否开启
            initStep.channel.adStatus = obj.getInt("ad_status");
            // expand and scene_cfg are read only when ad_status is 1. scene_cfg is optional, and
            // without it sceneMap keeps its previous value.
            if (initStep.channel.adStatus == 1) {
                initStep.channel.adExpand = obj.getInt("expand");
                if (obj.has("scene_cfg")) {
                    JSONArray sceneJsonArray = obj.getJSONArray("scene_cfg");

                    initStep.channel.sceneMap = new HashMap<>();

                    for (int i = 0; i < sceneJsonArray.length(); i++) {
                        JSONObject object = sceneJsonArray.getJSONObject(i);
                        String cpSceneId = object.getString("cp_scene_id");
                        String sceneId = object.getString("scene_id");
                        String type = object.getString("ad_type");

                        CommonSceneBean scene = new CommonSceneBean();
                        scene.setSceneId(sceneId);
                        scene.setType(type);
                        scene.setCpSceneId(cpSceneId);
                        // Keyed by cp_scene_id, so a duplicate id keeps the later entry.
                        initStep.channel.sceneMap.put(cpSceneId, scene);
                    }
                }
            } else {
                LogUtils.d("后台广告开关为关闭状态");
            }

            // Reached only after every required key has parsed; the HMS connection starts from
            // here.
            initStep.channel.beforeLogin(new ConnectStep(this));
        } catch (JSONException e) {
            LogUtils.e(e);
            initStep.channel.showAlertDialog("提示", "数据解析异常，请联系技术人员!");
        }
    }
}
