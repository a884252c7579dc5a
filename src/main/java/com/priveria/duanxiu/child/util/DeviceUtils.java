/*
 * Collects device and app details into a string map, replacing null values with "notknow". reqType
 * 2 gathers only model, manufacturer and app version. Any other value also adds ROM name and
 * version, OS release and the DeviceInfo.imsi value, and reqType 1 additionally shortens an
 * EMUI-style ROM version. An exception partway leaves the map with whatever was put before it.
 */
package com.priveria.duanxiu.child.util;

import com.priveria.yy.sdk.util.Log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.priveria.yy.sdk.util.DeviceInfo;
import com.priveria.yy.sdk.util.RomProperty;

import java.util.HashMap;

public class DeviceUtils {
    private static final String    TAG           = "DeviceUtils";
    private static String          NOTKNOW       = "notknow";
    private static final String    EMUI_PREF     = "EmotionUI_";

    private static String checkString(String text){
        if(text == null){
            return NOTKNOW;
        }
        return text;
    }
    /**
     * Get the param of the device the app running on.
     *
     * @return HashMap<String, String> {  model: string, device model
     *                                    manufacturer: string, device manufacture
     *                                    rom: string, device rom
     *                                    romVersion: string, device rom version
     *                                    release: string, system release version
     *                                    imsi,current user sim card imsi
     *                                    version: string } app version
     */
    public static HashMap<String, String> getDeviceParams(Context context, int reqType) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("model", checkString(Build.MODEL));
            params.put("manufacturer", checkString(Build.MANUFACTURER));
            if(reqType != 2){
                params.put("rom", checkString(RomProperty.getRomName()));
                String romVersion = checkString(RomProperty.getRomVersion());
                if(reqType == 1){
                   if (romVersion.startsWith(EMUI_PREF)) {
                       // Keeps the prefix plus the next two characters and appends "X", so
                       // "EmotionUI_3.0.1" becomes "EmotionUI_3.X". A value shorter than 12
                       // characters, such as "EmotionUI_3", makes substring throw, and the catch
                       // then leaves romVersion and the later keys out.
                       romVersion = romVersion.substring(0, EMUI_PREF.length() + 2) + "X";
                   }
                }
                params.put("romVersion", checkString(romVersion));
                params.put("release", checkString(Build.VERSION.RELEASE));
                params.put("imsi", checkString(DeviceInfo.imsi(context)));
            }
        	// If the package lookup fails, control goes to the catch, so "version" is missing from
        	// the map.
        	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            params.put("version",checkString(pi.versionName));
            // The log uses the raw Build and RomProperty values, not the checked or shortened ones
            // put in the map.
            Log.i("DeviceUtils", "post info,model:"+Build.MODEL+"-manufacturer:"+Build.MANUFACTURER+"-rom:"+RomProperty.getRomName() + "-romVersion:" + RomProperty.getRomVersion() + "-release:" + Build.VERSION.RELEASE + "-version:" + pi.versionName);
        } catch (Exception e) {
            Log.e(TAG, "error when get app version name:"+e);
        }
        return params;
    }
}
