// Stand-in for the message type of Xiaomi's push library (com.xiaomi.mipush.sdk), which no registry serves.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A pushed message: its topic, content and extra key/value pairs. */
public class MiPushMessage implements Serializable {

    private final String topic;
    private final String content;
    private final HashMap<String, String> extra;

    public MiPushMessage(String topic, String content, Map<String, String> extra) {
        this.topic = topic;
        this.content = content;
        this.extra = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
