/*
 * A loading overlay that starts hidden and in compact mode, blocking touches to views beneath it
 * while visible. show makes it visible, starts the frame animation and takes focus when a close
 * listener is set, so the back key reaches dispatchKeyEvent. hide stops the animation, clears
 * focus and hides the view; release drops the listener and then hides. Tapping the panel or
 * pressing back calls the listener; fullscreen mode also shows the mask view.
 */
package com.ld.open.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ld.open.util.ActivityUtil;
import com.ld.sdk.util.ResIdManger;

public class LDContentLoadingView extends FrameLayout {
    public interface OnCloseListener {
        void onClose();
    }

    private AnimationDrawable animationDrawable;
    private OnCloseListener onCloseListener;

    private View maskView;

    public static final int MODE_COMPACT = 1;
    public static final int MODE_FULLSCREEN = 2;

    public LDContentLoadingView(Context context) {
        super(context);
        init(context);
    }

    public LDContentLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        //拦截点击事件，不让事件传递下去
        setClickable(true);
        // Focusability lets requestFocus in show succeed, so key events are delivered here.
        setFocusable(true);
        setFocusableInTouchMode(true);
        ActivityUtil.inflateLayout(context, "ld_content_loading_layout", this);
        maskView = ResIdManger.getResViewId(context, "content_loading_mask", this);
        View loadingPanel = ResIdManger.getResViewId(context, "content_loading_panel", this);
        // Tapping the loading panel acts as a cancel request to the close listener.
        loadingPanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        ImageView imageView = (ImageView) ResIdManger.getResViewId(context, "content_loading_img", this);
        // Only an AnimationDrawable is animated; any other drawable stays static, and show and
        // hide then skip the animation.
        if(imageView != null && imageView.getDrawable() instanceof AnimationDrawable) {
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
        }
        setMode(MODE_COMPACT);
        setVisibility(GONE);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setMode(int mode) {
        if(maskView == null) {
            return;
        }
        // Every mode other than MODE_FULLSCREEN, compact included, hides the mask.
        maskView.setVisibility(mode == MODE_FULLSCREEN ? VISIBLE : GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
        if(onCloseListener != null) {
            // Focus is taken only when someone listens for close; otherwise the back key goes on
            // to super.
            requestFocus();
        }
        if(animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    public void hide() {
        if(animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        clearFocus();
        setVisibility(GONE);
    }

    public void release() {
        setOnCloseListener(null);
        hide();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While shown with a listener, the back key is consumed on both down and up, but onClose
        // fires only on ACTION_UP, so one press closes once.
        if(getVisibility() == VISIBLE
                && isShown()
                && onCloseListener != null
                && event != null
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onCloseListener.onClose();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
