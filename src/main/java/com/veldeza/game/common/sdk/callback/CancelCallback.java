/*
 * A single no-argument hook that carries no result back.
 */
package com.veldeza.game.common.sdk.callback;

/**
 * Called when a step is over and the flow goes on.
 */
public interface CancelCallback {

    void onCancel();
}
