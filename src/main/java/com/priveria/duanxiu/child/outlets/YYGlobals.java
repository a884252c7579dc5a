/*
 * Binds the app to YYService and hands out the bound IYYClient and its managers through static
 * accessors. bound() starts an asynchronous bindService; when sConnection reports the connection
 * it stores the client, runs doInit (linkd and dialback clients, log sender setup) and then tells
 * registered ServiceBindListeners. Each manager accessor first calls checkClient, which rebinds
 * when the binder is gone and a context was saved, then throws YYServiceUnboundException while
 * sYYClient is still null. A RemoteException from the client is printed and yields null.
 * Disconnect or unbindAndStop runs doDeinit, clearing sInited so the next connection initializes
 * again.
 */
package com.priveria.duanxiu.child.outlets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.priveria.duanxiu.child.util.LogSender;
import com.priveria.yy.sdk.client.IYYClient;
import com.priveria.yy.sdk.config.IConfig;
import com.priveria.yy.sdk.dialback.IDialbackCallManager;
import com.priveria.yy.sdk.lbs.ILbs;
import com.priveria.yy.sdk.linkd.ILinkd;
import com.priveria.yy.sdk.module.friend.IAppBuddyManager;
import com.priveria.yy.sdk.module.friend.IAppUserQuerier;
import com.priveria.yy.sdk.module.msg.IMsgManager;
import com.priveria.yy.sdk.module.news.child.IChildNewsManager;
import com.priveria.yy.sdk.module.news.parent.INewsManager;
import com.priveria.yy.sdk.module.purchase.IPurchaseManager;
import com.priveria.yy.sdk.module.userinfo.IAppUserManager;
import com.priveria.yy.sdk.patch.IPatchManager;
import com.priveria.yy.sdk.service.YYService;

import java.util.ArrayList;

public class YYGlobals {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    
    /**
     * 
     * ServiceBindListener
     * YYService被绑定之后回调
     *
     */
    public interface ServiceBindListener {
        void onYYServiceBound(boolean isSuccess);
    }

    /**
     * Kept free of duplicates by addBindListener's contains check, which compares with equals;
     * none of the listener methods are synchronized.
     */
    private static ArrayList<ServiceBindListener> mListeners = new ArrayList<ServiceBindListener>();

    public static void addBindListener(ServiceBindListener l) {
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public static void removeBindListener(ServiceBindListener l) {
        mListeners.remove(l);
    }

    /**
     * Iterates a copy so a callback may add or remove listeners without a
     * ConcurrentModificationException. The contains re-check skips a listener that an earlier
     * callback in the same round removed.
     */
    private static void notifyBindListeners(boolean isSuccess) {
        ArrayList<ServiceBindListener> copied = new ArrayList<ServiceBindListener>();
        copied.addAll(mListeners);
        for (ServiceBindListener l : copied) {
            if (mListeners.contains(l))
                l.onYYServiceBound(isSuccess);
        }
    }

    /**
     * Saved by bound() and never cleared, so checkClient can rebind later; it stays null until the
     * first bound call, and until then no automatic rebind happens.
     */
    private static Context sContext;
    private static IYYClient sYYClient = null;
    
    /**
     * The same instance is passed to bindService and unbindService, which Android requires to
     * match the binding being released.
     */
    public static final ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("mark", "YYGlobals.onServiceConnected");
            sYYClient = IYYClient.Stub.asInterface(service);
            doInit();
            // Runs after doInit so listeners find the linkd and dialback clients already
            // initialized.
            notifyBindListeners(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d("mark", "YYGlobals.onServiceDisconnected");
            // sYYClient is not cleared here; isBound reports false through isBinderAlive instead.
            doDeinit();
        }
    };

    /**
     * Returns before sYYClient is set, since the connection arrives later on sConnection. A call
     * made before then still sees isBound false and calls bindService again with the same
     * connection.
     */
    public static synchronized void bound(Context appContext) {
        if (isBound()) {
            com.priveria.yy.sdk.util.Log.w("bigo-biz", "YYGlobals.bound but already bound");
            return;
        }
        
        Log.d("mark", "YYGlobals.bind YYService...");
        sContext = appContext;
        Intent i = new Intent(sContext, YYService.class);
        int api = Build.VERSION.SDK_INT;
        // BIND_AUTO_CREATE creates the service if it is not running. The local constant holds the
        // value under the name BIND_ABOVE_CLIENT and is OR'd in only on ICE_CREAM_SANDWICH and
        // above.
        int flags = Context.BIND_AUTO_CREATE;
        if (api >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final int BIND_ABOVE_CLIENT = 0x0008;
            flags |= BIND_ABOVE_CLIENT;
        }
        boolean bindRet = sContext.bindService(i, sConnection, flags);
        // A false result is only logged; no listener is notified and sYYClient stays null.
        if (!bindRet) {
            Log.e("mark", "YYGlobals.bind YYService return false!");
        }
    }

    /**
     * unbindService alone does not end a service that was also started, so stopService follows.
     * sContext is kept, so a later accessor call goes through checkClient and binds again.
     */
    public static synchronized void unbindAndStop(Context appContext) {
        Log.e("mark", "YYGlobals.unbindAndStop YYService...");
        appContext.unbindService(sConnection);
        appContext.stopService(new Intent(appContext, YYService.class));
        sYYClient = null;
        doDeinit();
    }

