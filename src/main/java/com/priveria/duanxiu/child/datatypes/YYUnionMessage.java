/*
 * Represents a union message whose text form is "/{rmunion:" followed by a JSON object holding
 * start and end timestamps and a total count. genMessageText builds that text into the inherited
 * content field from startTs, endTs and total, and parse reads the same three values back from
 * such text. The Parcelable methods write the base message fields first and then this class's
 * fields in a fixed order, which readFromParcel must mirror. mMsgList travels only through the
 * parcel, never through the JSON text.
 */
package com.priveria.duanxiu.child.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YYUnionMessage extends YYMessage {

	/**
	 * Not part of the JSON text; it crosses process boundaries only through writeToParcel and
	 * readFromParcel.
	 */
	public List<YYHistoryItem> mMsgList = new ArrayList<YYHistoryItem>();
	public long startTs; // server send start ts
	public long endTs; // server send end ts
	public int total; // server send total count
	/**
	 * Kept only in memory: neither the JSON text nor the parcel includes it, so it is 0 again
	 * after a parcel round trip.
	 */
	public long curLoadTs;

	private static final long serialVersionUID = -4910548927566907848L;
	private static final String JSON_KEY_START_TS = "startts";
	private static final String JSON_KEY_END_TS = "endts";
	private static final String JSON_KEY_TOTAL = "total";
	/**
	 * Ten characters, the length of "/{rmunion:"; parse skips this many characters to reach the
	 * JSON.
	 */
	private static final int CONTENT_PREFIX_SIZE = "/{rmunion:".length();

	public YYUnionMessage() {
	}

	private YYUnionMessage(Parcel in) {
		readFromParcel(in);
	}

	public void genMessageText() {
		JSONObject json = new JSONObject();
		try {
			json.put(JSON_KEY_START_TS, startTs);
			json.put(JSON_KEY_END_TS, endTs);
			json.put(JSON_KEY_TOTAL, total);
		} catch (JSONException e) {
			throw new IllegalArgumentException(
					"YYUnionMessage genMessageText: compose json failed" + e);
		}
		content = "/{rmunion:" + json.toString();
	}

	public boolean parse(String text) {
		boolean result = false;
		if (TextUtils.isEmpty(text)) {
			throw new IllegalArgumentException(
					"YYUnionMessage parse: empty text");
		}

		if (!text.startsWith("/{rmunion")) {
			throw new IllegalArgumentException("not a union message");
		}
		String jsonData = text.substring(CONTENT_PREFIX_SIZE);

		try {
			JSONObject json = new JSONObject(jsonData);
			// Missing keys yield 0 rather than an error, so only malformed JSON makes parse return
			// false.
			startTs = json.optLong(JSON_KEY_START_TS);
			endTs = json.optLong(JSON_KEY_END_TS);
			total = json.optInt(JSON_KEY_TOTAL);
			result = true;
		} catch (JSONException e) {
			Log.e("bigo-message", "YYUnionMessage parse: parse failed: ", e);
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
		dest.writeLong(startTs);
		dest.writeLong(endTs);
		dest.writeInt(total);
		dest.writeList(mMsgList);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		startTs = in.readLong();
		endTs = in.readLong();
		total = in.readInt();
		// A fresh list is needed because readList appends to the list it is given.
		mMsgList = new ArrayList<YYHistoryItem>();
		in.readList(mMsgList, YYHistoryItem.class.getClassLoader());
	}

	public static final Parcelable.Creator<YYUnionMessage> CREATOR = new Parcelable.Creator<YYUnionMessage>() {
		public YYUnionMessage createFromParcel(Parcel in) {
			return new YYUnionMessage(in);
		}

		public YYUnionMessage[] newArray(int size) {
			return new YYUnionMessage[size];
		}
	};

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append(";YYUnionMessage:");
		sb.append("startTs=" + startTs);
		sb.append(",endTs=" + endTs);
		sb.append(",total" + total);
		sb.append(",curLoadTs=" + curLoadTs);
		sb.append("curSize(" + mMsgList.size());
		return sb.toString();
	}
}
