/*
 * Turns the "ad_config" JSON into one CommonAdConfigBean per ad platform, each holding its scenes
 * keyed by cp_scene_id, and builds and preloads SDK wrappers for platform ids 2 and 3. showAd then
 * plays a game scene on the first listed platform and moves to the next one whenever an error
 * reaches AdEventBus, for example when a wrapper was never built. Each attempt first sends an
 * AdReportRequest and then hands the scene to the in-house dialog or an SDK wrapper. initAdConfig
 * must run before showAd, and the user ids, role and callback must be set before showAd because
 * they are copied into the player at play time. The lifecycle methods pass resume, pause and
 * destroy only to the last house ad dialog.
 */
package ad.bridge;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.channels.kkk.ad.HouseAdDialog;
import com.veldeza.game.common.channels.toutiao.ad.TouTiaoRewardAd;
import com.veldeza.game.common.channels.ysdk.login.GdtRewardVideo;
import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.event.AdEventBus;
import com.veldeza.game.common.sdk.event.AdEventListener;
import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.request.AdReportRequest;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.veldeza.game.common.sdk.entity.CommonAdConfigBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonSceneBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**各广告平台的调度入口*/
public class AdManager {
    
    /**
     * State shared by every showAd call. commonUserId, channelUserId, role, expand and callBack are read when an
     * ad plays, so set them before calling showAd.
     */
    private Activity activity;
    private String commonUserId;
    private String channelUserId;
    private CommonSDKApiCallBack callBack;
    private CommonRoleBean role;
    /**
     * Taken from ad_config.expand. optInt gives 0 when the key is absent. It is sent with every
     * report and copied into every player.
     */
    private int expand;
    /**
     * Replaced by a new dialog on each in-house play, so the lifecycle methods only affect the
     * most recent one.
     */
    private HouseAdDialog houseAd;
    /**
     * Null until initAdConfig sees platform id 3. If the id is listed twice, the later entry's
     * wrapper replaces the earlier one.
     */
    private GdtRewardVideo ysdkAd;
    /**
     * Null until initAdConfig sees platform id 2. It is replaced in the same way if that id
     * repeats.
     */
    private TouTiaoRewardAd toutiaoAd;
    //广告平台配置，播放失败时按顺序尝试下一个
    private ArrayList<CommonAdConfigBean> adConfigs;
    /**
     * Position in adConfigs of the platform now being tried. showAd resets it to 0 and onError
     * moves it forward.
     */
    private int adIndex;
    
