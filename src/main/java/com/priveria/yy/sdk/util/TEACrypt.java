/*
 * Block cipher over 8-byte blocks, with a key of four ints and a round count chosen by the caller.
 * The public methods check their arguments, zero-pad the input to a multiple of 8 bytes, and call
 * the private block routine once per block. Each call takes the next 8 bytes from the source
 * buffer and appends 8 to the destination, because each buffer's position carries over between
 * calls. Decrypt undoes encrypt step by step, in reverse order, with the same key and round count.
 */
package com.priveria.yy.sdk.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TEACrypt {


    public static byte[] encrypt(byte[] src, int[] key, int round) {
        byte[] result;

        // Null input, a key that is not exactly four ints, or a round count not divisible by 8
        // returns an empty array instead of throwing.
        if(src == null ||key == null || key.length != 4 || round%8 != 0) {
            result = new byte[0];
        }
        else {
            int len = src.length;
            // Pads with the zero bytes that allocate provides, so 13 bytes become 16. The output
            // always has the padded length, so a decrypted result keeps those trailing zeros and
            // the caller must trim them.
            if(len%8 != 0) {
                len+=8-src.length%8;
            }
            ByteBuffer srcBuffer = ByteBuffer.allocate(len);
            srcBuffer.order(ByteOrder.LITTLE_ENDIAN);
            srcBuffer.put(src);
            srcBuffer.rewind();
            ByteBuffer dstBuffer = ByteBuffer.allocate(len);
            dstBuffer.order(ByteOrder.LITTLE_ENDIAN);
            for(int i=0; i<len; i+=8) {
                encrypt(srcBuffer, dstBuffer, key, round);
            }
            result = dstBuffer.array();
        }
        return result;
    }

    public static byte[] decrypt(byte[] src, int[] key, int round) {
        byte[] result;
        if(src == null ||key == null || key.length != 4 || round%8 != 0) {
            result = new byte[0];
        }
        else {
            int len = src.length;
            if(len%8 != 0) {
                len+=8-src.length%8;
            }
            ByteBuffer srcBuffer = ByteBuffer.allocate(len);
            srcBuffer.order(ByteOrder.LITTLE_ENDIAN);
            srcBuffer.put(src);
            srcBuffer.rewind();
            ByteBuffer dstBuffer = ByteBuffer.allocate(len);
            dstBuffer.order(ByteOrder.LITTLE_ENDIAN);
            for(int i=0; i<src.length; i+=8) {
                decrypt(srcBuffer, dstBuffer, key, round);
            }
            result = dstBuffer.array();
        }
        return result;
    }

    private static void encrypt(ByteBuffer src, ByteBuffer dst, int[] k, int round)
    {
        final int delta = 0x9e3779b9;
        final int k0 = k[0], k1 = k[1], k2 = k[2], k3 = k[3];
        // Both halves are read as little-endian ints, because the buffers were set to that order.
        int z = src.getInt(), y = src.getInt();
        int sum = 0;
        final int n = round;
        // Each round adds delta to sum, then updates z from y and then y from the new z.
        for (int i = 0; i < n; i++)
        {
            sum += delta;
            z += ((y << 4) + k0) ^ (y + sum) ^ ((y >>> 5) + k1);
            y += ((z << 4) + k2) ^ (z + sum) ^ ((z >>> 5) + k3);
        }
        dst.putInt(z);
        dst.putInt(y);
    }

    private static void decrypt(ByteBuffer src, ByteBuffer dst, int k[], int round)
    {
        final int delta = 0x9e3779b9;
        final int k0 = k[0], k1 = k[1], k2 = k[2], k3 = k[3];
        final int n = round;
        int sum;

        // Decryption starts from the sum left after n encryption rounds. Counts of 32 and 16 use
        // fixed constants; any other count computes delta * n in wrapping int arithmetic.
        if (n == 32) {
            sum = 0xc6ef3720;
        } else if (n == 16) {
            sum = 0xe3779b90;
        } else
            sum = delta * n;
        int z = src.getInt(), y = src.getInt();
        for (int i = 0; i < n; i++)
        {
            // Undoes the two encryption updates in reverse order, y before z, then steps sum back
            // by delta.
            y -= ((z << 4) + k2) ^ (z + sum) ^ ((z >>> 5) + k3);
            z -= ((y << 4) + k0) ^ (y + sum) ^ ((y >>> 5) + k1);
            sum -= delta;
        }
        dst.putInt(z);
        dst.putInt(y);
    }
}
