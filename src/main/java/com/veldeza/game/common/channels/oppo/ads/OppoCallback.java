package com.veldeza.game.common.channels.oppo.ads;

/**
 * Single-method callback that receives an integer result code.
 */
public interface OppoCallback {
    void onResult(int ret);
}
