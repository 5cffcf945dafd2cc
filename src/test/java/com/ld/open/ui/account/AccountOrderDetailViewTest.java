/*
 * Drives AccountOrderDetailView against a local OpenApiServerStub through binding, cancel, repay,
 * copy, back and hide. setUp points OpenApiClient at a fresh stub and registers a subscriber on
 * the EventDispatcher singleton. It then hosts the view in an Activity and installs a listener
 * that records each callback as a string in heard. Tests bind orders with showOrder, click views
 * looked up by resource name, and pump the main looper with await or settle while real HTTP
 * answers arrive. tearDown unregisters the subscriber and stops the stub, so events and pay ids do
 * not carry over between tests.
 */
package com.ld.open.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ld.open.core.bean.NoticeBean;
import com.ld.open.core.bean.OrderRecordBean;
import com.ld.open.core.bean.OrderStatus;
import com.ld.open.core.bean.RewardDistributionRecordBean;
import com.ld.open.event.EventDispatcher;
import com.ld.open.event.EventTypes;
import com.ld.open.net.OpenApiClient;
import com.ld.open.ui.dialog.PayH5PageDialog;
import com.ld.open.ui.dialog.PaymentProgressDialog;
import com.ld.sdk.internal.LDException;
import com.ld.stub.OpenApiServerStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountOrderDetailViewTest {

    private OpenApiServerStub server;
    private Activity activity;
    private AccountOrderDetailView view;
    /**
     * Entries look like "loaded 21", "changed true", "paid PAY1" or "back". Repay start and end
     * are not recorded. Tests compare whole lists, so both order and count matter.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Collects every object the dispatcher delivers while the test runs.
     */
    private final List<Object> events = new ArrayList<>();
    private final EventDispatcher.Subscriber subscriber = events::add;

    @Before
    public void setUp() throws Exception {
        server = OpenApiServerStub.start();
        OpenApiClient.setBaseUrl(server.baseUrl());
        EventDispatcher.getInstance().register(subscriber);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new AccountOrderDetailView(activity, null);
        activity.setContentView(view);
        view.setListener(false, new AccountOrderDetailView.OrderDetailListener() {
            // Records the order id, or the exception's text when the order is null. For
            // LDException(500, "down") that text is "down (500)".
            public void onOrderLoaded(OrderRecordBean o, LDException e) { heard.add("loaded " + (o == null ? e : o.id)); }
            public void onOrderStatusChanged(boolean changed) { heard.add("changed " + changed); }
            public void onRepayStart() { }
            public void onRepayEnd() { }
            public void onOrderPaid(String orderId) { heard.add("paid " + orderId); }
            public void onBackClick() { heard.add("back"); }
        });
    }

    @After
    public void tearDown() throws Exception {
        EventDispatcher.getInstance().unregister(subscriber);
        server.shutdown();
    }

    @Test
    public void showOrderBindsEveryKindOfOrder() throws Exception {
        // A coin top-up with three reward records. The assertions pin how SENT and PENDING are
        // shown: "Claimed" or "Unclaimed", followed by the record's prizeCount.
        OrderRecordBean topUp = order(1, "SUCCESS", null);
        topUp.payType = 1;
        topUp.productCoin = 120;
        topUp.vipGiveCoin = 5;
        topUp.giveCoin = 15;
        topUp.vipLevel = 3;
        topUp.rewardDistributionRecords = Arrays.asList(
                reward("BASIC", "SENT", 5), reward("VIP", "PENDING", 3), reward("PRIZE", "SENT", 2));
        // Only the PRIZE record gets a prizeType, and the draw row is then expected to show its
        // icon.
        topUp.rewardDistributionRecords.get(2).prizeType = "LB";
        view.showOrder(true, topUp, null);
        assertEquals("+120", text("tv_amount"));
        assertEquals("VIP 3|20|20%|Success", value("item_vip_level") + "|" + value("item_give_coin")
                + "|" + value("item_give_rate") + "|" + value("item_status"));
        assertEquals("Claimed · 5|Unclaimed · 3|Claimed · 2", value("item_bonus_base") + "|"
                + value("item_bonus_vip") + "|" + value("item_bonus_draw"));
        assertTrue(find("ll_bonus").isShown() && find("ll_coin_recharge").isShown());
        assertFalse(find("ll_buttons").isShown());
        assertEquals(View.VISIBLE, ((View) item("item_bonus_draw").findViewById(id("iv_icon"))).getVisibility());
        // No appIcon is set, so the avatar must be built from the ld_order_default_icon drawable.
        assertEquals(id("ld_order_default_icon", "drawable"), shadowOf(avatar().getDrawable()).getCreatedFromResId());

        // With payType 3 the amount shows a minus sign and the coin-recharge block is hidden. A
        // PENDING prize with drawStatus DRAWN reads "Drawn, not claimed".
        OrderRecordBean spent = order(2, "CLOSE", null);
        spent.payType = 3;
        spent.productCoin = 50;
        spent.rewardDistributionRecords = Arrays.asList(reward("PRIZE", "PENDING", 1));
        spent.rewardDistributionRecords.get(0).drawStatus = "DRAWN";
        view.showOrder(true, spent, null);
        assertEquals("-50|Closed|Drawn, not claimed", text("tv_amount") + "|" + value("item_status")
                + "|" + value("item_bonus_draw"));
        assertFalse(find("ll_coin_recharge").isShown());

        // This order has no coupon, so the amount shown is order.amount: 9.9 is formatted to "-USD
        // 9.90".
        view.showOrder(false, order(3, "REFUND", null), null);
        assertEquals("-USD 9.90|Refunded", text("tv_amount") + "|" + value("item_status"));
        // No coupon id and no reward records, so the coupon and bonus sections are both hidden.
        assertFalse(find("ll_coupon").isShown() || find("ll_bonus").isShown());

        // A second server serves the app icon. Only one response is queued, so only one fetch gets
        // an answer.
        MockWebServer icons = new MockWebServer();
        icons.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0))));
        icons.start();
        // With coupon 77 the amount becomes notifyAmount 7.9, and the rows show price 9.90 and
        // discount 2.00, which fits 9.90 - 2.00 = 7.90.
        OrderRecordBean coupon = order(4, "WAIT_BUYER_PAY", 77L);
        coupon.appIcon = icons.url("/icon.png").toString();
        view.showOrder(false, coupon, null);
        assertEquals("-USD 7.90|Awaiting payment", text("tv_amount") + "|" + value("item_status"));
        assertEquals("77|USD 9.90|USD 2.00", value("item_coupon_id") + "|" + value("item_product_price")
                + "|" + value("item_discount_amount"));
        assertTrue(find("ll_buttons").isShown());
        // The icon loads asynchronously, so this waits until the default drawable is replaced by a
        // decoded bitmap.
        await(() -> avatar().getDrawable() instanceof BitmapDrawable);
        icons.shutdown();

        // The error path reports the exception to the listener and leaves the earlier rows bound,
        // so the coupon row still reads 77.
        view.showOrder(false, null, new LDException(500, "down"));
        assertEquals(Arrays.asList("loaded 1", "loaded 2", "loaded 3", "loaded 4", "loaded down (500)"), heard);
        assertEquals("77", value("item_coupon_id"));
    }

    @Test
    public void cancelClosesUnpaidOrderAndReportsFailure() {
        // The stub must know the order through addOrder for the cancel to succeed. Order 12 below
        // is left out on purpose.
        OrderRecordBean unpaid = shown(11, null);
        server.addOrder(unpaid);
        find("btn_cancel").performClick();
        // Cancel is asynchronous. It waits for onOrderStatusChanged(true), and after that the
        // status row and buttons reflect CLOSE.
        await(() -> heard.contains("changed true"));
        assertEquals("CLOSE", server.orderStatus(11));
        assertEquals("Closed", value("item_status"));
        assertFalse(find("ll_buttons").isShown());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        shown(12, null); // unknown to the server
        find("btn_cancel").performClick();
        await(() -> heard.contains("changed false"));
        // A failed cancel reports changed false and toasts the error's text.
        assertEquals("order not found (404)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repayOpensPayPageAndPollsUntilPaid() {
        server.addOrder(shown(21, null));
        find("btn_repay").performClick();
        // Pay ids come from the stub in request order (PAY1, PAY2, PAY3), and the stub is fresh
        // for each test.
        await(() -> ShadowDialog.getLatestDialog() instanceof PayH5PageDialog);
        PayH5PageDialog pay = (PayH5PageDialog) ShadowDialog.getLatestDialog();
        // The in-app page loads the stub's pay URL for that pay id.
        assertEquals(server.baseUrl() + "pay/PAY1", shadowOf(webView(pay)).getLastLoadedUrl());
        NoticeBean notice = new NoticeBean();
        notice.title = "Thanks";
        server.markPayResult("PAY1", OrderStatus.SUCCESS, notice);
        // Runs 3 s of delayed posts so the status poll that follows the SUCCESS mark is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        await(() -> heard.contains("paid PAY1"));
        // onOrderPaid receives the pay order id, not order id 21. "changed true" arrives before
        // it.
        assertEquals(Arrays.asList("loaded 21", "changed true", "paid PAY1"), heard);
        assertTrue(events.isEmpty()); // held while the pay page is open
        ((PayH5PageDialog.PayBridge) shadowOf(webView(pay)).getJavascriptInterface(PayH5PageDialog.JS_NAME)).paySuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pay.isShowing());
        // The PopMsgEvent carries the notice given to markPayResult once the pay page has closed.
        assertEquals("Thanks", ((EventTypes.PopMsgEvent) events.get(0)).notice.title);

        // outside link, coupon order: the progress dialog and the view both see FAIL
        server.setOsWeb(1);
        server.addOrder(shown(22, 5L));
        find("btn_repay").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentProgressDialog);
        // In this mode repay starts an ACTION_VIEW intent for the pay URL and shows
        // PaymentProgressDialog instead of the web page.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + server.baseUrl() + "pay/PAY2", link.getAction() + " " + link.getDataString());
        Dialog progress = ShadowDialog.getLatestDialog();
        server.markPayResult("PAY2", OrderStatus.FAIL, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // A FAIL result toasts "Payment failed" and dismisses the progress dialog without a paid
        // callback.
        await(() -> "Payment failed".equals(ShadowToast.getTextOfLatestToast()) && !progress.isShowing());
        assertFalse(heard.contains("paid 22"));

        // pay page closed on a coupon order: the progress dialog polls the repay order and its
        // result 1 reports that id paid
        server.setOsWeb(0);
        server.addOrder(shown(23, 6L));
        find("btn_repay").performClick();
        // Also waits for the stub to hand out PAY3, so the result below is marked on the right pay
        // order.
        await(() -> ShadowDialog.getLatestDialog() instanceof PayH5PageDialog && "PAY3".equals(server.lastPayOrderId()));
        server.markPayResult("PAY3", OrderStatus.SUCCESS, null);
        pay = (PayH5PageDialog) ShadowDialog.getLatestDialog();
        ((PayH5PageDialog.PayBridge) shadowOf(webView(pay)).getJavascriptInterface(PayH5PageDialog.JS_NAME)).closePay();
        await(() -> heard.contains("paid PAY3"));
        assertFalse(heard.contains("paid 23"));
        // By now the latest dialog is the progress dialog opened by closePay, and it has been
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void copyIconPutsOtherOrderIdOnClipboard() {
        OrderRecordBean order = shown(31, null);
        order.otherOrderId = "GP-31";
        // Binds again so the row picks up the otherOrderId set after the first bind.
        view.showOrder(false, order, null);
        // The copy icon sits inside the other-order-id row, not at the top level of the view.
        item("item_other_order_id").findViewById(id("iv_icon")).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GP-31", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void backAndHideStopPolling() throws Exception {
        // Back only fires the listener. It loads nothing and changes nothing.
        find("iv_detail_back").performClick();
        assertEquals(Arrays.asList("back"), heard);

        server.addOrder(shown(41, null));
        find("btn_repay").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PayH5PageDialog);
        // Dismissing the pay page here must stop status polling, so the SUCCESS mark below never
        // reaches the listener.
        view.dismissPayDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.markPayResult("PAY1", OrderStatus.SUCCESS, null);
        settle();

        server.addOrder(shown(42, null));
        find("btn_repay").performClick();
        await(() -> "PAY2".equals(server.lastPayOrderId()) && ShadowDialog.getLatestDialog().isShowing());
        // hide() closes the open pay page and hides the view itself.
        view.hide();
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || view.isShown());
        server.markPayResult("PAY2", OrderStatus.SUCCESS, null);
        settle();
        // Only the two bind callbacks follow "back". No "changed" or "paid" entry shows that
        // neither repay kept polling after settle.
        assertEquals(Arrays.asList("back", "loaded 41", "loaded 42"), heard);
    }

    /**
     * Every order has amount 9.9, notifyAmount 7.9 and discount 2 in USD, and these produce the
     * "USD 9.90", "USD 7.90" and "USD 2.00" strings asserted above.
     */
    private OrderRecordBean order(long id, String status, Long couponId) {
        OrderRecordBean order = new OrderRecordBean();
        order.id = id;
        order.orderStatus = status;
        order.couponInstanceId = couponId;
        order.amount = "9.9";
        order.notifyAmount = "7.9";
        order.discountAmount = "2";
        order.payCurrency = "USD";
        return order;
    }

    /**
     * Binds an unpaid order, which adds one "loaded" entry to heard, and returns the bean so it
     * can be handed to the stub.
     */
    private OrderRecordBean shown(long id, Long couponId) {
        OrderRecordBean order = order(id, "WAIT_BUYER_PAY", couponId);
        view.showOrder(false, order, null);
        return order;
    }

    private static RewardDistributionRecordBean reward(String type, String status, int count) {
        RewardDistributionRecordBean record = new RewardDistributionRecordBean();
        record.rewardType = type;
        record.rewardStatus = status;
        record.prizeCount = count;
        return record;
    }

    /**
     * The deadline is 5 s of real time. idle() runs only tasks that are already due, so delayed
     * posts need idleFor before calling this. The 10 ms sleep lets stub and network threads
     * answer. The last check repeats the condition, so a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs 5 s of delayed posts and gives any request sent meanwhile time to answer. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        Thread.sleep(300);
        // This last idle delivers callbacks posted by any late answers, so a stray callback would
        // show up in heard before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(Dialog dialog) {
        // Relies on the dialog placing its WebView as the first child of the content frame.
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private int id(String name, String type) {
        // Looks up a resource id by name and type in the app's package.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private int id(String name) {
        return id(name, "id");
    }

    private View find(String name) {
        return view.findViewById(id(name));
    }

    private AccountOrderDetailItemView item(String name) {
        return (AccountOrderDetailItemView) find(name);
    }

    private ImageView avatar() {
        return (ImageView) find("iv_avatar");
    }

    private String text(String name) {
        return ((TextView) find(name)).getText().toString();
    }

    /**
     * Reads the tv_value text inside a detail row, as opposed to the row's label.
     */
    private String value(String name) {
        return ((TextView) item(name).findViewById(id("tv_value"))).getText().toString();
    }
}
