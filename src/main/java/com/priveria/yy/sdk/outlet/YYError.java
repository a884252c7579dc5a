package com.priveria.yy.sdk.outlet;

/**
 * Error codes shared across the SDK. The groups reuse numbers (CALL_NO_ERR and NO_ERROR are both
 * 0), so a value only has meaning next to the API that returned it.
 */
public class YYError {
	/*
	 * res code 
	 */
	public static final int RES_SUCCESS = 200;
    /**
     * RES_FAILED is 1, well apart from the server-style codes around it.
     */
    public static final int RES_FAILED = 1;
    public static final int RES_PIN_WRONG    = 521;
    public static final int RES_PIN_EXISTS   = 522;
    public static final int RES_PIN_NOEXIST  = 524;
    public static final int RES_PIN_SEND_ERROR = 525;
	public static final int RES_USER_NO_ACTIVE = 532;
	public static final int RES_USER_NO_PASSWORD = 533;
	public static final int RES_VERSION_TOO_LOW = 505;
	public static final int RES_LIMITTIME = 420;
	public static final int RES_EOVERTIMES = 453;
	public static final int RES_ENONEXIST = 404;
	public static final int RES_ECONFLICT = 409;
	public static final int RES_ETOGROUPLIMIT = 788;
	
    public static final int NO_ERROR = 0;

    public static final int AUTH_EUIDPASS = 4;

    /*
     * common error code returned by apis
     */
    public static final int INVALID_ARG    = 8;     // invalid argument
    public static final int INVALID_STATE  = 9;     // invalid session state
    public static final int CONNECT_FAIL   = 10;    // tcp connect failed
    public static final int E_NETWORK      = 11;    // network error
    public static final int UNKNOWN        = 12;    // unknown error
    public static final int TIMEOUT        = 13;    // client timeout
    public static final int NULL_DATA      = 14;    // server response is null
    public static final int INVALID_DATA   = 15;    // server response is not valid
    public static final int SERVER_REJECT  = 16;    // server reject proto
    public static final int IM_KICK        = 17;    // kicked for im
    public static final int GLOBAL_KICK    = 18;    // global kick for same appid

    public static final int CANCELLED      = 19;    // cancelled by client
    public static final int E_INTERNAL     = 20;    // internal sdk error

    /*
     * app common error
     */
    public static final int INVALID_APPSECRET = 21;

    /**
     * Codes 21 to 25 are also the targets that LoginResCode maps server login results onto.
     */
    public static final int INVALID_COOKIE = 22;

    public static final int USER_AUTH_FAIL = 23;


	public static final int APP_BLACKLIST = 24;
	
    public static final int USER_BLACKLIST = 25;

    /*
     * call service error code
     */
    public static final int CALL_NO_ERR = 0;
    /**
     * Call service errors are zero or negative, so they never collide with the positive codes in
     * this class.
     */
    public static final int CALL_ERR_UNKNOWN = -1;
    public static final int CALL_ERR_LINKD_DISCONNECTED = -2;
    public static final int CALL_ERR_SESSION_STATE = -3;

    /**
     * Connection state codes reuse small integers: CODE_LINKD_CONNECTED equals AUTH_EUIDPASS (4),
     * so compare only within the same group.
     */
    public static final int CODE_NETWORK_UNAVAILABLE = 2;
    public static final int CODE_LINKD_DISCONNECTED = 3;
    public static final int CODE_LINKD_CONNECTED = 4;
    public static final int CODE_LINKD_CONNECTING = 5;
    public static final int CODE_PINCODE_ERROR = 6; 	
    public static final int CODE_LOGIN_FAILED = 7;
}
