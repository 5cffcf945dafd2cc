/*
 * A RecyclerView that refuses a fling whose vertical direction opposes the last nonzero vertical
 * scroll seen in onScrolled; fling then returns false and no fling starts.
 */
package com.ld.open.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class GuardedFlingRecyclerView extends RecyclerView {

    private int lastScrollDirectionY = 0;

    public GuardedFlingRecyclerView(Context context) {
        super(context);
    }

    public GuardedFlingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuardedFlingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy != 0) {
            lastScrollDirectionY = sign(dy);
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        int flingDirection = sign(velocityY);
        // Example: after scrolling with dy = -15, a fling with velocityY 2000 is refused;
        // velocityX plays no part in the check.
        if (lastScrollDirectionY != 0
                && flingDirection != 0
                && flingDirection != lastScrollDirectionY) {
            return false;
        }
        return super.fling(velocityX, velocityY);
    }

    private int sign(int value) {
        if (value > 0) {
            return 1;
        } else if (value < 0) {
            return -1;
        }
        return 0;
    }
}
