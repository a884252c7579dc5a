/*
 * Extends the generic result listener wrapper so that a successful email unbind clears bits 0x4
 * and 0x2 of the stored bind status and clears the stored email through ConfigLet. The base class
 * then reports the success.
 */
package com.priveria.yy.sdk.module.userinfo;

import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.ResultListenerWrapper;

public class UnbindEmailResultListenerWrapper extends ResultListenerWrapper{
    public UnbindEmailResultListenerWrapper(IResultListener listener) {
        super(listener);
    }

    @Override
    public void onOpSuccess() {
       try {
           // clear bind status bits 0x4 and 0x2, then drop the stored email
           int bindStatus = ConfigLet.bindStatus();
           // Example: a status of 0x27 becomes 0x21, and all other bits are kept.
           ConfigLet.setBindStatus(bindStatus & (~4) & (~2));
           ConfigLet.setEmail(null);
       } catch (YYServiceUnboundException e) {
           // When the service is unbound the update is skipped, but the success is still
           // forwarded.
           e.printStackTrace();
       }
        super.onOpSuccess();
    }
}
