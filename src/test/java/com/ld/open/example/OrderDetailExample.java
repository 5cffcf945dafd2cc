/*
 * Runs an order-detail screen inside Robolectric as a walkthrough that prints what it sees rather
 * than asserting it. It builds ExampleActivity, prints the visible rows of its detailView, taps
 * repay, and waits for a dialog to appear. It then has the activity's server mark the latest pay
 * order as SUCCESS and waits until the activity records a paid order id. Each wait pumps the main
 * looper and also sleeps in real time, so answers from the server can come back. The server is
 * shut down at the end.
 */
package com.ld.open.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ld.open.core.bean.OrderStatus;
import com.ld.open.ui.account.AccountOrderDetailItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Runs the example (kept out of the ordinary test run): mvn -B test -Dtest=OrderDetailExample
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailExample {

    @Test
    public void run() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        printRows(activity.detailView);

        System.out.println("tap: repay");
        tap(activity.detailView, "btn_repay");
        // Polls at most 500 times, each pass advancing the looper 10 ms, and stops as soon as any
        // dialog has been shown.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            idle(Duration.ofMillis(10));
        }
        System.out.println("pay page shown: " + ShadowDialog.getLatestDialog().isShowing());
        System.out.println("server: pay order " + activity.server.lastPayOrderId() + " marked paid");
        activity.server.markPayResult(activity.server.lastPayOrderId(), OrderStatus.SUCCESS, null);
        // This wait can run up to 500 passes of 100 ms looper time, which leaves room for delayed
        // status polls to fire.
        for (int i = 0; i < 500 && activity.paidOrderId == null; i++) {
            idle(Duration.ofMillis(100));
        }
        System.out.println("pay page shown: " + ShadowDialog.getLatestDialog().isShowing());
        activity.server.shutdown();
    }

    /**
     * Advancing the looper clock runs delayed posts that are now due. The real sleep then gives
     * work on other threads time to finish and post its results.
     */
    private static void idle(Duration duration) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        Thread.sleep(10);
    }

    /**
     * Finds the view by resource name at run time and clicks it.
     */
    private static void tap(View root, String idName) {
        root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName())).performClick();
    }

    /**
     * Walks the tree depth first and skips whole subtrees that are not VISIBLE. A detail row
     * prints as one line made from the text of its direct TextView children. Any other group is
     * searched further, and a loose TextView prints on its own line.
     */
    private static void printRows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // This check must come before the ViewGroup branch, because the row is itself cast to a
        // ViewGroup and would otherwise be walked child by child.
        if (view instanceof AccountOrderDetailItemView) {
            ViewGroup row = (ViewGroup) view;
            StringBuilder line = new StringBuilder("row:");
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i) instanceof TextView) {
                    line.append(' ').append(((TextView) row.getChildAt(i)).getText());
                }
            }
            System.out.println(line);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printRows(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            System.out.println("text: " + ((TextView) view).getText());
        }
    }
}
