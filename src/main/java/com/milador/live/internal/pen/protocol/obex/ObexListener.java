/*
 * Callback that receives a transfer's name, its body chunks and its end.
 */
package com.milador.live.internal.pen.protocol.obex;

public interface ObexListener {
    void handleMessageEnd();

    void handleName(String name);

    void handleBody(byte[] body);
}
