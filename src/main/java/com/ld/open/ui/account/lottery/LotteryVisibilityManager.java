/*
 * One process-wide hidden flag for the lottery entries. setHidden writes it and isHidden reads it,
 * and volatile makes a write visible to reads on other threads. It starts out false.
 */
package com.ld.open.ui.account.lottery;

/**
 * Shared hidden state of the lottery entries.
 */
public class LotteryVisibilityManager {

    private static final LotteryVisibilityManager INSTANCE = new LotteryVisibilityManager();

    private volatile boolean hidden;

    public static LotteryVisibilityManager getInstance() {
        return INSTANCE;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
