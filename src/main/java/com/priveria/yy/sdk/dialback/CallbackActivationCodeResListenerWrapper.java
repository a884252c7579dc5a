/*
 * Binder stub that passes the credit and error code of an activation code reply to the wrapped
 * listener through LetUtil, then drops its reference to that listener.
 */
package com.priveria.yy.sdk.dialback;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class CallbackActivationCodeResListenerWrapper extends ICallbackActivationCodeResListener.Stub {
    private ICallbackActivationCodeResListener mListener;
    
    public  CallbackActivationCodeResListenerWrapper(ICallbackActivationCodeResListener cbobjlistener){
        mListener = cbobjlistener;
    }
    @Override
    public void onGetCallbackActivationCodeRes(int credit, int errorcode) {
        LetUtil.notifyGetCallbackActivationCodeRes(mListener,credit,errorcode);
        mListener = null;
    }

}
