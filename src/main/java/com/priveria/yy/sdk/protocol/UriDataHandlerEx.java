package com.priveria.yy.sdk.protocol;

import org.json.JSONObject;

public interface UriDataHandlerEx {
	/**
	 * when data come in from specify uri.
	 */
	public void onData(int uri, JSONObject data, boolean isRes);
}
