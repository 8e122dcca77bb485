/*
 * Tells the handler it is idle, waits for one reply, and picks the next state from the command
 * code of the handler's current packet. A reply with no error moves code 0 to StateReceive and
 * code 1 to StateSend. Every other case, including an error, stays in StateIdle.
 */
package com.milador.live.internal.pen.protocol.packet.states;

import com.milador.live.bluetooth.protocol.PenResponse;

import java.io.IOException;

public class StateIdle extends PacketState {
    @Override
    public PacketState process() throws IOException {
        getHandler().onIdle();
        PenResponse message = readMessage();
        // Codes 0, 1 and 2 pass the reply's error to onReply; any other code gets no onReply call.
        if (getHandler().getCurrentPacket().getCommandCode() == 0) {
            getHandler().onReply(message.getError());
            if (message.getError() == null) {
                return new StateReceive();
            }
        } else if (getHandler().getCurrentPacket().getCommandCode() == 1) {
            getHandler().onReply(message.getError());
            if (message.getError() == null) {
                return new StateSend();
            }
        } else if (getHandler().getCurrentPacket().getCommandCode() == 2) {
            getHandler().onReply(message.getError());
        }
        return new StateIdle();
    }

    @Override
    protected void send(byte[] data) throws IOException {
        getOutput().write(data);
        getOutput().flush();
    }
}
