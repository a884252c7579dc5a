/*
 * Binder stub relaying an invite pull reply, a phone array and a count array on success or a
 * reason code on failure, to the wrapped listener through LetUtil.
 */
package com.priveria.yy.sdk.dialback;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class CallbackPullInviteResListenerWrapper extends ICallbackPullInviteResListener.Stub {
    private ICallbackPullInviteResListener mListener;
    
    public  CallbackPullInviteResListenerWrapper(ICallbackPullInviteResListener cbobjlistener){
        mListener = cbobjlistener;
    }
    
    @Override
    public void onGetCallbackPullInviteResSuccess(long[] phones, int[] count) {
        LetUtil.notifyGetCallbackPullInviteResSuccess(mListener,phones,count);
        // Dropped so the listener is not held after the reply.
        mListener = null;
    }
    
    @Override
    public void onGetCallbackPullInviteResFailed(int reason) {
        LetUtil.notifyGetCallbackPullInviteResFailed(mListener,reason);
        mListener = null;
    }

}
