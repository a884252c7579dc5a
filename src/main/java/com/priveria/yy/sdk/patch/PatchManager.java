/*
 * Serves the binder calls by running the YYMobilePatch library's check and patch, guarded by one
 * flag stored in private shared preferences. Each call first returns false if the flag reads
 * UNAVAILABLE. Otherwise it writes UNAVAILABLE, runs the library, and writes AVAILABLE only after
 * the library returns normally. If the process dies or the library throws mid-run, the flag stays
 * UNAVAILABLE, and every later check or patch returns false without calling the library again.
 */
package com.priveria.yy.sdk.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.yy.yymobilepatch.YYMobilePatch;

import java.io.File;

public class PatchManager extends IPatchManager.Stub {
    private static final String TAG = "PatchManager";

    public static final int PATCHMANAGER_STATE_AVAILABLE = 0;
    public static final int PATCHMANAGER_STATE_UNAVAILABLE = 1;
    public static final String PATCHMANAGER = "PATCHMANAGER";
    public static final String PATCHMANAGER_STATE = "PATCHMANAGER_STATE";

    private Context mContext = null;

    public PatchManager(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean check(String workDirPath) {
        int state = getPatchState();
        if (state == PATCHMANAGER_STATE_UNAVAILABLE) {
            Log.e(TAG, "Patch is unavailable on the device");
            return false;
        }

        // Written before the library runs, so an interrupted run is remembered across restarts.
        putPatchState(PATCHMANAGER_STATE_UNAVAILABLE);
        boolean ret = YYMobilePatch.check(mContext, new File(workDirPath));
        putPatchState(PATCHMANAGER_STATE_AVAILABLE);
        return ret;
    }
    
    @Override
    public boolean patch(String workDirPath, String apkPath, String patchPath) {
        int state = getPatchState();
        if (state == PATCHMANAGER_STATE_UNAVAILABLE) {
            Log.e(TAG, "Patch is unavailable on the device");
            return false;
        }

        putPatchState(PATCHMANAGER_STATE_UNAVAILABLE);
        boolean ret = YYMobilePatch.patch(mContext, new File(workDirPath), apkPath, patchPath);
        putPatchState(PATCHMANAGER_STATE_AVAILABLE);
        return ret;
    }

    private int getPatchState() {
        SharedPreferences sp = mContext.getSharedPreferences(PATCHMANAGER, Context.MODE_PRIVATE);
        // Falls back to AVAILABLE when nothing has been stored yet, so the first call proceeds.
        int lastUpdateState = sp.getInt(PATCHMANAGER_STATE, PATCHMANAGER_STATE_AVAILABLE);
        return lastUpdateState;
    }

    private void putPatchState(int state) {
        SharedPreferences sp = mContext.getSharedPreferences(PATCHMANAGER, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(PATCHMANAGER_STATE, state);

        // commit writes synchronously, so the flag is saved before the library starts.
        editor.commit();    
    }
}
