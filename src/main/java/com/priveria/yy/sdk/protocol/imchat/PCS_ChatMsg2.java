/*
 * Chat message packet with URI 800 that can be both written and read. The fields go in this order:
 * uid, sequence id, send time, length-prefixed text, status, a 2-byte buddy flag and an 8-byte
 * client guid. size adds the 26 fixed bytes to the helper's size for text. PCS_MultiRouteChatMsg
 * extends this class and places these fields between its own header and tail.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_ChatMsg2 implements Marshallable {
    public static final int URI = 800;
    
    // fix size : uid(4)+seq(4) + send time(4) + client guid(8) + status(4) + --sbuddy(2)
    private static final int FixLength = 4 + 4 + 4 + 8 + 4 + 2;
    
    public int uid;
    public int m_uSeqId;
    public int m_uSendTime;
    public byte[] text;
    public int m_status;
    public boolean m_bSenderBuddy;
    public long m_uClientGuid;
    
    
    
    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(text);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        
        out.putInt(m_uSeqId);
        out.putInt(m_uSendTime);
        IProtoHelper.marshall(out, text);
        out.putInt(m_status);
        
        // The boolean goes on the wire as a short with value 1 or 0.
        if (m_bSenderBuddy)
            out.putShort((short) 0x1 );
        else out.putShort((short) 0x0);

        // The guid is written last, although the size comment lists it before the status; only the
        // total matters to size.
        out.putLong(m_uClientGuid);
        
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            
            m_uSeqId = in.getInt();
            m_uSendTime = in.getInt();
            text = IProtoHelper.unMarshallByteArray(in);
            m_status = in.getInt();
            
            short sbuddy = in.getShort();
            // Any nonzero short counts as true, so a peer that sends 2 still sets the flag.
            if (sbuddy != 0)
                m_bSenderBuddy = true;
            else
                m_bSenderBuddy = false;
            
            m_uClientGuid = in.getLong();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

}
