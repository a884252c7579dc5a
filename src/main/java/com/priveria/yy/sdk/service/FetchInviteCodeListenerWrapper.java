/*
 * Wraps an IFetchInviteCodeListener in a local Binder stub. The invite code and remaining count,
 * or the error code, are passed unchanged to LetUtil together with the wrapped listener.
 */
package com.priveria.yy.sdk.service;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class FetchInviteCodeListenerWrapper extends IFetchInviteCodeListener.Stub {
    /**
     * Cleared after the first callback of either kind, so any second callback hands LetUtil a null
     * listener.
     */
    private IFetchInviteCodeListener mListener;

    public FetchInviteCodeListenerWrapper(IFetchInviteCodeListener listener) {
        mListener = listener;
    }

    @Override
    public void onFetchSuccess(String inviteCode, int remainCount) {
        LetUtil.notifyFetchMyInviteCodeSuccess(mListener, inviteCode, remainCount);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }

    @Override
    public void onFetchFailed(int errCode) {
        LetUtil.notifyFetchMyInviteCodeFail(mListener, errCode);

        // 必须要处理好释放问题，否则会造成内存泄露
        mListener = null;
    }
}
