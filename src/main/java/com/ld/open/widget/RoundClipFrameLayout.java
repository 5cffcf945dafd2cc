/*
 * A FrameLayout that clips its whole drawing, children included, to a rounded rectangle of its own
 * size. The radius defaults to 16dp with only the top corners rounded. setClipMode and
 * setRadiusInDp rebuild the corner radii and the path and then redraw; onSizeChanged rebuilds the
 * path for the new size.
 */
package com.ld.open.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class RoundClipFrameLayout extends FrameLayout {


    public static final int MODE_TOP = 0;
    public static final int MODE_ALL = 1; // 四角全部设置为圆角

    // 用于裁剪的路径（复用，避免频繁 new）
    private final Path mPath = new Path();
    // 8个浮点值，用于指定每个角的 (x,y) 圆角半径
    private final float[] mRadii = new float[8];

    // 圆角半径（像素）
    private float mRadius;

    private int mClipMode;

    public RoundClipFrameLayout(Context context) {
        // Delegating makes both constructors set the same defaults.
        this(context, null);
    }

    public RoundClipFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClipMode = MODE_TOP;
        setRadiusInDp(16);
    }

    public void setClipMode(int clipMode) {
        // Any value other than MODE_ALL rounds only the top corners.
        this.mClipMode = clipMode;
        updateRadii();
        // Before layout the width and height are 0, leaving the path empty until onSizeChanged
        // rebuilds it.
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }

    public void setRadiusInDp(float radiusInDp) {
        // Converts dp to pixels, e.g. 16dp at density 3 gives 48px.
        mRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                radiusInDp,
                getResources().getDisplayMetrics()
        );
        updateRadii();
        updateClipPath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸变化时更新裁剪路径
        updateClipPath(w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        // Saving and restoring keeps the clip from applying to drawing after this view.
        int save = canvas.save();
        // 应用裁剪路径
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * 更新四个角的圆角半径：
     * - 顶部两个角：mRadius
     * - 底部两个角：MODE_ALL 时为 mRadius，否则为 0
     */
    private void updateRadii() {
        // 左上
        mRadii[0] = mRadius;
        mRadii[1] = mRadius;
        // 右上
        mRadii[2] = mRadius;
        mRadii[3] = mRadius;
        // 右下
        mRadii[4] = mClipMode == MODE_ALL ? mRadius : 0;
        mRadii[5] = mClipMode == MODE_ALL ? mRadius : 0;
        // 左下
        mRadii[6] = mClipMode == MODE_ALL ? mRadius : 0;
        mRadii[7] = mClipMode == MODE_ALL ? mRadius : 0;
    }

    private void updateClipPath(int width, int height) {
        mPath.reset();
        // A zero-sized view keeps the path empty after the reset.
        if (width <= 0 || height <= 0) return;

        // 构建圆角矩形路径
        mPath.addRoundRect(0, 0, width, height, mRadii, Path.Direction.CW);
        mPath.close();
    }
}
