/*
 * Packs the routing options of a chat packet into one int, m_uFlags, which goes on the wire as
 * four bytes. Each setter clears its bit field with a mask and then ORs in the shifted value, and
 * each getter shifts and masks the same field back out. The order of setter calls matters only
 * where fields share bits.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class PCS_MultiRoute implements Marshallable {
    public static final int ENUM_CHAT_PROTOCOL_TCP = 0;
    public static final int ENUM_CHAT_PROTOCOL_UDP = 1;
    public static final int ENUM_CHAT_PROTOCOL_MULUDP = 2;

    public static final int ENUM_CHAT_TEXT_IM = 0;
    public static final int ENUM_CHAT_TEXT_GROUP = 1;
    public static final int ENUM_CHAT_TEXT_AUTO = 2;

    public static final int ENUM_CHAT_REPAIR_NONE = 0;
    public static final int ENUM_CHAT_REPAIR_PROTOCOL = 1;
    public static final int ENUM_CHAT_REPAIR_IMONLINE = 2;

    // packed flags: bits 0-7 protocol, 8-15 send number, 16-23 text type,
    // 24-27 route number, 28-31 repair type, bit 31 black list check
    public int m_uFlags;

    public void SetTextType(int enType) {
        m_uFlags &= (~0x00ff0000);
        // Values wider than the field are cut off; for example, SetTextType(0x102) stores 0x02 in
        // bits 16-23.
        m_uFlags |= ((enType << 16) & 0x00ff0000);
    }

    public void SetNumber(int uNum) {
        m_uFlags &= (~0x0000ff00);
        m_uFlags |= ((uNum << 8) & 0x0000ff00);
    }

    public void SetRepairFlag(int emType) {
        // This mask also clears bit 31, which the black-list flag uses. So
        // SetRepairFlag(ENUM_CHAT_REPAIR_PROTOCOL) called after SetBlackCheckFlag(true) leaves
        // ShouldCheckBlack false, because 1 << 28 does not reach bit 31.
        m_uFlags &= 0x0fffffff;
        m_uFlags |= ((emType << 28) & 0xf0000000);
    }

    public void SetBlackCheckFlag(boolean bFlag) {
        m_uFlags &= 0x7fffffff;
        if (bFlag)
            m_uFlags |= 0x80000000;
    }

    public int GetProtocol() {
        return (m_uFlags & 0xff);
    }

    public int GetRepairType() {
        // The >> operator is arithmetic, so bit 31 would spread into the upper bits; & 0xf keeps
        // only the four field bits.
        return ((m_uFlags >> 28) & 0xf);
    }

    public boolean ShouldCheckBlack() {
        // Shifting by 31 yields -1 or 0, and & 0x1 turns that into 1 or 0.
        return (((m_uFlags >> 31) & 0x1) != 0);
    }

    public int GetNumber() {
        return ((m_uFlags >> 8) & 0xff);
    }

    public void SetRouteNumber(int emFront) {
        m_uFlags &= (0xf0ffffff);
        m_uFlags |= ((emFront << 24) & 0x0f000000);
    }

    public int GetRouteNumber() {
        return ((m_uFlags >> 24) & 0x0f);
    }

    void SetProtocol(int enProto) {
        m_uFlags &= (~0x000000ff);
        m_uFlags |= (enProto & 0x000000ff);
        // The route number is set from the same value, so SetProtocol(2) puts protocol 2 in bits
        // 0-7 and route number 2 in bits 24-27.
        SetRouteNumber(enProto);
    }

    public int GetTextType() {
        return ((m_uFlags >> 16) & 0x000000ff);
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(m_uFlags);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            m_uFlags = in.getInt();
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }
}
