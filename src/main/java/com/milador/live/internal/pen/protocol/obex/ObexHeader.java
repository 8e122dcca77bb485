/*
 * Immutable pair produced when a packet header is read. States subtract 3 from getLength to get
 * the bytes still to read; for example, length 3 means nothing follows.
 */
package com.milador.live.internal.pen.protocol.obex;

/**
 * An OBEX packet or header start: its code (signed, so 0x81 reads -127) and its length, which
 * counts the three bytes of code and length themselves.
 */
public class ObexHeader {
    private final byte code;
    private final int length;

    public ObexHeader(byte code, int length) {
        this.code = code;
        this.length = length;
    }

    public byte getCode() {
        return code;
    }

    public int getLength() {
        return length;
    }
}
