/*
 * Asks for chosen profile columns of several users in one app. marshall writes myUid, appId and
 * seqId as three ints, then the uid list and the column-name list through IProtoHelper. unmarshall
 * reads them back in that same order. The matching reply class also carries a seqId field.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PCS_AppGetUserInfoReq implements Marshallable {
    public static final int URI = 518685;
    public int myUid;
    public int appId;
    public int seqId;
    public List<Integer> uids = new ArrayList<Integer>();
    public ArrayList<String> userInfoColumns = new ArrayList<String>();

    @Override
    public int size() {
        // 12 covers myUid, appId and seqId, and the two collections add whatever the helper
        // computes for them, even when they are empty.
        return 12 + IProtoHelper.calcMarshallSize(uids)
                + IProtoHelper.calcMarshallSize(userInfoColumns);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(myUid);
        buffer.putInt(appId);
        buffer.putInt(seqId);
        // Integer.class and String.class tell the helper how to encode each element, and the order
        // uids-then-columns is part of the wire layout.
        IProtoHelper.marshall(buffer, uids, Integer.class);
        IProtoHelper.marshall(buffer, userInfoColumns, String.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            myUid = buffer.getInt();
            appId = buffer.getInt();
            seqId = buffer.getInt();
            // Decoded elements are added to the existing lists; an underflow in the header or
            // either list becomes InvalidProtocolData.
            IProtoHelper.unMarshall(buffer, uids,Integer.class);
            IProtoHelper.unMarshall(buffer,userInfoColumns,String.class);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }

    }

}
