/*
 * Decode-only message: it reads the appId, uid, telephone, seqId prefix in the order
 * PCS_AppShareInvitePullReq writes it. Two string lists follow, filled by IProtoHelper. size and
 * marshall throw UnsupportedOperationException, so instances get their contents only through
 * unmarshall.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PCS_AppShareInvitePullRes implements Marshallable {

    public static int mURI = 0x000BDFC8;
    
    public int seqId;
    public long telephone;
    public int uid;
    public int appId;
    public ArrayList<String> sharedBy;
    public ArrayList<String> shareByCurrMonth;

    /**
     * The lists are created here because unmarshall passes these instances to the helper to fill
     * rather than assigning new ones.
     */
    public PCS_AppShareInvitePullRes() {
        sharedBy = new ArrayList<String>();
        shareByCurrMonth = new ArrayList<String>();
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
            appId = in.getInt();
            uid = in.getInt();
            telephone = in.getLong();
            seqId = in.getInt();

            // sharedBy is decoded before shareByCurrMonth, back to back, so their order must match
            // the sender. A buffer that ends early becomes InvalidProtocolData.
            IProtoHelper.unMarshall(in, sharedBy, String.class);
            IProtoHelper.unMarshall(in, shareByCurrMonth, String.class);
        } catch (BufferUnderflowException ex) {
            throw new InvalidProtocolData(ex);
        }
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("seqId(" + (seqId & 0xFFFFFFFFL) + ") ");
        text.append("telephone(" + telephone + ") ");
        text.append("uid(" + (uid & 0xFFFFFFFFL) + ") ");
        text.append("appId(" + (appId & 0xFFFFFFFFL) + ") ");
        // Only sharedBy is included in the text; shareByCurrMonth is not printed.
        text.append("sharedBy(" + sharedBy + ") ");
        return text.toString();
    }
}
