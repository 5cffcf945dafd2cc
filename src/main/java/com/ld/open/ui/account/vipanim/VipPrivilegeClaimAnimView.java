/*
 * Touch-consuming overlay that plays a VIP privilege claim effect as a function of a progress
 * value driven from outside. setInfo stores the start and end bonus rates and loads the level's
 * badge images. setProgress clamps progress to 0..1 and passes it to the fade and rise of the
 * background, arrow and reward panel, to the ticker text and to the confetti child. The arrow's
 * frame animation is the only part that runs on its own clock: it starts on the first positive
 * progress and hides the arrow after its frames have played once.
 */
package com.ld.open.ui.account.vipanim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ld.open.core.bean.VipInfo;
import com.ld.open.core.manager.VipManager;
import com.ld.open.util.ActivityUtil;
import com.ld.open.widget.TickerTextView;
import com.ld.sdk.util.LDUtil;
import com.ld.sdk.util.PictureHelper;
import com.ld.sdk.util.ResIdManger;

public class VipPrivilegeClaimAnimView extends FrameLayout {

    private View radialBgView;
    private View rewardPanel;
    private VipPrivilegeConfettiView confettiView;
    private TickerTextView bonusRateView;
    private ImageView arrowView;
    private ImageView vipBadgeView;
    private ImageView vipLevelView;
    private String startRate = "0";
    private String endRate = "0";
    private AnimationDrawable arrowAnim;
    /**
     * Set once and never cleared, so the arrow animation runs at most once per view instance.
     */
    private boolean arrowStarted;
    private final Runnable hideArrowRunnable = () -> {
        if (arrowView != null) {
            arrowView.setVisibility(GONE);
        }
    };

