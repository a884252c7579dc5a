/*
 * Wraps an IGetConfigListener in a local stub. The keys and values arrays, or the error code, are
 * passed unchanged to LetUtil with the wrapped listener, and the reference is then dropped.
 */
package com.priveria.yy.sdk.service;

import android.os.RemoteException;

import com.priveria.duanxiu.child.outlets.LetUtil;
import com.priveria.yy.sdk.module.userinfo.IGetConfigListener;

public class GetConfigListenerWrapper extends IGetConfigListener.Stub {
    /**
     * Set in the constructor and nulled by whichever callback runs first. A repeated callback
     * therefore gives LetUtil a null listener.
     */
    private IGetConfigListener mListener;

    public GetConfigListenerWrapper(IGetConfigListener listener) {
        mListener = listener;
    }

    @Override
    public void onFetchSuccess(String[] keys, int[] values) throws RemoteException {
        LetUtil.notifyGetConfigSuccess(mListener, keys, values);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }

    @Override
    public void onFetchFailed(int errCode) throws RemoteException {
        LetUtil.notifyGetConfigFailed(mListener, errCode);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }
}
