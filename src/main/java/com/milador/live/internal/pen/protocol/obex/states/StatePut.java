/*
 * Reads the headers of one incoming put packet, sends the name and body headers to the listener,
 * and replies CONTINUE before handing control to StateWaitForOperation. The loop uses up exactly
 * the packet's declared length, so the stream stays aligned. Subclasses reuse readHeaders and
 * replace only what happens after it.
 */
package com.milador.live.internal.pen.protocol.obex.states;

import com.milador.live.internal.pen.protocol.obex.ObexException;
import com.milador.live.internal.pen.protocol.obex.ObexHeader;

import java.io.IOException;
import java.nio.ByteBuffer;

public class StatePut extends ObexState {
    protected ObexHeader packet;

    public StatePut(ObexHeader packet) {
        this.packet = packet;
    }

    @Override
    public ObexState process() throws IOException {
        readHeaders();
        send(CONTINUE);
        return new StateWaitForOperation();
    }

    /**
     * The three bytes of the packet header have already been read, and each header's length counts
     * its own 3-byte prefix. For a packet of length 20 holding one header of length 17, the loop
     * reads a 14-byte value, and then remaining is 0.
     */
    protected void readHeaders() throws IOException {
        ObexHeader header;
        for (int remaining = packet.getLength() - 3; remaining > 0; remaining -= header.getLength()) {
            byte[] headerBytes = new byte[3];
            readFully(headerBytes);
            ByteBuffer buffer = ByteBuffer.wrap(headerBytes);
            header = new ObexHeader((byte) (buffer.get() & 0xff), buffer.getShort() & 0xffff);
            // These minimums keep the array sizes below from going negative.
            if (header.getLength() < (header.getCode() == 1 ? 4 : 3)) {
                throw new ObexException("Invalid header length");
            }
            if (header.getCode() == 1) {
                // Name header: two bytes per character, only the low byte is kept
                byte[] text = new byte[header.getLength() - 4];
                readFully(text);
                readFully(new byte[1]);
                byte[] chars = new byte[text.length / 2];
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = text[index * 2 + 1];
                }
                // Decodes with the platform default charset.
                String name = new String(chars);
                getListener().handleName(name);
            } else {
                byte[] value = new byte[header.getLength() - 3];
                readFully(value);
                // Only codes 72 and 73 reach the listener. Other headers are still read in full so
                // the next header starts where it should.
                if (header.getCode() == 72 || header.getCode() == 73) {
                    getListener().handleBody(value);
                }
            }
        }
    }
}
