/*
 * Parses the common server's config response into the channel's fields, then passes control
 * through beforeLogin and InitCompleteCallback to the platform SDK init. A failed request and a
 * malformed response both show the channel's retry dialog, which restarts init.
 */
package com.veldeza.game.common.channels.baidu.ads;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化结果回调
 */
class InitResultCallback implements RequestCallback {
    final InitTask initTask;

    InitResultCallback(InitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onFail(String code, String message) {
        LogUtils.e("初始化失败code = " + code + ",message = " + message);
        // Any config failure offers a retry that restarts init from the beginning.
        initTask.channel.showRetryDialog("提示", "融合服务器初始化接口：" + message);
    }

    @Override
    public void onSuccess(String code, String message) {
        LogUtils.d("初始化结果 code = " + code + ",message = " + message);
        try {
            JSONObject data = new JSONObject(message);

            // saveConfig and applyExtraConfig receive the whole response before the fields below
            // are read.
            initTask.channel.saveConfig(data);

            initTask.channel.applyExtraConfig(data);

            //订单相关
            JSONObject payCallbackRule = data.getJSONObject("pay_callback_rule");

            //获取回调次数
            JSONArray times = payCallbackRule.getJSONArray("times");

            initTask.channel.payCallbackTimes = new ArrayList<Integer>();
            // The count always equals the list size. For example, times [5, 10, 30] gives a count
            // of 3 and the list 5, 10, 30.
            initTask.channel.callbackTimesCount = times.length();

            for (int i = 0; i < times.length(); i++) {
                int time = times.getInt(i);
                initTask.channel.payCallbackTimes.add(time);
            }

            // is_online, is_server, is_role, ad_status and online_time_rule are required integers.
            // real_name_option uses optInt, so a missing value gives 0, which the login step
            // treats as the official real-name mechanism.
            initTask.channel.isOnline = data.getInt("is_online");
            initTask.channel.isServer = data.getInt("is_server");
            initTask.channel.isRole = data.getInt("is_role");

            //广告相关
            initTask.channel.adStatus = data.getInt("ad_status");
            //在线时长配置
            initTask.channel.onlineTimeRule = data.getInt("online_time_rule");
            //实名机制
            initTask.channel.realNameOption = data.optInt("real_name_option");

            // expand, scene_cfg and the ad helper are handled only when ads are on; otherwise
            // sceneMap and adHelper keep their previous values.
            if (initTask.channel.adStatus == 1) {//广告开关：开
                initTask.channel.adExpand = data.getInt("expand");
                //广告场景
                if (data.has("scene_cfg")) {
                    JSONArray scenes = data.getJSONArray("scene_cfg");
                    initTask.channel.sceneMap = new HashMap<String, CommonSceneBean>();
                    for (int i = 0; i < scenes.length(); i++) {
                        JSONObject scene = scenes.getJSONObject(i);
                        // IDs and types are trimmed so that stray spaces don't break the showAd
                        // key lookup or its type comparison.
                        String cpSceneId = scene.getString("cp_scene_id").trim();
                        String sceneId = scene.getString("scene_id").trim();
                        String adType = scene.getString("ad_type").trim();
                        CommonSceneBean sceneBean = new CommonSceneBean();
                        sceneBean.setSceneId(sceneId);
                        sceneBean.setType(adType);
                        sceneBean.setCpSceneId(cpSceneId);
                        initTask.channel.sceneMap.put(cpSceneId, sceneBean);//以cpSceneId为key
                    }
                }
                //初始化广告
                initTask.channel.adHelper = new BaiduAds(initTask.activity);
                initTask.channel.adHelper.initSdk();
            }
            //初始化结束
            initTask.channel.beforeLogin(new InitCompleteCallback(this));
        } catch (JSONException e) {
            LogUtils.e(e);
            initTask.channel.showRetryDialog("提示", "数据解析异常，请联系技术人员!");
        }
    }
}
