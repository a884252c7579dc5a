/*
 * Builds Country objects from raw XML country lists in the app resources and answers lookups by
 * code or dialing prefix. Each country element is read by attribute position: 0 is the code, 1 is
 * a name resource reference, 2 is the prefix and 4 holds the alternative prefixes. Entries whose
 * name string cannot be resolved are skipped. Three static caches are shared by all callers: the
 * current country, the full list used for name lookups, and an LRU of countries found by code.
 * saveCountryCode resets the current country, so the next currentCountry call resolves it again.
 */
package com.priveria.duanxiu.child.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Xml;

import com.priveria.yy.R;
import com.priveria.yy.sdk.util.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CountryUtil {

    /**
     * Set lazily by currentCountry, replaced by setCurCountry and cleared by saveCountryCode.
     */
    private static Country sCurrentCountry;
    /**
     * The full list used by the name lookups, loaded on first use or by reloadCountries. It stays
     * null if parsing failed, so each later lookup tries the load again.
     */
    private static ArrayList<Country> mCountryInfoList = null;
    /**
     * Returned by countryByISOCode when no entry matches. Its "0" real-prefix value leaves the
     * alternative-prefix list empty.
     */
    private static Country DEF_COUNTRY_INFO = new Country("", "", "", "0");
    /**
     * Keyed by the requested code and holds at most 8 entries. Only hits are stored, so each miss
     * parses the whole file again.
     */
    private static LruCache<String, Country> sCountryCache = new LruCache<String, Country>(8);

    /**
     * Get information about all country.
     * 
     * @param context
     * @return country infos.
     */
    public static ArrayList<Country> allCountries(Context context) {
        int resId = R.raw.countries;
        return loadCountries(context, resId);
    }

    /**
     * Get information about the hot country or area.
     */
    public static ArrayList<Country> hotCountries(Context context) {
        int resId = R.raw.hot_countries;
        return loadCountries(context, resId);
    }

    /**
     * Returns null rather than an empty list when the resource cannot be read or parsed, so
     * callers must check for null.
     */
    private static ArrayList<Country> loadCountries(Context context, int resId) {
        InputStream is = null;
        try {
            Resources rs = context.getResources();
            String pkgName = context.getPackageName();

            is = rs.openRawResource(resId);
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(is, null);

            ArrayList<Country> infos = new ArrayList<Country>();

            // Only start tags named country are used; the root and any other elements are passed
            // over.
            while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    String tag = xpp.getName();
                    if (tag.equals("country")) {
                        // The part after the first '/' is looked up as a string resource name in
                        // this package. With no '/', indexOf gives -1, so substring(0) uses the
                        // whole value.
                        String nameRes = xpp.getAttributeValue(1);
                        int nameResId = rs.
                                getIdentifier(nameRes.substring(nameRes.indexOf('/') + 1), "string", pkgName);

                        String name = null;
                        try {
                            name = rs.getText(nameResId).toString();
                        }
                        catch (Exception e) {
                            // getIdentifier returns 0 for an unknown name and getText then throws,
                            // so such a country is dropped instead of being added without a name.
                            continue;
                        }

                        // Attribute 3 is never read.
                        Country info = new Country(xpp.getAttributeValue(0),
                                name, xpp.getAttributeValue(2), xpp.getAttributeValue(4));
                        infos.add(info);
                    }
                }
            }

            return infos;

        }
        catch (XmlPullParserException e) {
            // Any of these three exceptions discards everything parsed so far, and the method
            // falls through to return null.
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Get the current country, from the saved code, the SIM card or the device.
     * 
     * @param ctx
     * @return The current country.
     */
    public static Country currentCountry(Context ctx) {
        // Resolved once and then reused until saveCountryCode clears it. If the code matches no
        // entry, the result is DEF_COUNTRY_INFO rather than null.
        if (sCurrentCountry == null) {
            String defalutCode = loadCountryCode(ctx);
            if (TextUtils.isEmpty(defalutCode)) {
                defalutCode = DeviceInfo.simCountryISOCode(ctx);
            }
            if (TextUtils.isEmpty(defalutCode)) {
                defalutCode = DeviceInfo.countryISOCode(ctx);
            }
            // countryByISOCode compares codes exactly and with case, so the resolved code must
            // match the XML spelling.
            sCurrentCountry = CountryUtil.countryByISOCode(ctx, defalutCode);
        }
        return sCurrentCountry;
    }

    /**
     * Null is ignored, so this never resets the current country, and unlike saveCountryCode it
     * persists nothing.
     */
    public static void setCurCountry(Country ci) {
        if (ci != null)
            sCurrentCountry = ci;
    }

    public static void reloadCountries(Context context) {
        if (mCountryInfoList != null)
            mCountryInfoList.clear();
        mCountryInfoList = CountryUtil.allCountries(context);
    }

    /**
     * Matches codes ignoring case and returns the first hit, or "" when nothing matches or the
     * list failed to load.
     */
    public static String getCountryNameByISOCode(Context context, String ISOCode) {
        if (mCountryInfoList == null)
            mCountryInfoList = CountryUtil.allCountries(context);

        if (mCountryInfoList != null) {
            for (Country c : mCountryInfoList) {
                if (c.code.equalsIgnoreCase(ISOCode)) {
                    return c.name;
                }
            }
        }

        return "";
    }

    /**
     * A country that has alternative prefixes is matched only against those, and its main prefix
     * is ignored. For a country built with "a/b", a code equal to its main prefix but not to a or
     * b returns "". A country with no alternatives is matched against its main prefix.
     */
    public static String CheckCountryName(Country coun, String countryCode) {
        if(coun.realPrefix.size()>0){
            for(String re:coun.realPrefix){
                if (re.equalsIgnoreCase(countryCode)) {
                    return coun.name;
                }
            }
            return "";
        }else{
            if (coun.prefix.equalsIgnoreCase(countryCode)) {
                return coun.name;
            }
            return "";
        }
    }

    /**
     * For code "1", the names of every matching country are joined with "/" in list order, so
     * matches A and B give "A/B". For any other code the first match wins. countryCode must be
     * non-null because equalsIgnoreCase is called on it.
     */
    public static String getCountryNameByCountryCode(Context context, String countryCode) {
        if (mCountryInfoList == null)
            mCountryInfoList = CountryUtil.allCountries(context);

        if (mCountryInfoList != null) {
            if(countryCode.equalsIgnoreCase("1")){//多个国家和地区为1
                StringBuilder strDes=new StringBuilder();
                for (Country c : mCountryInfoList) {
                    // CheckCountryName returns either the country's name or "", so a non-empty
                    // result simply marks a match.
                    String name = CheckCountryName(c, countryCode);
                    if (name.length() > 0) {
                        if(strDes.length()>0)
                            strDes.append("/");
                        strDes.append(c.name);
                    }
                }
                return strDes.toString();
            }else{
                for (Country c : mCountryInfoList) {
                    String name = CheckCountryName(c, countryCode);
                    if (name.length() > 0) {
                        return name;
                    }
                }
            }
            
        }
        return "";

    }

    /**
     * Only the per-code LRU is emptied; the current country and the full list stay as they are.
     */
    public static void clearCountryCache() {
        sCountryCache.evictAll();
    }

    public static Country countryByISOCode(Context context, String zcode) {
        Country ret = null;
        // LruCache.get throws NullPointerException on a null key, so zcode must not be null.
        ret = sCountryCache.get(zcode);
        if (ret != null)
            return ret;

        Resources rs = context.getResources();
        String pkgName = context.getPackageName();
        // The resource is opened outside the try, so a failure to open it reaches the caller
        // instead of being caught below.
        InputStream is = rs.openRawResource(R.raw.countries);

        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(is, null);

            while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    String tag = xpp.getName();
                    if (tag.equals("country")) {
                        String nameRes = xpp.getAttributeValue(1);
                        int nameResId = rs.
                                getIdentifier(nameRes.substring(nameRes.indexOf('/') + 1), "string", pkgName);

                        String name = null;
                        try {
                            name = rs.getText(nameResId).toString();
                        }
                        catch (Exception e) {
                            continue;
                        }

                        String code = xpp.getAttributeValue(0);
                        // The comparison is exact and case-sensitive, unlike
                        // getCountryNameByISOCode, and the loop stops at the first matching entry.
                        if (code.equals(zcode)) {
                            ret = new Country(code, name, xpp.getAttributeValue(2), xpp.getAttributeValue(4));
                            sCountryCache.put(code, ret);
                            break;
                        }
                    }
                }
            }
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A hit or the shared empty-code default is returned; a miss or a parse failure gives the
        // default.
        return ret == null ? DEF_COUNTRY_INFO : ret;
    }

    public static void saveCountryCode(Context ctx, String countryCode) {
        // Clear current country cache.
        sCurrentCountry = null;
        // This is the same file and key that loadCountryCode reads. commit writes synchronously,
        // so the value is stored before the method returns.
        SharedPreferences userinfo = ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userinfo.edit();
        editor.putString("country_code", countryCode);
        editor.commit();
    }

    public static String loadCountryCode(Context ctx) {
        SharedPreferences userinfo = ctx.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Returns "" when nothing was saved, which sends currentCountry on to the two DeviceInfo
        // lookups.
        return userinfo.getString("country_code", "");
    }

}
