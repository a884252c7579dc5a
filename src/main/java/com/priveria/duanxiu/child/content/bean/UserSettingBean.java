/*
 * Holds one account's settings: the account key and two int flags, picLoad and type.
 */
package com.priveria.duanxiu.child.content.bean;

/**
 * Per-account settings, a row of vr98_userSetting (VrUserSettingUtils).
 */
public class UserSettingBean {
    private String account;
    /**
     * Both flags are ints and read 0 until set, so 0 is the value any new bean carries.
     */
    private int picLoad;
    private int type;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getPicLoad() {
        return picLoad;
    }

    public void setPicLoad(int picLoad) {
        this.picLoad = picLoad;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
