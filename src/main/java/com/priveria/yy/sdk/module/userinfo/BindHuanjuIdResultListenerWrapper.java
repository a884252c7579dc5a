/*
 * Extends the generic result listener wrapper so that a successful bind sets bit 0x1 of the stored
 * bind status through ConfigLet. The success is then passed on to the base class.
 */
package com.priveria.yy.sdk.module.userinfo;

import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.ResultListenerWrapper;

public class BindHuanjuIdResultListenerWrapper extends ResultListenerWrapper{
    public BindHuanjuIdResultListenerWrapper(IResultListener listener) {
        super(listener);
    }

    @Override
    public void onOpSuccess() {
       try {
           // set bind status bit 0x1 if not yet set
           int bindStatus = ConfigLet.bindStatus();
           // Example: a status of 0x20 becomes 0x21. When bit 0x1 is already set, the setter is
           // not called.
           if((bindStatus & 1) == 0){
               ConfigLet.setBindStatus(bindStatus | 1);
           }
       } catch (YYServiceUnboundException e) {
            // An unbound service only skips the status update; the success is still forwarded
            // below.
            e.printStackTrace();
       }
        super.onOpSuccess();
    }
}
