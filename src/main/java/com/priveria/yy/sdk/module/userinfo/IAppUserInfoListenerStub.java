/*
 * Turns a uid-to-info HashMap into the two parallel arrays that IAppUserInfoListener expects and
 * forwards fetch results to that listener. Both calls do nothing when the listener is null. A
 * RemoteException is printed and not rethrown.
 */
package com.priveria.yy.sdk.module.userinfo;

import android.os.RemoteException;

import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class IAppUserInfoListenerStub {

    private IAppUserInfoListener mListener;
    public IAppUserInfoListenerStub(IAppUserInfoListener listener){
        this.mListener = listener;
    }

    public void onFetchSucceed(HashMap<Integer, AppUserInfoMap> infoMaps) {
        // infoMaps must not be null, because size() is called before any check.
        int size = infoMaps.size();
        Set<Integer> uidSet = infoMaps.keySet();
        Collection<AppUserInfoMap> appUserInfoMaps = infoMaps.values();
        int[] uids = null;
        AppUserInfoMap[] maps = null;
        if(mListener != null){
            try {
                uids = new int[size];
                int i = 0;
                // keySet and values of the same unchanged HashMap iterate in the same order, so
                // uids[i] pairs with maps[i]. For example, {7→a, 9→b} gives two-element arrays
                // with a at the same index as 7.
                for(Integer u : uidSet){
                    uids[i++] = u;
                }
                maps = appUserInfoMaps.toArray(new AppUserInfoMap[size]);
                mListener.onFetchSucceed(uids, maps);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    public void onFetchFailed(int res) {
        if(mListener != null) {
            try {
                mListener.onFetchFailed(res);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
