/*
 * Callback receiving one string; CallbackHub delivers dispatched and replayed messages through it.
 */
package com.veldeza.game.common.channels.baidu.listener;

public interface StringListener {

    void onResult(String msg);
}
