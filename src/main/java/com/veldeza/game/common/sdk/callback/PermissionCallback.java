/*
 * Its single no-argument hook does not say which permissions were granted.
 */
package com.veldeza.game.common.sdk.callback;

/**
 * Called once the permissions asked for are settled.
 */
public interface PermissionCallback {

    void onGranted();
}
