/*
 * Keeps the video wallpaper file path and volume percent, persisted by Java serialization of the
 * whole object to a file in the app's private files directory. The constructor loads any saved
 * copy into the new instance. Each setter and clear writes the object back straight away, so the
 * file follows every change. The Context is transient, so it is never written and must be supplied
 * again through the constructor.
 */
package com.priveria.duanxiu.utils;

import android.content.Context;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class commonDataCache implements Serializable {
	
	public static final String FILE_NAME = "commondata.dat";
	
	private static final long serialVersionUID = 1L;
	private static final String TAG = "commonDataCache";
	private static final int CONFIG_VERSION = 0;
	/**
	 * Version read back from the saved object; load passes it to doUpgrade to compare with
	 * CONFIG_VERSION.
	 */
	private int configVersion;
	
	
	private String mVideoPaperFilePath=null;
	private int mVideoPaperVolume=0;
	
	/**
	 * Transient because a Context cannot be serialized; save and load need it only to locate the
	 * files directory.
	 */
	private transient Context mContext;
	
	public commonDataCache(Context context){
		configVersion = 0;
		mContext = context;
		// load runs after mContext is assigned, since it resolves the file path through it.
		load();
	}
	
	public void setVideoWallPaperFilePath(String videoFilePath){
		mVideoPaperFilePath=videoFilePath;
		save();
	}
	public String getVideoWallPaperFilePath(){
		
		return mVideoPaperFilePath;
	}
	
	public void setVideoWallPaperVolume(int volumePercent){
		mVideoPaperVolume=volumePercent;
		save();
	}
	public int getVideoWallPaperVolume(){
		
		return mVideoPaperVolume;
	}
	
	
	/**
	 * Only the path decides validity: null or empty gives false, whatever the volume.
	 */
	public boolean isValid(){
		boolean valid=false;
		if(!TextUtils.isEmpty(mVideoPaperFilePath)){
			valid=true;
		}
		
		return valid;
	}
	
	public void clear(){
		mVideoPaperFilePath=null;
		mVideoPaperVolume=0;
		save();
	}
	

	
	/**
	 * Copies only the two data fields; configVersion keeps whatever doUpgrade set on this
	 * instance.
	 */
	private void copy(commonDataCache other){
		mVideoPaperFilePath=other.mVideoPaperFilePath;
		mVideoPaperVolume=other.mVideoPaperVolume;
	}
	
	private synchronized void load() {
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		
		try {
			File thefile = new File(mContext.getFilesDir(), FILE_NAME);
			byte[] data = Utils.readFileLocked(thefile);
			// A null read means there is no saved data, and the fields keep their defaults (null
			// path, volume 0).
			if (data == null) {
				YYDebug.logfile(TAG, "load file error, file path:" + mContext.getFilesDir());
				return;
			}

			bis = new ByteArrayInputStream(data);
			ois = new ObjectInputStream(bis);
			commonDataCache ret = (commonDataCache)ois.readObject();
			if (ret != null) {
				// The version check runs before copy, so a future upgrade step could adjust this
				// instance before the stored values land.
				doUpgrade(ret.configVersion, CONFIG_VERSION);
				copy(ret);
			}
		} catch (IOException e) {
			YYDebug.logfile(TAG, "read file IOException, file path:" + mContext.getFilesDir());
			Log.d("yysdk-svc", "SyncRecord not found when loading");
		} catch (ClassNotFoundException e) {
			YYDebug.logfile(TAG, "read file ClassNotFoundException, file path:" + mContext.getFilesDir());
			Log.d("yysdk-svc", "SyncRecord class error when loading");
		} finally {
			if(ois != null){
				try {
					ois.close();
				} catch (IOException e) {
					YYDebug.logfile(TAG, "close SyncRecord input stream failed, file path:" + mContext.getFilesDir() + ", errmsg:" + e);
					Log.w("yysdk-svc", "close SyncRecord input stream failed", e);
				}
			}
		}
		
	}
	public synchronized void save() {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// Writes this object; the static and transient fields are skipped by serialization.
			oos.writeObject(this);
			oos.flush();
			byte[] data = baos.toByteArray();
			File thefile = new File(mContext.getFilesDir(), FILE_NAME);
			Utils.writeFileLocked(thefile, data);
		} catch (IOException e) {
			YYDebug.logfile(TAG, "save file IOException, file path:" + mContext.getFilesDir());
			Log.d("yysdk-svc", "SyncRecord not found when saving");
		} finally {
			if (oos!= null) {
				try {
					oos.close();
				} catch (IOException e) {
					Log.w("yysdk-svc", "close SyncRecord output stream failed", e);
				}
			}
		}
	}
	
	public String toString() {
		String s = "[SyncRecord]curver:" + configVersion+",videoPaperFilePath:"+mVideoPaperFilePath+",videoPaperVolume:"+mVideoPaperVolume;
		return s;
	}
	
	/**
	 * When the versions already match, nothing changes; otherwise the stored version is raised to
	 * the current one.
	 */
	private void doUpgrade(int oldVersion, int curVersion){
		if(oldVersion==curVersion){
			return;
		}
		
		configVersion = curVersion;
	}
}
