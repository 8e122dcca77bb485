package com.milador.live.internal.pen.protocol.packet.states;

import com.milador.live.internal.pen.protocol.packet.PacketMessage;

import java.io.IOException;

public class StateIdle extends PacketState {
    @Override
    public PacketState process() throws IOException {
        getHandler().awaitRequest();
        PacketMessage message = readMessage();
        if (getHandler().currentRequest().getType() == 0) {
            getHandler().onResponse(message.getError());
            if (message.getError() == null) {
                return new StateReceive();
            }
        } else if (getHandler().currentRequest().getType() == 1) {
            getHandler().onResponse(message.getError());
            if (message.getError() == null) {
                return new StateSend();
            }
        } else if (getHandler().currentRequest().getType() == 2) {
            getHandler().onResponse(message.getError());
        }
        return new StateIdle();
    }

    @Override
    protected void send(byte[] data) throws IOException {
        getOutput().write(data);
        getOutput().flush();
    }
}
