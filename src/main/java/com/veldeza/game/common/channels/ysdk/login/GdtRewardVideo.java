/*
 * Requests and shows GDT reward video ads for a placement after a permission prompt, reporting
 * progress through the AdBase report methods and AdEventBus. In onGranted, a null adCache starts a
 * fresh RewardVideoAD load, and its onADLoad passes the ad to showAd. A non-null cache shows only
 * an entry stored under the placement. The map starts empty, so requests post an error until
 * clearCache or preload sets it to null, after which every request loads anew. showAd checks
 * whether the ad was already shown or has expired before displaying it.
 */
package com.veldeza.game.common.channels.ysdk.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.Toast;

import cn.draritro.tools.LogUtils;

import com.veldeza.game.common.sdk.base.AdBase;
import com.veldeza.game.common.sdk.callback.PermissionCallback;
import com.veldeza.game.common.sdk.event.AdEventBus;
import com.veldeza.game.common.sdk.utils.PermissionUtils;
import com.veldeza.game.common.sdk.ui.LoadingDialog;
import com.veldeza.game.common.sdk.widget.ToastUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reward video for the ad app id given at construction. Every request first goes through the
 * phone state permission prompt.
 */
public class GdtRewardVideo extends AdBase {

    private String appId;
    /**
     * Reused between loads while it exists. dismissLoadingDialog clears it only when it was
     * showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Most recent ad created in onGranted. Its listener reads this field rather than a local
     * variable.
     */
    private RewardVideoAD rewardVideoAd;
    /**
     * Keyed by placement, and null selects the load path in onGranted. Nothing in this class puts
     * entries into it.
     */
    private Map<String, RewardVideoAD> adCache = new LinkedHashMap<>();

    public GdtRewardVideo(Activity activity, String appId) {
        super(activity);
        this.appId = appId;
    }

    /**
     * 使loading框消失
     */
    private void dismissLoadingDialog() {
        // Nulling after dismiss makes the next showLoadingDialog build a fresh dialog. A dialog
        // that exists but is hidden is kept and reused.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // 判断是否集成了广点通
    public static boolean isGdtAvailable() {
        // True only when both reward video classes load, and a missing one gives false.
        try {
            Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD");
            Class.forName("com.qq.e.ads.rewardvideo.RewardVideoADListener");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public void showRewardVideo(final String adPlacement) {
        if (isGdtAvailable()) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            PermissionUtils.requestPermissions(activity, permissions, "温馨提示", "需要打开\"存储\"权限才能进行分享!", new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (adCache == null) {
                        showLoadingDialog(activity, "广告正在加载中...");
                        // Runs six seconds with one-second ticks, and only onFinish acts. It shows
                        // a slow-network toast if neither onADLoad nor onError cancelled the timer
                        // first, while the load and the dialog keep going.
                        final CountDownTimer timer = new CountDownTimer(6000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                ToastUtil.makeText(activity, "当前网络环境较差，请耐心等待!", Toast.LENGTH_SHORT).show();
                            }
                        }.start();
                        rewardVideoAd = new RewardVideoAD(activity, appId, adPlacement, new RewardVideoADListener() {

                            @Override
                            public void onADClick() {
                                reportAdClick();
                            }

                            @Override
                            public void onADClose() {
                                reportAdClose();
                            }

                            @Override
                            public void onADExpose() {

                            }

                            @Override
                            public void onADLoad() {
                                dismissLoadingDialog();
                                timer.cancel();
                                LogUtils.d("广告加载成功:" + adPlacement);
                                showAd(rewardVideoAd);
                            }

                            @Override
                            public void onADShow() {
                                reportAdView();
                                AdEventBus.getInstance().postSuccess("广点通广告播放成功!");
                            }

                            @Override
                            public void onError(AdError adError) {
                                dismissLoadingDialog();
                                timer.cancel();
                                LogUtils.e(String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                                        adError.getErrorCode(), adError.getErrorMsg()));
                                // Code 6000 adds the SDK's error message to the posted text. Any
                                // other code posts only the number, e.g. code 5004 yields the base
                                // text plus " errorCode = 5004".
                                if (adError.getErrorCode() == 6000) {
                                    AdEventBus.getInstance().postError("GDT：广告加载失败，请检查手机网络是否正常!"
                                            + " errorCode = " + adError.getErrorCode() + ", errorMsg = " + adError.getErrorMsg());
                                } else {
                                    AdEventBus.getInstance().postError("GDT：广告加载失败，请检查手机网络是否正常!"
                                            + " errorCode = " + adError.getErrorCode());
                                }
                            }

                            @Override
                            public void onReward() {
                                // The reward is reported as met as soon as the SDK signals it,
                                // independent of onVideoComplete.
                                reportRewardCondition(true);
                            }

                            @Override
                            public void onVideoCached() {

                            }

                            @Override
                            public void onVideoComplete() {
                                showVideoAd(false);
                            }

                        });
                        rewardVideoAd.loadAD();
                    } else {
                        // A placement without a cached ad posts a generic error, and nothing is
                        // loaded on this path.
                        if (adCache.size() > 0 && adCache.get(adPlacement) != null) {
                            showAd(adCache.get(adPlacement));
                        } else {
                            AdEventBus.getInstance().postError("GDT：广告加载失败!");
                        }
                    }
                }
            });
        } else {
            ToastUtil.makeText(activity, "广告加载失败，当前包体未包含广点通广告！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The list is ignored. Nulling the map switches later requests to loading a new ad each time.
     */
    public void clearCache(List<String> adList) {
        adCache = null;
    }

    /**
     * ad.bridge 的预加载：同 clearCache，下次 show 时加载新广告。
     */
    public void preload(List<String> adList) {
        clearCache(adList);
    }

    public void show(String adPlacement) {
        showRewardVideo(adPlacement);
    }

    private void showAd(RewardVideoAD showAd) {
        if (showAd != null) {
            if (!showAd.hasShown()) {
                //广告展示检查1：当前广告数据还没有展示过
                long delta = 1000; //过期时间预留1秒缓冲
                // Shows only if now is more than 1000 ms before expiry. For example, with expiry
                // at 50000 ms of elapsed time, 48500 shows the ad, while 49200 counts as expired
                // and triggers a reload.
                if (SystemClock.elapsedRealtime() < showAd.getExpireTimestamp() - delta) {
                    showAd.showAD();
                } else {
                    ToastUtil.makeText(activity, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_SHORT).show();
                    dismissLoadingDialog();
                    // Reloading the same object fires its original listener, whose onADLoad shows
                    // the ad held in the rewardVideoAd field.
                    showAd.loadAD();
                }
            } else {
                ToastUtil.makeText(activity, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
                showAd.loadAD();
            }
        } else {
            ToastUtil.makeText(activity, "广告未加载完成，请再次请求广告后进行广告展示!", Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
    }

    /**
     * 创建并显示加载框
     */
    private void showLoadingDialog(final Context context, String message) {
        // A builder is made on every call but used only when no dialog exists, so an existing
        // dialog keeps its earlier message and is shown again.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (loadingDialog == null) {
            loadingDialog = builder.create();
        }
        loadingDialog.show();
    }
}
