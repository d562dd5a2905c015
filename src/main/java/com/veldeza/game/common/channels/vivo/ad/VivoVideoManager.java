/*
 * Drives a vivo rewarded video. initSdk registers the app id with the vivo ad manager, and
 * loadVideoAd requests a video for a position id and plays it as soon as it loads. pauseAd and
 * resumeAd forward activity lifecycle calls to the loaded ad's ActivityBridge. initSdk and
 * loadVideoAd first check that the SDK classes are on the classpath. Playback start is reported as
 * a view; only a close after completion reports the close and calls showRewardVideo, and errors
 * are logged and toasted.
 */
package com.veldeza.game.common.channels.vivo.ad;

import android.app.Activity;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

public class VivoVideoManager extends AdBase {
    private VivoVideoAd videoAd;
    /**
     * Obtained from the ad when it loads; until then pauseAd and resumeAd do nothing.
     */
    private ActivityBridge activityBridge;

    public VivoVideoManager(Activity activity) {
        super(activity);
    }

    /**
     * Returns false as soon as any of the five classes cannot be found.
     */
    public static boolean isSdkAvailable(){
       try {
          Class.forName("com.vivo.mobilead.manager.VivoAdManager");
          Class.forName("com.vivo.mobilead.video.VideoAdParams");
          Class.forName("com.vivo.mobilead.video.VivoVideoAd");
          Class.forName("com.vivo.ad.video.VideoAdListener");
          Class.forName("com.vivo.ad.video.VideoAdResponse");
        } catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public void pauseAd(){
        if(activityBridge != null){
            activityBridge.onPause();
        }
    }

    public void resumeAd(){
        if(activityBridge != null){
            activityBridge.onResume();
        }
    }

   public void initSdk(String appId){
       if(isSdkAvailable()){
           // Registered with the application object rather than the activity.
           VivoAdManager.getInstance().init(activity.getApplication(), appId);
       }
   }

   public void loadVideoAd(String posId) {
       if(isSdkAvailable()) {
           VideoAdParams.Builder builder = new VideoAdParams.Builder(posId);
           // Each call replaces the stored VivoVideoAd, and the listener reads the field when the
           // load arrives, so it uses whichever ad is current at that moment.
           videoAd = new VivoVideoAd(activity, builder.build(), new VideoAdListener() {
               @Override
               public void onAdLoad(VideoAdResponse adResponse) {
                   if (adResponse != null) {
                       // The bridge is captured before playback starts, so lifecycle forwarding
                       // applies to the ad that is playing.
                       activityBridge = videoAd.getActivityBridge();
                       adResponse.playVideoAD(activity);
                   }
               }


               @Override
               public void onVideoCompletion() {

               }

               @Override
               public void onVideoError(String message) {
                   LogUtils.e("" + message);
                   ToastUtil.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
               }

               @Override
               public void onAdFailed(String message) {
                   LogUtils.e("" + message);
                   ToastUtil.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
               }

               @Override
               public void onVideoStart() {
                   reportAdView();
               }

               // A close before completion reports nothing and grants nothing.
               @Override
               public void onVideoClose(int position) {
               }

               // The only path that reports the close and calls showRewardVideo.
               @Override
               public void onVideoCloseAfterComplete() {
                   reportAdClose();
                   showRewardVideo();
               }

               @Override
               public void onFrequency() {
                   ToastUtil.makeText(activity, "频繁请求广告(一分钟内只能请求一次)", Toast.LENGTH_SHORT).show();
               }

               @Override
               public void onNetError(String message) {
                   LogUtils.e(message);
                   ToastUtil.makeText(activity, message, Toast.LENGTH_SHORT).show();
               }

               @Override
               public void onRequestLimit() {
                   ToastUtil.makeText(activity, "", Toast.LENGTH_SHORT).show();
               }
           });
           videoAd.loadAd();
       }else{
           // Without the SDK classes only this toast appears and no request is made.
           ToastUtil.makeText(activity, "广告加载失败，当前包体未包含vivo广告!", Toast.LENGTH_SHORT).show();
       }
   }
}
