/*
 * A segmented tab bar: each title becomes an inflated TextView in a horizontal row, and a
 * background view slides under the selected tab by changing its translationX. Every tab gets the
 * same width: the widest measured title plus the ld_dp_36 dimension. setTitleData has to run first
 * to build the tabs, and updateTitles can then reuse them. A tap or setSelect recolors the labels,
 * moves the slider and reports the index as a string. onMeasure forces the bar's width from tab
 * width and count, and the layout callbacks re-place the slider after each pass.
 */
package com.ld.open.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.open.util.ActivityUtil;
import com.ld.open.util.ColorUtil;
import com.ld.sdk.util.ResIdManger;

import java.util.ArrayList;
import java.util.List;

public class SegmentTabView extends FrameLayout implements View.OnClickListener {

    /** 滑块切换动画时长 */
    private static final long ANIM_DURATION = 220L;

    private FrameLayout rootLayout;
    private View selectedBgView;
    private LinearLayout tabLayout;

    private String[] mTitles;
    /**
     * Kept within 0..length-1 by getSafeIndex whenever titles are set, and 0 when there are none.
     */
    private int selectedIndex = 0;

    /** 每个选项页的统一宽度，由“最长文本 + 固定左右间距”计算得到 */
    private int tabWidth;
    /**
     * Tab views in title order, so a list position equals the index stored in each view's tag.
     */
    private final List<TextView> tabViews = new ArrayList<>();

    /**
     * Kept so that a new selection cancels a running slide before starting the next one.
     */
    private ValueAnimator selectedAnimator;

    public SegmentTabView(Context context) {
        super(context);
        initView(context);
    }

