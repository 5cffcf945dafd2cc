/*
 * Shows the details of one order record and lets the user cancel an order that is still awaiting
 * payment, or pay for it again. showOrder fills the rows from an OrderRecordBean, using a
 * coin-wallet layout in pay mode and a spending layout otherwise; bindRewards then fills the
 * reward rows. The repay button asks OrderManager for a pay URL and opens it either in a browser
 * or in a PayH5PageDialog. It then starts queryRunnable, which polls the order status on a
 * main-thread handler until the status succeeds or fails. setRepayingState(false) ends a payment
 * attempt, and both hide and dismissPayDialog go through it.
 */
package com.ld.open.ui.account;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.open.core.bean.LinkType;
import com.ld.open.core.bean.NoticeBean;
import com.ld.open.core.bean.OrderRecordBean;
import com.ld.open.core.bean.OrderStatus;
import com.ld.open.core.bean.OrderStatusBean;
import com.ld.open.core.bean.PayUrlBean;
import com.ld.open.core.bean.RewardDistributionDrawPrizeType;
import com.ld.open.core.bean.RewardDistributionDrawStatus;
import com.ld.open.core.bean.RewardDistributionRecordBean;
import com.ld.open.core.bean.RewardDistributionRewardStatus;
import com.ld.open.core.bean.RewardDistributionRewardType;
import com.ld.open.core.manager.OrderManager;
import com.ld.open.ui.dialog.PayH5PageDialog;
import com.ld.open.ui.dialog.PaymentProgressDialog;
import com.ld.open.widget.RoundCornerImageView;
import com.ld.open.event.EventDispatcher;
import com.ld.open.event.EventTypes;
import com.ld.open.util.ActivityUtil;
import com.ld.open.util.AmountFormatter;
import com.ld.open.util.ColorUtil;
import com.ld.open.util.LinkOpener;
import com.ld.sdk.internal.LDCallback;
import com.ld.sdk.internal.LDCallback1;
import com.ld.sdk.internal.LDException;
import com.ld.sdk.internal.LDQueryCallback;
import com.ld.sdk.util.LDLog;
import com.ld.sdk.util.PrilaLorUtils;
import com.ld.sdk.util.LDUtil;
import com.ld.sdk.util.PictureHelper;
import com.ld.sdk.util.ResIdManger;

/**
 * 充值订单详情
 */
public class AccountOrderDetailView extends FrameLayout {

    /**
     * Host activity resolved from the context in init. Every resource lookup, toast, link and
     * dialog uses it, and it stays null when the context yields no activity.
     */
    private Activity activity;

    /**
     * Inner container whose visibility decides isShown, and whether a status-poll result is still
     * applied.
     */
    private LinearLayout detailLayout;

    private ImageView backButton;
    private TextView titleView;
    private RoundCornerImageView avatarView;
    private TextView cpNameView;
    private TextView amountView;
    private ImageView amountCoinIcon;

    private AccountOrderDetailItemView otherOrderIdItem;
    private AccountOrderDetailItemView statusItem;
    private AccountOrderDetailItemView timeItem;
    private AccountOrderDetailItemView payMethodItem;
    private AccountOrderDetailItemView orderNumberItem;
    private AccountOrderDetailItemView productIdItem;
    private AccountOrderDetailItemView productNameItem;
    private AccountOrderDetailItemView appIdItem;
    private AccountOrderDetailItemView appNameItem;

    private LinearLayout couponLayout;
    private AccountOrderDetailItemView couponIdItem;
    private AccountOrderDetailItemView productPriceItem;
    private AccountOrderDetailItemView discountAmountItem;

    private LinearLayout coinRechargeLayout;
    private AccountOrderDetailItemView vipLevelItem;
    private AccountOrderDetailItemView giveCoinItem;
    private AccountOrderDetailItemView giveRateItem;

    private LinearLayout bonusLayout;
    private AccountOrderDetailItemView bonusBaseItem;
    private AccountOrderDetailItemView bonusVipItem;
    private AccountOrderDetailItemView bonusDrawItem;

