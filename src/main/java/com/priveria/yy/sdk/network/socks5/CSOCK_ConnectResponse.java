/*
 * Decodes the SOCKS5 reply to a request: version, reply code, reserved byte, address type, a bound
 * address in IPv4 or domain form, then the port. It is receive-only, and the result is read from
 * the public fields after unmarshal.
 */
package com.priveria.yy.sdk.network.socks5;

import java.nio.ByteBuffer;

public class CSOCK_ConnectResponse implements CSOCK_Serialization {
    /**
     +----+-----+-------+------+----------+----------+
     |VER | REP |  RSV  | ATYP | BND.ADDR | BND.PORT |
     +----+-----+-------+------+----------+----------+
     | 1  |  1  |   1   |  1   | Variable | 2 Bytes  |
     +----+-----+-------+------+----------+----------+
     */

    public byte  version;
    public byte  reply;
    public byte  reserved;
    public byte  addr_type;
    public int remote_ipv4;
    public String  remote_domain;
    public short   remote_port;
    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshal() {
        return null;
    }

    @Override
    public void unmarshal(ByteBuffer bb) {
        // The header is read from the buffer's current position, and multi-byte fields use the
        // buffer's own byte order, which the caller sets.
        version = bb.get();
        reply = bb.get();
        reserved = bb.get();
        addr_type = bb.get();
        if (addr_type == CSOCK_MACRO.ATYP_V4) {
            remote_ipv4 = bb.getInt();
        } else if (addr_type == CSOCK_MACRO.ATYP_DN) {
            // Masking with 0xFF reads the length as 0–255, so a length byte above 127 does not
            // become a negative array size.
            byte dlen = bb.get();
            byte[] ddomain = new byte[dlen & 0xFF];
            bb.get(ddomain);
            remote_domain = new String(ddomain);
        } else if (addr_type == CSOCK_MACRO.ATYP_V6) {
            // IPv6 is not handled
        }
        // For address types other than IPv4 and domain, no address bytes are consumed, and the
        // port is read right after the type byte.
        remote_port = bb.getShort();
    }
}
