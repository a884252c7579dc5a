package com.priveria.yy.sdk.util;

/**
 * RC4 stream cipher for one link. Encryption and decryption keep separate keystreams, both
 * started from the same key, so one instance serves both directions of a connection. Data is
 * transformed in place, and each direction must see its bytes in stream order.
 */
public class EncryptCipher {

    private final State mEncryptState;
    private final State mDecryptState;

    public EncryptCipher(byte[] key) {
        mEncryptState = new State(key);
        mDecryptState = new State(key);
    }

    /**
     * Encrypts data in place with the outgoing keystream.
     */
    public void encrypt(byte[] data) {
        mEncryptState.process(data);
    }

    /**
     * Decrypts data in place with the incoming keystream.
     */
    public void decrypt(byte[] data) {
        mDecryptState.process(data);
    }

    private static final class State {
        private final byte[] s = new byte[256];
        private int i;
        private int j;

        State(byte[] key) {
            for (int k = 0; k < 256; k++) {
                s[k] = (byte) k;
            }
            int jj = 0;
            for (int k = 0; k < 256; k++) {
                jj = (jj + (s[k] & 0xFF) + (key[k % key.length] & 0xFF)) & 0xFF;
                byte tmp = s[k];
                s[k] = s[jj];
                s[jj] = tmp;
            }
            i = 0;
            j = 0;
        }

        synchronized void process(byte[] data) {
            for (int n = 0; n < data.length; n++) {
                i = (i + 1) & 0xFF;
                j = (j + (s[i] & 0xFF)) & 0xFF;
                byte tmp = s[i];
                s[i] = s[j];
                s[j] = tmp;
                int t = ((s[i] & 0xFF) + (s[j] & 0xFF)) & 0xFF;
                data[n] ^= s[t];
            }
        }
    }
}
