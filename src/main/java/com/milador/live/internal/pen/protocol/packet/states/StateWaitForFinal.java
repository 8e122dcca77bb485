package com.milador.live.internal.pen.protocol.packet.states;

import com.milador.live.internal.pen.protocol.packet.PacketMessage;

import java.io.IOException;

public class StateWaitForFinal extends PacketState {
    @Override
    public PacketState process() throws IOException {
        PacketMessage message = readMessage();
        getHandler().onFinalResponse(message.getError());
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
