/*
 * Connection abstraction that sends raw buffers, sends with an expected response uri, and routes
 * incoming uris to registered handlers.
 */
package com.priveria.yy.sdk.protocol;

import java.nio.ByteBuffer;

public interface DataSource {
	boolean send(ByteBuffer data);
	void ensureSend(ByteBuffer data, int resUri);

	void regUriHandler(int uri, UriDataHandler handler);
	void unregUriHandler(int uri, UriDataHandler handler);
	boolean isConnected();
}
