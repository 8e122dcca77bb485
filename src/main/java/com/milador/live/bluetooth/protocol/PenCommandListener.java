package com.milador.live.bluetooth.protocol;

import com.milador.live.penaccess.client.PenInputStream;

/**
 * Callbacks for a pen command: its first reply, data, progress, total size, and the end or cancel of
 * its transfer and the pen's final reply after it.
 */
public interface PenCommandListener {

	public void onData(byte[] data);
	public void onProgress(int size);
	public void onReply(Exception error);
	public void onIdle();
	public void onStreamReady(PenInputStream stream);
	public PenPacket getCurrentPacket();
	void onTotalSize(int size);
	void onTransferEnded(Exception e);
	void onTransferCancelled(Exception e);
	boolean expectsFinal(Exception e);
	void onFinalReply(Exception e);

}
