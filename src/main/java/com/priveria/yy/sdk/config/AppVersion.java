/*
 * Carries an app version's metadata and optional patch packages through an Android Parcel.
 * writeToParcel flattens the fields and every PatchInfo in a fixed order, and readFromParcel,
 * reached through CREATOR and the private constructor, reads them back in that same order.
 * PatchInfo is not Parcelable itself, so its four values are written inline after a count.
 * toString renders the same data for logs.
 */
package com.priveria.yy.sdk.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersion implements Parcelable {

    private int versionCode; // 版本号码
    private int miniVersionCode; // 兼容的最小app版本
    private String url; // app 下载地址
    private String lang; // 语言
    private String explain; // 升级提示
    private String versionName; // 版本名字
    private String md5Value; // app md5值
    private PatchInfo[] patchInfos; // 补丁包信息

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getMiniVersionCode() {
        return miniVersionCode;
    }

    public void setMiniVersionCode(int miniVersionCode) {
        this.miniVersionCode = miniVersionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    public PatchInfo[] getPatchInfos() {
        return patchInfos;
    }

    public void setPatchInfos(PatchInfo[] patchInfos) {
        this.patchInfos = patchInfos;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AppVersion [versionCode=" + versionCode);
        builder.append(", miniVersionCode=" + miniVersionCode);
        builder.append(", url=" + url);
        builder.append(", lang=" + lang);
        builder.append(", explain=" + explain);
        builder.append(", versionName=" + versionName);
        builder.append(", md5Value=" + md5Value);
        // Patches are appended only for a non-null, non-empty array, so null and zero-length
        // arrays print alike.
        if (patchInfos != null && patchInfos.length > 0) {
            builder.append(" [");
            for (PatchInfo patchInfo : patchInfos) {
                builder.append("PatchInfo [");
                builder.append("patchVersionCode" + patchInfo.getPatchVersionCode());
                builder.append(", patchUrl=" + patchInfo.getPatchUrl());
                builder.append(", patchMd5Value=" + patchInfo.getPatchMd5Value());
                builder.append(", patchSizeText=" + patchInfo.getPatchSizeText());
                builder.append("] ");
            }
            builder.append("]");
        }
        builder.append("]");

        return builder.toString();
    }

    /**
     * 0, as the parcel carries only ints and strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: two ints, five strings and a patch count, then one int and
     * three strings per patch. readFromParcel must read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(versionCode);
        out.writeInt(miniVersionCode);
        out.writeString(url);
        out.writeString(lang);
        out.writeString(explain);
        out.writeString(versionName);
        out.writeString(md5Value);

        // A null array is sent as count 0, so for a new instance both null and empty arrays come
        // back as null.
        if (patchInfos == null) {
            out.writeInt(0);
        } else {
            out.writeInt(patchInfos.length);
            for (PatchInfo patchInfo : patchInfos) {
                out.writeInt(patchInfo.getPatchVersionCode());
                out.writeString(patchInfo.getPatchUrl());
                out.writeString(patchInfo.getPatchMd5Value());
                out.writeString(patchInfo.getPatchSizeText());
            }
        }
    }

    public void readFromParcel(Parcel in) {
        versionCode = in.readInt();
        miniVersionCode = in.readInt();
        url = in.readString();
        lang = in.readString();
        explain = in.readString();
        versionName = in.readString();
        md5Value = in.readString();

        // The array is allocated on the first pass, sized from the count. For example, a count of
        // 2 allocates two slots at i = 0 and fills each with an int and three strings, while a
        // count of 0 never enters the loop.
        int patchInfosSize = in.readInt();
        for (int i = 0; i < patchInfosSize; i++) {
            if (patchInfos == null) {
                patchInfos = new PatchInfo[patchInfosSize];
            }
            // PatchInfo is an inner class, so each entry is bound to this AppVersion as its
            // enclosing instance.
            patchInfos[i] = new PatchInfo();
            patchInfos[i].setPatchVersionCode(in.readInt());
            patchInfos[i].setPatchUrl(in.readString());
            patchInfos[i].setPatchMd5Value(in.readString());
            patchInfos[i].setPatchSizeText(in.readString());
        }
    }

    public AppVersion() {
        super();
    }

    /**
     * Used by CREATOR, so unparceling goes through readFromParcel.
     */
    private AppVersion(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Non-static inner class: creating one outside AppVersion needs an instance, as in version.new
     * PatchInfo().
     */
    public class PatchInfo {
        private int patchVersionCode; // 兼容的补丁包版本
        private String patchUrl; // 补丁包下载地址
        private String patchMd5Value; // 补丁包md5值
        private String patchSizeText; // 补丁包大小

        public int getPatchVersionCode() {
            return patchVersionCode;
        }

        public void setPatchVersionCode(int patchVersionCode) {
            this.patchVersionCode = patchVersionCode;
        }

        public String getPatchUrl() {
            return patchUrl;
        }

        public void setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
        }

        public String getPatchMd5Value() {
            return patchMd5Value;
        }

        public void setPatchMd5Value(String patchMd5Value) {
            this.patchMd5Value = patchMd5Value;
        }

        public String getPatchSizeText() {
            return patchSizeText;
        }

        public void setPatchSizeText(String patchSizeText) {
            this.patchSizeText = patchSizeText;
        }
    }

    /**
     * The static creator Android requires to rebuild AppVersion objects and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<AppVersion> CREATOR = new Parcelable.Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel in) {
            return new AppVersion(in);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };
}