    /**初始化广告平台相关配置*/
    public void initAdConfig(Activity activity, JSONObject args) throws JSONException {
        this.activity = activity;
        JSONObject adConfig = args.optJSONObject("ad_config");
        if(adConfig != null){
            expand = adConfig.optInt("expand");
            JSONArray platforms = adConfig.optJSONArray("platforms");
            if(platforms != null){
                adConfigs = new ArrayList<>();
                for (int i = 0; i < platforms.length(); i++) {
                    CommonAdConfigBean config = new CommonAdConfigBean();
                    //基础配置
                    JSONObject platform = platforms.optJSONObject(i);
                    // A missing ad_config_id reads as 0, so that entry is treated as the in-house
                    // platform.
                    int ad_config_id = platform.optInt("ad_config_id");
                    String app_id = platform.optString("app_id");

                    //场景配置，注意这里将会存在多个场景
                    JSONArray scene_cfg = platform.optJSONArray("scene_cfg");
                    // Keyed by cp_scene_id, which is the id the game passes to showAd. A repeated
                    // cp_scene_id keeps only the last scene.
                    Map<String, CommonSceneBean> scenes = new HashMap<>();
                    // Distinct scene_ids of type "1" scenes, passed to the SDK preload. For
                    // example, scenes (a, x, "1"), (b, x, "1") and (c, y, "2") give [x].
                    List<String> sceneIds = new ArrayList<>();
                    if(scene_cfg != null){
                        for (int j = 0; j < scene_cfg.length(); j++) {
                            JSONObject scene = scene_cfg.getJSONObject(j);
                            //cp场景id
                            String cp_scene_id = scene.getString("cp_scene_id");
                            //场景标识id
                            String scene_id = scene.getString("scene_id");
                            //场景类型
                            String type = scene.getString("ad_type");
                            //广告地址
                            String ad_url = scene.getString("ad_url");
                            //广告点击地址
                            String ad_click_url = scene.getString("ad_click_url");
                            //最终每一个场景对应的场景类
                            CommonSceneBean data = new CommonSceneBean();
                            data.setSceneId(scene_id);
                            data.setType(type);
                            data.setCpSceneId(cp_scene_id);
                            data.setAdUrl(ad_url);
                            data.setAdClickUrl(ad_click_url);
                            //多个场景放入集合中
                            scenes.put(cp_scene_id, data);

                            // Type "1" is also the only type the two SDK show methods actually
                            // play.
                            if(type.equals("1")){
                                if(!sceneIds.contains(scene_id)){
                                    sceneIds.add(scene_id);
                                }
                            }
                        }
                    }
                    config.setSceneBeans(scenes);
                    config.setAdConfigId(ad_config_id);
                    config.setAppId(app_id);



                    //存放广告平台相关配置的集合
                    adConfigs.add(config);

                    //初始化广告平台
                    switch (ad_config_id) {
                        case 0:// 自有广告平台
                            LogUtils.d("使用Acme广告");
                            break;
                        case 1:// yomob
                            LogUtils.d("使用yomob广告");
                            //无需初始化
                            break;
                        case 2:// 穿山甲
                            LogUtils.d("使用穿山甲广告");
                            toutiaoAd = new TouTiaoRewardAd(activity, app_id);
                            toutiaoAd.preload(sceneIds);
                            break;
                        case 3:// 广点通
                            LogUtils.d("使用腾讯广告");
                            ysdkAd = new GdtRewardVideo(activity, app_id);
                            ysdkAd.preload(sceneIds);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**@param cpSceneId  游戏中的场景id，对应广告配置中的cp_scene_id*/
    public void showAd(final String cpSceneId, final int marginLeft, final int marginTop, final int width, final int height){
        if(adConfigs != null && adConfigs.size() > 0){
            // Each request starts over from the first configured platform, whatever happened on
            // the previous request.
            adIndex = 0;
            // The listener is registered before the first attempt, so errors posted during that
            // attempt can reach it. It retries the same scene and layout on the next platform.
            // With three platforms that all fail, the attempts use indexes 0, 1 and 2; the third
            // error makes adIndex 3, which is past size - 1 = 2, so the last message is shown as a
            // toast.
            AdEventBus.getInstance().register(new AdEventListener() {
                @Override
                public void onError(String msg) {
                    LogUtils.e(msg);
                    adIndex++;
                    // Same as adIndex < adConfigs.size().
                    if(adIndex <= adConfigs.size() - 1){
                        playScene(activity, adIndex, cpSceneId,marginLeft, marginTop, width, height);
                    }else {
                        ToastUtil.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String msg) {
                    LogUtils.d(msg);
                }
            });
            playScene(activity, adIndex, cpSceneId, marginLeft, marginTop, width, height);
        }else {
            ToastUtil.makeText(activity, "请检查是否配置广告参数!", Toast.LENGTH_SHORT).show();
        }
    }

    /**播放场景
     * @param index  播放某个广告平台
     * @param cpSceneId 播放某个场景*/
    private void playScene(Activity activity, int index, String cpSceneId, int marginLeft, int marginTop, int width, int height) {

        // The index always comes from showAd or onError, which keep it within the list.
        CommonAdConfigBean adConfig = adConfigs.get(index);
        //广告平台
        int adConfigId = adConfig.getAdConfigId();
        //该广告平台下的具体场景
        CommonSceneBean data = adConfig.getSceneBeans().get(cpSceneId);
        
        // A missing scene only shows a toast and posts no error, so no other platform is tried for
        // it.
        if(data != null){

            //打点上报
            AdReportRequest adPointReport = new AdReportRequest();
            adPointReport.setChannelUserId(channelUserId);
            adPointReport.setCommonUserId(commonUserId);
            adPointReport.setRole(role);
            adPointReport.setExpand(expand);
            adPointReport.setAdConfigId(adConfigId);
            adPointReport.setScene(data);
            adPointReport.request(this.activity, new RequestCallback() {
                @Override
                public void onSuccess(String code, String message) {
                    LogUtils.d("广告播放前打点成功");
                }

                @Override
                public void onFail(String code, String message) {
                    LogUtils.e("广告播放前：code = " + code + ", message = " + message);
                }
            });
            
            // Ids 1 and unknown ids only show a toast and post no error, so the fallback chain
            // ends there.
            switch (adConfigId) {
                case 0:// 自有广告平台
                    LogUtils.d("后台配置使用Acme广告");
                    showHouseAd(activity, data, marginLeft, marginTop, width, height);
                    break;
                case 1:// yomob
                    LogUtils.d("后台配置使用yomob广告");
                    ToastUtil.makeText(activity, "yomob广告平台暂未开放!", Toast.LENGTH_SHORT).show();
                    break;
                case 2:// 穿山甲
                    LogUtils.d("后台配置使用穿山甲广告");
                    showToutiaoAd(toutiaoAd, data, marginLeft, marginTop);
                    break;
                case 3:// 广点通
                    LogUtils.d("后台配置使用应用宝广告");
                    showYsdkAd(ysdkAd, data, marginLeft, marginTop);
                    break;
                default:
                    ToastUtil.makeText(activity, "播放失败：未知广告平台!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }else {
            ToastUtil.makeText(activity, "播放失败，" + cpSceneId + "对应的广告不存在，请联系Acme技术人员!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The wrapper is shared across plays, so the current user ids, role, expand and callback are
     * copied in each time. channelUserId goes to setAdPlacement and commonUserId to setAdId.
     * Scenes whose type is not "1" are not shown. A null wrapper posts an error, which makes
     * onError try the next platform.
     */
    private void showYsdkAd(GdtRewardVideo ysdkAd, CommonSceneBean data, int marginLeft, int marginTop) {
        if(ysdkAd != null){
            ysdkAd.setScene(data);
            ysdkAd.setAdPlacement(channelUserId);
            ysdkAd.setAdId(commonUserId);
            ysdkAd.setExpand(expand);
            ysdkAd.setRole(role);
            ysdkAd.setCallBack(callBack);
            if(data.getType().equals("1")){
                ysdkAd.show(data.getSceneId());
            }
        }else {
            AdEventBus.getInstance().postError("广点通广告平台初始化失败");
        }
    }

    /**
     * Works like showYsdkAd, and also passes the left and top margins to the wrapper.
     */
    private void showToutiaoAd(TouTiaoRewardAd toutiaoAd, CommonSceneBean data, int marginLeft, int marginTop) {
        if(toutiaoAd != null){
            toutiaoAd.setScene(data);
            toutiaoAd.setAdPlacement(channelUserId);
            toutiaoAd.setAdId(commonUserId);
            toutiaoAd.setExpand(expand);
            toutiaoAd.setRole(role);
            toutiaoAd.setCallBack(callBack);
            toutiaoAd.setMarginLeft(marginLeft);
            toutiaoAd.setMarginTop(marginTop);
            if(data.getType().equals("1")){
                toutiaoAd.show(data.getSceneId());
            }
        }else {
            AdEventBus.getInstance().postError("穿山甲广告平台初始化失败!");
        }
    }

    /**
     * A new dialog is built for each play. This is the only path that uses width and height.
     */
    private void showHouseAd(Activity activity, CommonSceneBean data, int marginLeft, int marginTop, int width, int height) {
        houseAd = new HouseAdDialog(activity);
        houseAd.setScene(data);
        houseAd.setChannelUserId(channelUserId);
        houseAd.setCommonUserId(commonUserId);
        houseAd.setExpand(expand);
        houseAd.setRole(role);
        houseAd.setCallback(callBack);
        houseAd.setMarginLeft(marginLeft);
        houseAd.setMarginTop(marginTop);
        houseAd.setWidth(width);
        houseAd.setHeight(height);
        houseAd.show();
    }


    /**
     * This and the following setters store values that later plays read. Call them before showAd.
     */
    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }
    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }
    public void setRole(CommonRoleBean role) {
        this.role = role;
    }
    public void setCallBack(CommonSDKApiCallBack callBack) {
        this.callBack = callBack;
    }

    public void onResume(Activity activity) {
        if(houseAd != null) houseAd.resumeDialog();
    }

    public void onPause(Activity activity) {
        if(houseAd != null) houseAd.pauseDialog();
    }

    /**
     * This hook and the empty ones below do nothing. Only onResume, onPause and onDestroy reach
     * the house dialog.
     */
    public void onStart(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {
        if(houseAd != null) houseAd.close();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
