/*
 * Adds no fields of its own; the action string is its only difference.
 */
package com.veldeza.game.common.sdk.report;

/**
 * An ad was closed (ct=ad, ac=close).
 */
public class AdCloseEvent extends BaseAdEvent {

    public AdCloseEvent() {
        super("close");
    }
}
