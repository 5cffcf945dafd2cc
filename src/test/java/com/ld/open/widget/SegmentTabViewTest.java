/*
 * Checks SegmentTabView. setTitleData builds one tab per title, clamps the default index, colours
 * the selected tab and places the sliding background under it. updateTitles keeps the tabs when
 * the count is unchanged and rebuilds them when it is not. A click selects a tab, notifies once
 * and slides the background.
 */
package com.ld.open.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ld.open.util.ColorUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SegmentTabViewTest {

    @Test
    public void selectsTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SegmentTabView v = new SegmentTabView(activity);
        // -2 is WRAP_CONTENT, so the view's width comes from its tabs, as asserted further down.
        activity.setContentView(v, new ViewGroup.LayoutParams(-2, -2));
        ViewGroup tabs = v.findViewById(id(v, "segment_tab_layout"));
        View slider = v.findViewById(id(v, "segment_tab_selected_bg"));
        // Colours are looked up by resource name through ColorUtil; black_2 marks the selected tab
        // and black_4 an unselected one.
        int black2 = ColorUtil.getColor(activity, "ld_color_text_black_2");
        List<String> heard = new ArrayList<>();

        // Out-of-range default 5 of 3 is clamped to 2.
        v.setTitleData(5, new String[]{"A", "BB", "C"}, heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, tabs.getChildCount());
        assertEquals("BB", tab(tabs, 1).getText().toString());
        assertEquals(2, v.getSelectIndex());
        assertEquals(black2, tab(tabs, 2).getCurrentTextColor());
        int width = tab(tabs, 0).getWidth();
        // The slider moves one tab width per index, so index 2 puts it at 2 × width; this holds
        // only while the tabs are of equal width.
        assertEquals(2F * width, slider.getTranslationX(), 0F);
        // The view fits the equal tabs plus the root's padding.
        View root = v.findViewById(id(v, "segment_tab_root"));
        assertEquals(3 * width + root.getPaddingLeft() + root.getPaddingRight(), v.getWidth());

        // Same count: the tabs are kept and take the new texts.
        TextView first = tab(tabs, 0);
        v.updateTitles(new String[]{"X", "Y", "Z"});
        assertSame(first, tab(tabs, 0));
        assertEquals("X", first.getText().toString());
        // Fewer titles rebuild the tabs and clamp the selection.
        v.updateTitles(new String[]{"P", "Q"});
        assertEquals(2, tabs.getChildCount());
        // The kept index 2 is past the last of two tabs and is clamped to 1.
        assertEquals(1, v.getSelectIndex());

        tab(tabs, 0).performClick();
        // 300 ms lets the slider's move run to its end before translationX is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The listener gets the index as text, "0" rather than the title "P"; setTitleData itself
        // did not call it, so the click's call is the only one.
        assertEquals(List.of("0"), heard);
        assertEquals(black2, tab(tabs, 0).getCurrentTextColor());
        assertEquals(ColorUtil.getColor(activity, "ld_color_text_black_4"), tab(tabs, 1).getCurrentTextColor());
        assertEquals(0F, slider.getTranslationX(), 0F);
        // Re-selecting is silent.
        tab(tabs, 0).performClick();
        assertEquals(1, heard.size());
    }

    private static int id(View v, String name) {
        return v.getResources().getIdentifier(name, "id", v.getContext().getPackageName());
    }

    private static TextView tab(ViewGroup tabs, int i) {
        return (TextView) tabs.getChildAt(i);
    }
}
