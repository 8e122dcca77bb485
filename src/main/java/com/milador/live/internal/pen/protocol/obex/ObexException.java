/*
 * Checked exception for malformed input, whose toString gives only the message, without the class
 * name.
 */
package com.milador.live.internal.pen.protocol.obex;

import java.io.IOException;

public class ObexException extends IOException {
    private String message;

    public ObexException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
