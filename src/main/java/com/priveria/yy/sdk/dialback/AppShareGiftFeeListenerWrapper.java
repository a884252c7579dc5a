/*
 * Binder stub that receives a share gift fee result and forwards it, through LetUtil, to the
 * listener given at construction. Each callback clears the stored listener afterwards, so the
 * wrapper drops its reference once one result has been delivered.
 */
package com.priveria.yy.sdk.dialback;

import com.priveria.duanxiu.child.outlets.LetUtil;

public class AppShareGiftFeeListenerWrapper extends IAppShareGiftFeeListener.Stub {
    private IAppShareGiftFeeListener mListener;
    
    public  AppShareGiftFeeListenerWrapper(IAppShareGiftFeeListener cbobjlistener){
        mListener = cbobjlistener;
    }
    @Override
    public void onGetAppShareGiftFeeSuccess(int addfee, String mobile, byte monthlyClearFlag, int indiaAddFee, int indiaAcctType) {
        LetUtil.notifyGetAppShareGiftFeeSuccess(mListener,addfee,mobile,monthlyClearFlag, indiaAddFee, indiaAcctType);
        mListener = null;
    }
    
    @Override
    public void onGetAppShareGiftFeeFailed(int reason, String desc) {
        LetUtil.notifyGetAppShareGiftFeeFailed(mListener,reason,desc);
        mListener = null;
    }

}
