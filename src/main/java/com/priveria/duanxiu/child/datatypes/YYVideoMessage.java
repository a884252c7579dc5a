/*
 * Represents a video message whose text form is "/{rmvideo:" followed by JSON holding a duration
 * and the inherited url. Setting the duration rebuilds that text at once through genMessageText.
 * parse fills duration and url back from such text and marks the message uploaded when a url is
 * present. Parceling appends only duration after the superclass fields, in the same order on both
 * sides.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YYVideoMessage extends YYMediaMessage {
	private static final String JSON_KEY_DURATION = "duration";
	private long duration = 0;

	private static final long serialVersionUID = 7772756421407161285L;
	private static final int CONTENT_PREFIX_SIZE = "/{rmvideo:".length();

	private YYVideoMessage(Parcel in) {
		readFromParcel(in);
	}

	public YYVideoMessage() {
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
		// Regenerates content right away so the text form never lags behind the new duration.
		this.genMessageText();
	}

	@Override
	public void genMessageText() {
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_KEY_DURATION, duration);
			json.put("url", url);
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"YYVideoMessage genMessageText: compose json failed" + e);
		}
		content = "/{rmvideo:" + json.toString();
	}

	@Override
	public boolean parse(String text) {
		boolean result = false;
		if (TextUtils.isEmpty(text)) {
			throw new IllegalArgumentException(
					"YYVideoMessage parse: empty text");
		}

		if (!text.startsWith("/{rmvideo")) {
			throw new IllegalArgumentException(
					"YYVideoMessage pares: not a video message: " + text);
		}
		// Skips the ten characters of "/{rmvideo:"; an empty or wrongly prefixed text has already
		// thrown, whereas bad JSON only logs and returns false.
		String jsonData = text.substring(CONTENT_PREFIX_SIZE);

		try {
			JSONObject json = new JSONObject(jsonData);
			duration = json.optLong(JSON_KEY_DURATION);
			url = json.optString("url");
			// optString returns an empty string for a missing key, so only a non-empty url sets
			// mUploaded and an absent one leaves the flag unchanged.
			if (!TextUtils.isEmpty(url)) {
				mUploaded = true;
			}
			result = true;
		} catch (JSONException e) {
			Log.e("bigo-message", "YYVideoMessage parse: parse failed: ", e);
		}
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(duration);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		duration = in.readLong();
	}

	public static final Parcelable.Creator<YYVideoMessage> CREATOR = new Parcelable.Creator<YYVideoMessage>() {
		public YYVideoMessage createFromParcel(Parcel in) {
			return new YYVideoMessage(in);
		}

		public YYVideoMessage[] newArray(int size) {
			return new YYVideoMessage[size];
		}
	};

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(";YYVideoMessage:");
		sb.append("duration=" + duration);
		return sb.toString();
	}
}
