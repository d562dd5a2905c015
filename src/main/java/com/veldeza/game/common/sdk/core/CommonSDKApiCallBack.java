/*
 * The game implements this and hands it to CommonSDKManager.initSdk, which passes it on to the
 * channel's init so the adapter can report each outcome through the matching method.
 */
package com.veldeza.game.common.sdk.core;

/**
 * What the SDK tells the game; each payload is JSON text (or null).
 */
public interface CommonSDKApiCallBack {

    void initFinish(String msg);

    void changeAccount(String msg);

    void payComplete(String message);

    void payHistory(String message);

    void rebateComplete(String msg);

    void exchangeGift(String msg);

    void shareSuccess(String msg);

    void adAwardSuccess(String msg);
}
