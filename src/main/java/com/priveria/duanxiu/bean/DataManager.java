/*
 * Wraps each server endpoint the app uses in one method: it fills a form-parameter map, posts it
 * through a single process-wide Volley queue, and turns the JSON reply into a list handed to an
 * OnDataManageCallback. The public send_ methods go through requestDataByPost, or
 * requestDataByPostOnGbkCharset for the followed-list query. Those methods cancel any pending
 * request with the same tag, clear the queue cache after a successful reply, and route network
 * errors to handleError. handleError shows a toast chosen from the network state and HTTP status,
 * then forwards the error text to an OnRequestErrorCallBack when one was given. Each success
 * handler parses the body with Gson and builds a list: the status as a string first, the info
 * field second, and any endpoint-specific payload third. The object is reached through the lazily
 * created instance from getInstance.
 */
package com.priveria.duanxiu.bean;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.priveria.duanxiu.child.MyApplication;
import com.priveria.duanxiu.child.content.bean.DXFollowAnchorInfoBean;
import com.priveria.duanxiu.child.content.bean.DXThemeInfoBean;
import com.priveria.duanxiu.child.content.bean.DXVideoInfoBean;
import com.priveria.duanxiu.child.content.bean.DXZoneInfoBean;
import com.priveria.duanxiu.child.outlets.ConfigLet;
import com.priveria.duanxiu.child.outlets.YYServiceUnboundException;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.child.util.VersionChecker;
import com.priveria.duanxiu.interfaces.Constant;
import com.priveria.duanxiu.utils.NetworkUtils;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.yy.sdk.util.Utils;
import com.priveria.yy.sdk.util.YYDebug;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * name : DataManager
 * Description: 数据管理类
 */
public class DataManager {

    /**
     * Log tag used by the error-path logs in every send_ method, and by the file log in
     * handleError and send_getHomeVideoListData.
     */
    public final String TAG = "DataManager";
    /**
     * Shared instance, built on the first getInstance call. The only instance field is TAG, so all
     * request state lives in the static queue below.
     */
    private static DataManager dataManager = null;

    /**
     * Static, so every send_ method shares one Volley queue. Whichever request method runs first
     * creates it from the application context, so the long-lived static field does not hold on to
     * the caller's Context.
     */
    private static RequestQueue mRequestQueue;

