package com.priveria.yy.sdk.call.data;

/**
 * UNKNOWN comes first as the starting state. Reordering changes ordinal values wherever they might
 * be stored.
 */
public enum CallState {
    /**
     * for init none state
     */
    UNKNOWN,

    /**
     * for outgoing call setup and ui init
     */
    INITIATING,

    /**
     * for incoming call set up
     */
    ALERTING,

    /**
     * for outgoing call set up
     */
    CONNECTING,

    /**
     * for video or audio established for incoming and outgoing call
     */
    ESTABLISHED,

    /**
     * for poorly network reconnect
     */
    RECONNECTING,

    /**
     * for incoming call ring
     */
    RINGING,

    /**
     * for all call terminal state
     */
    TERMINATED
}
