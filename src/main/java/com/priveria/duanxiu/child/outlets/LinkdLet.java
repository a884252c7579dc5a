/*
 * Static wrappers over the `ILinkd` interface returned by `YYGlobals.linkd()`.
 * `YYServiceUnboundException` and `RemoteException` are caught and printed, never thrown. On those
 * failures the query methods return `0` or `false`, the void methods do nothing, and `connect`
 * reports `false` with `INVALID_STATE` to its listener. Connection-status listener methods go to
 * `YYGlobals.linkdClient()` rather than to the service. `LinkdClient` drives its sending and URI
 * handler registration through these methods.
 */
package com.priveria.duanxiu.child.outlets;

import android.os.RemoteException;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.linkd.ILinkd;
import com.priveria.yy.sdk.linkd.ILinkdConnStatListener;
import com.priveria.yy.sdk.linkd.IUriDataHandler;
import com.priveria.yy.sdk.linkd.LinkdManager;
import com.priveria.yy.sdk.service.IResultListener;
import com.priveria.yy.sdk.service.ResultListenerWrapper;

public class LinkdLet {

    public static boolean isConnected() {
        // Any state other than `LINKD_STATE_CONNECTED` gives `false`, including the fallback `0`
        // returned when the service is unreachable.
        return LinkdLet.connectState() == LinkdManager.LINKD_STATE_CONNECTED;
    }

    public static int connectState() {
        // Stays `0` when the service is unbound or the call fails, so callers cannot tell this
        // fallback apart from a real state of `0`.
        int ret = 0;
        ILinkd linkd = null;
        try {
            linkd = YYGlobals.linkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (linkd != null) {
            try {
                ret = linkd.connectState();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Uses the same fallback as `connectState`: `0` when no `ILinkd` is available or the remote
     * call throws.
     */
    public static int linkRTT() {
        int ret = 0;
        ILinkd linkd = null;
        try {
            linkd = YYGlobals.linkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (linkd != null) {
            try {
                ret = linkd.linkRTT();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Any failure to start the call reports `false` with `INVALID_STATE` to the listener. This
     * covers a missing `ILinkd`, a `RemoteException`, or any other exception. On success the
     * outcome arrives through the wrapper.
     */
    public static void connect(IResultListener l) {
        ILinkd linkd = null;
        try {
            linkd = YYGlobals.linkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (linkd == null) {
            LetUtil.notifyResult(l, false, YYError.INVALID_STATE);
        } else {
            try {
                linkd.connect(new ResultListenerWrapper(l));
            } catch (RemoteException e) {
                LetUtil.notifyResult(l, false, YYError.INVALID_STATE);
                e.printStackTrace();
            } catch (Exception ex) {
                Log.e("bigo-app", "LinkdLet.connect error", ex);
                LetUtil.notifyResult(l, false, YYError.INVALID_STATE);
            }
        }
    }

    /**
     * `true` only means the remote call returned normally, not that the link has finished
     * disconnecting.
     */
    public static boolean disconnect() {
        boolean ret = false;
        ILinkd linkd = null;
        try {
            linkd = YYGlobals.linkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (linkd != null) {
            try {
                linkd.disconnect();
                ret = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Listeners are kept locally in `LinkdClient` and notified from its broadcast receiver, not
     * registered with the service.
     */
    public static void addConnStatListener(ILinkdConnStatListener l) {
        YYGlobals.linkdClient().addConnStatListener(l);
    }

    public static void removeConnStatListener(ILinkdConnStatListener l) {
        YYGlobals.linkdClient().removeConnStatListener(l);
    }

    /**
     * Returns `false` when no `ILinkd` is available or the call throws.
     */
    public static boolean isInSleepMode() {
        boolean inSleepMode = false;
        ILinkd linkd = null;
        try {
            linkd = YYGlobals.linkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (linkd != null) {
            try {
                inSleepMode = linkd.isInSleepMode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return inSleepMode;
    }

    /**
     * Returns the service's own result, or `false` if the service cannot be reached.
     */
    public static boolean send(byte[] buf) {
        boolean ret = false;
        ILinkd linkd = null;
        try {
            linkd = YYGlobals.linkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (linkd != null) {
            try {
                ret = linkd.send(buf);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * There is no return value, so a failure here is only printed and the caller never learns of
     * it.
     */
    public static void ensureSend(byte[] buf, int resUri) {
        ILinkd linkd = null;
        try {
            linkd = YYGlobals.linkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (linkd != null) {
            try {
                linkd.ensureSend(buf, resUri);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * `LinkdClient` passes the same per-URI stub each time it registers a handler.
     */
    public static void regUriHandler(int uri, IUriDataHandler h) {
        ILinkd linkd = null;
        try {
            linkd = YYGlobals.linkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (linkd != null) {
            try {
                linkd.regUriHandler(uri, h);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * `LinkdClient` calls this only after the last local handler for the URI has been removed.
     */
    public static void unregUriHandler(int uri, IUriDataHandler h) {
        ILinkd linkd = null;
        try {
            linkd = YYGlobals.linkd();
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }

        if (linkd != null) {
            try {
                linkd.unregUriHandler(uri, h);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

}
