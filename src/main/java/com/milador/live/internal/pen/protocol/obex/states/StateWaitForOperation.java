/*
 * Picks the next state from the packet code alone. States that serve a request receive the header
 * so they can read the rest. CONNECT and unknown codes are drained and answered here, and the loop
 * stays in this state.
 */
package com.milador.live.internal.pen.protocol.obex.states;

import com.milador.live.internal.pen.protocol.obex.ObexHeader;

import java.io.IOException;

/** Idle between packets: reads the next request and picks the state that serves it. */
public class StateWaitForOperation extends ObexState {
    @Override
    public ObexState process() throws IOException {
        ObexHeader packet = readPacketHeader();
        switch (packet.getCode()) {
            // Codes are signed bytes, so -128 is 0x80, -126 is 0x82 and -127 is 0x81.
            case -128:
                // CONNECT: version, flags and maximum size are not needed
                readFully(new byte[packet.getLength() - 3]);
                send(CONNECT_SUCCESS);
                return new StateWaitForOperation();
            case 2:
                return new StatePut(packet);
            case -126:
                return new StateWaitForDeleteStrokesPutFinal(packet);
            case -127:
                return new StateDisconnect(packet);
            case 0:
                // A zero code ends the session with an IOException, which the catch in
                // ObexSession.attach handles.
                throw new IOException();
            default:
                // Anything else is answered "Not implemented"
                readFully(new byte[packet.getLength() - 3]);
                send(new byte[]{(byte) 0xD1});
                send(MINIMUM_LENGTH);
                return new StateWaitForOperation();
        }
    }
}
