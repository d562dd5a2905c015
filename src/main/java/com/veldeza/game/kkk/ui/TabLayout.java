/*
 * Builds one horizontal tab row in code, with no layout file: a weighted name label followed by a
 * 1dp grey divider. Callers set the name, hide the divider on the final tab, and switch between
 * the two colour states as the selection moves.
 */
package com.veldeza.game.kkk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.tools.DensityUtils;

/**
 * A tab of the menu in portrait: its name, and a divider on its right unless it is the last tab.
 * The selected tab is white on orange, the others grey on white.
 */
public class TabLayout extends LinearLayout {

    private final TextView nameView;
    private final android.view.View divider;

    public TabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(14);
        // The 10dp is converted to pixels and applied only above and below, so the tab's height
        // follows the text while its width comes from the weight.
        int padding = DensityUtils.dip2px(context, 10);
        nameView.setPadding(0, padding, 0, padding);
        // Zero width with weight 1 gives the label all the width left over after the fixed 1dp
        // divider.
        addView(nameView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        divider = new android.view.View(context);
        divider.setBackgroundColor(Color.parseColor("#E0E0E0"));
        addView(divider, new LayoutParams(DensityUtils.dip2px(context, 1), ViewGroup.LayoutParams.MATCH_PARENT));
        // Every tab starts unselected, so the caller has to mark the chosen one itself.
        setUnselectedState();
    }

    public void setTabName(String name) {
        nameView.setText(name);
    }

    public void setLastTab() {
        // GONE rather than INVISIBLE, so the divider's 1dp is also handed to the label.
        divider.setVisibility(GONE);
    }

    public void setSelectedState() {
        // The colour is set on the whole row, so it also sits behind the divider.
        setBackgroundColor(Color.parseColor("#F5A623"));
        nameView.setTextColor(Color.WHITE);
    }

    public void setUnselectedState() {
        setBackgroundColor(Color.WHITE);
        nameView.setTextColor(Color.parseColor("#B4B4B4"));
    }
}
