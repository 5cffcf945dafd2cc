/*
 * Polls the open API for a pay order's status while showing a spinner, then reports the outcome
 * through a callback. Callers chain the setters and must set the order id and the callback before
 * show(), because show() posts the first query at once. Each answer schedules at most one next
 * query, so only one request is in flight at a time. dismiss removes a query that is waiting, and
 * the isShowing check drops an answer that arrives late.
 */
package com.ld.open.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ld.open.core.bean.OrderStatus;
import com.ld.open.core.bean.OrderStatusBean;
import com.ld.open.core.manager.OrderManager;
import com.ld.open.util.ColorUtil;
import com.ld.sdk.internal.LDCallback1;
import com.ld.sdk.internal.LDException;
import com.ld.sdk.internal.LDQueryCallback;
import com.ld.sdk.util.ResIdManger;

/**
 * Shows a title, a message and a spinner while it polls the order's status. SUCCESS closes it and
 * reports 1, FAIL closes it and reports 0; any other answer (or an error) polls again. Closing it
 * otherwise stops the polling without a result.
 */
public class PaymentProgressDialog extends Dialog {

    /**
     * The delay runs from one answer to the next query. For example, a SUCCESS on the third answer
     * comes after two waits, about 3 s, plus the request times.
     */
    private static final long QUERY_INTERVAL_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final TextView messageView;

    private String orderId;
    private LDCallback1<Integer> resultCallback;

    public PaymentProgressDialog(Activity activity) {
        super(activity);
        int padding = ResIdManger.getDimensionPixelSize(activity, "ld_dp_16");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        titleView = new TextView(activity);
        titleView.setTextColor(ColorUtil.getColor(activity, "ld_color_text_black_2"));
        messageView = new TextView(activity);
        messageView.setTextColor(ColorUtil.getColor(activity, "ld_color_text_black_4"));
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(new ProgressBar(activity));
        setContentView(layout);
    }

    /**
     * Each query reads this field again, so the value current at that moment is the one sent.
     */
    public PaymentProgressDialog setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PaymentProgressDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public PaymentProgressDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public PaymentProgressDialog setResultCallback(LDCallback1<Integer> resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    /**
     * Shows the dialog and sends the first status query.
     */
    @Override
    public void show() {
        super.show();
        // The first query is posted instead of run directly, so it starts after show() returns.
        handler.post(queryRunnable);
    }

    /**
     * Also stops the polling.
     */
    @Override
    public void dismiss() {
        // Removing a query that is waiting to run is what stops the polling. A request already
        // sent still answers, and the isShowing check drops that answer.
        handler.removeCallbacks(queryRunnable);
        super.dismiss();
    }

    private void finish(int result) {
        // Dismissing first stops any further polling, so a late answer is dropped before the
        // caller hears 1 or 0.
        dismiss();
        if (resultCallback != null) {
            resultCallback.done(result);
        }
    }

    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            OrderManager.getInstance().queryOrderStatus(orderId, new LDQueryCallback<OrderStatusBean>() {
                @Override
                public void done(OrderStatusBean result, LDException e) {
                    // An answer that comes after the dialog closed is dropped.
                    if (!isShowing()) {
                        return;
                    }
                    String status = result == null ? null : result.orderStatus;
                    // This is a contains match, not equals: any status string that holds "SUCCESS"
                    // counts. SUCCESS is tested first, so a string holding both words reports 1.
                    // An error brings a null result and so a null status, which falls through to
                    // the retry branch.
                    if (status != null && status.contains(OrderStatus.SUCCESS.getValue())) {
                        finish(1);
                    } else if (status != null && status.contains(OrderStatus.FAIL.getValue())) {
                        finish(0);
                    } else {
                        // WAIT_BUYER_PAY, CLOSE, REFUND, unknown statuses and errors all land here
                        // and keep polling, with no limit, until the dialog is closed.
                        handler.postDelayed(queryRunnable, QUERY_INTERVAL_MS);
                    }
                }
            });
        }
    };
}
