/*
 * Reports with ac "play", distinct from the "report" action of AdReportRequest.
 */
package com.veldeza.game.common.sdk.report;

/**
 * An ad started playing (ct=ad, ac=play).
 */
public class AdPlayReport extends BaseAdEvent {

    public AdPlayReport() {
        super("play");
    }
}
