package com.milador.live.internal.pen.protocol.obex;

import com.milador.live.internal.pen.protocol.ByteArrayBuilder;

public class ObexResponses {
    public static final byte[] CONNECT_SUCCESS = new ByteArrayBuilder().append((byte) -96).appendShort(7).append((byte) 16).append((byte) 0).appendShort(256).toByteArray();
    public static final byte[] MINIMUM_LENGTH = new ByteArrayBuilder().appendShort(3).toByteArray();
    public static final byte[] CONTINUE = new ByteArrayBuilder().append((byte) -112).appendShort(3).toByteArray();
    public static final byte[] SUCCESS = new ByteArrayBuilder().append((byte) -96).appendShort(3).toByteArray();
}