    private DataManager() {
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static DataManager getInstance() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    /**
     * @param mContext
     * @param tagName
     * @param aid
     * @param hd
     * @param callback
     * @description : 获取真实 url
     */
    public void send_getRealVideoUrl(Context mContext, String tagName, String aid, String hd, final OnDataManageCallback callback) {
        // Posts the video id and quality level. "" + aid and "" + hd send the literal text "null"
        // when the argument is null, instead of putting a null value into the map.
        String url = Constant.VIDEO_REAL_URL;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.1";
        map.put("ver", verName);
        map.put("uid", "");
        map.put("secretkey", "");
        map.put("id", ""+aid);
        map.put("hd", ""+hd);
        Log.d("tag_get_real_video_url", " aid= " + aid);
        // Builds [status, info] and appends a URL only when status is "200". On any other status
        // done receives just two items, so callers must check the first item before reading index
        // 2.
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagVideoRealUrl bean = gson.fromJson(mString, TagVideoRealUrl.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    // String.valueOf turns the status into text whatever its declared type, so it
                    // can be compared with "200" and used as the list's first item.
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        // Prefers hd3, then hd2, then hd1. For example, a reply with hd3 null and
                        // hd2 set yields the hd2 URL. If all three are null the third item is
                        // null. If getUrllist() returns null, the NullPointerException ends in
                        // callback.failed.
                        String url = bean.getUrllist().gethd3();
                        if(url == null){
                            url = bean.getUrllist().gethd2();
                        }
                        if(url == null){
                            url = bean.getUrllist().gethd1();
                        }
                        list.add(url);//拿到了真实url地址
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }

            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                // Runs only after handleError has shown its toast. callback.failed therefore
                // receives either this VolleyError text or, from the parse path, an exception's
                // text.
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    /**
     * @param mContext
     * @param tagName
     * @param zhubouid 主播的id
     * @param uid
     * @param type     anchor / up_main
     * @param callback
     * @description : 获取主播或up主的空间资料
     */
    public void send_getAnchorZoneMsg(Context mContext, String tagName, String zhubouid, String uid, final String type, final OnDataManageCallback callback) {
        // type is sent as f_type and also decides which part of the reply becomes the third list
        // item.
        String url = Constant.ANCHOR_ZONE_MSG;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.3";
        map.put("ver", verName);
        map.put("secretkey", "");
        map.put("zhubouid", zhubouid);
        map.put("uid", uid);
        map.put("f_type", type);
        Log.d("tag_get_real_video_url", " zhubouid= " + zhubouid);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagZoneMsg bean = gson.fromJson(mString, TagZoneMsg.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        // Once status is "200", "anchor" selects anchor_info, "up_main" selects
                        // up_info, and anything else gives an empty DXZoneInfoBean. The non-200
                        // branch also adds one, so done always receives three items. A null type
                        // throws here and ends in callback.failed.
                        if (type.equals("anchor")) {
                            list.add(bean.getAnchor_info());
                        } else if (type.equals("up_main")) {
                            list.add(bean.getUp_info());
                        } else {
                            list.add(new DXZoneInfoBean());
                        }
                    } else {
                        list.add(new DXZoneInfoBean());
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    /**
     * @param mContext
     * @param tagName
     * @param anchorId  主播的id
     * @param type
     * @param callback
     * @description : 获取主播空间的视频列表
     */
    public void send_getZoneListData(Context mContext, String tagName, String anchorId, String vid, String type, final OnDataManageCallback callback) {
        // Sends the anchor and video ids together with device id, channel and app version. uid is
        // taken from Tools.getUid rather than from a parameter.
        String url = Constant.ANCHOR_ZONE_VIDEO;
        Map<String, String> map = new HashMap<String, String>();
        // Channel, device id and app version are read afresh on every call. getDeviceId yields an
        // empty string when the device info cannot be read, and that empty value is then sent as
        // eq_id.
        String ifn = VersionChecker.readChannelFromApplication(mContext);
        String eq_id = getDeviceId(mContext);
        String appver = Tools.getVersionName(mContext);
        String verName = "1.8";
        map.put("ver", verName);
        // As elsewhere, "" + turns a null anchorId or vid into the text "null".
        map.put("zhubouid", "" + anchorId);
        map.put("vid", ""+vid);
        String uid = Tools.getUid();
        map.put("uid", "" + uid);
        map.put("eq_id", eq_id);
        map.put("chann", ifn);
        map.put("appver", appver);
        map.put("f_type", type);
        Log.d("tag_get_home_list", " zhubouid= " + anchorId +" vid= "+vid);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagAnchorZoneVideoList bean = gson.fromJson(mString, TagAnchorZoneVideoList.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    // A non-200 reply puts an empty list in third place, so callers can index 2
                    // without a size check. A 200 reply can still put null there when getVlist()
                    // returns null.
                    if (status.equals("200")) {
                        list.add(bean.getVlist());
                    } else {
                        list.add(new ArrayList<DXVideoInfoBean>());
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    /**
     * @param : mContext
     * @param : id :请求数据的起始位置
     * @param : pulltype
     * @param : cid
     * @param : callback :返回的statu、msg、视频列表数据
     * @description : 获取 主页、分享频道的视频列表(视频)
     */
    public void send_getHomeVideoListData(Context mContext, String tagName, String uid, final String id, final String pulltype, String cid, final OnDataManageCallback callback) {
        // The caller supplies uid here, unlike send_getZoneListData. id is sent under the key vid,
        // alongside pulltype and cid.
        String url = Constant.HOME_DATA_LIST_NO_ORDER;
        Map<String, String> map = new HashMap<String, String>();
        String ifn = VersionChecker.readChannelFromApplication(mContext);
        String eq_id = getDeviceId(mContext);
        String appver = Tools.getVersionName(mContext);
        String verName = "2.0";
        map.put("ver", verName);
        map.put("uid", uid);
        map.put("eq_id", eq_id);
        map.put("chann", ifn);
        map.put("appver", appver);
        map.put("vid", id);
        map.put("pulltype", pulltype);
        map.put("cid", cid);
        Log.i(TAG, "send_getHomeVideoListData ver=" + verName + " uid=" + uid + " eq_id=" + eq_id + " chann=" + ifn + " appver=" + appver
                + " vid=" + id + " pulltype=" + pulltype);

        // Writes the start time to the file log; the success handler logs the arrival time, so the
        // two timestamps bracket the round trip.
        YYDebug.logfile(TAG, "send_getHomeVideoListData uid= " + uid + " start time= " + System.currentTimeMillis());
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Log.d("tag_get_home_list", " back time= " + System.currentTimeMillis());
                Gson gson = new Gson();
                try {
                    TagHomeList bean = gson.fromJson(mString, TagHomeList.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        // Copies the reply-level minid onto every video, so each item still
                        // carries it after the list leaves this method. A null vlist skips the
                        // loop and is passed on as null.
                        ArrayList<DXVideoInfoBean> videoList = bean.getVlist();
                        if(videoList != null){
                            for(DXVideoInfoBean item : videoList){
                                item.setMinid(bean.getMinid());
                            }
                        }
                        list.add(videoList);
                    } else {
                        list.add(new ArrayList<DXVideoInfoBean>());
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }


    /**
     * @param mContext
     * @param tagName
     * @param name       输入的搜索内容
     * @param id         请求数据的起始位置
     * @param type       anchor / up_main
     * @param uid
     * @param orderId
     * @param iscarewall
     * @param callback
     * @description : 搜索主播或用户视频
     */
    public void send_getSearchThemeAndUp(Context mContext, String tagName, String name, String id, String type, String uid, String orderId, String iscarewall,
                                         final OnDataManageCallback callback) {
        // Parameter names differ from the wire names: orderId is sent as type, iscarewall as
        // signtype, and type as f_type.
        String url = Constant.SEARCH_THEME_AND_UP;
        Map<String, String> map = new HashMap<String, String>();
        String ifn = VersionChecker.readChannelFromApplication(mContext);
        String eq_id = getDeviceId(mContext);
        String appver = Tools.getVersionName(mContext);
        String verName = "1.9";
        map.put("ver", verName);
        map.put("name", "" + name);
        map.put("id", "" + id);
        map.put("uid", "" + uid);
        map.put("type", "" + orderId);
        map.put("signtype", "" + iscarewall);
        map.put("eq_id", eq_id);
        map.put("chann", ifn);
        map.put("appver", appver);
        map.put("f_type", type);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                try {
                    Gson gson = new Gson();
                    TagSearchAnchorAndVideo bean = gson.fromJson(mString, TagSearchAnchorAndVideo.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        // With type "anchor", the reply-level signtype is copied onto each theme
                        // item, and that same list object is then added. "up_main" adds vlist.
                        // Other types and non-200 replies add an empty list, so done always gets
                        // three items.
                        if (type.equals("anchor")) {
                            ArrayList<DXThemeInfoBean> anchorList = bean.getAnchorlist();
                            if(anchorList != null){
                                for(DXThemeInfoBean item : anchorList){
                                    item.setSigntype(bean.getSigntype());
                                }
                            }
                            list.add(bean.getAnchorlist());
                        } else if (type.equals("up_main")) {
                            list.add(bean.getVlist());
                        } else {
                            list.add(new ArrayList<DXVideoInfoBean>());
                        }
                    } else {
                        list.add(new ArrayList<DXVideoInfoBean>());
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    public void send_getSearchVideo(Context mContext, String tagName, String name, String vid, String uid, final OnDataManageCallback callback) {
        // Follows the same shape as the other list queries: name, vid and uid plus device, channel
        // and version fields. The third item is vlist on "200", or an empty list otherwise.
        String url = Constant.SEARCH_VIDEO;
        Map<String, String> map = new HashMap<String, String>();
        String ifn = VersionChecker.readChannelFromApplication(mContext);
        String eq_id = getDeviceId(mContext);
        String appver = Tools.getVersionName(mContext);
        String verName = "1.1";
        map.put("ver", verName);
        map.put("name", "" + name);
        map.put("vid", "" + vid);
        map.put("uid", "" + uid);
        map.put("eq_id", eq_id);
        map.put("chann", ifn);
        map.put("appver", appver);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                try {
                    Gson gson = new Gson();
                    TagSearchVideo bean = gson.fromJson(mString, TagSearchVideo.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        list.add(bean.getVlist());
                    } else {
                        list.add(new ArrayList<DXVideoInfoBean>());
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    /**
     * @param: f_type    anchor/up_main
     * @description : 关注主播
     */
    public void send_getFollow(Context mContext, String tagName, String id, String uid, String type, String f_type, final OnDataManageCallback callback) {
        // id is sent as anchor_id, with type and f_type as separate fields. The reply carries only
        // status and info, so done always receives a two-item list.
        String url = Constant.ANCHOR_FOLLOW;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.2";
        map.put("ver", verName);
        map.put("uid", uid);
        map.put("type", "" + type);
        map.put("anchor_id", "" + id);
        map.put("f_type", f_type);
        Log.d("send_getFollow", " id= " + id);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagCommonInfo bean = gson.fromJson(mString, TagCommonInfo.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }

            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }


    /**
     * @description : 获取关注主播和关注视频
     */
    public void send_getFollowAnchor(Context mContext, String tagName, String fid, String uid, final String type, final OnDataManageCallback callback) {
        // fid is put under both fid and vid, so the server receives the same value twice.
        String url = Constant.ANCHOR_FOLLOW_lIST;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.8";

        map.put("ver", verName);
        map.put("fid", fid);
        map.put("vid", fid);
        map.put("uid", uid);
        map.put("f_type", type);

        // The only caller of requestDataByPostOnGbkCharset; it passes the cache-clear flag
        // explicitly as true.
        requestDataByPostOnGbkCharset(mContext, url, tagName, map, true, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagFollowMsg bean = gson.fromJson(mString, TagFollowMsg.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        // Sets F_status to "1" on every anchor in the reply before handing the
                        // list on. "up_main" adds vlist instead. Other types and non-200 replies
                        // add an empty list.
                        if (type.equals("anchor")) {
                            if(bean.getAnchorList() != null){
                                for(DXFollowAnchorInfoBean item : bean.getAnchorList()){
                                    item.setF_status("1");
                                }
                            }
                            list.add(bean.getAnchorList());
                        } else if (type.equals("up_main")) {
                            list.add(bean.getVlist());
                        } else {
                            list.add(new ArrayList<DXFollowAnchorInfoBean>());
                        }
                    } else {
                        list.add(new ArrayList<DXFollowAnchorInfoBean>());
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    /**
     * @description : 提交意见反馈
     */
    public void send_feedback(Context mContext, String tagName, String uid, String content, String contact, final OnDataManageCallback callback) {
        // Attaches device context to the feedback: network status, device model, SDK level,
        // channel and client IP.
        String url = Constant.FEEDBACK;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.3";

        String ifn = VersionChecker.readChannelFromApplication(mContext);
        String ntype = "" + NetworkUtils.getNetWorkStatus(mContext.getApplicationContext());
        String model = "" + Build.MODEL;
        String api = "" + Build.VERSION.SDK_INT;
        int clientIP = 0;
        String ipnet = "0.0.0.0";

        try {
            clientIP = ConfigLet.getClientIP();
            ipnet = Utils.getIpString(clientIP);
        } catch (YYServiceUnboundException e) {
            e.printStackTrace();
        }
        map.put("ver", verName);
        map.put("platform", "" + 1);
        map.put("net_type", ntype);
        map.put("api_ver", api);
        map.put("model", model);
        map.put("ip", ipnet);

        map.put("uid", uid);
        map.put("content", "" + content);
        map.put("contact", "" + contact);
        map.put("chann", "" + ifn);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagCommonInfo bean = gson.fromJson(mString, TagCommonInfo.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    /**
     * @param mContext
     * @param tagName
     * @param uid
     * @param type
     * @param callback
     * @description 设置更新点击事件，表示已读提示消失
     */
    public void send_readAnchorNew(Context mContext, String tagName, String uid, String anchorId, String type, final OnDataManageCallback callback) {
        // Uses the five-argument requestDataByPost, which passes a null error callback. On a
        // network error handleError shows a toast, but callback.failed is not called, so the
        // caller receives no result.
        String url = Constant.ANCHOR_FOLLOW_HAVE_READ;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.3";

        map.put("ver", verName);
        map.put("anchor_id", anchorId);
        map.put("uid", uid);
        map.put("type", type);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagCommonInfo bean = gson.fromJson(mString, TagCommonInfo.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @description : 更新网络数据
     */
    public void send_updateWallpaper(Context mContext, String tagName, String vids, final OnDataManageCallback callback) {
        // Posts vids under the single key vid. Returns [status, info, vlist] on "200", and an
        // empty list in third place otherwise.
        String url = Constant.UPDATE_DATABASE_WALLPAPER;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.7";
        map.put("ver", verName);
        map.put("vid", vids);
        Log.d("send_updateWallpaper", " vids= " + vids);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagUpdateWallpaper bean = gson.fromJson(mString, TagUpdateWallpaper.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());

                    list.add(status);
                    list.add(bean.getInfo());

                    if (status.equals("200")) {
                        list.add(bean.getVlist());
                    } else {
                        list.add(new ArrayList<DXVideoInfoBean>());
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    /**
     * @description : 获取上传token
     */
    public void send_getUploadToken(Context mContext, String tagName, String type, String key, String dotype, final OnDataManageCallback callback) {
        // type is sent as reqtype. On a non-200 reply an empty string takes the token's place, so
        // the list keeps three items.
        String url = Constant.UPLOAD_GET_TOKEN;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.2";
        map.put("ver", verName);
        map.put("reqtype", type);
        map.put("key", key);
        map.put("dotype", dotype);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagUploadInfo bean = gson.fromJson(mString, TagUploadInfo.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        list.add(bean.getToken());
                    } else {
                        list.add("");
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }

            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }


    /**
     * @description : 获取分享链接
     */
    public void send_getShareUrl(Context mContext, String tagName, String aid, final OnDataManageCallback callback) {
        // The only request here without a ver field; aid is the only parameter posted.
        String url = Constant.SHARE_GET_URL;
        Map<String, String> map = new HashMap<String, String>();
        map.put("aid", aid);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagShareUrlInfo bean = gson.fromJson(mString, TagShareUrlInfo.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        list.add(bean.getLink());
                    } else {
                        list.add("");
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }

            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    /**
     * @description : 提交上传视频的信息
     */
    public void send_uploadMsg(Context mContext, String tagName, String uid, String up_label, String img, String title, String link, final OnDataManageCallback callback) {
        // Posts the upload's label, image, title and link. The third item is the reply's data on
        // "200", or an empty string otherwise.
        String url = Constant.UPLOAD_SEND_KEY;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.1";
        map.put("ver", verName);
        map.put("uid", uid);
        map.put("up_label", up_label);
        map.put("img", img);
        map.put("title", title);
        map.put("link", link);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagSendUploadMsg bean = gson.fromJson(mString, TagSendUploadMsg.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        list.add(bean.getData());
                    } else {
                        list.add("");
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }

    /***
     *
     * @param mContext
     * @param tagName
     * @param cvId
     * @param upId
     * @param callback
     *
     * 查询上传视频的状态
     */
    public void send_checkUploadVideoStatus(Context mContext, String tagName, String cvId, String upId, final OnDataManageCallback callback) {
        // cvId and upId go out as cv_id and up_id. As with send_readAnchorNew there is no error
        // callback, so a network failure only shows a toast and the OnDataManageCallback is not
        // invoked.
        String url = Constant.UPLOAD_CHECK_STATUS;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.1";
        map.put("ver", verName);
        map.put("cv_id", cvId);
        map.put("up_id", upId);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagUploadCheckStatus bean = gson.fromJson(mString, TagUploadCheckStatus.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    if (status.equals("200")) {
                        list.add(bean.getData());
                    } else {
                        list.add("");
                    }
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * @description : 设置视频的壁纸次数, 视频ID
     */
    public void send_setWallpaperTimes(Context mContext, String tagName, String vid, final OnDataManageCallback callback) {
        // Posts the video id; done receives only [status, info].
        String url = Constant.SET_WALLPAPER;
        Map<String, String> map = new HashMap<String, String>();
        String verName = "1.1";
        map.put("ver", verName);
        map.put("vid", vid);
        requestDataByPost(mContext, url, tagName, map, new OnRequestCallBack() {
            @Override
            public void succeed(String mString) {
                Gson gson = new Gson();
                try {
                    TagCommonInfo bean = gson.fromJson(mString, TagCommonInfo.class);
                    ArrayList<Object> list = new ArrayList<Object>();
                    String status = String.valueOf(bean.getStatus());
                    list.add(status);
                    list.add(bean.getInfo());
                    callback.done(list);
                } catch (Exception e) {
                    callback.failed(e.toString());
                    e.printStackTrace();
                }
            }
        }, new OnRequestErrorCallBack() {
            @Override
            public void failed(String mString) {
                Log.d(TAG, "OnRequestErrorCallBack failed");
                callback.failed(mString);
            }
        });
    }


    /**
     * 使用get方式的网络请求
     *
     * @param mContext
     * @param mTagName
     * @param mUrl
     */
    private void requestDataByGet(Context mContext, String mTagName, String mUrl, final OnRequestCallBack mCurrentRequestCallBack) {
        // Forwards with the cache-clear flag set to true. Note the argument order: this overload
        // takes the tag before the url, while the five-argument one takes the url before the tag.
        requestDataByGet(mContext, mUrl, mTagName, true, mCurrentRequestCallBack);
    }

    /**
     * 使用get方式的网络请求
     *
     * @param mContext
     * @param mUrl
     * @param mTagName
     */
    private void requestDataByGet(final Context mContext, String mUrl, String mTagName, final boolean ifNeedClearnCache, final OnRequestCallBack mCurrentRequestCallBack) {
        // Each request builder repeats this null check, so whichever runs first creates the shared
        // queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // 取消执行相同TAG的网络请求
        mRequestQueue.cancelAll(mTagName);
        // The cancelAll call above runs before the new request is added. Any pending request under
        // the same tag is cancelled and its callbacks are not delivered. A null tag makes Volley's
        // cancelAll throw IllegalArgumentException.
        StringRequest mListRequest = new StringRequest(mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clears the whole Volley cache, not only this request's entry, so no later
                // request for any tag is answered from cache.
                if (ifNeedClearnCache) {
                    // 清空请求缓存
                    mRequestQueue.getCache().clear();
                }
                mCurrentRequestCallBack.succeed(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // GET errors go to handleError with no error callback, so only the toast reports
                // them.
                handleError(mContext, error, null);
            }
        });
        // 设置请求标签
        mListRequest.setTag(mTagName);
        mRequestQueue.add(mListRequest);
    }

    /**
     * 使用post方式的网络请求
     *
     * @param mContext
     * @param mUrl
     * @param mTagName
     */
    private void requestDataByPost(final Context mContext, String mUrl, String mTagName, final Map<String, String> map, final OnRequestCallBack mCurrentRequestCallBack) {
        // Delegates to the seven-argument overload with the cache-clear flag set and a null error
        // callback.
        requestDataByPost(mContext, mUrl, mTagName, map, true, mCurrentRequestCallBack, null);
    }

    /**
     * 使用post方式的网络请求
     *
     * @param mContext
     * @param mUrl
     * @param mTagName
     */
    private void requestDataByPost(final Context mContext, String mUrl, String mTagName, final Map<String, String> map, final boolean ifNeedClearnCache, final OnRequestCallBack mCurrentRequestCallBack) {
        // Same steps as the seven-argument overload, except that errors always reach handleError
        // with a null callback, whatever the flag says.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // 取消执行相同TAG的网络请求
        mRequestQueue.cancelAll(mTagName);
        StringRequest mListRequest = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ifNeedClearnCache) {
                    // 清空请求缓存
                    mRequestQueue.getCache().clear();
                }
                mCurrentRequestCallBack.succeed(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(mContext, error, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds the form-encoded POST body from this map. The map is returned as
                // is, so entries changed before the request is sent would change what goes out.
                return map;
            }
        };
        // 设置请求标签
        mListRequest.setTag(mTagName);
        mRequestQueue.add(mListRequest);
    }

    /**
     * 使用post方式的网络请求
     *
     * @param mContext
     * @param mUrl
     * @param mTagName
     */
    private void requestDataByPost(final Context mContext, String mUrl, String mTagName, final Map<String, String> map, final OnRequestCallBack mCurrentRequestCallBack, final OnRequestErrorCallBack errorCallBack) {
        // Entry point for the send_ methods that supply an error callback; the cache-clear flag is
        // fixed to true.
        requestDataByPost(mContext, mUrl, mTagName, map, true, mCurrentRequestCallBack, errorCallBack);
    }

    /**
     * 使用post方式的网络请求
     *
     * @param mContext
     * @param mUrl
     * @param mTagName
     */
    private void requestDataByPost(final Context mContext, String mUrl, String mTagName, final Map<String, String> map, final boolean ifNeedClearnCache,
                                   final OnRequestCallBack mCurrentRequestCallBack, final OnRequestErrorCallBack errorCallBack) {
        // Central path for the send_ methods: cancel same-tag requests, build a POST whose body is
        // the map, and add it to the queue. Volley delivers onResponse and onErrorResponse on the
        // main thread, so every callback in this class runs there.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // 取消执行相同TAG的网络请求
        mRequestQueue.cancelAll(mTagName);
        StringRequest mListRequest = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ifNeedClearnCache) {
                    // 清空请求缓存
                    mRequestQueue.getCache().clear();
                }
                // The raw body goes to the OnRequestCallBack, whose handler does the Gson parsing
                // and the status check.
                mCurrentRequestCallBack.succeed(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // errorCallBack may be null; handleError checks for that before calling it.
                handleError(mContext, error, errorCallBack);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        // 设置请求标签
        mListRequest.setTag(mTagName);
        mRequestQueue.add(mListRequest);
    }

    /**
     * 使用post方式的网络请求
     *
     * @param mContext
     * @param mUrl
     * @param mTagName
     */
    private void requestDataByPostOnGbkCharset(final Context mContext, String mUrl, String mTagName, final Map<String, String> map, final boolean ifNeedClearnCache,
                                               final OnRequestCallBack mCurrentRequestCallBack, final OnRequestErrorCallBack errorCallBack) {
        // Performs the same steps as the seven-argument requestDataByPost: same-tag cancel, form
        // POST of the map, cache clear on success, and errors through handleError. The reply is
        // decoded by StringRequest's default handling, which takes the charset from the response
        // headers.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        // 取消执行相同TAG的网络请求
        mRequestQueue.cancelAll(mTagName);
        StringRequest mListRequest = new StringRequest(Request.Method.POST, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ifNeedClearnCache) {
                    // 清空请求缓存
                    mRequestQueue.getCache().clear();
                }
                mCurrentRequestCallBack.succeed(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(mContext, error, errorCallBack);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }

        };

        // This tag is what a later cancelAll with the same tagName matches.
        mListRequest.setTag(mTagName);
        mRequestQueue.add(mListRequest);
    }

    /**
     * 处理错误信息
     *
     * @param context
     * @param error
     * @param errorCallBack
     */
    private void handleError(Context context, VolleyError error, OnRequestErrorCallBack errorCallBack) {
        // Picks a toast text. With no network available it shows the connection-failure message.
        // Otherwise it shows a specific message for HTTP 404, 500 or 504 when the error carries a
        // response, and a general one for anything else.
        String errStr = "网络连接失败，请稍后再试！";
        String errStr1 = "网络异常(404),请稍后再试！";
        String errStr2 = "网络异常(500),请稍后再试！";
        String errStr3 = "网络异常,请稍后再试！";
        String errStr4 = "网络异常(504),请稍后再试！";

        // Null when Volley got no HTTP response, for example on a timeout; the general message is
        // then used.
        NetworkResponse response = error.networkResponse;
        // A null context ends here after a file log, before any toast and before errorCallBack.
        // The caller's failed is therefore not invoked in that case.
        if (context == null) {
            YYDebug.logfile(TAG, "handleError -> context is null ");
            return;
        }

        if (NetworkUtils.isNetworkAvailable(context)) {
            // The status is checked only when a response is present. For example, a 500 reply
            // shows the 500 text, while a 403 falls through to the general message.
            if (response != null && response.statusCode == 404) {
                Toast.makeText(context, errStr1, Toast.LENGTH_SHORT).show();
                Log.i("VolleyError", errStr1);
            } else if (response != null && response.statusCode == 500) {
                Toast.makeText(context, errStr2, Toast.LENGTH_SHORT).show();
                Log.i("VolleyError", errStr2);
            } else if (response != null && response.statusCode == 504) {
                Toast.makeText(context, errStr4, Toast.LENGTH_SHORT).show();
                Log.i("VolleyError", errStr4);
            } else {
                Toast.makeText(context, errStr3, Toast.LENGTH_SHORT).show();
                Log.i("VolleyError", errStr3);
            }
        } else {
            Toast.makeText(context, errStr, Toast.LENGTH_SHORT).show();
            Log.i("VolleyError", errStr);
        }
        // Reached on every path past the null-context check, after the toast. It passes
        // VolleyError.toString() as the message.
        if (errorCallBack != null) {
            errorCallBack.failed(error.toString());
        }
    }

    /**
     * Reads device_id from the JSON text returned by MyApplication.getDeviceInfo. Any failure,
     * including unparsable text or a missing key (getString throws), is printed and leaves the
     * result as an empty string.
     */
    private String getDeviceId(Context context) {
        String device_id = "";
        try {
            String deviceInfo = MyApplication.getDeviceInfo(context);
            JSONObject jsonObject = new JSONObject(deviceInfo);
            device_id = jsonObject.getString("device_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_id;
    }

    /**
     * Receives the raw response body; each send_ method supplies one that parses it with Gson and
     * builds the result list.
     */
    public interface OnRequestCallBack {
        public void succeed(String mString);
    }

    /**
     * Receives the VolleyError text from handleError, and only for requests built with a non-null
     * error callback.
     */
    public interface OnRequestErrorCallBack {
        public void failed(String mString);
    }

    // 数据请求回调
    public interface OnDataManageCallback {
        // 列表第一项是请求状态码，第二项是提示信息，之后是返回的数据
        public void done(ArrayList<?> backList);

        /**
         * Receives either an exception's text from a parse handler or the VolleyError text.
         * Neither done nor failed is called when a later request with the same tag cancels this
         * one.
         */
        public void failed(String mString);
    }

}
