/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using a static key
 * and IV. encrypt uses only the static key. decrypt tries the static key first; if that throws, it
 * retries with a key from genKeyBytes, which mixes the device IMEI into the static key through
 * compose. Both methods log most failures and return null instead of throwing, so callers must
 * check the result. No mutable state is shared: each call builds its own Cipher.
 */
package com.priveria.yy.sdk.config;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.DeviceInfo;
import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.util.YYDebug;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SDKCipher {
    
    /**
     * 16 bytes, the AES block size that CBC needs for its IV. encrypt and both decrypt attempts
     * must use the same bytes, or data written earlier can no longer be decrypted.
     */
    private static final byte[] IV_BYTES = {
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
    };
    
    /**
     * 16 bytes, giving an AES-128 key. It is also the base that compose mixes with the IMEI, so
     * the derived key keeps this length.
     */
    private static final byte[] KEY_BYTES = {
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
    };
    
    /**
     * Builds the fallback decryption key. Devices with no phone radio, or with a phone type but an
     * empty IMEI, get KEY_BYTES unchanged; otherwise the IMEI bytes are folded in. The result
     * always has KEY_BYTES' length, because compose sizes its output from its first argument.
     */
    private static byte[] genKeyBytes(Context context) {
        final int phoneType = DeviceInfo.phoneType(context);
        final String imei = DeviceInfo.imei(context);
        
        final byte[] key;
        // No telephony means no IMEI is expected, so the static key is used without logging
        // anything.
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            key = KEY_BYTES;
        } else if (TextUtils.isEmpty(imei)) {
            Log.e("yysdk-svc", "## no imei though phone type=" + phoneType);
            key = KEY_BYTES;
        } else {
            // Example: a 15-digit IMEI gives 15 ASCII bytes, so key bytes 0 to 14 are XORed and
            // only byte 15 comes straight from KEY_BYTES.
            key = compose(KEY_BYTES, imei.getBytes());
        }
        
        return key;
    }
    
    // XORs keyBase with keyOther; bytes beyond keyOther's length are kept unchanged
    private static byte[] compose(byte[] keyBase, byte[] keyOther) {
        // The output length follows keyBase, so keyOther bytes past keyBase's end are ignored and
        // the key size cannot change.
        final byte[] outBytes = new byte[keyBase.length];
        for (int i = 0; i < keyBase.length; i++) {
            // The cast is required because ^ on two bytes promotes them to int.
            final byte c = (byte) (
                keyBase[i] ^
                ((i < keyOther.length) ? keyOther[i] : 0));
            outBytes[i] = c;
        }
        return outBytes;
    }
    
    /**
     * Encrypts with the static key only; context is not read here. The output is what decrypt's
     * first attempt expects. Its length is the input rounded up to a multiple of 16, plus one full
     * block when the input is already aligned: 20 bytes give 32, and 32 give 48.
     */
    public static byte[] encrypt(Context context, final byte[] inBytes) {
        byte[] outBytes = null;
        final SecretKeySpec key = new SecretKeySpec(KEY_BYTES, "AES");
        final IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            outBytes = cipher.doFinal(inBytes);
        } catch (final NoSuchAlgorithmException e) {
            Log.e("yysdk-svc", "sdk cipher.encrypt failed, no such algorithm", e);
            return inBytes;
        } catch (final NoSuchPaddingException e) {
            Log.e("yysdk-svc", "sdk cipher.encrypt failed", e);
        } catch (final InvalidKeyException e) {
            Log.e("yysdk-svc", "sdk cipher.encrypt failed", e);
        } catch (final InvalidAlgorithmParameterException e) {
            Log.e("yysdk-svc", "sdk cipher.encrypt failed", e);
        } catch (final IllegalBlockSizeException e) {
            Log.e("yysdk-svc", "sdk cipher.encrypt failed", e);
        } catch (final BadPaddingException e) {
            Log.e("yysdk-svc", "sdk cipher.encrypt failed", e);
        }
        // Null here means one of the catches after the first one ran.
        return outBytes;
    }
    
    /**
     * Tries the static key, then the device-derived key, and returns the first plaintext that
     * decrypts; returns null when both attempts throw.
     */
    public static byte[] decrypt(Context context, final byte[] inBytes) {
        byte[] outBytes = null;
        final SecretKeySpec defkey = new SecretKeySpec(KEY_BYTES, "AES");
        final IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
        
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, defkey, iv);
            // Returning here skips the second attempt, so genKeyBytes and its device lookups run
            // only when the static key fails.
            outBytes = cipher.doFinal(inBytes);
            return outBytes;
        } catch (final NoSuchAlgorithmException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
            return inBytes;
        } catch (final InvalidKeyException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        } catch (final InvalidAlgorithmParameterException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        } catch (final NoSuchPaddingException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        } catch (final IllegalBlockSizeException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        } catch (final BadPaddingException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt new key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        }
        
        // fall back to the older, device-derived key
        final SecretKeySpec key = new SecretKeySpec(genKeyBytes(context), "AES");
        // With a wrong key, doFinal usually throws BadPaddingException. That is how data written
        // under the device-derived key reaches this attempt.
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Uses the same IV as the first attempt; only the key differs.
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            outBytes = cipher.doFinal(inBytes);
        } catch (final InvalidKeyException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        } catch (final InvalidAlgorithmParameterException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        } catch (final NoSuchAlgorithmException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        } catch (final NoSuchPaddingException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        } catch (final IllegalBlockSizeException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        } catch (final BadPaddingException e) {
            Log.e("yysdk-svc", "sdk cipher.decrypt failed", e);
            YYDebug.logfile("yysdk-svc", "sdk cipher.decrypt old key failed:" + e + ",input len:" + inBytes.length + ",input data:" + Arrays.toString(inBytes));
        }
        
        // Null when this attempt also threw; SDKUserData.load treats that as an unreadable file.
        return outBytes;
    }
}
