/*
 * Fans out two kinds of events from the service to local listeners: dialback-call events and
 * callback-push-invite events. `init` hands one private `Stub` per kind to `DialbackCallLet`, and
 * each stub forwards every incoming call to all listeners in its matching set. Each set is locked
 * on itself for add, remove and the copy taken before dispatch. Listeners are then called outside
 * the lock, so a listener may add or remove listeners while an event is being delivered. Nothing
 * is forwarded until `init` has registered the stubs.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.RemoteException;

import com.priveria.yy.sdk.dialback.DialbackCallBillPushData;
import com.priveria.yy.sdk.dialback.ICallbackPushInviteListener;
import com.priveria.yy.sdk.dialback.IDialbackCallListener;
import com.priveria.yy.sdk.outlet.DialbackCallLet;

import java.util.HashSet;

public class DialbackCallClient {
    //
    // dialback call listener
    //

    final HashSet<IDialbackCallListener> mDialbackCallListeners = new HashSet<IDialbackCallListener>();
    /**
     * A single instance is registered with the service for the client's lifetime. It relays each
     * callback to every entry of `mDialbackCallListeners`.
     */
    private final DialbackCallListener mDialbackCallListener = new DialbackCallListener();

    //
    // callback push invite listener
    //

    final HashSet<ICallbackPushInviteListener> mCallbackPushInviteListeners = new HashSet<ICallbackPushInviteListener>();
    private final CallbackPushInviteListener mCallbackPushInviteListener = new CallbackPushInviteListener();

    /**
     * If the first registration throws `YYServiceUnboundException`, the second is skipped as well,
     * so no events of either kind arrive. The exception is only printed, and `init` can be called
     * again.
     */
    public void init() {
        try {
            DialbackCallLet.setICallbackPushInviteListener(mCallbackPushInviteListener);
            DialbackCallLet.setIDialbackCallListener(mDialbackCallListener);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
    }

    //
    // dialback call listener
    //

    private class DialbackCallListener extends IDialbackCallListener.Stub {

        @Override
        public void onDialbackCallBillPush(DialbackCallBillPushData billPush) {
            // The copy is taken under the lock so the listener calls below run without holding it.
            // A listener removed after the copy still receives this event.
            HashSet<IDialbackCallListener> tmp = new HashSet<IDialbackCallListener>();
            synchronized (mDialbackCallListeners) {
                tmp.addAll(mDialbackCallListeners);
            }
            for (IDialbackCallListener l : tmp) {
                try {
                    // A `RemoteException` from one listener is printed and does not stop delivery
                    // to the remaining listeners.
                    l.onDialbackCallBillPush(billPush);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * `seqId` and `reqId` are passed through unchanged, using the same copy-then-dispatch
         * pattern as the bill push.
         */
        @Override
        public void onDialbackCallRequestSucc(int seqId, int reqId) {
            HashSet<IDialbackCallListener> tmp = new HashSet<IDialbackCallListener>();
            synchronized (mDialbackCallListeners) {
                tmp.addAll(mDialbackCallListeners);
            }
            for (IDialbackCallListener l : tmp) {
                try {
                    l.onDialbackCallRequestSucc(seqId, reqId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * On failure, `errCode` reaches every listener as received, together with the request's
         * `seqId`.
         */
        @Override
        public void onDialbackCallRequestFail(int seqId, int errCode) {
            HashSet<IDialbackCallListener> tmp = new HashSet<IDialbackCallListener>();
            synchronized (mDialbackCallListeners) {
                tmp.addAll(mDialbackCallListeners);
            }
            for (IDialbackCallListener l : tmp) {
                try {
                    l.onDialbackCallRequestFail(seqId, errCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    //
    // callback push invite listener
    //

    private class CallbackPushInviteListener extends ICallbackPushInviteListener.Stub {

        /**
         * This callback carries no data; each listener is simply told that an invite arrived.
         */
        @Override
        public void onGetCallbackPushInvite() {
            HashSet<ICallbackPushInviteListener> tmp = new HashSet<ICallbackPushInviteListener>();
            synchronized (mCallbackPushInviteListeners) {
                tmp.addAll(mCallbackPushInviteListeners);
            }
            for (ICallbackPushInviteListener l : tmp) {
                try {
                    l.onGetCallbackPushInvite();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Adding a listener that is already present changes nothing.
     */
    public void addDialbackCallListener(IDialbackCallListener l) {
        synchronized (mDialbackCallListeners) {
            mDialbackCallListeners.add(l);
        }
    }

    /**
     * Removing a listener that is not present changes nothing.
     */
    public void removeDialbackCallListener(IDialbackCallListener l) {
        synchronized (mDialbackCallListeners) {
            mDialbackCallListeners.remove(l);
        }
    }

    public void addCallbackPushInviteListener(ICallbackPushInviteListener l) {
        synchronized (mCallbackPushInviteListeners) {
            mCallbackPushInviteListeners.add(l);
        }
    }

    public void removeCallbackPushInviteListener(ICallbackPushInviteListener l) {
        synchronized (mCallbackPushInviteListeners) {
            mCallbackPushInviteListeners.remove(l);
        }
    }

}
