/*
 * Represents a voice message whose text form is "/{rmvoice:" followed by JSON with duration, read
 * flag, md5 and url. Each setter stores its value and immediately calls genMessageText, so content
 * tracks the current fields. parse restores those fields from text and also copies url into path
 * and sets the upload flag, whereas parseLocalMsg restores the same four fields without touching
 * path or the upload flag. getReadableDuration relies on parseLocalMsg to recover a zero duration
 * from content before formatting.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YYVoiceMessage extends YYMediaMessage {
	private static final String JSON_KEY_DURATION = "duration";
	private static final String JSON_KEY_MD5 = "md5";
	private static final String JSON_KEY_ISREAD = "isread";

	private long duration = 0;
	/**
	 * Starts empty rather than null; parse replaces it through optString, which yields an empty
	 * string when the key is absent.
	 */
	private String md5 = new String();
	/**
	 * Held as 1 or 0 so it goes into the JSON and the parcel as an int; isRead() treats any
	 * nonzero value as true.
	 */
	private int isRead = 0;

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
		this.genMessageText();
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String _md5) {
		md5 = _md5;
		this.genMessageText();
	}

	public boolean isRead() {
		return isRead == 0 ? false : true;
	}

	public void setRead(boolean read) {
		isRead = read ? 1 : 0;
		genMessageText();
	}

	private static final long serialVersionUID = 6489213010634575294L;
	private static final int CONTENT_PREFIX_SIZE = "/{rmvoice:".length();

	public YYVoiceMessage() {
	}

	private YYVoiceMessage(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public void genMessageText() {
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_KEY_DURATION, duration);
			json.put(JSON_KEY_ISREAD, isRead);
			json.put(JSON_KEY_MD5, md5);
			json.put("url", url);
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"YYVoiceMessage genMessageText: compose json failed" + e);
		}
		content = "/{rmvoice:" + json.toString();
	}

	@Override
	public boolean parse(String text) {
		boolean result = false;
		if (TextUtils.isEmpty(text)) {
			throw new IllegalArgumentException(
					"YYVoiceMessage parse: empty text");
		}

		if (!text.startsWith("/{rmvoice")) {
			throw new IllegalArgumentException(
					"YYVoiceMessage pares: not a voice message: " + text);
		}
		String jsonData = text.substring(CONTENT_PREFIX_SIZE);

		try {
			JSONObject json = new JSONObject(jsonData);
			duration = json.optLong(JSON_KEY_DURATION);
			isRead = json.optInt(JSON_KEY_ISREAD);
			md5 = json.optString(JSON_KEY_MD5);
			url = json.optString("url");
			// path takes the url value here; parseLocalMsg leaves path as it was.
			path = url;
			if (!TextUtils.isEmpty(url)) {
				mUploaded = true;
			}
			result = true;
		} catch (JSONException e) {
			Log.e("bigo-message", "YYVoiceMessage parse: parse failed: ", e);
		}
		return result;
	}

	/**
	 * Unlike parse it returns nothing, and a JSON failure is only logged and leaves every field
	 * unchanged, since only the JSONObject constructor can throw there.
	 */
	public void parseLocalMsg(String text) {
		if (TextUtils.isEmpty(text)) {
			throw new IllegalArgumentException(
					"YYVoiceMessage parse: empty text");
		}

		if (!text.startsWith("/{rmvoice")) {
			throw new IllegalArgumentException(
					"YYVoiceMessage pares: not a voice message: " + text);
		}
		String jsonData = text.substring(CONTENT_PREFIX_SIZE);

		try {
			JSONObject json = new JSONObject(jsonData);
			duration = json.optLong(JSON_KEY_DURATION);
			isRead = json.optInt(JSON_KEY_ISREAD);
			md5 = json.optString(JSON_KEY_MD5);
			url = json.optString("url");
		} catch (JSONException e) {
			Log.e("bigo-message", "YYVoiceMessage parse: parse failed: ", e);
		}
	}

	public String getReadableDuration() {
		// A zero duration may mean the fields were never filled, so they are re-read from content;
		// an empty content makes parseLocalMsg throw IllegalArgumentException.
		if (duration == 0) {
			parseLocalMsg(content);
		}

		int seconds = (int) (duration / 1000);
		// Rounds to the nearest whole second using the hundreds digit: 2500 gives 2 plus one for
		// digit 5, shown as 3", while 2499 has digit 4 and stays 2".
		if (((duration / 100) % 10) >= 5) {
			++seconds;
		}
		return String.valueOf(seconds) + '\"';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(duration);
		dest.writeInt(isRead);
		dest.writeString(md5);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		duration = in.readLong();
		isRead = in.readInt();
		md5 = in.readString();
	}

	public static final Parcelable.Creator<YYVoiceMessage> CREATOR = new Parcelable.Creator<YYVoiceMessage>() {
		public YYVoiceMessage createFromParcel(Parcel in) {
			return new YYVoiceMessage(in);
		}

		public YYVoiceMessage[] newArray(int size) {
			return new YYVoiceMessage[size];
		}
	};

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(";YYVoiceMessage:");
		sb.append("duration=" + duration);
		sb.append(",isRead=" + isRead);
		sb.append(",md5=" + md5);
		return sb.toString();
	}
}
