package com.priveria.yy.sdk.protocol;

import java.nio.ByteBuffer;

public interface UriDataHandler {
	/**
	 * when data come in from specify uri.
	 * 
	 * @param data
	 *            entire message data, for: header, body
	 */
	public void onData(int uri, ByteBuffer data, boolean isRes);
}
