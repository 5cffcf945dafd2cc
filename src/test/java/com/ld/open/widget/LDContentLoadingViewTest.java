/*
 * Checks LDContentLoadingView. It starts hidden, its mask shows only in fullscreen mode, and show
 * makes it visible and runs the loading image's frame animation. Back and a tap on the panel each
 * reach the close listener once, hide stops the animation, and after release the listener no
 * longer fires.
 */
package com.ld.open.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LDContentLoadingViewTest {

    @Test
    public void showHideAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LDContentLoadingView v = new LDContentLoadingView(activity);
        activity.setContentView(v);
        View mask = find(v, "content_loading_mask");
        View panel = find(v, "content_loading_panel");
        // The image's drawable is cast to AnimationDrawable, so the test fails here if the view
        // sets any other kind of drawable.
        AnimationDrawable anim = (AnimationDrawable) ((ImageView) find(v, "content_loading_img")).getDrawable();
        assertEquals(View.GONE, v.getVisibility());
        assertEquals(View.GONE, mask.getVisibility());
        v.setMode(LDContentLoadingView.MODE_FULLSCREEN);
        assertEquals(View.VISIBLE, mask.getVisibility());
        v.setMode(LDContentLoadingView.MODE_COMPACT);
        assertEquals(View.GONE, mask.getVisibility());

        // A one-element array lets the lambda count calls, because a lambda can only capture
        // effectively final locals.
        int[] closed = {0};
        v.setOnCloseListener(() -> closed[0]++);
        v.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, v.getVisibility());
        assertTrue(anim.isRunning());
        // Back through the activity reaches the focused view and closes once, on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, closed[0]);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, closed[0]);
        // The view keeps Back for itself: by default an activity finishes on Back, and here it
        // does not.
        assertFalse(activity.isFinishing());
        // A tap on the panel closes too, adding a second call to the one from Back.
        panel.performClick();
        assertEquals(2, closed[0]);

        v.hide();
        assertEquals(View.GONE, v.getVisibility());
        assertFalse(anim.isRunning());
        // After release the same tap no longer reaches the listener, so the count stays at 2.
        v.release();
        panel.performClick();
        assertEquals(2, closed[0]);
    }

    /**
     * Resolves a child by its id's resource name in the context's package, so the test needs no
     * generated R fields.
     */
    private static View find(View v, String name) {
        return v.findViewById(v.getResources().getIdentifier(name, "id", v.getContext().getPackageName()));
    }
}
