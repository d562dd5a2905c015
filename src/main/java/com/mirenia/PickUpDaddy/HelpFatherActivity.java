/*
 * Hosts the Unity player and connects it to a common SDK. onCreate sets up the SDK with a callback
 * object. Each lifecycle, new-intent, activity-result and permission event is passed on to the SDK
 * manager after the superclass handles it. Public methods let callers open SDK screens, share,
 * read SDK versions and show full-screen ads. When the SDK reports an ad reward, the callback
 * builds a small JSON object and sends it to a Unity game object through the private
 * UnitySendMessage helper.
 */
package com.mirenia.PickUpDaddy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veldeza.game.common.sdk.core.CommonSDKApiCallBack;
import com.veldeza.game.common.sdk.core.CommonSDKManager;
import com.veldeza.game.common.sdk.entity.CommonInitBean;
import com.veldeza.game.common.sdk.entity.CommonShareInfoBean;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class HelpFatherActivity extends UnityPlayerActivity {
    /**
     * Holds the most recently created activity and is assigned in onCreate.
     */
    public static HelpFatherActivity instance;

    @Override
    protected void onCreate(Bundle bundle) {
        // Assigned before super.onCreate, so the reference already exists while the Unity player
        // starts up.
        instance = this;
        super.onCreate(bundle);
        Log.d("HelpFatherActivity", "onCreate called!");
        // Application-level setup runs before initSdk is called on the activity, and this order is
        // kept.
        CommonSDKManager.newInstance().initApplication(getApplication());
        // Most callbacks are empty. Only initFinish, shareSuccess and adAwardSuccess log, and only
        // adAwardSuccess passes anything on to Unity.
        CommonSDKManager.newInstance().initSdk(this,new CommonInitBean(), new CommonSDKApiCallBack() {
            @Override
            public void rebateComplete(String msg) {

            }

            @Override
            public void initFinish(String msg) {
                Log.d("CommonSDKManager","initFinish-"+msg);
            }

            @Override
            public void payComplete(String message) {
            }

            @Override
            public void payHistory(String message) {

            }

            @Override
            public void exchangeGift(String msg) {

            }

            @Override
            public void shareSuccess(String msg) {
                Log.d("CommonSDKManager","shareSuccess-"+msg);
            }

            @Override
            public void changeAccount(String msg) {

            }

            @Override
            public void adAwardSuccess(String msg){
                Log.d("CommonSDKManager","adAwardSuccess-"+msg);
                // Builds {"adAwardSuccess":true}. If put throws, the error is printed and the
                // empty object "{}" is still sent.
                JSONObject object = new JSONObject();
                try {
                    object.put("adAwardSuccess", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Goes through the private helper, which targets the fixed game object
                // "Channel3KManager" with method name ADAwardSuccessMessage.
                UnitySendMessage("ADAwardSuccessMessage",object.toString());
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each forwarding override calls super first and then passes the same arguments and this
        // activity to the SDK manager.
        CommonSDKManager.newInstance().onNewIntent(this,intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonSDKManager.newInstance().onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonSDKManager.newInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonSDKManager.newInstance().onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonSDKManager.newInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonSDKManager.newInstance().onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonSDKManager.newInstance().onDestroy(this);
    }

    /**
     * Posts the task to the UI thread and catches Exception, so a failing task is logged instead
     * of propagating; an Error is not caught. Only ShowFullScreenAD uses this.
     */
    private void runSafelyOnUiThread(final Runnable task) {
        runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              try {
                                  task.run();
                              } catch (Exception e) {
                                  Log.e("DemoGame-3K", "Exception running command on UI thread: " + e.getMessage());
                              }
                          }
                      });
    }

    /**
     * A null parameter is sent as an empty string. Any exception from the send is swallowed, and
     * the log line is the same as on success.
     */
    private void UnitySendMessage(String methodName,String parament) {
        if (parament == null) {
            parament = "";
        }

        try {
            UnityPlayer.UnitySendMessage("Channel3KManager",methodName,parament);
            Log.i("DemoGame-3K","UnitySendMessage: 3KActivity, "+methodName+", "+parament);
        } catch (Exception ex) {
            Log.i("DemoGame-3K","UnitySendMessage: 3KActivity, "+methodName+", "+parament);
        }

    }

    /**
     * Runs on the calling thread, like Share, ShowFAQUI and the version getters; only
     * ShowFullScreenAD switches to the UI thread.
     */
    public void ShowSDKMain(){
        CommonSDKManager.newInstance().showMain(this);
    }

    /**
     * ChannelType becomes the share channel and type becomes the share type; the strings are
     * copied into the bean unchanged.
     */
    public void Share(int ChannelType,int type,String title,String content,String url,String localImgUrl){
        CommonShareInfoBean shareInfoBean = new CommonShareInfoBean();
        shareInfoBean.setShareType(type);
        shareInfoBean.setShareChannel(ChannelType);
        shareInfoBean.setTitle(title);
        shareInfoBean.setContent(content);
        shareInfoBean.setUrl(url);
        shareInfoBean.setLocalImgUrl(localImgUrl);
        CommonSDKManager.newInstance().share(this,shareInfoBean);
    }

    public String CommonSDKVersion(){
        return CommonSDKManager.newInstance().getCommonSDKVersion(this) ;
    }

    public String ChannelSDKVersion(){
        return CommonSDKManager.newInstance().getChannelSDKVersion(this);
    }

    /**
     * Runs on the UI thread through runSafelyOnUiThread; the four trailing zeros go to showAd
     * unchanged.
     */
    public void ShowFullScreenAD(String adUnitId){
        runSafelyOnUiThread(()->{
            CommonSDKManager.newInstance().showAd(this,adUnitId,0,0,0,0);
        });
    }

    public void ShowFAQUI(){
        CommonSDKManager.newInstance().showFAQS(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonSDKManager.newInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }
}
