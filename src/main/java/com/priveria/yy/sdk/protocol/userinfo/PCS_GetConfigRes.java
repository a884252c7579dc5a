/*
 * Carries the reply to a configuration request. marshall writes appId, uid and seqId as ints, then
 * the uinfos map of string to integer, then reqType, then the mTutorialInfo string map, and
 * unmarshall reads them back in the same order. size adds both maps' encoded lengths to the 16
 * bytes of the four ints. Buffer underflow during reading becomes InvalidProtocolData.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PCS_GetConfigRes
        implements Marshallable
{
    public static final int URI = 514839;
    public static final String FACEBOOK_FLAG = "facebookFlag";
    public static final String VOIP_SWITCH_FLAG = "voipSwitchFlag";
    public int appId;
    public int reqType;
    public int seqId;
    public int uid;
    public HashMap<String, Integer> uinfos = new HashMap();
    public HashMap<String, String> mTutorialInfo = new HashMap();

    public int size()
    {
        // 16 bytes cover appId, uid, seqId and reqType, and the helper supplies each map's length.
        return 16 + IProtoHelper.calcMarshallSize(this.uinfos) + IProtoHelper.calcMarshallSize(this.mTutorialInfo);
    }

    public ByteBuffer marshall(ByteBuffer out)
    {
        out.putInt(this.appId);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        IProtoHelper.marshall(out, this.uinfos, Integer.class);
        // reqType sits between the two maps, so moving this write would shift where the reader
        // expects mTutorialInfo to start.
        out.putInt(this.reqType);
        IProtoHelper.marshall(out, this.mTutorialInfo, String.class);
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

            IProtoHelper.unMarshall(in, this.uinfos, String.class, Integer.class);
            // reqType and mTutorialInfo are read together, and only when bytes remain after
            // uinfos; a reply that ends there leaves both as they were, which on a fresh object is
            // reqType 0 and an empty map.
            if (in.remaining() > 0)
            {
                this.reqType = in.getInt();
                IProtoHelper.unMarshall(in, this.mTutorialInfo, String.class, String.class);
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
        // uid and seqId print as unsigned values through the 0xFFFFFFFFL mask.
        sb.append("uid(" + (this.uid & 0xFFFFFFFFL) + ") ");
        sb.append("seqId(" + (this.seqId & 0xFFFFFFFFL) + ") ");
        sb.append("reqType(" + this.reqType + ") ");

        sb.append("uinfos(");
        for (Map.Entry e : this.uinfos.entrySet()) {
            if (e != null) {
                sb.append("|" + (String)e.getKey() + "," + String.valueOf((Integer)e.getValue()));
            }
        }
        sb.append(")");
        // Each map's entries are joined as |key,value pairs inside parentheses, in HashMap
        // iteration order.
        sb.append(" mTutorialInfo(");
        for (Map.Entry e : this.mTutorialInfo.entrySet()) {
        	if (e != null) {
        		sb.append("|" + (String)e.getKey() + "," + (String)e.getValue());
        	}
        }
        sb.append(")");

        return sb.toString();
    }

}
