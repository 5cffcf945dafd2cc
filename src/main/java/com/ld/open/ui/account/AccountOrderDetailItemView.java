/*
 * Chainable row view for an order detail screen, showing a title, a value and an optional icon. It
 * is inflated from a named layout and its children are found by resource-name lookups. Setters
 * return the view itself, which setCoinIcon uses to swap in the coin drawable, enlarge the icon
 * and add a right margin in one expression. The icon starts square at the ld_dp_12 dimension and
 * is hidden by passing resource id 0.
 */
package com.ld.open.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.open.util.ActivityUtil;
import com.ld.sdk.util.ResIdManger;

public class AccountOrderDetailItemView extends LinearLayout {

    private TextView titleView;
    private TextView valueView;
    private ImageView iconView;
    private int iconWidth;
    private int iconHeight;

    public AccountOrderDetailItemView(Context context) {
        super(context);
        initViews(context, null);
    }

    public AccountOrderDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AccountOrderDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * All constructors share this method. The three child views are looked up here and the setters
     * use them without null checks, so the inflated layout must contain tv_title, tv_value and
     * iv_icon with these types.
     */
    private void initViews(Context context, AttributeSet attrs) {
        ActivityUtil.inflate(context, "ld_order_detail_item_view", this);
        this.titleView = (TextView) ResIdManger.getResViewId(context, "tv_title", this);
        this.valueView = (TextView) ResIdManger.getResViewId(context, "tv_value", this);
        this.iconView = (ImageView) ResIdManger.getResViewId(context, "iv_icon", this);
        this.iconWidth = ResIdManger.getDimensionPixelSize(context, "ld_dp_12");
        // Both sides read the same dimension, so the default icon is square.
        this.iconHeight = ResIdManger.getDimensionPixelSize(context, "ld_dp_12");
        // 初始化图标大小
        setIconSize(iconWidth, iconHeight);
    }

    public AccountOrderDetailItemView setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public AccountOrderDetailItemView setValue(CharSequence value) {
        valueView.setText(value);
        return this;
    }

    public AccountOrderDetailItemView setIconResource(int resourceId) {
        // Zero means no icon: the drawable is cleared and GONE removes the icon from layout,
        // unlike INVISIBLE, which would keep its space.
        if (resourceId == 0) {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(resourceId);
            iconView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public AccountOrderDetailItemView setCoinIcon(Context context) {
        return setIconResource(ResIdManger.getDrawableId(context, "ld_coin_icon"))
                .setIconSize(ResIdManger.getDimensionPixelSize(context, "ld_dp_16"), ResIdManger.getDimensionPixelSize(context, "ld_dp_16"))
                .setIconRightMargin(ResIdManger.getDimensionPixelSize(context, "ld_dp_4"));
    }

    public AccountOrderDetailItemView hideIcon() {
        return setIconResource(0); // 0代表隐藏图标
    }

    /**
     * 设置图标大小
     */
    public AccountOrderDetailItemView setIconSize(int width, int height) {
        this.iconWidth = width;
        this.iconHeight = height;

        // LayoutParams here resolves to LinearLayout.LayoutParams, so the icon's parent in the
        // layout must be a LinearLayout or the cast throws.
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;
        // Setting the params again makes the view request a new layout, so the size change is
        // applied.
        iconView.setLayoutParams(layoutParams);

        return this;
    }

    /**
     * 设置图标右侧margin
     */
    public AccountOrderDetailItemView setIconRightMargin(int margin) {
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        layoutParams.rightMargin = margin;
        iconView.setLayoutParams(layoutParams);

        return this;
    }

    /**
     * 设置图标点击事件（如果需要点击功能）
     */
    public AccountOrderDetailItemView setIconClickListener(OnClickListener listener) {
        iconView.setOnClickListener(listener);
        return this;
    }
}
