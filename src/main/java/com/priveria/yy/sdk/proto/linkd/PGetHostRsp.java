/*
 * Decodes a host lookup reply in the order err, uid, domain, seqId and then a list of int hosts.
 * Any buffer underflow while reading is rethrown as InvalidProtocolData. size() and marshall() are
 * unsupported and throw.
 */
package com.priveria.yy.sdk.proto.linkd;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PGetHostRsp implements Marshallable {
    public static int mURI = 0x000DB01D;

    public int                  err;
    public int                  uid;
    public String               domain;   
    public int                  seqId;
    public ArrayList<Integer>   hosts;

    /**
     * hosts is created here so that unmarshall() has a list for the helper to fill with decoded
     * Integer entries.
     */
    public PGetHostRsp() {
        hosts = new ArrayList<Integer>();
    }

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
            err = in.getInt();
            uid = in.getInt();
            // The domain string comes between uid and seqId, so it must be read before the last
            // int and the host list.
            domain = IProtoHelper.unMarshallShortString(in);
            seqId = in.getInt();
            IProtoHelper.unMarshall(in, hosts, Integer.class);
        } catch ( BufferUnderflowException ex ) {
            throw new InvalidProtocolData(ex);
        }
    }

    public String toString() {
        StringBuilder str = new StringBuilder("uid:(" + ( uid & 0x00000000FFFFFFFFL ) + ")"
                   + " domain:(" + domain + ")"
                   + " ctx:(" + ( seqId & 0x00000000FFFFFFFFL ) + ")");
        str.append("err:(" + err + ")");
        // hosts prints in the list's own bracketed form, for example [1, 2].
        str.append("( " + "Host:" + hosts + ")");
        return str.toString();
    }
};
