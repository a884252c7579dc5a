/*
 * Persists the state of the last contact sync (time, own number, set of synced numbers) by
 * Java-serializing the whole object into contacts3.dat in the app's files directory. The
 * constructor loads that file at once and copies its fields in, so a new instance reflects the
 * last save. save writes the current fields back. The Context is transient, so it is never stored
 * and must come from the constructor.
 */
package com.priveria.duanxiu.child.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashSet;

/**
 * 保存和读取联系人同步信息.
 * 联系人同步的记录.
 */
public class SyncRecord implements Serializable {
    /**
     * Kept fixed so files written earlier still deserialize as long as the class stays
     * serialization-compatible.
     */
    private static final long serialVersionUID = 1L;
    public static final String FILE_NAME = "contacts3.dat";
    private transient Context mContext;
    public long lastSyncTime; // last sync time;
    public String myPhone; // 本人的手机号
    public HashSet<String> phoneSet; // sync的电话号码

    public SyncRecord(Context context) {
        mContext = context;
        load();
    }
    
    /**
     * 判断缓存的数据是否是全面的.
     */
    public boolean isValid() {
        // Only the time and own number are checked; an empty or null phoneSet still counts as
        // valid.
        if (lastSyncTime == 0 || TextUtils.isEmpty(myPhone))
            return false;
        return true;
    }
    
    /**
     * Resets the fields in memory only; the file keeps its old content until save is called.
     */
    public void clear() {
        myPhone = null;
        phoneSet = null;
        lastSyncTime = 0;
    }
    
    private void copy(SyncRecord obj) {
        myPhone = obj.myPhone;
        phoneSet = obj.phoneSet;
        lastSyncTime = obj.lastSyncTime;
    }
    
    /**
     * A missing file (null data) or a read or class error leaves the fields at their defaults and
     * is logged, not thrown. The method is synchronized with save on this instance, so a load and
     * a save never interleave.
     */
    private synchronized void load() {
        ObjectInputStream objIn = null;
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            byte[] data = Utils.readFileLocked(file);
            if (data == null)
                return;
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            objIn = new ObjectInputStream(in);
            // copy takes the loaded object's phoneSet reference rather than its elements; the
            // loaded object is dropped afterwards.
            SyncRecord ret = (SyncRecord)objIn.readObject();
            copy(ret);
        } catch (IOException e) {
            Log.d("yysdk-svc", "SyncRecord not found when loading");
        } catch (ClassNotFoundException e) {
            Log.d("yysdk-svc", "SyncRecord class error when loading");
        } finally {
          if (objIn != null) {
              try {
                  objIn.close();
                } catch (IOException e) {
                    Log.w("yysdk-svc", "close SyncRecord input stream failed", e);
                }
          }
        }
    }
    
    public synchronized void save() {
        ByteArrayOutputStream out;
        ObjectOutputStream objOut = null;
        try {
            out = new ByteArrayOutputStream();
            objOut = new ObjectOutputStream(out);
            // Serializes this object; mContext is transient and skipped.
            objOut.writeObject(this);
            objOut.flush();
            byte[] data = out.toByteArray();
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            Utils.writeFileLocked(file, data);
        } catch (IOException e) {
            Log.d("yysdk-svc", "SyncRecord not found when saving");
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    Log.w("yysdk-svc", "close SyncRecord output stream failed", e);
                }
            }
        }
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append("[SyncRecord]myPhone:").append(myPhone)
                .append(",lastSync:").append(lastSyncTime).append(",phoneSet size:")
                .append(phoneSet == null ? 0 : phoneSet.size()).toString();
    }
}
