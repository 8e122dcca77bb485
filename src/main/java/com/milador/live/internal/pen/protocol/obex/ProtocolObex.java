package com.milador.live.internal.pen.protocol.obex;

import android.graphics.Typeface;

import com.milador.live.internal.pen.protocol.PenProtocol;
import com.milador.live.internal.pen.protocol.obex.states.ObexState;
import com.milador.live.internal.pen.protocol.obex.states.StateWaitForOperation;
import com.milador.live.internal.pen.protocol.packet.PenDataMessage;
import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.SetPenDisconnectTimeListener;
import com.milador.live.penaccess.client.SetPenNameListener;
import com.milador.live.penaccess.client.SetPenNotifyMemThrshldListener;
import com.milador.live.penaccess.client.SetPenTimeListener;
import com.milador.live.penaccess.client.UpdatePenFirmwareListener;
import com.milador.live.penaccess.common.NotSupportedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ProtocolObex extends ObexResponses implements ObexListener, PenProtocol {
    private IPenAccessListener listener;
    private PenDataMessage message;
    private ObexState state;

    @Override
    public void handleMessageEnd() {
        message.onComplete(null);
    }

    @Override
    public void setPenDisconnectTime(int time, SetPenDisconnectTimeListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void setPenNotifyMemThreshold(int threshold, SetPenNotifyMemThrshldListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void setPenTime(long time, SetPenTimeListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void run(IPenAccessListener penAccessListener, InputStream input, OutputStream output) {
        listener = penAccessListener;
        try {
            startMessage();
            state = new StateWaitForOperation();
            while (state != null) {
                state = state.run(this, input, output);
            }
        } catch (Exception e) {
            if (message != null) {
                if (state != null && state.isClosed()) {
                    try {
                        handleClosed();
                    } catch (Exception ignored) {}
                } else if (state != null && state.isCancelled()) {
                    try {
                        handleMessageDataDeleted();
                    } catch (Exception ignored) {}
                } else {
                    try {
                        message.onComplete(new ObexException("Disconnected"));
                    } catch (Exception ignored) {}
                }
            }
            System.out.println("ProtocolObex loop round states Exception: " + e.toString());
            return;
        } finally {
            state = null;
            message = null;
            listener = null;
        }
    }

    @Override
    public void handleName(String name) {
        message.setFileName(name);
        message.setPgc2File(name != null && name.toLowerCase().indexOf(".pgc2") != -1);
    }

    @Override
    public void setPenName(String name, Typeface typeface, SetPenNameListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void handleBody(byte[] body) {
        message.addData(body);
    }

    @Override
    public void updatePenFirmware(byte[] firmware, UpdatePenFirmwareListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    public void startMessage() {
        message = new PenDataMessage(null);
        message.setProtocol(this);
        listener.handleData(message);
    }

    @Override
    public void keepAlive() {}

    @Override
    public void cancel(String reason) throws IOException {
        if (state != null) {
            state.cancel();
        }
    }

    @Override
    public void requestPenStatus() throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void requestPenSettings() throws NotSupportedException {
        throw new NotSupportedException();
    }

    public void handleClosed() {
        message.onClosed(null);
        message = null;
    }

    public void handleMessageDataDeleted() {
        message.onDeleted(null);
        message = null;
        System.out.println("handleMessageDataDeleted!");
    }

    @Override
    public void requestPenInfo() throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void close() {
        if (state != null) {
            state.close();
        }
    }
}
