/*
 * Relays a pull result, four free-credit figures plus a count map on success or a reason code on
 * failure, from the Binder side to the wrapped listener through LetUtil.
 */
package com.priveria.yy.sdk.dialback;

import com.priveria.duanxiu.child.outlets.LetUtil;

import java.util.Map;

public class CallbackPullResListenerWrapper extends ICallbackPullResListener.Stub {
    private ICallbackPullResListener mListener;
    
    public  CallbackPullResListenerWrapper(ICallbackPullResListener cbobjlistener){
        mListener = cbobjlistener;
    }
    
    @Override
    public void onGetCallbackPullResSuccess(int credit_type_free_total, int credit_type_free_used, int credit_type_free_remain, int free_donated_amount, Map countmap) {
        LetUtil.notifyGetCallbackPullResSuccess(mListener,credit_type_free_total,credit_type_free_used,credit_type_free_remain,free_donated_amount,countmap);
        // Clearing the field after the first reply means the original listener reaches LetUtil at
        // most once.
        mListener = null;
    }
    
    @Override
    public void onGetCallbackPullResFailed(int reason) {
        LetUtil.notifyGetCallbackPullResFailed(mListener,reason);
        mListener = null;
    }

}
