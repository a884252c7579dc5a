/*
 * Holds a user's followed-anchor sync record: phone, last sync time, phone set and anchor list. It
 * persists the record with Java serialization to one file in the app's files directory. The
 * constructor loads at once and copies the saved fields into this object; save() writes the whole
 * object back. A missing or unreadable file leaves the fields at their defaults.
 */
package com.priveria.duanxiu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.priveria.duanxiu.child.content.bean.DXFollowAnchorInfoBean;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public class SyncFollowAnchorList implements Serializable{

	/**
	 * Fixed so saved files stay readable; a mismatch makes readObject throw an IOException, and
	 * load then leaves the object empty.
	 */
	private static final long serialVersionUID = 1L;
	public static final String FILE_NAME = "follow_anchor.dat";
	
	public String myPhone;
	public long lastSyncTime;
	public HashSet<String> phoneSet;
	public ArrayList<DXFollowAnchorInfoBean> anchorList;
	/**
	 * Not serialized, so a deserialized record has no context; that is why load copies fields
	 * rather than replacing this object.
	 */
	private transient Context mContext;
	
	public SyncFollowAnchorList(Context context) {
		mContext = context;
		load();
	}
	
	/**
	 * Needs both a non-zero sync time and a non-empty phone, so a fresh object with no saved file
	 * is invalid.
	 */
	public boolean isValid() {
		return lastSyncTime != 0 && !TextUtils.isEmpty(myPhone);
	}
	
	/**
	 * Clears memory only; the file changes only on the next save().
	 */
	public void clear() {
		myPhone = null;
		phoneSet = null;
		lastSyncTime = 0;
		anchorList = null;
	}
	
	/**
	 * Assigns references, so this object then shares phoneSet and anchorList with the deserialized
	 * record.
	 */
	private void copy(SyncFollowAnchorList record) {
		this.myPhone = record.myPhone;
		this.phoneSet = record.phoneSet;
		this.lastSyncTime = record.lastSyncTime;
		this.anchorList = record.anchorList;
	}
	
	private synchronized void load() {
		ObjectInputStream inputStream = null;
		try {
			File file = new File(mContext.getFilesDir(), FILE_NAME);
			byte[] data = Utils.readFileLocked(file);
			// A null result leaves every field at its default.
			if (data == null) {
				return;
			}
			
			ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
			inputStream = new ObjectInputStream(byteStream);
			SyncFollowAnchorList record = (SyncFollowAnchorList) inputStream.readObject();
			copy(record);
		}
		catch (IOException e) {
			Log.d("yysdk-svc", "SyncRecord not found when loading");
		}
		catch (ClassNotFoundException e) {
			Log.d("yysdk-svc", "SyncRecord class error when loading");
		}
		finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				}
				catch (IOException e) {
					Log.w("yysdk-svc", "close SyncRecord input stream failed", e);
				}
			}
		}
	}
	
	/**
	 * Serializes the whole object into memory first, then writes the bytes in one locked call. It
	 * is synchronized with load() on this object, and failures are only logged.
	 */
	public synchronized void save() {
		ByteArrayOutputStream byteStream = null;
		ObjectOutputStream outputStream = null;
		try {
			byteStream = new ByteArrayOutputStream();
			outputStream = new ObjectOutputStream(byteStream);
			outputStream.writeObject(this);
			outputStream.flush();
			byte[] data = byteStream.toByteArray();
			File file = new File(mContext.getFilesDir(), FILE_NAME);
			Utils.writeFileLocked(file, data);
		}
		catch (IOException e) {
			Log.d("yysdk-svc", "SyncRecord not found when saving");
		}
		finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				}
				catch (IOException e) {
					Log.w("yysdk-svc", "close SyncRecord output stream failed", e);
				}
			}
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[SyncRecord]");
		sb.append("myPhone:").append(myPhone);
		sb.append(",lastSync:").append(lastSyncTime);
		sb.append(",phoneSet size:").append(phoneSet == null ? 0 : phoneSet.size());
		return sb.toString();
	}
}
