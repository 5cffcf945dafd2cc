/*
 * Sends the open API's order calls (cancel, repay and status), each with a JSON body that holds
 * only the order id, and passes the parsed answer on. It keeps no state: the request, the parsing
 * and the hop to the main thread all happen in OpenApiClient.post.
 */
package com.ld.open.core.manager;

import com.ld.open.core.bean.OrderStatusBean;
import com.ld.open.core.bean.PayUrlBean;
import com.ld.open.net.OpenApiClient;
import com.ld.sdk.internal.LDCallback;
import com.ld.sdk.internal.LDException;
import com.ld.sdk.internal.LDQueryCallback;

import java.util.Collections;
import java.util.Locale;

/**
 * Order requests to the open API. Callbacks come on the main thread, as OpenApiClient gives them.
 */
public class OrderManager {

    private static final OrderManager INSTANCE = new OrderManager();

    private OrderManager() {
    }

    public static OrderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Closes an order awaiting payment. The result is never null, since callers unbox it: false
     * with the exception on failure.
     */
    public void cancelOrder(long orderId, LDCallback<Boolean> callback) {
        // For id 1001 the body serializes as {"orderId":1001}, and the answer's data is read as a
        // Boolean.
        OpenApiClient.post("client/order/cancel", Collections.singletonMap("orderId", orderId), Boolean.class,
                new LDQueryCallback<Boolean>() {
                    @Override
                    public void done(Boolean result, LDException e) {
                        // For example, code 0 with no data gives false with a null exception, and
                        // a failed call gives false together with e.
                        callback.done(result != null && result, e);
                    }
                });
    }

    /**
     * Asks for a new pay order of the order: its id, pay URL and osWeb.
     */
    public void repayOrder(long orderId, LDQueryCallback<PayUrlBean> callback) {
        // This call takes the record's long id. The answer's orderId is a separate pay-order id,
        // the String form that queryOrderStatus takes.
        OpenApiClient.post("client/order/repay", Collections.singletonMap("orderId", orderId), PayUrlBean.class, callback);
    }

    /**
     * Asks for a pay order's status, and the notice that may come with its final status.
     */
    public void queryOrderStatus(String orderId, LDQueryCallback<OrderStatusBean> callback) {
        OpenApiClient.post("client/order/status", Collections.singletonMap("orderId", orderId), OrderStatusBean.class, callback);
    }

    /**
     * The region the device reports (its locale's country code).
     */
    public String getRegion() {
        // The value comes only from the default locale, not from the network. It is an empty
        // string when that locale names no country.
        return Locale.getDefault().getCountry();
    }
}
