/*
 * Carries a configuration request as a flat byte layout: marshall writes appId, uid and seqId as
 * ints, then the uinfos string map, then reqType. unmarshall reads the same fields back in that
 * order. size reports the byte count those writes take, so a caller can allocate the buffer before
 * calling marshall. Buffer underflow while reading is rethrown as InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PCS_GetConfig
        implements Marshallable
{
    public static final int URI = 514583;
    public static final int FLOAT_WINDOW_REQ = 0;
    public static final int TUTORIAL_REQ = 1;
    public static final int GLOBAL_CONFIG_REQ = 2;
    public int appId;
    public int reqType;
    public int seqId;
    public int uid;
    public HashMap<String, String> uinfos = new HashMap();

    public int size()
    {
        // 16 covers the four ints (appId, uid, seqId, reqType), and the helper adds the map's
        // encoded length.
        return 16 + IProtoHelper.calcMarshallSize(this.uinfos);
    }

    public ByteBuffer marshall(ByteBuffer out)
    {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.uinfos, String.class);
        out.putInt(this.reqType);
        return out;
    }

    public void unmarshall(ByteBuffer in)
            throws InvalidProtocolData
    {
        try
        {
            this.appId = in.getInt();
            this.uid = in.getInt();
            this.seqId = in.getInt();

            IProtoHelper.unMarshall(in, this.uinfos, String.class, String.class);
            // reqType is trailing and optional: a message that ends right after the map leaves
            // reqType unchanged, which is 0 on a fresh object.
            if (in.remaining() > 0)
            {
                this.reqType = in.getInt();
            }
        }
        catch (BufferUnderflowException ex)
        {
            throw new InvalidProtocolData(ex);
        }
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // uid and seqId are masked to unsigned longs, so an int of -1 prints as 4294967295; appId
        // is not printed.
        sb.append("uid(" + (this.uid & 0xFFFFFFFFL) + ") ");
        sb.append("seqId(" + (this.seqId & 0xFFFFFFFFL) + ") ");
        sb.append("reqType(" + this.reqType + ") ");

        sb.append("uinfos(");
        for (Map.Entry e : this.uinfos.entrySet()) {
            if (e != null) {
                sb.append("|" + (String)e.getKey() + "," + (String)e.getValue());
            }
        }
        sb.append(")");

        return sb.toString();
    }
}
