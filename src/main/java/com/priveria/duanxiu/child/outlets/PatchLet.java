/*
 * Forwards patch checks and patch application to the patch manager from YYGlobals. A missing
 * manager or a RemoteException both yield false; otherwise the manager's own boolean result is
 * returned unchanged.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.RemoteException;

import com.priveria.yy.sdk.patch.IPatchManager;

public class PatchLet {

    public static boolean check(String workDir) throws YYServiceUnboundException {

        boolean ret = false;
        IPatchManager patchManager = YYGlobals.patchManager();
        if(patchManager!= null){
        	try {
				ret = patchManager.check(workDir);
			} catch (RemoteException e) {
				ret = false;
			}
        }
        return ret;
    }

    public static boolean patch(String workDir, String oldApk,
            String patchBinPath) throws YYServiceUnboundException {

    	boolean ret = false;
        IPatchManager patchManager = YYGlobals.patchManager();
        if(patchManager!= null){
        	try {
				ret = patchManager.patch(workDir, oldApk, patchBinPath);
			} catch (RemoteException e) {
				ret = false;
			}
        }
        return ret;

    }
}
