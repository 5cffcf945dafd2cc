/*
 * Checks that RoundClipFrameLayout rounds only its first two corners by default and all four after
 * setClipMode(MODE_ALL), with a 16 dp radius.
 */
package com.ld.open.widget;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.util.TypedValue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundClipFrameLayoutTest {

    @Test
    public void roundsTopOrAllCorners() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundClipFrameLayout layout = new RoundClipFrameLayout(activity);
        activity.setContentView(layout);
        // 16 dp in pixels at this display's density; the expected radii are built from this value.
        float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        // The radii are private; nothing public shows them.
        Field f = RoundClipFrameLayout.class.getDeclaredField("mRadii");
        f.setAccessible(true);
        float[] radii = (float[]) f.get(layout);
        // Eight values, an x and a y radius for each corner; by default the first two corners are
        // rounded and the last four values are 0.
        assertArrayEquals(new float[]{r, r, r, r, 0, 0, 0, 0}, radii, 0F);
        layout.setClipMode(RoundClipFrameLayout.MODE_ALL);
        // The array read before the call is checked again, so setClipMode has to rewrite mRadii in
        // place rather than replace it.
        assertArrayEquals(new float[]{r, r, r, r, r, r, r, r}, radii, 0F);
    }
}
