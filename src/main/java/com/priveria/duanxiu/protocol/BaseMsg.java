/*
 * Holds the envelope of a JSON message (version, timestamp and uri) and fills it from a payload
 * string, returning the inner "body" object or null.
 */
package com.priveria.duanxiu.protocol;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMsg {

	public static final String TAG = "BaseMsg";

	public int mVer = 0;
	public int mTimestamp = 0;
	public int mUri = 0;

	public BaseMsg() {
	}

	public BaseMsg(int ver, int timestamp, int uri) {
		mVer = ver;
		mTimestamp = timestamp;
		mUri = uri;
	}

	public JSONObject decode(String payload) {
		if (payload == null) {
			Log.v(TAG, "decode payload is null");
			return null;
		}

		try {
			JSONObject rsp = new JSONObject(payload);
			// "ver" and "uri" are required: if either is missing or not an int, getInt throws and
			// decode returns null. "time" is optional and keeps its old value when absent. For
			// example, {"ver":1,"uri":5} sets two fields and returns null because there is no
			// body.
			mVer = rsp.getInt("ver");
			if (rsp.has("time")) {
				mTimestamp = rsp.getInt("time");
			}
			mUri = rsp.getInt("uri");
			Log.v(TAG, "ver:" + mVer + ",uri:" + mUri + ",timestamp:" + mTimestamp);
			if (rsp.has("body")) {
				return rsp.getJSONObject("body");
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			Log.v(TAG, "payload:" + payload);
			return null;
		}
	}

	public String encode(String body) {
		return "";
	}

}
