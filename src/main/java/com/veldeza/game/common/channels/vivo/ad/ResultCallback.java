/*
 * Callback interface delivering a single int result through onResult.
 */
package com.veldeza.game.common.channels.vivo.ad;

public interface ResultCallback {
    public void onResult(int isIndulgence);
}
