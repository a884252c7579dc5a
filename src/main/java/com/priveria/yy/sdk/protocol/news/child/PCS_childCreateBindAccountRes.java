/*
 * Reply made of four ints followed by three strings, title, content and url, written and parsed in
 * that order.
 */
package com.priveria.yy.sdk.protocol.news.child;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply (2189) to PCS_childCreateBindAccountReq: the new account's uid and the invitation
 * (title, content, url) to pass to the parent.
 */
public class PCS_childCreateBindAccountRes implements Marshallable {
    public int uid;
    public int seqId;
    public int rescode;
    public int peerUid;
    public String title;
    public String content;
    public String url;

    @Override
    public int size() {
        // The 16 covers uid, seqId, rescode and peerUid at 4 bytes each; the three strings add the
        // encoded sizes that IProtoHelper computes for them.
        return 16 + IProtoHelper.calcMarshallSize(title) + IProtoHelper.calcMarshallSize(content) + IProtoHelper.calcMarshallSize(url);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(seqId);
        out.putInt(rescode);
        out.putInt(peerUid);
        // The strings have variable lengths, so a field can only be found by reading everything
        // before it in order; marshall and unmarshall must therefore change together.
        IProtoHelper.marshall(out, title);
        IProtoHelper.marshall(out, content);
        IProtoHelper.marshall(out, url);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Any short read, whether of a fixed int or a string, becomes InvalidProtocolData.
            uid = in.getInt();
            seqId = in.getInt();
            rescode = in.getInt();
            peerUid = in.getInt();
            title = IProtoHelper.unMarshallShortString(in);
            content = IProtoHelper.unMarshallShortString(in);
            url = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // uid and peerUid print as unsigned numbers; the strings print unmasked.
        return "PCS_childCreateBindAccountRes"
                + " uid=" + (uid & 0xFFFFFFFFL)
                + " seqId=" + seqId
                + " rescode=" + rescode
                + " peerUid=" + (peerUid & 0xFFFFFFFFL)
                + " title=" + title
                + " content=" + content
                + " url=" + url;
    }
}
