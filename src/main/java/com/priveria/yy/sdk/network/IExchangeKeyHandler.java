/*
 * Contract for supplying and reading an RC4 key and encrypting or decrypting buffers.
 */
package com.priveria.yy.sdk.network;

import java.nio.ByteBuffer;

public interface IExchangeKeyHandler {
    ByteBuffer getRC4Key();
    boolean readRC4Key(ByteBuffer bb);

    ByteBuffer encrypt(ByteBuffer bb);
    boolean decrypt(ByteBuffer bb);
}
