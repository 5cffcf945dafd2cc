/*
 * Builds an example screen. It starts OpenApiServerStub, points OpenApiClient at it, registers one
 * unpaid order there and shows a PayQuickEntryView above an AccountOrderDetailView of that order.
 * The detail view's listener prints each callback it receives.
 */
package com.ld.open.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.ld.open.core.bean.OrderRecordBean;
import com.ld.open.core.bean.OrderStatus;
import com.ld.open.net.OpenApiClient;
import com.ld.open.ui.account.AccountOrderDetailView;
import com.ld.open.ui.view.PayQuickEntryView;
import com.ld.sdk.internal.LDException;
import com.ld.stub.OpenApiServerStub;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * What a caller writes: the open API pointed at the server stand-in, one unpaid order there, and
 * the quick-entry strip above that order's detail.
 */
public class ExampleActivity extends Activity {

    OpenApiServerStub server;
    AccountOrderDetailView detailView;
    String paidOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            server = OpenApiServerStub.start();
        } catch (IOException e) {
            // A startup failure is rethrown unchecked, because onCreate cannot throw IOException.
            throw new UncheckedIOException(e);
        }
        // This must come before any OpenApiClient.post, since with no base URL set every call
        // fails with code -1.
        OpenApiClient.setBaseUrl(server.baseUrl());

        OrderRecordBean order = new OrderRecordBean();
        // This is the long order id that OrderManager's cancel and repay calls take.
        order.id = 1001;
        order.orderStatus = OrderStatus.WAIT_BUYER_PAY.getValue();
        order.appName = "Example Game";
        order.appId = "10001";
        order.productId = "gems_60";
        order.productName = "60 Gems";
        order.amount = "0.99";
        order.payCurrency = "USD";
        order.createTime = "2026-12-16 08:00:00";
        order.payChannelConfName = "Card";
        server.addOrder(order);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(new PayQuickEntryView(this));
        detailView = new AccountOrderDetailView(this, null);
        detailView.setListener(false, new AccountOrderDetailView.OrderDetailListener() {
            public void onOrderLoaded(OrderRecordBean record, LDException e) { print("loaded order " + record.id); }
            public void onOrderStatusChanged(boolean changed) { print("status changed: " + changed); }
            public void onRepayStart() { print("repay started"); }
            public void onRepayEnd() { print("repay ended"); }
            // The String id handed over here is kept in paidOrderId.
            public void onOrderPaid(String orderId) { paidOrderId = orderId; print("paid, pay order " + orderId); }
            public void onBackClick() { print("back"); }
        });
        page.addView(detailView);
        setContentView(page);
        // The order is shown last, after the listener is in place, so its callbacks are heard from
        // the start.
        detailView.showOrder(false, order, null);
    }

    private static void print(String line) {
        System.out.println("listener: " + line);
    }
}
