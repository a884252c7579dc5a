/*
 * Response holding offline message lists keyed by an integer. The whole body is that one map, so
 * size, marshall and unmarshall all delegate to IProtoHelper with OfflineMsgRecList as the value
 * type.
 */
package com.priveria.yy.sdk.protocol.offline;

import android.annotation.SuppressLint;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class PSC_OfflineMsgRequestNormalRes implements Marshallable
{
    public static final int uri = 1716;

    /**
     * Suppresses the Android lint hint that suggests SparseArray for maps with Integer keys.
     */
    @SuppressLint({"UseSparseArrays"})
    public HashMap<Integer, OfflineMsgRecList> m_MsgListMap;

    public PSC_OfflineMsgRequestNormalRes()
    {
        this.m_MsgListMap = new HashMap<Integer, OfflineMsgRecList>();
    }

    @Override
    public int size()
    {
        return IProtoHelper.calcMarshallSize(this.m_MsgListMap);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out)
    {
        return IProtoHelper.marshall(out, this.m_MsgListMap, OfflineMsgRecList.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData
    {
        // Exceptions from the helper propagate as thrown; unlike the sibling classes, no underflow
        // is rewrapped here.
        IProtoHelper.unMarshall(in, this.m_MsgListMap, Integer.class, OfflineMsgRecList.class);
    }
}
