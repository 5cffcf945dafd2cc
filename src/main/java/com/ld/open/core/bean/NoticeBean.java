package com.ld.open.core.bean;

/**
 * A notice sent with an order's final status, shown to the user as a pop-up message.
 */
public class NoticeBean {

    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String content;
}
