/*
 * Receives a user info fetch result as a binder callback and hands the uids and info maps, or the
 * failure code, to LetUtil along with the wrapped listener. The reference is cleared after the
 * first result, so any later result passes null instead.
 */
package com.priveria.yy.sdk.module.userinfo;

import com.priveria.duanxiu.child.outlets.LetUtil;
import com.priveria.yy.sdk.protocol.userinfo.AppUserInfoMap;

public class AppUserInfoListenerWrapper extends IAppUserInfoListener.Stub {
    private IAppUserInfoListener mListener;

    public AppUserInfoListenerWrapper(IAppUserInfoListener listener) {
        mListener = listener;
    }

    @Override
    public void onFetchSucceed(int[] uids, AppUserInfoMap[] appUserInfoMaps) {
        LetUtil.notifyFetchAppUserInfoSucceed(mListener, uids, appUserInfoMaps);
        mListener = null;
    }

    @Override
    public void onFetchFailed(int res) {
        LetUtil.notifyFetchAppUserInfoFailed(mListener, res);
        mListener = null;
    }
}
