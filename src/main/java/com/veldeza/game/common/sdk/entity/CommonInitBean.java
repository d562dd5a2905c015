/*
 * A bean never given an orientation keeps the int default 0, which counts as portrait.
 */
package com.veldeza.game.common.sdk.entity;

/**
 * What the game gives at init: 2 is landscape, any other value portrait.
 */
public class CommonInitBean {

    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
