/*
 * Runs one OBEX receive session over a pen's streams and turns it into one data object for the
 * listener. attach creates that object, then steps an ObexState chain from StateWaitForOperation,
 * each state returning the next until one returns null. States call back into handleName,
 * handleBody and handleMessageEnd. deleteFile and closeSession act on whichever state is current,
 * so they have an effect only while attach runs. The other pen requests throw
 * NotSupportedException.
 */
package com.milador.live.obex.session;

import android.graphics.Typeface;

import com.milador.live.bluetooth.connection.PenSessionHandler;
import com.milador.live.bluetooth.protocol.PenDataImpl;
import com.milador.live.internal.pen.protocol.obex.ObexException;
import com.milador.live.internal.pen.protocol.obex.ObexListener;
import com.milador.live.internal.pen.protocol.obex.ObexResponses;
import com.milador.live.internal.pen.protocol.obex.states.ObexState;
import com.milador.live.internal.pen.protocol.obex.states.StateWaitForOperation;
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

public final class ObexSession extends ObexResponses implements ObexListener, PenSessionHandler {
    private IPenAccessListener listener;
    private PenDataImpl message;
    private ObexState state;
    private boolean received;
    private boolean deleted;

    @Override
    public void handleMessageEnd() {
        message.complete(null);
        received = true;
    }

    @Override
    public void setDisconnectTime(int time, SetPenDisconnectTimeListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void setNotifyMemThreshold(int threshold, SetPenNotifyMemThrshldListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void setPenTime(long time, SetPenTimeListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void attach(IPenAccessListener penAccessListener, InputStream input, OutputStream output) {
        listener = penAccessListener;
        try {
            startMessage();
            state = new StateWaitForOperation();
            // Each state does its own reads and writes inside run; the loop only swaps in the
            // state it returns.
            while (state != null) {
                ObexState current = state;
                state = current.run(this, input, output);
                // A cancellation is remembered after the loop moves past that state, so a delete
                // requested mid-transfer is still reported after the pen disconnects.
                deleted |= current.isCancelled();
            }
            // Only the pen's DISCONNECT ends the loop: its file was reported when it ended, and is
            // reported deleted if SUCCESS went back; a session that sent no file failed
            if (!received) {
                message.complete(new ObexException("Disconnected"));
            } else if (deleted) {
                handleMessageDataDeleted();
            }
        } catch (Exception e) {
            // Here state is still the state that threw, since the loop's assignment never
            // completed. A closed state is handled before a cancelled one, and the plain
            // disconnect failure is reported only if no message end was seen.
            if (message != null) {
                if (state != null && state.isClosed()) {
                    try {
                        handleClosed();
                    } catch (Exception ignored) {}
                } else if (state != null && state.isCancelled()) {
                    try {
                        handleMessageDataDeleted();
                    } catch (Exception ignored) {}
                } else if (!received) {
                    try {
                        message.complete(new ObexException("Disconnected"));
                    } catch (Exception ignored) {}
                }
            }
            System.out.println("ProtocolObex loop round states Exception: " + e.toString());
            return;
        } finally {
            // Clearing every field means a later attach starts with no leftover message, state or
            // flags.
            received = false;
            deleted = false;
            state = null;
            message = null;
            listener = null;
        }
    }

    @Override
    public void handleName(String name) {
        message.setName(name);
        // Example: the name Notes.PGC2 lowercases to notes.pgc2 and turns encryption on; a null
        // name turns it off.
        message.setEncryptionOn(name != null && name.toLowerCase().indexOf(".pgc2") != -1);
    }

    @Override
    public void setPenName(String name, Typeface typeface, SetPenNameListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void handleBody(byte[] body) {
        message.onPacketData(body);
    }

    @Override
    public void updateFirmware(byte[] firmware, UpdatePenFirmwareListener listener) throws NotSupportedException {
        throw new NotSupportedException();
    }

    /**
     * Called once per attach before any packet is read. The listener therefore holds the data
     * object from the start, and every body chunk of the session goes into it. listener must
     * already be set.
     */
    public void startMessage() {
        message = new PenDataImpl(null);
        message.setSession(this);
        listener.handleData(message);
    }

    public void keepAlive() {}

    @Override
    public void deleteFile(String fileName) throws IOException {
        // fileName is not used. The current state is cancelled, and attach later reports the
        // delete through handleMessageDataDeleted.
        if (state != null) {
            state.cancel();
        }
    }

    @Override
    public void requestStatus() throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void requestSettings() throws NotSupportedException {
        throw new NotSupportedException();
    }

    public void handleClosed() {
        message.cancelOrFail(null);
        message = null;
    }

    public void handleMessageDataDeleted() {
        message.completeDelete(null);
        message = null;
        System.out.println("handleMessageDataDeleted!");
    }

    @Override
    public void requestInfo() throws NotSupportedException {
        throw new NotSupportedException();
    }

    @Override
    public void cancelRequest() {
        closeSession();
    }

    @Override
    public void closeSession() {
        // If closing makes the current state's run throw, the catch in attach sees isClosed and
        // reports the message through handleClosed.
        if (state != null) {
            state.close();
        }
    }
}
