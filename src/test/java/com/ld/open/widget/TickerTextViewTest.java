/*
 * Checks TickerTextView's rolling digits in two ways: by recording, in order, every text a draw
 * call writes, and by reading each slot's private roll progress through reflection. The cases
 * cover a staggered roll from 1299 to 1300, a digit that rolls without changing, a fraction padded
 * to a longer one, a text set without rolling and the removal of the prefix and suffix.
 */
package com.ld.open.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TickerTextViewTest {

    /** Texts a view draws, in order; a rolling slot draws its whole digit column. */
    public static String drawn(View v) {
        // The 1x1 bitmap only gives the canvas a target; the override draws nothing and appends
        // each text. Only this String overload is recorded, so text drawn through another drawText
        // overload would not appear.
        StringBuilder b = new StringBuilder();
        v.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                b.append(text);
            }
        });
        return b.toString();
    }

    /** Each slot's own roll progress (nothing public shows it in legacy graphics). */
    private static String slotProgress(TickerTextView t) throws Exception {
        // The method is looked up once, from the first slot's runtime class, and reused for every
        // slot, integer slots first and then fraction slots; with no slots at all the result is
        // [].
        Method m = null;
        List<Object> out = new ArrayList<>();
        for (String name : new String[]{"integerSlots", "fractionSlots"}) {
            Field f = TickerTextView.class.getDeclaredField(name);
            f.setAccessible(true);
            for (Object slot : (List<?>) f.get(t)) {
                if (m == null) {
                    m = TickerTextView.class.getDeclaredMethod("getSlotProgress", slot.getClass());
                    m.setAccessible(true);
                }
                out.add(m.invoke(t, slot));
            }
        }
        return out.toString();
    }

    @Test
    public void rollsBetweenNumbers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TickerTextView t = new TickerTextView(activity);
        activity.setContentView(t);

        // 1299 -> 1300: the leading 1 stays still, 2->3 and 9..0 twice roll.
        t.setAffix("+", "%", false).setTickerText("1299", "1300", 0.06F);
        // 9 -> 0 draws all ten digits, from 9 down to 0, rather than a single step, and the
        // unchanged 1 draws just once.
        assertEquals("+1239876543210" + "9876543210%", drawn(t));
        // Stagger: the last digit starts first, each rank left waits 0.06 more.
        assertEquals("[1.0, 0.0, 0.0, 0.06]", slotProgress(t));
        // At overall progress 1 every slot has finished, whatever its delay.
        t.setTickerText("1299", "1300", 1F);
        assertEquals("[1.0, 1.0, 1.0, 1.0]", slotProgress(t));

        // Passive roll: the unchanged 5 rolls 5,6,5 beside the new tens digit 0->1.
        t.setTickerText("5", "15", 0.5F);
        assertEquals("+01565%", drawn(t));
        // Fraction padding: 1.5 -> 2.25 rolls 5->2 and a padded 0->5.
        t.setTickerText("1.5", "2.25", 0.5F);
        assertEquals("+12.5432012345%", drawn(t));

        // The surrounding spaces are not drawn. The text is set without rolling, so its single
        // slot is already complete at 1.0.
        t.setCurrentText(" 7 ");
        assertEquals("+7%", drawn(t));
        assertEquals("[1.0]", slotProgress(t));
        // With both affixes null, only the number is drawn.
        t.setAffix(null, null, false);
        assertEquals("7", drawn(t));
    }
}
