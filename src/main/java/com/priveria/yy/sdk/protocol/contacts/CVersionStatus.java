/*
 * Holds a version number and an online status byte decoded from the wire; the byte constants list
 * the status codes the status field may carry. Only decoding is supported, since marshall throws.
 */
package com.priveria.yy.sdk.protocol.contacts;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class CVersionStatus implements Marshallable {

    // / 自己同意显示在线状态
    public static final byte IMONLINE = (byte) 0x00;

    // / 自己不同意显示自己的在线状态，对方处于这种状态不显示该成员的在线状态
    // / 对方查自己的状态会跟对方说自己的状态是离线
    public static final byte IMHIDE = (byte) 0x01;

    // / 离线的情况是自己没上线，选择完全隐身，不想跟任何人说自己是否在线
    public static final byte IMOFFLINE = (byte) 0x02;

    // / 忙碌情况，对方需要特殊处理
    public static final byte ENUM_IMSTATUS_BUSY = (byte) 0x03;

    // / 离开情况，对方需要特殊处理
    public static final byte ENUM_IMSTATUS_LEAVE = (byte) 0x04;

    // / 游戏状态，对方需要特殊处理
    public static final byte ENUM_IMSTATUS_GAMING = (byte) 0x05;

    // / 未注册玩家
    public static final byte NO_REGISTER = (byte) 0x06;

    // / sleep
    public static final byte ENUM_IMSTATUS_SLEEP = (byte) 0x07;

    // / push
    public static final byte ENUM_IMSTATUS_PUSH = (byte) 0x08;

    public int version;
    public byte status;

    /**
     * Five bytes: a four-byte int version plus the one-byte status.
     */
    public int size() {
        return 5;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads version, then status. If fewer than five bytes remain, the underflow is printed and
     * rethrown as InvalidProtocolData, and version may already be set.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {

        try {
            version = in.getInt();
            status = in.get();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

}