    private LinearLayout buttonsLayout;
    private TextView cancelButton;
    private TextView repayButton;

    /**
     * True for coin-wallet records: it selects the pay-time label, the coin icon and the
     * payType-based amount text. False shows a spent currency amount instead. Both setListener and
     * showOrder set it.
     */
    private boolean isPayMode;
    /**
     * Order currently displayed. The cancel, repay and copy actions and the coupon check all read
     * it, so showOrder must have run before they do anything.
     */
    private OrderRecordBean orderRecord;

    /**
     * Order id returned by the latest repay request. queryRunnable polls this id and
     * runCouponCheck hands it to the progress dialog.
     */
    private String repayOrderId;
    /**
     * Created on the main looper at the first repay, so polling callbacks and their reposts run on
     * the UI thread.
     */
    private Handler handler;
    /**
     * Notice returned with the final order status. It is cleared at each repay start and posted as
     * a PopMsgEvent once no pay dialog is showing.
     */
    private NoticeBean popMsg;
    /**
     * In-app payment page from the most recent H5 repay. hide and dismissPayDialog close it if it
     * is showing.
     */
    private PayH5PageDialog payDialog;

    private OrderDetailListener listener;

    /**
     * Callbacks to the host page. onRepayStart and onRepayEnd bracket a payment attempt, but
     * onRepayEnd also fires on every setRepayingState(false), even when no attempt is under way.
     */
    public interface OrderDetailListener {
        void onOrderLoaded(OrderRecordBean orderRecord, LDException e);
        void onOrderStatusChanged(boolean changed);
        void onRepayStart();
        void onRepayEnd();
        void onOrderPaid(String orderId);
        void onBackClick();
    }

    public AccountOrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Views are inflated only when the context resolves to an Activity. In either case the view
     * starts hidden until showOrder makes it visible.
     */
    private void init(Context context) {
        Activity activity = ActivityUtil.getActivity(context);
        if (activity != null) {
            this.activity = activity;
            bindViews(activity);
        }
        setVisibility(GONE);
    }

    /**
     * isPayMode set here is overwritten by the next showOrder call.
     */
    public void setListener(boolean isPayMode, OrderDetailListener listener) {
        this.isPayMode = isPayMode;
        this.listener = listener;
    }

