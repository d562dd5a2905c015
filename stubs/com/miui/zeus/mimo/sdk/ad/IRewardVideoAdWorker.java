package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

/** Stand-in of the Mimo ad SDK's rewarded video worker. */
public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener);

    void recycle() throws Exception;

    boolean isReady() throws Exception;

    void load() throws Exception;

    void show() throws Exception;
}
