package com.priveria.yy.sdk.network.socks5;

import java.nio.ByteOrder;

/**
 * Constants for the SOCKS messages in this package.
 */
public final class CSOCK_MACRO {

    /**
     * Every multi-byte field (IPv4 address, port) is marshalled and unmarshalled in this order.
     */
    public static final ByteOrder CSOCKS_BYTEORDER = ByteOrder.LITTLE_ENDIAN;


    public static final byte SOCKS4        = 0x04;
    public static final byte SOCKS5        = 0x05;
    public static final byte S_USER_PWD    = 0x21;


    /* authentication method */
    public static final byte GSSAPI         = 0x01;
    public static final byte USER_PWD       = 0x02;
    public static final byte NO_AUTH_REQ    = 0x00;
    /**
     * Sent by the server when none of the offered methods is acceptable.
     */
    public static final byte NAM            = (byte)0xFF;

    /* cmd or reply */
    public static final byte CMD_CONNECT     = 0x01; /* tcp */
    public static final byte CMD_BIND        = 0x02;
    public static final byte CMD_UDP         = 0x03; /* UDP=UDP ASSOCIATE */
    /**
     * CMD_AUTH has the same value as CMD_CONNECT. Only the message it appears in tells them apart.
     */
    public static final byte CMD_AUTH        = 0x01;


    /* AUTH STATUS */
    public static final byte STAT_REQ = 0x01;       /* request authentication */
    public static final byte STAT_OK  = 0x00;       /* authentication ok */
    public static final byte STAT_ERR = 0x02;       /* authentication error */

    /* Address type */
    public static final byte ATYP_V4 = 0x01;        /* IPv4, variable length 4 */
    /**
     * One length byte, then 0-255 name bytes.
     */
    public static final byte ATYP_DN = 0x03;        /* domain name, variable length 1+1+0~255 */
    public static final byte ATYP_V6 = 0x04;        /* IPv6, variable length 16 */


    public static final byte RSV            = 0x00;

    public static final byte RESERVED_VALUE = 0x00;

    /*  socks5 flow   byte size */
    public  static final byte USERID_SIZE    = 0x00;


}
