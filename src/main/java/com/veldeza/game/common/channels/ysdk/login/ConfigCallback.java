/*
 * Parses the server config reply and copies it onto the shared YsdkChannel fields that pay, ads
 * and login read later, then starts login by handing a LoginCallback to beforeLogin. A failed
 * request only shows a toast. A JSONException anywhere in parsing shows a toast and stops before
 * login, and the fields already set are left in place.
 */
package com.veldeza.game.common.channels.ysdk.login;

import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;
import com.veldeza.game.common.sdk.widget.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ConfigCallback implements RequestCallback {
    final InitCallback initCallback;

    ConfigCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public void onFail(String code, String message) {
        LogUtils.e("code = " + code + ",message = " + message);
        ToastUtil.makeText(initCallback.channel.activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(String code, String message) {
        LogUtils.d("code = " + code + ",message = " + message);
        try {
            JSONObject object = new JSONObject(message);

            // saveConfig and applyExtraConfig get the raw object before any required key is
            // checked, so they run even when a later get call throws.
            initCallback.channel.saveConfig(object);

            initCallback.channel.applyExtraConfig(object);

            // 打包参数配置
            object.getJSONObject("package_cfg");

            // 支付回调间隔时间
            JSONObject payCallbackRuleObject = object.getJSONObject("pay_callback_rule");
            // A reply without package_cfg, pay_callback_rule or times throws here or just above,
            // and lands in the catch before any flag below is set.
            JSONArray times = payCallbackRuleObject.getJSONArray("times");
            // The list is rebuilt on each config reply. With times [3, 5, 10] the count becomes 3
            // and the list holds 3, 5, 10 in order.
            initCallback.channel.payCallbackTimes = new ArrayList<>();
            // 支付回调间隔时间size
            initCallback.channel.payCallbackCount = times.length();
            for (int i = 0; i < times.length(); i++) {
                // 支付回调间隔时间实体
                int times_item = times.getInt(i);
                initCallback.channel.payCallbackTimes.add(times_item);
            }

            // 登录模式  1=联网 0=单机
            initCallback.channel.isOnline = object.getInt("is_online");
            // 是否上传服务器参数
            initCallback.channel.isServer = object.getInt("is_server");
            // 是否上传角色参数
            initCallback.channel.isRole = object.getInt("is_role");
            // 广告状态 1=开启
            initCallback.channel.adStatus = object.getInt("ad_status");
            // 在线时间规则
            initCallback.channel.onlineTimeRule = object.getInt("online_time_rule");
            // 实名认证选项
            initCallback.channel.realNameOption = object.optInt("real_name_option");
            // real_name_option is read with optInt, so a missing key gives 0, while the other
            // flags use getInt and must be present. The ad block runs only when ad_status is 1;
            // otherwise sceneBeans and adManager keep their earlier values, which are null on a
            // first run.
            if (initCallback.channel.adStatus == 1) {
                // 广告业务类型
                initCallback.channel.adExpand = object.getInt("expand");
                // 广告配置
                JSONObject ad_cfg = object.optJSONObject("ad_cfg");
                String appId = ad_cfg.optString("app_id");
                // 广告列表
                JSONArray scene_cfg = object.optJSONArray("scene_cfg");

                initCallback.channel.sceneBeans = new HashMap<>();
                List<String> rewardSceneIds = new ArrayList<>();
                // Scenes are keyed by cp_scene_id as received, so a repeated cp_scene_id replaces
                // the earlier bean. Only scene ids with ad_type "1" go into rewardSceneIds, each
                // added once.
                for (int i = 0; i < scene_cfg.length(); i++) {
                    JSONObject scene = scene_cfg.getJSONObject(i);
                    String cpSceneId = scene.getString("cp_scene_id");
                    String sceneId = scene.getString("scene_id");
                    String type = scene.getString("ad_type");
                    int orientation = scene.getInt("orientation");

                    CommonSceneBean sceneBean = new CommonSceneBean();
                    sceneBean.setSceneId(sceneId.trim());
                    sceneBean.setType(type);
                    sceneBean.setCpSceneId(cpSceneId.trim());
                    sceneBean.setOrientation(orientation);

                    if (type.equals("1") && !rewardSceneIds.contains(sceneId)) {
                        rewardSceneIds.add(sceneId);
                    }

                    initCallback.channel.sceneBeans.put(cpSceneId, sceneBean);
                }

                // A new GdtRewardVideo is built with the ad app id, and clearCache is given the
                // reward scene ids.
                initCallback.channel.adManager = new GdtRewardVideo(initCallback.channel.activity, appId);
                initCallback.channel.adManager.clearCache(rewardSceneIds);
            }

            // 登录
            initCallback.channel.beforeLogin(new LoginCallback(this));
        } catch (JSONException e) {
            LogUtils.e(e);
            ToastUtil.makeText(initCallback.activity, "数据解析异常，请联系技术人员!", Toast.LENGTH_SHORT).show();
        }
    }
}