    /**
     * Created once when the class loads and reused across reconnects; doInit and doDeinit switch
     * them on and off rather than replacing them.
     */
    private static LinkdClient mLinkdClient = new LinkdClient();
    private static DialbackCallClient mDialbackCallClient = new DialbackCallClient();
    /**
     * Guards doInit so repeated connections initialize only once until doDeinit resets it.
     */
    private static boolean sInited = false;

    private static void doInit() {
        if (!sInited) {
            sInited = true;
            mLinkdClient.init(sContext);
            mDialbackCallClient.init();

            // log
            try {
                // If ConfigLet throws YYServiceUnboundException, the stack trace is printed and
                // doInit returns normally, so listeners are still notified and sInited stays true.
                LogSender.setConfigInfo(ConfigLet.appId(), ConfigLet.myUid());
                final byte[] cookie = ConfigLet.myCookie();
                // Logs are flushed only when the cookie is both reported valid and non-null.
                if (ConfigLet.isCookieValid() && cookie != null) {
                    LogSender.setCookie(cookie);
                    // send exist logs
                    LogSender.sendExistLogs();
                }
            } catch (YYServiceUnboundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the linkd client is deinitialized; the dialback client is simply initialized again on
     * the next doInit.
     */
    private static void doDeinit() {
        mLinkdClient.deinit();
        sInited = false;
    }

    public static boolean isBound() {
        // A non-null client whose binder has died, for example after the service process exits,
        // counts as unbound.
        return sYYClient != null && sYYClient.asBinder().isBinderAlive();
    }

    private static void checkClient() {
        if (!isBound() && sContext != null) {
            // Rebinding is asynchronous, so right after this sYYClient may still be null or a
            // stale proxy.
            bound(sContext);
        }
    }

    //yyservice
    public static IYYClient client() {
        // Unlike the other accessors, returns null instead of throwing when no client exists.
        checkClient();
        return sYYClient;
    }
    
    public static IConfig config() throws YYServiceUnboundException {
        checkClient();
        // Only catches a client that was never connected or was cleared by unbindAndStop. A stale
        // dead proxy passes, and its call then fails with RemoteException, so callers must handle
        // a null result too.
        if (sYYClient == null) {
            throw new YYServiceUnboundException("config YYService is not bound yet");
        }

        IConfig config = null;
        try {
            config = sYYClient.config();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return config;
    }
    public static ILinkd linkd() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("linkd YYService is not bound yet");
        }

        ILinkd linkd = null;
        try {
            linkd = sYYClient.linkd();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return linkd;
    }
    
    /**
     * Returns the local wrapper without any binding check or rebind.
     */
    public static LinkdClient linkdClient() {
        return mLinkdClient;
    }

    public static DialbackCallClient dialbackCallClient() {
        return mDialbackCallClient;
    }
    
    //lbs
    public static ILbs lbs() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("lbs YYService is not bound yet");
        }
        ILbs lbs = null;
        try {
            lbs = sYYClient.lbs();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return lbs;
    }
    
    //msg
    public static IMsgManager msgManager() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("msgManager YYService is not bound yet");
        }
        IMsgManager msgManager = null;
        try {
            msgManager = sYYClient.msgManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return msgManager;
    }

    //purchase
    public static IPurchaseManager purchaseManager() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("purchaseManager YYService is not bound yet");
        }
        IPurchaseManager purchaseManager = null;
        try {
            purchaseManager = sYYClient.purchaseManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return purchaseManager;
    }
    
    /**
     * The parent and child news managers come from separate client calls and have unrelated types.
     */
    public static INewsManager parentNewsManager() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("parentNewsManager YYService is not bound yet");
        }
        INewsManager newsManager = null;
        try {
            newsManager = sYYClient.parentNewsManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return newsManager;
    }
    
    public static IChildNewsManager childNewsManager() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("childNewsManager YYService is not bound yet");
        }
        IChildNewsManager newsManager = null;
        try {
            newsManager = sYYClient.childNewsManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return newsManager;
    }
    
    public static IDialbackCallManager dialbackCallManager() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            // Only the exception message differs from the neighbouring accessors; callers cannot
            // tell which accessor failed except by this text.
            throw new YYServiceUnboundException("dialbackcallmanager YYService is not bound!");
        }

        IDialbackCallManager manager = null;
        try {
            manager = sYYClient.dialbackCallManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return manager;
    }
    
    public static IAppUserManager appUserManager() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("appUserManager YYService is not bound!");
        }
        
        IAppUserManager manager = null;
        try {
            manager = sYYClient.appUserManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return manager;
    }
    
    public static IAppBuddyManager appBuddyManager() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("appBuddyManager YYService is not bound!");
        }
        
        IAppBuddyManager manager = null;
        try {
            manager = sYYClient.appBuddyManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return manager;
    }
    
    public static IAppUserQuerier appUserQuerier() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("appUserQuerier YYService is not bound!");
        }
        
        IAppUserQuerier querier = null;
        try {
            querier = sYYClient.appUserQuerier();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return querier;
    }
    
    /**
     * Like every accessor here, the result may be null even after the unbound check has passed.
     */
    public static IPatchManager patchManager() throws YYServiceUnboundException {
        checkClient();
        if (sYYClient == null) {
            throw new YYServiceUnboundException("patchManager YYService is not bound!");
        }
        IPatchManager manager = null;
        try {
            manager = sYYClient.patchManager();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return manager;
    }
    
}
