/*
 * Tests VipPrivilegeClaimAnimView in two ways. One checks which level images it fetches from the
 * configs in VipManager. The other checks how setProgress turns a 0..1 value into background
 * alpha, panel position, ticker text, arrow animation and confetti. VIP info is put into the
 * VipManager singleton before the view is built and cleared in tearDown, and the view reads it
 * from there. A loopback MockWebServer serves images whose pixel width identifies the requested
 * path, so the test can tell which URL each ImageView received.
 */
package com.ld.open.ui.account.vipanim;

import static org.junit.Assert.*;
import static com.ld.open.widget.TickerTextViewTest.drawn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ld.open.core.bean.VipInfo;
import com.ld.open.core.manager.VipManager;
import com.ld.sdk.util.LDUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipPrivilegeClaimAnimViewTest {

    private final MockWebServer server = new MockWebServer();
    private VipPrivilegeClaimAnimView view;

    private View find(String id) {
        return view.findViewById(view.getResources().getIdentifier(id, "id", view.getContext().getPackageName()));
    }

    private void attach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new VipPrivilegeClaimAnimView(activity);
        activity.setContentView(view);
        // Runs queued layout and attach work before tests read the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VipInfo.VipLevelConfigs config(String icon, String number) {
        VipInfo.VipLevelConfigs c = new VipInfo.VipLevelConfigs();
        // Uses the loopback host and port the server is started on below, so image URLs reach this
        // server.
        String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort();
        c.imgIcon = base + icon;
        c.imgNumber = base + number;
        return c;
    }

    private int width(String id) {
        ImageView iv = (ImageView) find(id);
        // A width of 0 stands for "not loaded yet", because every served image is at least 1 px
        // wide.
        return iv.getDrawable() == null ? 0 : ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth();
    }

    @After
    public void tearDown() throws Exception {
        VipManager.getInstance().setVipInfo(null);
        server.shutdown();
    }

    @Test
    public void setInfoLoadsLevelImages() throws Exception {
        // Each path serves a PNG whose width is the path's digit.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    // For "/i3", charAt(2) is '3', so the reply is a 3 x 1 image. The level digit
                    // becomes the width.
                    ImageIO.write(new BufferedImage(request.getPath().charAt(2) - '0', 1, BufferedImage.TYPE_INT_ARGB), "png", out);
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                return new MockResponse().setBody(new Buffer().write(out.toByteArray()));
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
        VipInfo info = new VipInfo();
        info.allVipLevelConfigs = new ArrayList<>();
        info.allVipLevelConfigs.add(config("/i1", "/n2"));
        info.allVipLevelConfigs.add(config("/i3", "/n4"));
        VipManager.getInstance().setVipInfo(info);
        attach();

        // Level 1 indexes the second config (i3, n4), so the badge should become 3 px wide and the
        // level image 4 px.
        view.setInfo(1, " ", null);
        long deadline = System.currentTimeMillis() + 5000;
        // Image loads are asynchronous. This pumps the looper until both images arrive or 5 s
        // pass.
        while ((width("iv_vip_badge") == 0 || width("iv_vip_level") == 0) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, width("iv_vip_badge"));
        assertEquals(4, width("iv_vip_level"));
        // A blank rate reads "0"; the ticker is drawn twice (shadow, then text).
        assertEquals("+0%+0%", drawn(find("ticker_bonus_rate")));

        // Out of range, negative, or no VIP info: nothing more is fetched.
        view.setInfo(2, "1", "2");
        // Level 2 is past the two configs and -1 is negative. After VIP info is cleared, even
        // level 0 fetches nothing.
        view.setInfo(-1, "1", "2");
        VipManager.getInstance().setVipInfo(null);
        view.setInfo(0, "1", "2");
        // The real sleep gives any stray fetch time to arrive, so the request count of 2 is
        // meaningful.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.getRequestCount());
        assertEquals(3, width("iv_vip_badge"));
    }

    @Test
    public void setProgressDrivesOverlay() throws Exception {
        attach();
        // The ticker should roll from rate 5 to rate 15.
        view.setInfo(0, "5", "15");
        View bg = find("view_radial_bg");
        View panel = find("ll_reward_panel");
        ImageView arrow = (ImageView) find("iv_arrow_anim");
        View ticker = find("ticker_bonus_rate");
        AnimationDrawable anim = (AnimationDrawable) arrow.getDrawable();
        // Before any progress the background is transparent, the panel sits 42 dp lower, and the
        // arrow animation is stopped.
        assertEquals(0F, bg.getAlpha(), 0F);
        assertEquals(LDUtil.dip2px(42F), panel.getTranslationY(), 0.01F);
        assertFalse(anim.isRunning());

        // The smallest progress tried already starts the arrow animation. By 0.03 the panel is
        // fully in place and the ticker shows the starting rate.
        view.setProgress(0.01F);
        assertTrue(anim.isRunning());
        view.setProgress(0.03F);
        assertEquals(1F, panel.getAlpha(), 0F);
        assertEquals(0F, panel.getTranslationY(), 0.01F);
        assertEquals("+5%+5%", drawn(ticker));
        // Rolling 5 -> 15: the tens slot 0,1, the units slot rolls 5,6,5 along.
        view.setProgress(0.103F);
        assertEquals("+01565%+01565%", drawn(ticker));
        view.setProgress(0.153F);
        // By 0.153 the roll has settled on the target rate.
        assertEquals("+15%+15%", drawn(ticker));
        view.setProgress(0.54F);
        // Near the midpoint the background and arrow are half transparent, and by 0.6 the panel
        // has faded out.
        assertEquals(0.5F, bg.getAlpha(), 0.001F);
        assertEquals(0.5F, arrow.getAlpha(), 0.001F);
        view.setProgress(0.6F);
        assertEquals(0F, panel.getAlpha(), 0F);

        // The arrow hides after its three 100ms frames and does not come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, arrow.getVisibility());
        // Moving progress back does not bring the arrow back.
        view.setProgress(0.02F);
        assertEquals(View.GONE, arrow.getVisibility());

        // Confetti draws its 80 particles only inside 0.14..0.88.
        View confetti = find("vip_confetti_view");
        float[] at = {0.13F, 0.14F, 0.88F, 0.89F};
        int[] expected = {0, 80, 80, 0};
        for (int i = 0; i < at.length; i++) {
            view.setProgress(at[i]);
            int[] count = {0};
            // The canvas counts drawRoundRect calls, one per particle. A 1 x 1 bitmap is enough
            // because no pixels are checked.
            confetti.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint p) {
                    count[0]++;
                }
            });
            assertEquals(expected[i], count[0]);
        }

        long now = SystemClock.uptimeMillis();
        // Returning true for ACTION_DOWN means the overlay takes the touch itself.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }
}
