/*
 * Base class for the states of a state machine that reads request packets from an input stream and
 * writes replies. A driver calls run with the listener and streams on the current state and gets
 * back the next state. Each process call reads exactly the bytes it needs, so the stream stays
 * aligned on packet boundaries for the next state. The cancelled and closed flags are only
 * recorded here and left for callers to query.
 */
package com.milador.live.internal.pen.protocol.obex.states;

import com.milador.live.internal.pen.protocol.obex.ObexHeader;
import com.milador.live.internal.pen.protocol.obex.ObexListener;
import com.milador.live.internal.pen.protocol.obex.ObexResponses;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class ObexState extends ObexResponses {
    protected InputStream input;
    private ObexListener listener;
    private OutputStream output;
    private boolean cancelled;
    private boolean closed;

    /** Runs this state and returns the state that follows it. */
    public abstract ObexState process() throws IOException;

    /**
     * Must be used instead of calling process directly, because process reads and writes through
     * the fields stored here.
     */
    public ObexState run(ObexListener listener, InputStream input, OutputStream output) throws IOException {
        this.listener = listener;
        this.input = input;
        this.output = output;
        return process();
    }

    /**
     * Loops because one read may return fewer bytes than asked for. Any end of stream before the
     * buffer is full throws EOFException, and an empty buffer returns at once.
     */
    protected void readFully(byte[] buffer) throws IOException {
        for (int offset = 0, count; offset < buffer.length; offset += count) {
            if ((count = input.read(buffer, offset, buffer.length - offset)) < 0) {
                throw new EOFException();
            }
        }
    }

    /**
     * Does nothing by default; states that must react to cancellation override it.
     */
    public void cancel() throws IOException {}

    protected void send(byte[] data) throws IOException {
        output.write(data);
        output.flush();
    }

    public void markCancelled() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * The flag is set before the stream is closed, so isClosed is true even if closing fails. Any
     * error from close is ignored, and afterwards this state no longer holds an input.
     */
    public void close() {
        closed = true;
        try {
            this.input.close();
            this.input = null;
        } catch (Exception ignored) {}
    }

    public boolean isClosed() {
        return closed;
    }

    protected ObexListener getListener() {
        return listener;
    }

    /**
     * The byte cast happens after the mask, so the code stays signed: 0x81 arrives as -127, which
     * is why callers compare against negative values. The length is unsigned, from 0 to 65535.
     */
    protected ObexHeader readPacketHeader() throws IOException {
        byte[] code = new byte[1];
        readFully(code);
        // A zero code carries no length field
        byte[] length = new byte[2];
        if (code[0] != 0) {
            readFully(length);
        } else {
            length[0] = 0;
            length[1] = 0;
        }
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{code[0], length[0], length[1]});
        return new ObexHeader((byte) (buffer.get() & 0xff), buffer.getShort() & 0xffff);
    }
}
