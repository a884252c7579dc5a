/*
 * Encodes a SOCKS5 request (connect, bind or UDP by cmd) for either an IPv4 address or a domain
 * name, followed by the port. Fill version, cmd, reserved, addr_type and the matching address
 * field first, then call marshal. size and marshal must agree per address type, because marshal
 * allocates exactly size() bytes.
 */
package com.priveria.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_ConnectRequest implements CSOCK_Serialization {
    /*
           +----+-----+-------+------+----------+----------+
           |VER | CMD |  RSV  | ATYP | DST.ADDR | DST.PORT |
           +----+-----+-------+------+----------+----------+
           | 1  |  1  |   1   |  1   | Variable | 2 Bytes  |
           +----+-----+-------+------+----------+----------+
    */
    public byte  version;
    public byte  cmd;
    public byte  reserved;
    public byte  addr_type;
    public int dest_ip;
    public String domain;
    public short dest_port;

    /**
     * Example: IPv4 gives 4 + 4 + 2 = 10 bytes, and domain "abc" gives 4 + 1 + 3 + 2 = 10 bytes.
     * Any other type gets only the 6 bytes of header and port.
     */
    @Override
    public int size() {
        int size = 4;
        if (addr_type == CSOCK_MACRO.ATYP_V4) {
            size += 4;
        } else if (addr_type == CSOCK_MACRO.ATYP_DN) {
            size += 1 + domain.getBytes().length;
        } else if (addr_type == CSOCK_MACRO.ATYP_V6) {
            // IPv6 is not handled
        }
        size += 2;
        return size;
    }

    @Override
    public ByteBuffer marshal() {
        ByteBuffer bb = ByteBuffer.allocate(size());
        bb.order(CSOCK_MACRO.CSOCKS_BYTEORDER);
        bb.put(version);
        bb.put(cmd);
        bb.put(reserved);
        bb.put(addr_type);
        // dest_ip and dest_port are written in CSOCK_MACRO.CSOCKS_BYTEORDER, which is set on the
        // buffer above.
        if (addr_type == CSOCK_MACRO.ATYP_V4) {
            bb.putInt(dest_ip);
        } else if (addr_type == CSOCK_MACRO.ATYP_DN) {
            // The domain's length goes into a single byte before the domain bytes, matching the 1
            // + length counted in size.
            byte[] domainBytes = domain.getBytes();
            bb.put((byte)domainBytes.length);
            bb.put(domainBytes);
        } else if (addr_type == CSOCK_MACRO.ATYP_V6) {
            // IPv6 is not handled
        }
        bb.putShort(dest_port);

        bb.flip();
        return bb;
    }

    @Override
    public void unmarshal(ByteBuffer bf) {
    }
}
