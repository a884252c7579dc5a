/*
 * Decode-only response to the official message sync. The body holds three ints and a list of
 * OfficialMsgInfo records, followed by an optional timestamp list and an optional language code.
 * IProtoHelper fills the lists, so each element's layout is the one OfficialMsgInfo reads.
 */
package com.priveria.yy.sdk.protocol.official;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_SyncOfficialMsgRes implements Marshallable {

    public static final int mUri = 522269;
    public int appId;
    public int myUid;
    public int seqId;
    public short lang;
    /**
     * Filled with decoded OfficialMsgInfo elements by unmarshall.
     */
    public List<OfficialMsgInfo> msgDataMap = new ArrayList<OfficialMsgInfo>();
    public List<Integer> msgTsRemarks = new ArrayList<Integer>();   // msg timestamps

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            myUid = in.getInt();
            seqId = in.getInt();
            IProtoHelper.unMarshall(in, msgDataMap, OfficialMsgInfo.class);
            // The timestamp list and lang are optional tail fields, each read only when bytes
            // remain. A body ending after the message list leaves msgTsRemarks empty and lang 0 on
            // a fresh object.
            if (in.remaining() > 0) {
                IProtoHelper.unMarshall(in, msgTsRemarks, Integer.class);
            }

            // With exactly one byte left, getShort underflows and the whole decode fails as
            // InvalidProtocolData.
            if (in.remaining() > 0) {
                lang = in.getShort();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("appId(").append(0xFFFFFFFFL & appId).append(") ");
        sb.append("myUid(").append(0xFFFFFFFFL & myUid).append(") ");
        sb.append("seqId(").append(0xFFFFFFFFL & seqId).append(") ");
        // msgTsRemarks is not included in this output.
        sb.append("msgDataMap(").append(msgDataMap == null ? 0 : msgDataMap.size()).append(") ");
        sb.append("lang(").append(lang).append(") ");
        return sb.toString();
    }
}
