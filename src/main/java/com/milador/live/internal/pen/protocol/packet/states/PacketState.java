/*
 * Base class for the states of a state machine that runs a command-and-data exchange over a
 * stream. A driver calls run on the current state with a PenCommandListener and the streams, and
 * gets back the next state. readMessage is the single reader: it takes one message at a time as a
 * type, a length and a payload, and sends type-9 messages straight to the handler as streams, so
 * states never see them.
 */
package com.milador.live.internal.pen.protocol.packet.states;

import com.milador.live.bluetooth.protocol.PenCommandListener;
import com.milador.live.bluetooth.protocol.PenResponse;
import com.milador.live.bluetooth.protocol.PenCommands;
import com.milador.live.penaccess.client.PenInputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class PacketState extends PenCommands {
    protected InputStream input;
    private PenCommandListener handler;
    private OutputStream output;

    /**
     * The length comes from the message header, and a length of 0 gives an empty payload.
     */
    private byte[] readPayload(PenResponse message) throws IOException {
        byte[] payload = new byte[message.getLength()];
        readFully(payload);
        return payload;
    }

    /** Runs this state and returns the state that follows it. */
    public abstract PacketState process() throws IOException;

    /**
     * Stores the handler and streams that process reads and writes through, so it must be called
     * instead of process.
     */
    public PacketState run(PenCommandListener handler, InputStream input, OutputStream output) throws IOException {
        this.handler = handler;
        this.input = input;
        this.output = output;
        return process();
    }

    /**
     * Fills the whole buffer across short reads, and throws EOFException if the stream ends first.
     */
    protected void readFully(byte[] buffer) throws IOException {
        for (int offset = 0, count; offset < buffer.length; offset += count) {
            if ((count = input.read(buffer, offset, buffer.length - offset)) < 0) {
                throw new EOFException();
            }
        }
    }

    /**
     * Does nothing by default; StateReceive, StateSend and StateWaitForFinal override it.
     */
    public void cancel() {}

    protected void send(byte[] data) throws IOException {
        output.write(data);
        output.flush();
    }

    protected OutputStream getOutput() {
        return output;
    }

    protected PenCommandListener getHandler() {
        return handler;
    }

    /**
     * For the bytes 09 00 04 followed by four payload bytes, the result is type 9 with a 4-byte
     * payload. That payload is wrapped in a new PenInputStream and passed to onStreamReady, and
     * then reading starts again, so callers only ever get a message of another type.
     */
    protected PenResponse readMessage() throws IOException {
        PenResponse message;
        do {
            // 1 byte type followed by a 2 byte payload length
            byte[] header = new byte[3];
            readFully(header);
            ByteBuffer buffer = ByteBuffer.wrap(header);
            message = new PenResponse(buffer.get() & 0xff, buffer.getShort() & 0xffff);
            message.setPayload(readPayload(message));
            // Pen data is passed on as it arrives, then the next message is read
            if (message.getType() == 9) {
                PenInputStream stream = new PenInputStream();
                stream.addPackage(message.getPayload());
                handler.onStreamReady(stream);
            }
        } while (message.getType() == 9);
        return message;
    }
}
