/*
 * Checks RecyclerViewCenterScrollHelper.centerHorizontalItem on a horizontal LinearLayoutManager
 * list. An off-screen item reached by position alone and a tapped on-screen item both end with the
 * item's centre at the list's centre, and both report their position to the callback. Bad
 * positions, a vertical list and a list with no adapter report nothing. A call queued on a list
 * that is never attached must not keep that list in memory.
 */
package com.ld.open.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewCenterScrollHelperTest {

    @Test
    public void centersHorizontalItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager lm = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        list.setLayoutManager(lm);
        // 30 items, each 100 px wide, give 3000 px of content, so centring item 12 needs a scroll
        // well away from the start.
        list.setAdapter(GuardedFlingTest.adapter(30, 100, -1));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> done = new ArrayList<>();

        // With no view given, only the position says which item to centre; after the idle the
        // callback has received 12 once.
        RecyclerViewCenterScrollHelper.centerHorizontalItem(list, 12, null, done::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(12), done);
        View item = lm.findViewByPosition(12);
        // The 1 px tolerance absorbs the integer halving of an odd list width; the item's half
        // width is an exact 50.
        assertEquals(list.getWidth() / 2, item.getLeft() + item.getWidth() / 2, 1);

        // A tapped item scrolls smoothly to the centre.
        View tapped = lm.findViewByPosition(13);
        RecyclerViewCenterScrollHelper.centerHorizontalItem(list, 13, tapped, done::add);
        // Two seconds of looper time lets the smooth scroll run to its end before the callback and
        // the final position are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(12, 13), done);
        assertEquals(list.getWidth() / 2, tapped.getLeft() + tapped.getWidth() / 2, 1);

        // An invalid position, a vertical list or no adapter do nothing.
        RecyclerViewCenterScrollHelper.centerHorizontalItem(list, 30, null, done::add);
        RecyclerViewCenterScrollHelper.centerHorizontalItem(list, -1, null, done::add);
        // The same list, now vertical, must be refused even though the position is valid.
        lm.setOrientation(RecyclerView.VERTICAL);
        RecyclerViewCenterScrollHelper.centerHorizontalItem(list, 1, null, done::add);
        // This list has a layout manager but no adapter and is never attached.
        RecyclerView empty = new RecyclerView(activity);
        empty.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        RecyclerViewCenterScrollHelper.centerHorizontalItem(empty, 0, null, done::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still only the two earlier results: none of the four refused calls reported, even after
        // two seconds of looper time.
        assertEquals(2, done.size());
    }

    @Test
    public void pendingTaskDoesNotKeepListAlive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(GuardedFlingTest.adapter(30, 100, -1));
        // Never attached, as after the screen closed: the posted run never executes.
        RecyclerViewCenterScrollHelper.centerHorizontalItem(list, 12, null, position -> { });
        // The weak reference observes the list without holding it; nulling the only local leaves
        // any queued task as the only thing that could keep the list reachable.
        WeakReference<RecyclerView> ref = new WeakReference<>(list);
        list = null;
        // System.gc is only a request, so it is retried up to 50 times, 20 ms apart, and the loop
        // stops once the list has been collected.
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(ref.get());
    }
}
