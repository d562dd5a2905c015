// Stand-in for the GDT (Tencent com.qq.e) ad SDK, which can't be had: written from the callers.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/**
 * What a reward video reports, on the main thread.
 */
public interface RewardVideoADListener {
    void onADClick();

    void onADClose();

    void onADExpose();

    void onADLoad();

    void onADShow();

    void onError(AdError adError);

    void onReward();

    void onVideoCached();

    void onVideoComplete();
}