    public SegmentTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SegmentTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        ActivityUtil.inflate(context, "ld_segment_tab_view", this);
        rootLayout = (FrameLayout) ResIdManger.getResViewId(context,"segment_tab_root",this);
        selectedBgView = ResIdManger.getResViewId(context,"segment_tab_selected_bg",this);
        tabLayout = (LinearLayout) ResIdManger.getResViewId(context,"segment_tab_layout",this);
    }

    private RBOnClickListener rbOnClickListener;
    /**
     * mTitles is assigned before clamping because getSafeIndex reads it. With three titles, -1
     * becomes 0 and 5 becomes 2. The initial selection does not call the listener.
     */
    public void setTitleData(int defSelect, String[] titles, RBOnClickListener rbOnClickListener) {
        this.mTitles = titles;
        this.rbOnClickListener = rbOnClickListener;
        this.selectedIndex = getSafeIndex(defSelect);
        initData();
    }

    private void initData() {
        tabViews.clear();
        // Clearing both the list and the layout keeps a rebuild from duplicating tabs.
        tabLayout.removeAllViews();

        if (mTitles == null || mTitles.length == 0) {
            selectedBgView.setVisibility(GONE);
            return;
        }
        selectedBgView.setVisibility(VISIBLE);

        // 创建所有文字项
        for (int i = 0; i < mTitles.length; i++) {
            TextView tabView = (TextView) ActivityUtil.inflate(getContext(), "ld_segment_tab_item", null);
            tabView.setText(mTitles[i]);
            // The index is stored as a string; onClick parses it back.
            tabView.setTag(""+i);
            tabView.setOnClickListener(this);
            tabViews.add(tabView);
            tabLayout.addView(tabView);
        }

        // Width comes first because moveSelectedBg returns early while tabWidth is not positive.
        updateTabWidth();
        updateTabState();
        moveSelectedBg(false);
    }

    /**
     * 替换选项文本。
     * 选项数量不变时只更新文字复用已有 TextView，否则重新初始化。
     */
    public void updateTitles(String[] titles) {
        if (titles == null) {
            return;
        }
        this.mTitles = titles;
        // The new array may be shorter, so the kept index is clamped again.
        this.selectedIndex = getSafeIndex(this.selectedIndex);

        // A different count needs a full rebuild with new views and click listeners.
        if (titles.length != tabViews.size()) {
            initData();
            return;
        }

        for (int i = 0; i < tabViews.size() && i < titles.length; i++) {
            tabViews.get(i).setText(titles[i]);
        }

        // New texts can change the widest label, so the width is recomputed and a relayout lets
        // onMeasure resize the whole bar.
        updateTabWidth();
        requestLayout();
        moveSelectedBg(false);
    }

    public void setSelect(int index) {
        // Behaves like a tap: notifies the listener and animates.
        setSelect(index, true, true);
    }

    /**
     * 直接 返回当前选中的index
     */
    public int getSelectIndex(){
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if(tag == null){
            return;
        }
        try {
            // A tag that does not parse is ignored without changing the selection.
            setSelect(Integer.parseInt(tag.toString()), true,true);
        } catch (Exception ignored) {
        }
    }

    private void setSelect(int index, boolean notifyListener, boolean animated) {
        // Out-of-range indexes and the already selected index do nothing, so tapping the current
        // tab sends no callback.
        if (mTitles == null || index < 0 || index >= mTitles.length || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        updateTabState();
        moveSelectedBg(animated);
        // The listener gets the index as a decimal string, and only when notifyListener is true.
        if (notifyListener && rbOnClickListener != null) {
            rbOnClickListener.onClick(index+"");
        }
    }

    private void updateTabState() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tabView = tabViews.get(i);
            boolean selected = i == selectedIndex;
            tabView.setTextColor(ColorUtil.getColor(getContext(),selected ? "ld_color_text_black_2" : "ld_color_text_black_4"));
        }
    }

    private void moveSelectedBg(boolean animated) {
        int width = updateSelectedBgWidth();
        if (width <= 0) {
            return;
        }
        // With a tab width of 120 px, index 2 gives a target of 240 px from the slider's laid-out
        // position at the first slot.
        float targetX = selectedIndex * width;
        if (!animated) {
            selectedBgView.setTranslationX(targetX);
            return;
        }
        if (selectedAnimator != null) {
            selectedAnimator.cancel();
        }
        // Starting from the current translation lets an interrupted slide continue from where it
        // stopped.
        selectedAnimator = ValueAnimator.ofFloat(selectedBgView.getTranslationX(), targetX);
        selectedAnimator.setDuration(ANIM_DURATION);
        selectedAnimator.setInterpolator(new DecelerateInterpolator());
        selectedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                selectedBgView.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        selectedAnimator.start();
    }

    private int updateSelectedBgWidth() {
        // Returns 0 before any tab has been measured, which makes callers skip positioning.
        if (tabWidth <= 0) {
            return 0;
        }
        LayoutParams params = (LayoutParams) selectedBgView.getLayoutParams();
        if (params.width != tabWidth) {
            params.width = tabWidth;
            selectedBgView.setLayoutParams(params);
        }
        return tabWidth;
    }

    private int getSafeIndex(int index) {
        if (mTitles == null || mTitles.length == 0) {
            return 0;
        }
        if (index < 0) {
            return 0;
        }
        return index >= mTitles.length ? mTitles.length - 1 : index;
    }

    private void updateTabWidth() {
        int max = 0;
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            // ceil rounds a fractional text width up (57.3 becomes 58) so the longest label is not
            // clipped.
            int width = (int) Math.ceil(tv.getPaint().measureText(tv.getText().toString()));
            if (width > max) {
                max = width;
            }
        }
        // With a widest label of 58 px and the dimension resolving to D px, every tab becomes 58 +
        // D px wide.
        tabWidth = max + ResIdManger.getDimensionPixelSize(getContext(),"ld_dp_36");
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only applies once tabs exist; otherwise the parent's spec is used unchanged.
        if (tabWidth > 0 && mTitles != null) {
            LayoutParams params = (LayoutParams) selectedBgView.getLayoutParams();
            params.width = tabWidth;

            // Three tabs of 100 px with 10 px of root padding on each side give an exact width of
            // 320 px.
            int newWidth = tabWidth * mTitles.length + rootLayout.getPaddingLeft() + rootLayout.getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change resets the slider to the selected slot without animation.
        moveSelectedBg(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = updateSelectedBgWidth();
        if (width > 0) {
            // Places the slider at the first slot inside the root's padding; translationX then
            // shifts it to the selected tab.
            selectedBgView.layout(
                    rootLayout.getPaddingLeft(),
                    rootLayout.getPaddingTop(),
                    rootLayout.getPaddingLeft() + width,
                    rootLayout.getHeight() - rootLayout.getPaddingBottom());
        }
        // Layout can reposition the slider, so the translation for the current index is applied
        // again.
        moveSelectedBg(false);
    }
}
