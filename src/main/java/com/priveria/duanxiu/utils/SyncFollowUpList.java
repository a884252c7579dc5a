/*
 * Persists a follow record (account phone, phone set, last sync time, followed anchor list and up
 * list) to follow_up.dat in the app's files directory using Java serialization. The constructor
 * loads any saved record by deserializing a second instance and copying its fields into this one,
 * while save writes this whole object back. Field changes, including those made by clear, reach
 * disk only when save is called.
 */
package com.priveria.duanxiu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.priveria.duanxiu.child.content.bean.DXFollowAnchorInfoBean;
import com.priveria.duanxiu.child.content.bean.DXUpInfoBean;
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

public class SyncFollowUpList implements Serializable{
	/**
	 * Changing this value makes files saved before the change fail to deserialize; load then logs
	 * the error and the fields stay empty.
	 */
	private static final long serialVersionUID = 1L;
	
	//file name
	public static final String FILE_NAME = "follow_up.dat";
	
	//the user's account phone number
	public String myPhone;
	
	//phone numbers kept with the record
	public HashSet<String> phoneSet;
	
	//last sync time
	public long lastSyncTime;
	
	/**followed anchors list*/
	public ArrayList<DXFollowAnchorInfoBean> anchorList;
	
	/**upInfo list*/
    public ArrayList<DXUpInfoBean> upList;
	
	/**
	 * Transient, so save never writes it and the record deserialized in load has none; copy skips
	 * it, leaving the constructor's context in place.
	 */
	private transient Context mContext;
	
	public SyncFollowUpList(Context context) {
		mContext = context;
		load();
	}
	
	public boolean isValid() {
		// Both must hold: a new instance with no saved file has lastSyncTime 0 and so reports
		// false.
		return (lastSyncTime != 0) && !TextUtils.isEmpty(myPhone);
	}
	
	/**
	 * clear the data
	 */
	public void clear() {
		myPhone = null;
		phoneSet = null;
		lastSyncTime = 0;
		anchorList = null;
		upList = null;
	}
	
	/**
	 * Assigns references only, so this instance shares the collections of the deserialized record.
	 */
	private void copy(SyncFollowUpList obj) {
		myPhone = obj.myPhone;
		phoneSet = obj.phoneSet;
		lastSyncTime = obj.lastSyncTime;
		anchorList = obj.anchorList;
		upList = obj.upList;
	}
	
	/**
	 * load the record from follow_up.dat, then copy.
	 */
	private synchronized void load() {
		ObjectInputStream oin = null;
		try {
			File file = new File(mContext.getFilesDir(), FILE_NAME);
			byte[] bytes = Utils.readFileLocked(file);
			if (bytes == null)
				return;

			ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
			oin = new ObjectInputStream(bin);

			SyncFollowUpList ret = (SyncFollowUpList) oin.readObject();
			copy(ret);
			
		} catch (IOException e) {
			Log.d("yysdk-svc", "SyncRecord not found when loading");
		} catch (ClassNotFoundException e) {
			Log.d("yysdk-svc", "SyncRecord class error when loading");

		} finally {
			if (oin != null) {
				try {
					oin.close();
				} catch (IOException e) {
					Log.w("yysdk-svc", "close SyncRecord input stream failed", e);
				}
			}
		}
	}

	public synchronized void save() {
		ObjectOutputStream oos = null;
		try {

			// Serializing into memory first means writeFileLocked is reached only with complete
			// bytes; if writeObject throws, for example on a list element that isn't Serializable,
			// the file on disk is left as it was.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(SyncFollowUpList.this);
			oos.flush();

			byte[] bytes = bos.toByteArray();

			File file = new File(mContext.getFilesDir(), FILE_NAME);
			Utils.writeFileLocked(file, bytes);

		} catch (IOException e) {
			Log.d("yysdk-svc", "SyncRecord not found when saving");
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					Log.w("yysdk-svc", "close SyncRecord output stream failed", e);
				}
			}
		}
	}
	
	@Override
	public String toString() {
		return "[SyncRecord]myPhone:" + myPhone
			+ ",lastSync:" + lastSyncTime
			+ ",phoneSet size:" + ((phoneSet == null) ? 0 : phoneSet.size());
	}
}
