package com.duoku.alone.ssp.entity;

/**
 * Stand-in for the DuoKu ad SDK's ad request: type (0 banner, 1 interstitial, 4 video) and seat.
 */
public class ViewEntity {

    private int type;
    private int seatId;

    public void setType(int type) {
        this.type = type;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }
}
