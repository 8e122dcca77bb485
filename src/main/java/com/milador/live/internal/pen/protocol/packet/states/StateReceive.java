/*
 * Receives one data transfer, acking each data chunk to the handler until an end message arrives,
 * then reports how it ended.
 */
package com.milador.live.internal.pen.protocol.packet.states;

import com.milador.live.bluetooth.protocol.PenResponse;

import java.io.IOException;
import java.nio.ByteBuffer;

public class StateReceive extends PacketState {
    /**
     * Set by cancel and read between messages, so data that arrives afterwards is answered with
     * nackHeader instead of being delivered.
     */
    private boolean cancelled;

    @Override
    public PacketState process() throws IOException {
        PenResponse message;
        while (true) {
            message = readMessage();
            // Type 4 always ends the transfer. Type 6 ends it only when it carries an error;
            // otherwise it is skipped, like any unknown type.
            if (message.getType() == 4) {
                break;
            }
            if (message.getType() == 5) {
                if (!cancelled) {
                    getHandler().onData(message.getPayload());
                    send(ackHeader);
                    continue;
                }
                send(nackHeader);
                continue;
            }
            if (message.getType() == 7) {
                // ByteBuffer reads big-endian, so the payload 00 00 10 00 gives 4096. A payload
                // shorter than 4 bytes throws.
                int total = ByteBuffer.wrap(message.getPayload()).getInt();
                getHandler().onTotalSize(total);
                continue;
            }
            if (message.getType() == 6 && message.getError() != null) {
                break;
            }
        }
        PacketState next;
        if (!cancelled) {
            // expectsFinal is asked before onTransferEnded, and its answer decides whether a final
            // reply is still to be read in StateWaitForFinal.
            boolean expectsFinal = getHandler().expectsFinal(message.getError());
            getHandler().onTransferEnded(message.getError());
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
