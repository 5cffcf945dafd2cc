/*
 * Tests PayQuickEntryView, a strip of four entries: lottery, bill, chat and VIP. It covers the
 * lottery-chance badge, what each tap opens and when the track callback fires, the app_view_site
 * payload written under the LDTrack log tag, and how the entries share the strip's width. setUp
 * points OpenApiClient at a fresh OpenApiServerStub, clears ConfigManager so no customer-service
 * link exists, hosts the strip in an Activity and idles once. Lottery answers are set per payment
 * scene on the stub. Hidden state is also read back from the LotteryVisibilityManager singleton.
 */
package com.ld.open.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ld.open.config.ConfigBean;
import com.ld.open.config.ConfigManager;
import com.ld.open.core.bean.PaymentScene;
import com.ld.open.net.OpenApiClient;
import com.ld.open.ui.account.lottery.LotteryVisibilityManager;
import com.ld.sdk.util.ResIdManger;
import com.ld.stub.OpenApiServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PayQuickEntryViewTest {

    private OpenApiServerStub server;
    private Activity activity;
    private PayQuickEntryView strip;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = OpenApiServerStub.start();
        base = server.baseUrl();
        OpenApiClient.setBaseUrl(base);
        ConfigManager.setConfigs(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        strip = new PayQuickEntryView(activity);
        activity.setContentView(strip);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private View view(String name) {
        return ResIdManger.getResViewId(activity, name, strip);
    }

    private TextView badge() {
        return (TextView) view("tv_lottery_chance_count");
    }

    /**
     * Waits up to 5 s of real time, running due looper tasks and sleeping so stub replies can
     * land. It fails if the condition never holds.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The condition passed in must be one that the load changes. Otherwise await fails after 5 s.
     */
    private void load(BooleanSupplier done) throws InterruptedException {
        strip.loadLotteryChance();
        await(done);
    }

    private boolean shows(String name) {
        return view(name).getVisibility() == View.VISIBLE;
    }

    @Test
    public void loadLotteryChanceShowsCountOrHidesEntry() throws Exception {
        // No answer for the scene hides the entry and its divider.
        load(() -> !shows("rl_entry_lottery"));
        assertFalse(shows("divider_entry_lottery"));
        assertTrue(LotteryVisibilityManager.getInstance().isHidden());
        server.setLotteryChance("LB_RECHARGE", 3, false);
        load(() -> badge().isShown());
        assertEquals("3", badge().getText().toString());
        assertTrue(shows("divider_entry_lottery"));
        assertFalse(LotteryVisibilityManager.getInstance().isHidden());
        // An error changes nothing.
        OpenApiClient.setBaseUrl(null);
        // With no base URL the request fails. After one idle the badge still shows the earlier
        // count.
        strip.loadLotteryChance();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(badge().isShown());
        OpenApiClient.setBaseUrl(base);
        server.setLotteryChance("LB_RECHARGE", 0, false);
        // A count of 0 hides only the badge. The entry stays.
        load(() -> !shows("tv_lottery_chance_count"));
        assertTrue(shows("rl_entry_lottery"));
        // Blocked wins over a positive count.
        server.setLotteryChance("LB_RECHARGE", 2, true);
        load(() -> !shows("rl_entry_lottery"));
        assertTrue(LotteryVisibilityManager.getInstance().isHidden());
    }

    private String dialogUrl() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call checks a newly started one.
     */
    private String startedUrl() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void tapsOpenTheirTargetsAfterTheListener() throws Exception {
        List<String> heard = new ArrayList<>();
        // Each entry records the id, the number of dialogs shown so far, and whether no activity
        // has been started yet. "golden-draw0true" shows the callback runs before its dialog
        // opens, and "vip_manager2true" shows it runs before startActivity.
        strip.setTrackCallback((v, id) -> heard.add(id + ShadowDialog.getShownDialogs().size()
                + (shadowOf(activity).peekNextStartedActivity() == null)));
        view("rl_entry_lottery").performClick();
        assertEquals(base + "page/lottery?type=1", dialogUrl());
        view("ll_entry_bill").performClick();
        assertEquals(base + "page/user-center?windowType=1126", dialogUrl());
        view("ll_entry_chat").performClick();
        // Without the CUSTOMER_SERVICE config, chat starts nothing, yet its callback still fires.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ConfigBean config = new ConfigBean();
        config.key = "CUSTOMER_SERVICE";
        // The chat URL is read from the ldGameFaceBook field of the config's JSON value.
        config.value = "{\"ldGameFaceBook\":\"" + base + "chat\"}";
        ConfigManager.setConfigs(Collections.singletonList(config));
        view("ll_entry_chat").performClick();
        assertEquals(base + "chat", startedUrl());
        view("ll_entry_vip").performClick();
        assertEquals(base + "page/vip", startedUrl());
        assertEquals(List.of("golden-draw0true", "trade_record1true", "customer_service2true",
                "customer_service2true", "vip_manager2true"), heard);

        // DIRECT_PAY: other pages, and closing the bill reloads the chances of scene "BUY".
        strip.setPaymentScene(PaymentScene.DIRECT_PAY);
        view("rl_entry_lottery").performClick();
        assertEquals(base + "page/lottery?type=2", dialogUrl());
        // The sixth recorded entry is the DIRECT_PAY lottery tap, which reports the id
        // "lucky-draw".
        assertEquals("lucky-draw2true", heard.get(5));
        view("ll_entry_bill").performClick();
        assertEquals(base + "page/user-center?windowType=11000", dialogUrl());
        server.setLotteryChance("BUY", 4, false);
        assertFalse(badge().isShown());
        // No load has run in this test, so the badge is hidden until cancelling the bill dialog
        // reloads the chances for "BUY".
        ShadowDialog.getLatestDialog().cancel();
        await(() -> badge().isShown() && "4".equals(badge().getText().toString()));
    }

    /**
     * Takes the newest LDTrack log. It must begin with "app_view_site " (14 characters), and the
     * rest is the JSON payload.
     */
    private JSONObject lastTrack() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LDTrack");
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg.startsWith("app_view_site "));
        return new JSONObject(msg.substring(14));
    }

    @Test
    public void trackViewSiteSendsVisibleEntries() throws Exception {
        server.setLotteryChance("LB_RECHARGE", 3, false);
        load(() -> badge().isShown());
        // The caller's page_site "x" is replaced with "other_views" and the other keys are kept.
        // view_ids lists the visible entries in strip order, and draw_times is the badge count.
        strip.trackViewSite(new JSONObject().put("page_site", "x").put("k", 1), "card");
        JSONObject p = lastTrack();
        assertEquals("other_views", p.getString("page_site"));
        assertEquals(1, p.getInt("k"));
        assertEquals("[\"golden-draw\",\"trade_record\",\"customer_service\",\"vip_manager\"]",
                p.getJSONArray("view_ids").toString());
        assertEquals("card", p.getString("pay_channel"));
        assertEquals("3", p.getString("draw_times"));
        assertEquals(Locale.getDefault().getCountry(), p.getString("region"));

        server.setLotteryChance("LB_RECHARGE", 3, true);
        load(() -> !shows("rl_entry_lottery"));
        // The blocked lottery drops out of view_ids. With no channel passed and no shown lottery,
        // pay_channel and draw_times are left out.
        strip.trackViewSite(new JSONObject(), null);
        p = lastTrack();
        assertEquals("[\"trade_record\",\"customer_service\",\"vip_manager\"]", p.getJSONArray("view_ids").toString());
        assertFalse(p.has("pay_channel") || p.has("draw_times"));
    }

    /** Visible entries get equal padding each side that fills the strip, at least 12dp. */
    private void assertShared(int count, boolean fills) {
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = -1;
        int seen = 0;
        for (String name : new String[]{"rl_entry_lottery", "ll_entry_bill", "ll_entry_chat", "ll_entry_vip"}) {
            View entry = view(name);
            if (entry.getVisibility() == View.VISIBLE) {
                // The first visible entry sets the padding, and every other visible entry must
                // match it on both sides.
                pad = pad < 0 ? entry.getPaddingLeft() : pad;
                assertEquals(pad, entry.getPaddingLeft());
                assertEquals(pad, entry.getPaddingRight());
                seen++;
            }
        }
        assertEquals(count, seen);
        // The minimum is 12 dp rounded to pixels, for example 12 px at density 1.
        int min = (int) (12 * density + 0.5f);
        assertTrue(fills ? pad >= min : pad == min);
        // Free width is the strip width, minus 1 dp rounded on each side, minus the row's width.
        int free = strip.getWidth() - 2 * (int) (density + 0.5f) - view("layout_quick_entry").getWidth();
        // When the padding stretches, what is left must be under 2 * count px, less than one pixel
        // per padded side. When the row is too wide, free is negative.
        assertTrue("free " + free, fills ? free >= 0 && free < 2 * count : free < 0);
    }

    @Test
    public void visibleEntriesShareTheWidth() throws Exception {
        assertShared(4, true);
        // Blocked with count 0 hides the lottery, so three entries share the width.
        server.setLotteryChance("LB_RECHARGE", 0, true);
        load(() -> !shows("rl_entry_lottery"));
        assertShared(3, true);
        // Too narrow: 12dp each side, and the row scrolls.
        strip.getLayoutParams().width = 20;
        strip.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertShared(3, false);
    }
}
