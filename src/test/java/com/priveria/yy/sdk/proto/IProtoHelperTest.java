/*
 * Exercises the IProtoHelper wire encoding directly. It covers the 10-byte frame header,
 * length-prefixed strings and byte arrays, lists and maps, and the refusal of buffers that end
 * before a declared length. Each round trip sizes its buffer from calcMarshallSize and checks that
 * the write filled it exactly, which ties the size calculation to what marshall writes. All
 * buffers are little-endian, the order used across these frames.
 */
package com.priveria.yy.sdk.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class IProtoHelperTest {

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void frameCarriesLengthUriAndResCodeBeforeTheBody() {
        IpInfo info = new IpInfo();
        ByteBuffer frame = IProtoHelper.protoToByteBuffer(0x7D101, info);
        // The header adds 10 bytes: a 4-byte total length that counts itself, the 4-byte URI and a
        // 2-byte result code, 200 here.
        assertEquals(info.size() + 10, frame.limit());
        assertEquals(frame.limit(), IProtoHelper.peekLength(frame));
        assertEquals(0x7D101, IProtoHelper.peekUri(frame));
        assertEquals(200, frame.getShort(8));
        IProtoHelper.skipHeader(frame);
        assertEquals(10, frame.position());
    }

    @Test
    public void stringsAndBytesRoundTripWithTheirTwoByteLength() {
        String text = "短秀 video";
        // A null byte array still takes its length prefix, so its size is counted and it reads
        // back as an empty array.
        ByteBuffer bb = buffer(IProtoHelper.calcMarshallSize(text) + IProtoHelper.calcMarshallSize((byte[]) null));
        IProtoHelper.marshall(bb, text);
        IProtoHelper.marshall(bb, (byte[]) null);
        // Position equal to capacity proves calcMarshallSize matched the bytes actually written,
        // including those for the non-ASCII characters.
        assertEquals(bb.capacity(), bb.position());
        bb.flip();
        assertEquals(text, IProtoHelper.unMarshallShortString(bb));
        assertArrayEquals(new byte[0], IProtoHelper.unMarshallByteArray(bb));
    }

    @Test
    public void collectionsAndMapsRoundTripWithTheirElementTypes() throws Exception {
        List<Long> ids = new ArrayList<Long>();
        ids.add(7L);
        ids.add(-1L);
        Map<Integer, String> names = new HashMap<Integer, String>();
        names.put(1, "one");
        names.put(300, "三百");
        Map<Short, byte[]> blobs = new HashMap<Short, byte[]>();
        blobs.put((short) 5, new byte[] {1, 2, 3});
        ByteBuffer bb = buffer(IProtoHelper.calcMarshallSize(ids) + IProtoHelper.calcMarshallSize(names)
                + IProtoHelper.calcMarshallSize(blobs));
        IProtoHelper.marshall(bb, ids, Long.class);
        IProtoHelper.marshall(bb, names, String.class);
        IProtoHelper.marshall(bb, blobs, byte[].class);
        assertEquals(bb.capacity(), bb.position());
        bb.flip();

        List<Long> idsBack = new ArrayList<Long>();
        IProtoHelper.unMarshall(bb, idsBack, Long.class);
        Map<Integer, String> namesBack = new HashMap<Integer, String>();
        IProtoHelper.unMarshall(bb, namesBack, Integer.class, String.class);
        Map<Short, byte[]> blobsBack = new HashMap<Short, byte[]>();
        IProtoHelper.unMarshall(bb, blobsBack, Short.class, byte[].class);
        assertEquals(ids, idsBack);
        assertEquals(names, namesBack);
        assertArrayEquals(new byte[] {1, 2, 3}, blobsBack.get((short) 5));
    }

    @Test
    public void aShortBufferIsRefused() throws Exception {
        ByteBuffer string = buffer(4);
        // The length prefix claims 10 bytes but only 2 follow, so reading must throw
        // BufferUnderflowException rather than return a shorter string.
        string.putShort((short) 10).put((byte) 'a').put((byte) 'b');
        string.flip();
        try {
            IProtoHelper.unMarshallShortString(string);
            fail("a string longer than the buffer was read");
        } catch (BufferUnderflowException expected) {
        }

        ByteBuffer list = buffer(8);
        // A count of 1000 with a single int after it: unMarshall must throw once the buffer runs
        // out instead of returning a partial list.
        list.putInt(1000).putInt(1);
        list.flip();
        try {
            IProtoHelper.unMarshall(list, new ArrayList<Integer>(), Integer.class);
            fail("a count beyond the buffer was honoured");
        } catch (BufferUnderflowException expected) {
        }
    }
}
