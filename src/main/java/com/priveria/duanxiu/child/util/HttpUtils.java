/*
 * Wraps one shared AsyncHttpClient to upload images, media and log files, download files to disk,
 * post statistics and query settings, reporting results through OnHttpFile with the HTTP_ result
 * codes. Each public upload or download entry point runs its Impl method at once when the current
 * thread has a Looper, and otherwise posts it to Daemon.handler(). When a first attempt fails with
 * an unknown-host error while the network and LinkdLet are up, getUrlHost swaps the host for an IP
 * resolved through DialbackCallLet. The Impl method then calls itself once more with that URL and
 * a Host header naming the original host. The resolved IPs live in two static maps: mHostMap,
 * cleared on a five-minute timer, and mHostL2CacheMap, used when the first has no entry.
 */
package com.priveria.duanxiu.child.util;

import com.priveria.yy.sdk.util.Log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Pair;

import com.priveria.duanxiu.child.datatypes.YYMediaMessage;
import com.priveria.duanxiu.child.outlets.LinkdLet;
import com.priveria.yy.sdk.dialback.IHostRsp;
import com.priveria.yy.sdk.outlet.DialbackCallLet;
import com.priveria.yy.sdk.util.Daemon;
import com.priveria.yy.sdk.util.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    private static final String TAG = "Async_http";
    private static final String URL_RESOURCE_UPLOAD_HOST_DOMAIN = "fs.upload.example";
    /**
     * Prefix to which every upload Impl method appends the Base64 form of the cookie when no retry
     * URL is given.
     */
    public static final String URL_IMAGE_UPLOAD_WITH_THUMB = "http://baidu.com";
    public static final String URL_FILE_UPLOAD = "http://baidu.com";

    /**
     * MIME types callers can pass to uploadMediaFile, which forwards them as the content type of
     * the file part.
     */
    public static final String MIME_TYPE_VIDEO = "video/3gpp";
    public static final String MIME_TYPE_AUDIO = "audio/AMR";

    /**
     * Result codes given to OnHttpFile.onResult; the methods here report HTTP_SUCCESS,
     * HTTP_FAILED, FILE_NOT_EXIST and HTTP_INVALID_ARG.
     */
    public static final int HTTP_SUCCESS = 1;
    public static final int HTTP_FAILED = 2;
    public static final int FILE_NOT_EXIST = 3;
    public static final int HTTP_UPLOADING = 4;
    public static final int HTTP_INVALID_ARG = 5;

    /**
     * Used by every upload, download, statistics and account request in this class; only the two
     * settings requests build their own SyncHttpClient.
     */
    private static final AsyncHttpClient mClient = new AsyncHttpClient();

    /**
     * Maps a host name to the dotted IPv4 text resolved for it by getHostFromServers; getUrlHost
     * clears it when more than five minutes have passed since the last clear.
     */
    private static HashMap<String, String> mHostMap = new HashMap<>();
    /**
     * Second copy of the same host-to-IP entries, which nothing here clears, so getUrlHost can
     * still rewrite a URL after mHostMap has been emptied.
     */
    private static HashMap<String, String> mHostL2CacheMap = new HashMap<>();

    /**
     * Uptime in milliseconds of the last mHostMap clear; it starts at 0, so the first hit more
     * than five minutes after boot clears the map.
     */
    private static long mHostMapRefreshTime;

    /**
     * Callback for transfers: onResult gets an HTTP_ code plus, depending on the path, the server
     * response, the saved file path, the missing local path, or a status code as text; onProgress
     * gets bytes written against the total.
     */
    public interface OnHttpFile {
        void onResult(int errorCode, String fileUri);
        void onProgress(int progress,int max);
    }

    /**
     * Exposes the shared client so callers can issue requests through the same instance used here.
     */
    public static AsyncHttpClient getHttpClient(){
        return mClient;
    }
    /**
     * check this URL / host is in the access map
     *
     * @param url
     * @return pair of host and url, if not exist, return null
     */
    public static Pair<String, String> getUrlHost(final String url) {
        ArrayList<String> urlList = divideUrl(url);
        if (urlList != null && urlList.size() == 3) {
            if (mHostMap.containsKey(urlList.get(1))) {
                String newUrl = urlList.get(0) + mHostMap.get(urlList.get(1)) + urlList.get(2);
                long now = SystemClock.uptimeMillis();
                // The expiry is checked only on a hit and after the new URL is built, so this call
                // still gets the cached IP while later calls must wait for a fresh lookup.
                if (now - mHostMapRefreshTime > 5 * DateUtils.MINUTE_IN_MILLIS) {
                    mHostMapRefreshTime = now;
                    mHostMap.clear();
                }

                return new Pair<String, String>(urlList.get(1), newUrl);
            } else {
                // On a miss a lookup is started so a later failure can find the host; the maps are
                // filled only when its callback runs, so this call relies on the second map.
                if (Looper.myLooper() != null) {// already in handler thread
                    getHostFromServers(url);
                } else {
                    Daemon.handler().post(new Runnable() {
                        @Override
                        public void run() {
                            getHostFromServers(url);
                        }
                    });
                }

                // Covers hosts resolved earlier whose mHostMap entry has since been cleared by the
                // five-minute timer.
                if (mHostL2CacheMap.containsKey(urlList.get(1))) {
                    String newUrl = urlList.get(0) + mHostL2CacheMap.get(urlList.get(1)) + urlList.get(2);
                    return new Pair<String, String>(urlList.get(1), newUrl);
                }
            }
        }

        // Null for a null or malformed URL, or when neither map knows the host; every caller then
        // reports HTTP_FAILED instead of retrying.
        return null;
    }

    /**
     * Asks the dialback service to resolve the URL's host and stores the first returned address in
     * both maps under the host name carried by the response.
     */
    private static void getHostFromServers(final String url) {
        DialbackCallLet.sendGetHostRequest(url, new IHostRsp() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onGetHostSuccess(int seq, String host, int code, List ips) throws RemoteException {
                // Only a zero code with at least one address counts; any other response leaves the
                // maps unchanged, so the next getUrlHost for that host still misses.
                if (code == 0 && ips != null && ips.size() >= 1) {
                    // The address arrives as an int and int2IpV4 turns it into dotted text before
                    // it is stored.
                    String ip = int2IpV4((Integer) (ips.get(0)));
                    mHostMap.put(host, ip);
                    mHostL2CacheMap.put(host, ip);
                }
            }
        });
    }

    /***
     * @param result
     * @return pair of url and thumb url
     */
    public static Pair<String, String> parseUrlAndThumbFromResult(String result) {
        // Empty input or invalid JSON yields a pair of two nulls, while a missing key yields an
        // empty string from optString rather than null.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject mResultObj = new JSONObject(result);
                String url = mResultObj.optString("url");
                String urlT = mResultObj.optString("url_t");
                return new Pair<String, String>(url, urlT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new Pair<String, String>(null, null);
    }

    /**
     * Returns null for empty input or invalid JSON, and an empty string when the object has no url
     * key.
     */
    public static String parseUrlFromResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            JSONObject mResultObj = null;
            try {
                mResultObj = new JSONObject(result);
                return mResultObj.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uploads an image as the multipart field file, without an explicit content type, to the
     * cookie-derived upload URL.
     */
    public static void uploadHeadIconWithThumb(final byte[] cookie,final Context mContext, final String path, final OnHttpFile listeners){
        if (Looper.myLooper() != null) {// already in handler thread
            uploadHeadIconWithThumbImpl(cookie, mContext, path, listeners, null, null);
        } else {
            final Context context = mContext;
            final String imgPath = path;
            final OnHttpFile listener = listeners;
            Daemon.handler().post(new Runnable() {
                @Override
                public void run() {
                    uploadHeadIconWithThumbImpl(cookie, context, imgPath, listener, null, null);
                }
            });
        }
    }


    /**
     * hostDomain and newPostImageWithThumbUrl are null on the first attempt; the DNS retry passes
     * the original host and the IP-based URL, and a non-null URL blocks any further retry.
     */
    private static void uploadHeadIconWithThumbImpl(final byte[] cookie, final Context mContext, final String path, final OnHttpFile listeners, String hostDomain,
                                        final String newPostImageWithThumbUrl) {
        final Context context = mContext;
        final String imgPath = path;
        final OnHttpFile listener = listeners;
        // The cookie forms part of the upload URL, so a null one is rejected before any file work;
        // listener is called here without a null check, so it must be non-null.
        if(cookie == null){
            listener.onResult(HTTP_INVALID_ARG, imgPath);
            return;
        }else{
            RequestParams params = new RequestParams();
            try {
                File imageFile = new File(imgPath);
                // A missing or zero-length file reports FILE_NOT_EXIST with the path as given, and
                // no request is sent.
                if (!imageFile.exists() || imageFile.length() <= 0){
                    listener.onResult(FILE_NOT_EXIST, imgPath);
                    return;
                }
                params.put("file", imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                listener.onResult(FILE_NOT_EXIST, imgPath);
                return;
            }

            //imge/png image/jpeg video/3gpp
            ArrayList<Header> headers = new ArrayList<Header>();
            String url;
            if (newPostImageWithThumbUrl != null) {
                url = newPostImageWithThumbUrl;
            } else {
                // NO_WRAP keeps line breaks out of the encoded cookie, so it can be appended to
                // the URL as one piece.
                url = URL_IMAGE_UPLOAD_WITH_THUMB + Base64.encodeToString(cookie, Base64.NO_WRAP);
            }

            // With an IP-based URL the server still needs the real host name, which this header
            // carries.
            if (hostDomain != null) {
                headers.add(new BasicHeader("Host", hostDomain));
            }

            // Kept final so onFailure can hand this exact URL to getUrlHost.
            final String uploadUrl = url;
            mClient.post(mContext, url, headers.toArray(new Header[headers.size()]), params, null,
                    new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Log.i(TAG, "post success. code=" + statusCode + ",result=" + responseString);
                            // The raw response body is passed on; parseUrlAndThumbFromResult can
                            // pull its url and url_t fields out.
                            listener.onResult(HTTP_SUCCESS, responseString);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                            Log.e(TAG, "post failed:" + responseString, e);
                            // Only a first attempt that failed with an unknown host while the
                            // network and LinkdLet are up is retried, once, through the IP-based
                            // URL; every other failure is reported.
                            if (newPostImageWithThumbUrl == null && checkIsDnsErr(e,mContext) ) {
                                Pair<String, String> hostPair = getUrlHost(uploadUrl);
                                if (hostPair != null) {
                                    uploadHeadIconWithThumbImpl(cookie, context, imgPath, listener, hostPair.first, hostPair.second);
                                } else {
                                    // Without a cached IP the failure is reported at once; the
                                    // lookup started inside getUrlHost can only help a later
                                    // upload.
                                    onHttpFileResult(listener, HTTP_FAILED, responseString);
                                }
                            } else {
                                onHttpFileResult(listener, HTTP_FAILED, responseString);
                            }
                        }

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                            super.onProgress(bytesWritten, totalSize);
                            // Progress is forwarded except when the total is exactly 4 * 1024 =
                            // 4096 bytes.
                            if(totalSize != 4 * 1024){
                                listener.onProgress(bytesWritten, totalSize);
                            }
                        }
                    });
        }
    }

    /**
     * Uploads the file at msg.path as image/jpeg, with the same Looper check and single DNS retry
     * as the other uploads.
     */
    public static void uploadImageFile(final byte[] cookie, final Context mContext, final YYMediaMessage msg, final OnHttpFile listeners) {
        if (Looper.myLooper() != null) {// already in handler thread
            uploadImageFileImpl(cookie, mContext, msg, listeners, null, null);
        } else {
            final Context context = mContext;
            final YYMediaMessage msg1 = msg;
            final OnHttpFile listener = listeners;
            Daemon.handler().post(new Runnable() {
                @Override
                public void run() {
                    uploadImageFileImpl(cookie, context, msg1, listener, null, null);
                }
            });
        }
    }

    /**
     * Path-based form of uploadImageFile; its Impl accepts a null listener in the response
     * callbacks.
     */
    public static void uploadImageFile(final byte[] cookie, final Context mContext, final String path, final OnHttpFile listeners){
        if (Looper.myLooper() != null) {// already in handler thread
            uploadImageFileImpl(cookie, mContext, path, listeners, null, null);
        } else {
            final Context context = mContext;
            final String imgPath = path;
            final OnHttpFile listener = listeners;
            Daemon.handler().post(new Runnable() {
                @Override
                public void run() {
                    uploadImageFileImpl(cookie, context, imgPath, listener, null, null);
                }
            });
        }
    }

    private static void uploadImageFileImpl(final byte[] cookie, final Context mContext, final YYMediaMessage msg, final OnHttpFile listeners,
            String hostDomain, final String newPostImageWithThumbUrl) {
        final Context context = mContext;
        final YYMediaMessage msg1 = msg;
        final OnHttpFile listener = listeners;
        RequestParams params = new RequestParams();
        try {
            // A null path is reported as FILE_NOT_EXIST with a null uri before any File is built.
            if (msg.path == null) {
                listener.onResult(FILE_NOT_EXIST, msg.path);
                return;
            }
            File imageFile = new File(msg.path);
            if (!imageFile.exists() || imageFile.length() <= 0){
                listener.onResult(FILE_NOT_EXIST, msg.path);
                return;
            }
            // The file part is labelled image/jpeg whatever the file's real format.
            params.put("file", imageFile,"image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onResult(FILE_NOT_EXIST, msg.path);
            return;
        }

        //imge/png image/jpeg video/3gpp
        ArrayList<Header> headers = new ArrayList<Header>();
        String url;
        if (newPostImageWithThumbUrl != null) {
            url = newPostImageWithThumbUrl;
        } else {
            url = URL_IMAGE_UPLOAD_WITH_THUMB + Base64.encodeToString(cookie, Base64.NO_WRAP);
        }

        if (hostDomain != null) {
            headers.add(new BasicHeader("Host", hostDomain));
        }

        final String uploadUrl = url;
        mClient.post(mContext, url, headers.toArray(new Header[headers.size()]), params, null,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.i(TAG, "post success. code=" + statusCode + ",result=" + responseString);
                        listener.onResult(HTTP_SUCCESS, responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                        Log.e(TAG, "post failed:" + responseString, t);
                        // Same single DNS retry as the head-icon upload; the message is carried
                        // over so the retry sends the same file.
                        if (newPostImageWithThumbUrl == null && checkIsDnsErr(t,mContext) ) {
                            Pair<String, String> hostPair = getUrlHost(uploadUrl);
                            if (hostPair != null) {
                                uploadImageFileImpl(cookie, context, msg1, listener, hostPair.first, hostPair.second);
                            } else {
                                onHttpFileResult(listener, HTTP_FAILED, responseString);
                            }
                        } else {
                            onHttpFileResult(listener, HTTP_FAILED, responseString);
                        }
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // Unlike the head-icon upload, every progress update is forwarded.
                        listener.onProgress(bytesWritten, totalSize);
                    }
                });
    }

    /**
     * Same flow as the message-based overload but takes a plain path; the response callbacks check
     * listener for null before each call.
     */
    private static void uploadImageFileImpl(final byte[] cookie, final Context mContext, final String path, final OnHttpFile listeners,
                                            String hostDomain, final String newPostImageWithThumbUrl) {
        final Context context = mContext;
        final String imgPath = path;
        final OnHttpFile listener = listeners;
        RequestParams params = new RequestParams();
        try {
            File imageFile = new File(imgPath);
            if (!imageFile.exists() || imageFile.length() <= 0){
                listener.onResult(FILE_NOT_EXIST, imgPath);
                return;
            }
            params.put("file", imageFile,"image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onResult(FILE_NOT_EXIST, imgPath);
            return;
        }

        //imge/png image/jpeg video/3gpp
        ArrayList<Header> headers = new ArrayList<Header>();
        String url;
        if (newPostImageWithThumbUrl != null) {
            url = newPostImageWithThumbUrl;
        } else {
            url = URL_IMAGE_UPLOAD_WITH_THUMB + Base64.encodeToString(cookie, Base64.NO_WRAP);
        }

        if (hostDomain != null) {
            headers.add(new BasicHeader("Host", hostDomain));
        }

        final String uploadUrl = url;
        mClient.post(mContext, url, headers.toArray(new Header[headers.size()]), params, null,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.i(TAG, "post success. code=" + statusCode + ",result=" + responseString);
                        if (listener != null) {
                            listener.onResult(HTTP_SUCCESS, responseString);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                        Log.e(TAG, "post failed:" + responseString, t);
                        if (newPostImageWithThumbUrl == null && checkIsDnsErr(t,mContext) ) {
                            Pair<String, String> hostPair = getUrlHost(uploadUrl);
                            if (hostPair != null) {
                                uploadImageFileImpl(cookie, context, imgPath, listener, hostPair.first, hostPair.second);
                            } else {
                                if (listener != null) {
                                    listener.onResult(HTTP_FAILED, responseString);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(HTTP_FAILED, responseString);
                            }
                        }
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        if (listener != null) {
                            listener.onProgress(bytesWritten,totalSize);
                        }
                    }

                });
    }

    /**
     * Uploads msg.path with the caller's MIME type, such as MIME_TYPE_VIDEO or MIME_TYPE_AUDIO.
     */
    public static void uploadMediaFile(final byte[] cookie, final Context mContext, final YYMediaMessage msg,final String mimeType, final OnHttpFile listeners) {
        if (Looper.myLooper() != null) {// already in handler thread
            uploadMediaFileImpl(cookie, mContext, msg, mimeType, listeners, null, null);
        } else {
            final Context context = mContext;
            final YYMediaMessage msgBean = msg;
            final OnHttpFile listener = listeners;
            final String mime =mimeType;
            Daemon.handler().post(new Runnable() {
                @Override
                public void run() {
                    uploadMediaFileImpl(cookie, context, msgBean, mime, listener, null, null);
                }
            });
        }
    }

    /**
     * Results in the response callbacks go through onHttpFileResult, so a null listener is ignored
     * there; the file checks below call the listener directly.
     */
    private static void uploadMediaFileImpl(final byte[] cookie, final Context mContext, final YYMediaMessage msg,final String mimeType, final OnHttpFile listeners,
                                            String hostDomain, final String newPostImageWithThumbUrl) {
        final Context context = mContext;
        final YYMediaMessage msg1 = msg;
        final OnHttpFile listener = listeners;
        RequestParams params = new RequestParams();
        try {
            File imageFile = new File(msg.path);
            if ( !imageFile.exists() || imageFile.length() <= 0){
                listener.onResult(FILE_NOT_EXIST, msg.path);
                return;
            }
            // The caller-chosen mimeType becomes the content type of the file part.
            params.put("file", imageFile,mimeType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onResult(FILE_NOT_EXIST, msg.path);
            return;
        }

        //imge/png image/jpeg video/3gpp
        ArrayList<Header> headers = new ArrayList<Header>();
        String url;
        if (newPostImageWithThumbUrl != null) {
            url = newPostImageWithThumbUrl;
        } else {
            url = URL_IMAGE_UPLOAD_WITH_THUMB + Base64.encodeToString(cookie, Base64.NO_WRAP);
        }

        if (hostDomain != null) {
            headers.add(new BasicHeader("Host", hostDomain));
        }

        final String uploadUrl = url;
        mClient.post(mContext, url, headers.toArray(new Header[headers.size()]), params, null, new TextHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG, "post success. result:" + responseString);
                onHttpFileResult(listener, HTTP_SUCCESS, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                Log.e(TAG, "post failed:" + responseString, t);
                // The retry keeps mimeType and the message, so only the request URL and the Host
                // header change.
                if (newPostImageWithThumbUrl == null && checkIsDnsErr(t,mContext)) {
                    Pair<String, String> hostPair = getUrlHost(uploadUrl);
                    if (hostPair != null) {
                        uploadMediaFileImpl(cookie, context, msg1, mimeType, listener, hostPair.first, hostPair.second);
                    } else {
                        onHttpFileResult(listener, HTTP_FAILED, responseString);
                    }
                } else {
                    onHttpFileResult(listener, HTTP_FAILED, responseString);
                }

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                listener.onProgress(bytesWritten, totalSize);
            }
        });

    }

    /**
     * Downloads url into destfile and accepts the result only when its MD5 equals msgMd5.
     */
    public static void downloadMedia(final Context mContext, final String url, final File destfile,final String msgMd5, final OnHttpFile listeners) {
        if (Looper.myLooper() != null) {// already in handler thread
            downloadMediaImpl(mContext, url, destfile,msgMd5, listeners, null, null);
        } else {
            final Context context = mContext;
            final File destFile = destfile;
            final String msgmd5 = msgMd5;
            final OnHttpFile listener = listeners;
            Daemon.handler().post(new Runnable() {
                @Override
                public void run() {
                    downloadMediaImpl(context, url, destFile,msgmd5, listener, null, null);
                }
            });
        }
    }

    /**
     * newGetImageUrl plays the same role as in the uploads: null on the first try, the IP-based
     * URL on the single DNS retry.
     */
    private static void downloadMediaImpl(final Context mContext, final String url, final File destfile,final String msgMd5,
            final OnHttpFile listeners, String hostDomain, final String newGetImageUrl) {
        final Context context = mContext;
        final String fileurl = url;
        final File destFile = destfile;
        final OnHttpFile listener = listeners;
        final String msgmd5 = msgMd5;
        RequestParams params = new RequestParams();

        String tmpUrl;
        List<Header> headers = new ArrayList<Header>();
        if (newGetImageUrl != null) {
            tmpUrl = newGetImageUrl;
        } else {
            tmpUrl = url;
        }
        if (hostDomain != null) {
            headers.add(new BasicHeader("Host", hostDomain));
        }
        final String getImageUrl = tmpUrl;
        // FileAsyncHttpResponseHandler writes the body into destfile and hands that file to both
        // callbacks.
        mClient.get(mContext, tmpUrl, headers.toArray(new Header[headers.size()]), params,
                new FileAsyncHttpResponseHandler(destfile) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        Log.i(TAG, "get success: statusCode=" + statusCode + ", file=" + file);
                        // Only status 200 can succeed; any other success code reports HTTP_FAILED
                        // with the code as text.
                        switch (statusCode) {
                            case HttpStatus.SC_OK:
                                // A non-empty msgmd5 equal to the downloaded file's MD5 is the one
                                // case that reports HTTP_SUCCESS, with the file path as text.
                                if (!TextUtils.isEmpty(msgmd5)) {
                                    String filemd5 = Utils.fileMd5(file);
                                    Log.i(TAG,"get success: msgMd5="+msgmd5+", md5="+filemd5);
                                    if (msgmd5.equals(filemd5)) {
                                        Log.e(TAG, "get success: md5 check failed");
                                        onHttpFileResult(listener, HTTP_SUCCESS, file.toString());
                                        break;
                                    }
                                }
                                // An empty expected MD5 or a mismatch deletes the downloaded file,
                                // so nothing unchecked stays at destfile.
                                file.delete();
                                onHttpFileResult(listener, HTTP_FAILED, "md5 is empty or not match");
                                break;
                            default:
                                onHttpFileResult(listener, HTTP_FAILED, Integer.toString(statusCode));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, File file) {
                        Log.e(TAG, "get failed:" + statusCode, t);
                        // The retry reuses the original url, destination and expected MD5; only
                        // the request URL and Host header change.
                        if (newGetImageUrl == null && checkIsDnsErr(t,mContext) ) {
                            Pair<String, String> hostPair = getUrlHost(getImageUrl);
                            if (hostPair != null) {
                                downloadMediaImpl(context, fileurl, destFile, msgmd5, listener, hostPair.first, hostPair.second);
                            } else {
                                onHttpFileResult(listener, HTTP_FAILED, Integer.toString(statusCode));
                            }
                        } else {
                            onHttpFileResult(listener, HTTP_FAILED, Integer.toString(statusCode));
                        }
                    }

                });
    }

    /**
     * Downloads fileUrl into destfile without any checksum, with the same Looper check and single
     * DNS retry as downloadMedia.
     */
    public static void downloadFile(final Context context,final String fileUrl, final File destfile,final OnHttpFile listeners){
        if (Looper.myLooper() != null) {
            downloadFileImpl(context,fileUrl,destfile,listeners,null,null);
        }else{
            Daemon.handler().post(new Runnable() {
                @Override
                public void run() {
                    downloadFileImpl(context, fileUrl, destfile, listeners, null, null);
                }
            });
        }
    }

    /**
     * Sends a GET with fixed parameters on the shared client; the response is only logged and
     * nothing reaches the caller.
     */
    public static void getAccountInfo(){
        RequestParams params = new RequestParams();
        List<Header> headers = new ArrayList<Header>();
        params.put("aid","10000000000");
        params.put("accesstoken","");
        params.put("key","");
        params.put("ver","1_1_1_2");

        mClient.get("http://203.0.113.10:8080/account_info",params,new TextHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                Log.i(TAG, "post success. code=" + statusCode + ",result=" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,String responseString) {
               Log.e(TAG, "error code " + statusCode + ",result =" + responseString);
            }
        });
    }

    /**
     * Like downloadMediaImpl without the MD5 check: a 200 reports the file path, any other code
     * reports the code as text.
     */
    private static void downloadFileImpl(final Context context,final String fileUrl, final File destfile,final OnHttpFile listeners,String hostDomain,final String newfileUrl){
        RequestParams params = new RequestParams();
        List<Header> headers = new ArrayList<Header>();
        String tmpUrl;
        if (newfileUrl != null){
            tmpUrl = newfileUrl;
        }else{
            tmpUrl = fileUrl;
        }

        if (hostDomain != null) {
            headers.add(new BasicHeader("Host", hostDomain));
        }
        final String fileGetUrlStr = tmpUrl;
        final OnHttpFile listener = listeners;

        mClient.get(context, tmpUrl, headers.toArray(new Header[headers.size()]), params,
                new FileAsyncHttpResponseHandler(destfile) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        switch (statusCode) {
                            case HttpStatus.SC_OK:
                                onHttpFileResult(listener, HTTP_SUCCESS, file.toString());
                                break;
                            default:
                                onHttpFileResult(listener, HTTP_FAILED, Integer.toString(statusCode));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable t, File file) {
                        Log.e(TAG, "get failed:" + statusCode, t);
                        // The retry passes the original fileUrl along with the IP-based URL, so a
                        // second failure is reported rather than retried.
                        if (newfileUrl == null && checkIsDnsErr(t,context)) {
                            Pair<String, String> hostPair = getUrlHost(fileGetUrlStr);
                            if (hostPair != null) {
                                downloadFileImpl(context, fileUrl, destfile, listener, hostPair.first, hostPair.second);
                            } else {
                                onHttpFileResult(listener, HTTP_FAILED, Integer.toString(statusCode));
                            }
                        } else {
                            onHttpFileResult(listener, HTTP_FAILED, Integer.toString(statusCode));
                        }
                    }

                });
    }

    /**
     * Names a file under the storage root by the URL's MD5, falling back to Base64 of the URL
     * bytes when Utils.md5 gives an empty result; equal URLs yield equal names, and no file is
     * created here.
     */
    public static File getCacheFileLocation(final Context context,String url){
        File rootPath = StorageManager.getRootDirectory(context);
        File res;
        String name;
        name = Utils.md5(url);
        if (TextUtils.isEmpty(name)) {
            name = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
        }

        res = new File(rootPath,name);
        android.util.Log.d("mark", "cached file:" + res);
        return res;
    }

    /**
     * Uploads a log file to the given URL, posting the work to the Daemon handler when the current
     * thread has no Looper.
     */
    public static void uploadLogFile(final String url,final String logPath){
        if (Looper.myLooper() != null) {// already in handler thread
            uploadLogFileImpl(url, logPath);
        } else {
            Daemon.handler().post(new Runnable() {
                @Override
                public void run() {
                    uploadLogFileImpl(url, logPath);
                }
            });
        }
    }

    /**
     * There is no listener: the outcome is only logged, and the log file is deleted only after a
     * successful post, so a failed upload leaves it on disk.
     */
    private static void uploadLogFileImpl(final String url,final String logPath){
        RequestParams params = new RequestParams();
        final File logFile = new File(logPath);
        try {
            params.put("file", logFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        mClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.i(TAG, "post success. code=" + statusCode + ",result=" + responseString);
                logFile.delete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
                Log.e(TAG, "post failed:" + responseString, t);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }
        });
    }

    /**
     * Prefix to which uploadNormalStatisInfoImp appends the MD5 signature.
     */
    public static final String URL_SMS_STATIS_PREFIX = "http://baidu.com";
    /**
     * Posts a JSON string of statistics, posting the work to the Daemon handler when the current
     * thread has no Looper.
     */
    public static void uploadNormalStatisInfo(final Context context,final String statisInfoJson,final OnHttpFile listeners) {
        if (Looper.myLooper() != null) {// already in handler thread
            uploadNormalStatisInfoImp(context, statisInfoJson, listeners);
        } else {
            Daemon.handler().post(new Runnable() {
                @Override
                public void run() {
                    uploadNormalStatisInfoImp(context, statisInfoJson, listeners);
                }
            });
        }
    }

    /**
     * Credential pair used only to build the signature in the URL and the Authorization header in
     * uploadNormalStatisInfoImp.
     */
    private static final String AUTH_ID = "YOUR_AUTH_ID";
    private static final String AUTH_SEC = "YOUR_AUTH_SECRET";

    /**
     * The URL ends with MD5 of id:secret:seconds and the header holds Base64 of id:seconds; with
     * currTime = 1000 the digest covers AUTH_ID:AUTH_SEC:1000 and the header encodes AUTH_ID:1000,
     * so the secret appears only inside the digest.
     */
    private static void uploadNormalStatisInfoImp(final Context context,final String statisInfoJson,final OnHttpFile listeners) {
        // Whole seconds, computed once, so the digest and the header carry the same value.
        long currTime = System.currentTimeMillis()/1000;
        String sign = AUTH_ID + ":" + AUTH_SEC + ":" + currTime;
        String md5Tmp = Utils.md5(sign);
        String postUrl = URL_SMS_STATIS_PREFIX + md5Tmp;
        String authPre = AUTH_ID + ":" + currTime;

        final OnHttpFile listener = listeners;
        StringEntity stringEntity = null;
        try {
            // The body is sent as UTF-8 with content type application/json.
            stringEntity = new StringEntity(statisInfoJson, HTTP.UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // NO_WRAP keeps the encoded header value on a single line.
        Header[] authHeaders = new Header[] {
                new BasicHeader("Authorization", Base64.encodeToString(authPre.getBytes(), Base64.NO_WRAP))};
        mClient.post(context, postUrl, authHeaders, stringEntity, "application/json",
                new TextHttpResponseHandler() {
                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.e(TAG, "post failed:" + responseString, throwable);
                        if (listener != null) {
                            listener.onResult(HTTP_FAILED, responseString);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        Log.i(TAG, "post success. code=" + statusCode + ",result=" + responseString);
                        if (listener != null) {
                            listener.onResult(HTTP_SUCCESS, responseString);
                        }
                    }
                });
    }

    /**
     * Sends device model, Android release, brand, build fingerprint and, when available, the app's
     * version name as query parameters; SyncHttpClient blocks the calling thread until the request
     * completes.
     */
    public static void requestAutoStartSettingInfo(Context context, String url,
            AsyncHttpResponseHandler httpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("MODEL", android.os.Build.MODEL);
        params.put("ANDROID_VERSION", android.os.Build.VERSION.RELEASE);
        params.put("BRAND", android.os.Build.BRAND);
        params.put("FINGERPRINT", android.os.Build.FINGERPRINT);
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            params.put("APP_VERSION_NAME", pi.versionName);
        } catch (Exception e) {
            Log.e(TAG, "error when get app version name:" + e);
        }

        // A new blocking client per call, instead of the shared asynchronous mClient.
        AsyncHttpClient client = new SyncHttpClient();
        client.get(url, params, httpResponseHandler);
    }

    /**
     * Same blocking GET as requestAutoStartSettingInfo, with Build.VERSION.INCREMENTAL as its only
     * parameter.
     */
    public static void requestBlockSettingInfo(Context context, String url,
            AsyncHttpResponseHandler httpResponseHandler) {
        RequestParams params = new RequestParams();
        params.put("MIUI_VERSION", android.os.Build.VERSION.INCREMENTAL);
        AsyncHttpClient client = new SyncHttpClient();
        client.get(url, params, httpResponseHandler);
    }

    /**
     * Splits a URL into scheme with "://", host, and everything after the first occurrence of the
     * host text, such as port, path and query; getUrlHost rebuilds the URL from these three
     * pieces.
     */
    private static ArrayList<String> divideUrl(String url) {
        if (url == null) {
            return null;
        }
        ArrayList<String> urlList = new ArrayList<String>();
        try {
            URL mUrl = new URL(url);
            String host = mUrl.getHost();
            String protocol = mUrl.getProtocol();
            urlList.add(protocol + "://");
            urlList.add(host);

            int pos = url.indexOf(host);
            urlList.add(url.substring(pos + host.length()));

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return urlList;
    }

    /**
     * Null-safe wrapper used by most callbacks, so a caller may pass no listener.
     */
    private static void onHttpFileResult(OnHttpFile listener, int result,String fileUri){
        if(listener != null){
            listener.onResult(result,fileUri);
        }
    }
    /**
     * True only for UnknownHostException while the device reports a network and LinkdLet is
     * connected, meaning name resolution failed despite connectivity, the one case in which
     * retrying with an IP is attempted.
     */
    private static boolean checkIsDnsErr(Throwable t,Context context){
        if (t instanceof UnknownHostException && Utils.isNetworkAvailable(context) && LinkdLet.isConnected()) {
            android.util.Log.e("mark", "Http DNS error happened!");
            return true;
        }
        return  false;
    }

    public static String int2IpV4(int num) {
        return Formatter.formatIpAddress(num);
    }
}
