/*
 * Keeps nine pairs of delay and shake timings as a Serializable object that is persisted in the
 * encrypted app-private file shakecfg.dat. The constructor applies defaults and then overlays
 * whatever load() can read, so a missing, undecryptable or unreadable file leaves the defaults in
 * place. save() serializes this object, encrypts the bytes through SDKCipher and writes them under
 * a file lock, and load() reverses those steps and copies the decoded fields into the live
 * instance. clear() and clearForLogout() both return the fields to the defaults: the first deletes
 * the file, the second writes the defaults out. load, save, clear and clearForLogout all
 * synchronize on the instance.
 */
package com.priveria.yy.sdk.config;

import android.content.Context;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ShakeData implements Serializable {

    /**
     * This value is written into every saved file. Changing it makes readObject throw on older
     * files, and load() catches that, so those users fall back to the defaults.
     */
    private static final long serialVersionUID = 1000L;

    /**
     * Transient because ObjectOutputStream cannot write a Context. An instance produced by
     * readObject therefore has a null context and serves only as the source for copy().
     */
    private transient Context mContext;
    /**
     * The pairs numN_delay_time and numN_shake_time run from N = 1 to 9. With the defaults, the
     * delay falls from 400 at num1 to 100 at num9.
     */
    public int num1_delay_time;
    public int num1_shake_time;
    public int num2_delay_time;
    public int num2_shake_time;
    public int num3_delay_time;
    public int num3_shake_time;
    public int num4_delay_time;
    public int num4_shake_time;
    public int num5_delay_time;
    public int num5_shake_time;
    public int num6_delay_time;
    public int num6_shake_time;
    public int num7_delay_time;
    public int num7_shake_time;
    public int num8_delay_time;
    public int num8_shake_time;
    public int num9_delay_time;
    public int num9_shake_time;

    private void initNotifySetting() {

    }

    /**
     * mContext must be set first, since load() resolves the file through it.
     */
    public ShakeData(Context context) {
        mContext = context;
        // Defaults go in before load() so that any early return or caught exception there still
        // leaves every field set.
        setDefaults();
        load();
        initNotifySetting();
    }

    /**
     * load() gets a fresh instance from readObject, so its fields are copied into this one and
     * existing references stay valid. A new field must be added here, in setDefaults(), clearForLogout()
     * and toString().
     */
    private void copy(ShakeData o) {
        num1_delay_time = o.num1_delay_time;
        num1_shake_time = o.num1_shake_time;
        num2_delay_time = o.num2_delay_time;
        num2_shake_time = o.num2_shake_time;
        num3_delay_time = o.num3_delay_time;
        num3_shake_time = o.num3_shake_time;
        num4_delay_time = o.num4_delay_time;
        num4_shake_time = o.num4_shake_time;
        num5_delay_time = o.num5_delay_time;
        num5_shake_time = o.num5_shake_time;
        num6_delay_time = o.num6_delay_time;
        num6_shake_time = o.num6_shake_time;
        num7_delay_time = o.num7_delay_time;
        num7_shake_time = o.num7_shake_time;
        num8_delay_time = o.num8_delay_time;
        num8_shake_time = o.num8_shake_time;
        num9_delay_time = o.num9_delay_time;
        num9_shake_time = o.num9_shake_time;
    }

    /**
     * A missing file returns with nothing changed. Any exception while reading, deserializing or
     * casting is only logged, so the fields keep whatever they held before the call.
     */
    private synchronized void load() {
        ObjectInputStream ois = null;
        try {
            File file = new File(mContext.getFilesDir(), FILE_NAME);
            byte[] data = Utils.readFileLocked(file);
            if (data == null) {
                return;
            }
            byte[] secret = SDKCipher.decrypt(mContext, data);
            if (secret == null) {
                Log.e("yysdk-svc", "## sdk user data decrypt failed, remove.");
                // The file is removed because it would fail to decrypt again on every later load,
                // and the next save() writes a fresh one.
                mContext.deleteFile(FILE_NAME);
                return;
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(secret);
            ois = new ObjectInputStream(bais);
            // If the file holds some other type, this cast throws ClassCastException, which the
            // catch below logs.
            ShakeData ret = (ShakeData) ois.readObject();
            copy(ret);
        } catch (Exception e) {
            Log.w("yysdk-svc", "ShakeData load failed", e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Log.w("yysdk-svc", "close ShakeData input stream failed", e);
                }
            }
        }
    }

    /**
     * The whole object is written except the transient context. If encryption returns null,
     * nothing is written and the previous file stays as it was.
     */
    public synchronized void save() {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            oos.flush();

            // encrypt and then save
            byte[] secret = baos.toByteArray();
            secret = SDKCipher.encrypt(mContext, secret);
            if (secret == null) {
                Log.e("yysdk-svc", "## sdk user data encrypt failed.");
                return;
            }

            File file = new File(mContext.getFilesDir(), FILE_NAME);
            Utils.writeFileLocked(file, secret);
        } catch (Exception e) {
            Log.w("yysdk-svc", "SdkUserData save failed", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    Log.w("yysdk-svc", "close SdkUserData output stream failed", e);
                }
            }
        }
    }

    public synchronized void clear() {
        setDefaults();
        // getFileStreamPath resolves the same path that load() and save() build from
        // getFilesDir(). Nothing is saved afterwards, so the file stays absent and a new instance
        // keeps the defaults until save() runs.
        mContext.getFileStreamPath(FILE_NAME).delete();
    }

    private void setDefaults() {
        num1_delay_time = 400;
        num1_shake_time = 500;
        num2_delay_time = 300;
        num2_shake_time = 400;
        num3_delay_time = 250;
        num3_shake_time = 350;
        num4_delay_time = 200;
        num4_shake_time = 400;
        num5_delay_time = 200;
        num5_shake_time = 400;
        num6_delay_time = 150;
        num6_shake_time = 400;
        num7_delay_time = 150;
        num7_shake_time = 400;
        num8_delay_time = 120;
        num8_shake_time = 380;
        num9_delay_time = 100;
        num9_shake_time = 350;
    }

    /**
     * Sets the same values as setDefaults() and then calls save(), so, unlike clear(), the file
     * exists afterwards and holds the defaults. save() re-enters the lock this method already
     * holds, which Java's reentrant monitors allow.
     */
    public synchronized void clearForLogout() {
        num1_delay_time = 400;
        num1_shake_time = 500;
        num2_delay_time = 300;
        num2_shake_time = 400;
        num3_delay_time = 250;
        num3_shake_time = 350;
        num4_delay_time = 200;
        num4_shake_time = 400;
        num5_delay_time = 200;
        num5_shake_time = 400;
        num6_delay_time = 150;
        num6_shake_time = 400;
        num7_delay_time = 150;
        num7_shake_time = 400;
        num8_delay_time = 120;
        num8_shake_time = 380;
        num9_delay_time = 100;
        num9_shake_time = 350;
        save();
    }

    @Override
    public String toString() {
        String info = "ShakeData num1_delay_time=" + num1_delay_time + ", num1_shake_time=" + num1_shake_time;
        info += ", num2_delay_time=" + num2_delay_time + ", num2_shake_time=" + num2_shake_time;
        info += ", num3_delay_time=" + num3_delay_time + ", num3_shake_time=" + num3_shake_time;
        info += ", num4_delay_time=" + num4_delay_time + ", num4_shake_time=" + num4_shake_time;
        info += ", num5_delay_time=" + num5_delay_time + ", num5_shake_time=" + num5_shake_time;
        info += ", num6_delay_time=" + num6_delay_time + ", num6_shake_time=" + num6_shake_time;
        info += ", num7_delay_time=" + num7_delay_time + ", num7_shake_time=" + num7_shake_time;
        info += ", num8_delay_time=" + num8_delay_time + ", num8_shake_time=" + num8_shake_time;
        info += ", num9_delay_time=" + num9_delay_time + ", num9_shake_time=" + num9_shake_time;
        return info;
    }

    private static final String FILE_NAME = "shakecfg.dat";
}
