/*
 * Runs the session key exchange. getRC4Key obtains an RSA key pair and returns a request carrying
 * its public parts; readRC4Key validates the server reply, decrypts the session key with the
 * private key and installs it in the RC4 cipher; encrypt and decrypt then use that cipher.
 * readRC4Key relies on rsa being set, so getRC4Key must have succeeded first.
 */
package com.priveria.yy.sdk.protocol;

import com.priveria.yy.sdk.util.Log;
import com.priveria.yy.sdk.network.IExchangeKeyHandler;
import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.util.RC4Crypt;

import java.nio.ByteBuffer;

public class ExchangeKeyImpl implements IExchangeKeyHandler {

    private ProtoRSA rsa;

    private RC4Crypt mCrypt = new RC4Crypt();

    public ExchangeKeyImpl() {
        this.rsa = null;
    }

    @Override
    public ByteBuffer getRC4Key() {
        Log.i("bigo-network", "Exchange key with server");
        // Up to 5 attempts. ProtoRSA.generate caches its pair, so after one success every later
        // call returns the same key.
        for (int i = 0; i < 5; i++) {
            try {
                this.rsa = ProtoRSA.generate(); // rsa generate
            } catch (Exception exp) {
                Log.w("bigo-network", "ProtoRSA.generate fail", exp);
            }
            if (this.rsa != null) {
                break;
            }
        }

        if (this.rsa == null) { // if not generated after 5 attempts.
            Log.e("bigo-network", "ProtoRSA.generate fail finally");
            return null;
        }
        // BigInteger.toByteArray gives big-endian two's-complement bytes, which can include a
        // leading zero byte.
        byte[] rsa_e = this.rsa.getPublicKey().getPublicExponent()
                .toByteArray();
        byte[] rsa_n = this.rsa.getPublicKey().getModulus().toByteArray();

        PExchangeKey exchangeKey = new PExchangeKey(rsa_e, rsa_n);
        ByteBuffer reqdata = IProtoHelper.protoToByteBuffer(
                PExchangeKey.URI, exchangeKey);

        return reqdata;
    }

    @Override
    public boolean readRC4Key(ByteBuffer data) {

        // 5380: uri of the exchange key response
        if (IProtoHelper.peekUri(data) != 5380
                || IProtoHelper.peekLength(data) != data.limit()) {
            // Also rejects a buffer whose length header differs from its limit, such as a partial
            // or concatenated one.
            Log.e("bigo-network", "rc4key from media server is not valid");
            return false;
        }

        PExchangeKeyRes res = new PExchangeKeyRes();
        // The header must be skipped so that unmarshall starts at the body.
        IProtoHelper.skipHeader(data);

        try {
            res.unmarshall(data);
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return false;
        }
        if (res.encSessionKey.length <= 0) {
            Log.e("bigo-network", "rc4key from media server is not valid");
            return false;
        }

        // Returns null on a padding or block-size failure, for example data encrypted under
        // another key.
        byte[] rc4key = this.rsa.decryptData(res.encSessionKey);
        if (rc4key == null) {
            Log.e("bigo-network", "rc4key from media server is not valid");
            return false;
        }

        mCrypt.setKey(rc4key);
        Log.i("bigo-network", "Exchange key Succeed");

        return true;
    }

    @Override
    public ByteBuffer encrypt(ByteBuffer in) {
        return mCrypt != null ? mCrypt.encrypt(in) : in;
    }

    @Override
    public boolean decrypt(ByteBuffer in) {
        return mCrypt != null ? mCrypt.decrypt(in) : false;
    }
}
