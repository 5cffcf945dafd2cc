/*
 * A NestedScrollView that drops vertical flings heading against the most recent scroll direction.
 * Its own scroll offset changes, nested pre-scrolls and nested scrolls all record the sign of the
 * latest nonzero vertical delta. fling, onNestedPreFling and onNestedFling each ask
 * shouldBlockFling and swallow a fling whose sign differs from that record.
 */
package com.ld.open.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class GuardedFlingNestedScrollView extends NestedScrollView {

    /**
     * +1 after the offset last grew, -1 after it last shrank, 0 before any scroll; zero deltas
     * never reset it.
     */
    private int lastScrollDirectionY = 0;

    public GuardedFlingNestedScrollView(Context context) {
        super(context);
    }

    public GuardedFlingNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuardedFlingNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int dy = t - oldt;
        if (dy != 0) {
            lastScrollDirectionY = sign(dy);
        }
    }

    @Override
    public void fling(int velocityY) {
        if (shouldBlockFling(velocityY)) {
            return;
        }
        super.fling(velocityY);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (shouldBlockFling(velocityY)) {
            // Returning true reports the fling as consumed, so neither the child nor this view
            // flings.
            return true;
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        if (shouldBlockFling(velocityY)) {
            return true;
        }
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(target, dx, dy, consumed, type);
        // The direction is recorded whether or not this view consumed the pre-scroll.
        updateLastScrollDirection(dy);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The consumed delta wins; when this view consumed nothing, the unconsumed delta still
        // shows the direction.
        updateLastScrollDirection(dyConsumed == 0 ? dyUnconsumed : dyConsumed);
    }

    /**
     * Example: a last scroll of dy = +20 sets direction 1; a fling with velocity -3000 has sign -1
     * and is blocked. Zero velocity, or no scroll yet, never blocks.
     */
    private boolean shouldBlockFling(float velocityY) {
        int flingDirection = sign(velocityY);
        return lastScrollDirectionY != 0
                && flingDirection != 0
                && flingDirection != lastScrollDirectionY;
    }

    private void updateLastScrollDirection(int dy) {
        if (dy != 0) {
            lastScrollDirectionY = sign(dy);
        }
    }

    private int sign(float value) {
        if (value > 0) {
            return 1;
        } else if (value < 0) {
            return -1;
        }
        return 0;
    }

    private int sign(int value) {
        return sign((float) value);
    }
}
