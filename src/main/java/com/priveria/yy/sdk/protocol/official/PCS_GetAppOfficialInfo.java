/*
 * Outgoing request carrying an app id, a sequence id, the caller's own uid, a list of user-info
 * column names and a language code. Only encoding works; unmarshall throws. size must match
 * marshall: 4 + 8 covers the three ints, the helper's figure covers the string list, and 2 covers
 * the trailing short.
 */
package com.priveria.yy.sdk.protocol.official;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_GetAppOfficialInfo implements Marshallable {

    public static final int mUri = 522781;

    public int appId;
    public int seqId;
    public int myUid;
    public short lang;
    /**
     * Starts empty rather than null, so size and marshall can run before any column is added.
     */
    public ArrayList<String> userInfoColumns = new ArrayList<String>();

    @Override
    public int size() {
        return 4 + 8 + IProtoHelper.calcMarshallSize(userInfoColumns) + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Wire order is appId, seqId, myUid, the column list, then lang, which differs from the
        // field declaration order. Keep size in step if a field is added.
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(myUid);
        IProtoHelper.marshall(out, userInfoColumns, String.class);
        out.putShort(lang);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("appId(").append(0xFFFFFFFFL & appId).append(") ");
        sb.append("seqId(").append(0xFFFFFFFFL & seqId).append(") ");
        sb.append("myUid(").append(0xFFFFFFFFL & myUid).append(") ");
        sb.append("lang(").append(0xFFFFFFFFL & lang).append(") ");
        sb.append("otherAttr(").append(userInfoColumns == null ? 0 : userInfoColumns.size()).append(") ");
        return sb.toString();
    }
}
