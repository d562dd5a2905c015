// Stand-in for Tencent QQ Connect, which can't be had: only the members the SDK calls.
package com.tencent.tauth;

/**
 * The answer of a QQ login or share.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
