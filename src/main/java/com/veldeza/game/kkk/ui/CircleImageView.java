/*
 * Clips the image to a rounded rectangle before ImageView draws it. onDraw rebuilds the outline
 * from the four corner flags on every draw, so a setter only stores its flag and calls invalidate.
 */
package com.veldeza.game.kkk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.draritro.tools.DensityUtils;

/**
 * An image with rounded corners (8dp), each corner rounded only once its flag is set.
 */
public class CircleImageView extends ImageView {

    private final float radius;
    private boolean leftTop, rightTop, rightBottom, leftBottom;
    private final Path path = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dip2px(context, 8);
    }

    public void setLeftTop(boolean round) {
        leftTop = round;
        invalidate();
    }

    public void setRightTop(boolean round) {
        rightTop = round;
        invalidate();
    }

    public void setRightBottom(boolean round) {
        rightBottom = round;
        invalidate();
    }

    public void setLeftBottom(boolean round) {
        leftBottom = round;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner whose flag is off gets radius 0 and stays square; for example, only leftTop set
        // gives radii {r, r, 0, 0, 0, 0, 0, 0}.
        float lt = leftTop ? radius : 0, rt = rightTop ? radius : 0;
        float rb = rightBottom ? radius : 0, lb = leftBottom ? radius : 0;
        path.reset();
        // Radii come in x,y pairs in the order top-left, top-right, bottom-right, bottom-left.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);
        // save and restore keep the clip from outlasting this draw.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
