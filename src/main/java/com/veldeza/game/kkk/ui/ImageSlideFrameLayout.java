/*
 * Builds its children in code: a centre-cropped picture, a caption bar at the bottom and a dot row
 * at the bottom right. current holds the index of the game on screen, and show is the only place
 * that changes the display, setting current, the caption, the picture and the dots. setBeanList,
 * setCurrentItem and the self-reposting slide runnable all end in show, while startSlide,
 * stopSlide and detaching from the window control that runnable.
 */
package com.veldeza.game.kkk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.bitmap.BitmapCacheManager;

import com.veldeza.game.kkk.entity.GameInfo;

import java.util.ArrayList;

/**
 * A gallery of the games' big pictures, one at a time with its name and slogan and a dot per game
 * (the shown one white), moving on by itself every delay once started. The picture is shown
 * enlarged by the scale ratio (cropped to the frame). Pages are counted from 1 as in a looping
 * pager (page 0 is the last game's copy): setCurrentItem(n) shows game n - 1.
 */
public class ImageSlideFrameLayout extends FrameLayout {

    private final ImageView imageView;
    private final TextView titleView;
    private final LinearLayout dotLayout;
    private ArrayList<GameInfo> beans = new ArrayList<GameInfo>();
    /**
     * Index into beans of the game on screen; clicks and the dots read it.
     */
    private int current;
    private String slideTag = "ImageSlide";
    private int dotSpace;
    private int dotSize;
    private int delay;
    private OnItemClickListener listener;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            // Steps to the next game and wraps around: with 3 games, current 2 becomes 0. It
            // reposts itself even when the list is empty, so the loop runs until stopSlide or
            // detachment.
            if (!beans.isEmpty()) {
                show((current + 1) % beans.size());
            }
            postDelayed(this, delay);
        }
    };

    public ImageSlideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#FFCC80"));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(Color.parseColor("#66000000"));
        titleView.setPadding(12, 6, 12, 6);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dotLayout = new LinearLayout(context);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        dotParams.setMargins(0, 0, 12, 12);
        addView(dotLayout, dotParams);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !beans.isEmpty()) {
                    listener.onItemClick(v, current);
                }
            }
        });
    }

    public void setBeanList(ArrayList<GameInfo> beans) {
        this.beans = beans;
        // Keeps the current index where it fits: current 4 with a new list of 3 shows game 1. An
        // empty list only resets current to 0 and leaves the caption, picture and dots as they
        // were.
        show(beans.isEmpty() ? 0 : current % beans.size());
    }

    public void setScaleRatio(float scaleRatio) {
        // Scales the picture about its centre; values above 1 enlarge it past the frame, which
        // clips the overflow.
        imageView.setScaleX(scaleRatio);
        imageView.setScaleY(scaleRatio);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSlideTag(String slideTag) {
        this.slideTag = slideTag;
    }

    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    public void setDotSize(int dotSize) {
        // dotSpace and dotSize take effect at the next refreshDots. Left at the default 0, the
        // dots have no size.
        this.dotSize = dotSize;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /** Moves on every delay (ms) from now; starting again restarts the wait. */
    public void startSlide() {
        // Removing first keeps a repeated start from queueing a second loop. A delay of 0 or less
        // starts nothing.
        removeCallbacks(slide);
        if (delay > 0) {
            postDelayed(slide, delay);
        }
    }

    public void stopSlide() {
        removeCallbacks(slide);
    }

    /** Makes a dot per game, the shown one white. */
    public void refreshDots() {
        dotLayout.removeAllViews();
        for (int i = 0; i < beans.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            // The first dot gets no left margin, so dotSpace falls only between dots.
            params.leftMargin = i == 0 ? 0 : dotSpace;
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dot.setBackground(shape);
            dotLayout.addView(dot, params);
        }
    }

    /** Shows game page - 1 (pages count from 1). */
    public void setCurrentItem(int page) {
        if (!beans.isEmpty()) {
            // The double modulo keeps the index in range even for page 0 and below: with 3 games,
            // page 0 gives 2, page 1 gives 0 and page 4 gives 0 again.
            show(((page - 1) % beans.size() + beans.size()) % beans.size());
        }
    }

    private void show(int position) {
        current = position;
        if (beans.isEmpty()) {
            return;
        }
        GameInfo game = beans.get(position);
        LogUtils.d(slideTag + " 显示：" + game.getGameName());
        titleView.setText(TextUtils.isEmpty(game.getSloganDesc()) ? game.getGameName()
                : game.getGameName() + "  " + game.getSloganDesc());
        // Cleared first so the previous game's picture does not stay up while the new one loads or
        // when bigLogo is empty.
        imageView.setImageDrawable(null);
        if (!TextUtils.isEmpty(game.getBigLogo())) {
            new BitmapCacheManager(getContext()).loadImage(imageView, game.getBigLogo());
        }
        refreshDots();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting runnable so it does not keep running once the view is off screen.
        stopSlide();
        super.onDetachedFromWindow();
    }

    public interface OnItemClickListener {

        /** position: the game's index in the list given. */
        void onItemClick(View view, int position);
    }
}
