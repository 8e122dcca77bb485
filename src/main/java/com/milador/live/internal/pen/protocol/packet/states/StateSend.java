/*
 * Uploads the current packet's data in chunks, reading a reply after each one, then sends
 * stopHeader and reports success, an error or cancellation to the handler before returning to
 * StateIdle.
 */
package com.milador.live.internal.pen.protocol.packet.states;

import com.milador.live.bluetooth.protocol.PenCommand;
import com.milador.live.bluetooth.protocol.PenCommandException;
import com.milador.live.bluetooth.protocol.PenResponse;
import com.milador.live.bluetooth.protocol.PenPacket;

import java.io.IOException;

public class StateSend extends PacketState {
    private boolean cancelled;

    @Override
    public PacketState process() throws IOException {
        PenPacket request = getHandler().getCurrentPacket();
        byte[] data = request.getDataWithTerminator();
        int offset = 0;
        Exception error = null;
        PenResponse message = null;
        // Set only when the final chunk is reached: 1 for the PutFwBin and PutDisplayBin commands,
        // 0 otherwise.
        int trimLastByte = 0;
        while (offset < data.length && error == null) {
            if (offset == 0) {
                getHandler().onTotalSize(data.length);
            }
            int chunkSize;
            // For 2500 bytes the chunks are 1024, 1024 and 452. With trimming, the last write
            // sends 451 bytes, while onProgress still counts 452.
            if (data.length - offset > 1024) {
                chunkSize = 1024;
            } else {
                chunkSize = data.length - offset;
                trimLastByte = !request.isCommand(PenCommand.PutFwBin) && !request.isCommand(PenCommand.PutDisplayBin) ? 0 : 1;
            }
            send(buildWriteCommand(data, offset, trimLastByte == 0 ? chunkSize : chunkSize - 1));
            message = readMessage();
            // A reply of any type other than 6 stops the upload, and the checks after the loop
            // then turn it into an error.
            if (message.getType() != 6) {
                break;
            }
            error = message.getError();
            if (error != null) {
                break;
            }
            getHandler().onProgress(chunkSize);
            offset += chunkSize;
            // stopHeader is sent only after the last chunk, and its reply is the message checked
            // after the loop.
            if (offset >= data.length) {
                send(stopHeader);
                message = readMessage();
            }
            if (cancelled) {
                break;
            }
        }
        if (!cancelled) {
            // An error from a chunk is kept. Otherwise the error is the stop reply's own error, or
            // "Unknown" when there was no reply or its type is not 4. It stays null only for a
            // type-4 reply with no error.
            if ((message == null || message.getType() != 4 || (error = message.getError()) != null) && error == null) {
                error = new PenCommandException("Unknown");
            }
            getHandler().onTransferEnded(error);
        } else {
            Exception cancelError = message != null ? message.getError() : new PenCommandException("Unknown");
            getHandler().onTransferCancelled(cancelError);
        }
        return new StateIdle();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
