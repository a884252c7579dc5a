package com.priveria.duanxiu.child;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The UI process's Volley request queue, started by UIGlobalInit's first stage.
 */
public class VolleyHttpManager {
    private static VolleyHttpManager sInstance;
    private RequestQueue mRequestQueue;

    public static synchronized VolleyHttpManager getInstance() {
        if (sInstance == null) {
            sInstance = new VolleyHttpManager();
        }
        return sInstance;
    }

    /** Creates and starts the queue once; later calls keep it. */
    public synchronized void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }
}
