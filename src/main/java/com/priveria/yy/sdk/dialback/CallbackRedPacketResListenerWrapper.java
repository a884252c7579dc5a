/*
 * Binder stub that hands a red packet reply, either gift, result and error message or a failure
 * reason, to the wrapped listener through LetUtil.
 */
package com.priveria.yy.sdk.dialback;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class CallbackRedPacketResListenerWrapper extends ICallbackRedPacketResListener.Stub {
    private ICallbackRedPacketResListener mListener;
    
    public  CallbackRedPacketResListenerWrapper(ICallbackRedPacketResListener cbobjlistener){
        mListener = cbobjlistener;
    }
    
    @Override
    public void onGetCallbackRedPacketSuccess(int gift, int result, String errmsg) {
        LetUtil.notifyGetCallbackRedPacketSuccess(mListener,gift,result,errmsg);
        // Reference released after delivery so the listener is forwarded at most once.
        mListener = null;
    }
    
    @Override
    public void onGetCallbackRedPacketFailed(int reason) {
        LetUtil.notifyGetCallbackRedPacketFailed(mListener,reason);
        mListener = null;
    }

}
