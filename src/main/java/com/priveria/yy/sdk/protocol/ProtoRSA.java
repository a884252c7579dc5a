/*
 * Keeps a single process-wide 2048-bit RSA key pair with public exponent 65537, plus a decrypt
 * cipher with PKCS#1 padding that is set up once. generate is synchronized and returns the cached
 * instance after the first success; a failed attempt caches nothing and returns null, so the next
 * call tries again. decryptData is synchronized because the one Cipher object is shared by all
 * callers.
 */
package com.priveria.yy.sdk.protocol;

import com.priveria.yy.sdk.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ProtoRSA {

    /**
     * Assigned only after every step succeeds, so a partly built instance is never returned.
     */
    private static ProtoRSA theKey = null;

    private RSAPublicKey mRSAPublickey;

    private RSAPrivateKey mRSAPrivatekey;

    private Cipher mDecryptCipher;

    private ProtoRSA() {
        this.mRSAPublickey = null;
        this.mRSAPrivatekey = null;

        this.mDecryptCipher = null;
    }

    public synchronized static ProtoRSA generate() {
        if (theKey != null) {
            return theKey;
        }

        ProtoRSA key = new ProtoRSA();
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");

            //this will be time consuming.
            RSAKeyGenParameterSpec spec = new RSAKeyGenParameterSpec(2048,
                    RSAKeyGenParameterSpec.F4);
            keyGen.initialize(spec);
            KeyPair pair = keyGen.generateKeyPair();
            key.mRSAPublickey = (RSAPublicKey) pair.getPublic();
            key.mRSAPrivatekey = (RSAPrivateKey) pair.getPrivate();

            key.mDecryptCipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            key.mDecryptCipher.init(Cipher.DECRYPT_MODE, key.mRSAPrivatekey);

            theKey = key;
        } catch (NoSuchAlgorithmException ex) {
            Log.e("bigo-network", ex.toString());
        } catch (InvalidAlgorithmParameterException ex) {
            Log.e("bigo-network", ex.toString());
        } catch (NoSuchPaddingException ex) {
            Log.e("bigo-network", ex.toString());
        } catch (InvalidKeyException ex) {
            Log.e("bigo-network", ex.toString());
        }
        // Null when any of the four caught exceptions occurs. Other runtime exceptions propagate
        // to the caller.
        return theKey;
    }

    public RSAPublicKey getPublicKey() {
        return this.mRSAPublickey;
    }

    /**
     * doFinal resets the cipher, so it can be reused call after call. Input longer than 256 bytes,
     * the size of a 2048-bit block, or with bad padding yields null.
     */
    public synchronized byte[] decryptData(byte[] data) {

        try {
            // decrypt with private key.
            byte[] plainText = mDecryptCipher.doFinal(data);

            return plainText;

        } catch (IllegalBlockSizeException ex) {
            Log.e("bigo-network", ex.toString());
        } catch (BadPaddingException ex) {
            Log.e("bigo-network", ex.toString());
        }
        return null;
    }

}
