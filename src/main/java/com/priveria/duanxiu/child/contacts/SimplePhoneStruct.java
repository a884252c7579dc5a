/*
 * Represents one phone-number row of a system contact, with its ids, name, dialling and display
 * formats, phone type and a pending action code. It takes part in the same IContact sorting and
 * filtering as other contact types.
 */
package com.priveria.duanxiu.child.contacts;

import android.annotation.SuppressLint;

/**
 * 简化的联系人手机号服务。
 */
public final class SimplePhoneStruct implements IContact {
    public long dataId;
    public long rawContactId;
    public long contactId;  // system contact id. 
    public String lookupKey;
    public String name; // contact name. 
    public String pinyin;
    public String phone; // 拨号的格式
    public String formatPhone; // 展示的格式
    public String position;
    public String company;
    public int phoneType;
    public String phoneTypeLabel;
    public int version;
    /**
     * One of the ACTION_TYPE_* codes below, starting as ACTION_TYPE_NONE.
     */
    public int actionType = ACTION_TYPE_NONE;
    
    public static final int ACTION_TYPE_NONE = 0;
    public static final int ACTION_TYPE_DELETE = 1;
    public static final int ACTION_TYPE_CREATE = 2;
    public static final int ACTION_TYPE_UPDATE = 3;

    public SimplePhoneStruct() {
    }
    
    /**
     * Copies every field except position and actionType, so the copy has position null and
     * actionType ACTION_TYPE_NONE.
     */
    public SimplePhoneStruct(SimplePhoneStruct sps) {
        this.dataId = sps.dataId;
        this.rawContactId = sps.rawContactId;
        this.contactId = sps.contactId;
        this.name = sps.name;
        this.pinyin = sps.pinyin;
        this.phone = sps.phone;
        this.formatPhone = sps.formatPhone;
        this.version = sps.version;
        this.company = sps.company;
        this.phoneType = sps.phoneType;
        this.phoneTypeLabel = sps.phoneTypeLabel;
        this.lookupKey = sps.lookupKey;
    }

    @Override
    public String getPinyin() {
        return pinyin;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    /**
     * A null argument compares as 1, so this contact sorts after it.
     */
    @Override
    public int compareTo(IContact another) {
        // Here a missing pinyin sorts before any present one, the reverse of SimpleContactStruct.
        // Two missing pinyins compare as 0.
        if (another == null || another.getPinyin() == null)
            return (another != null && pinyin == null) ? 0 : 1;
        return pinyin == null ? -1 : pinyin.compareTo(another.getPinyin());
    }

    /**
     * The filter is matched as given against uppercased name and pinyin and against the unchanged
     * phone. Name and pinyin therefore only match filters whose letters are uppercase.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean matchFilter(String filter) {
        if (filter == null)
            return false;
        return (name != null && name.toUpperCase().contains(filter)) 
                || (pinyin != null && pinyin.toUpperCase().contains(filter))
                || (phone != null && phone.contains(filter)); 
    }

    @Override
    public String toString() {
        return String.format("%s: %s", name, phone);
    }
}
