package com.veldeza.game.common.sdk.event;

/**
 * 广告平台播放结果的监听（由 {@link AdEventBus} 分发）。
 */
public interface AdEventListener {

    /** 当前平台失败，msg 为失败原因 */
    void onError(String msg);

    /** 当前平台成功 */
    void onSuccess(String msg);
}
