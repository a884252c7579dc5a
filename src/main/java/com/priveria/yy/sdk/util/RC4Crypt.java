/*
 * Holds a key and an EncryptCipher that setKey builds from it. encrypt returns a new buffer with
 * the transformed bytes and leaves the source readable, while decrypt transforms the buffer in
 * place. Before setKey, both calls pass the data through untouched.
 */
package com.priveria.yy.sdk.util;

import java.nio.ByteBuffer;

public class RC4Crypt {

    private byte[] mKey;
    private EncryptCipher mJavaCrypt;

    public RC4Crypt() {

    }

    public void setKey(byte key[]) {
        mKey = key;
        mJavaCrypt = new EncryptCipher(mKey);
    }

    public ByteBuffer encrypt(ByteBuffer srcBuffer) {
        // without a key the buffer is passed through unchanged
        ByteBuffer dstBuffer = srcBuffer;
        if (mKey != null) {
            if (mJavaCrypt != null) {
                // Reads limit() bytes from the current position, so the buffer must be at position
                // 0. rewind then restores that position for the caller.
                byte[] crypt = new byte[srcBuffer.limit()];
                srcBuffer.get(crypt);
                srcBuffer.rewind();
                mJavaCrypt.encrypt(crypt);
                ByteBuffer buffer = ByteBuffer.wrap(crypt);
                dstBuffer = buffer;
            } else {
                // Null is returned only when a key is set but no cipher exists.
                dstBuffer = null;
            }
        }
        return dstBuffer;
    }

    public boolean decrypt(ByteBuffer srcBuffer) {
        boolean successed = true;
        if (mKey != null) {
            if (mJavaCrypt != null) {
                byte[] crypt = new byte[srcBuffer.limit()];
                srcBuffer.get(crypt);
                mJavaCrypt.decrypt(crypt);
                // clear, put and flip leave the buffer at position 0, with its limit equal to the
                // decrypted length.
                srcBuffer.clear();
                srcBuffer.put(crypt);
                srcBuffer.flip();
            } else {
                successed = false;
            }
        }
        return successed;
    }
}
