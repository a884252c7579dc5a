/*
 * Receives a phone-to-uid query result as a binder callback and hands it, with the wrapped
 * listener, to LetUtil. The reference is cleared after the first result, so any later result
 * passes null to LetUtil instead.
 */
package com.priveria.yy.sdk.module.userinfo;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class AppPhoneUidListenerWrapper extends IAppPhoneUidListener.Stub {
    private IAppPhoneUidListener mListener;

    public AppPhoneUidListenerWrapper(IAppPhoneUidListener listener) {
        mListener = listener;
    }

    @Override
    public void onQueryUidSucceed(long[] phoneNumbers, int[] uids) {
        LetUtil.notifyQueryUidSucceed(mListener, phoneNumbers, uids);
        mListener = null;
    }

    @Override
    public void onQueryUidFailed(int res) {
        LetUtil.notifyQueryUidFailed(mListener, res);
        mListener = null;
    }


}
