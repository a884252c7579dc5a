/*
 * Alert event for a protocol problem. It holds the kind of message, the error kind, the protocol
 * uri, and optional text, payload and extra pairs that the manager copies into its report.
 */
package com.priveria.yy.sdk.alert;

import java.util.Map;

public class ProtocolAlertEvent extends AlertEvent {

    public static enum ProtocolAlertType {
        MESSAGE_1V1(1), MESSAGE_GROUP(2), USER_INFO(3);

        private int mEventType;

        ProtocolAlertType(int eventType) {
            mEventType = eventType;
        }

        public int getEventType() {
            return mEventType;
        }
    }

    public static enum ProtocolAlertErrorType {
        MISSED_ACK(1), OTHER(2);

        private int mErrorType;

        ProtocolAlertErrorType(int errorType) {
            mErrorType = errorType;
        }

        public int getErrorType() {
            return mErrorType;
        }
    }

    private String mAlertEventKey;
    public ProtocolAlertType mEventType;
    public ProtocolAlertErrorType mErrorType;
    public int mUri;
    public String mEventDesc;
    public String payload;
    public Map<String, String> mExtra;

    public ProtocolAlertEvent(ProtocolAlertType eventType, ProtocolAlertErrorType errorType, int uri) {
        this.mEventType = eventType;
        this.mErrorType = errorType;
        this.mUri = uri;

        buildEventKey();
    }

    @Override
    public String getAlertEventKey() {
        if (mAlertEventKey == null){
            buildEventKey();
        }
        return mAlertEventKey;
    }

    /**
     * The key is the alert-type ordinal, the event type code and the uri joined by colons:
     * PROTOCOL, MESSAGE_GROUP and uri 1234 give "0:2:1234". The error type is left out, so
     * MISSED_ACK and OTHER for one uri share a key and add to the same count.
     */
    private void buildEventKey() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(AlertEventManager.AlertEventType.PROTOCOL.ordinal())
        .append(":").append(mEventType.getEventType())
        .append(":").append(mUri);
        mAlertEventKey = buffer.toString();
    }
}