    /**
     * Requires this frame to be VISIBLE and the inner detail layout to be shown. A visible frame
     * whose detail layout is hidden therefore reports false.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE && detailLayout != null && detailLayout.isShown();
    }

    private void bindViews(Activity activity) {
        // Inflates the layout into this frame and finds each child by resource name. setItemLabels
        // has to run after these lookups because it configures the found rows.
        View view = ActivityUtil.inflate(activity, "ld_account_order_detail", this);

        detailLayout = (LinearLayout) ResIdManger.getResViewId(activity, "ll_order_detail", view);
        backButton = (ImageView) ResIdManger.getResViewId(activity, "iv_detail_back", view);
        titleView = (TextView) ResIdManger.getResViewId(activity, "tv_detail_title", view);
        avatarView = (RoundCornerImageView) ResIdManger.getResViewId(activity, "iv_avatar", view);
        cpNameView = (TextView) ResIdManger.getResViewId(activity, "tv_cp_name", view);
        amountView = (TextView) ResIdManger.getResViewId(activity, "tv_amount", view);
        amountCoinIcon = (ImageView) ResIdManger.getResViewId(activity, "iv_amount_coin", view);

        otherOrderIdItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_other_order_id", view);
        statusItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_status", view);
        timeItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_time", view);
        payMethodItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_pay_method", view);
        orderNumberItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_order_number", view);
        productIdItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_product_id", view);
        productNameItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_product_name", view);
        appIdItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_app_id", view);
        appNameItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_app_name", view);

        couponLayout = (LinearLayout) ResIdManger.getResViewId(activity, "ll_coupon", view);
        couponIdItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_coupon_id", view);
        productPriceItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_product_price", view);
        discountAmountItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_discount_amount", view);

        coinRechargeLayout = (LinearLayout) ResIdManger.getResViewId(activity, "ll_coin_recharge", view);
        vipLevelItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_vip_level", view);
        giveCoinItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_give_coin", view);
        giveRateItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_give_rate", view);

        bonusLayout = (LinearLayout) ResIdManger.getResViewId(activity, "ll_bonus", view);
        bonusBaseItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_bonus_base", view);
        bonusVipItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_bonus_vip", view);
        bonusDrawItem = (AccountOrderDetailItemView) ResIdManger.getResViewId(activity, "item_bonus_draw", view);

        buttonsLayout = (LinearLayout) ResIdManger.getResViewId(activity, "ll_buttons", view);
        cancelButton = (TextView) ResIdManger.getResViewId(activity, "btn_cancel", view);
        repayButton = (TextView) ResIdManger.getResViewId(activity, "btn_repay", view);

        setItemLabels();

        backButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });

        // Cancelling first ends any repay attempt, which also removes a queued status poll. It
        // then cancels only when the status text contains the waiting-for-payment value.
        cancelButton.setOnClickListener(v -> {
            setRepayingState(false);

            if (orderRecord != null && !PrilaLorUtils.isEmptyString(orderRecord.orderStatus)
                    && orderRecord.orderStatus.contains(OrderStatus.WAIT_BUYER_PAY.getValue())) {
                OrderManager.getInstance().cancelOrder(orderRecord.id, new LDCallback<Boolean>() {
                    @Override
                    public void done(Boolean result, LDException e) {
                        // On success the status row switches to the closed label and the buttons
                        // are hidden in place, without reloading the order. On failure the
                        // listener gets false and the exception text is toasted.
                        if (result) {
                            LDUtil.toast(ResIdManger.getResString(activity, "ld_success_text"));
                            statusItem.setValue(ResIdManger.getResString(activity, "ld_order_close_text"));
                            buttonsLayout.setVisibility(GONE);

                            if (listener != null) {
                                listener.onOrderStatusChanged(true);
                            }
                        } else {
                            if (listener != null) {
                                listener.onOrderStatusChanged(false);
                            }
                            LDLog.e("AccountOrderView -> cancelOrder error ：" + e);
                            LDUtil.toast(e.toString());
                        }
                    }
                });
            }
        });

        // The button stays disabled while the request runs. setRepayingState(false) re-enables it
        // as soon as the callback arrives, before the result is used; a null result with no error
        // does nothing more.
        repayButton.setOnClickListener(v -> {
            if (orderRecord != null && !PrilaLorUtils.isEmptyString(orderRecord.orderStatus)
                    && orderRecord.orderStatus.contains(OrderStatus.WAIT_BUYER_PAY.getValue())) {
                setRepayingState(true);
                OrderManager.getInstance().repayOrder(orderRecord.id, new LDQueryCallback<PayUrlBean>() {
                    @Override
                    public void done(PayUrlBean result, LDException e) {
                        setRepayingState(false);
                        if (e != null) {
                            LDLog.e("AccountOrderView -> repayOrder error ：" + e);
                            LDUtil.toast(e.toString());
                        } else {
                            if (result != null) {
                                startRepay(result);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets fixed row titles once, although showOrder replaces the first row's title for each
     * order. Its copy icon puts the current order's otherOrderId on the clipboard only when that
     * id is non-null.
     */
    private void setItemLabels() {
        otherOrderIdItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_recharge_order_id"))
                .setIconResource(ResIdManger.getDrawableId(activity, "ld_copy_icon"))
                .setIconSize(ResIdManger.getDimensionPixelSize(activity, "ld_dp_12"), ResIdManger.getDimensionPixelSize(activity, "ld_dp_12"))
                .setIconRightMargin(ResIdManger.getDimensionPixelSize(activity, "ld_dp_6"))
                .setIconClickListener(v -> {
                    if (orderRecord != null && orderRecord.otherOrderId != null) {
                        PrilaLorUtils.copy2Clipboard(activity, orderRecord.otherOrderId);
                    }
                });

        statusItem.setTitle(ResIdManger.getResString(activity, "ld_order_status_text"));
        payMethodItem.setTitle(ResIdManger.getResString(activity, "ld_pay_channel_text"));
        orderNumberItem.setTitle(ResIdManger.getResString(activity, "ld_order_id_text"));
        productIdItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_product_id"));
        productNameItem.setTitle(ResIdManger.getResString(activity, "ld_commodity_name_text"));
        appIdItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_app_id"));
        appNameItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_app_name"));

        couponIdItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_coupon_id"));
        productPriceItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_product_price"));
        discountAmountItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_discount_amount"));

        vipLevelItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_vip_level"));
        giveCoinItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_give_coin"));
        giveRateItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_give_rate"));

        // Both bonus rows get the coin icon here, and bindBonusItem sets it again whenever a row
        // is shown.
        bonusBaseItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_bonus_base")).setCoinIcon(activity);
        bonusVipItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_bonus_vip")).setCoinIcon(activity);
        bonusDrawItem.setTitle(ResIdManger.getResString(activity, "ld_order_detail_bonus_draw"));
    }

