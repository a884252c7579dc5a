/*
 * Forwards the outcome of an activation request to the wrapped listener through LetUtil, carrying
 * both the regular and the india credit values on success and a reason code on failure.
 */
package com.priveria.yy.sdk.dialback;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class CallbackActiveResListenerWrapper extends ICallbackActiveResListener.Stub {
    private ICallbackActiveResListener mListener;
    
    public  CallbackActiveResListenerWrapper(ICallbackActiveResListener cbobjlistener){
        mListener = cbobjlistener;
    }
    @Override
    public void onGetCallbackActiveResSuccess(int credit, int creditflag, String mobile, int indiaCredit, int indiaCreditFlag) {
        LetUtil.notifyGetCallbackActiveResSuccess(mListener,credit,creditflag,mobile,  indiaCredit,indiaCreditFlag);
        // Released here, so the original listener is passed on at most once across both methods.
        mListener = null;
    }
    
    @Override
    public void onGetCallbackActiveResFailed(int reason) {
        LetUtil.notifyGetCallbackActiveResFailed(mListener,reason);
        mListener = null;
    }

}
