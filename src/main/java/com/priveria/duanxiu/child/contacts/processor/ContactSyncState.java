/*
 * Holds one process-wide syncing flag in an AtomicBoolean that any thread can set and read.
 */
package com.priveria.duanxiu.child.contacts.processor;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ContactSyncState {
	private static AtomicBoolean sIsSyncing = new AtomicBoolean(false);
	
	public static boolean isSyncing() {
		return sIsSyncing.get();
	}
	
	public static void setSyncing(boolean isSyncing) {
		sIsSyncing.set(isSyncing);
	}
}
