/*
 * Sends the inherited header bytes and requires a reply of type 1 before moving to StateIdle; any
 * other reply throws IOException.
 */
package com.milador.live.internal.pen.protocol.packet.states;

import java.io.IOException;

public class StateConnect extends PacketState {
    @Override
    public PacketState process() throws IOException {
        send(header);
        if (readMessage().getType() != 1) {
            throw new IOException();
        }
        return new StateIdle();
    }
}
