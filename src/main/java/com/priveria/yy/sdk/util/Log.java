/*
 * Sends each log call to android.util.Log and also to FileLogEx, after a level filter. A message
 * passes when a global switch is on or when its level reaches LOG_LEVEL, which setLogLevel can
 * raise at runtime. The switch is fixed when the class loads. A filtered call returns 0 and writes
 * nothing to either sink. Otherwise the call returns the value from android.util.Log.
 */
package com.priveria.yy.sdk.util;

import com.priveria.duanxiu.child.util.FileLogEx;

public class Log {

    private static final String TAG_FOR_ALL = "yysdk";

    public static final String TAG_MSG = "yysdk-msg";
    public static final String TAG_GROUP = "yysdk-group";
    public static final String TAG_CALL = "yysdk-call";
    public static final String TAG_PROTO = "yysdk-proto";
    public static final String TAG_SVC = "yysdk-svc";
    public static final String TAG_NETWORK = "yysdk-network";
    public static final String TAG_LINKD = "yysdk-linkd";
    public static final String TAG_RECONNECT = "yysdk-reconnect";
    public static final String TAG_APP = "yysdk-app";
    public static final String TAG_TASK = "yysdk-task";
    public static final String TAG_LBS = "yysdk-lbs";
    public static final String TAG_PUSH = "yysdk-push";
    public static final String TAG_GCM = "yysdk-gcm";
    public static final String TAG_HWPUSH = "yysdk-hwpush";
    public static final String TAG_MIPUSH = "yysdk-mipush";
    
    
    /**
     * Computed once at class load. True in debug builds or when the platform reports the "yysdk"
     * tag as loggable at VERBOSE. While true, every message passes whatever LOG_LEVEL is.
     */
    public static final boolean IS_OPEN_ALL = YYDebug.DEBUG || android.util.Log.isLoggable(TAG_FOR_ALL, android.util.Log.VERBOSE);
    /** The same switch under the name the storage and buddy-list code use. */
    public static final boolean OPEN_ALL_LOG = IS_OPEN_ALL;
    /**
     * The lowest android.util.Log level a message needs while IS_OPEN_ALL is false. It starts at
     * VERBOSE, so nothing is dropped until setLogLevel raises it.
     */
    private static int LOG_LEVEL= android.util.Log.VERBOSE;

    /**
     * Only VERBOSE through ASSERT are accepted; any other value is reported and leaves the level
     * unchanged. The report itself goes through e(), so the old level filters it.
     */
    public static void setLogLevel(int level) {
        if (level < android.util.Log.VERBOSE || level > android.util.Log.ASSERT) {
            Log.e(TAG_SVC, "invalid log level->" + level);
        } else {
            Log.e(TAG_SVC, "##### set log level->" + level);
            LOG_LEVEL = level;
        }
    }


    public static int v(String tag, String msg) {
        // A message is dropped only if the set level is above its own and the global switch is
        // off. For example, after setLogLevel(WARN), d() and i() return 0 while w() and e() still
        // log.
        if(LOG_LEVEL > android.util.Log.VERBOSE && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.v(tag, msg);
        // FileLogEx gets its own number: 5 here, then 4 for d, 3 for i, 2 for w and 1 for e. That
        // scale falls as severity rises, the reverse of android.util.Log's constants.
        FileLogEx.log(5, false, tag, msg);
        
        return ret;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL > android.util.Log.VERBOSE  && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.v(tag, msg, tr);
        FileLogEx.log(5, false, tag, msg, tr);
        return ret;
    }

    public static int i(String tag, String msg) {
        if (LOG_LEVEL > android.util.Log.INFO  && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.i(tag, msg);
        FileLogEx.log(3, false, tag, msg);
        return ret;
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL > android.util.Log.INFO  && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.i(tag, msg, tr);
        FileLogEx.log(3, false, tag, msg, tr);
        return ret;
    }

    public static int d(String tag, String msg) {
        if (LOG_LEVEL > android.util.Log.DEBUG  && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.d(tag, msg);
        FileLogEx.log(4, false, tag, msg);
        return ret;
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL > android.util.Log.DEBUG  && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.d(tag, msg, tr);
        FileLogEx.log(4, false, tag, msg, tr);

        return ret;
    }

    public static int w(String tag, String msg) {
        if (LOG_LEVEL > android.util.Log.WARN  && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.w(tag, msg);
        FileLogEx.log(2, false, tag, msg);
        return ret;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL > android.util.Log.WARN  && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.w(tag, msg, tr);
        FileLogEx.log(2, false, tag, msg, tr);
        return ret;
    }

    public static int e(String tag, String msg) {
        if (LOG_LEVEL > android.util.Log.ERROR && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.e(tag, msg);
        FileLogEx.log(1, false, tag, msg);
        return ret;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL > android.util.Log.ERROR && !IS_OPEN_ALL) {
            return 0;
        }

        int  ret = android.util.Log.e(tag, msg, tr);
        FileLogEx.log(1, false, tag, msg, tr);
        return ret;
    }
}
