/*
 * Binder stub that forwards a host lookup reply (uid, domain, error code and host list) to the
 * wrapped IHostRsp through LetUtil, then clears its reference.
 */
package com.priveria.yy.sdk.dialback;

import com.priveria.duanxiu.child.outlets.LetUtil;

import java.util.List;

public class HostRspWrapper extends IHostRsp.Stub {
    private IHostRsp mListener;

    public  HostRspWrapper(IHostRsp hostrspobj){
        mListener = hostrspobj;
    }
    @Override
    public void onGetHostSuccess(int uid, String domain, int err, List hosts) {
        LetUtil.notifyGetHostSuccess(mListener,uid,domain,err,hosts);
        mListener = null;
    }

}
