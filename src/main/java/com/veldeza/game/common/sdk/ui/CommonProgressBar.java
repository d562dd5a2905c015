/*
 * A horizontal progress bar whose values read as percentages.
 */
package com.veldeza.game.common.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条，进度 0~100（百分比），可直接写在布局中。
 */
public class CommonProgressBar extends ProgressBar {

    public CommonProgressBar(Context context) {
        this(context, null);
    }

    public CommonProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style attribute goes in as defStyleAttr, so the bar is horizontal even
        // when no style is given in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
