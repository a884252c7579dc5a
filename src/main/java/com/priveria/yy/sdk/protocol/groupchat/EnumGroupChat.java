/*
 * Holds byte constants for room kinds: 0 to 2 are real types and 127 is the invalid marker.
 */
package com.priveria.yy.sdk.protocol.groupchat;

public class EnumGroupChat {
    public static class RoomType {
        public static final byte COMMON_ROOM = 0;
        public static final byte SERVICE_ROOM = 1;
        public static final byte GROUP_ROOM = 2;
        public static final byte INVALID_TYPE = 127;

        public RoomType() {
        }
    }
}
