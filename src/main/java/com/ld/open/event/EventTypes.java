/*
 * Holds the event classes for EventDispatcher. Subscribers receive a plain Object, so each must
 * test the class itself.
 */
package com.ld.open.event;

import com.ld.open.core.bean.NoticeBean;

/**
 * Events posted through EventDispatcher.
 */
public class EventTypes {

    /**
     * A notice to pop up, sent with an order's final status.
     */
    public static class PopMsgEvent {

        public final NoticeBean notice;

        public PopMsgEvent(NoticeBean notice) {
            this.notice = notice;
        }
    }
}
