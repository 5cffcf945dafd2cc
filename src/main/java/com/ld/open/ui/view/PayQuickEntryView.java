/*
 * A horizontal row of quick-entry shortcuts on a payment screen: lottery, trade record, customer
 * service and VIP. Construction inflates the row, wires a click handler to each entry and
 * schedules layoutEntries, which spreads the spare width as equal side padding over the visible
 * entries. loadLotteryChance asks for the lottery chance of the current payment scene, shows or
 * hides the lottery entry, its divider and its count, and lays the row out again. Each click first
 * reports a track view id through the optional callback and then opens its page. Whether the scene
 * is DIRECT_PAY decides window types, lottery type and track ids, so setPaymentScene belongs
 * before loading or clicking.
 */
package com.ld.open.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ld.open.LDTrackEvent;
import com.ld.open.config.ConfigManager;
import com.ld.open.config.CustomerServiceConfig;
import com.ld.open.core.UserAccountMgr;
import com.ld.open.core.bean.LinkType;
import com.ld.open.core.bean.PaymentScene;
import com.ld.open.core.manager.OrderManager;
import com.ld.open.model.LotteryRepository;
import com.ld.open.ui.account.lottery.LotteryVisibilityManager;
import com.ld.open.util.ActivityUtil;
import com.ld.open.util.LinkOpener;
import com.ld.open.util.TrackParamsFiller;
import com.ld.open.util.UrlBuilder;
import com.ld.sdk.internal.LDCallback1;
import com.ld.sdk.util.LDLog;
import com.ld.sdk.util.PrilaLorUtils;
import com.ld.sdk.util.ResIdManger;
import com.ld.track.LDTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayQuickEntryView extends LinearLayout {

    private Activity activity;
    /**
     * Default scene; setPaymentScene falls back to it on null, so the scene checks in the click
     * and track helpers never meet null.
     */
    private PaymentScene paymentScene = PaymentScene.LB_RECHARGE;
    private RelativeLayout lotteryEntry;
    private TextView lotteryChanceCount;
    private View lotteryDivider;
    private View billEntry;
    private View chatEntry;
    private View vipEntry;

    public interface EntryClickListener {
        void onEntryClick(View entryView, String viewId);
    }

    private HorizontalScrollView scrollView;
    private LinearLayout entryContainer;
    private EntryClickListener trackCallback;

    public PayQuickEntryView(Context context) {
        super(context);
        initView(context);
    }

    public PayQuickEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayQuickEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        activity = ActivityUtil.getActivity(context);
        setOrientation(HORIZONTAL);
        ActivityUtil.inflateLayout(context, "ld_include_pay_quick_entry", this);
        scrollView = (HorizontalScrollView) ResIdManger.getResViewId(context, "layout_quick_entry_scroll", this);
        entryContainer = (LinearLayout) ResIdManger.getResViewId(context, "layout_quick_entry", this);
        lotteryEntry = (RelativeLayout) ResIdManger.getResViewId(context, "rl_entry_lottery", this);
        lotteryChanceCount = (TextView) ResIdManger.getResViewId(context, "tv_lottery_chance_count", this);
        lotteryDivider = ResIdManger.getResViewId(context, "divider_entry_lottery", this);
        billEntry = ResIdManger.getResViewId(context, "ll_entry_bill", this);
        chatEntry = ResIdManger.getResViewId(context, "ll_entry_chat", this);
        vipEntry = ResIdManger.getResViewId(context, "ll_entry_vip", this);
        lotteryEntry.setOnClickListener(this::onLotteryClick);
        billEntry.setOnClickListener(this::onBillClick);
        chatEntry.setOnClickListener(this::onChatClick);
        vipEntry.setOnClickListener(this::onVipClick);
        // Posting defers the first layout pass, giving the view a chance to be attached and
        // measured before widths are read.
        post(this::layoutEntries);
    }

    public void setPaymentScene(PaymentScene paymentScene) {
        this.paymentScene = paymentScene != null ? paymentScene : PaymentScene.LB_RECHARGE;
    }

    public void setTrackCallback(EntryClickListener trackCallback) {
        this.trackCallback = trackCallback;
    }

    /**
     * 上报其它页面入口浏览事件
     */
    public void trackViewSite(JSONObject params, String payChannel) {
        // Adds page_site, the visible view ids, the pay channel when it is non-empty, the draw
        // count and the region. Any exception, a null params included, is logged and not thrown.
        try {
            params.put("page_site", "other_views");
            Map<String, Object> customParams = new HashMap<>();
            customParams.put("view_ids", getVisibleTrackViewIds());
            if (!TextUtils.isEmpty(payChannel)) {
                customParams.put("pay_channel", payChannel);
            }
            // isShown needs the label and all its ancestors visible, so a hidden lottery entry or
            // a zero count leaves draw_times out.
            if (lotteryChanceCount.isShown()) {
                customParams.put("draw_times", lotteryChanceCount.getText().toString());
            }
            customParams.put("region", OrderManager.getInstance().getRegion());
            TrackParamsFiller.fillParams(params, customParams);
            LDTrack.track(LDTrackEvent.APP_VIEW_SITE.getKey(), params);
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    /**
     * Ids follow the on-screen order lottery, bill, chat, vip; the lottery id depends on the
     * payment scene.
     */
    private List<String> getVisibleTrackViewIds() {
        List<String> viewIds = new ArrayList<>();
        if (lotteryEntry != null && lotteryEntry.getVisibility() == VISIBLE) {
            viewIds.add(getLotteryTrackViewId());
        }
        addVisibleTrackId(viewIds, billEntry, "trade_record");
        addVisibleTrackId(viewIds, chatEntry, "customer_service");
        addVisibleTrackId(viewIds, vipEntry, "vip_manager");
        return viewIds;
    }

    private void addVisibleTrackId(List<String> viewIds, View entryView, String viewId) {
        if (entryView != null && entryView.getVisibility() == VISIBLE) {
            viewIds.add(viewId);
        }
    }

    public void loadLotteryChance() {
        LotteryRepository.getInstance()
                .chanceQuery()
                .query(paymentScene, (chance, e) -> {
                    // On a failed query the current visibility of the lottery entry is kept
                    // unchanged.
                    if (e != null) {
                        return;
                    }
                    // A missing result or a blocked lottery hides the entry and its divider and
                    // records the hidden state in the shared LotteryVisibilityManager before the
                    // row is laid out again.
                    if (chance == null || chance.blockedLottery) {
                        lotteryEntry.setVisibility(GONE);
                        lotteryDivider.setVisibility(GONE);
                        LotteryVisibilityManager.getInstance().setHidden(true);
                        layoutEntries();
                        return;
                    }
                    LotteryVisibilityManager.getInstance().setHidden(false);
                    lotteryEntry.setVisibility(VISIBLE);
                    lotteryDivider.setVisibility(VISIBLE);
                    // The count label shows only for a positive count, but its text is still set,
                    // for example to "0".
                    lotteryChanceCount.setVisibility(chance.chanceCount > 0 ? VISIBLE : GONE);
                    lotteryChanceCount.setText(String.valueOf(chance.chanceCount));
                    post(this::layoutEntries);
                });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new width changes the spare space, so padding is recomputed on the next frame.
        post(this::layoutEntries);
    }

    /**
     * Resets padding, measures the natural widths and shares the leftover width. Example at
     * density 3 with width 1080px: edge padding 3px leaves 1074; visible children of 600px leave
     * 474; four entries give 474 / 8 = 59px on each side. If the children are wider, each entry
     * gets the 12dp minimum of 36px and the row scrolls instead.
     */
    private void layoutEntries() {
        if (entryContainer == null || scrollView == null) {
            return;
        }

        List<View> visibleEntries = getVisibleEntries();
        if (visibleEntries.isEmpty()) {
            return;
        }

        int paddingLeft = dpToPx(1);
        int entrySpaceWidth = dpToPx(12);

        // Padding goes to zero before measuring so the measured widths hold content only and not
        // the padding of the last pass.
        setEntryPadding(visibleEntries, 0);
        entryContainer.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST)
        );

        int itemAvailableWidth = getMeasuredWidth();
        if (itemAvailableWidth <= 0) {
            // Before the first measure the width is 0, so the screen width stands in.
            itemAvailableWidth = getResources().getDisplayMetrics().widthPixels;
        }
        itemAvailableWidth = Math.max(0, itemAvailableWidth - paddingLeft * 2);
        // Sums every visible child of the container, dividers included, not just the four entries.
        int availablePadding = Math.max(0, itemAvailableWidth - getVisibleChildrenMeasuredWidth());
        // Each entry takes padding on both its left and right, hence twice the entry count.
        int itemPadding = availablePadding / (visibleEntries.size() * 2);

        setEntryPadding(visibleEntries, Math.max(entrySpaceWidth, itemPadding));
        scrollView.setPadding(paddingLeft, scrollView.getPaddingTop(), paddingLeft, scrollView.getPaddingBottom());
    }

    private List<View> getVisibleEntries() {
        List<View> entries = new ArrayList<>();
        addVisibleEntry(entries, lotteryEntry);
        addVisibleEntry(entries, billEntry);
        addVisibleEntry(entries, chatEntry);
        addVisibleEntry(entries, vipEntry);
        return entries;
    }

    private void addVisibleEntry(List<View> entries, View entryView) {
        if (entryView != null && entryView.getVisibility() == VISIBLE) {
            entries.add(entryView);
        }
    }

    private int getVisibleChildrenMeasuredWidth() {
        int itemWidth = 0;
        for (int i = 0; i < entryContainer.getChildCount(); i++) {
            View child = entryContainer.getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                itemWidth += child.getMeasuredWidth();
            }
        }
        return itemWidth;
    }

    private void setEntryPadding(List<View> entries, int padding) {
        for (View entryView : entries) {
            entryView.setPadding(padding, 0, padding, 0);
        }
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 12dp at density 2.625 gives 31.5 + 0.5 = 32px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Opens user center window 13000 with a lottery URL built from the scene's lottery type.
     */
    private void onLotteryClick(View v) {
        notifyEntryClick(v, getLotteryTrackViewId());
        Bundle bundle = new Bundle();
        bundle.putString("url", UrlBuilder.buildLotteryUrl(getLotteryType()));
        showUserCenter(13000, bundle);
    }

    private void onBillClick(View v) {
        notifyEntryClick(v, "trade_record");
        // DIRECT_PAY opens window 11000; any other scene opens 1126.
        showUserCenter(paymentScene == PaymentScene.DIRECT_PAY ? 11000 : 1126, null);
    }

    private void showUserCenter(int windowType, Bundle bundle) {
        UserAccountMgr.getInstance().showUserCenter(activity, windowType, bundle, getSceneCallback());
    }

    /**
     * Only DIRECT_PAY gets a callback, which reloads the lottery chance when the user center calls
     * back; other scenes pass null.
     */
    private LDCallback1 getSceneCallback() {
        if (paymentScene != PaymentScene.DIRECT_PAY) {
            return null;
        }
        return errorInfo -> loadLotteryChance();
    }

    private void onChatClick(View v) {
        notifyEntryClick(v, "customer_service");
        CustomerServiceConfig config = ConfigManager.getConfig("CUSTOMER_SERVICE", CustomerServiceConfig.class);
        // The link opens only when the customer service config has a non-empty ldGameFaceBook
        // value; otherwise the click is just tracked.
        if (config != null && !PrilaLorUtils.isEmptyString(config.ldGameFaceBook)) {
            LinkOpener.openLink(activity, LinkType.WINDOWS_WEB_BROWSER, config.ldGameFaceBook, null);
        }
    }

    private void onVipClick(View v) {
        notifyEntryClick(v, "vip_manager");
        LinkOpener.openLink(activity, LinkType.LDP_APP_SERVER, null, UrlBuilder.buildVipUrl());
    }

    /**
     * Lottery type 2 for DIRECT_PAY and 1 for any other scene, passed into the lottery URL.
     */
    private int getLotteryType() {
        return paymentScene == PaymentScene.DIRECT_PAY ? 2 : 1;
    }

    private String getLotteryTrackViewId() {
        return paymentScene == PaymentScene.DIRECT_PAY ? "lucky-draw" : "golden-draw";
    }

    /**
     * Tracking runs before navigation on every click and does nothing when no callback is set.
     */
    private void notifyEntryClick(View entryView, String viewId) {
        if (trackCallback != null) {
            trackCallback.onEntryClick(entryView, viewId);
        }
    }
}
