package com.oz.reporter.event;

/**
 * One key and value of an event, written as {"key": ..., "value": ...} in event_param.
 */
public class EventParam {

    private final String key;
    private final Object value;

    public EventParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
