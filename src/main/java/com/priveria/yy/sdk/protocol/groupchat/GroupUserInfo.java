/*
 * Holds a group member's flag, userName and remark, and encodes them as the int flag followed by
 * the two strings via IProtoHelper. The constructor and isTheSame both treat a null and an empty
 * string as the same absent value. So two records that differ only in that respect compare as the
 * same.
 */
package com.priveria.yy.sdk.protocol.groupchat;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class GroupUserInfo implements Marshallable {
    public String userName;
    public String remark;
    public int flag = 0;

    public GroupUserInfo() {
    }

    /**
     * Empty strings are stored as null, so after this constructor each string field holds either
     * null or a non-empty string.
     */
    public GroupUserInfo(String username, String remark, int flag) {
        if (username != null && !username.isEmpty()) {
            this.userName = username;
        } else {
            this.userName = null;
        }

        if (remark != null && !remark.isEmpty()) {
            this.remark = remark;
        } else {
            this.remark = null;
        }

        this.flag = flag;
    }

    /**
     * Compares after mapping null and empty to "", then also requires equal flags. For example,
     * ("a", null, 1) and ("a", "", 1) match, while ("a", null, 1) and ("a", null, 2) do not. oth
     * must not be null.
     */
    public boolean isTheSame(GroupUserInfo oth) {
        String userNameThis = this.userName != null && !this.userName.isEmpty() ? this.userName : "";
        String userNameOth = oth.userName != null && !oth.userName.isEmpty() ? oth.userName : "";
        if (userNameThis.equals(userNameOth)) {
            String remarkThis = this.remark != null && !this.remark.isEmpty() ? this.remark : "";
            String remarkOth = oth.remark != null && !oth.remark.isEmpty() ? oth.remark : "";
            if (remarkThis.equals(remarkOth) && this.flag == oth.flag) {
                return true;
            }
        }

        return false;
    }

    public int size() {
        return 4 + IProtoHelper.calcMarshallSize(this.userName) + IProtoHelper.calcMarshallSize(this.remark);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.flag);
        IProtoHelper.marshall(out, this.userName);
        IProtoHelper.marshall(out, this.remark);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.flag = in.getInt();
            this.userName = IProtoHelper.unMarshallShortString(in);
            this.remark = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "[flag=" + this.flag + ", userName=" + this.userName + ", remark=" + this.remark + "]";
    }
}
