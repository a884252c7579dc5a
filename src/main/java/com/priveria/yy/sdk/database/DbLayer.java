/*
 * Lazily builds one shared IUserStorage under double-checked locking and returns that same
 * instance to every caller.
 */
package com.priveria.yy.sdk.database;

import android.content.Context;

public final class DbLayer {
    private static volatile IUserStorage mUserStorage;

    public static IUserStorage userStorage(Context appCtx) {
        if (mUserStorage == null) {
            synchronized (DbLayer.class) {
                if (mUserStorage == null) {
                    // Only the context from the first call is kept; later calls ignore their
                    // argument.
                    mUserStorage = new IHeimaUserStorage(appCtx);
                }
            }
        }
        return mUserStorage;
    }
}
