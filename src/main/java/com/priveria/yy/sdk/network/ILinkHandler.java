/*
 * Callbacks for a link's connect, incoming-data and error events.
 */
package com.priveria.yy.sdk.network;

import java.nio.ByteBuffer;

public interface ILinkHandler {
    void onConnected();
    void onData(final ByteBuffer bb);
    void onError();
}
