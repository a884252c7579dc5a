/*
 * Builds and parses the protocol's binary frames in a ByteBuffer. protoToByteBuffer sizes a frame
 * from the message's size(), writes the header and body and flips the buffer; on receipt,
 * peekLength and peekUri read the header in place, skipHeader moves to the body, and the
 * unMarshall methods read fields in the order they were written. The calcMarshallSize methods must
 * report exactly the bytes the matching marshall call writes, since frames are allocated from
 * those sums.
 */
package com.priveria.yy.sdk.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Wire helper of the SDK's protocol. Every frame is little-endian and starts with a 10-byte
 * header: int length (header included), int uri, short resCode (200). Strings and byte arrays
 * carry a 2-byte length; collections and maps carry a 4-byte count. A short or malformed buffer
 * is refused with a BufferUnderflowException, which the unmarshall methods turn into
 * InvalidProtocolData.
 */
public class IProtoHelper {

    public static final int HEADER_LENGTH = 10;
    private static final short RES_CODE_OK = 200;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static ByteBuffer protoToByteBuffer(int uri, Marshallable proto) {
        // proto.size() must equal the bytes marshall writes: more overflows the buffer, fewer
        // leaves zero bytes in the frame. For a 6-byte body, size is 16, and 16 is also the first
        // int written.
        int size = proto.size() + HEADER_LENGTH;
        ByteBuffer bb = ByteBuffer.allocate(size);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(size);
        bb.putInt(uri);
        bb.putShort(RES_CODE_OK);
        proto.marshall(bb);
        // flip sets the limit to the bytes written and the position to 0, so the buffer is ready
        // to read or send.
        bb.flip();
        return bb;
    }

    /**
     * The peeks also set the buffer little-endian: received frames arrive in plain buffers (the
     * key exchange reply, the channel's frame copy) and are unmarshalled right after a peek.
     */
    public static int peekLength(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // Absolute reads leave the position where it was, so a later skipHeader or unmarshall is
        // unaffected.
        return bb.getInt(0);
    }

    public static int peekUri(ByteBuffer bb) {
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt(4);
    }

    public static void skipHeader(ByteBuffer bb) {
        // Sets an absolute position, so it works the same whatever was read before.
        bb.position(HEADER_LENGTH);
    }

    /**
     * Writes in bb's current byte order; only protoToByteBuffer and the peeks set little-endian,
     * so other callers must set it themselves.
     */
    public static ByteBuffer marshall(ByteBuffer bb, String data) {
        // The length counts UTF-8 bytes, not chars: "é" is one char but writes a length of 2.
        return marshall(bb, data == null ? null : data.getBytes(UTF8));
    }

    public static ByteBuffer marshall(ByteBuffer bb, byte[] data) {
        if (data == null) {
            // A null writes length 0 and reads back as an empty array or string, not null.
            bb.putShort((short) 0);
        } else {
            // The cast keeps only the low 16 bits, so data must stay within 65535 bytes for the
            // length to match.
            bb.putShort((short) data.length);
            bb.put(data);
        }
        return bb;
    }

    public static <T> ByteBuffer marshall(ByteBuffer bb, Collection<T> data, Class<T> elemClass) {
        if (data == null) {
            bb.putInt(0);
            return bb;
        }
        bb.putInt(data.size());
        for (T elem : data) {
            // marshallElem chooses the encoding from each element's runtime type; a null element
            // throws IllegalArgumentException.
            marshallElem(bb, elem);
        }
        return bb;
    }

    public static <K, V> ByteBuffer marshall(ByteBuffer bb, Map<K, V> data, Class<V> elemClass) {
        if (data == null) {
            bb.putInt(0);
            return bb;
        }
        bb.putInt(data.size());
        for (Map.Entry<K, V> entry : data.entrySet()) {
            marshallElem(bb, entry.getKey());
            marshallElem(bb, entry.getValue());
        }
        return bb;
    }

    /**
     * Declared to throw InvalidProtocolData; a short buffer still ends in BufferUnderflowException.
     */
    public static <T> void unMarshall(ByteBuffer bb, Collection<T> out, Class<T> elemClass)
            throws InvalidProtocolData {
        // A negative count reads nothing; a count larger than the data ends in
        // BufferUnderflowException.
        int count = bb.getInt();
        for (int i = 0; i < count; i++) {
            out.add(unMarshallElem(bb, elemClass));
        }
    }

