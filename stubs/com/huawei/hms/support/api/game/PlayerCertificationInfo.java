package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Status;

/** Stand-in for the HMS real-name answer: hasAdault -1 not verified, 0 minor, 1 adult. */
public class PlayerCertificationInfo {

    private final Status status;
    private final int adult;

    public PlayerCertificationInfo(Status status, int adult) {
        this.status = status;
        this.adult = adult;
    }

    public Status getStatus() {
        return status;
    }

    public int hasAdault() {
        return adult;
    }
}
