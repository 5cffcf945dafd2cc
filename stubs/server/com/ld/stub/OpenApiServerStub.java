package com.ld.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ld.open.core.bean.LotteryTotalChance;
import com.ld.open.core.bean.NoticeBean;
import com.ld.open.core.bean.OrderRecordBean;
import com.ld.open.core.bean.OrderStatus;
import com.ld.open.core.bean.OrderStatusBean;
import com.ld.open.core.bean.PayUrlBean;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the open-API (billing) server, for tests and the example: serves the open-API paths
 * on this machine's loopback address. Orders are the ones the test adds, kept in memory. A repay
 * opens a new pay order (with a pay page served here); every order stays unpaid
 * (WAIT_BUYER_PAY) until the test's own markPayResult call. Answers are {code, msg, data}.
 */
public class OpenApiServerStub {

    private static final int CODE_NOT_FOUND = 404;
    private static final int CODE_BAD_STATE = 409;

    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final Map<Long, OrderRecordBean> orders = new HashMap<>();
    // pay order id -> order id
    private final Map<String, Long> payOrders = new HashMap<>();
    // order id -> notice sent with its final status
    private final Map<Long, NoticeBean> notices = new HashMap<>();
    private final Map<String, LotteryTotalChance> lotteryChances = new HashMap<>();
    private int osWeb;
    private int payOrderSeq;

    /**
     * Starts a stand-in on the loopback address; it sets no client setting itself.
     */
    public static OpenApiServerStub start() throws IOException {
        OpenApiServerStub stub = new OpenApiServerStub();
        stub.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return stub.answer(request);
            }
        });
        stub.server.start(InetAddress.getLoopbackAddress(), 0);
        return stub;
    }

    /**
     * "http://127.0.0.1:PORT/", for OpenApiClient.setBaseUrl.
     */
    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /**
     * Keeps a copy of the order, as a server keeps its own record apart from the client's.
     */
    public synchronized void addOrder(OrderRecordBean order) {
        orders.put(order.id, gson.fromJson(gson.toJson(order), OrderRecordBean.class));
    }

    public synchronized String orderStatus(long orderId) {
        return orders.get(orderId).orderStatus;
    }

    /**
     * The pay order id the latest repay answered, null before any.
     */
    public synchronized String lastPayOrderId() {
        return payOrderSeq == 0 ? null : "PAY" + payOrderSeq;
    }

    /**
     * What the repay answer says: 1 opens the pay page outside the app.
     */
    public synchronized void setOsWeb(int osWeb) {
        this.osWeb = osWeb;
    }

    /**
     * The test's own call: the pay order's order gets its final status (SUCCESS or FAIL) and the
     * notice (may be null) that the status query then sends with it.
     */
    public synchronized void markPayResult(String payOrderId, OrderStatus finalStatus, NoticeBean popMsg) {
        long orderId = payOrders.get(payOrderId);
        orders.get(orderId).orderStatus = finalStatus.getValue();
        notices.put(orderId, popMsg);
    }

    public synchronized void setLotteryChance(String scene, long count, boolean blocked) {
        LotteryTotalChance chance = new LotteryTotalChance();
        chance.chanceCount = count;
        chance.blockedLottery = blocked;
        lotteryChances.put(scene, chance);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getPath().substring(1);
        if (path.startsWith("pay/")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(
                    "<html><body><p>Pay order " + path.substring(4) + "</p>"
                            + "<button onclick=\"LDPay.paySuccess()\">Done</button>"
                            + "<button onclick=\"LDPay.closePay()\">Close</button></body></html>");
        }
        JsonObject body = gson.fromJson(request.getBody().readUtf8(), JsonObject.class);
        switch (path) {
            case "client/order/cancel": {
                OrderRecordBean order = orders.get(body.get("orderId").getAsLong());
                String error = checkAwaitingPay(order);
                if (error != null) {
                    return fail(order == null ? CODE_NOT_FOUND : CODE_BAD_STATE, error);
                }
                order.orderStatus = OrderStatus.CLOSE.getValue();
                return ok(true);
            }
            case "client/order/repay": {
                OrderRecordBean order = orders.get(body.get("orderId").getAsLong());
                String error = checkAwaitingPay(order);
                if (error != null) {
                    return fail(order == null ? CODE_NOT_FOUND : CODE_BAD_STATE, error);
                }
                PayUrlBean payUrl = new PayUrlBean();
                payUrl.orderId = "PAY" + (++payOrderSeq);
                payUrl.payUrl = baseUrl() + "pay/" + payUrl.orderId;
                payUrl.osWeb = osWeb;
                payOrders.put(payUrl.orderId, order.id);
                return ok(payUrl);
            }
            case "client/order/status": {
                // A pay order answers for its order; an order's own id is accepted too.
                String id = body.get("orderId").getAsString();
                Long orderId = payOrders.containsKey(id) ? payOrders.get(id) : parseId(id);
                OrderRecordBean order = orderId == null ? null : orders.get(orderId);
                if (order == null) {
                    return fail(CODE_NOT_FOUND, "order not found");
                }
                OrderStatusBean status = new OrderStatusBean();
                status.orderStatus = order.orderStatus;
                status.popMsg = notices.get(order.id);
                return ok(status);
            }
            case "client/lottery/chance":
                return ok(lotteryChances.get(body.get("scene").getAsString()));
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static String checkAwaitingPay(OrderRecordBean order) {
        if (order == null) {
            return "order not found";
        }
        if (!OrderStatus.WAIT_BUYER_PAY.getValue().equals(order.orderStatus)) {
            return "order is not awaiting payment";
        }
        return null;
    }

    private static Long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private MockResponse ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", gson.toJsonTree(data));
        return json(answer);
    }

    private MockResponse fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return json(answer);
    }

    private MockResponse json(JsonObject answer) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(answer));
    }
}
