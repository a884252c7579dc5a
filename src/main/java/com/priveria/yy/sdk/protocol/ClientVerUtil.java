/*
 * Packs and unpacks a 32-bit client version word: protocol version from bit 16 up, network type in
 * bits 12-15, platform in bits 8-11 and client kind in the low bits. composeClientVer builds the
 * word for a mobile Android client, and the get methods read single fields back by shifting and
 * masking.
 */
package com.priveria.yy.sdk.protocol;

public class ClientVerUtil {
    public final static int ENUM_MOBILE_UNKNOW = 0;
    public final static int ENUM_MOBILE_IPHONE = 1;
    public final static int ENUM_MOBILE_ANDORID = 2;
    public final static int ENUM_MOBILE_S60 = 3;
    public final static int ENUM_MOBILE_WINPHONE = 4;

    public final static int ENUM_MOBILE_NET_UNKNOW = 0;
    public final static int ENUM_MOBILE_NET_WIFI = 1;
    public final static int ENUM_MOBILE_NET_3G = 2;
    public final static int ENUM_MOBILE_NET_2G = 3;

    public final static int ENUM_CLIENT_PC = 0;
    public final static int ENUM_CLIENT_MOBILE = 1;
    public final static int ENUM_CLIENT_WEBYY = 2;

    /**
     * Shifted into bits 16 and up by composeClientVer. Its value 8 equals PROTO_VIDEO_WITH_ACK,
     * the highest of the PROTO_ feature levels below.
     */
    private static int CLIENT_PROTOCOL_VER = 8;

    public static int PROTO_1BYTE_COMPACTHEADER = 1;
    public static int PROTO_AUDIO_P2P = 2;
    public static int PROTO_AUDIO_RS = 3;
    public static int PROTO_VIDEO_P2P_MODIFY = 4;
    public static int PROTO_NEW_GROUPCHAT = 5;
    public static int PROTO_AUDIO_MULTIFRAME = 6;
    public static int PROTO_AUDIO_CONG_AVOID = 7;
    public static int PROTO_VIDEO_WITH_ACK = 8; //视频稻草人带ack的版本

    /**
     * Maps 1 to WIFI, 2 to 2G and 3 to 3G. Any other input, including 0, gives UNKNOW.
     */
    public static int utilNetTypeToClientNetType(int utilNetType)
    {
        switch (utilNetType)
        {
            case 1:
                return ENUM_MOBILE_NET_WIFI;
            case 2:
                return ENUM_MOBILE_NET_2G;
            case 3:
                return ENUM_MOBILE_NET_3G;
            default:
                return ENUM_MOBILE_NET_UNKNOW;
        }
    }

    /**
     * Starting from zero, each field is cleared and then ORed in. For clientNetType 1: 8<<16 =
     * 0x80000, 1<<12 = 0x1000, 2<<8 = 0x200, client bit 1, and 1<<9 = 0x200 sets that same bit
     * again, giving 0x00081201. Only the low 4 bits of clientNetType are kept.
     */
    public static int composeClientVer(int clientNetType)
    {
        int ver = 0;

        ver &= 0xFFFF0000;
        ver |= (0x00000000 | CLIENT_PROTOCOL_VER << 16);

        ver &= 0xFFFFF000;
        ver |= (0x00000000 | ((clientNetType << 12) & 0x0000F000));

        ver &= 0xFFFFFFF8;
        ver |= (0x00000000 | ENUM_MOBILE_ANDORID << 8);

        ver &= 0xFFFFFFFE;
        ver |= (0x00000000 | ENUM_CLIENT_MOBILE);

        ver &= 0XFFFFFEFF;
        ver |= (0X00000000 | 1 << 9);

        return ver;
    }

    /**
     * For 0x00081201, shifting by 12 gives 0x81 and the mask keeps 1.
     */
    public static int getNetType(int uVersion) {
        uVersion = uVersion >> 12;
        return uVersion & 0x0000000F;
    }

    /**
     * The 16-bit mask drops any sign bits that the arithmetic shift brings in. For 0x00081201 the
     * result is 8.
     */
    public static int getProtoVer(int uVersion) {
        uVersion = uVersion >> 16;
        return uVersion & 0x0000FFFF;
    }

    /**
     * For 0x00081201, shifting by 8 gives 0x812, which masks to 2, the Android code.
     */
    public static int getPlatform(int uVersion) {
        uVersion = uVersion >> 8;
        return uVersion & 0x0000000F;
    }
}