    /**
     * repayOrderId is stored first because openPayLink calls runCouponCheck at once, and that
     * reads it. An osWeb of 1 opens an external link; any other value opens the in-app H5 dialog.
     */
    private void startRepay(PayUrlBean payUrlBean) {
        repayOrderId = payUrlBean.orderId;

        if (payUrlBean.osWeb == 1) {
            openPayLink(payUrlBean.payUrl);
        } else {
            showPayH5(payUrlBean.payUrl);
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Cleared so that a notice from an earlier attempt cannot be posted for this one.
        popMsg = null;
        // The first status query runs 3000 ms after the page opens; queryRunnable posts each later
        // query itself. This post comes after openPayLink's coupon check, so removing callbacks in
        // that check does not cancel it.
        handler.postDelayed(queryRunnable, 3000);
    }

    /**
     * Uses WINDOWS_WEB_BROWSER when PrilaLorUtils.isLdPlayer() is true and ANDROID_DEFAULT_WEB
     * otherwise, then runs the coupon check right after opening the link.
     */
    private void openPayLink(String payOrderUrl) {
        LinkType linkType = LinkType.WINDOWS_WEB_BROWSER;
        if (!PrilaLorUtils.isLdPlayer()) {
            linkType = LinkType.ANDROID_DEFAULT_WEB;
        }
        LinkOpener.open(activity, linkType, payOrderUrl, null);
        runCouponCheck();
    }
    
    /**
     * The success and close callbacks both post the pending notice. If polling has not yet stored
     * one, popMsg is null and nothing is posted; the poll result posts it later once the dialog is
     * no longer showing.
     */
    private void showPayH5(String payOrderUrl) {
        payDialog = new PayH5PageDialog(activity, payOrderUrl, new PayH5PageDialog.PayDialogListener() {
            @Override
            public void onPaySuccess() {
                LDLog.e("PayH5PageDialog -> success");
                dispatchPopMsg();
            }

            @Override
            public void onPayClosed() {
                LDLog.e("PayH5PageDialog -> closePay");
                // For an order without a coupon, the check ends the repaying state at once, which
                // also removes any status poll still queued.
                runCouponCheck();
                dispatchPopMsg();
            }
        });
    }

    /**
     * Posts only when a final status has supplied a notice. Calling it twice for the same popMsg
     * posts it twice.
     */
    private void dispatchPopMsg() {
        if (popMsg != null) {
            EventDispatcher.getInstance().post(new EventTypes.PopMsgEvent(popMsg));
        }
    }

    /**
     * Only orders with a positive couponInstanceId get the progress dialog, which follows
     * repayOrderId. Every other order ends the repaying state at once.
     */
    private void runCouponCheck() {
        if (orderRecord != null && orderRecord.couponInstanceId != null && orderRecord.couponInstanceId > 0) {
            String orderId = repayOrderId;
            PaymentProgressDialog dialog = new PaymentProgressDialog(activity);
            dialog.setOrderId(orderId)
                    .setTitle(ResIdManger.getResString(activity, "ld_dialog_result_progress_title"))
                    .setMessage(ResIdManger.getResString(activity, "ld_dialog_result_progress_msg"))
                    .setResultCallback(new LDCallback1<Integer>() {
                        @Override
                        public void done(Integer result) {
                            // Only a result of 1 ends the repaying state and reports the order as
                            // paid; any other result leaves both unchanged.
                            if (result == 1) {
                                setRepayingState(false);
                                if (listener != null) {
                                    listener.onOrderPaid(orderId);
                                }
                            }
                        }
                    })
                    .show();
        } else {
            setRepayingState(false);
        }
    }

    /**
     * Passing false re-enables the repay button, notifies the listener and removes any
     * queryRunnable still waiting on the handler. Passing true only disables the button and
     * reports the start.
     */
    private void setRepayingState(boolean isRepaying) {
        if (isRepaying) {
            if (listener != null) {
                listener.onRepayStart();
            }
            repayButton.setEnabled(false);
        } else {
            if (listener != null) {
                listener.onRepayEnd();
            }
            repayButton.setEnabled(true);
            if (handler != null) {
                handler.removeCallbacks(queryRunnable);
            }
        }
    }

    /**
     * Polls the status of repayOrderId. A status containing SUCCESS or FAIL ends the loop.
     * Anything else, including a null result or an error, schedules another query 1500 ms later.
     */
    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            LDLog.e("AccountOrderView -> start queryOrderStatus : repayOrderId = " + repayOrderId);
            OrderManager.getInstance().queryOrderStatus(repayOrderId, new LDQueryCallback<OrderStatusBean>() {
                @Override
                public void done(OrderStatusBean result, LDException e) {
                    // A callback that arrives after the detail layout is hidden returns without
                    // rescheduling, so the polling loop stops there.
                    if (!detailLayout.isShown()) {
                        return; // 当前订单详情不在显示，直接返回；
                    }
                    if (result != null && result.orderStatus != null
                            && (result.orderStatus.contains(OrderStatus.SUCCESS.getValue())
                            || result.orderStatus.contains(OrderStatus.FAIL.getValue())
                    )) {
                        // FAIL is checked first, so a status text containing both values counts as
                        // a failure. Failure only shows a toast; success reports the status change
                        // and the paid order id.
                        if (result.orderStatus.contains(OrderStatus.FAIL.getValue())) {
                            LDLog.e("AccountOrderView -> queryOrderStatus fail : orderId = " + repayOrderId);
                            LDUtil.toast(ResIdManger.getResString(activity, "ld_dialog_result_error_msg"));
                        } else {
                            LDLog.e("AccountOrderView -> queryOrderStatus success : orderId = " + repayOrderId);
                            if (listener != null) {
                                listener.onOrderStatusChanged(true);
                                listener.onOrderPaid(repayOrderId);
                            }
                        }
                        setRepayingState(false);
                        // The notice is stored even while the H5 dialog is open; the dialog's
                        // close or success callback then posts it instead of this one.
                        popMsg = result.popMsg;
                        if (payDialog == null || !payDialog.isShowing()) {
                            dispatchPopMsg();
                        }
                    } else {
                        String resultOrderStatus = "";
                        if (result != null && result.orderStatus != null) {
                            resultOrderStatus = result.orderStatus;
                        }
                        LDLog.e("AccountOrderView -> continue queryOrderStatus  : orderId = " + repayOrderId +" , "+ resultOrderStatus);
                        handler.postDelayed(queryRunnable, 1500);
                    }
                }
            });
        }
    };

    /**
     * The listener hears about every load, including a null order or an error, before the null
     * check; a null order leaves the view unchanged. Any exception during binding is printed and
     * stops the remaining rows from being filled.
     */
    public void showOrder(boolean isPayMode, OrderRecordBean order, LDException exception) {
        this.isPayMode = isPayMode;
        if (listener != null) {
            listener.onOrderLoaded(order, exception);
        }
        if (order == null) {
            return;
        }
        this.orderRecord = order;

        setVisibility(VISIBLE);
        detailLayout.setVisibility(VISIBLE);
        // Reset on every call because the view is reused across orders; only a pay-mode order with
        // payType 1 shows this section again.
        coinRechargeLayout.setVisibility(GONE);
        try {
            boolean isRewardLDCoinRecord = order.isRewardLDCoinRecord();
            String mainTitle = isRewardLDCoinRecord
                    ? order.getRewardTypeTitle(activity)
                    : ResIdManger.getResString(activity, "ld_order_info_text");
            titleView.setText(mainTitle);

            amountCoinIcon.setVisibility(isPayMode ? VISIBLE : GONE);

            // Reward coin records label the first row as the related recharge order. The row is
            // hidden when otherOrderId is null or empty.
            String otherOrderIdLabelKey = isRewardLDCoinRecord
                    ? "ld_order_detail_correlation_recharge_order_id"
                    : "ld_order_detail_recharge_order_id";
            otherOrderIdItem.setVisibility(TextUtils.isEmpty(order.otherOrderId) ? GONE : VISIBLE);
            otherOrderIdItem.setTitle(ResIdManger.getResString(activity, otherOrderIdLabelKey));
            otherOrderIdItem.setValue(order.otherOrderId);

            if (isPayMode) {
                timeItem.setTitle(ResIdManger.getResString(activity, "ld_pay_time_text"));
                // 1: coin top-up, 3: paid with coins
                if (order.payType == 1) {
                    cpNameView.setText(ResIdManger.getResString(activity, "ld_order_coin_pay_center"));
                    appNameItem.setValue(ResIdManger.getResString(activity, "ld_order_coin_pay_center"));
                    amountView.setText("+" + order.productCoin);
                    amountView.setTextColor(ColorUtil.getColor(activity, "ld_color_text_yellow"));

                    coinRechargeLayout.setVisibility(VISIBLE);
                    vipLevelItem.setValue("VIP " + order.vipLevel);
                    // Gift coins are the sum of the VIP gift and the regular gift; the gift rows
                    // appear only when that sum is positive.
                    long giveCoin = order.vipGiveCoin + order.giveCoin;
                    boolean hasGiveCoin = giveCoin > 0;
                    giveCoinItem.setVisibility(hasGiveCoin ? VISIBLE : GONE);
                    giveRateItem.setVisibility(hasGiveCoin ? VISIBLE : GONE);
                    giveCoinItem.setValue(String.valueOf(giveCoin));
                    // The rate compares the gift with productCoin minus the gift, then floors it.
                    // For example, productCoin 1100 with 60 VIP and 40 regular gift coins gives
                    // giveCoin 100; 100 / 1000 * 100 = 10, shown as 10%.
                    int rate = (int) Math.floor(giveCoin / (double) (order.productCoin - giveCoin) * 100);
                    giveRateItem.setValue(rate + "%");
                } else if (order.payType == 3) {
                    cpNameView.setText(order.appName);
                    appNameItem.setValue(order.appName);
                    amountView.setText("-" + order.productCoin);
                    amountView.setTextColor(ColorUtil.getColor(activity, "ld_color_text_black_2"));
                }
            } else {
                cpNameView.setText(order.appName);
                timeItem.setTitle(ResIdManger.getResString(activity, "ld_consumption_time_text"));
                // With a coupon, the header shows notifyAmount, while the coupon block below shows
                // amount as the product price plus discountAmount separately.
                if (order.couponInstanceId != null) {
                    amountView.setText("-" + AmountFormatter.format(order.notifyAmount, order.payCurrency));
                } else {
                    amountView.setText("-" + AmountFormatter.format(order.amount, order.payCurrency));
                }
                amountView.setTextColor(ColorUtil.getColor(activity, "ld_color_text_yellow"));
                appNameItem.setValue(order.appName);
            }


            // A null status is treated as empty text, so neither the buttons nor any mapped label
            // apply.
            String orderStatus = order.orderStatus != null ? order.orderStatus : "";
            // The buttons appear when the status contains the waiting value, but the labels below
            // need an exact match. Any other status text is shown unchanged.
            if (orderStatus.contains(OrderStatus.WAIT_BUYER_PAY.getValue())) {
                buttonsLayout.setVisibility(VISIBLE);
            } else {
                buttonsLayout.setVisibility(GONE);
            }

            if (orderStatus.equals(OrderStatus.SUCCESS.getValue())) {
                orderStatus = ResIdManger.getResString(activity, "ld_success_text");
            } else if (orderStatus.equals(OrderStatus.CLOSE.getValue())) {
                orderStatus = ResIdManger.getResString(activity, "ld_order_close_text");
            } else if (orderStatus.equals(OrderStatus.WAIT_BUYER_PAY.getValue())) {
                orderStatus = ResIdManger.getResString(activity, "ld_awaiting_pay_text");
            } else if (orderStatus.equals(OrderStatus.REFUND.getValue())) {
                orderStatus = ResIdManger.getResString(activity, "ld_order_refund_text");
            }
            statusItem.setValue(orderStatus);
            timeItem.setValue(order.createTime);
            payMethodItem.setValue(order.payChannelConfName);
            orderNumberItem.setValue(String.valueOf(order.id));
            productIdItem.setValue(String.valueOf(order.productId));
            productNameItem.setValue(order.productName);
            appIdItem.setValue(String.valueOf(order.appId));

            String appIcon = order.appIcon;
            avatarView.setCornerRadius(LDUtil.dip2px(12.0F));
            // The remote icon is loaded only when the string is non-empty and contains "http";
            // otherwise the bundled default drawable is used.
            if (TextUtils.isEmpty(appIcon) || !appIcon.contains("http")) {
                //加载默认图标
                avatarView.setImageResource(ResIdManger.getDrawableId(activity, "ld_order_default_icon"));
            } else {
                PictureHelper.loadImage(appIcon,avatarView);
            }

            // The coupon block follows couponInstanceId being non-null, whatever its value, while
            // runCouponCheck also requires it to be positive.
            if (order.couponInstanceId != null) {
                couponLayout.setVisibility(VISIBLE);
                couponIdItem.setValue(String.valueOf(order.couponInstanceId));
                productPriceItem.setValue(AmountFormatter.format(order.amount, order.payCurrency));
                discountAmountItem.setValue(AmountFormatter.format(order.discountAmount, order.payCurrency));
            } else {
                couponLayout.setVisibility(GONE);
            }

            bindRewards(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row hides itself when its record is missing, and the bonus section shows only if at
     * least one of the three rows is visible.
     */
    private void bindRewards(OrderRecordBean order) {
        bindBonusItem(bonusBaseItem, order.getRewardDistributionRecord(RewardDistributionRewardType.BASIC));
        bindBonusItem(bonusVipItem, order.getRewardDistributionRecord(RewardDistributionRewardType.VIP));
        bindDrawItem(bonusDrawItem, order.getRewardDistributionRecord(RewardDistributionRewardType.PRIZE));

        boolean hasBonus = bonusBaseItem.getVisibility() == VISIBLE
                || bonusVipItem.getVisibility() == VISIBLE
                || bonusDrawItem.getVisibility() == VISIBLE;
        bonusLayout.setVisibility(hasBonus ? VISIBLE : GONE);
    }

    /**
     * A prizeCount of zero or less shows just the number, such as 0, with no claim state.
     * Otherwise the row shows "claimed" when rewardStatus equals SENT and "unclaimed" for anything
     * else, for example "claimed · 50".
     */
    private void bindBonusItem(AccountOrderDetailItemView item, RewardDistributionRecordBean rewardRecord) {
        if (rewardRecord == null) {
            item.setVisibility(GONE);
            return;
        }
        item.setVisibility(VISIBLE);
        item.setCoinIcon(activity);
        if (rewardRecord.prizeCount <= 0) {
            item.setValue(String.valueOf(rewardRecord.prizeCount));
            return;
        }

        boolean isClaimed = RewardDistributionRewardStatus.SENT.getValue().equals(rewardRecord.rewardStatus);
        String statusText = isClaimed
                ? ResIdManger.getResString(activity, "ld_order_detail_claimed")
                : ResIdManger.getResString(activity, "ld_order_detail_unclaimed");
        item.setValue(statusText + " · " + rewardRecord.prizeCount);
    }

    /**
     * A sent reward shows its prize by type: LB as a coin count with the coin icon, COUPON as name
     * x count, and CUSTOM as the prize name. An unsent reward shows its draw state instead: DRAWN,
     * EXPIRED, or not started for any other value.
     */
    private void bindDrawItem(AccountOrderDetailItemView item, RewardDistributionRecordBean rewardRecord) {
        if (rewardRecord == null) {
            item.setVisibility(GONE);
            return;
        }
        item.setVisibility(VISIBLE);
        // The icon is hidden first because rows are reused between orders; only the LB branch adds
        // the coin icon back.
        item.hideIcon();

        if (RewardDistributionRewardStatus.SENT.getValue().equals(rewardRecord.rewardStatus)) {
            String statusText = ResIdManger.getResString(activity, "ld_order_detail_claimed");
            if (RewardDistributionDrawPrizeType.LB.getValue().equals(rewardRecord.prizeType)) {
                item.setValue(statusText + " · " + rewardRecord.prizeCount);
                item.setCoinIcon(activity);
                return;
            }
            if (RewardDistributionDrawPrizeType.COUPON.getValue().equals(rewardRecord.prizeType)) {
                // A null extra gives an empty coupon name, so the text reads like "claimed ·  x
                // 2".
                String couponName = rewardRecord.extra == null ? "" : rewardRecord.extra.couponName;
                item.setValue(statusText + " · " + couponName + " x " + rewardRecord.prizeCount);
                return;
            }
            if (RewardDistributionDrawPrizeType.CUSTOM.getValue().equals(rewardRecord.prizeType)) {
                item.setValue(statusText + " · " + (rewardRecord.prizeName != null ? rewardRecord.prizeName : ""));
            }
            return;
        }
        if (RewardDistributionDrawStatus.DRAWN.getValue().equals(rewardRecord.drawStatus)) {
            item.setValue(ResIdManger.getResString(activity, "ld_order_detail_draw_completed_unclaimed"));
        } else if (RewardDistributionDrawStatus.EXPIRED.getValue().equals(rewardRecord.drawStatus)) {
            item.setValue(ResIdManger.getResString(activity, "ld_order_detail_draw_expired"));
        } else {
            item.setValue(ResIdManger.getResString(activity, "ld_order_detail_draw_not_started"));
        }
    }

    /**
     * Hides both layers, so isShown becomes false and a poll result still in flight is ignored. It
     * then ends the repaying state and closes an open pay dialog.
     */
    public void hide() {
        if (detailLayout != null) {
            detailLayout.setVisibility(GONE);
        }
        setVisibility(GONE);
        setRepayingState(false);
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * Ends the payment attempt and closes the pay dialog like hide does, but leaves the order
     * details visible.
     */
    public void dismissPayDialog() {
        setRepayingState(false);
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }
}
