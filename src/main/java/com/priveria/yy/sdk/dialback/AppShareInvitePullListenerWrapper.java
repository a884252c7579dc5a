/*
 * Receives an invite pull result as a Binder stub and relays the three lists unchanged to the
 * wrapped listener through LetUtil.
 */
package com.priveria.yy.sdk.dialback;

import com.priveria.duanxiu.child.outlets.LetUtil;

import java.util.List;

public class AppShareInvitePullListenerWrapper extends IAppShareInvitePullListener.Stub {
    private IAppShareInvitePullListener mListener;
    
    public  AppShareInvitePullListenerWrapper(IAppShareInvitePullListener cbobjlistener){
        mListener = cbobjlistener;
    }
    @Override
    public void onGetAppShareInvitePullSuccess(List BySharedUid, List BySharedUidMonthly, List BySharedUidCurrMonth) {
        LetUtil.notifyGetAppShareInvitePullSuccess(mListener,BySharedUid,BySharedUidMonthly,BySharedUidCurrMonth);
        // Cleared after relaying, so a later call to either method hands LetUtil a null listener
        // instead of the original one.
        mListener = null;
    }
    
    @Override
    public void onGetAppShareInvitePullFailed(int reason) {
        LetUtil.notifyGetAppShareInvitePullFailed(mListener,reason);
        mListener = null;
    }

}
