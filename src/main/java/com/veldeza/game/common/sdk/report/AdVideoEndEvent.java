/*
 * Adds nothing beyond the action; BaseAdEvent's setters supply every field.
 */
package com.veldeza.game.common.sdk.report;

/**
 * A video ad played to its end (ct=ad, ac=video_end).
 */
public class AdVideoEndEvent extends BaseAdEvent {

    public AdVideoEndEvent() {
        super("video_end");
    }
}
