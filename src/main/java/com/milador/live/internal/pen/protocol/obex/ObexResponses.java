/*
 * Fixed reply packets, built once when the class loads. ObexState extends this class so that every
 * state can send CONTINUE, SUCCESS and the other replies by their simple names.
 */
package com.milador.live.internal.pen.protocol.obex;

import com.milador.live.bluetooth.connection.PacketBuilder;

public class ObexResponses {
    public static final byte[] CONNECT_SUCCESS = new PacketBuilder().putByte((byte) -96).putShort(7).putByte((byte) 16).putByte((byte) 0).putShort(256).build();
    public static final byte[] MINIMUM_LENGTH = new PacketBuilder().putShort(3).build();
    public static final byte[] CONTINUE = new PacketBuilder().putByte((byte) -112).putShort(3).build();
    public static final byte[] SUCCESS = new PacketBuilder().putByte((byte) -96).putShort(3).build();
}
