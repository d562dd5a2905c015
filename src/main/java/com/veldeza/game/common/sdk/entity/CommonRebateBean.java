package com.veldeza.game.common.sdk.entity;

/**
 * A rebate the game reports; the channels only pass it on.
 */
public class CommonRebateBean {
}
