/*
 * Event report payload: an event key plus arbitrary named property values.
 */
package com.ld.open.jsbridge.bean;

import java.util.Map;

public class ReportEventParams {

    /**
     * 事件唯一标识
     */
    public String eventKey;

    /**
     * 事件属性集合
     */
    public Map<String, Object> properties;
}
