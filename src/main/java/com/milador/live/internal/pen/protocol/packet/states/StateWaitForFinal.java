/*
 * Reads one last reply after a receive, gives its error to onFinalReply, and returns to StateIdle.
 */
package com.milador.live.internal.pen.protocol.packet.states;

import com.milador.live.bluetooth.protocol.PenResponse;

import java.io.IOException;

public class StateWaitForFinal extends PacketState {
    @Override
    public PacketState process() throws IOException {
        PenResponse message = readMessage();
        getHandler().onFinalReply(message.getError());
        return new StateIdle();
    }

    @Override
    public void cancel() {
        try {
            input.close();
            input = null;
        } catch (Exception ignored) {}
    }
}
