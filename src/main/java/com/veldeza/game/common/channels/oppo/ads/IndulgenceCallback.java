/*
 * Nothing here limits the integer's range or says which thread calls onResult.
 */
package com.veldeza.game.common.channels.oppo.ads;

/**
 * Single-method callback that receives an integer result code.
 */
public interface IndulgenceCallback {
    void onResult(int indulgence);
}
