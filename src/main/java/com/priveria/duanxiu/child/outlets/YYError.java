package com.priveria.duanxiu.child.outlets;

/**
 * Result codes shared across the outlets. Several sources use overlapping numbering, so the
 * meaning of a code depends on which call returned it.
 */
public class YYError {
    /**
     * Ok
     */
    public static final int NO_ERROR = 0;

    /**
     * Common error such as unknown action node etc.
     */
    public static final int RES_FAILED = 1;

    /**
     * code 404, username no exist.
     */
    public static final int RES_ENONEXIST = 404;
    /**
     * RES_* codes follow HTTP-like numbering. RES_SUCCESS is 200, whereas local success elsewhere
     * is NO_ERROR = 0.
     */
    public static final int RES_VERSION_TOO_LOW = 505;

    public static final int RES_ECONFLICT = 409;

    /**
     * Failed when touched database i.e. black list
     */
    public static final int RES_DATABASE_TRANSACTION_FAILED = 415;

    /**
     * Limit-Time
     */
    public static final int RES_LIMITTIME = 420;

    /**
     * Error over the times
     */
    public static final int RES_EOVERTIMES = 453;

    /**
     * username or password error
     */
    public static final int RES_RESERVE_EUNKNOWN = 500;

    /**
     * invite code is invalid for reserved user.
     */
    public static final int RES_INVALID_RESERVED_USER = 11000;

    /**
     * invite codes for reserved users are overflow.
     */
    public static final int RES_INVITE_CODE_OVER = 11001;

    /**
     * code 200
     */
    public static final int RES_SUCCESS = 200;

    /**
     * Pin mobile error
     */
    public static final int RES_PIN_EXISTS = 522;
    public static final int RES_PIN_WRONG = 521;
    public static final int RES_PIN_SEND_ERROR = 525;
    public static final int RES_PIN_NOEXIST = 524;
    public static final int RES_USER_NO_ACTIVE = 532;
    public static final int RES_USER_NO_PASSWORD = 533;

    /**
     * Error handshake with auth
     */
    public static final int AUTH_EUIDPASS = 4;

    /**
     * not got some data from caller i.e. imsi serial ..
     */
    public static final int INVALID_DATA = 15;

    public static final int NULL_DATA = 14;

    public static final int LINKD_CONNECTED = 4;

    /**
     * linkd receive DISCONNECTED
     */
    public static final int LINKD_DISCONNECTED = 3;

    /**
     * linkd receive CONNECTING
     */
    public static final int LINKD_CONNECTING = 5;

    /**
     * invalid pin code
     */
    public static final int INVALID_PIN = 6;

    public static final int INVALID_ARG = 8;

    public static final int INVALID_STATE = 9;

    public static final int CONNECT_FAIL = 10;

    /**
     * network unavaiable.
     */
    public static final int E_NETWORK = 11;

    /**
     * unknown error
     */
    public static final int UNKNOWN = 12;

    /**
     * connection timeout
     */
    public static final int TIMEOUT = 13;

    public static final int NO_NETWORK = 2;
    /**
     * canceld
     */
    public static final int CANCELLED = 19;

    public static final int E_INTERNAL = 20;

    /**
     * trigger logout due to directly im kickoff is received.
     */
    public static final int IM_KICK = 17;

    public static final int GLOBAL_KICK = 18;

    /**
     * user auth failed caused by nonexisting user etc.
     */
    public static final int USER_AUTH_FAIL = 23;

    /**
     * the account is in the backlist.
     */
    public static final int APP_BLACKLIST = 24;

    /**
     * the user is in the backlist.
     */
    public static final int USER_BLACKLIST = 25;

    /**
     * no match sms channel
     */
    public static final int SMS_NO_MATCHED_CHANNEL = 26;

    /**
     * no read contact permission error.
     */
    public static final int E_NO_CONTACT_READ = 27;

    public static final int NEED_RELOGIN = 28;

    public static final int COOKIE_EXPIRE = 29;

    public static final int TELEPHONE_UNBIND = 30;

    /**
     * invalid uid or appkey when registering.
     */
    public static final int INVALID_APPSECRET = 21;


    public static final int INVALID_COOKIE = 22;

    /**
     * 等待服务器响应超时， 需要重试登录
     */
    public static final int USER_WAIT_TIMEOUT = 99;

    /**
     * CALL_* codes use zero and negative values. CALL_NO_ERR equals NO_ERROR, so success compares
     * equal across both sets.
     */
    public static final int CALL_ERR_UNKNOWN = -1;

    public static final int CALL_ERR_LINKD_DISCONNECTED = -2;
    public static final int CALL_ERR_SESSION_STATE = -3;
    public static final int CALL_NO_ERR = 0;
}
