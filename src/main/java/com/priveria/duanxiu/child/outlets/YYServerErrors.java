/*
 * Integer result codes for server replies, grouped by kind: success codes in the 200s, retry,
 * request and data errors in the 300s and 400s, service, connection, login, pincode and account
 * errors in the 500s, plus one at 788.
 */
package com.priveria.duanxiu.child.outlets;

public final class YYServerErrors {
    public static final int RES_SUCCESS = 200;
    public static final int RES_ACCEPTED = 202;
    public static final int RES_NOCHANGED = 204;

    public static final int RES_ERETRY = 300;
    public static final int RES_EREQUEST = 400;
    public static final int RES_EAUTH = 401;
    public static final int RES_EPERM = 403;
    public static final int RES_ENONEXIST = 404;
    public static final int RES_EACCESS = 405;
    public static final int RES_EQUOTA = 406;
    public static final int RES_EVOLATILE = 407;
    public static final int RES_ETIMEOUT = 408;
    public static final int RES_ECONFLICT = 409;
    public static final int RES_BUFOVERFLOW = 419;

    /**
     * This group is not in numeric order, and RES_BUFOVERFLOW (419) sits in the block above. All
     * values in the class are distinct, so the constants can serve together as switch case labels.
     */
    public static final int RES_EDBERROR = 415;
    public static final int RES_EDBNVALID = 416;
    public static final int RES_EPARAM = 414;
    public static final int RES_ECONNURS = 417;
    public static final int RES_NODEMOVED = 418;
    public static final int RES_EOVERTIMES = 453;
    
    public static final int RES_EUNKNOWN = 500;
    public static final int RES_EPROT = 505;
    public static final int RES_EBUSY = 504;
    public static final int RES_EDATANOSYNC = 506;

    public static final int RES_ENOTENOUGH = 507;
    public static final int RES_ENONEXIST_REAL = 508;
    public static final int RES_MCNOEXISIT = 509;

    public static final int RES_EADDBUDDYTOOMUCHTODAY = 510;
    public static final int RES_EADDBUDDYTOOMUCHFORME = 511;
    public static final int RES_EADDBUDDYTOOMUCHFORBUDDY = 512;
    public static final int RES_EQUOTA_MOBILE = 513;
    public static final int RES_ETOGROUPLIMIT = 788;

    /**
     * RES_EBUFOVR (554) is a different code from RES_BUFOVERFLOW (419), so a check for one never
     * matches the other.
     */
    public static final int RES_ESERVICE = 550;
    public static final int RES_EDAEMON = 551;
    public static final int RES_EUNUSABLE = 552;
    public static final int RES_ECONNMISS = 553;
    public static final int RES_EBUFOVR = 554;
    public static final int RES_EHASHTYPE = 557;
    public static final int RES_ESENDREQ = 556;
    public static final int RES_EPACKET = 558;
    public static final int RES_ECONNECT = 555;
    public static final int RES_ELOCATE = 559;
    public static final int RES_ETRUNKCLI = 599;

    /**
     * Pincode codes run 521–525, but RES_PINCODE_NOEXIST (524) is declared further down among the
     * account codes.
     */
    public static final int RES_LOGIN_TIMEOUT = 523;// Login timeout.
    public static final int RES_PINCODE_ERROR = 521;// Wrong pincode.
    public static final int RES_PINCODE_EXISTS = 522;
    public static final int RES_PINCODE_SEND_ERROR = 525; // Send pincode error

    public static final int RES_INVALID_APPSECRET = 526;// 无效的AppSecret
    public static final int RES_INVALID_COOKIE = 527;
    public static final int RES_USER_AUTH_FAIL = 528;// Authentication failed.
    public static final int RES_COOKIE_TIMEOUT = 529; // Cookie timeout.
    public static final int RES_APP_BLACKLIST = 530;// app black list.
    public static final int RES_PINCODE_NOEXIST = 524;
    public static final int RES_USER_BLACKLIST = 531;// user black list.
}
