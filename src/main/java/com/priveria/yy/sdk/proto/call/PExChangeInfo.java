/*
 * Encodes two uids, a timestamp and a map from int keys to strings. The map goes out as a count,
 * then for each entry a key, an '=' byte, a short length and the raw bytes. size() follows this
 * layout entry by entry, so it must change in step with marshall. Decoding rebuilds the map from
 * scratch and rejects negative value lengths.
 */
package com.priveria.yy.sdk.proto.call;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PExChangeInfo implements Marshallable {
    public static final int mUri = 0x1fc8;//8136

    public int mSrcUid;
    public int mTarUid;  //Uid
    public int mTimestamp;

    public Map<Integer, String> mExChangeInfo;

    @Override
    public String toString() {
        String info = "";
        info += "mSrcUid:" + mSrcUid;
        info += " mTarUid:" + mTarUid;

        return info;
    }

    @Override
    public int size() {
        // Three fixed ints plus the map-count int. Example: one entry with a 3-byte value gives 16
        // + 4 + 1 + 2 + 3 = 26.
        int size = (4 + 4 + 4 + 4);

        if (this.mExChangeInfo != null && this.mExChangeInfo.size() > 0) {
            for (Integer key : this.mExChangeInfo.keySet()) {
                // Strings are measured with getBytes() in the platform default charset, the same
                // call marshall uses, so the two counts agree.
                size += 4 + 1 + 2 + this.mExChangeInfo.get(key).getBytes().length;
            }
        }

        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(mSrcUid);
        bb.putInt(mTarUid);
        bb.putInt(mTimestamp);

        if (this.mExChangeInfo != null && this.mExChangeInfo.size() > 0) {
            bb.putInt(this.mExChangeInfo.size());
            // Entries are written in the map's iteration order, so the wire order of keys is not
            // fixed.
            for (Integer key : this.mExChangeInfo.keySet()) {
                byte[] valueBytes = this.mExChangeInfo.get(key).getBytes();
                bb.putInt(key);
                bb.put((byte) '=');
                bb.putShort((short) valueBytes.length);
                bb.put(valueBytes);
            }
        } else {
            // A null map and an empty map both encode as count 0.
            bb.putInt(0);
        }

        return bb;
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            this.mSrcUid = bb.getInt();
            this.mTarUid = bb.getInt();
            this.mTimestamp = bb.getInt();

            this.mExChangeInfo = new HashMap<Integer, String>();
            int mapSize = bb.getInt();
            for (int i = 0; i < mapSize; i++) {
                int key = bb.getInt();
                // The separator byte is consumed without being checked.
                bb.get(); // '=' separator
                short valueLen = bb.getShort();
                // A length above 32767 arrives as a negative short and is rejected here.
                if (valueLen < 0) {
                    throw new InvalidProtocolData(InvalidProtocolData.ERROR_LEN);
                }
                byte[] value = new byte[valueLen];
                bb.get(value, 0, valueLen);
                // Bytes are decoded with the platform default charset, matching getBytes() on the
                // encoding side.
                this.mExChangeInfo.put(key, new String(value));
            }
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
