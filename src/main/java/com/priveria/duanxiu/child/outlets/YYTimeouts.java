/*
 * Network timeouts in milliseconds, kept as mutable statics that start at 20 s connect and 15 s
 * read and are rewritten by reset from Utils.getMyNetworkType.
 */
package com.priveria.duanxiu.child.outlets;

import android.content.Context;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.Utils;

public class YYTimeouts {
    public static int TCP_CONN_TIMEOUT;
    public static int IP_READ_TIMEOUT;
    
    static {
        TCP_CONN_TIMEOUT = 20 * 1000; // ms
        IP_READ_TIMEOUT = 15 * 1000; // ms
    }

    private static void set2G() {
        Log.v("bigo-biz", "YYConstants.set2G");
        TCP_CONN_TIMEOUT = 25 * 1000; // ms
        IP_READ_TIMEOUT = 20 * 1000; // ms
    }

    private static void set3G() {
        Log.v("bigo-biz", "YYConstants.set3G");
        TCP_CONN_TIMEOUT = 10 * 1000; // ms
        IP_READ_TIMEOUT = 18 * 1000; // ms
    }

    private static void setWiFi() {
        Log.v("bigo-biz", "YYConstants.setWiFi");
        TCP_CONN_TIMEOUT = 8 * 1000; // ms
        IP_READ_TIMEOUT = 15 * 1000; // ms
    }

    public static void reset(Context context) {
        int type = Utils.getMyNetworkType(context);
        // A type of 2 selects 25 000/20 000 ms, 3 selects 10 000/18 000, and any other value falls
        // back to setWiFi's 8 000/15 000.
        if (type == 2) {
            set2G();
        } else if (type == 3) {
            set3G();
        } else {
            setWiFi();
        }
    }
}
