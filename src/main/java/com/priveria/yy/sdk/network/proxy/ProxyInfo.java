/*
 * Holds a proxy endpoint (an IPv4 address packed into an int and a short port) plus optional login
 * credentials, and lets the whole set be passed through Android Parcels. writeToParcel and the
 * Parcel constructor must handle the same four values in the same order: ip, port, user name,
 * password. CREATOR forwards each incoming parcel to that constructor, so changing the field order
 * in one place without the other corrupts every value read after the change.
 */
package com.priveria.yy.sdk.network.proxy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.priveria.yy.sdk.util.Utils;

import java.net.InetSocketAddress;

public class ProxyInfo implements Parcelable {

    private int mProxyIp = 0;
    private short mProxyPort = 0;
    private String mAuthUserName;
    private String mAuthPassword;

    public ProxyInfo(int proxyIp, short proxyPort, String authUserName, String authPassword) {
        mProxyIp = proxyIp;
        mProxyPort = proxyPort;
        mAuthUserName = authUserName;
        mAuthPassword = authPassword;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The port travels as an int
     * and is narrowed back to a short here.
     */
    public ProxyInfo(Parcel from) {
        mProxyIp = from.readInt();
        mProxyPort = (short) from.readInt();
        mAuthUserName = from.readString();
        mAuthPassword = from.readString();
    }

    public int getProxyIp() {
        return mProxyIp;
    }

    public short getProxyPort() {
        return mProxyPort;
    }

    /**
     * Utils.getIpString turns the packed int into the textual host that InetSocketAddress is built
     * from, and the stored short is widened to the int port argument.
     */
    public InetSocketAddress getSocketAddress() {
        return new InetSocketAddress(Utils.getIpString(mProxyIp), mProxyPort);
    }

    /**
     * Authentication counts as enabled only when both the user name and the password are non-null
     * and non-empty; either one alone is treated as no authentication.
     */
    public boolean isAuthEnabled() {
        return !TextUtils.isEmpty(mAuthUserName) && !TextUtils.isEmpty(mAuthPassword);
    }

    public String getUserName() {
        return mAuthUserName;
    }

    public String getPassword() {
        return mAuthPassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mProxyIp);
        // The short port is written with writeInt, which is why the constructor reads an int and
        // casts it back to short.
        dest.writeInt(mProxyPort);
        dest.writeString(mAuthUserName);
        dest.writeString(mAuthPassword);
    }

    public static final Parcelable.Creator<ProxyInfo> CREATOR = new Parcelable.Creator<ProxyInfo>() {
        @Override
        public ProxyInfo[] newArray(int size) {
            return new ProxyInfo[size];
        }

        @Override
        public ProxyInfo createFromParcel(Parcel source) {
            return new ProxyInfo(source);
        }
    };
}
