package com.milador.live.internal.pen.protocol.packet.states;

import com.milador.live.internal.pen.protocol.packet.PacketMessage;

import java.io.IOException;
import java.nio.ByteBuffer;

public class StateReceive extends PacketState {
    private boolean cancelled;

    @Override
    public PacketState process() throws IOException {
        PacketMessage message;
        while (true) {
            message = readMessage();
            if (message.getType() == 4 || cancelled) {
                break;
            }
            if (message.getType() == 5) {
                if (!cancelled) {
                    getHandler().onData(message.getPayload());
                    send(DATA_ACK);
                    continue;
                }
                send(CANCEL);
                continue;
            }
            if (message.getType() == 7) {
                int total = ByteBuffer.wrap(message.getPayload()).getInt();
                getHandler().onTransferStarted(total);
                continue;
            }
            if (message.getType() == 6 && message.getError() != null) {
                break;
            }
        }
        PacketState next;
        if (!cancelled) {
            boolean expectsFinal = getHandler().expectsFinalResponse(message.getError());
            getHandler().onTransferCompleted(message.getError());
            next = expectsFinal ? new StateWaitForFinal() : new StateIdle();
        } else {
            getHandler().onTransferCancelled(message.getError());
            next = new StateIdle();
        }
        return next;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