    public VipPrivilegeClaimAnimView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        ActivityUtil.inflate(context, "ld_vip_privilege_effect_view", this);
        setClickable(true);
        radialBgView = ResIdManger.getResViewId(context, "view_radial_bg", this);
        rewardPanel = ResIdManger.getResViewId(context, "ll_reward_panel", this);
        confettiView = (VipPrivilegeConfettiView) ResIdManger.getResViewId(context, "vip_confetti_view", this);
        bonusRateView = (TickerTextView) ResIdManger.getResViewId(context, "ticker_bonus_rate", this);
        arrowView = (ImageView) ResIdManger.getResViewId(context, "iv_arrow_anim", this);
        vipBadgeView = (ImageView) ResIdManger.getResViewId(context, "iv_vip_badge", this);
        vipLevelView = (ImageView) ResIdManger.getResViewId(context, "iv_vip_level", this);
        loadArrowAnim(context);
        configureTicker(context);
        // Applies the progress-0 frame at once: alpha 0, panel and arrow 42dp below their place,
        // ticker on the start rate, arrow not started.
        setProgress(0F);
    }

    /**
     * 初始化奖励信息并加载会员等级徽章。
     */
    public void setInfo(int level, String startBonusRate, String endBonusRate) {
        // Normalized before use, so the ticker never receives a null or blank rate.
        startRate = normalizeRate(startBonusRate);
        endRate = normalizeRate(endBonusRate);
        bonusRateView.setCurrentText(startRate);
        loadVipLevel(level);
    }

    /**
     * 更新动画进度。
     */
    public void setProgress(float progress) {
        // For example, 1.4 becomes 1 and -0.2 becomes 0, so every phase below sees values in [0,
        // 1].
        float safeProgress = Math.max(0F, Math.min(1F, progress));
        applyProgress(safeProgress);
        confettiView.setProgress(safeProgress);
    }

    private void applyProgress(float progress) {
        // The entry covers the first 3% of progress; progress 0.015 gives easeOutCubic(0.5) =
        // 0.875, and anything from 0.03 on gives 1.
        float jump = easeOutCubic(progress < 0.03F ? progress / 0.03F : 1F);
        float alpha = 1F;
        // Linear fade-out from 0.48 to 0.6: progress 0.54 gives alpha 0.5, and the max keeps it at
        // 0 after 0.6.
        if (progress > 0.48F) {
            alpha = Math.max(0F, 1F - ((progress - 0.48F) / (0.6F - 0.48F)));
        }
        // easeOutBack overshoots 1 near the end, so the translation briefly turns negative and the
        // items rise past their layout position before settling.
        float bounce = easeOutBack(jump);
        // Fade-in replaces the value above during the entry window. It cannot clash with the
        // fade-out, which starts at 0.48.
        if (progress < 0.03F) {
            alpha = easeOutCubic(progress / 0.03F);
        }
        radialBgView.setAlpha(alpha);
        arrowView.setAlpha(alpha);
        arrowView.setTranslationY(LDUtil.dip2px(42F) * (1F - bounce));
        rewardPanel.setAlpha(alpha);
        rewardPanel.setTranslationY(LDUtil.dip2px(42F) * (1F - bounce));
        startArrowAnim(progress);
        updateTicker(progress);
    }

    private void updateTicker(float progress) {
        String from;
        String to;
        float ticker;
        // Holds the start rate until 0.053, rolls from start to end over [0.053, 0.153), then
        // holds the end rate; progress 0.103 gives a ticker fraction of 0.5.
        if (progress < 0.053F) {
            from = startRate;
            to = startRate;
            ticker = 1F;
        } else if (progress < 0.153F) {
            from = startRate;
            to = endRate;
            ticker = rangeFraction(progress, 0.053F, 0.153F);
        } else {
            from = endRate;
            to = endRate;
            ticker = 1F;
        }
        bonusRateView.setTickerText(from, to, ticker);
    }

    private void configureTicker(Context context) {
        int textSize = ResIdManger.getDimensionPixelSize(context, "ld_dp_36");
        bonusRateView.setTextColor(Color.WHITE)
                .setTextSize(textSize)
                .setFontResource(context, "ld_font_sans_700", true)
                .setShadowLayer(0F, 0F, 2F, 0xFFFF5900)
                .setAffix("+", "%", true)
                .setCurrentText("0");
    }

    /**
     * Null, empty or blank rates become "0"; other values are trimmed, so " 15 " becomes "15".
     */
    private String normalizeRate(String rate) {
        if (rate == null) {
            return "0";
        }
        String trimmed = rate.trim();
        return trimmed.isEmpty() ? "0" : trimmed;
    }

    private void loadArrowAnim(Context context) {
        Drawable drawable = ResIdManger.getResources(context)
                .getDrawable(ResIdManger.getDrawableId(context, "ld_vip_privilege_effect_arrow_anim"));
        arrowView.setImageDrawable(drawable);
        arrowView.setVisibility(VISIBLE);
        // Any other drawable type leaves arrowAnim null; the arrow then stays static and
        // startArrowAnim does nothing.
        if (drawable instanceof AnimationDrawable) {
            arrowAnim = (AnimationDrawable) drawable;
        }
    }

    private void startArrowAnim(float progress) {
        if (arrowStarted || arrowAnim == null || progress <= 0F) {
            return;
        }
        arrowStarted = true;
        arrowView.setVisibility(VISIBLE);
        // Dropping any pending hide and stopping before start makes the frames begin again from
        // the first.
        arrowView.removeCallbacks(hideArrowRunnable);
        arrowAnim.stop();
        arrowAnim.start();
        // The hide delay is one pass over all frames; for example, 10 frames of 40 ms hide the
        // arrow after 400 ms.
        arrowView.postDelayed(hideArrowRunnable, getArrowAnimDuration());
    }

    private int getArrowAnimDuration() {
        if (arrowAnim == null) {
            return 0;
        }
        int duration = 0;
        for (int i = 0; i < arrowAnim.getNumberOfFrames(); i++) {
            duration += arrowAnim.getDuration(i);
        }
        return duration;
    }

    private void loadVipLevel(int vipLevel) {
        VipInfo vipInfo = VipManager.getInstance().getVipInfo();
        VipInfo.VipLevelConfigs config = null;

        // The level is used directly as a list index, so level 0 reads the first config. Missing
        // info or an out-of-range level leaves both badge images as they were.
        if (vipInfo != null && vipInfo.allVipLevelConfigs != null && vipLevel >= 0 && vipLevel < vipInfo.allVipLevelConfigs.size()) {
            config = vipInfo.allVipLevelConfigs.get(vipLevel);
        }

        if (vipBadgeView != null && config != null) {
            PictureHelper.loadImage(config.imgIcon, vipBadgeView);
        }
        if (vipLevelView != null && config != null) {
            PictureHelper.loadImage(config.imgNumber, vipLevelView);
        }
    }

    private float rangeFraction(float progress, float start, float end) {
        if (progress <= start) return 0F;
        if (progress >= end) return 1F;
        return (progress - start) / (end - start);
    }

    /**
     * With overshoot constant 2.2, 0 maps to 0 and 1 maps to 1, but 0.8 gives about 1.06.
     */
    private float easeOutBack(float value) {
        float c1 = 2.2F;
        float c3 = c1 + 1F;
        float x = value - 1F;
        return 1F + c3 * x * x * x + c1 * x * x;
    }

    private float easeOutCubic(float value) {
        float x = 1F - value;
        return 1F - x * x * x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
