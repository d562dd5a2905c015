/*
 * A caller gets either onSuccess with the two int flags and two strings, or onFail with only a
 * message.
 */
package com.veldeza.game.common.sdk.callback;

/**
 * Result of a real-name / anti-addiction check: whether anti-addiction applies (1), the
 * real-name status (1 verified), the real name and the id card.
 */
public interface AdCallback {

    void onSuccess(int indulgence, int realNameStatus, String realName, String idCard);

    void onFail(String message);
}