    public static <K, V> void unMarshall(ByteBuffer bb, Map<K, V> out, Class<K> keyClass, Class<V> valueClass)
            throws InvalidProtocolData {
        int count = bb.getInt();
        for (int i = 0; i < count; i++) {
            K key = unMarshallElem(bb, keyClass);
            out.put(key, unMarshallElem(bb, valueClass));
        }
    }

    public static String unMarshallShortString(ByteBuffer bb) {
        byte[] data = unMarshallByteArray(bb);
        return data == null ? null : new String(data, UTF8);
    }

    public static byte[] unMarshallByteArray(ByteBuffer bb) {
        // Masking reads the length as unsigned: bytes FF FF give getShort -1, which becomes 65535.
        int len = bb.getShort() & 0xFFFF;
        byte[] data = new byte[len];
        bb.get(data);
        return data;
    }

    public static int calcMarshallSize(String data) {
        // Example: "ab" gives 2 + 2 = 4.
        return data == null ? 2 : 2 + data.getBytes(UTF8).length;
    }

    public static int calcMarshallSize(byte[] data) {
        return data == null ? 2 : 2 + data.length;
    }

    public static int calcMarshallSize(Collection<?> data) {
        int size = 4;
        if (data != null) {
            for (Object elem : data) {
                size += elemSize(elem);
            }
        }
        return size;
    }

    public static int calcMarshallSize(Map<?, ?> data) {
        int size = 4;
        if (data != null) {
            for (Map.Entry<?, ?> entry : data.entrySet()) {
                // Example: {1: "ab"} gives 4 + 4 + (2 + 2) = 14.
                size += elemSize(entry.getKey()) + elemSize(entry.getValue());
            }
        }
        return size;
    }

    private static void marshallElem(ByteBuffer bb, Object elem) {
        if (elem instanceof Integer) {
            bb.putInt((Integer) elem);
        } else if (elem instanceof Long) {
            bb.putLong((Long) elem);
        } else if (elem instanceof Short) {
            bb.putShort((Short) elem);
        } else if (elem instanceof Byte) {
            bb.put((Byte) elem);
        } else if (elem instanceof String) {
            marshall(bb, (String) elem);
        } else if (elem instanceof byte[]) {
            marshall(bb, (byte[]) elem);
        } else if (elem instanceof Marshallable) {
            ((Marshallable) elem).marshall(bb);
        } else {
            throw new IllegalArgumentException("cannot marshall " + elem);
        }
    }

    /**
     * Must handle the same types as marshallElem, or computed sizes stop matching the written
     * bytes.
     */
    private static int elemSize(Object elem) {
        if (elem instanceof Integer) {
            return 4;
        } else if (elem instanceof Long) {
            return 8;
        } else if (elem instanceof Short) {
            return 2;
        } else if (elem instanceof Byte) {
            return 1;
        } else if (elem instanceof String) {
            return calcMarshallSize((String) elem);
        } else if (elem instanceof byte[]) {
            return calcMarshallSize((byte[]) elem);
        } else if (elem instanceof Marshallable) {
            return ((Marshallable) elem).size();
        }
        throw new IllegalArgumentException("cannot size " + elem);
    }

    @SuppressWarnings("unchecked")
    private static <T> T unMarshallElem(ByteBuffer bb, Class<T> clazz) {
        if (clazz == Integer.class) {
            return (T) Integer.valueOf(bb.getInt());
        } else if (clazz == Long.class) {
            return (T) Long.valueOf(bb.getLong());
        } else if (clazz == Short.class) {
            return (T) Short.valueOf(bb.getShort());
        } else if (clazz == Byte.class) {
            return (T) Byte.valueOf(bb.get());
        } else if (clazz == String.class) {
            return (T) unMarshallShortString(bb);
        } else if (clazz == byte[].class) {
            return (T) unMarshallByteArray(bb);
        } else if (Marshallable.class.isAssignableFrom(clazz)) {
            T elem;
            try {
                // Marshallable elements need a no-argument constructor that newInstance can reach.
                elem = clazz.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create " + clazz, e);
            }
            try {
                ((Marshallable) elem).unmarshall(bb);
            } catch (InvalidProtocolData e) {
                // An element's InvalidProtocolData is rethrown as BufferUnderflowException, so
                // callers of unMarshall see it as an unchecked underflow.
                throw new BufferUnderflowException();
            }
            return elem;
        }
        throw new IllegalArgumentException("cannot unmarshall " + clazz);
    }
}
