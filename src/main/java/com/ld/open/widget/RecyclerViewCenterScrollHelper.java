/*
 * Scrolls a horizontal LinearLayoutManager RecyclerView until the item at a position sits in the
 * content center, then reports that position. centerHorizontalItem checks the target, cancels any
 * earlier task for the same RecyclerView, stops scrolling, registers a new CenterScrollTask and
 * posts it. The task reruns on the view's message queue: it brings the item into view, measures
 * its offset from the center, scrolls by that offset and runs again once scrolling goes idle. It
 * ends within 1px or after 8 retries. Bad positions, other layout managers and vertical
 * orientation return at once without any callback.
 */
package com.ld.open.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 居中滚动RecyclerView
 */
public final class RecyclerViewCenterScrollHelper {

    /**
     * One budget shared by layout retries and scroll corrections, since both increment retryCount.
     */
    private static final int MAX_RETRY_COUNT = 8;
    /**
     * An offset within ±1px counts as centered, absorbing the rounding from halving odd widths.
     */
    private static final int CENTER_TOLERANCE_PX = 1;
    /**
     * At most one task per RecyclerView. A new request cancels the one it replaces. The task is
     * held weakly, as it references its RecyclerView and would keep the weak key alive.
     */
    private static final Map<RecyclerView, WeakReference<CenterScrollTask>> ACTIVE_TASKS = new WeakHashMap<>();

    public interface OnCenterScrollCompleteListener {
        void onCenterScrollComplete(int position);
    }

    private RecyclerViewCenterScrollHelper() {
    }

    public static void centerHorizontalItem(final RecyclerView recyclerView,
                                            final int position,
                                            View clickedItemView,
                                            OnCenterScrollCompleteListener listener) {
        if (!isValidTarget(recyclerView, position)) {
            return;
        }

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager.getOrientation() != RecyclerView.HORIZONTAL) {
            return;
        }

        // The old task is canceled first so its idle listener is removed and cannot repost it.
        WeakReference<CenterScrollTask> oldTaskRef = ACTIVE_TASKS.remove(recyclerView);
        CenterScrollTask oldTask = oldTaskRef != null ? oldTaskRef.get() : null;
        if (oldTask != null) {
            oldTask.cancel();
        }
        // Stopping any running fling keeps offsets steady while the new task measures.
        recyclerView.stopScroll();
        CenterScrollTask task = new CenterScrollTask(recyclerView, linearLayoutManager, position, clickedItemView, listener);
        ACTIVE_TASKS.put(recyclerView, new WeakReference<>(task));
        recyclerView.post(task);
    }

    private static boolean isValidTarget(RecyclerView recyclerView, int position) {
        RecyclerView.Adapter<?> adapter = recyclerView != null ? recyclerView.getAdapter() : null;
        return recyclerView != null
                && position >= 0
                && adapter != null
                && position < adapter.getItemCount();
    }

    private static class CenterScrollTask implements Runnable {
        private final RecyclerView recyclerView;
        private final LinearLayoutManager layoutManager;
        private final int position;
        private final OnCenterScrollCompleteListener listener;
        private final View clickedItemView;

        private int retryCount;
        private RecyclerView.OnScrollListener scrollListener;
        /**
         * A click animates with smoothScrollBy; a call without a clicked view jumps with scrollBy.
         */
        private boolean clickScroll;  // 由点击触发时平滑滚动
        private boolean canceled;

        CenterScrollTask(RecyclerView recyclerView,
                         LinearLayoutManager layoutManager,
                         int position,
                         View clickedItemView,
                         OnCenterScrollCompleteListener listener) {
            this.recyclerView = recyclerView;
            this.layoutManager = layoutManager;
            this.position = position;
            this.clickedItemView = clickedItemView;
            this.listener = listener;
            clickScroll = clickedItemView != null;
        }

        @Override
        public void run() {
            if (canceled) {
                return;
            }

            // The adapter may have shrunk, or the view may not be laid out yet; both wait for a
            // later frame.
            if (!isValidTarget(recyclerView, position) || recyclerView.getWidth() <= 0) {
                retryOrFinish();
                return;
            }

            View targetView = getSelectedView();
            if (targetView == null || targetView.getWidth() <= 0) {
                // The item has no laid-out view, so jumping to its position lets a later run find
                // and measure it.
                layoutManager.scrollToPosition(position);
                retryOrFinish();
                return;
            }

            int targetCenterX = getItemCenterX(targetView);
            int recyclerCenterX = getRecyclerCenterX();
            // Example: padding 0 and width 1000 put the center at 500; an item with left 700 and
            // width 200 centers at 800, so dx is 300 and the content scrolls by 300.
            int dx = targetCenterX - recyclerCenterX;

            // After the retry budget runs out the task completes even if not centered, so the
            // listener still hears back.
            if (Math.abs(dx) <= CENTER_TOLERANCE_PX || retryCount >= MAX_RETRY_COUNT) {
                notifyComplete();
                return;
            }

            retryCount++;
            // The listener goes on before the scroll so the idle state that follows this scroll
            // reruns the task.
            waitForScrollIdle();
            if (clickScroll) {
                recyclerView.smoothScrollBy(dx, 0);
            } else {
                recyclerView.scrollBy(dx, 0);
            }
            // scrollBy finishes at once, and a smooth scroll may not start, so no idle transition
            // would arrive; the listener is dropped and the task reposted directly.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                // 有可能不调用动画
                clearScrollListener();
                recyclerView.post(this);
            }
        }

        private View getSelectedView() {
            // The clicked view is used only while it is still bound to the target position, since
            // recycled views can be rebound.
            if (clickedItemView != null
                    && recyclerView.getChildAdapterPosition(clickedItemView) == position) {
                return clickedItemView;
            }
            return layoutManager.findViewByPosition(position);
        }

        private int getRecyclerCenterX() {
            int contentStart = recyclerView.getPaddingLeft();
            int contentEnd = recyclerView.getWidth() - recyclerView.getPaddingRight();
            return contentStart + ((contentEnd - contentStart) / 2);
        }

        private int getItemCenterX(View itemView) {
            // getLeft is relative to the RecyclerView, the same space as the computed center.
            return itemView.getLeft() + (itemView.getWidth() / 2);
        }

        private void retryOrFinish() {
            if (canceled) {
                return;
            }
            if (retryCount < MAX_RETRY_COUNT) {
                retryCount++;
                recyclerView.post(this);
            } else {
                notifyComplete();
            }
        }

        private void waitForScrollIdle() {
            clearScrollListener();
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        clearScrollListener();
                        // Posting lets layout settle after the scroll stops before measuring
                        // again.
                        CenterScrollTask.this.recyclerView.post(CenterScrollTask.this);
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
        }

        private void clearScrollListener() {
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener);
                scrollListener = null;
            }
        }

        private void cancel() {
            canceled = true;
            clearScrollListener();
        }

        /**
         * Canceled tasks never notify; a replaced task is always canceled first, so this removal
         * drops only the task's own entry.
         */
        private void notifyComplete() {
            if (canceled) {
                return;
            }
            ACTIVE_TASKS.remove(recyclerView);
            if (listener != null) {
                listener.onCenterScrollComplete(position);
            }
        }
    }
}
