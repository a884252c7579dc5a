/*
 * Holds app-wide constants and has no behaviour. It has server endpoint addresses for video lists,
 * search, anchor info, following, feedback, uploads and wallpaper counting. It has string keys for
 * extras, actions and preferences, and int request and result codes for passing results between
 * activities. Classes read these directly, for example DXFollowListManager compares CODE_SUCCESS
 * with a response code.
 */
package com.priveria.duanxiu.interfaces;

public interface Constant {
    /**
     * Most endpoints here share one host, so moving the server means editing each address one by
     * one.
     */
    String HOME_DATA_LIST_NO_ORDER = "http://www.video-app.example/Api/getvideo.php"; // 即首页的视频列表
    String VIDEO_REAL_URL = "http://www.video-app.example/Api/getvideourl.php"; // 视频真正的地址
    String SHARE_GET_URL = "http://www.video-app.example/Api/getstatichtml.php";
    String SEARCH_THEME_AND_UP = "http://www.video-app.example/Api/searchlist.php"; // 关键字搜索（关键字和UP主）

    String ANCHOR_ZONE_MSG = "http://www.video-app.example/Api/anchorinfo.php"; // 获取主播个人信息
    String ANCHOR_ZONE_VIDEO = "http://www.video-app.example/Api/anchorVlist.php"; // 获取主播视频列表

    String ANCHOR_FOLLOW = "http://www.video-app.example/Api/anchordo/anchorFollow.php"; // 关注/取消关注
    String ANCHOR_FOLLOW_HAVE_READ = "http://www.video-app.example/Api/anchordo/savepull.php"; // 保留已读
    String ANCHOR_FOLLOW_lIST = "http://www.video-app.example/Api/getfollowlist.php"; // 关注列表

    String FEEDBACK = "http://www.video-app.example/Api/Basicdo/advice.php"; // 意见反馈

    /******************** 上传视频 ********************/
    String UPLOAD_SEND_KEY = "http://www.video-app.example/Api/updo/uploadvideo.php"; // 上传成功，发送相关数据
    String UPLOAD_GET_TOKEN = "http://www.video-app.example/Qnphpsdk/do/upload_token.php"; // 获取上传token
    String UPLOAD_CHECK_STATUS = "http://www.video-app.example/Api/updo/findvideotatus.php"; // 查询视频上传状态


    String SEARCH_VIDEO = "http://www.video-app.example/Api/newvideo/searchvideo.php";// 视频搜索
    String SET_WALLPAPER = "http://www.video-app.example/Api/newvideo/videodownsum.php";// 统计有多少人从app内部设置壁纸
    String UPDATE_DATABASE_WALLPAPER = "http://www.video-app.example/Api/Basicdo/is_can_wp.php";// 检查数据中是否可以设置壁纸


    String CHANNEL_TEST = "snapshort";// 快照渠道
    /**
     * The code is a String, not an int, so callers compare it with equals against the first
     * element of a response, as in Constant.CODE_SUCCESS.equals(data.get(0)).
     */
    String CODE_SUCCESS = "200";// 网络请求成功的code
    String KEY_LOGIN_STATUS = "loginStatus";// 登录成功
    String KEY_FOLLOW_CHANGE = "follow_change";// 关注状态改变
    String KEY_FOLLOW_THEME_CHANGE = "follow_theme_change";// 关注状态改变 仅指主题
    String KEY_RED_DOT_NUM = "red_dot_num";
    String KEY_NOTIFICAIOTN_TAG = "notification_tag";

    String KEY_WX_CODE = "wxCode";
    String KEY_WX_RESULT_TYPE = "type";
    int WX_RESULT_TYPE_NORMAL_VALUE = -11;
    String KEY_PUSH = "push";

    String KEY_UPAGET_WALLPAPER = "updateWallpaper";

    int PIC_H = 500;

    /**
     * Activity 相互间的跳转tag
     */
    int REQUEST_CODE_VIDEO = 103, REQUEST_CODE_SEARCH = 105, REQUEST_CODE_ANCHOR_ZONE = 101,
            REQUEST_CODE_UPLOAD_VIDOE_LIST = 111, REQUEST_CODE_SETTING = 109, REQUEST_CODE_SEARCH_ANCHOR = 107, REQUEST_CODE_FOLLOW_THEME = 113;
    /**
     * Together with the request codes declared just above, these are the odd numbers 101 to 117,
     * none repeated, so a result handler can tell each caller apart. A new code should keep them
     * distinct.
     */
    int REQUEST_CODE_FOLLOW_UP = 115, REQUEST_CODE_PARENT = 117;

    /**
     * The result codes 1001, 1003, 1005 and 1007 are distinct and lie outside the range of the
     * request codes, so the two sets cannot be confused.
     */
    int RESULT_CODE_LOGIN = 1001, RESULT_CODE_UPLOAD_LIST = 1007, RESULT_CODE_ANCHOR_ZONE = 1003, RESULT_CODE_WXENTRY = 1005;

    /**
     * 检索上传列表
     */
    String KEY_UPLOAD_ACTION_UPLOAD_BEAN = "upload_action_upload_bean";
    String ACTION_CHECK_CLICK = "action_check_click";
    String ACTION_RECEIVE_UPLOAD = "action_receive_upload";
    String ACTION_RECEIVE_UPLOAD_CLICK = "action_receive_upload_click";
    String ACTION_RECEIVE_PUSH = "action_receive_push";

    String LOAD_PIC_SETTING_KEY = "loadPicSettingKey";
    /**
     * The two options differ (1 and 0), so a value stored under LOAD_PIC_SETTING_KEY can be
     * compared against either.
     */
    int LOAD_PIC_WITH_WIFI = 1;
    int LOAD_PIC_ALWAYS = 0;


}
