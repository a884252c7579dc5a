/*
 * Reply carrying an int-to-int map after a seqId: marshall writes the four-byte seqId then the map
 * through IProtoHelper, and unmarshall reads the same two parts back.
 */
package com.priveria.yy.sdk.protocol.userinfo;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class PCS_GetAppVoiceModeRes implements Marshallable {

    public static final int URI = 515351;
    public int seqId;
    public HashMap<Integer,Integer> uinfos = new HashMap<Integer, Integer>();

    @Override
    public int size() {
        // Four bytes for seqId plus the helper's size for the map.
        return 4 + IProtoHelper.calcMarshallSize(uinfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(seqId);
        IProtoHelper.marshall(buffer, uinfos, Integer.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            seqId = buffer.getInt();
            // Keys and values are both Integer; entries are added to uinfos, and an underflow
            // becomes InvalidProtocolData.
            IProtoHelper.unMarshall(buffer,uinfos,Integer.class,Integer.class);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The map's contents are left out. With seqId 5 and two entries, the text is
        // "PCS_GetAppVoiceModeResseqId = 5 uinfos size = 2".
        String str = " uinfos size = "+ uinfos.size();
        sb.append("PCS_GetAppVoiceModeRes"
                +"seqId = "+ seqId
                + str
        );
        return sb.toString();
    }

}
