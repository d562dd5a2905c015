/*
 * Declares what a channel adapter must answer: setup, Activity lifecycle, payment, sharing, ads,
 * reports, exit and account queries. CommonSDKManager loads one implementation by reflection from
 * the CONSOLE_GAME_CHANNEL_SDK meta-data, so an implementation needs a public no-argument
 * constructor. The manager then forwards the game's calls to that instance. Through the manager,
 * initApplication reaches a freshly made instance. init receives the CommonSDKApiCallBack through
 * which the adapter reports back to the game.
 */
package com.veldeza.game.common.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonPayInfoBean;
import com.veldeza.game.common.sdk.entity.CommonRebateBean;
import com.veldeza.game.common.sdk.entity.CommonRoleBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;

/**
 * What every channel adapter offers the game.
 */
public interface ChannelSdkApi {

    void initApplication(Application application);

    void init(Activity activity, CommonInitBean initBean, CommonSDKApiCallBack callBack);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void pay(Activity activity, CommonPayInfoBean payInfo);

    void setPayInfo(Activity activity, CommonPayInfoBean payInfo);

    void share(Activity activity, CommonShareInfoBean shareInfo);

    /**
     * CommonSDKManager.showAd hands adId and the four ints over unchanged.
     */
    void showAd(Activity activity, String adId, int p1, int p2, int p3, int p4);

    void submitRebate(Activity activity, CommonRebateBean rebateBean);

    void submitRoleInfo(Activity activity, CommonRoleBean roleBean);

    void submitExtra(Activity activity, String extra);

    void submitExtraPair(Activity activity, String key, String value);

    /**
     * @return true when the channel shows its own exit
     */
    boolean exitGame(Activity activity);

    String getUserId(Activity activity);

    /**
     * CommonSDKManager.getCommonSDKVersion returns this value, so the version the game sees is
     * whatever the adapter reports.
     */
    String getSdkVersion(Activity activity);

    String getChannelSdkVersion(Activity activity);

    /**
     * Reached through CommonSDKManager.showMain.
     */
    void showUserCenter(Activity activity);

    void showNotOpen(Activity activity);

    void onLogout(Activity activity);
}
