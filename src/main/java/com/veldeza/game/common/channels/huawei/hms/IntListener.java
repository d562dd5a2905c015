/*
 * Single-method callback that receives one integer status value from its caller.
 */
package com.veldeza.game.common.channels.huawei.hms;

public interface IntListener {

    void onStatus(int status);
}
