package com.priveria.duanxiu.child;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.priveria.yy.sdk.util.DeviceId;
import com.priveria.yy.sdk.util.DeviceInfo;
import com.priveria.yy.sdk.util.RomProperty;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.acra.annotation.ReportsCrashes;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The application of the UI process (and of the service process, which only uses mContext).
 */
@ReportsCrashes(formKey = "")
public class MyApplication extends Application {
    /** Placeholders, in the style of YYGlobals.APP_ID. */
    public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
    public static final String APP_ID_WX = "YOUR_WX_APP_ID";

    public static Context mContext;
    public static IWXAPI wxApi;
    /** Whether Mine and the settings screen keep the user's avatar in the cache dir. */
    public static boolean cacheUserImage = true;
    /** Set once the user allows playing without Wi-Fi (VideoActivity); cleared by ParentActivity. */
    public static boolean canDoWithoutWifi = false;

    private static MyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mContext = getApplicationContext();
        FileDownloader.setup(this);
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID_WX, true);
    }

    public static Context getContext() {
        return mContext;
    }

    public static MyApplication instance() {
        return sInstance;
    }

    /** RomProperty is read by UIGlobalInit's first stage; false until then. */
    public static boolean isMIUISystem() {
        return RomProperty.isMIUI();
    }

    /** Background part of UIGlobalInit's first stage. */
    public void doInitWoLoginBg() {
        wxApi.registerApp(APP_ID_WX);
    }

    /** The device as the video service knows it: a JSON object with device_id. */
    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", DeviceId.get(context));
            json.put("mac", DeviceInfo.wifiMac(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
