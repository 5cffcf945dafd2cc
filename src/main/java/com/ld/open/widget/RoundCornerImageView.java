/*
 * Clips the ImageView's own drawing to a rounded-rectangle path that is rebuilt on every draw, so
 * a new size or radius needs no extra bookkeeping. setCornerRadius redraws at once.
 */
package com.ld.open.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose drawing is clipped to a rectangle with rounded corners. The radius is 0 (square
 * corners) until setCornerRadius.
 */
public class RoundCornerImageView extends ImageView {

    // 用于裁剪的路径（复用）
    private final Path mPath = new Path();

    // 圆角半径（像素）
    private float mCornerRadius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置圆角半径（像素）
     */
    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative radius skips the clip and draws like a plain ImageView.
        if (mCornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        mPath.reset();
        // The path covers the view's full bounds, padding included, so with radius 16 the corners
        // curve over 16 px of the view, not of the image.
        mPath.addRoundRect(0, 0, getWidth(), getHeight(), mCornerRadius, mCornerRadius, Path.Direction.CW);
        // Saving and restoring around the clip keeps it from affecting whatever is drawn after
        // onDraw, such as the foreground.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
