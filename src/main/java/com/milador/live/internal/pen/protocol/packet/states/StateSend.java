package com.milador.live.internal.pen.protocol.packet.states;

import com.milador.live.internal.pen.protocol.packet.PacketCommand;
import com.milador.live.internal.pen.protocol.packet.PacketException;
import com.milador.live.internal.pen.protocol.packet.PacketMessage;
import com.milador.live.internal.pen.protocol.packet.PacketRequest;

import java.io.IOException;

public class StateSend extends PacketState {
    private boolean cancelled;

    @Override
    public PacketState process() throws IOException {
        PacketRequest request = getHandler().currentRequest();
        byte[] data = request.getData();
        int offset = 0;
        Exception error = null;
        PacketMessage message = null;
        int trimLastByte = 0;
        while (offset < data.length && error == null) {
            if (offset == 0) {
                getHandler().onTransferStarted(data.length);
            }
            int chunkSize;
            if (data.length - offset > 1024) {
                chunkSize = 1024;
            } else {
                chunkSize = data.length - offset;
                trimLastByte = !request.isCommand(PacketCommand.PutFwBin) && !request.isCommand(PacketCommand.PutDisplayBin) ? 0 : 1;
            }
            send(slice(data, offset, trimLastByte == 0 ? chunkSize : chunkSize - 1));
            message = readMessage();
            if (message.getType() != 6) {
                break;
            }
            error = message.getError();
            if (error != null) {
                break;
            }
            getHandler().onTransferProgress(chunkSize);
            offset += chunkSize;
            if (offset >= data.length) {
                send(END_OF_DATA);
                message = readMessage();
            }
            if (cancelled) {
                break;
            }
        }
        if (!cancelled) {
            if ((message == null || message.getType() != 4 || (error = message.getError()) != null) && error == null) {
                error = new PacketException("Unknown");
            }
            getHandler().onTransferCompleted(error);
        } else {
            Exception cancelError = message != null ? message.getError() : new PacketException("Unknown");
            getHandler().onTransferCancelled(cancelError);
        }
        return new StateIdle();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
