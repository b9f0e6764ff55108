package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for vivo push's notification message (com.vivo.push.model.UPSNotificationMessage): its
 * message id, skip content and its key-value params (a mutable map). Plain fields, so Gson can
 * write it.
 */
public class UPSNotificationMessage implements Serializable {
    private long msgId;
    private String skipContent;
    private HashMap<String, String> params = new HashMap<>();

    public UPSNotificationMessage(long msgId, String skipContent, Map<String, String> params) {
        this.msgId = msgId;
        this.skipContent = skipContent;
        if (params != null) this.params.putAll(params);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
