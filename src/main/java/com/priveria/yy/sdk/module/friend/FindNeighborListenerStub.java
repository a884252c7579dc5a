/*
 * Delivers neighbour-finding events to the listener given at construction, which is held in a
 * RemoteCallbackList. Each event method wraps delivery in beginBroadcast and finishBroadcast and
 * skips a listener whose call throws RemoteException. After unregister, later events reach nobody.
 */
package com.priveria.yy.sdk.module.friend;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.priveria.yy.sdk.protocol.friend.NeighborInfo;

import java.util.List;

public class FindNeighborListenerStub {
    /**
     * RemoteCallbackList drops a listener whose hosting process has died, so a broadcast can find
     * zero items.
     */
    private RemoteCallbackList<IFindNeighborListener> mCallbacks;
    private IFindNeighborListener mListener;
    
    public FindNeighborListenerStub(IFindNeighborListener listener) {
        mCallbacks = new RemoteCallbackList<IFindNeighborListener>();
        mCallbacks.register(listener);
        mListener = listener;
    }
    
    public void unregister() {
        mCallbacks.unregister(mListener);
    }
    
    public void onNeighborFindingStarted(int reason) {
        final RemoteCallbackList<IFindNeighborListener> callbacks = mCallbacks;
        // beginBroadcast takes a snapshot of the registered listeners; it must be matched by
        // finishBroadcast before the next beginBroadcast, or that call throws
        // IllegalStateException.
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; ++i) {
            IFindNeighborListener listener = callbacks.getBroadcastItem(i);
            try {
                listener.onNeighborFindingStarted();
            } catch (RemoteException e) {
                e.printStackTrace();
            };
        }
        
        callbacks.finishBroadcast();
    }
    
    public void onNeighborFound(List<NeighborInfo> infos) {
        NeighborInfo[] neighbors = null;
        // A null or empty list is delivered as a null array, not a zero-length one.
        if (infos == null || infos.isEmpty()) {
            neighbors = null;
        } else {
            neighbors = infos.toArray(new NeighborInfo[infos.size()]);
        }
        
        final RemoteCallbackList<IFindNeighborListener> callbacks = mCallbacks;
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; ++i) {
            IFindNeighborListener listener = callbacks.getBroadcastItem(i);
            try {
                listener.onNeighborFound(neighbors);
            } catch (RemoteException e) {
                e.printStackTrace();
            };
        }
        
        callbacks.finishBroadcast();
    }
    
    public void onNeighborFindingFailed(int reason) {
        final RemoteCallbackList<IFindNeighborListener> callbacks = mCallbacks;
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; ++i) {
            IFindNeighborListener listener = callbacks.getBroadcastItem(i);
            try {
                listener.onNeighborFindingFailed(reason);
            } catch (RemoteException e) {
                e.printStackTrace();
            };
        }
        
        callbacks.finishBroadcast();
    }
}
