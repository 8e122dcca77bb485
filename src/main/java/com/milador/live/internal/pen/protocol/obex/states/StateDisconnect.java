/*
 * Consumes the rest of the disconnect packet, replies, and returns null so the state loop in
 * ObexSession.attach stops.
 */
package com.milador.live.internal.pen.protocol.obex.states;

import com.milador.live.internal.pen.protocol.obex.ObexHeader;

import java.io.IOException;

/** The pen's DISCONNECT: answered with SUCCESS, after which the session ends. */
public class StateDisconnect extends ObexState {
    protected ObexHeader packet;

    public StateDisconnect(ObexHeader packet) {
        this.packet = packet;
    }

    @Override
    public ObexState process() throws IOException {
        // The three header bytes are already consumed, so a packet of length 5 leaves 2 bytes to
        // drain before the reply.
        readFully(new byte[packet.getLength() - 3]);
        send(SUCCESS);
        return null;
    }
}
