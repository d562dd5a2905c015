/*
 * Only fixes the action; every other field comes from BaseAdEvent's setters.
 */
package com.veldeza.game.common.sdk.report;

/**
 * An ad was clicked (ct=ad, ac=click).
 */
public class AdClickEvent extends BaseAdEvent {

    public AdClickEvent() {
        super("click");
    }
}
