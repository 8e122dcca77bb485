/*
 * Reads the last put packet of a transfer and tells the listener the message has ended, without
 * sending CONTINUE. It then reads the next packet header to pick the next state: a code of -127
 * goes to StateDisconnect with that header, and any other nonzero code has its body skipped before
 * returning to StateWaitForOperation.
 */
package com.milador.live.internal.pen.protocol.obex.states;

import com.milador.live.internal.pen.protocol.obex.ObexHeader;

import java.io.IOException;

public class StateWaitForDeleteStrokesPutFinal extends StatePut {
    public StateWaitForDeleteStrokesPutFinal(ObexHeader packet) {
        super(packet);
    }

    @Override
    public ObexState process() throws IOException {
        readHeaders();
        getListener().handleMessageEnd();
        System.out.println("StateWaitForDeleteStrokesPutFinal handleMessageEnd done");
        ObexHeader next = readPacketHeader();
        System.out.println("StateWaitForDeleteStrokesPutFinal readHeader done");
        System.out.println("StateWaitForDeleteStrokesPutFinal handleMessageDataDeleted done");
        // A zero code has no length field, so there is no packet body to skip or parse.
        if (next.getCode() == 0) {
            throw new IOException();
        }
        ObexState nextState;
        if (next.getCode() == -127) {
            nextState = new StateDisconnect(next);
        } else {
            // Skips the packet body, which is its length minus the 3 header bytes. A length below
            // 3 makes the array size negative and throws.
            readFully(new byte[next.getLength() - 3]);
            nextState = new StateWaitForOperation();
        }
        return nextState;
    }

    /**
     * Records the cancellation and at once replies SUCCESS on the output set by run.
     */
    @Override
    public void cancel() throws IOException {
        markCancelled();
        send(SUCCESS);
    }
}
