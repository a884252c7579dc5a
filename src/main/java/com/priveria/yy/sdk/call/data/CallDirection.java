package com.priveria.yy.sdk.call.data;

/**
 * Tells whether the local side received or placed the call.
 */
public enum CallDirection {

    /**
     * for incoming call
     */
    INCOMING,

    /**
     * for outgoing call
     */
    OUTGOING
}
