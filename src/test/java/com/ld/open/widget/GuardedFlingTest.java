/*
 * Checks under Robolectric that GuardedFlingNestedScrollView and GuardedFlingRecyclerView drop a
 * fling that points against their last scroll and let a fling in the same direction through. A
 * nested scroll the other way turns the rule round. The adapter helper here is also used by
 * RecyclerViewCenterScrollHelperTest to fill its lists.
 */
package com.ld.open.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tests idle the main looper themselves, so layout and posted work have run before each assert
 * reads a position or a size.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardedFlingTest {

    /** An adapter of count views, each w x h px. */
    static RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(int count, int w, int h) {
        // Holders are bare views with nothing bound, so every position looks alike. A width or
        // height of -1 is LayoutParams.MATCH_PARENT, so the item fills the list across that axis.
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(w, h));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Test
    public void flingAgainstLastScrollIsDropped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GuardedFlingNestedScrollView scroll = new GuardedFlingNestedScrollView(activity);
        View tall = new View(activity);
        // A plain View has no content of its own, so this minimum height is what gives the scroll
        // view a range to move in, and a 1000 px scroll is not clamped.
        tall.setMinimumHeight(20000);
        scroll.addView(tall);
        activity.setContentView(scroll);
        // Idle before scrolling, so the layout pass has sized the child; before it the scroll
        // range would be zero and scrollBy would stay at 0.
        shadowOf(Looper.getMainLooper()).idle();

        // This downward scroll is the last scroll the guard compares later flings against.
        scroll.scrollBy(0, 1000);
        // A negative velocity moves toward the top, against that scroll, so the view must stay at
        // 1000 after 100 ms and a computeScroll.
        scroll.fling(-5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.computeScroll();
        assertEquals(1000, scroll.getScrollY());
        // The same rule applies to a nested child's fling: true reports the upward fling as
        // consumed, and false lets the downward one pass to the child.
        assertTrue(scroll.onNestedPreFling(scroll, 0, -5000));
        assertFalse(scroll.onNestedPreFling(scroll, 0, 5000));
        // A fling in the scroll's own direction goes through and moves the view past 1000.
        scroll.fling(5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        scroll.computeScroll();
        assertTrue(scroll.getScrollY() > 1000);
        // A nested scroll upward turns the guard round.
        scroll.onNestedScroll(scroll, 0, 0, 0, -10, 0);
        // After that upward scroll, a downward fling is now the opposite one, so it is consumed.
        assertTrue(scroll.onNestedFling(scroll, 0, 5000, false));

        // The list variant answers through fling's own result: false when it drops the fling, true
        // when one starts.
        GuardedFlingRecyclerView list = new GuardedFlingRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // 100 full-width items of 100 px give 10000 px of content, so a 500 px downward scroll is
        // possible and becomes the last scroll.
        list.setAdapter(adapter(100, -1, 100));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 500);
        assertFalse(list.fling(0, -5000));
        assertTrue(list.fling(0, 5000));
    }
}
