/*
 * Outgoing sync request that sends an app id, the caller's own uid, a sequence id, a map of
 * integer pairs and a language code. Only encoding works. size adds 4 for appId, 8 for myUid and
 * seqId, the helper's figure for the map, and 2 for lang.
 */
package com.priveria.yy.sdk.protocol.official;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PCS_SyncOfficialMsg implements Marshallable {

    public static final int mUri = 522013;
    public int appId;
    public int myUid;
    public int seqId;
    /**
     * Initialised empty so that size, marshall and toString work with no entries; toString reads
     * it without a null check.
     */
    public Map<Integer, Integer> myMsgInfo = new HashMap<Integer, Integer>();
    public short lang;

    @Override
    public int size() {
        return 4 + 8 + IProtoHelper.calcMarshallSize(myMsgInfo) + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(myUid);
        out.putInt(seqId);
        // The map sits between seqId and lang; the order of writes here is the wire order.
        IProtoHelper.marshall(out, myMsgInfo, Integer.class);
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
        sb.append("myUid(").append(0xFFFFFFFFL & myUid).append(") ");
        sb.append("seqId(").append(0xFFFFFFFFL & seqId).append(") ");
        sb.append("myMsgInfo(").append(myMsgInfo.size()).append(") ");
        // Entries print in HashMap iteration order, not insertion order, and no separator comes
        // before lang.
        for (Integer key : myMsgInfo.keySet()) {
            sb.append("key(").append(0xFFFFFFFFL & key).append(")");
            sb.append(" value(").append(0xFFFFFFFFL & myMsgInfo.get(key)).append(")");
        }
        sb.append("lang(").append(lang).append(") ");
        return sb.toString();
    }
}
